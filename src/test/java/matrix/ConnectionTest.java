/*
 * Checks Connection over a loopback socket pair. Messages written by one side are read back equal
 * by the other, and unknown types and incomplete messages are refused. A real-time message still
 * waiting in the queue is replaced only by a later one with the same tag and field type. Gated
 * lets a test stall the sending thread inside sendRawMessage so that later messages collect behind
 * it.
 */
package matrix;

import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import matrix.vrml.*;
import org.junit.*;

public class ConnectionTest {

    /** Sender whose msgBuffer thread can be held inside sendRawMessage, so messages pile up in the queue. */
    static class Gated extends Connection {
        /**
         * Volatile because the test thread sets it and the sending thread reads it; clearing it on
         * first use holds only one message.
         */
        volatile boolean gate;
        final CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);

        Gated(Socket s) throws IOException { super(s); }

        @Override protected void sendRawMessage(Message m) throws IOException {
            if (gate) {
                gate = false;
                // held tells the test the send has begun; release, counted down by the test or by
                // close, lets it finish.
                held.countDown();
                try { release.await(); } catch (InterruptedException e) { throw new InterruptedIOException(); }
            }
            super.sendRawMessage(m);
        }
    }

    private Gated a;
    private Connection b;

    @Before
    public void connect() throws Exception {
        // Port 0 picks a free port; try-with-resources closes only the listening socket, and the
        // two connected sockets stay open.
        try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            a = new Gated(new Socket(ss.getInetAddress(), ss.getLocalPort()));
            b = new Connection(ss.accept());
        }
    }

    @After
    public void close() {
        // Released first so a send still held in the gate can finish before both ends close.
        a.release.countDown();
        a.close();
        b.close();
    }

    @Test(timeout = 10000)
    public void messagesArriveEqual() throws IOException {
        a.sendMessage(new ControlMessage(ControlMessage.LOGIN, "neo", "pw"));
        a.sendMessage(new RealTimeMessage("pos", new SFVec3f(1, 2, 3), false));
        ControlMessage c = (ControlMessage) b.getMessage();
        assertEquals(ControlMessage.LOGIN, c.command);
        assertEquals("neo", c.name);
        assertEquals("pw", c.arg);
        RealTimeMessage r = (RealTimeMessage) b.getMessage();
        assertEquals("pos", r.tag);
        assertFalse(r.echo);
        assertArrayEquals(new float[] {1, 2, 3}, ((SFVec3f) r.data).values, 0);
    }

    @Test(timeout = 10000, expected = UnknownMessageException.class)
    public void unknownMessageTypeIsRejected() throws IOException {
        // Sent raw with an empty body, so only type 3 reaches b, whose getMessage must throw.
        a.sendRawMessage(new Message() {
            public int getType() { return 3; }
            public void write(OutputStream out) {}
            public void read(InputStream in) {}
        });
        b.getMessage();
    }

    @Test
    public void writeRefusesIncompleteMessages() {
        Message[] bad = {new ControlMessage(1, null, "x"), new ControlMessage(1, "x", null),
            new RealTimeMessage("t", null, true), new RealTimeMessage(null, new SFInt32(1), true)};
        for (Message m : bad) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Each message lacks one part; write must throw before a single byte lands in the
            // stream.
            assertThrows(IOException.class, () -> m.write(bos));
            assertEquals(0, bos.size());
        }
    }

    @Test(timeout = 10000)
    public void queuedMessageIsReplacedOnlyBySameTagAndType() throws Exception {
        a.gate = true;
        a.sendMessage(new RealTimeMessage("first", new SFInt32(0), true));
        a.held.await();  // "first" is being sent, everything below waits in the queue
        Field[] queued = {new SFInt32(2), new SFFloat(3), new SFInt32(1), new SFInt32(4), new SFInt32(9)};
        String[] tags = {"b", "a", "a", "a", "end"};
        // Queued behind "first": b:2, a:3.0, a:1, a:4, end:9; a:4 takes the place of a:1 (same
        // tag, both SFInt32), while the SFFloat a:3.0 stays, so five messages arrive.
        for (int i = 0; i < tags.length; i++) a.sendMessage(new RealTimeMessage(tags[i], queued[i], true));
        a.release.countDown();
        List<String> got = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            RealTimeMessage r = (RealTimeMessage) b.getMessage();
            got.add(r.tag + ":" + (r.data instanceof SFInt32 ? "" + ((SFInt32) r.data).value : ((SFFloat) r.data).value));
        }
        assertEquals(Arrays.asList("first:0", "b:2", "a:3.0", "a:4", "end:9"), got);
    }
}

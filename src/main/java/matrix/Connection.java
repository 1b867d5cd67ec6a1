/*
 * Keeps one socket connection to a message server and frames every message on it as an int type
 * followed by the message body. Control messages are written at once on the caller's thread. Every
 * other message goes through a background thread that keeps a queue, where a newer message
 * replaces a pending one with the same tag and field type. open must run before any send or
 * receive, because it builds the streams and starts the queue thread; close stops that thread and
 * releases the socket.
 */
package matrix;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class Connection {
    private java.net.Socket ConSocket = null;
    private DataInputStream  in;
    private DataOutputStream out;
    private boolean  alive;
    /**
     * Byte size of each stream buffer. The sized constructors set it before open, so it must be
     * set before the streams are built.
     */
    private int      buffer = 2048;
    private MessageBuffer msgBuffer;

    public void open(java.net.Socket s) throws IOException {
	// Closing first means a reopened Connection drops its old socket and stops its old queue
	// thread before taking the new one.
	close();
	ConSocket = s;

	in  = new DataInputStream(new BufferedInputStream(ConSocket.getInputStream(), buffer));
	out = new DataOutputStream(new BufferedOutputStream(ConSocket.getOutputStream(), buffer));

	alive = true;

	msgBuffer = new MessageBuffer();
    }

    public void open(String host, int port) throws IOException {
	open(new java.net.Socket(host,port));
    }

    public void close() {
	if (msgBuffer!=null) msgBuffer.stop();
	msgBuffer = null;
	alive = false;
	try {
	    if (ConSocket!=null) {
		in.close();
		out.close();
		ConSocket.close();
	    }
	} catch (IOException ex) {}
	in  = null;
	out = null;
	ConSocket = null;
    }

    protected void sendRawMessage(Message m) throws IOException {
	// Locking on the output stream stops the queue thread and a direct control send from
	// interleaving their type int and body bytes.
	synchronized (out) {
	    out.writeInt(m.getType());
	    m.write(out);
	    out.flush();
	}
    }

    public void sendMessage(Message m) throws IOException {

	// Non-control messages are queued, and put casts them to RealTimeMessage, so only those two
	// kinds may be sent.
	if (m.getType() == ControlMessage.TYPE) {
	    sendRawMessage(m);
	} else {
	    msgBuffer.put(m);
	}
    }

    public Message getMessage() throws IOException {
	Message m;

	// The lock keeps a tag and its body read together when several threads read. A tag other than
	// the two known types throws UnknownMessageException.
	synchronized (in) {
	    int tag = in.readInt();

	    switch (tag) {
	    case ControlMessage.TYPE:
		m = new ControlMessage(in);
		break;
	    case RealTimeMessage.TYPE:
		m = new RealTimeMessage(in);
		break;
	    default:
		throw new UnknownMessageException("unknown message type "+tag);
	    }
	}
	return m;
    }

    public boolean isAlive() { return alive; }

    public java.net.InetAddress getInetAddress() {
	// Returns null after close, while the socket reference is gone.
	if (isAlive()) return ConSocket.getInetAddress(); else return null;
    }

    public int getPort() {
	if (isAlive()) return ConSocket.getPort(); else return -1;
    }

    public Connection() {
	alive = false;
    }

    public Connection(int size) {
	buffer = size;
	alive = false;
    }

    public Connection(java.net.Socket s) throws IOException {
	open(s);
    }

    public Connection(java.net.Socket s, int size) throws IOException {
	buffer = size;
	open(s);
    }

    public Connection(String host, int port) throws IOException {
	open(host, port);
    }

    public Connection(String host, int port, int size) throws IOException {
	buffer = size;
	open(host, port);
    }

    private class MessageBuffer implements Runnable {
	/**
	 * This queue field shadows the outer int buffer size.
	 */
	private Vector buffer;
	private Thread runner;

	public void run() {
	    // The loop ends once stop clears runner. The notify in stop wakes a waiting thread so it
	    // can see that.
	    while (Thread.currentThread()==runner) {
		try {
		    if (!buffer.isEmpty()) {
			Message m;
			synchronized (buffer) {
			    m = (Message)buffer.firstElement();
			    buffer.removeElementAt(0);
			}
			Connection.this.sendRawMessage(m);
		    } else {
			synchronized (buffer) {
			    // The emptiness check is repeated under the lock so a put between the first check
			    // and wait cannot be missed.
			    if (buffer.isEmpty()) buffer.wait();
			}
		    }
		} catch (InterruptedException ex) {
		} catch (Exception ex) {
		    // Send errors are printed and the loop keeps going, so a failed message is dropped.
		    System.out.println("msgBuffer Error "+ex);
		}
	    }
	}

	public void put(Message m) {
	    synchronized (buffer) {
		// a queued message with the same tag and field type is replaced
		if (!buffer.isEmpty()) {
		    Enumeration list = buffer.elements();
		    RealTimeMessage msg = (RealTimeMessage)m;
		    RealTimeMessage ex;
		    while (list.hasMoreElements()) {
			ex = (RealTimeMessage)list.nextElement();
			// Example: if a tag "a" with an SFVec3f is pending and a new "a" SFVec3f arrives, the
			// old one is removed and the new one is appended at the tail. Only the first match is
			// removed.
			if (ex.tag.equals(msg.tag) && (ex.data.getType()==msg.data.getType())) {
			    buffer.removeElement(ex);
			    break;
			}
		    }
		}
		buffer.addElement(m);
		buffer.notify();
	    }
	}

	public void stop() {
	    runner = null;
	    synchronized (buffer) {
		buffer.notify();
	    }
	}

	MessageBuffer() {
	    // Starts with room for 10 messages and grows by 10.
	    buffer = new Vector(10,10);
	    runner = new Thread(this,"msgBuffer");
	    runner.start();
	}
    }
}

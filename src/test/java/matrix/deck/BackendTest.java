/*
 * Runs Backend clients against a MatrixServer on a loopback port with a two-room list, hall and
 * lab. Each client's NetworkListener calls are turned into strings by a Recorder, and tests poll
 * these with expect until the wanted event shows up or five seconds pass. The backends and
 * recorders vectors run in parallel by index, so teardown can log each client out and wait for its
 * LOGOUT before closing it. sync uses a chat to an unknown user as a round trip, so that a later
 * check for an absent event can be trusted.
 */
package matrix.deck;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import matrix.server.MatrixServer;
import matrix.vrml.Field;
import matrix.vrml.SFVec3f;

// Backend against the stand-in Matrix server on a loopback port.
public class BackendTest {

    static class Recorder implements NetworkListener {
	/**
	 * A Vector, because the backend's thread adds and the test thread reads.
	 */
	final Vector events = new Vector();
	public void handleLOGOUT() { events.addElement("LOGOUT"); }
	public void handleMSG(String sender, String message) { events.addElement("MSG "+sender+" "+message); }
	public void handleROOM(String roomName, String roomUrl) { events.addElement("ROOM "+roomName+" "+roomUrl); }
	public void handleOBJADD(String name, String url) { events.addElement("OBJADD "+name+" "+url); }
	public void handleOBJDEL(String name) { events.addElement("OBJDEL "+name); }
	/**
	 * Only the sender is kept, so tests match "ERROR nobody" without the server's reason text.
	 */
	public void handleERROR(String from, String reason) { events.addElement("ERROR "+from); }
	public void handleWHOIS(String[] users) { events.addElement("WHOIS "+String.join(" ", users)); }
    }

    static class Consumer implements RealTimeConsumer {
	final String name;
	final Vector got = new Vector();
	/**
	 * Volatile since update runs on the backend's thread while a test polls it.
	 */
	volatile int updates = 0;
	Consumer(String n) { name = n; }
	public String getName() { return name; }
	public void handleMessage(String tag, Field data) { got.addElement(data); }
	public void update() { updates++; }
    }

    interface Condition { boolean holds(); }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private MatrixServer server;
    private final Vector backends = new Vector();
    private final Vector recorders = new Vector();

    @Before
    public void startServer() throws Exception {
	File rooms = tmp.newFile("rooms.txt");
	FileWriter w = new FileWriter(rooms);
	// The blank line sits between the two rooms; a login with no room lands in hall, the first one
	// listed.
	w.write("hall hall.wrl\n\nlab worlds/lab.wrl\n");
	w.close();
	// Port 0 lets the server bind a free port, which login reads back with getPort.
	server = new MatrixServer(0, rooms.getPath());
	server.start();
    }

    @After
    public void stopAll() {
	for (int i = 0; i<backends.size(); i++) {
	    Backend b = (Backend)backends.elementAt(i);
	    final Recorder r = (Recorder)recorders.elementAt(i);
	    if (b.isConnected()) {
		b.disconnect();
		// The result is ignored, so a missing LOGOUT only costs the five seconds and does not fail
		// teardown.
		waitFor(new Condition() { public boolean holds() { return r.events.contains("LOGOUT"); } });
	    }
	    b.close();
	}
	server.close();
    }

    // polls for up to 5 s
    private static boolean waitFor(Condition c) {
	long end = System.currentTimeMillis()+5000;
	while (!c.holds()) {
	    if (System.currentTimeMillis()>end) return false;
	    // Checks every 10 ms; an interrupt ends the wait as failed.
	    try { Thread.sleep(10); } catch (InterruptedException ex) { return false; }
	}
	return true;
    }

    private static void expect(final Recorder r, final String event) {
	assertTrue("no \""+event+"\" in "+r.events,
		   waitFor(new Condition() { public boolean holds() { return r.events.contains(event); } }));
    }

    private static void expect(final Consumer c, final int count) {
	// At least count, so extra messages do not fail the check.
	assertTrue(c.name+" got "+c.got.size()+", not "+count,
		   waitFor(new Condition() { public boolean holds() { return c.got.size()>=count; } }));
    }

    private Recorder recorder(Backend b) { return (Recorder)recorders.elementAt(backends.indexOf(b)); }

    // a round trip: whatever the server sent to b before has come
    private void sync(Backend b) throws Exception {
	b.sendChatMessage("nobody-sync", "");
	// Needs the server to answer a chat to an unknown name with ERROR, as
	// chatToAllToOneAndToNobody shows.
	expect(recorder(b), "ERROR nobody-sync");
    }

    private Backend login(String name, String room) throws Exception {
	Recorder r = new Recorder();
	Backend b = new Backend(r);
	// Registered before connecting so teardown closes the backend even when the ROOM check fails.
	backends.addElement(b);
	recorders.addElement(r);
	b.connect("127.0.0.1", server.getPort(), name, "secret", room);
	// Any room other than null is taken to be lab.
	expect(r, room==null ? "ROOM hall hall.wrl" : "ROOM lab worlds/lab.wrl");
	return b;
    }

    @Test
    public void loginSendsStartRoomAndWhoisLists() throws Exception {
	Backend a = login("alice", "lab");
	Backend b = login("bob", null);   // "hello": the first room
	expect(recorder(a), "WHOIS alice");
	// Alice first sees a list with herself only, then the list again once bob has joined.
	expect(recorder(a), "WHOIS alice bob");
	expect(recorder(b), "WHOIS alice bob");
	recorder(b).events.clear();
	b.whois();
	expect(recorder(b), "WHOIS alice bob");
    }

    @Test
    public void chatToAllToOneAndToNobody() throws Exception {
	Backend a = login("alice", null);
	Backend b = login("bob", null);
	Backend c = login("carol", "lab");
	// A null recipient goes to the sender's room; carol in lab must not get it, nor alice herself.
	a.sendChatMessage(null, "hi all");
	expect(recorder(b), "MSG alice hi all");
	// A named recipient is reached across rooms: bob is in hall, carol in lab.
	b.sendChatMessage("carol", "psst");
	expect(recorder(c), "MSG bob psst");
	b.sendChatMessage("nobody", "hello?");
	expect(recorder(b), "ERROR nobody");
	// After these round trips any stray MSG for a or c would already be recorded.
	sync(a);
	sync(c);
	for (Object e : recorder(a).events) assertFalse(e.toString(), e.toString().startsWith("MSG"));
	assertFalse(recorder(c).events.contains("MSG alice hi all"));
    }

    @Test
    public void unknownRoomIsAnError() throws Exception {
	Backend a = login("alice", null);
	a.switchRoom("attic");
	expect(recorder(a), "ERROR attic");
    }

    @Test
    public void sharedObjectsReachTheRoom() throws Exception {
	Backend a = login("alice", null);
	Backend b = login("bob", null);
	a.addSharedObject("ball", "ball.wrl");
	expect(recorder(b), "OBJADD ball ball.wrl");
	a.deleteSharedObject("ball");
	expect(recorder(b), "OBJDEL ball");

	a.addSharedObject("lamp", "lamp.wrl");
	expect(recorder(b), "OBJADD lamp lamp.wrl");
	b.switchRoom("lab");
	expect(recorder(b), "ROOM lab worlds/lab.wrl");
	recorder(b).events.clear();
	b.switchRoom("hall");   // entering: the objects already there
	expect(recorder(b), "OBJADD lamp lamp.wrl");
	// On entering, ROOM comes before the OBJADD of each object already in the room.
	assertEquals("ROOM hall hall.wrl", recorder(b).events.firstElement());

	a.switchRoom("lab");    // leaving: its objects go
	expect(recorder(b), "OBJDEL lamp");
    }

    @Test
    public void realTimeEchoesOnlyWhenAsked() throws Exception {
	Backend a = login("alice", null);
	Backend b = login("bob", null);
	Consumer aQuiet = new Consumer("quiet"), aLoud = new Consumer("loud");
	Consumer bQuiet = new Consumer("quiet"), bLoud = new Consumer("loud");
	a.addConsumer(aQuiet); a.addConsumer(aLoud);
	b.addConsumer(bQuiet); b.addConsumer(bLoud);

	a.sendRealTime("quiet", new SFVec3f(1, 2, 3), false);
	expect(bQuiet, 1);
	a.sendRealTime("loud", new SFVec3f(4, 5, 6), true);
	expect(bLoud, 1);
	// Messages from the server arrive in order, so an echo of "quiet" to alice would have been
	// recorded before this one.
	expect(aLoud, 1);   // a wrong echo of "quiet" would have come before this one
	assertEquals(0, aQuiet.got.size());
	assertArrayEquals(new float[] {1, 2, 3}, ((SFVec3f)bQuiet.got.firstElement()).getValue(), 0f);
	assertArrayEquals(new float[] {4, 5, 6}, ((SFVec3f)aLoud.got.firstElement()).getValue(), 0f);
    }

    @Test
    public void updateRunsTheOthersConsumers() throws Exception {
	Backend a = login("alice", null);
	Backend b = login("bob", null);
	final Consumer aPos = new Consumer("pos"), bPos = new Consumer("pos");
	a.addConsumer(aPos);
	b.addConsumer(bPos);
	// Only the other clients' consumers are updated, once each.
	a.getStates();
	assertTrue("no update", waitFor(new Condition() { public boolean holds() { return bPos.updates==1; } }));
	// The round trip lets any update wrongly sent back to alice arrive before the check.
	sync(a);
	assertEquals(0, aPos.updates);
    }

    @Test
    public void logoutIsAnsweredAndTakesTheObjectsAway() throws Exception {
	Backend a = login("alice", null);
	Backend b = login("bob", null);
	b.addSharedObject("hat", "hat.wrl");
	expect(recorder(a), "OBJADD hat hat.wrl");
	b.disconnect();
	expect(recorder(b), "LOGOUT");
	expect(recorder(a), "OBJDEL hat");
	// The server also drops bob's objects and sends alice a who-list without him.
	expect(recorder(a), "WHOIS alice");
	assertFalse(b.isConnected());
    }
}

/*
 * Tests the deck's pieces without a server. RealTimeHandler delivers messages by tag to its
 * consumers and keeps going after a refusal or an unknown tag. Route carries a node's
 * value_changed out to the Network and takes received values into its set_value. Field.setEventIn
 * and Field.makeField handle every field type but MFNode. One Recorder plays both Network and
 * consumer and logs what it is sent or given. Fields are compared by the bytes FieldOutputStream
 * writes for them.
 */
package matrix.deck;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.Test;

import matrix.RealTimeMessage;
import matrix.vrml.*;
import vrml.external.Browser;
import vrml.external.Node;

// RealTimeHandler's dispatch, Route on a node read from VRML text, and
// Field.makeField / Field.setEventIn between the fields and the browser's events.
public class DeckPartsTest {

    // records what is sent, or handled and updated under its name
    static class Recorder implements Network, RealTimeConsumer {
	String name;
	Vector log = new Vector();
	/**
	 * Makes handleMessage throw once and then reset, so only the next message is refused.
	 */
	boolean refuse = false;
	Recorder(String n) { name = n; }
	public boolean isConnected() { return true; }
	public void sendRealTime(String tag, Field data, boolean echo) { log.addElement(tag + " " + bytes(data) + " " + echo); }
	public String getName() { return name; }
	public void update() { log.addElement("update"); }
	public synchronized void handleMessage(String tag, Field data) throws ConsumerException {
	    if (refuse) { refuse = false; throw new ConsumerException("refused"); }
	    log.addElement(tag + " " + bytes(data));
	}
    }

    static String bytes(Field f) {
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	try {
	    new FieldOutputStream(out).writeField(f);
	} catch (IOException ex) {
	    throw new RuntimeException(ex);
	}
	// Fields are compared by their written bytes as text.
	return java.util.Arrays.toString(out.toByteArray());
    }

    private static void waitFor(Vector log, int size) throws InterruptedException {
	for (int i = 0; i < 100 && log.size() < size; i++) Thread.sleep(20);
	// Up to 100 checks 20 ms apart, then the exact count must match.
	assertEquals(size, log.size());
    }

    @Test
    public void realTimeHandlerDeliversByTagAndGoesOnAfterErrors() throws Exception {
	RealTimeHandler h = new RealTimeHandler();
	Recorder a = new Recorder("a"), b = new Recorder("b");
	h.addConsumer(a);
	h.addConsumer(b);
	b.refuse = true;
	// The ConsumerException is handled inside the handler; the messages after it must still be
	// delivered.
	h.handle(new RealTimeMessage("b", new SFInt32(1), false));   // ConsumerException: reported
	h.handle(new RealTimeMessage("x", new SFInt32(2), false));   // no consumer: reported
	h.handle(new RealTimeMessage("b", new SFInt32(3), false));
	h.handle(new RealTimeMessage("a", new SFInt32(4), false));
	waitFor(a.log, 1);
	// Delivery is polled because the handler may pass messages on from another thread; b ends with
	// only its third message, a with its fourth.
	waitFor(b.log, 1);
	assertEquals("b " + bytes(new SFInt32(3)), b.log.elementAt(0));
	assertSame(a, h.getConsumer("a"));
	// Calls update on each consumer, which adds an "update" entry after the delivered message.
	h.update();
	assertEquals("update", a.log.elementAt(1));
	assertEquals("update", b.log.elementAt(1));
	h.removeConsumer("a");
	assertNull(h.getConsumer("a"));
	h.clear();
	assertFalse(h.getConsumers().hasMoreElements());
	h.close();
    }

    @Test
    public void routeSharesItsNodesEvent() throws Exception {
	Browser browser = Browser.getBrowser(new Applet());
	browser.createVrmlFromString("PROTO NetworkSFBool [ exposedField SFString name \"\" eventIn SFBool set_value "
	    + "eventOut SFBool value_changed ] { Group {} } DEF LAMP NetworkSFBool { name \"lamp\" }");
	Recorder net = new Recorder("net");
	Route r = new Route(browser.getNode("LAMP"), net);
	assertEquals("lamp", r.getName());
	// With no value yet, last is null and nothing is sent.
	r.update();                                     // nothing sent yet: no value
	browser.send("LAMP", "value_changed", "TRUE");
	// The world's change goes out under the node's name with echo false.
	assertEquals("lamp " + bytes(new SFBool(true)) + " false", net.log.elementAt(0));
	r.handleMessage("lamp", new SFBool(false));
	assertEquals(Boolean.FALSE, browser.getNode("LAMP").getValue("set_value"));
	// Still one entry: Route's incoming flag keeps the value just set from being sent back out.
	assertEquals(1, net.log.size());
	r.update();                                     // the last value, received
	assertEquals("lamp " + bytes(new SFBool(false)) + " false", net.log.elementAt(1));
	try {
	    r.handleMessage("other", new SFBool(true));
	    fail("wrong tag taken");
	} catch (ConsumerException ex) {}
	try {
	    // setEventIn throws on an SFInt32 for an SFBool event, and Route wraps that as a
	    // ConsumerException.
	    r.handleMessage("lamp", new SFInt32(1));
	    fail("wrong field type taken");
	} catch (ConsumerException ex) {}
    }

    @Test
    public void everyFieldTypeGoesToAnEventInAndComesBackFromAnEventOut() throws Exception {
	Browser browser = Browser.getBrowser(new Applet());
	String[] types = { "SFBool", "SFImage", "SFTime", "SFColor", "MFColor", "SFFloat", "MFFloat", "SFInt32",
	    "MFInt32", "SFRotation", "MFRotation", "SFString", "MFString", "SFVec2f", "MFVec2f", "SFVec3f", "MFVec3f",
	    "MFNode" };
	String proto = "PROTO All [";
	// Event names carry the index into types, so in17 and out17 are the MFNode pair.
	for (int i = 0; i < types.length; i++) proto += " eventIn " + types[i] + " in" + i + " eventOut " + types[i] + " out" + i;
	Node node = browser.createVrmlFromString(proto + " ] {} All {}")[0];
	float[][] two = { { 1, 2, 3, 4 }, { 5, 6, 7, 8 } };
	Field[] fields = { new SFBool(true), new SFImage(1, 2, 1, new byte[] { 3, 4 }), new SFTime(5.5),
	    new SFColor(two[0]), new MFColor(two), new SFFloat(1.5f), new MFFloat(two[1]), new SFInt32(7),
	    new MFInt32(new int[] { 1, 2 }), new SFRotation(two[0]), new MFRotation(two), new SFString("s"),
	    new MFString(new String[] { "a", "b" }), new SFVec2f(two[0]), new MFVec2f(two), new SFVec3f(two[0]),
	    new MFVec3f(two) };
	// fields has 17 entries, one fewer than types, so MFNode (index 17) is left to the failure
	// checks below.
	for (int i = 0; i < fields.length; i++) {
	    Field.setEventIn(node.getEventIn("in" + i), fields[i]);
	    // what the applet set is what an eventOut of that type gives back
	    node.setValue("out" + i, node.getValue("in" + i));
	    assertEquals(types[i], bytes(fields[i]), bytes(Field.makeField(node.getEventOut("out" + i))));
	}
	try {
	    Field.setEventIn(node.getEventIn("in0"), new SFInt32(1));
	    fail("SFInt32 set on an SFBool eventIn");
	} catch (InvalidFieldException ex) {}
	try {
	    Field.makeField(node.getEventOut("out17"));
	    fail("MFNode made a field");
	} catch (InvalidFieldException ex) {}
	try {
	    Field.setEventIn(node.getEventIn("in17"), new SFInt32(1));
	    fail("MFNode eventIn set");
	} catch (InvalidFieldException ex) {}
    }
}

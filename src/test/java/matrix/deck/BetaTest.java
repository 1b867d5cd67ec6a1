/*
 * Drives the applet end to end: each test loads the sample page www/index.html in an AppletHost,
 * points it at a MatrixServer started from www/rooms.txt, and works the Frontend's AWT components
 * as a user would. What happens is read back from the Frontend's status and chat text and from the
 * VRML scene of the Browser tied to each Beta. The server's work is asynchronous, so checks poll
 * with waitFor for up to ten seconds. The own avatar and the others' avatars are told apart by the
 * events they accept.
 */
package matrix.deck;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import matrix.Connection;
import matrix.ControlMessage;
import matrix.host.AppletHost;
import matrix.server.MatrixServer;
import vrml.external.Browser;
import vrml.external.Node;
import vrml.external.field.EventOutMFNode;

// The applet's jobs, each through Beta as the example host runs it on the sample
// site (www/), against the server stand-in.
public class BetaTest {

    private MatrixServer server;
    private Vector hosts = new Vector();

    @Before
    public void startServer() throws Exception {
	server = new MatrixServer(0, "www/rooms.txt");
	server.start();
    }

    @After
    public void stop() {
	for (int i = 0; i < hosts.size(); i++) ((AppletHost)hosts.elementAt(i)).close();
	server.close();
    }

    private Beta open(int port) throws Exception {
	AppletHost host = new AppletHost("www/index.html");
	// Each test gives its own port, so the page's value is replaced before start.
	host.setParameter("Port", "" + port);
	hosts.addElement(host);
	return (Beta)host.start();
    }

    private static Frontend gui(Beta b) {
	// The applet's first child component is its Frontend.
	return (Frontend)b.getComponent(0);
    }

    private static void click(Component c) {
	// dispatchEvent runs the listeners on the calling thread, so a test can read the status right
	// after a click.
	c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
	// 200 checks 50 ms apart, up to ten seconds, then one last check that fails with the given
	// text.
	for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(50);
	assertTrue(what, done.getAsBoolean());
    }

    private static String chat(Beta b) {
	return gui(b).run.Chatarea.getText();
    }

    // logs in with the page's avatar number i (0: Bomu, 1: Box) and waits for the room
    private Beta login(String name, int avatar) throws Exception {
	Beta b = open(server.getPort());
	gui(b).userName.setText(name);
	gui(b).avatars.select(avatar);
	click(gui(b).connect);
	// The chat shows "loading completed" once the room's world is in.
	waitFor("loading completed", () -> chat(b).contains("loading completed"));
	return b;
    }

    private static Browser browser(Beta b) {
	return Browser.getBrowser(b);
    }

    private static Node[] children(Node n) {
	return ((EventOutMFNode)n.getEventOut("children")).getValue();
    }

    // the avatars in b's world: the own one has "which", the others' "translation"
    private static Vector avatars(Beta b, String field) {
	Vector v = new Vector();
	Node[] nodes = children(browser(b).getNode("ROOT"));
	for (int i = 0; i < nodes.length; i++) {
	    try {
		// Throws when the node has no such event, which leaves it out of the list.
		nodes[i].getEventIn(field);
		v.addElement(nodes[i]);
	    } catch (RuntimeException ex) {}
	}
	return v;
    }

    private static Node other(Beta b) {
	Vector v = avatars(b, "translation");
	// Exactly one other avatar must be in the world.
	assertEquals(1, v.size());
	return (Node)v.elementAt(0);
    }

    private static float[] position(Node n, String field) {
	Object v = n.getValue(field);
	// Empty while no position is set yet, so a polled Arrays.equals simply fails until one
	// arrives.
	return (v instanceof float[]) ? (float[])v : new float[0];
    }

    @Test
    public void loginRefusesAnEmptyNameAndShowsAFailedConnection() throws Exception {
	// Opened and closed at once to get a port with no listener.
	java.net.ServerSocket closed = new java.net.ServerSocket(0);    // a port where nobody listens
	closed.close();
	Beta b = open(closed.getLocalPort());
	// With an empty name nothing is sent and the status asks for a name.
	click(gui(b).connect);
	assertEquals("Please enter a user name !", gui(b).status.getText());
	gui(b).userName.setText("ann");
	click(gui(b).connect);
	assertTrue(gui(b).status.getText().startsWith("Connecting failed"));
    }

    // a server that lets in only the given password (client id 7), answers any other
    // with the refusal, and hangs up after its answer
    private static java.net.ServerSocket passwordServer(String password, ControlMessage refusal) throws Exception {
	java.net.ServerSocket ss = new java.net.ServerSocket(0);
	// Serves logins one after another until ss is closed, when accept throws and the loop ends.
	Thread t = new Thread(() -> {
	    try {
		while (true) {
		    Connection con = new Connection(ss.accept());
		    // The server speaks first, then reads the client's LOGIN.
		    con.sendMessage(new ControlMessage(ControlMessage.LOGIN, "", ""));
		    ControlMessage m = (ControlMessage)con.getMessage();
		    // Success is an MSG carrying the user's name and the id "7".
		    con.sendMessage(m.arg.equals(password) ? new ControlMessage(ControlMessage.MSG, m.name, "7") : refusal);
		    con.close();
		}
	    } catch (java.io.IOException ex) {}
	});
	// A daemon so a thread still waiting in accept cannot keep the JVM running.
	t.setDaemon(true);
	t.start();
	return ss;
    }

    @Test
    public void aRefusedLoginCanBeTriedAgainWithThePasswordTyped() throws Exception {
	ControlMessage[] refusals = { new ControlMessage(ControlMessage.ERROR, "", "wrong password"),
				      new ControlMessage(ControlMessage.MSG, "", "wrong password") };   // no client id
	for (int i = 0; i < refusals.length; i++) {
	    java.net.ServerSocket ss = passwordServer("secret", refusals[i]);
	    try {
		Beta b = open(ss.getLocalPort());
		gui(b).userName.setText("ann");
		gui(b).password.setText("guess");
		click(gui(b).connect);
		assertEquals("Connecting failed : java.io.IOException: Login failed !", gui(b).status.getText());
		gui(b).password.setText("secret");
		click(gui(b).connect);
		// The second try must take the password now in the field, not the one first typed.
		assertTrue(gui(b).status.getText(), chat(b).contains("connected to"));
	    } finally {
		ss.close();
	    }
	}
    }

    @Test
    public void enteringARoomBindsTheWorldAndAddsTheOwnAvatar() throws Exception {
	Beta b = login("ann", 1);
	assertTrue(gui(b).run.isVisible());
	Node group = children(browser(b).getNode("ROOT"))[1];
	// The room's group is the second child of ROOT; its second and third children are its
	// Viewpoint and NavigationInfo.
	assertEquals(Boolean.TRUE, children(group)[1].getValue("set_bind"));    // Viewpoint
	assertEquals(Boolean.TRUE, children(group)[2].getValue("set_bind"));    // NavigationInfo
	Node own = (Node)avatars(b, "which").elementAt(0);
	// -1 hides the own avatar; ghost mode sets 0 to show it.
	assertEquals(Integer.valueOf(-1), own.getValue("which"));
	// the eye height of NavigationInfo is taken off the viewer's position
	browser(b).move(new float[] { 1, 2, 3 });
	// With an eye height of 1.6, a viewer at y 2 puts the avatar at 2 - 1.6 = 0.4, while x and z
	// pass through.
	assertArrayEquals(new float[] { 1, 0.4f, 3 }, position(own, "position"), 1e-5f);
    }

    @Test
    public void othersAvatarsAreAddedMovedAndRemoved() throws Exception {
	Beta ann = login("ann", 1);
	// Bob's copy of ann must read y 0: 1.6 minus the 1.6 eye height.
	browser(ann).move(new float[] { 5, 1.6f, 5 });
	Beta bob = login("bob", 1);
	// queued while loading, then moved by the state ann sends on UPDATE
	waitFor("ann's position", () -> Arrays.equals(new float[] { 5, 0, 5 }, position(other(bob), "translation")));
	waitFor("bob's avatar", () -> avatars(ann, "translation").size() == 1);
	browser(bob).turn(new float[] { 0, 1, 0, 1.5f });
	// Rotations reach the other side unchanged.
	waitFor("bob's rotation", () -> Arrays.equals(new float[] { 0, 1, 0, 1.5f }, position(other(ann), "rotation")));
	click(gui(bob).run.Disconnect);
	waitFor("bob's avatar removed", () -> avatars(ann, "translation").isEmpty());
	waitFor("login view", () -> !gui(bob).run.isVisible());
	// Disconnecting removes bob's avatar at ann and returns bob to the login view.
	assertEquals("Press CONNECT to login !", gui(bob).status.getText());
    }

    @Test
    public void chatGoesToAllOrToTheSelectedUserAndUsersAreListed() throws Exception {
	Beta ann = login("ann", 1);
	Beta bob = login("bob", 1);
	waitFor("user list", () -> gui(ann).run.UserList.getItemCount() == 2);
	// The user list is in login order, ann first.
	assertEquals("ann", gui(bob).run.UserList.getItem(0));
	gui(ann).run.Chatinput.setText("hello all");
	click(gui(ann).run.Chatinput);
	waitFor("chat to all", () -> chat(bob).contains("ann : hello all"));
	// A message to all also appears in the sender's own chat.
	assertTrue(chat(ann).contains("ann : hello all"));
	gui(bob).run.UserList.select(0);
	gui(bob).run.Chatinput.setText("just you");
	click(gui(bob).run.Chatinput);
	waitFor("chat to ann", () -> chat(ann).contains("bob : just you"));
	// a user nobody has: the server's ERROR is shown
	ann.handleChat("where?", "nobody");
	waitFor("error shown", () -> chat(ann).contains("Error : nobody"));
    }

    @Test
    public void aGestureIsPlayedOnBothSides() throws Exception {
	Beta ann = login("ann", 0);
	Beta bob = login("bob", 1);
	// The choice fills with the three gestures once the avatar is in.
	waitFor("gestures", () -> gui(ann).run.Gesture.getItemCount() == 3);
	// Waits until ann's avatar model is loaded at bob, so the played gesture has a node to land
	// on.
	waitFor("ann's avatar at bob", () -> children(other(bob)).length == 1);
	gui(ann).run.Gesture.select("wave");
	// AWT's select fires no ItemEvent, so the change is dispatched by hand.
	gui(ann).run.Gesture.dispatchEvent(new ItemEvent(gui(ann).run.Gesture,
	    ItemEvent.ITEM_STATE_CHANGED, "wave", ItemEvent.SELECTED));
	Node own = children((Node)avatars(ann, "which").elementAt(0))[0];
	waitFor("played by ann", () -> Boolean.TRUE.equals(own.getValue("wave")));
	Node copy = children(other(bob))[0];
	waitFor("played at bob", () -> Boolean.TRUE.equals(copy.getValue("wave")));
    }

    @Test
    public void ghostModeShowsTheOwnAvatarAndBindsItsViewpoint() throws Exception {
	Beta b = login("ann", 1);
	Node own = (Node)avatars(b, "which").elementAt(0);
	click(gui(b).run.Ghost);
	assertEquals(Integer.valueOf(0), own.getValue("which"));
	assertEquals(Boolean.TRUE, own.getValue("bind"));
	assertEquals("Ghost ON", gui(b).run.Ghost.getLabel());
	click(gui(b).run.Ghost);
	assertEquals(Integer.valueOf(-1), own.getValue("which"));
	assertEquals(Boolean.FALSE, own.getValue("bind"));
    }

    @Test
    public void aGateLeadsIntoTheOtherRoom() throws Exception {
	Beta ann = login("ann", 1);
	Beta bob = login("bob", 1);
	waitFor("bob's avatar", () -> avatars(ann, "translation").size() == 1);
	// Setting enterTime on the GATE node makes Gate pass its url to Beta.gateFired.
	browser(bob).send("GATE", "enterTime", "1");
	// A second "loading completed" means the garden has loaded.
	waitFor("garden loaded", () -> chat(bob).indexOf("loading completed") != chat(bob).lastIndexOf("loading completed"));
	assertTrue(chat(bob).contains("loading room garden"));
	assertEquals("garden-lamp", browser(bob).getNode("LAMP").getValue("name"));
	waitFor("bob left the lobby", () -> avatars(ann, "translation").isEmpty());
	// the garden's eye height is 1.8
	browser(bob).move(new float[] { 0, 2, 0 });
	Node own = (Node)avatars(bob, "which").elementAt(0);
	// 2 - 1.8 = 0.2 for the garden's eye height.
	assertArrayEquals(new float[] { 0, 0.2f, 0 }, position(own, "position"), 1e-5f);
    }

    @Test
    public void sharedEventsReachTheRoomAndUpdateResendsTheLastValue() throws Exception {
	Beta ann = login("ann", 1);
	// Sent before bob is in; he can only get it when ann's Route resends its last value on the
	// update for his login.
	browser(ann).send("LAMP", "value_changed", "TRUE");
	Beta bob = login("bob", 1);
	Node lamp = browser(bob).getNode("LAMP");
	waitFor("value on update", () -> Boolean.TRUE.equals(lamp.getValue("set_value")));
	browser(ann).send("LAMP", "value_changed", "FALSE");
	waitFor("value sent", () -> Boolean.FALSE.equals(lamp.getValue("set_value")));
    }
}

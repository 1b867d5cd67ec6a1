/*
 * Client side of the shared-world protocol. connect logs in over a Connection and starts a reader
 * thread, and run turns each incoming control message into calls on every registered
 * NetworkListener. Real-time messages go to a RealTimeHandler, which routes them to consumers by
 * tag. Outgoing requests are short ControlMessages or RealTimeMessages written through the same
 * Connection. The reader thread runs until a LOGOUT arrives or a read fails, and then closes the
 * connection.
 */
package matrix.deck;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.NoSuchElementException;
import java.util.Vector;

import matrix.Connection;
import matrix.ControlMessage;
import matrix.Message;
import matrix.RealTimeMessage;
import matrix.vrml.Field;

public class Backend implements Network, Runnable {

    private Connection net;
    private RealTimeHandler rtThread;
    private Thread runner = null;
    private int port = 6666;
    /**
     * Numeric ID the server returns in its reply to the login.
     */
    private int clientID;
    private String name;
    private boolean connected = false;

    private Vector listeners;

    public void connect(String host, int p, String n, String password, String room) throws IOException {
	// A Connection that is still open, even after a disconnect that has not yet seen LOGOUT, makes
	// a new connect fail.
	if (net.isAlive()) throw new IOException("Allready connected to"+net.getInetAddress().getHostName());

	name = n;
	net.open(host, p);
	ControlMessage m;

	// login
	m = new ControlMessage(ControlMessage.MSG, "", "");
	// Messages are read and discarded until the server asks for a login. The initial MSG command
	// only makes sure the loop runs at least once.
	while (!(m.command == ControlMessage.LOGIN)) {
	    m = (ControlMessage)net.getMessage();
	}
 	// The received LOGIN message is reused as the reply, carrying the name and password.
 	m.name = n;
 	m.arg = password;
 	net.sendMessage(m);

	try {
	    m = (ControlMessage)net.getMessage();
	    if (m.command != ControlMessage.MSG) throw new IOException("Login failed !");
	    // The reply's arg must be a number. A non-numeric arg is treated as a failed login, and
	    // the socket is closed.
	    clientID = Integer.parseInt(m.arg);
	} catch (IOException ex) {
	    net.close();
	    throw ex;
	} catch (NumberFormatException ex) {
	    net.close();
	    throw new IOException("Login failed !");
	}

	// With a room, it asks to join that room. Without one, it sends a chat MSG with "hello".
	if (room!=null) {
	    m.command = ControlMessage.ROOM;
	    m.name = room;
	    m.arg = "";
	    net.sendMessage(m);
	} else {
	    m.command = ControlMessage.MSG;
	    m.name = name;
	    m.arg = "hello";
	    net.sendMessage(m);
	}

	// The reader starts only after login, so connect's own reads do not compete with run for the
	// stream.
	runner = new Thread(this,"backend");
	runner.start();
	connected = true;
    }

    public void disconnect() {
	// The reader keeps running after a LOGOUT is sent and stops on the incoming LOGOUT. If the
	// Connection is already closed, runner is cleared here instead.
	connected = false;
	clearConsumers();
	if (net.isAlive()) {
	    try {
		net.sendMessage(new ControlMessage(ControlMessage.LOGOUT, name, ""));
	    } catch (IOException ex) {
		System.err.println("IOEx in disconnect : "+ex);
	    }
	} else {
	    runner = null;
	}
    }

    public boolean isConnected() { return connected; }

    public void getStates() throws IOException {
	net.sendMessage(new ControlMessage(ControlMessage.UPDATE, "", ""));
    }

    public void sendChatMessage(String to, String msg) throws IOException {
	// A null recipient means every user.
	if (to==null) to = "ALL";
	net.sendMessage(new ControlMessage(ControlMessage.MSG, to, msg));
    }

    public void addSharedObject(String name, String url) throws IOException {
	net.sendMessage(new ControlMessage(ControlMessage.OBJADD, name, url));
    }

    public void deleteSharedObject(String name) throws IOException {
	net.sendMessage(new ControlMessage(ControlMessage.OBJDEL, name, ""));
    }

    public void switchRoom(String room) throws IOException {
	net.sendMessage(new ControlMessage(ControlMessage.ROOM, room, ""));
    }

    public void whois() throws IOException {
	net.sendMessage(new ControlMessage(ControlMessage.WHOIS, "", ""));
    }

    public void addNetworkListener(NetworkListener nl) {
	if (!listeners.contains(nl)) listeners.addElement(nl);
    }

    public void removeNetworkListener(NetworkListener nl) {
	listeners.removeElement(nl);
    }

    public void addConsumer(RealTimeConsumer in) {
	rtThread.addConsumer(in);
    }

    public RealTimeConsumer getConsumer(String tag) {
	return rtThread.getConsumer(tag);
    }

    public void removeConsumer(String tag) {
	rtThread.removeConsumer(tag);
    }

    public java.util.Enumeration getConsumers() {
	return rtThread.getConsumers();
    }

    public void clearConsumers() {
	rtThread.clear();
    }

    public void sendRealTime(String tag, Field data, boolean echo) throws IOException {
	RealTimeMessage msg = new RealTimeMessage(tag, data, echo);
	net.sendMessage(msg);
    }

    public void run() {
	try {
	    while (Thread.currentThread()==runner) {
		Message m;
		try {
		    m = net.getMessage();
		} catch (InterruptedIOException ex) {
		    continue;
		}
		switch (m.getType()) {
		case ControlMessage.TYPE:
		    ControlMessage cm = (ControlMessage)m;
		    switch (cm.command) {
		    case ControlMessage.LOGOUT:
			// Clearing runner ends the loop after this message, and the finally block closes the
			// connection.
			runner = null;
			for (java.util.Enumeration e = listeners.elements(); e.hasMoreElements();) {
			    ((NetworkListener)e.nextElement()).handleLOGOUT();
			}
			break;
		    case ControlMessage.MSG:
			// Chat that carries this client's own name is not passed to listeners.
			if (!cm.name.equals(name)) {
			    for (java.util.Enumeration e = listeners.elements(); e.hasMoreElements();) {
				((NetworkListener)e.nextElement()).handleMSG(cm.name, cm.arg);
			    }
			}
			break;
		    case ControlMessage.UPDATE:
			rtThread.update();
			break;
		    case ControlMessage.ROOM:
			for (java.util.Enumeration e = listeners.elements(); e.hasMoreElements();) {
			    ((NetworkListener)e.nextElement()).handleROOM(cm.name, cm.arg);
			}
			break;
		    case ControlMessage.OBJADD:
			for (java.util.Enumeration e = listeners.elements(); e.hasMoreElements();) {
			    ((NetworkListener)e.nextElement()).handleOBJADD(cm.name, cm.arg);
			}
			break;
		    case ControlMessage.OBJDEL:
			for (java.util.Enumeration e = listeners.elements(); e.hasMoreElements();) {
			    ((NetworkListener)e.nextElement()).handleOBJDEL(cm.name);
			}
			break;
		    case ControlMessage.ERROR:
			for (java.util.Enumeration e = listeners.elements(); e.hasMoreElements();) {
			    ((NetworkListener)e.nextElement()).handleERROR(cm.name, cm.arg);
			}
			break;
		    case ControlMessage.WHOIS:
			// The arg is a space-separated user list. For example, "a b" becomes {"a","b"}.
			java.util.StringTokenizer st = new java.util.StringTokenizer(cm.arg," ");
			Vector all = new Vector(); 
			try {
			    while (st.hasMoreTokens()) { all.addElement(st.nextToken()); }
			} catch (NoSuchElementException ex) {}
			String[] users = new String[all.size()]; 
			for (int i=0; i<all.size(); i++) {
			    users[i] = (String)all.elementAt(i);
			}
			for (java.util.Enumeration e = listeners.elements(); e.hasMoreElements();) {
			    ((NetworkListener)e.nextElement()).handleWHOIS(users);
			}
			break;
		    default:
			System.err.println("unrecognized/not handled Message "+cm);
			break;
		    }
		    break;
		case RealTimeMessage.TYPE:
		    rtThread.handle((RealTimeMessage)m);
		    break;
		default:
		    System.err.println("unknown message type "+m);
		    break;
		}
	    }
	} catch (IOException ex) {
	    System.err.println("error listening in main loop\n\t"+ex);
	    disconnect();

	    for (java.util.Enumeration e = listeners.elements(); e.hasMoreElements();) {
	        ((NetworkListener)e.nextElement()).handleLOGOUT();
	    }
	} finally {
	    // The connection closes on every way out of the loop.
	    net.close();
	}
    }

    public void close() {
	rtThread.close();
    }

    public Backend() throws IOException {
	// Both constructors use 4096-byte stream buffers and do not open a connection. connect does
	// that.
	net = new Connection(4096);
	rtThread = new RealTimeHandler();
	listeners = new Vector();
    }

    public Backend(NetworkListener nl) throws IOException {
	net = new Connection(4096);
	rtThread = new RealTimeHandler();
	listeners = new Vector();
	addNetworkListener(nl);
    }

}

// A plain stand-in for the Matrix server (the game's server, not rebuilt),
// written from the client's side of the protocol (matrix.deck.Backend).
// Anybody may log in; rooms come from a file, one "name url" a line.
// Usage: java matrix.server.MatrixServer port rooms-file
package matrix.server;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.Connection;
import matrix.ControlMessage;
import matrix.Message;
import matrix.RealTimeMessage;

public class MatrixServer implements Runnable {
    private ServerSocket server;
    private Vector rooms = new Vector();     // of Room, in file order
    private Vector clients = new Vector();   // of Client, logged in
    private Vector sockets = new Vector();   // all open client sockets
    private int lastId = 0;

    class Room {
	String name, url;
	Vector members = new Vector();   // of Client
	Vector objects = new Vector();   // of String[] {name, url}, same order as owners
	Vector owners  = new Vector();   // of Client
	Room(String n, String u) { name = n; url = u; }
    }

    class Client implements Runnable {
	Socket socket;
	Connection con;
	String name;
	Room room;

	Client(Socket s) { socket = s; }

	void send(int command, String n, String a) {
	    send(new ControlMessage(command, n, a));
	}

	void send(Message m) {
	    try {
		con.sendMessage(m);
	    } catch (IOException ex) {
		System.err.println("can't send to "+name+": "+ex);
	    }
	}

	public void run() {
	    try {
		con = new Connection(socket);
		send(ControlMessage.LOGIN, "", "");
		Message m;
		do { m = con.getMessage(); }
		while (!(m instanceof ControlMessage) || ((ControlMessage)m).command != ControlMessage.LOGIN);
		name = ((ControlMessage)m).name;
		login(this);
		while (handle(this, con.getMessage()))
		    ;
	    } catch (IOException ex) {
		if (name!=null) System.err.println(name+" dropped: "+ex);
	    } finally {
		logout(this);
		if (con!=null) con.close();
		try { socket.close(); } catch (IOException ex) {}
		sockets.removeElement(socket);
	    }
	}
    }

    public MatrixServer(int port, String roomsFile) throws IOException {
	BufferedReader in = new BufferedReader(new FileReader(roomsFile));
	try {
	    String line;
	    while ((line = in.readLine()) != null) {
		StringTokenizer st = new StringTokenizer(line);
		if (!st.hasMoreTokens()) continue;
		String n = st.nextToken();
		rooms.addElement(new Room(n, st.hasMoreTokens() ? st.nextToken() : ""));
	    }
	} finally {
	    in.close();
	}
	if (rooms.isEmpty()) throw new IOException("no rooms in "+roomsFile);
	server = new ServerSocket(port);
    }

    public int getPort() { return server.getLocalPort(); }

    public void start() {
	new Thread(this, "matrix-server").start();
    }

    public void run() {
	System.err.println("Matrix server on port "+getPort()+", "+rooms.size()+" rooms");
	try {
	    while (true) {
		Socket s = server.accept();
		sockets.addElement(s);
		new Thread(new Client(s), "matrix-client").start();
	    }
	} catch (IOException ex) {
	    if (!server.isClosed()) System.err.println("accept failed: "+ex);
	}
    }

    public void close() {
	try { server.close(); } catch (IOException ex) {}
	for (Enumeration e = ((Vector)sockets.clone()).elements(); e.hasMoreElements();) {
	    try { ((Socket)e.nextElement()).close(); } catch (IOException ex) {}
	}
    }

    Room findRoom(String n) {
	for (Enumeration e = rooms.elements(); e.hasMoreElements();) {
	    Room r = (Room)e.nextElement();
	    if (r.name.equals(n)) return r;
	}
	return null;
    }

    // to everybody in c's room but c
    void toOthers(Client c, Message m) {
	if (c.room==null) return;
	for (Enumeration e = c.room.members.elements(); e.hasMoreElements();) {
	    Client o = (Client)e.nextElement();
	    if (o!=c) o.send(m);
	}
    }

    void sendWhois(Client to) {
	StringBuffer list = new StringBuffer();
	for (Enumeration e = clients.elements(); e.hasMoreElements();) {
	    if (list.length()>0) list.append(' ');
	    list.append(((Client)e.nextElement()).name);
	}
	ControlMessage m = new ControlMessage(ControlMessage.WHOIS, "", list.toString());
	if (to!=null) { to.send(m); return; }
	for (Enumeration e = clients.elements(); e.hasMoreElements();) {
	    ((Client)e.nextElement()).send(m);
	}
    }

    synchronized void login(Client c) {
	clients.addElement(c);
	c.send(ControlMessage.MSG, "", ""+(++lastId));
	System.out.println(c.name+" logged in as "+lastId);
	sendWhois(null);
    }

    synchronized void logout(Client c) {
	if (!clients.removeElement(c)) return;
	leaveRoom(c);
	System.out.println(c.name+" logged out");
	sendWhois(null);
    }

    // takes c out of its room; the others lose c's objects
    void leaveRoom(Client c) {
	Room r = c.room;
	if (r==null) return;
	for (int i = r.owners.size()-1; i>=0; i--) {
	    if (r.owners.elementAt(i)!=c) continue;
	    String[] o = (String[])r.objects.elementAt(i);
	    r.objects.removeElementAt(i);
	    r.owners.removeElementAt(i);
	    toOthers(c, new ControlMessage(ControlMessage.OBJDEL, o[0], ""));
	}
	r.members.removeElement(c);
	c.room = null;
    }

    void enterRoom(Client c, Room r) {
	leaveRoom(c);
	c.room = r;
	r.members.addElement(c);
	c.send(ControlMessage.ROOM, r.name, r.url);
	for (Enumeration e = r.objects.elements(); e.hasMoreElements();) {
	    String[] o = (String[])e.nextElement();
	    c.send(ControlMessage.OBJADD, o[0], o[1]);
	}
    }

    int findObject(Room r, String n) {
	for (int i = 0; i<r.objects.size(); i++) {
	    if (((String[])r.objects.elementAt(i))[0].equals(n)) return i;
	}
	return -1;
    }

    // false when the client is done
    synchronized boolean handle(Client c, Message msg) {
	if (msg.getType()==RealTimeMessage.TYPE) {
	    toOthers(c, msg);
	    if (((RealTimeMessage)msg).echo && c.room!=null) c.send(msg);
	    return true;
	}
	ControlMessage m = (ControlMessage)msg;
	Room r = c.room;
	switch (m.command) {
	case ControlMessage.LOGOUT:
	    c.send(ControlMessage.LOGOUT, c.name, "");
	    return false;
	case ControlMessage.ROOM:
	    Room to = findRoom(m.name);
	    if (to==null) c.send(ControlMessage.ERROR, m.name, "no such room");
	    else enterRoom(c, to);
	    break;
	case ControlMessage.WHOIS:
	    sendWhois(c);
	    break;
	case ControlMessage.MSG:
	    if (r==null && m.name.equals(c.name)) {   // "hello": no room asked for
		enterRoom(c, (Room)rooms.firstElement());
	    } else if (m.name.equals("ALL")) {
		toOthers(c, new ControlMessage(ControlMessage.MSG, c.name, m.arg));
	    } else {
		boolean found = false;
		for (Enumeration e = clients.elements(); e.hasMoreElements();) {
		    Client o = (Client)e.nextElement();
		    if (!o.name.equals(m.name)) continue;
		    o.send(ControlMessage.MSG, c.name, m.arg);
		    found = true;
		}
		if (!found) c.send(ControlMessage.ERROR, m.name, "no such user");
	    }
	    break;
	case ControlMessage.UPDATE:
	    toOthers(c, m);
	    break;
	case ControlMessage.OBJADD:
	case ControlMessage.OBJDEL:
	    if (r==null) break;
	    int i = findObject(r, m.name);
	    if (i>=0) {
		r.objects.removeElementAt(i);
		r.owners.removeElementAt(i);
	    }
	    if (m.command==ControlMessage.OBJADD) {
		r.objects.addElement(new String[] {m.name, m.arg});
		r.owners.addElement(c);
	    }
	    toOthers(c, m);
	    break;
	default:
	    System.err.println("not handled from "+c.name+": "+m);
	}
	return true;
    }

    public static void main(String[] args) throws IOException {
	if (args.length!=2) {
	    System.err.println("usage: java matrix.server.MatrixServer port rooms-file");
	    System.exit(1);
	}
	new MatrixServer(Integer.parseInt(args[0]), args[1]).run();   // accepts in this thread
    }
}

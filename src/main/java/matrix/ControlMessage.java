/*
 * Carries a numeric command with two strings, and converts it to and from a byte stream as an int
 * followed by two length-prefixed modified UTF-8 strings. read and write use the same field order,
 * so the InputStream constructor rebuilds exactly what write sent.
 */
package matrix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ControlMessage extends Message {

    public static final int LOGIN  = 100;
    public static final int LOGOUT = 150;
    public static final int OBJADD = 200;
    public static final int OBJDEL = 210;
    public static final int ROOM   = 400;
    public static final int UPDATE = 600;
    public static final int MSG    = 700;
    public static final int WHOIS  = 800;
    public static final int ERROR  = 900;

    /**
     * Type code 1 lets getType tell control messages apart from RealTimeMessage, whose code is 2.
     */
    public static final int TYPE = 1;

    public int    command;
    public String name;
    public String arg;

    public int getType() { return TYPE; }

    public synchronized void read(java.io.InputStream in) throws IOException {
	DataInputStream ds = new DataInputStream(in);

	command = ds.readInt();
	name    = ds.readUTF();
	arg     = ds.readUTF();
    }

    public synchronized void write(java.io.OutputStream out) throws IOException {
	// The check comes before any byte is written, so a message with a null string leaves the
	// stream untouched.
	if ((name==null) || (arg==null)) throw new IOException("Data items are null");
	DataOutputStream ds = new DataOutputStream(out);

	ds.writeInt(command);
	ds.writeUTF(name);
	ds.writeUTF(arg);
    }

    public String toString() {
	return ""+command+" "+name+" "+arg;
    }

    public ControlMessage() {}

    public ControlMessage(int s, String n, String a) {
	command = s;
	name    = n;
	arg     = a;
    }

    public ControlMessage(java.io.InputStream in) throws IOException {
	read(in);
    }
}

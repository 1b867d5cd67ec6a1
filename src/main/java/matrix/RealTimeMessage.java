/*
 * Carries a tagged field value and an echo flag, and converts it through the vrml field streams in
 * the order tag, echo, field. read mirrors write's order, so the stream constructor rebuilds what
 * write sent.
 */
package matrix;

import java.io.IOException;

import matrix.vrml.Field;
import matrix.vrml.FieldInputStream;
import matrix.vrml.FieldOutputStream;

public class RealTimeMessage extends Message {

    /**
     * Type code 2 lets getType tell these apart from ControlMessage, whose code is 1.
     */
    public static final int TYPE = 2;

    public String tag = null;
    public Field data = null;
    public boolean echo = true;

    public int getType() { return TYPE; }

    public synchronized void read(java.io.InputStream in) throws IOException {
	FieldInputStream fs = new FieldInputStream(in);

	tag  = fs.readUTF();
	echo = fs.readBoolean();
	data = fs.readField();
    }

    public synchronized void write(java.io.OutputStream out) throws IOException {
	// Both checks run before anything is written, so a rejected message leaves the stream
	// untouched.
	if (data == null) throw new IOException("No data in RTMessage");
	if (tag == null) throw new IOException("No tag in RTMessage");

	FieldOutputStream fs = new FieldOutputStream(out);

	fs.writeUTF(tag);
	fs.writeBoolean(echo);
	fs.writeField(data);
    }

    public String toString() {
	return ""+tag+" "+echo+" "+data;
    }

    public RealTimeMessage() {}

    public RealTimeMessage(String s, Field f, boolean e) {
	tag  = s;
	data = f;
	echo = e;
    }

    public RealTimeMessage(java.io.InputStream in) throws IOException {
	read(in);
    }
}

/*
 * Holds one string, which it copies from another SFString field or moves through a binary stream
 * with writeUTF and readUTF.
 */
package matrix.vrml;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * SFString:  Single field, string data
 */
public class SFString extends Field {

	public String s;

	public void write(DataOutputStream dos) throws IOException {
		// writeUTF puts a two-byte length before modified UTF-8 bytes, so text that encodes to
		// more than 65535 bytes throws UTFDataFormatException.
		dos.writeUTF(s);
	}

	public byte getType() {
		return SFSTRING;
	}

	public void set(Field field) throws InvalidFieldException {
		if(field.getType()!=SFSTRING)
			throw new InvalidFieldException("Data not SFString field");

		this.s = ((SFString)field).s;
	}

	public void setValue(String s) {
		this.s = s;
	}

	public String getValue() {
		return this.s;
	}

	public SFString(SFString s) {
		this.s = s.s;
	}

	public SFString(String s) {
		this.s = s;
	}

	/**
	 * Construct an SFString object from the specified DataInputStream
	 */
	public SFString(DataInputStream dis) throws IOException {
		this.s = dis.readUTF();
	}
}

/*
 * Holds one boolean, which it copies from another SFBool field or moves through a binary stream as
 * a single byte.
 */
package matrix.vrml;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * SFBool:  Single field, boolean data
 */
public class SFBool extends Field {

	public boolean value;

	public void write(DataOutputStream dos) throws IOException {
		dos.writeByte(value ? 1 : 0);
	}

	public byte getType() {
		return SFBOOL;
	}

	public void set(Field field) throws InvalidFieldException {
		if(field.getType()!=SFBOOL)
			throw new InvalidFieldException("Data not SFBool field");

		this.value=((SFBool)field).value;
	}

	public SFBool(boolean value) {
		this.value = value;
	}

	public SFBool(SFBool s) {
		this.value = s.value;
	}

	/**
	 * Construct an SFBool object from the specified DataInputStream
	 */
	public SFBool(DataInputStream dis) throws IOException {
		// Any nonzero byte reads as true, so 2 or -1 both give true, not only the 1 that write
		// produces.
		this.value = (dis.readByte()!=0);
	}
}

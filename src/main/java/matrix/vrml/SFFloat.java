/*
 * Holds one float value that can be copied from another SFFloat field and read or written as four
 * bytes in binary form.
 */
package matrix.vrml;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * SFFloat:  Single field, float point data
 */
public class SFFloat extends Field {

	public float value;

	public void write(DataOutputStream dos) throws IOException {
		dos.writeFloat(value);
	}

	public byte getType() {
		return SFFLOAT;
	}

	/**
	 * The type code is checked before the cast, so a field of another type throws
	 * InvalidFieldException rather than ClassCastException.
	 */
	public void set(Field field) throws InvalidFieldException {
		if(field.getType()!=SFFLOAT)
			throw new InvalidFieldException("Data not SFFloat field");

		this.value = ((SFFloat)field).value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public float getValue() {
		return this.value;
	}

	public SFFloat(SFFloat s) {
		this.value = s.value;
	}

	public SFFloat(float value) {
		this.value = value;
	}

	/**
	 * Construct an SFFloat object from the specified DataInputStream
	 */
	public SFFloat(DataInputStream dis) throws IOException {
		this.value = dis.readFloat();
	}
}

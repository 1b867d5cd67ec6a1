package matrix.vrml;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * SFInt32:  Single field, 32 signed integer data
 */
public class SFInt32 extends Field {

	public int value;

	/**
	 * Four bytes, big-endian, matching the DataInputStream constructor.
	 */
	public void write(DataOutputStream dos) throws IOException {
		dos.writeInt(value);
	}

	public byte getType() {
		return SFINT32;
	}

	/**
	 * The type code is checked before the cast, so a mismatched field gives InvalidFieldException
	 * rather than ClassCastException.
	 */
	public void set(Field field) throws InvalidFieldException {
		if(field.getType()!=SFINT32)
			throw new InvalidFieldException("Data not SFInt32 field");

		this.value = ((SFInt32)field).value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	public SFInt32(int value) {
		this.value = value;
	}

	/**
	 * Construct an SFInt32 object from the specified SFInt32
	 */
	public SFInt32(SFInt32 s) {
		this.value = s.value;
	}

	/**
	 * Construct an SFInt32 object from the specified DataInputStream
	 */
	public SFInt32(DataInputStream dis) throws IOException {
		this.value = dis.readInt();
	}

}

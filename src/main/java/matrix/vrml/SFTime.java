package matrix.vrml;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * SFTime:  Single field, double floating point data
 */
public class SFTime extends Field {

	public double time;
	
	public void write(DataOutputStream dos) throws IOException {
		// An eight-byte double, read back in the same form by the DataInputStream constructor.
		dos.writeDouble(time);
	}

	public byte getType() {
		return SFTIME;
	}

	/**
	 * The type code is checked before the cast, so a mismatched field gives InvalidFieldException
	 * rather than ClassCastException.
	 */
	public void set(Field field) throws InvalidFieldException {
		if(field.getType()!=SFTIME)
			throw new InvalidFieldException("Field not SFTime field");

		this.setValue(((SFTime)field).getValue());
	}

	public void setValue(double time) {
		this.time = time;
	}
	
	public double getValue() {
		return this.time;
	}

	/**
	 * Construct an SFTime object from the specified time value
	 */
	public SFTime(double time) {
		this.time = time;
	}

	/**
	 * Construct an SFTime object from the specified SFTime
	 */
	public SFTime(SFTime time) {
		this.time = time.time;
	}

	/**
	 * Construct an SFTime object from the specified DataInputStream
	 */
	public SFTime(DataInputStream dis) throws IOException {
		this.time = dis.readDouble();
	}

}

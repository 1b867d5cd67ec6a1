/*
 * Holds a rotation as four floats in one fixed array, which the constructor takes as x, y, z and
 * angle and which is written as sixteen bytes in that order.
 */
package matrix.vrml;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * SFRotation:  Single field, rotation data
 */
public class SFRotation extends Field {

	public float[] values = new float[4];

	public void write(DataOutputStream dos) throws IOException {
		dos.writeFloat(values[0]);
		dos.writeFloat(values[1]);
		dos.writeFloat(values[2]);
		dos.writeFloat(values[3]);
	}

	public byte getType() {
		return SFROTATION;
	}

	public void set(Field field) throws InvalidFieldException {
		if(field.getType()!=SFROTATION)
			throw new InvalidFieldException("Data not SFRotation field");

		this.setValue(((SFRotation)field).values);
	}

	/**
	 * Copies the first four entries into the existing array, so the caller's array is not kept,
	 * and a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public void setValue(float[] values) {
		this.values[0] = values[0];
		this.values[1] = values[1];
		this.values[2] = values[2];
		this.values[3] = values[3];
	}

	/**
	 * Returns the stored array itself, so changes to it change this rotation.
	 */
	public float[] getValue() {
		return this.values;
	}

	/**
	 * Leaves all four values at zero.
	 */
	public SFRotation() {
	}

	public SFRotation(float x, float y, float z, float angle) {
		this.values[0] = x;
		this.values[1] = y;
		this.values[2] = z;
		this.values[3] = angle;
	}

	public SFRotation(SFRotation s) {
		this.setValue(s.values);
	}

	public SFRotation(float[] values) {
		this.setValue(values);
	}

	/**
	 * Construct an SFRotation object from the specified DataInputStream
	 */
	public SFRotation(DataInputStream dis) throws IOException {
		this.values[0] = dis.readFloat();
		this.values[1] = dis.readFloat();
		this.values[2] = dis.readFloat();
		this.values[3] = dis.readFloat();
	}
}

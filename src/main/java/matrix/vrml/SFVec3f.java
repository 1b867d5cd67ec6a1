/*
 * Holds a three-float vector in one fixed array and copies values in from arrays and other SFVec3f
 * fields. It also adds and subtracts vectors, and reads or writes the three floats as twelve
 * bytes.
 */
package matrix.vrml;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * SFVec3f:  Single field, three floating point values
 */
public class SFVec3f extends Field {

	public float[] values = new float[3];

	public void write(DataOutputStream dos) throws IOException {
		dos.writeFloat(values[0]);
		dos.writeFloat(values[1]);
		dos.writeFloat(values[2]);
	}

	public byte getType() {
		return SFVEC3F;
	}

	public void set(Field field) throws InvalidFieldException {
		if(field.getType()!=SFVEC3F)
			throw new InvalidFieldException("Data not SFVec3f field");

		this.setValue(((SFVec3f)field).getValue());
	}

	/**
	 * Builds a new vector and leaves both operands unchanged: (1, 2, 3) plus (4, 5, 6) gives (5,
	 * 7, 9).
	 */
	public SFVec3f plus(SFVec3f other) {
		SFVec3f sum = new SFVec3f(this.values[0] + other.values[0],
					this.values[1] + other.values[1],
					this.values[2] + other.values[2]);
		return sum;
	}

	public SFVec3f minus(SFVec3f other) {
		SFVec3f difference = new SFVec3f(this.values[0] - other.values[0],
						 this.values[1] - other.values[1],
						 this.values[2] - other.values[2]);
		return difference;
	}

	/**
	 * Copies the first three entries into the existing array, so the caller's array is not kept
	 * and later changes to it do not reach this vector.
	 */
	public void setValue(float[] vec) {
		this.values[0] = vec[0];
		this.values[1] = vec[1];
		this.values[2] = vec[2];
	}

	/**
	 * Returns the stored array itself, which MFVec3f.getValue also hands out, so writing into it
	 * changes this vector.
	 */
	public float[] getValue() {
		return this.values;
	}

	public SFVec3f() {
	}

	/**
	 * Construct an SFVec3f object from the specified SFVec3f
	 */
	public SFVec3f(SFVec3f other) {
		this.setValue(other.getValue());
	}

	/**
	 * Construct an SFVec3f object from the specified values
	 */
	public SFVec3f(float x, float y, float z) {
		this.values[0] = x;
		this.values[1] = y;
		this.values[2] = z;
	}

	public SFVec3f(float[] vec) {
		this.setValue(vec);
	}

	/**
	 * Construct an SFVec3f object from the specified DataInputStream
	 */
	public SFVec3f(DataInputStream dis) throws IOException {
		this.values[0] = dis.readFloat();
		this.values[1] = dis.readFloat();
		this.values[2] = dis.readFloat();
	}
}

package matrix.vrml;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * SFVec2f:  Single field, two floating point values
 */
public class SFVec2f extends Field {

	public float x, y;

	public void write(DataOutputStream dos) throws IOException {
		dos.writeFloat(x);
		dos.writeFloat(y);
	}

	public byte getType() {
		return SFVEC2F;
	}

	public void set(Field field) throws InvalidFieldException {
		if(field.getType()!=SFVEC2F)
			throw new InvalidFieldException("Data not SFVec2f field");

		this.setValue(((SFVec2f)field).getValue());
	}

	/**
	 * Needs at least two elements, or ArrayIndexOutOfBoundsException is thrown. Extra elements are
	 * ignored.
	 */
	public void setValue(float[] vec) {
		this.x = vec[0];
		this.y = vec[1];
	}

	/**
	 * Returns a new array, so edits to it never reach this vector. SFVec3f.getValue differs here.
	 */
	public float[] getValue() {
		float[] ret = new float[2];
		ret[0] = this.x;
		ret[1] = this.y;
		return ret;
	}

	/**
	 * Construct an SFVec2f object from the specified SFVec2f
	 */
	public SFVec2f(SFVec2f other) {
		// Because getValue returns a new array, the copy shares no state with other.
		this.setValue(other.getValue());
	}

	/**
	 * Construct an SFVec2f object from the specified float array
	 */
	public SFVec2f(float[] vec) {
		this.setValue(vec);
	}

	public SFVec2f(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Construct an SFVec2f object from the specified DataInputStream
	 */
	public SFVec2f(DataInputStream dis) throws IOException {
		this.x = dis.readFloat();
		this.y = dis.readFloat();
	}
}

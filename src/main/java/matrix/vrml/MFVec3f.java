/*
 * Holds a list of three-float vectors as SFVec3f elements and converts it to and from float[][]
 * rows and a binary stream. The stream form is an int count followed by each element's three
 * floats. Setters and copy constructors build new elements, while getVec3f and get1Vec3f return
 * the stored ones.
 */
package matrix.vrml;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MFVec3f extends Field {

    public SFVec3f[] values;

    public void write(DataOutputStream dos) throws IOException {
	dos.writeInt(values.length);
	for (int i=0; i<values.length; i++)
	    values[i].write(dos);
    }

    public byte getType() {
	return MFVEC3F;
    }

    public void set(Field field) throws InvalidFieldException {
    	if(field.getType()!=MFVEC3F)
	    throw new InvalidFieldException("Data not MFVec3f field");

	this.setValue(((MFVec3f)field).getValue());
    }

    public void setValue(float[][] vec) {
	values = new SFVec3f[vec.length];
	for (int i=0; i<vec.length; i++)
	    values[i] = new SFVec3f(vec[i]);
    }

    public void set1Value(int index, float[] vec) {
	values[index] = new SFVec3f(vec);
    }

    public SFVec3f[] getVec3f() {
	return values;
    }

    public SFVec3f get1Vec3f(int index) {
	return values[index];
    }

    /**
     * Each row is the element's own array, so writing into a returned row changes the stored
     * vector.
     */
    public float[][] getValue() {
	float[][] vec = new float[values.length][3];
	for (int i=0; i<values.length; i++)
	    vec[i] = values[i].getValue();
	return vec;
    }

    public float[] get1Value(int index) {
	return values[index].getValue();
    }

    public MFVec3f(float[][] vec) {
	this.setValue(vec);
    }

    public MFVec3f(MFVec3f other) {
	this.setValue(other.getValue());
    }

    public MFVec3f(DataInputStream dis) throws IOException {
	int count = dis.readInt();
	if (count < 0)
	    throw new IOException("Invalid MFVec3f length");
	// Capacity is capped at 1024 so that a large count from the stream allocates memory only as
	// elements are actually read.
	java.util.ArrayList<SFVec3f> list = new java.util.ArrayList<SFVec3f>(Math.min(count, 1024));
	for (int i=0; i<count; i++)
	    list.add(new SFVec3f(dis));
	values = list.toArray(new SFVec3f[list.size()]);
    }
}

package matrix.vrml;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * MFVec2f field implemented as a non-static mutable array of SFVec2f fields.
 * 
 * @see SFVec2f
 */
public class MFVec2f extends Field {


    /**
     * Array of 2-dimensional float fields.
     */
    public SFVec2f [] values;


    /**
     * Writes the field to a data output stream in voodoo format.
     * Format: <br>
     * <ul>
     *  <li> <i>(int)</i> Number of 2-dimensional vectors.
     *  <li> <i>(SFVec2fs)</i> Each SFVec2f
     * </ul>
     * 
     * @param os Data output stream
     * @throws java.io.IOException If write operations fail
     */
    public void write(DataOutputStream os) throws IOException {
        os.writeInt(values.length);
        for (int i = 0; i < values.length; i++) {
            values[i].write(os);
        }
    }


    /**
     * Returns <code>MFVEC2F</code>.
     * 
     * @return <code>MFVEC2F</code>
     * @see Field#MFVEC2F
     */
    public byte getType() {
        return MFVEC2F;
    }


    /**
     * Sets the this field to that of another, first asserting types.
     * 
     * @param f The field to fetch values from
     * @throws InvalidFieldException If the fields are of different types
     */
    public void set(Field f) throws InvalidFieldException {
        if (f.getType() != MFVEC2F) {
            throw new InvalidFieldException("Data not MFVec2f field");
        } else {
            setValue(((MFVec2f) f).getValue());
        }
    }


    /**
     * Sets the entire field to an array of float vectors.
     * 
     * @param d The array of 2-dimensional float vectors to fetch values from
     */
    public void setValue(float[][] d) {
        values = new SFVec2f[d.length];
        for (int i = 0; i < d.length; i++) {
            values[i] = new SFVec2f(d[i]);
        }
    }


    /**
     * Sets a particular vector in the field to a 2-dimensional array.
     * 
     * @param index Position to set
     * @param point 2-dimensional float array to set position to
     */
    public void set1Value(int index, float[] point) {
        values[index] = new SFVec2f(point);
    }


    /**
     * Returns the contained array of SFVec2f objects.
     * 
     * @return The array of SFVec2f objects
     */
    public SFVec2f[] getVec2f() {
        return values;
    }


    /**
     * Returns nth SFVec2f object of the field.
     * 
     * @param index Position to fetch
     * @return The vector at index
     */
    public SFVec2f get1Vec2f(int index) {
        return values[index];
    }


    /**
     * Returns the vectors as a 2-dimensional float array.
     * 
     * @return The array
     */
    public float[][] getValue() {
        float[][] ret = new float[values.length][2];
        for (int i = 0; i < values.length; i++) {
            ret[i] = values[i].getValue();
        }
        return ret;
    }


    /**
     * Returns 2-dimensional float array at position idx.
     * 
     * @param idx Index to fetch from
     * @return The array at position idx
     */
    public float[] get1Value(int idx) {
        return values[idx].getValue();
    }


    /**
     * Constructs a MFVec2f from an array of float vectors.
     * 
     * @param values 2-dimensional array to fetch data from.
     */
    public MFVec2f(float[][] values) {
        setValue(values);
    }


    /**
     * Constructs a MFVec2f clone from another field.
     * 
     * @param d Field to clone
     */
    public MFVec2f(MFVec2f d) {
        setValue(d.getValue());
    }


    /**
     * Reads a MFVec2f field in voodoo format.
     * Format: <br>
     * <ul>
     *  <li> <i>(int)</i> Number of 2-dimensional vectors.
     *  <li> <i>(SFVec2fs)</i> Each SFVec2f
     * </ul>
     * 
     * @param is Data input stream
     * @throws java.io.IOException If read operations fail
     */
    public MFVec2f(DataInputStream is) throws IOException {
        int count = is.readInt();
        if (count < 0) {
            throw new IOException("Negative number of vectors: " + count);
        }
        Vector read = new Vector();
        for (int i = 0; i < count; i++) {
            read.addElement(new SFVec2f(is));
        }
        values = new SFVec2f[count];
        read.copyInto(values);
    }
}

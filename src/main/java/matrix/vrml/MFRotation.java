package matrix.vrml;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * MFRotation field implemented as a non-static mutable array of SFRotation values.
 * Methods should be self-explanatory, but notice that some of them exist in two flavors,
 * one for the primary Java implementation where the SFRotation objects are encapsulated,
 * and another for handling primitive float arrays.
 * 
 * @see SFRotation
 */

public class MFRotation extends Field {


    /**
     * Array of rotation fields.
     * @see SFRotation
     */
    SFRotation [] values;


    /**
     * Writes the field to a data output stream in voodoo format.
     * Format: <br>
     * <ul>
     *  <li> <i>(int)</i> Number of rotations.
     *  <li> <i>(SFRotation)</i> Each rotation
     * </ul>
     * 
     * @param os Data output stream
     * @throws java.io.IOException If write operations fail
     * @see SFRotation#SFRotation(java.io.DataInputStream)
     */
    public void write(DataOutputStream os) throws IOException {
        os.writeInt(values.length);  // How many rotations?
        for (int i = 0; i < values.length; i++) {  // write rotations: SFRotation
            values[i].write(os);
        }
    }


    /**
     * Returns <code>MFROTATION</code>.
     * 
     * @return <code>MFROTATION</code>
     * @see Field#MFROTATION
     */
    public byte getType() {
        return MFROTATION;
    }


    /**
     * Sets the this field to that of another, first asserting types.
     * 
     * @param f The field to fetch values from
     * @throws InvalidFieldException If the fields are of different types
     */
    public void set(Field f) throws InvalidFieldException {
        if (f.getType() != MFROTATION) {
            throw new InvalidFieldException("Data not MFRotation field");
        } else {
            values = new SFRotation[((MFRotation) f).values.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = new SFRotation(((MFRotation) f).values[i]);
            }
        }
    }


    /**
     * Sets the entire field to a set of float values.
     * 
     * @param rotationArray The set of rotations to be represented by 4 float values
     */
    public void setValue(float[][] rotationArray) {
        values = new SFRotation[rotationArray.length];
        for (int i = 0; i < rotationArray.length; i++) {
            values[i] = new SFRotation(rotationArray[i]);
        }
    }


    /**
     * Returns the contained SFRotation array.
     * 
     * @return The array
     * @see #getValue()
     */
    public SFRotation[] getRotations() {
        return values;
    }


    /**
     * Returns a single rotation of the field's contained rotation array.
     * 
     * @param i Position to fetch
     * @return The SFRotation at position i
     */
    public SFRotation get1Rotation(int i) {
        return values[i];
    }


    /**
     * Returns two dimensional representation into 4-component float array.
     * 
     * @return The values array.
     * @see #getRotations()
     */
    public float[][] getValue() {
        float[][] val = new float[values.length][4];
        for (int i = 0; i < values.length; i++) {
            val[i] = values[i].getValue();
        }
        return val;
    }


    /**
     * Returns four float values represented in position i of arrays.
     * 
     * @param i Position to get
     * @return The float array
     * @see #get1Rotation(int)
     */
    public float[] get1Value(int i) {
        return values[i].getValue();
    }


    /**
     * Constructs MFRotation from a 2-dimensional array with 4 values/row.
     * 
     * @param rotationArray Array to copy values from
     */
    public MFRotation(float[][] rotationArray) {
        this.setValue(rotationArray);
    }


    /**
     * Constructs MFRotation from another MFRotation.
     * 
     * @param d MFRotation to copy/clone from
     */
    public MFRotation(MFRotation d) {
        this.setValue(d.getValue());
    }


    /**
     * Reads a MFRotation from data input stream in voodoo format.
     * Format: <br>
     * <ul>
     *  <li> <i>(int)</i> Number of rotations.
     *  <li> <i>(SFRotation)</i> Each rotation
     * </ul>
     * 
     * @param is Data input stream to read from
     * @throws java.io.IOException If read operations fail
     * @see SFRotation#SFRotation(java.io.DataInputStream)
     */
    public MFRotation(DataInputStream is) throws IOException {
        int count = is.readInt();  // How many rotations?
        if (count < 0) {
            throw new IOException("Negative number of rotations: " + count);
        }
        Vector read = new Vector();
        for (int i = 0; i < count; i++) {  // read rotations: SFRotation
            read.addElement(new SFRotation(is));
        }
        values = new SFRotation[count];
        read.copyInto(values);
    }
}

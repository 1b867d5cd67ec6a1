package matrix.vrml;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * MFFloat field implemented as a non-static mutable array of float values.
 */

public class MFFloat extends Field {


    /**
     * Array of float values.
     */
    public float [] values;


    /**
     * Writes the field to a data output stream in voodoo format.
     * Format: <br>
     * <ul>
     *  <li> <i>(int)</i> Number of float components.
     *  <li> <i>(float)</i>Each component
     * </ul>
     * 
     * @param os Data output stream
     * @throws java.io.IOException If write operations fail
     */
    public void write(DataOutputStream os) throws IOException {
        // The format is an int count followed by one float per value, which the stream constructor
        // reads back. {1.5f, 2f} takes 4 + 2 * 4 = 12 bytes.
        os.writeInt(values.length);
        for (int i = 0; i < values.length; i++) {
            os.writeFloat(values[i]);
        }
    }


    /**
     * Returns <code>MFFLOAT</code>.
     * 
     * @return <code>MFFLOAT</code>
     * @see Field#MFFLOAT
     */
    public byte getType() {
        return MFFLOAT;
    }


    /**
     * Sets the this field to that of another, first asserting types.
     * 
     * @param f The field to fetch values from
     * @throws InvalidFieldException If the fields are of different types
     */
    public void set(Field f) throws InvalidFieldException {
        if (f.getType() != MFFLOAT) {
            throw new InvalidFieldException("Data not MFFloat field");
        } else {
            setValue(((MFFloat) f).values);
        }
    }


    /**
     * Sets the entire field to a float array.
     * 
     * @param values The set of float values to fetch values from
     */
    public void setValue(float[] values) {
        // The array is copied, so later changes to the caller's array do not affect this field. A
        // null argument throws NullPointerException.
        this.values = new float[values.length];
        for (int i = 0; i < this.values.length; i++) {
            this.values[i] = values[i];
        }
    }


    /**
     * Sets a particular position in the field to a float value.
     * 
     * @param index Position to set
     * @param value Float value to set position to
     */
    public void set1Value(int index, float value) {
        // The array never grows. An index outside 0 to values.length - 1 throws
        // ArrayIndexOutOfBoundsException.
        values[index] = value;
    }


    /**
     * Returns the contained array of float values.
     * 
     * @return The array
     */
    public float[] getValue() {
        // This is the internal array, not a copy, so writes to it change the field.
        return values;
    }


    /**
     * Returns the value at a position of the array of float values.
     * 
     * @param index Position to get
     * @return The value
     */
    public float get1Value(int index) {
        return values[index];
    }


    /**
     * Constructs a MFFloat from an array of float values.
     * 
     * @param values Values to fetch data from.
     */
    public MFFloat(float[] values) {
        setValue(values);
    }


    /**
     * Constructs a MFFloat clone from another field.
     * 
     * @param d Field to clone
     */
    public MFFloat(MFFloat d) {
        setValue(d.values);
    }


    /**
     * Reads a MFFloat field in voodoo format.
     * Format: <br>
     * <ul>
     *  <li> <i>(int)</i> Number of float components.
     *  <li> <i>(float)</i>Each component
     * </ul>
     * 
     * @param is Data input stream
     * @throws java.io.IOException If read operations fail
     */
    public MFFloat(DataInputStream is) throws IOException {
        int count = is.readInt();
        if (count < 0) {
            throw new IOException("Negative number of floats: " + count);
        }
        // The first allocation is capped at 1024, and the array only grows as floats actually
        // arrive. A corrupt large count therefore fails with EOFException instead of allocating
        // everything up front.
        float[] buf = new float[Math.min(count, 1024)];
        for (int i = 0; i < count; i++) {
            if (i == buf.length) {
                // Long arithmetic keeps 2 * length from overflowing, and the cap at count makes
                // the last array exactly count long. For a count of 3000, the lengths go 1024,
                // 2048, 3000.
                float[] grown = new float[(int) Math.min((long) count, 2L * buf.length)];
                System.arraycopy(buf, 0, grown, 0, buf.length);
                buf = grown;
            }
            buf[i] = is.readFloat();
        }
        values = buf;
    }
}

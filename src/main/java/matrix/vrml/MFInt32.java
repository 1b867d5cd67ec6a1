package matrix.vrml;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * MFInt32 field implemented as a non-static mutable array of int values.
 */

public class MFInt32 extends Field {


    /**
     * Array of int values.
     */
    public int [] values;


    /**
     * Writes the field to a data output stream in voodoo format.
     * Format: <br>
     * <ul>
     *  <li> <i>(int)</i> Number of integer components.
     *  <li> <i>(int)</i>Each component
     * </ul>
     * 
     * @param os Data output stream
     * @throws java.io.IOException If write operations fail
     */
    public void write(DataOutputStream os) throws IOException {
        os.writeInt(values.length);
        for (int i = 0; i < values.length; i++) {
            os.writeInt(values[i]);
        }
    }


    /**
     * Returns <code>MFINT32</code>.
     * 
     * @return <code>MFINT32</code>
     * @see Field#MFINT32
     */
    public byte getType() {
        return MFINT32;
    }


    /**
     * Sets the this field to that of another, first asserting types.
     * 
     * @param f The field to fetch values from
     * @throws InvalidFieldException If the fields are of different types
     */
    public void set(Field f) throws InvalidFieldException {
        if (f.getType() != MFINT32) {
            throw new InvalidFieldException("Data not MFInt32 field");
        } else {
            setValue(((MFInt32) f).values);
        }
    }


    /**
     * Sets the entire field to an integer array.
     * 
     * @param d The set of int values to fetch values from
     */
    public void setValue(int[] d) {
        this.values = new int[d.length];
        for (int i = 0; i < this.values.length; i++) {
            this.values[i] = d[i];
        }
    }


    /**
     * Sets a particular position in the field to an int value.
     * 
     * @param index Position to set
     * @param d int value to set position to
     */
    public void set1Value(int index, int d) {
        values[index] = d;
    }


    /**
     * Returns the contained array of int values.
     * 
     * @return The array
     */
    public int[] getValue() {
        return values;
    }


    /**
     * Returns the value at a position of the array of int values.
     * 
     * @param index Position to get
     * @return The value
     */
    public int get1Value(int index) {
        return values[index];
    }


    /**
     * Constructs a MFInt32 clone from another field.
     * 
     * @param d Field to clone
     */
    public MFInt32(MFInt32 d) {
        setValue(d.values);
    }


    /**
     * Constructs a MFInt32 from an array of int values.
     * 
     * @param values Values to fetch data from.
     */
    public MFInt32(int[] values) {
        setValue(values);
    }


    /**
     * Reads a MFInt32 field in voodoo format.
     * Format: <br>
     * <ul>
     *  <li> <i>(int)</i> Number of integer components.
     *  <li> <i>(int)</i>Each component
     * </ul>
     * 
     * @param is Data input stream
     * @throws java.io.IOException If read operations fail
     */
    public MFInt32(DataInputStream is) throws IOException {
        int count = is.readInt();
        if (count < 0) {
            throw new IOException("Negative number of integers: " + count);
        }
        int[] buf = new int[Math.min(count, 1024)];
        for (int i = 0; i < count; i++) {
            if (i == buf.length) {
                int[] grown = new int[(int) Math.min((long) count, 2L * buf.length)];
                System.arraycopy(buf, 0, grown, 0, buf.length);
                buf = grown;
            }
            buf[i] = is.readInt();
        }
        values = buf;
    }
}

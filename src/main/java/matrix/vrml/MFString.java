package matrix.vrml;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * MFString field implemented as a non-static mutable array of String fields.
 * This field type uses <code>String</code> objects directly,
 * not corresponding SFString fields.
 */

public class MFString extends Field {


    /**
     * Array of String objects.
     */
    public String [] strings;


    /**
     * Writes the field to a data output stream in voodoo format.
     * Format: <br>
     * <ul>
     *  <li> <i>(int)</i> Number of strings.
     *  <li> <i>(String)</i> Each string, formatted for utf text input/output.
     *                       See <code>java.io.DataOutputStream</code> for a description of utf.
     * </ul>
     * 
     * @param os Data output stream
     * @throws java.io.IOException If write operations fail
     * @see java.io.DataOutputStream
     */
    public void write(DataOutputStream os) throws IOException {
        // writeUTF throws for a string whose encoding exceeds 65535 bytes, and a null element
        // throws NullPointerException. Either way the count has already been written.
        os.writeInt(strings.length);  // How many strings?
        for (int i = 0; i < strings.length; i++) {
            os.writeUTF(strings[i]);
        }
    }


    /**
     * Returns <code>MFSTRING</code>.
     * 
     * @return <code>MFSTRING</code>
     * @see Field#MFSTRING
     */
    public byte getType() {
        return MFSTRING;
    }


    /**
     * Sets the this field to that of another, first asserting types.
     * 
     * @param f The field to fetch values from
     * @throws InvalidFieldException If the fields are of different types
     */
    public void set(Field f) throws InvalidFieldException {
        if (f.getType() != MFSTRING) {
            throw new InvalidFieldException("Data not MFString field");
        } else {
            setValue(((MFString) f).getValue());
        }
    }


    /**
     * Sets the entire field to a String array.
     * 
     * @param d String array to fetch values from
     */
    public void setValue(String[] d) {
        // Only the references are copied. Later changes to d's slots do not affect this field. A
        // null d throws NullPointerException.
        this.strings = new String[d.length];
        for (int i = 0; i < this.strings.length; i++) {
            this.strings[i] = d[i];
        }
    }


    /**
     * Sets a particular string in the field to String object.
     * 
     * @param index Index to set
     * @param d String to set Field to
     */
    public void set1Value(int index, String d) {
        strings[index] = d;
    }


    /**
     * Returns the contained array of strings.
     * 
     * @return The array of String objects
     */

    public String[] getValue() {
        // This is the internal array, not a copy. set() passes it to setValue, which copies it.
        return strings;
    }


    /**
     * returns string at position idx.
     * 
     * @param idx Index to fetch from
     * @return The string at index
     */
    public String get1Value(int idx) {
        return strings[idx];
    }


    /**
     * Constructs a MFString from an array of Strings.
     * 
     * @param values Values to fetch data from.
     */
    public MFString(String[] values) {
        setValue(values);
    }


    /**
     * Constructs a MFString clone from another field.
     * 
     * @param d Field to clone
     */
    public MFString(MFString d) {
        setValue(d.getValue());
    }


    /**
     * Reads a MFString field in voodoo format.
     * Format: <br>
     * <ul>
     *  <li> <i>(int)</i> Number of strings.
     *  <li> <i>(String)</i> Each string, formatted for utf text input/output.
     *                       See <code>java.io.DataOutputStream</code> for a description of utf.
     * </ul>
     * 
     * @param is Data input stream
     * @throws java.io.IOException If read operations fail
     */
    public MFString(DataInputStream is) throws IOException {
        int count = is.readInt();
        // A negative count is rejected before anything is allocated.
        if (count < 0) {
            throw new IOException("Negative number of strings: " + count);
        }
        // The Vector grows with each string read. A truncated stream therefore fails with
        // EOFException before an array of the claimed size is created.
        Vector read = new Vector();
        for (int i = 0; i < count; i++) {
            read.addElement(is.readUTF());
        }
        // Once every string has been read, the Vector holds exactly count elements, so copyInto
        // fills this array completely.
        strings = new String[count];
        read.copyInto(strings);
    }
}

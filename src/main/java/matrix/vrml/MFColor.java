package matrix.vrml;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * MFColor field implemented as a non-static mutable array of SFColor fields.
 * 
 * @see SFColor
 */

public class MFColor extends Field {

    /******************************************************************************************
     MEMBERS
     ******************************************************************************************/

    SFColor [] colors;


    /**
     * Sets the value of the field to a given 2-dimensional float array.
     * 
     * @param d The array to fetch values from
     */
    public void setValue(float[][] d) {
        colors = new SFColor[d.length];
        for (int i = 0; i < d.length; i++) {
            colors[i] = new SFColor(d[i]);
        }
    }


    /**
     * Sets a particular SFColor value in the field.
     * 
     * @param index Position to set
     * @param color Color to set position to
     */
    public void set1Value(int index, float[] color) {
        colors[index] = new SFColor(color);
    }


    /**
     * Returns the contained array of colors as an array of SFColor objects.
     * 
     * @return The array of SFColors
     */
    public SFColor[] getColors() {
        return colors;
    }


    /**
     * Returns nth SFColor object of the field.
     * 
     * @param index Position to fetch
     * @return The SFColor at index
     */
    public SFColor get1Color(int index) {
        return colors[index];
    }


    /**
     * Returns a 2-dimensional float matrix representation of this field.
     * 
     * @return The array
     */
    public float[][] getValue() {
        float[][] d = new float[colors.length][3];
        for (int i = 0; i < colors.length; i++) {
            d[i][0] = (colors[i]).red;
            d[i][1] = (colors[i]).green;
            d[i][2] = (colors[i]).blue;
        }
        return d;
    }


    /**
     * Returns nth color in the field as an array of RGB values.
     * 
     * @param i Position to fetch
     * @return The array of RGB values denoting color at position i
     */
    public float[] get1Value(int i) {
        return colors[i].getValue();
    }


    /**
     * Writes the field to a data output stream in voodoo format.
     * Format: <br>
     * <ul>
     *  <li> <i>(int)</i> Number of SFColors.
     *  <li> <i>(SFColor)</i>Each SFColor
     * </ul>
     * 
     * @param os Data output stream
     * @throws java.io.IOException If write operations fail
     */
    public void write(DataOutputStream os) throws IOException {
        os.writeInt(colors.length);
        for (int i = 0; i < colors.length; i++) {
            colors[i].write(os);
        }
    }


    /**
     * Returns <code>MFCOLOR</code>.
     * 
     * @return <code>MFCOLOR</code>
     * @see Field#MFCOLOR
     */
    public byte getType() {
        return MFCOLOR;
    }


    /**
     * Sets the this field to that of another, first asserting types.
     * 
     * @param f The field to fetch values from
     * @throws InvalidFieldException If the fields are of different types
     */
    public void set(Field f) throws InvalidFieldException {
        if (f.getType() != MFCOLOR) {
            throw new InvalidFieldException("Data not MFColor field");
        } else {
            setValue(((MFColor) f).getValue());
        }
    }


    /**
     * Creates a MFColor field from an array.
     * Simply copies and sets value.
     * 
     * @param d 2-dimensional float matrix to create field from
     */
    public MFColor(float[][] d) {
        this.setValue(d);
    }


    /**
     * Creates a MFColor field from another field.
     * Simply copies and sets value.
     * 
     * @param d Field to copy
     */
    public MFColor(MFColor d) {
        this.setValue(d.getValue());
    }


    /**
     * Reads field from data input stream in voodoo format.
     * Format: <br>
     * <ul>
     *  <li> <i>(int)</i> Number of SFColors.
     *  <li> <i>(SFColor)</i>Each SFColor
     * </ul>
     * 
     * @param is Data input stream
     * @throws java.io.IOException If read operations fail
     */
    public MFColor(DataInputStream is) throws IOException {
        int count = is.readInt();
        if (count < 0) {
            throw new IOException("Negative number of colors: " + count);
        }
        Vector read = new Vector();
        for (int i = 0; i < count; i++) {
            read.addElement(new SFColor(is));
        }
        colors = new SFColor[count];
        read.copyInto(colors);
    }
}

/*
 * Holds one red, green, blue color as three floats and moves it between a float array, another
 * SFColor and a twelve-byte stream written in red, green, blue order.
 */
package matrix.vrml;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SFColor extends Field {

    public float red, green, blue;

    public void write(DataOutputStream dos) throws IOException {
	dos.writeFloat(red);
	dos.writeFloat(green);
	dos.writeFloat(blue);
    }

    public byte getType() {
	return SFCOLOR;
    }

    public void set(Field field) throws InvalidFieldException {
    	if(field.getType()!=SFCOLOR)
	    throw new InvalidFieldException("Data not SFColor field");

	this.red = ((SFColor)field).red;
	this.green = ((SFColor)field).green;
	this.blue = ((SFColor)field).blue;
    }

    /**
     * Only indexes 0 to 2 are read, so a shorter array throws ArrayIndexOutOfBoundsException and
     * extra entries are ignored.
     */
    public void setValue(float[] rgb) {
	this.red = rgb[0];
	this.green = rgb[1];
	this.blue = rgb[2];
    }

    /**
     * Returns a new array on each call, so changing it leaves this color unchanged.
     */
    public float[] getValue() {
	float[] ret = new float[3];
	ret[0] = this.red;
	ret[1] = this.green;
	ret[2] = this.blue;
	return ret;
    }

    public SFColor(float[] rgb) {
	this.setValue(rgb);
    }

    /**
     * Construct an SFColor object from the specified SFColor
     */
    public SFColor(SFColor sfc) {
	this.red = sfc.red;
	this.green = sfc.green;
	this.blue = sfc.blue;
    }

    /**
     * Construct an SFColor object from the specified DataInputStream
     */
    public SFColor(DataInputStream dis) throws IOException {
	this.red = dis.readFloat();
	this.green = dis.readFloat();
	this.blue = dis.readFloat();
    }
}

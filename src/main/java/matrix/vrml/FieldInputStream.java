package matrix.vrml;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Data input stream overridden to also read fields in reproducible way.
 */

public class FieldInputStream extends DataInputStream {

	/**
	 * Reads a field from the current position in the input stream.
	 * Uses the byte type number to instantiate a field of correct type, and then constructs
	 * that field using constructor <code>myField(FieldInputStream fis)</code>.
	 * 
	 * @return The field read, or <code>null</code> for <code>NOTHING</code>
	 * @throws java.io.IOException If read operations fail
	 * @see FieldOutputStream#writeField(Field)
	 */
	public Field readField() throws IOException {  // Read Field from stream.
		byte type = readByte();  // Read type.
		switch (type) {
			case Field.SFBOOL:
				return new SFBool(this);
			case Field.SFCOLOR:
				return new SFColor(this);
			case Field.SFFLOAT:
				return new SFFloat(this);
			case Field.SFIMAGE:
				return new SFImage(this);
			case Field.SFINT32:
				return new SFInt32(this);
			case Field.SFROTATION:
				return new SFRotation(this);
			case Field.SFSTRING:
				return new SFString(this);
			case Field.SFTIME:
				return new SFTime(this);
			case Field.SFVEC2F:
				return new SFVec2f(this);
			case Field.SFVEC3F:
				return new SFVec3f(this);
			case Field.MFCOLOR:
				return new MFColor(this);
			case Field.MFFLOAT:
				return new MFFloat(this);
			case Field.MFINT32:
				return new MFInt32(this);
			case Field.MFROTATION:
				return new MFRotation(this);
			case Field.MFSTRING:
				return new MFString(this);
			case Field.MFVEC2F:
				return new MFVec2f(this);
			case Field.MFVEC3F:
				return new MFVec3f(this);
			case Field.FIELDARRAY:
				return new FieldArray(this);
			case Field.NOTHING:
				return null;
			default:
				throw new UnsupportedFieldTypeException("type " + type);
		}
	  }


	/**
	 * Constructs a new field input stream for a given byte input stream.
	 * Simply calls super constructor in <code>java.io.DataInputStream</code>.
	 * 
	 * @param is Underlying input stream to get fields from
	 */
	public FieldInputStream(InputStream is) {
		super(is);
	}
}

package matrix.vrml;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Data output stream overridden to also write fields in reproducible way.
 */

public class FieldOutputStream extends DataOutputStream {

	/**
	 * Writes a field to the current position in the field output stream.
	 * This method writes the type of the field and lets it write its data to the stream.
	 * 
	 * @param myField The field to write
	 * @throws java.io.IOException If write operations fail
	 * @see Field#write(java.io.DataOutputStream)
	 * @see FieldInputStream#readField()
	 */
	public void writeField(Field myField) throws IOException {
		if (myField == null) {  // Null is written as NOTHING.
			writeByte(Field.NOTHING);
		} else {
			writeByte(myField.getType());
			myField.write(this);
		}
	}


	/**
	 * Constructs a new field output stream for a given byte output stream.
	 * Simply calls super constructor in <code>java.io.DataOutputStream</code>.
	 */
	public FieldOutputStream(OutputStream os) {
		super(os);
	}
}

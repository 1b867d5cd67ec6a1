package matrix.vrml;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Class of vectors of fields.
 * Fields can be easily added and inserted in all contexts that do not contain
 * the use of static arrays.
 * 
 * @see Field
 */
public class FieldArray extends Field {

	/******************************************************************************************
	 MEMBERS
	 ******************************************************************************************/

	Vector data;


	/**
	 * Writes field array to stream for voodoo use.
	 * Format: <br>
	 * <ul>
	 *  <li> <i>(int)</i> Number of fields.
	 *  <li><i>(Field)</i> Each field
	 * </ul>
	 * 
	 * @param stream Data output stream
	 * @throws java.io.IOException If anything went wrong
	 */
	public void write(DataOutputStream stream) throws IOException {
		FieldOutputStream fos = new FieldOutputStream(stream);
		fos.writeInt(data.size());
		for (int i = 0; i < data.size(); i++) {
			fos.writeField((Field) data.elementAt(i));
		}
	}


	/**
	 * Returns <code>FIELDARRAY</code>.
	 * 
	 * @return <code>FIELDARRAY</code>
	 */
	public byte getType() {
		return FIELDARRAY;
	}


	/**
	 * Sets the this field to that of another, first asserting types.
	 * 
	 * @param field The field to fetch values from
	 * @throws InvalidFieldException If the fields are of different types
	 */
	public void set(Field field) throws InvalidFieldException {
		if (field.getType() != FIELDARRAY) {
			throw new InvalidFieldException("Data not FieldArray field");
		} else {
			data = (Vector) (((FieldArray) field).data.clone());
		}
	}


	/**
	 * Adds field to vector. The next empty position in the vector will be used for storage.
	 * 
	 * @param newField New field to store.
	 */
	public void addField(Field newField) {
		data.addElement(newField);
	}

	/**
	 * Returns the number of fields in the vector.
	 * 
	 * @return <code>int</code>
	 */
	public int size() {
		return data.size();
	}

	/**
	 * Returns a field at a position in the vector.
	 * 
	 * @return <code>Field</code>
	 */
	public Field fieldAt(int idx) {
		return (Field) data.elementAt(idx);
	}

	/**
	 * Returns fields into another array.
	 * 
	 * @return <code>Field[]</code>
	 */
	public Field [] copyInto() {
		Field f[] = new Field[data.size()];
		data.copyInto(f);
		return f;
	}



	/**
	 * Creates an empty field array.
	 */
	public FieldArray() {
		data = new Vector();
	}


	/**
	 * Creates a FieldArray from normal array.
	 * Just copies elements from one data structure to the other.
	 * 
	 * @param from Array to replicate.
	 */
	public FieldArray(Field from[]) {
		data = new Vector(from.length);
		for (int i = 0; i < from.length; i++) {
			data.addElement(from[i]);
		}
	}


	/**
	 * Reads array of fields from stream.
	 * Format: <br>
	 * <ul>
	 *  <li> <i>(int)</i> Number of fields.
	 *  <li><i>(Field)</i> Each field
	 * </ul>
	 * 
	 * @param stream Input stream
	 * @throws java.io.IOException If anything went wrong
	 */
	public FieldArray(InputStream stream) throws IOException {
		FieldInputStream fis = new FieldInputStream(stream);
		int size = fis.readInt();
		if (size < 0) {
			throw new IOException("Negative number of fields: " + size);
		}
		data = new Vector();
		for (int i = 0; i < size; i++) {
			data.addElement(fis.readField());
		}
	}
}

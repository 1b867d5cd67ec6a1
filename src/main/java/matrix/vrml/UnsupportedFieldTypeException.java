/*
 * Unchecked exception signalling an unsupported field type, with an optional message.
 */
package matrix.vrml;

public class UnsupportedFieldTypeException extends RuntimeException {
    public UnsupportedFieldTypeException() {
	super();
    }

    public UnsupportedFieldTypeException(String s) {
	super(s);
    }
}

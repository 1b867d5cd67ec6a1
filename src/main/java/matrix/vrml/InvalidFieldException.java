package matrix.vrml;

/**
 * Exception thrown if something regarding a field operation went wrong.
 */

public class InvalidFieldException extends Exception {

	public InvalidFieldException() {
		super("InvalidField");
	}


	public InvalidFieldException(String s) {
		super(s);
	}
}

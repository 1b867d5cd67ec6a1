/*
 * Subclass of IOException, so any handler that catches IOException also catches it.
 */
package matrix;

public class UnknownMessageException extends java.io.IOException {

    public UnknownMessageException() {
	super();
    }

    public UnknownMessageException(String s) {
	super(s);
    }
}

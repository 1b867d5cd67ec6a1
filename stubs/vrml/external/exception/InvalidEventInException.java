// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
package vrml.external.exception;

public class InvalidEventInException extends RuntimeException {
    public InvalidEventInException() {
	super();
    }

    public InvalidEventInException(String s) {
	super(s);
    }
}

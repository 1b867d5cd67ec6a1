// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
package vrml.external.exception;

public class InvalidEventOutException extends RuntimeException {
    public InvalidEventOutException() {
	super();
    }

    public InvalidEventOutException(String s) {
	super(s);
    }
}

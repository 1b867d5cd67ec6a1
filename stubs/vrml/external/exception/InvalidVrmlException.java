// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
package vrml.external.exception;

public class InvalidVrmlException extends RuntimeException {
    public InvalidVrmlException() {
	super();
    }

    public InvalidVrmlException(String s) {
	super(s);
    }
}

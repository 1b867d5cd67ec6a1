// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
package vrml.external.exception;

public class InvalidNodeException extends RuntimeException {
    public InvalidNodeException() {
	super();
    }

    public InvalidNodeException(String s) {
	super(s);
    }
}

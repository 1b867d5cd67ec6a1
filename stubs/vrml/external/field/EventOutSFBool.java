// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
package vrml.external.field;

public class EventOutSFBool extends EventOut {
    public boolean getValue() {
	return ((Boolean)get()).booleanValue();
    }
}

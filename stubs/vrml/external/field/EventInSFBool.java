// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
package vrml.external.field;

public class EventInSFBool extends EventIn {
    public void setValue(boolean value) {
	set(Boolean.valueOf(value));
    }
}

// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
package vrml.external.field;

public class EventInSFString extends EventIn {
    public void setValue(String value) {
	set(value);
    }
}

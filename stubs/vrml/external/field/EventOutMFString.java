// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
package vrml.external.field;

public class EventOutMFString extends EventOut {
    public String[] getValue() {
	return (String[])get();
    }
}

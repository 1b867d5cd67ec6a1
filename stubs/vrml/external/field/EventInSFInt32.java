// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
package vrml.external.field;

public class EventInSFInt32 extends EventIn {
    public void setValue(int value) {
	set(Integer.valueOf(value));
    }
}

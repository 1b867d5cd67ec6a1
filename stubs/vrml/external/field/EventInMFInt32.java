// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
package vrml.external.field;

public class EventInMFInt32 extends EventIn {
    public void setValue(int[] value) {
	set(value);
    }
}

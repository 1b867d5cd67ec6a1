// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
package vrml.external.field;

public class EventInSFVec3f extends EventIn {
    public void setValue(float[] value) {
	set(value);
    }
}

// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
package vrml.external.field;

public class EventOutSFVec2f extends EventOut {
    public float[] getValue() {
	return (float[])get();
    }
}

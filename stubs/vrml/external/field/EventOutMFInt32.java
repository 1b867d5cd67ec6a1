// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
package vrml.external.field;

public class EventOutMFInt32 extends EventOut {
    public int[] getValue() {
	return (int[])get();
    }
}

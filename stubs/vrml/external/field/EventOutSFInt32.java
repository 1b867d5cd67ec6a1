// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
package vrml.external.field;

public class EventOutSFInt32 extends EventOut {
    public int getValue() {
	return ((Integer)get()).intValue();
    }
}

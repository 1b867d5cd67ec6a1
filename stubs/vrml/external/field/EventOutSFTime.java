// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
package vrml.external.field;

public class EventOutSFTime extends EventOut {
    public double getValue() {
	return ((Double)get()).doubleValue();
    }
}

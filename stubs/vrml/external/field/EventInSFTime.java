// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
package vrml.external.field;

public class EventInSFTime extends EventIn {
    public void setValue(double value) {
	set(Double.valueOf(value));
    }
}

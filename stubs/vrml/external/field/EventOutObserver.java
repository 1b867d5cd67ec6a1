// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
package vrml.external.field;

public interface EventOutObserver {
    public void callback(EventOut value, double timeStamp, Object userData);
}

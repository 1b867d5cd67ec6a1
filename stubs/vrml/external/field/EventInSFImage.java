// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
package vrml.external.field;

public class EventInSFImage extends EventIn {
    public void setValue(int width, int height, int components, byte[] pixels) {
	set(new Object[] { Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(components), pixels });
    }
}

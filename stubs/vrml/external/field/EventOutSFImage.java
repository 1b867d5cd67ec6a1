// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
package vrml.external.field;

// the value is held as { width, height, components, pixels }
public class EventOutSFImage extends EventOut {
    public int getWidth() {
	return ((Integer)((Object[])get())[0]).intValue();
    }

    public int getHeight() {
	return ((Integer)((Object[])get())[1]).intValue();
    }

    public int getNumComponents() {
	return ((Integer)((Object[])get())[2]).intValue();
    }

    public byte[] getPixels() {
	return (byte[])((Object[])get())[3];
    }
}

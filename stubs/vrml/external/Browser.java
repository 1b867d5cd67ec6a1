// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
// It renders nothing: it holds the scene that the applet builds, reads VRML97 text and
// lets its host play the user's part in the 3D view (move, turn, send an eventOut).
package vrml.external;

import java.applet.Applet;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Hashtable;

import vrml.external.exception.InvalidNodeException;
import vrml.external.exception.InvalidVrmlException;
import vrml.external.field.EventInMFNode;

public class Browser {

    private static Hashtable browsers = new Hashtable();

    // what it knows of the built-in nodes: what the applet uses
    private static final String GROUP =
	" [ eventIn MFNode addChildren eventIn MFNode removeChildren exposedField MFNode children [] ] {}\n";
    /**
     * Only these nodes, with only the fields listed, are predeclared here; a VRML97 browser knows
     * every standard node and all its fields, such as Transform's translation.
     */
    private static final String BUILT_IN =
	"PROTO Group"+GROUP+"PROTO Transform"+GROUP+"PROTO Anchor"+GROUP+"PROTO Billboard"+GROUP+
	"PROTO Collision"+GROUP+
	"PROTO ProximitySensor [ eventOut SFVec3f position_changed eventOut SFRotation orientation_changed ] {}\n"+
	"PROTO Viewpoint [ eventIn SFBool set_bind ] {}\n"+
	"PROTO Fog [ eventIn SFBool set_bind ] {}\n"+
	"PROTO Background [ eventIn SFBool set_bind ] {}\n"+
	"PROTO NavigationInfo [ eventIn SFBool set_bind exposedField MFFloat avatarSize [ 0.25 1.6 0.75 ] ] {}\n";

    Hashtable protos = new Hashtable();
    Hashtable defs = new Hashtable();
    private Node root;

    public static Browser getBrowser(Applet applet) {
	synchronized (browsers) {
	    Browser b = (Browser)browsers.get(applet);
	    if (b==null) {
		b = new Browser();
		browsers.put(applet, b);
	    }
	    return b;
	}
    }

    public Node getNode(String name) {
	Node n = (Node)defs.get(name);
	if (n==null) throw new InvalidNodeException(name);
	return n;
    }

    public Node[] createVrmlFromString(String vrml) {
	try {
	    return new Parser(this, vrml, false).nodes();
	} catch (RuntimeException ex) {
	    throw new InvalidVrmlException(ex.toString());
	}
    }

    // loads on a thread of its own, then sends the file's top nodes to the node's eventIn
    public void createVrmlFromURL(final String[] url, final Node node, final String event) {
	new Thread("VRML loader") {
	    public void run() {
		for (int i=0; i<url.length; i++) {
		    try {
			StringBuffer sb = new StringBuffer();
			InputStream in = new URL(url[i]).openStream();
			Reader r = new InputStreamReader(in, "UTF-8");
			char[] buf = new char[4096];
			for (int n = r.read(buf); n>=0; n = r.read(buf)) sb.append(buf, 0, n);
			r.close();
			((EventInMFNode)node.getEventIn(event)).setValue(createVrmlFromString(sb.toString()));
			return;
		    } catch (Exception ex) {
			System.err.println("VRML: can't load "+url[i]+" : "+ex);
		    }
		}
	    }
	}.start();
    }

    // the host's hands in the 3D view: the viewer moves or turns
    public void move(float[] position) {
	root.sense("position_changed", position);
    }

    public void turn(float[] rotation) {
	root.sense("orientation_changed", rotation);
    }

    // a DEF'd node's eventOut is sent, its value given as VRML text
    public void send(String def, String event, String value) {
	Node n = getNode(def);
	n.setValue(event, new Parser(this, value, false).value(n.getEventOut(event).getType()));
    }

    private Browser() {
	new Parser(this, BUILT_IN, true).nodes();
	root = createVrmlFromString("DEF ROOT Group {}")[0];
    }
}

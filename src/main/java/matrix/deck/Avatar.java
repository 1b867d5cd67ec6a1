/*
 * Shows one remote user in a VRML scene through the browser's external interface. The constructor
 * builds a wrapper node with a name label, adds it to the root, keeps its translation and rotation
 * inputs, and then loads the user's model from URLs into it. When those children arrive, callback
 * checks whether the model exposes a gestures output, and only then stores it for gesture
 * triggering. handleMessage then applies position, rotation or gesture updates that carry this
 * avatar's name as their tag.
 */
package matrix.deck;

import matrix.vrml.Field;
import matrix.vrml.SFRotation;
import matrix.vrml.SFString;
import matrix.vrml.SFVec3f;

import vrml.external.Browser;
import vrml.external.Node;
import vrml.external.exception.InvalidEventOutException;
import vrml.external.field.EventInMFNode;
import vrml.external.field.EventInSFBool;
import vrml.external.field.EventInSFRotation;
import vrml.external.field.EventInSFVec3f;
import vrml.external.field.EventOut;
import vrml.external.field.EventOutMFNode;
import vrml.external.field.EventOutObserver;

public class Avatar implements RealTimeConsumer, EventOutObserver  {

    private String       name;
    private Node         anchor;
    private Node         avatar = null;
    private Node         root;
    /**
     * Passed as user data when observing children_changed. It is never changed from 0, and
     * callback does not read it.
     */
    private int          counter = 0;
    private EventInSFVec3f    pos;
    private EventInSFRotation rot;
    private EventOut     ch;
    private Network      postOffice;

    public String getName() { return name; }

    public void handleMessage(String tag, Field data) throws ConsumerException {
	// Each avatar accepts only messages tagged with its own name.
	if (!tag.equals(name)) throw new ConsumerException(name+" is not equal to "+tag);
	try {
	    switch (data.getType()) {
	    case Field.SFVEC3F:
		pos.setValue(((SFVec3f)data).getValue());
		break;
	    case Field.SFROTATION:
		rot.setValue(((SFRotation)data).getValue());
		break;
	    case Field.SFSTRING:
		// Gesture strings are dropped unless callback has found a model with gestures. The string
		// names a boolean eventIn on the model, which is set to true.
		if (avatar!=null) {
		    try {
			EventInSFBool bool = (EventInSFBool)avatar.getEventIn(((SFString)data).getValue());
			bool.setValue(true);
		    } catch (Exception ex) {
			System.err.println(name+" err setting "+((SFString)data).getValue()+"\n\t"+ex);
		    }
		}
		break;
	    default:
		throw new ConsumerException("Wrong field type for "+name);
	    }
	} catch (IllegalArgumentException ex) {
	    System.err.println("Error moving "+name+" "+ex);
	}
	// When Beta.netscape is set, a garbage collection is requested after each message.
	if (Beta.netscape) System.gc();
    }

    // RealTimeConsumer
    public void update() {} // do nothing

    // EventOutObserver
    public void callback(EventOut value, double timeStamp, Object userData) {
	try {
	    if (value == null) {
		System.err.println("Got null value from "+name);
		return;
	    }
	    if (!(value instanceof EventOut)) {
		System.err.println("value of class "+value.getClass().getName()+" from "+name); 
		return;
	    }
	    switch (value.getType()) {
	    // This case casts the value to EventOutMFNode. Any other type is printed and ignored.
	    case 11:
		Node[] nodes = ((EventOutMFNode)value).getValue();
		if (nodes==null) {
		    System.out.println(name+" nodes not loaded !");
		} else {
		    try {
			// Only the first loaded node is checked. An empty array throws past the inner catch
			// and ends in the outer one.
			EventOut event = nodes[0].getEventOut("gestures");
			if (event==null) throw new InvalidEventOutException();
			if (event.getType()!=15) throw new InvalidEventOutException();

			// avatar is set only when gestures exists and has the required type. Otherwise it is
			// reset to null, so gestures are ignored.
			avatar = nodes[0];
			System.out.println(name+" is BOMU avatar");
		    } catch (InvalidEventOutException ex) {
			avatar = null;
			System.out.println(name+" is pure VRML");
		    }
		}
		break;
	    default:
		System.err.println("HUH wrong value type for "+name+" "+value.getType());
		break;
	    }
	} catch (Exception ex) {
	    System.err.println("Error setting up "+name+"\n\t"+ex);
	    return;
	}
	if (Beta.netscape) System.gc();
    }

    /**
     * Escapes quotes and backslashes so the name stays inside a VRML string literal, for example
     * a"b becomes a\"b.
     */
    private static String quoteVrml(String s) {
	StringBuffer sb = new StringBuffer(s.length());
	for (int i=0; i<s.length(); i++) {
	    char c = s.charAt(i);
	    if (c=='"' || c=='\\') sb.append('\\');
	    sb.append(c);
	}
	return sb.toString();
    }

    public void delete() throws RuntimeException {
	// The node is removed only while the network is connected.
	if (postOffice.isConnected()) {
	    Node[] nodes = new Node[1];
	    nodes[0] = anchor;
	    EventInMFNode children = (EventInMFNode)root.getEventIn("removeChildren");
	    children.setValue(nodes);
	}
    }

    public Avatar(String n, String[] url, Browser browser, Node r, Network pb) throws RuntimeException {

	name = n;
	root = r;
	postOffice = pb;

	// The label shows the name without its first character, so the name must not be empty or
	// substring throws.
	String header = "PROTO Avatar ["+
	    "eventIn SFVec3f translation "+
	    "eventIn SFRotation rotation "+
	    "exposedField MFNode children [] ]"+
	    "{ "+
	    "Transform { "+
	    "translation IS translation "+
	    "rotation IS rotation "+
	    "children [ "+
	    "Transform { "+
	    "rotation 0 1 0 3.141592 "+
	    "children IS children "+
	    "}, "+
	    "Transform { "+
	    "children [ "+
	    "Transform { "+
	    "translation 0 3 0 "+
	    "children [ "+
	    "Billboard { "+
	    "children [ "+
	    "Shape { geometry Text { string [\""+ quoteVrml(name.substring(1))+"\"] maxExtent 4"+
	    "fontStyle FontStyle { family [\"SANS\"] justify \"MIDDLE\" } }"+
	    "}"+
	    "]}"+
	    "]}"+
	    "]}"+
	    "]}"+
	    "}"+
	    "Avatar {} ";

	Node[] nodes = browser.createVrmlFromString(header);
	EventInMFNode children = (EventInMFNode)root.getEventIn("addChildren");
	children.setValue(nodes);

	// The first created node is the Avatar instance, and its translation and rotation inputs are
	// what handleMessage drives.
	anchor = nodes[0];
	pos = (EventInSFVec3f)anchor.getEventIn("translation");
	rot = (EventInSFRotation)anchor.getEventIn("rotation");
	ch  = anchor.getEventOut("children_changed");
	ch.advise(this, new Integer(counter));

	// Loading is asynchronous. When the model replaces the children, children_changed fires
	// callback.
	browser.createVrmlFromURL(url, anchor, "set_children");
    }
}

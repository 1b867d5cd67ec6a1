// Stand-in for the VRML browser plug-in's External Authoring Interface (see README):
// a node of the scene with its fields and the observers of its eventOuts.
// Nothing is drawn: each eventIn set on a DEF'd node or a PROTO instance is printed.
package vrml.external;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import vrml.external.exception.InvalidEventInException;
import vrml.external.exception.InvalidEventOutException;
import vrml.external.field.EventIn;
import vrml.external.field.EventOut;
import vrml.external.field.EventOutObserver;

public class Node {

    // the EAI's field type codes
    static final String[] TYPES = { "", "SFBool", "SFImage", "SFTime", "SFColor", "MFColor",
	"SFFloat", "MFFloat", "SFInt32", "MFInt32", "SFNode", "MFNode", "SFRotation",
	"MFRotation", "SFString", "MFString", "SFVec2f", "MFVec2f", "SFVec3f", "MFVec3f" };

    // one declared field: field, eventIn, eventOut or exposedField
    private static class Decl {
	String name, kind;
	int type;
	Object value;
	Vector observers = new Vector();
    }

    private String type;
    private Hashtable fields = new Hashtable();
    String def = null;
    boolean shown = false;

    public String getType() {
	return type;
    }

    public EventIn getEventIn(String name) {
	Decl d = decl(name);
	try {
	    if (d.kind.equals("eventIn") || d.kind.equals("exposedField")) {
		EventIn in = (EventIn)Class.forName("vrml.external.field.EventIn"+TYPES[d.type]).newInstance();
		return in.bind(this, d.name, d.type);
	    }
	} catch (Exception ex) {}
	throw new InvalidEventInException(type+"."+name);
    }

    public EventOut getEventOut(String name) {
	Decl d = decl(name);
	try {
	    if (d.kind.equals("eventOut") || d.kind.equals("exposedField")) {
		EventOut out = (EventOut)Class.forName("vrml.external.field.EventOut"+TYPES[d.type]).newInstance();
		return out.bind(this, d.name, d.type);
	    }
	} catch (Exception ex) {}
	throw new InvalidEventOutException(type+"."+name);
    }

    // the field that an event stands for: x, or set_x and x_changed of an exposedField
    private Decl decl(String name) {
	Decl d = (Decl)fields.get(name);
	if (d==null && name.startsWith("set_")) d = exposed(name.substring(4));
	if (d==null && name.endsWith("_changed")) d = exposed(name.substring(0, name.length()-8));
	return d;
    }

    private Decl exposed(String name) {
	Decl d = (Decl)fields.get(name);
	return (d!=null && d.kind.equals("exposedField")) ? d : null;
    }

    int typeOf(String name) {
	Decl d = decl(name);
	return (d==null) ? -1 : d.type;
    }

    void declare(String name, String kind, int t, Object value) {
	Decl d = new Decl();
	d.name = name;
	d.kind = kind;
	d.type = t;
	d.value = value;
	fields.put(name, d);
    }

    // a value read from the file: no events
    void init(String name, Object value) {
	decl(name).value = value;
    }

    public Object getValue(String name) {
	return decl(name).value;
    }

    public void advise(String name, EventOut out, EventOutObserver observer, Object userData) {
	decl(name).observers.addElement(new Object[] { out, observer, userData });
    }

    // an eventIn set by the applet
    public void setEventIn(String name, Object value) {
	if (shown) System.out.println("VRML: "+this+"."+name+" = "+text(value));
	setValue(name, value);
    }

    // stores a value; an eventOut or exposedField then calls its observers
    public void setValue(String name, Object value) {
	if (name.equals("addChildren") || name.equals("removeChildren")) {
	    synchronized (this) {
		Vector v = new Vector();
		Node[] old = (Node[])getValue("children");
		Node[] nodes = (Node[])value;
		for (int i=0; i<old.length; i++) v.addElement(old[i]);
		for (int i=0; i<nodes.length; i++) {
		    v.removeElement(nodes[i]);
		    if (name.equals("addChildren")) v.addElement(nodes[i]);
		}
		value = new Node[v.size()];
		v.copyInto((Node[])value);
		name = "children";
	    }
	}
	Decl d = decl(name);
	d.value = value;
	if (d.kind.equals("eventIn")) return;
	double time = System.currentTimeMillis()/1000.0;
	Vector observers = (Vector)d.observers.clone();
	for (Enumeration e = observers.elements(); e.hasMoreElements();) {
	    Object[] o = (Object[])e.nextElement();
	    ((EventOutObserver)o[1]).callback((EventOut)o[0], time, o[2]);
	}
    }

    // the host's moves reach every ProximitySensor in the scene below this node
    void sense(String event, Object value) {
	if (type.equals("ProximitySensor")) setValue(event, value);
	for (Enumeration e = fields.elements(); e.hasMoreElements();) {
	    Object v = ((Decl)e.nextElement()).value;
	    if (v instanceof Node) ((Node)v).sense(event, value);
	    if (v instanceof Node[]) {
		Node[] nodes = (Node[])v;
		for (int i=0; i<nodes.length; i++) nodes[i].sense(event, value);
	    }
	}
    }

    static String text(Object v) {
	if (v==null || !v.getClass().isArray()) return String.valueOf(v);
	StringBuffer sb = new StringBuffer("[");
	for (int i=0; i<Array.getLength(v); i++) sb.append((i>0 ? " " : "")+text(Array.get(v, i)));
	return sb.append("]").toString();
    }

    public String toString() {
	return (def!=null) ? def : type;
    }

    // a node of a type: an instance of a PROTO (its interface's defaults), or of a type not known
    Node(String t, Node proto) {
	type = t;
	if (proto==null) return;
	shown = proto.shown;
	for (Enumeration e = proto.fields.elements(); e.hasMoreElements();) {
	    Decl d = (Decl)e.nextElement();
	    declare(d.name, d.kind, d.type, d.value);
	}
    }
}

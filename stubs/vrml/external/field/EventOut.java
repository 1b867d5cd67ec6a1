// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
package vrml.external.field;

import vrml.external.Node;

// An eventOut of a node: the typed subclasses read its value.
public abstract class EventOut {
    private Node node;
    private String name;
    private int type;

    public int getType() {
	return type;
    }

    protected Object get() {
	return node.getValue(name);
    }

    public void advise(EventOutObserver observer, Object userData) {
	node.advise(name, this, observer, userData);
    }

    // called by Node when it hands the eventOut out
    public EventOut bind(Node n, String field, int t) {
	node = n;
	name = field;
	type = t;
	return this;
    }
}

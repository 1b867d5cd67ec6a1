// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
package vrml.external.field;

import vrml.external.Node;

// An eventIn of a node: the typed subclasses set its value.
public abstract class EventIn {
    private Node node;
    private String name;
    private int type;

    public int getType() {
	return type;
    }

    protected void set(Object value) {
	node.setEventIn(name, value);
    }

    // called by Node when it hands the eventIn out
    public EventIn bind(Node n, String field, int t) {
	node = n;
	name = field;
	type = t;
	return this;
    }
}

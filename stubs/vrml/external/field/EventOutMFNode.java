// Stand-in for the VRML browser plug-in's External Authoring Interface (see README).
package vrml.external.field;

import vrml.external.Node;

public class EventOutMFNode extends EventOut {
    public Node[] getValue() {
	return (Node[])get();
    }
}

package matrix.deck;

import java.io.IOException;

import matrix.vrml.Field;

import vrml.external.Node;
import vrml.external.field.EventIn;
import vrml.external.field.EventOut;
import vrml.external.field.EventOutObserver;
import vrml.external.field.EventOutSFString;

// Shares one event of the world with everybody in the room: a Network* node
// (e.g. a NetworkSFBool PROTO) with exposedField SFString name (the tag),
// eventIn set_value and eventOut value_changed of its type.
public class Route implements RealTimeConsumer, EventOutObserver {

    private String   name;
    private EventIn  setValue;
    private Network  postOffice;
    private Field    last = null;
    private boolean  incoming = false;

    public String getName() { return name; }

    public void handleMessage(String tag, Field data) throws ConsumerException {
	if (!tag.equals(name)) throw new ConsumerException(name+" is not equal to "+tag);
	last = data;
	incoming = true;
	try {
	    Field.setEventIn(setValue, data);
	} catch (Exception ex) {
	    throw new ConsumerException("Wrong field for "+name+" "+ex);
	} finally {
	    incoming = false;
	}
    }

    // sends the last value again
    public void update() {
	if (last==null) return;
	try {
	    postOffice.sendRealTime(name, last, false);
	} catch (IOException ex) {
	    System.err.println("IO in "+name+".update\n\t"+ex);
	}
    }

    // EventOutObserver: the world's value_changed, not the one just received
    public void callback(EventOut value, double timeStamp, Object userData) {
	if (incoming) return;
	try {
	    last = Field.makeField(value);
	    postOffice.sendRealTime(name, last, false);
	} catch (Exception ex) {
	    System.err.println("Error sending "+name+"\n\t"+ex);
	}
    }

    public Route(Node node, Network pb) {
	postOffice = pb;
	name = ((EventOutSFString)node.getEventOut("name")).getValue();
	setValue = node.getEventIn("set_value");
	node.getEventOut("value_changed").advise(this, null);
    }
}

package matrix.deck;

import vrml.external.Node;
import vrml.external.field.EventOut;
import vrml.external.field.EventOutObserver;
import vrml.external.field.EventOutSFString;

// A Matrix_Gate node of the world: exposedField SFString url (a room of the
// server) and eventOut SFTime enterTime; entering it leads into that room.
public class Gate implements EventOutObserver {

    private Beta deck;
    private EventOutSFString url;

    public void callback(EventOut value, double timeStamp, Object userData) {
	deck.gateFired(url.getValue());
    }

    public Gate(Node node, Beta deckHandle) {
	deck = deckHandle;
	url = (EventOutSFString)node.getEventOut("url");
	node.getEventOut("enterTime").advise(this, null);
    }
}

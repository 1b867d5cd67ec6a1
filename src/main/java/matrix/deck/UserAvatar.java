/*
 * Shows one user as an avatar node in a VRML world and relays that user's movement over the
 * network. The constructor builds a PROTO that wraps a Switch holding a Transform with a name
 * placard and a Viewpoint. It adds the instance to the world root, loads the model into its
 * children, and observes the proxy's position and orientation and the instance's children_changed.
 * Incoming messages reach the instance's events through handleMessage, while callback stores proxy
 * moves and sets change flags that the background thread polls and sends. show and hide toggle
 * visibility and the bound viewpoint, and delete stops the thread and detaches the node.
 */
package matrix.deck;

import java.io.IOException;

import matrix.vrml.Field;
import matrix.vrml.SFRotation;
import matrix.vrml.SFString;
import matrix.vrml.SFVec3f;

import vrml.external.Browser;
import vrml.external.Node;
import vrml.external.exception.InvalidEventOutException;
import vrml.external.field.EventInMFNode;
import vrml.external.field.EventInSFBool;
import vrml.external.field.EventInSFInt32;
import vrml.external.field.EventInSFRotation;
import vrml.external.field.EventInSFVec3f;
import vrml.external.field.EventOut;
import vrml.external.field.EventOutMFNode;
import vrml.external.field.EventOutMFString;
import vrml.external.field.EventOutObserver;
import vrml.external.field.EventOutSFRotation;
import vrml.external.field.EventOutSFVec3f;

public class UserAvatar
    implements RealTimeConsumer, EventOutObserver, Runnable
{
    private Beta         deck;
    private String       name;
    private Network      postOffice;
    /**
     * While true the avatar is visible and its viewpoint bound, and callback drops every event, so
     * proxy moves are neither stored nor sent.
     */
    private boolean      show = false;
    private Node         anchor;
    private Node         proxy;
    private Node         avatar = null; //null unless the loaded avatar
                                        //exposes gestures
    private Node         root; //World root (i.e. access to addChildren)
    private EventInSFBool bind;
    private EventInSFVec3f pos;
    private EventInSFRotation rot;
    private EventInSFInt32 which; //choice field for the Switch
    /**
     * Set by the first children_changed event, so the gesture probe in callback runs only once.
     */
    private boolean      loaded = false;
    /**
     * Added to each proxy position before it is stored, which lowers the avatar by the viewer's
     * height; setOffset replaces it.
     */
    private SFVec3f      offset = new SFVec3f(0, -1.6f, 0);
    /**
     * Last position seen from the proxy, null until the first event; update resends it.
     */
    private SFVec3f      posVal;
    /**
     * Last rotation seen from the proxy, null until the first event; update resends it.
     */
    private SFRotation   rotVal;
    private EventOut     proxyPos;
    private EventOut     proxyRot;
    private EventOut     ch; //Avatar's children_changed
    /**
     * Set by callback and cleared by run or update after a send.
     */
    private boolean      posChanged = false;
    private boolean      rotChanged = false;
    /**
     * Set by delete so that later callbacks are ignored.
     */
    private boolean      dead = false;

    /**
     * run loops only while this field still refers to the running thread, so delete ends the loop
     * by clearing it.
     */
    private Thread           runner = null;

    public void show()
    {
        show = true;
        // Choice 0 of the Switch shows the geometry, and binding moves the browser to the avatar's
        // Viewpoint.
        which.setValue(0);
        bind.setValue(true);
    }

    public void hide()
    {
        show = false;
        // Choice -1 selects no Switch child, which hides the avatar and its placard.
        which.setValue(-1);
        bind.setValue(false);
    }

    public String getName()
    {
        return this.name;
    }

    public void setOffset(float height)
    {
        // For height 1.7 the offset becomes (0, -1.7, 0), so a proxy at y 1.7 places the avatar at
        // y 0; only positions received afterwards use it.
        this.offset = new SFVec3f(0, -height, 0);
    }

    // Applies an incoming message (gesture, position or rotation) to this avatar.
    public void handleMessage(String user, Field value)
        throws ConsumerException
    {
        // A message addressed to another user is rejected rather than applied.
        if (!user.equals(this.name))
            throw new ConsumerException(this.name + " matches not " + user);

        try {
            switch (value.getType())
            {
            case Field.SFSTRING: // gesture name
                if (this.avatar == null)
                    break; //he's not a real avatar;
                try {
                    // The string names a boolean eventIn on the loaded model, and sending TRUE
                    // fires that gesture; an unknown name or wrong event type is caught and only
                    // logged.
                    EventInSFBool behave = (EventInSFBool)
                        this.avatar.getEventIn(((SFString)value).getValue());
                    behave.setValue(true);
                }
                catch (Exception e) {
                    System.err.println(this.name + " err setting "
                                  + ((SFString)value).getValue() + "\n\t" + e);
                }
                break;
            case Field.SFVEC3F:
                // Remote position and rotation go straight into the PROTO's events without
                // touching posVal or rotVal, so run does not echo them back.
                this.pos.setValue( ((SFVec3f)value).getValue() );
                break;
            case Field.SFROTATION:
                this.rot.setValue( ((SFRotation)value).getValue() );
                break;
            default:
                throw new ConsumerException("Wrong field type for "
                                            + this.name);
            }
        }
        catch (IllegalArgumentException e) {
            // A mismatched cast or value is logged and the message is dropped.
            System.err.println("Wrong type in " + this.name + "\n\t" + e);
        }
        if (Beta.netscape) System.gc();
    }

    // Sends the last known position and rotation.
    public void update()
    {
        try {
            // Null values are skipped, so nothing is sent before the proxy first reports a
            // position or rotation.
            if (this.posVal != null) {
                postOffice.sendRealTime(this.name, this.posVal, false);
                // Clearing the flag keeps run from sending the same value again.
                this.posChanged = false;
            }
            if (this.rotVal != null) {
                postOffice.sendRealTime(this.name, this.rotVal, false);
                this.rotChanged = false;
            }
        } catch (IOException e) {
            System.err.println("IO in " + this.name + ".update\n\t" + e);
        }
    }

    // Sends position and rotation changes every 100 ms until deleted.
    public void run()
    {
        // Clearing runner in delete ends this loop after at most one more sleep.
        while (Thread.currentThread() == runner) {
            try {
                if (this.posChanged) {
                    postOffice.sendRealTime(this.name, this.posVal, false);
                    this.posChanged = false;
                }
                if (this.rotChanged) {
                    postOffice.sendRealTime(this.name, this.rotVal, false);
                    this.rotChanged = false;
                }
                // At most one position and one rotation go out per 100 ms, each the latest value,
                // so intermediate values are overwritten.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            } catch (IOException e) {
                System.err.println("IOEx in " + this.name + ".run\n\t" + e);
            }
        }
    }

    // Called when VRML user updates his position.
    public void callback(EventOut what, double when, Object how)
    {
        // ignore feedback second time through.
        if (this.show || this.dead)
            return;

        try {
            if  (what == null)  {
                System.err.println("Got null value from " + this.name);
                return;
            }
            if (!(what instanceof EventOut)) {
                System.err.println("value of class "
                                   + what.getClass().getName()
                                   + " from " + this.name);
                return;
            }

            // The event type tells position_changed and orientation_changed apart.
            switch (what.getType())
            {
            case 18: // SFVec3f
                // With the default offset, a proxy at (2, 1.6, 5) is stored as (2, 0, 5) and also
                // written to the avatar so that it follows locally.
                this.posVal = this.offset.plus(
                                  new SFVec3f(((EventOutSFVec3f) what).getValue()));
                this.posChanged = true;
                this.pos.setValue(this.posVal.getValue());
                break;
            case 12: // SFRotation
                this.rotVal = new SFRotation(
                                  ((EventOutSFRotation) what).getValue());
                this.rotChanged = true;
                this.rot.setValue(this.rotVal.getValue());
                break;
            case 11: // MFNode: only children
                // Only the first children_changed event probes the model for a gestures eventOut.
                if (this.loaded) //only worry if child not yet loaded
                    return;
                this.loaded = true;

                EventOut    gesture; //only if BOMU or other avatar behavior.
                // ch[0] is the root of the loaded model; an empty array throws, and the outer
                // handler logs it with loaded already set.
                Node[] ch = ((EventOutMFNode)what).getValue();
                try {
                    // A model whose gestures eventOut is an MFString can take gestures:
                    // deck.addBehavs gets its names, and the node is kept so that handleMessage
                    // can fire them.
                    gesture = ch[0].getEventOut("gestures");
                    if (gesture == null)
                        throw new InvalidEventOutException();
                    if( gesture.getType() == 15) { // MFString
                        deck.addBehavs( ((EventOutMFString)gesture).getValue() );
                        this.avatar = ch[0];
                        System.out.println(this.name + " is BOMU avatar");
                    } else
                        throw new InvalidEventOutException();
                }
                catch (InvalidEventOutException e) {
                    // Any other model leaves avatar null, so handleMessage ignores gesture
                    // strings.
                    this.avatar = null;
                    System.err.println(this.name + " is pure VRML");
                }
                break;
            default:
                System.err.println("HUH wrong value type for "
                                   + this.name);
            }
        }
        catch (Exception e) {
            System.err.println("Error converting msg from "  + this.name
                               + "\n\t" + e);
        }
    }

    // Handling BOMU gestures triggered on the VRML client.
    public void trigger(String gesture)
    {
        try {
            // Gestures are sent with the flag true, whereas positions and rotations are sent with
            // false.
            postOffice.sendRealTime(this.name, new SFString(gesture), true);
        }
        catch (IOException e) {
            System.err.println(this.name + " error posting "  + gesture
                               + "\n\t" + e);
        }
    }

    public void delete()
        throws RuntimeException
    {
        // Clearing runner ends run's loop, and dead makes callback drop further events.
        runner = null;
        this.dead = true;
        // The node is removed from the world root only while the network reports a connection.
        if (postOffice.isConnected()) {
            Node[] myAnchor = new Node[1];

            myAnchor[0] = anchor;
            ((EventInMFNode) this.root.getEventIn("removeChildren"))
                .setValue(myAnchor);
        }
    }

    public UserAvatar(String _name,
                      String avatarUrl,
                      Network _postOffice,
                      Browser controller,
                      Node _root,
                      Node _proxy,
                      Beta deckHandle)
        throws RuntimeException
    {
        deck = deckHandle;
        this.name = _name;
        this.postOffice = _postOffice;
        this.proxy = _proxy;
        this.root = _root;
        // Escape the label so the name cannot break out of the VRML string.
        String label = this.name.substring(1)
            .replace("\\", "\\\\").replace("\"", "\\\"");
        // The constructor looks up the events position, rotation, bind and which and the children
        // field by name, so renaming any of them here breaks the casts below; the trailing Avatar
        // {} creates the instance.
        String anchorPart = "PROTO Avatar ["
            + "eventIn SFVec3f position "
            + "eventIn SFRotation rotation "
            + "exposedField MFNode children []"
            + "eventIn SFBool bind "
            + "eventIn SFInt32 which ] "
            + "{ Switch { whichChoice IS which "
            + "choice ["
            + "Collision { collide FALSE children ["
            + "Transform { "
            + "translation IS position "
            + "rotation IS rotation "
            + "children [ "
            + "Transform { "
            + "rotation 0 1 0 3.141592 "
            + "children IS children "
            + "}, "
            + "Transform { " //the placard
            + "children [ "
            + "Transform { "
            + "translation 0 3 0 "
            + "children [ "
            + "Billboard { "
            + "children [ "
            + "Shape { geometry Text { string [\"" + label + "\"] maxExtent 4"
            + "fontStyle FontStyle { family [\"SANS\"] justify \"MIDDLE\" } }"
            + "}" //Shape
            + "]}]" //Billboard, Transform
            + "}]},"
            + "Viewpoint { set_bind IS bind "
            + "jump TRUE "
            + "position 0 3 5 "
                   +"} "

            + "] }"
            + "] }"
            + " ] "
            + "} }"
            + "Avatar {} ";
        String[]    uri = { avatarUrl };
        Node[] myAnchor = controller.createVrmlFromString(anchorPart);

        // Add the avatar to the world root.
        ((EventInMFNode) this.root.getEventIn("addChildren"))
            .setValue(myAnchor);
        // Only the first returned node, the Avatar instance, is kept as the anchor.
        this.anchor = myAnchor[0];

        // Create the fields to be exposed.
        this.pos = (EventInSFVec3f) this.anchor.getEventIn("position");
        this.rot = (EventInSFRotation) this.anchor.getEventIn("rotation");
        this.which = (EventInSFInt32) this.anchor.getEventIn("which");
        this.bind = (EventInSFBool) this.anchor.getEventIn("bind");
        this.ch = this.anchor.getEventOut("children_changed");
        // Observing children_changed lets callback learn when the model from avatarUrl has
        // arrived.
        this.ch.advise(this, null);
        // The model loads into the instance's children, and callback learns of it through
        // children_changed.
        controller.createVrmlFromURL(uri, this.anchor, "set_children");
        // Hidden until shown.
        this.which.setValue(-1);

        // Create the observers on the VRML user's position and orientation
        // changes.
        this.proxyPos = this.proxy.getEventOut("position_changed");
        this.proxyRot = this.proxy.getEventOut("orientation_changed");
        // Both observers share callback, which tells them apart by event type.
        this.proxyPos.advise(this, new Integer(0));
        this.proxyRot.advise(this, new Integer(0));

        // Thread sending position and rotation changes.
        this.runner = new Thread(this, this.name);
        // The thread sends nothing until callback sets a change flag.
        this.runner.start();
    }
}

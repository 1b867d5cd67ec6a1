/*
 * handle appends a message to a queue and wakes the thread started by the constructor. That thread
 * takes messages in arrival order and passes each to the consumer whose getName equals the
 * message's tag. Consumers are kept in a Hashtable under that name, so adding a second consumer
 * with the same name replaces the first.
 */
package matrix.deck;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import matrix.RealTimeMessage;

// Delivers incoming real-time messages to the consumer registered under
// their tag, on a thread of its own so that the network reader never waits.
public class RealTimeHandler implements Runnable {

    private Hashtable consumers;
    private Vector queue;
    private Thread runner;

    public void addConsumer(RealTimeConsumer c) {
	consumers.put(c.getName(), c);
    }

    public RealTimeConsumer getConsumer(String tag) {
	return (RealTimeConsumer)consumers.get(tag);
    }

    public void removeConsumer(String tag) {
	consumers.remove(tag);
    }

    public Enumeration getConsumers() {
	return consumers.elements();
    }

    public void clear() {
	consumers.clear();
    }

    // every consumer sends its current state
    public void update() {
	for (Enumeration e = consumers.elements(); e.hasMoreElements();) {
	    ((RealTimeConsumer)e.nextElement()).update();
	}
    }

    public void handle(RealTimeMessage m) {
	synchronized (queue) {
	    queue.addElement(m);
	    queue.notify();
	}
    }

    public void run() {
	// The loop ends once close sets runner to null; messages still queued at that point are never
	// delivered.
	while (Thread.currentThread()==runner) {
	    RealTimeMessage m = null;
	    synchronized (queue) {
		if (queue.isEmpty()) {
		    try {
			// handle or close wakes the thread here, and the loop then checks runner and the queue
			// again.
			queue.wait();
		    } catch (InterruptedException ex) {}
		} else {
		    m = (RealTimeMessage)queue.firstElement();
		    queue.removeElementAt(0);
		}
	    }
	    if (m==null) continue;
	    RealTimeConsumer c = getConsumer(m.tag);
	    // A message whose tag has no consumer is reported and dropped.
	    if (c==null) {
		System.err.println("no consumer for "+m);
		continue;
	    }
	    try {
		c.handleMessage(m.tag, m.data);
	    } catch (ConsumerException ex) {
		System.err.println("error in consumer "+m.tag+"\n\t"+ex);
	    }
	}
    }

    public void close() {
	runner = null;
	synchronized (queue) {
	    queue.notify();
	}
    }

    public RealTimeHandler() {
	consumers = new Hashtable();
	queue = new Vector(10,10);
	runner = new Thread(this,"realtime");
	runner.start();
    }
}

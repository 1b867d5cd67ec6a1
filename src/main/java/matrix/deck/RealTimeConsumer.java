package matrix.deck;

import matrix.vrml.Field;

public interface RealTimeConsumer
{
    // the tag of the real-time messages this consumer takes
    public abstract String getName();

    public abstract void handleMessage(String tag, Field data) throws ConsumerException;

    // sends the consumer's current state
    public abstract void update();
}

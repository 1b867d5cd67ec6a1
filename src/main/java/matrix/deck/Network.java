/*
 * Reports whether a connection is up and sends a Field under a tag, with an echo flag.
 */
package matrix.deck;

import java.io.IOException;

import matrix.vrml.Field;

public interface Network
{
    public abstract boolean isConnected();

    public abstract void sendRealTime(String tag, Field data, boolean echo) throws IOException;
}

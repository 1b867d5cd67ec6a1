/*
 * Callbacks for server events: logout, chat messages, room changes, objects added or removed,
 * errors and the list of users.
 */
package matrix.deck;

public interface NetworkListener
{
    public abstract void handleLOGOUT();

    public abstract void handleMSG(String sender, String message);

    public abstract void handleROOM(String roomName, String roomUrl);

    public abstract void handleOBJADD(String name, String url);

    public abstract void handleOBJDEL(String name);

    public abstract void handleERROR(String from, String reason);

    public abstract void handleWHOIS(String[] users);
}

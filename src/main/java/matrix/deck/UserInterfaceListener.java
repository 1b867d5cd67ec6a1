/*
 * Receives user actions from an interface: login with name, password and avatar, chat on a
 * channel, gestures, ghost mode and disconnect.
 */
package matrix.deck;

public interface UserInterfaceListener
{
    public abstract void handleConnect(String userName, String password, String avatar);

    public abstract void handleChat(String text, String channel);

    public abstract void handleGesture(String gesture);

    public abstract void handleGhost(boolean state);

    public abstract void handleDisconnect();
}

package matrix.deck;

public interface UserInterfaceListener
{
    public abstract void handleConnect(String town, String avatar, String otherStuff);

    public abstract void handleChat(String user, String text);

    public abstract void handleGesture(String gesture);

    public abstract void handleGhost(boolean state);

    public abstract void handleDisconnect();
}

package matrix.deck;

public interface UserInterface
{
    public abstract void showLoginView();

    public abstract void showRunView();

    public abstract void setAvatars(String[] avatars, String[] avatarURLs);
    public abstract void setGestures(String[] gestures);

    public abstract void setUsers(String[] realPlayers);

    public abstract void setStatus(String newStatus);

    public abstract void setGhostMode(boolean state);

    public abstract void display(String type, String text);

    /**
     * Register to receive notification of events.
     * @param listener Listener to receive events.
     */
    public abstract void addUserInterfaceListener(UserInterfaceListener listener);

    /**
     * Remove a listener.
     * @param listener Listener to remove.
     */
    public abstract void removeUserInterfaceListener(UserInterfaceListener listener);
}

/*
 * A card panel that switches between a login form and a RunPanel, and passes the Connect button,
 * Enter in the chat input, the Ghost and Disconnect buttons and gesture picks on to every
 * registered UserInterfaceListener. Other code fills it through the setters: avatars, gestures,
 * users, status text and chat lines. The constructor builds both cards, makes this object the
 * listener of their controls and registers the listener it is given. Listeners are called in turn
 * over a copy of the list, so a handler may add or remove listeners while it runs.
 */
package matrix.deck;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

// Beta's AWT user interface: the login view and the run view (RunPanel).
public class Frontend extends Panel implements UserInterface, ActionListener, ItemListener
{
    /**
     * Holds two cards, named "login" and "run" by the constructor's add calls; the show methods
     * switch between them by those names.
     */
    private CardLayout cards;
    /**
     * Holds UserInterfaceListener objects; addUserInterfaceListener skips one that is already in
     * the list, so none is called twice for one event.
     */
    private Vector     listeners;

    // login view
    TextField  userName;
    TextField  password;
    Choice     avatars;
    /**
     * Indexed by the avatar Choice's selected index in actionPerformed, so entry i belongs to the
     * i-th name given to setAvatars; it stays null until setAvatars runs.
     */
    private String[]   avatarUrls;
    Label      status;
    Button     connect;

    // run view
    RunPanel   run;
    /**
     * Toggled by the Ghost button; handleGhost receives the value after the toggle.
     */
    private boolean    ghost = false;

    public void showLoginView()
    {
        cards.show(this, "login");
    }

    public void showRunView()
    {
        cards.show(this, "run");
    }

    public void setAvatars(String[] names, String[] urls)
    {
        // Clearing first makes each call replace the list instead of adding to it.
        avatars.removeAll();
        for (int i = 0; i < names.length; i++)
            avatars.add(names[i]);
        avatarUrls = urls;
    }

    public void setGestures(String[] gestures)
    {
        run.Gesture.removeAll();
        // Index 0 is this title, not a gesture: itemStateChanged ignores it and selects it again
        // after each pick.
        run.Gesture.add("Gestures");
        for (int i = 0; i < gestures.length; i++)
            run.Gesture.add(gestures[i]);
    }

    public void setUsers(String[] users)
    {
        run.UserList.removeAll();
        for (int i = 0; i < users.length; i++)
            run.UserList.add(users[i]);
    }

    public void setStatus(String text)
    {
        status.setText(text);
    }

    public void setGhostMode(boolean state)
    {
        ghost = state;
        run.Ghost.setLabel(state ? "Ghost ON" : "Ghost mode");
    }

    public void display(String type, String text)
    {
        run.Chatarea.append(type + " : " + text + "\n");
    }

    public void addUserInterfaceListener(UserInterfaceListener listener)
    {
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }

    public void removeUserInterfaceListener(UserInterfaceListener listener)
    {
        listeners.removeElement(listener);
    }

    // Connect, Enter in Chatinput, Ghost and Disconnect
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        // The text is read before Chatinput is cleared below, so handleChat gets what was typed.
        String text = run.Chatinput.getText();
        if (source == run.Chatinput)
            run.Chatinput.setText("");
        // Toggled once before the loop, so every listener receives the same new state.
        if (source == run.Ghost)
            setGhostMode(!ghost);
        // Returns -1 when the Choice is empty; handleConnect then gets a null avatar URL.
        int i = avatars.getSelectedIndex();
        // The loop runs over a clone, so a handler that adds or removes listeners does not disturb
        // it.
        for (Enumeration l = ((Vector)listeners.clone()).elements(); l.hasMoreElements();) {
            UserInterfaceListener listener = (UserInterfaceListener)l.nextElement();
            if (source == connect)
                listener.handleConnect(userName.getText(), password.getText(),
                                       (i < 0) ? null : avatarUrls[i]);
            else if (source == run.Chatinput)
                listener.handleChat(text, run.UserList.getSelectedItem());
            else if (source == run.Ghost)
                listener.handleGhost(ghost);
            else if (source == run.Disconnect)
                listener.handleDisconnect();
        }
    }

    // a gesture picked: the title comes back, so that any gesture can be picked again
    public void itemStateChanged(ItemEvent e)
    {
        // Index 0 is the title and -1 means nothing is selected; neither sends a gesture.
        if (run.Gesture.getSelectedIndex() <= 0)
            return;
        for (Enumeration l = ((Vector)listeners.clone()).elements(); l.hasMoreElements();)
            ((UserInterfaceListener)l.nextElement()).handleGesture(run.Gesture.getSelectedItem());
        // Returning to the title lets the same gesture be picked again and raise a new item event.
        run.Gesture.select(0);
    }

    public Frontend(Container parent, String[] lines, UserInterfaceListener listener)
    {
        listeners = new Vector();
        setBackground(parent.getBackground());
        setForeground(parent.getForeground());
        cards = new CardLayout();
        setLayout(cards);

        Panel login = new Panel(new GridLayout(0, 1));
        login.add(new Label("User name"));
        userName = new TextField(20);
        login.add(userName);
        login.add(new Label("Password"));
        password = new TextField(20);
        password.setEchoChar('*');
        login.add(password);
        login.add(new Label("Avatar"));
        avatars = new Choice();
        login.add(avatars);
        // A null lines array adds nothing; otherwise each line becomes a label between the avatar
        // choice and the Connect button.
        for (int i = 0; lines != null && i < lines.length; i++)
            login.add(new Label(lines[i]));
        connect = new Button("Connect");
        connect.addActionListener(this);
        login.add(connect);
        status = new Label("Press CONNECT to login !");
        login.add(status);
        add(login, "login");

        run = new RunPanel(parent);
        run.Chatinput.addActionListener(this);
        run.Ghost.addActionListener(this);
        run.Disconnect.addActionListener(this);
        run.Gesture.addItemListener(this);
        add(run, "run");

        addUserInterfaceListener(listener);
    }
}

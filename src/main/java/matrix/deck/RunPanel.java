/*
 * Builds a chat-style panel with a read-only message area over an input field and a Disconnect
 * button on the left, and a user list above a gesture chooser and a Ghost mode button on the
 * right. The constructor copies the container's colours onto the panel and every child, then
 * places each child on one GridBagLayout using constraints from makeGridCons. The constructor
 * attaches no listeners to the controls.
 */
package matrix.deck;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.TextArea;
import java.awt.TextField;

public class RunPanel extends BorderPanel {
  protected TextArea Chatarea = null;
  protected TextField Chatinput = null;
  protected List UserList = null;
  protected Button Disconnect = null;
  protected Button Ghost = null;
  protected Choice Gesture = null;
  protected GridBagLayout mainLayout;
  private Container parent;

  /**
   * Packs the positional arguments into a new GridBagConstraints: the integer weights are widened
   * to double, and the insets follow top, left, bottom, right order. Each call returns a fresh
   * object, so no two components share constraints.
   */
  public GridBagConstraints makeGridCons(int x,
                                         int y,
                                         int w,
                                         int h,
                                         int wx,
                                         int wy,
                                         int f,
                                         int m,
                                         int t,
                                         int l,
                                         int bt,
                                         int r,
                                         int px,
                                         int py) {
    GridBagConstraints c = new GridBagConstraints();

    c.weightx = wx;
    c.weighty = wy;
    c.gridx = x;
    c.gridy = y;
    c.gridwidth = w;
    c.gridheight = h;
    c.fill = f;
    c.anchor = m;
    c.insets = new Insets(t, l, bt, r);
    c.ipadx = px;
    c.ipady = py;
    return c;
  }

  /**
   * The colours are read from _parent only here, so later changes to the parent's colours are not
   * picked up.
   */
  public RunPanel(Container _parent) {
    super(4);
    this.parent = _parent;

    Color bg = _parent.getBackground();
    setBackground(bg);
    Color fg = _parent.getForeground();
    setForeground(fg);

    setOuterMargin(0);
    setInnerMargin(1);

    // The grid is 15 columns wide, with columns 0–9 for the chat side and 10–14 for the user side.
    // Rows 0–10 hold the growing area, row 11 the input and chooser, and row 12 the buttons.
    mainLayout = new GridBagLayout();
    setLayout(mainLayout);

    Chatarea = new TextArea("", 0, 20);
    // A weightx of 100 against the user list's 20 gives the chat side most of the extra width. A
    // weighty of 100 lets rows 0–10 absorb extra height while rows 11 and 12 keep their preferred
    // height.
    mainLayout.setConstraints(Chatarea, makeGridCons(0, 0, 10, 11, 100, 100,
      GridBagConstraints.BOTH, GridBagConstraints.CENTER,
      0, 0, 1, 1, 0, 0));
    Chatarea.setForeground(fg);
    Chatarea.setBackground(bg);
    add(Chatarea);
    Chatarea.setEditable(false);

    Chatinput = new TextField("", 20);
    mainLayout.setConstraints(Chatinput, makeGridCons(0, 11, 10, 1, 0, 0,
      GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
      1, 0, 1, 1, 0, 0));
    Chatinput.setForeground(fg);
    Chatinput.setBackground(bg);
    add(Chatinput);

    // Shows five visible rows and allows only a single selection.
    UserList = new List(5, false);
    mainLayout.setConstraints(UserList, makeGridCons(10, 0, 5, 11, 20, 100,
      GridBagConstraints.BOTH, GridBagConstraints.CENTER,
      0, 1, 1, 0, 0, 0));
    UserList.setForeground(fg);
    UserList.setBackground(bg);
    add(UserList);

    Disconnect = new Button("Disconnect");
    // The bottom-row buttons use a bottom inset of 0, unlike the 1 used on the rows above.
    mainLayout.setConstraints(Disconnect, makeGridCons(0, 12, 10, 1, 100, 0,
      GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
      1, 0, 0, 1, 0, 0));
    Disconnect.setForeground(fg);
    Disconnect.setBackground(bg);
    add(Disconnect);

    Gesture = new Choice();
    mainLayout.setConstraints(Gesture, makeGridCons(10, 11, 5, 1, 20, 0,
      GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
      1, 1, 1, 0, 0, 0));
    Gesture.setForeground(fg);
    Gesture.setBackground(bg);
    add(Gesture);

    Ghost = new Button("Ghost mode");
    mainLayout.setConstraints(Ghost, makeGridCons(10, 12, 5, 1, 20, 0,
      GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
      1, 1, 0, 0, 0, 0));
    Ghost.setForeground(fg);
    Ghost.setBackground(bg);
    add(Ghost);
  }

}

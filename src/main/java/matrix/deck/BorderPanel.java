/*
 * An AWT Panel that draws one of six border styles around its children and reserves room for that
 * border through its insets. paint chooses a drawing routine by style, using colors derived from
 * the background, while getInsets adds the border thickness to both margins so that layout places
 * children inside the border. Each setter repaints at once. A style value outside the constants
 * paints like PLAIN but reserves two pixels.
 */
package matrix.deck;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public class BorderPanel extends Panel
{
    public static final int NONE = 0;
    public static final int PLAIN = 1;
    public static final int ETCHED_IN = 2;
    public static final int ETCHED_OUT = 3;
    public static final int RAISED = 4;
    public static final int LOWERED = 5;

    protected int style = PLAIN;
    int innerMargin = 3;
    int outerMargin = 3;

    public int getStyle()
    {
	return style;
    }
    public void setStyle(int style)
    {
	this.style = style;
	repaint();
    }

    public int getInnerMargin()
    {
	return innerMargin;
    }
    public void setInnerMargin(int innerMargin)
    {
	this.innerMargin = innerMargin;
	repaint();
    }

    public int getOuterMargin()
    {
	return outerMargin;
    }
    public void setOuterMargin(int outerMargin)
    {
	this.outerMargin = outerMargin;
	repaint();
    }

    public Insets getInsets()
    {
	int thickness;
	switch (style)
	{
	    case NONE: thickness = 0; break;
	    case PLAIN: thickness = 1; break;
	    default: thickness = 2; break;
	}

	// With the default margins, ETCHED_IN gives 2 + 3 + 3 = 8 pixels on every side.
	int margins = thickness + innerMargin + outerMargin;

	return new Insets(margins, margins, margins, margins);
    }

    public Insets insets()     // JDK 1.0 compatibility
    {
	return getInsets();
    }

    public void paint(Graphics g)
    {
	switch(style)
	{
	    case NONE:	drawNone(); break;
	    case PLAIN:	drawPlain(g); break;
	    case ETCHED_IN:
		// The first color is drawn at the outer offset and the second one pixel in, so swapping
		// them turns an inset groove into a ridge.
		drawEtched(g, darkerColor(), brighterColor());
		break;
	    case ETCHED_OUT:
		drawEtched(g, brighterColor(), darkerColor());
		break;
	    case RAISED:
		draw3d(g, brighterColor(), darkerColor());
		break;
	    case LOWERED:
		draw3d(g, darkerColor(), brighterColor());
		break;
	    default:
		drawPlain(g);
		break;
	}
    }

    /** What has to be drawn given style==BorderPanel.NONE */
    protected void drawNone()
    {
    }

    protected void drawPlain(Graphics g)
    {
	Dimension s = size();
	// drawRect covers width + 1 pixels, so subtracting 1 puts the right and bottom edges
	// outerMargin pixels from the panel edge.
	g.drawRect(outerMargin, outerMargin,
	    s.width - 2 * outerMargin - 1,
	    s.height - 2 * outerMargin - 1);
    }

    protected void drawEtched(Graphics g, Color shadow, Color highlight)
    {
	Dimension s = size();
	g.setColor(shadow);
	int oM = outerMargin;
	int x = oM;
	int y = oM;
	// Subtracting 2 makes the second rectangle, which is shifted by one pixel, end at width -
	// outerMargin - 1.
	int w = s.width - 2 * oM - 2;
	int h = s.height - 2 * oM - 2;
	g.drawRect(x, y, w, h);

	g.setColor(highlight);
	g.drawRect(x + 1, y + 1, w, h);
    }

    protected void draw3d(Graphics g, Color highlight, Color shadow)
    {
	Dimension s;
	int x1,y1,x2,y2;
	// Two nested one-pixel rings, with i = 0 outside and i = 1 inside, match the thickness of 2 in
	// getInsets.
	for (int i=0; i<2; i++)
	{
	    s = size();
	    x1 = i+outerMargin;
	    y1 = i+outerMargin;
	    x2 = s.width-i-outerMargin-1;
	    y2 = s.height-i-outerMargin-1;
	    g.setColor(highlight);
	    g.drawLine(x1, y1, x2, y1);
	    g.drawLine(x1, y1, x1, y2);
	    g.setColor(shadow);
	    g.drawLine(x2, y1, x2, y2);
	    g.drawLine(x1, y2, x2, y2);
	}
    }

    protected Color brighterColor()
    {
	return getBackground().brighter();
    }

    protected Color darkerColor()
    {
	return getBackground().darker();
    }

    public BorderPanel()
    {
	// empty
    }

    public BorderPanel(int newStyle)
    {
	// The value is stored without checking it against the constants.
	style = newStyle;
    }
}

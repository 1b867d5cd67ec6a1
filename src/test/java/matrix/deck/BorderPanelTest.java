/*
 * Paints each BorderPanel style onto a 20 by 20 image and compares three border pixels against the
 * panel's brighter and darker background shades, and checks the insets for a few styles and
 * margins. A second test sets the java.vendor property to known vendor strings and checks
 * BrowserSniffer's answer, restoring the property afterwards.
 */
package matrix.deck;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

import matrix.util.BrowserSniffer;

// BorderPanel's border styles, and BrowserSniffer's vendor.
public class BorderPanelTest {

    // the colours of the top-left, bottom-right and top-right corners of the border
    private static int[] corners(int style) {
	BorderPanel p = new BorderPanel(style);
	p.setBackground(Color.gray);
	p.setSize(20, 20);
	// A new image is all black, so 0 means nothing was painted at that point.
	BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
	Graphics g = image.getGraphics();
	// PLAIN comes out in this white at all three corners.
	g.setColor(Color.white);
	p.paint(g);
	// The alpha byte is masked off so values compare with plain RGB constants.
	return new int[] { image.getRGB(3, 3) & 0xffffff, image.getRGB(16, 16) & 0xffffff, image.getRGB(16, 3) & 0xffffff };
    }

    @Test
    public void eachStyleDrawsItsBorderWithinItsInsets() {
	int bright = Color.gray.brighter().getRGB() & 0xffffff, dark = Color.gray.darker().getRGB() & 0xffffff;
	assertArrayEquals(new int[] { 0, 0, 0 }, corners(BorderPanel.NONE));
	assertArrayEquals(new int[] { 0xffffff, 0xffffff, 0xffffff }, corners(BorderPanel.PLAIN));
	// Zero at the top right: the etched styles leave that corner unpainted, unlike RAISED and
	// LOWERED.
	assertArrayEquals(new int[] { dark, bright, 0 }, corners(BorderPanel.ETCHED_IN));
	assertArrayEquals(new int[] { bright, dark, 0 }, corners(BorderPanel.ETCHED_OUT));
	assertArrayEquals(new int[] { bright, dark, dark }, corners(BorderPanel.RAISED));
	assertArrayEquals(new int[] { dark, bright, bright }, corners(BorderPanel.LOWERED));
	assertEquals(6, new BorderPanel(BorderPanel.NONE).getInsets().top);
	assertEquals(7, new BorderPanel(BorderPanel.PLAIN).getInsets().left);
	BorderPanel p = new BorderPanel(BorderPanel.RAISED);
	p.setInnerMargin(0);
	p.setOuterMargin(1);
	// With the inner margin 0 and outer margin 1, RAISED's bottom inset is 3.
	assertEquals(3, p.getInsets().bottom);
    }

    @Test
    public void theVendorIsToldFromTheJavaVendor() {
	String vendor = System.getProperty("java.vendor");
	try {
	    System.setProperty("java.vendor", "Netscape Communications Corporation");
	    assertEquals(BrowserSniffer.NETSCAPE, BrowserSniffer.getVendor());
	    System.setProperty("java.vendor", "Microsoft Corp.");
	    assertEquals(BrowserSniffer.MICROSOFT, BrowserSniffer.getVendor());
	    System.setProperty("java.vendor", "Eclipse Adoptium");
	    assertEquals(BrowserSniffer.UNKNOWN_VENDOR, BrowserSniffer.getVendor());
	} finally {
	    // Restored so later tests in the JVM see the real vendor.
	    System.setProperty("java.vendor", vendor);
	}
    }
}

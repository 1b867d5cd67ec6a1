package matrix.util;

/**
 * Class to determine platform-specific properties of the browser running VRML for voodoo.
 * Notice that this classes contains constants and methods of use only within this system 
 * (interface between Java and VRML), and are thus isolated in their own class.
 */
public final class BrowserSniffer {

    /**
     * According to Netscape.
     */
    public static final int NETSCAPE = 1;

    /**
     * According to Microsoft.
     */
    public static final int MICROSOFT = 2;

    /**
     * Neither of the above.
     */
    public static final int UNKNOWN_VENDOR = -1;


    /**
     * Returns the vendor of the running virtual machine.
     * @return Either <code>NETSCAPE</code>, <code>MICROSOFT</code> or <code>UNKNOWN_VENDOR</code>.
     */
    public static int getVendor() {
        String v = System.getProperty("java.vendor").toLowerCase();
        if (v.indexOf("netscape") >= 0) {
            return NETSCAPE;
        } else if (v.indexOf("microsoft") >= 0) {
            return MICROSOFT;
        } else {
            return UNKNOWN_VENDOR;
        }
    }
}

// Stand-in for the applet's host (a web page in a browser with a Java plug-in), see README.
// It does what appletviewer did and no more: java matrix.host.AppletHost page.html [Name=value ...]
// reads the page's <applet> tag and <param>s, runs the applet in a Frame of the tag's size,
// init() and start(), then stop() and destroy() when the window is closed. Its standard input
// plays the user's hands in the 3D view through the VRML stand-in:
//   move x y z | turn x y z angle | send DEF eventOut value
package matrix.host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vrml.external.Browser;

public class AppletHost extends WindowAdapter implements AppletStub {

    private Hashtable params = new Hashtable();
    private URL base;
    private String tag;
    private Applet applet;
    private Frame frame;

    public boolean isActive() { return applet!=null; }
    public URL getDocumentBase() { return base; }
    public URL getCodeBase() { return base; }
    public String getParameter(String name) { return (String)params.get(name.toLowerCase()); }
    public AppletContext getAppletContext() { return null; }
    public void appletResize(int width, int height) {}

    public void setParameter(String name, String value) {
	params.put(name.toLowerCase(), value);
    }

    private static String attribute(String tag, String name) {
	Matcher m = Pattern.compile("(?i)\\b"+name+"\\s*=\\s*(\"([^\"]*)\"|([^\\s>]+))").matcher(tag);
	if (!m.find()) return null;
	return (m.group(2)!=null) ? m.group(2) : m.group(3);
    }

    public Applet start() throws Exception {
	applet = (Applet)Class.forName(attribute(tag, "code").replaceAll("\\.class$", "")).newInstance();
	applet.setStub(this);
	frame = new Frame(attribute(tag, "code"));
	frame.add(applet);
	frame.setSize(Integer.parseInt(attribute(tag, "width")), Integer.parseInt(attribute(tag, "height")));
	frame.addWindowListener(this);
	applet.init();
	frame.setVisible(true);
	applet.start();
	return applet;
    }

    public void close() {
	applet.stop();
	applet.destroy();
	frame.dispose();
	applet = null;
    }

    public void windowClosing(WindowEvent e) {
	close();
	System.exit(0);
    }

    public AppletHost(String page) throws IOException {
	File file = new File(page).getAbsoluteFile();
	base = file.getParentFile().toURI().toURL();
	String html = new String(Files.readAllBytes(file.toPath()), "UTF-8");
	Matcher m = Pattern.compile("(?i)<applet([^>]*)>").matcher(html);
	if (!m.find()) throw new IOException("no <applet> tag in "+page);
	tag = m.group(1);
	m = Pattern.compile("(?i)<param([^>]*)>").matcher(html);
	while (m.find()) setParameter(attribute(m.group(1), "name"), attribute(m.group(1), "value"));
    }

    public static void main(String[] args) throws Exception {
	AppletHost host = new AppletHost(args[0]);
	for (int i=1; i<args.length; i++) {
	    int eq = args[i].indexOf('=');
	    host.setParameter(args[i].substring(0, eq), args[i].substring(eq+1));
	}
	Browser browser = Browser.getBrowser(host.start());
	BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
	for (String line = in.readLine(); line!=null; line = in.readLine()) {
	    StringTokenizer st = new StringTokenizer(line);
	    if (!st.hasMoreTokens()) continue;
	    try {
		String command = st.nextToken();
		if (command.equals("move") || command.equals("turn")) {
		    float[] v = new float[command.equals("move") ? 3 : 4];
		    for (int i=0; i<v.length; i++) v[i] = Float.parseFloat(st.nextToken());
		    if (v.length==3) browser.move(v); else browser.turn(v);
		} else if (command.equals("send")) {
		    browser.send(st.nextToken(), st.nextToken(), st.nextToken("").trim());
		} else {
		    System.err.println("commands: move x y z | turn x y z angle | send DEF eventOut value");
		}
	    } catch (Exception ex) {
		System.err.println(ex);
	    }
	}
    }
}

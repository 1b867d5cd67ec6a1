// Stand-in for the VRML browser plug-in (see README): reads VRML97 text into nodes.
// It knows nodes and their fields, DEF/USE and PROTO interfaces (a PROTO's body is
// not run); ROUTEs and the fields it has no type for are read past.
package vrml.external;

import java.lang.reflect.Array;
import java.util.Vector;

class Parser {

    // the value of a field declared without one, by type code
    private static final String[] DEFAULTS = { "", "FALSE", "0 0 0", "0", "0 0 0", "[]", "0", "[]",
	"0", "[]", "NULL", "[]", "0 0 1 0", "[]", "\"\"", "[]", "0 0", "[]", "0 0 0", "[]" };

    private Browser browser;
    private String text;
    private int pos = 0;
    private String peeked = null;
    private boolean builtIn;

    // the statements up to the end of the text
    Node[] nodes() {
	Vector v = new Vector();
	while (peek()!=null) {
	    Node n = statement();
	    if (n!=null) v.addElement(n);
	}
	Node[] nodes = new Node[v.size()];
	v.copyInto(nodes);
	return nodes;
    }

    private Node statement() {
	String t = next();
	if (t.equals("PROTO")) {
	    proto();
	} else if (t.equals("EXTERNPROTO")) {
	    // Only the name, interface and URL list are read past; the definition is not loaded, so
	    // instances of that type get no declared fields and their values are skipped.
	    next();
	    skipValue();
	    skipValue();
	} else if (t.equals("ROUTE")) {
	    next();
	    next();
	    next();
	} else if (t.equals("DEF")) {
	    String name = next();
	    Node n = node(next());
	    n.def = name;
	    n.shown = true;
	    browser.defs.put(name, n);
	    return n;
	} else if (t.equals("USE")) {
	    return (Node)browser.defs.get(next());
	} else if (!t.equals("NULL")) {
	    return node(t);
	}
	return null;
    }

    private Node node(String type) {
	Node n = new Node(type, (Node)browser.protos.get(type));
	expect("{");
	while (!peek().equals("}")) {
	    String f = peek();
	    if (f.equals("ROUTE") || f.equals("PROTO") || f.equals("EXTERNPROTO")) {
		statement();
		continue;
	    }
	    next();
	    int t = n.typeOf(f);
	    if (peek().equals("IS")) {
		next();
		next();
	    } else if (t<0) {
		skipValue();
	    } else {
		n.init(f, value(t));
	    }
	}
	next();
	return n;
    }

    private void proto() {
	String name = next();
	Node proto = new Node(name, null);
	proto.shown = !builtIn;
	expect("[");
	while (!peek().equals("]")) {
	    String kind = next();
	    String typeName = next();
	    int t = 0;
	    while (t<Node.TYPES.length && !Node.TYPES[t].equals(typeName)) t++;
	    String f = next();
	    boolean valued = kind.equals("field") || kind.equals("exposedField");
	    proto.declare(f, kind, t, valued ? value(t) : new Parser(browser, DEFAULTS[t], false).value(t));
	}
	next();
	expect("{");
	for (int depth = 1; depth>0;) {
	    String s = next();
	    if (s.equals("{")) depth++;
	    if (s.equals("}")) depth--;
	}
	browser.protos.put(name, proto);
    }

    // a value of a field type: an MF value is one element or a bracketed list
    Object value(int type) {
	String name = Node.TYPES[type];
	if (name.startsWith("SF")) return element(name.substring(2));
	Vector v = new Vector();
	if (peek().equals("[")) {
	    next();
	    while (!peek().equals("]")) v.addElement(element(name.substring(2)));
	    next();
	} else {
	    v.addElement(element(name.substring(2)));
	}
	if (name.equals("MFNode")) while (v.removeElement(null));
	Class c = name.equals("MFFloat") ? float.class : name.equals("MFInt32") ? int.class
	    : name.equals("MFString") ? String.class : name.equals("MFNode") ? Node.class : float[].class;
	Object a = Array.newInstance(c, v.size());
	for (int i=0; i<v.size(); i++) Array.set(a, i, v.elementAt(i));
	return a;
    }

    private Object element(String base) {
	if (base.equals("Node")) return statement();
	int n = base.equals("Rotation") ? 4 : base.equals("Vec2f") ? 2
	    : (base.equals("Vec3f") || base.equals("Color")) ? 3 : 0;
	if (n>0) {
	    float[] f = new float[n];
	    for (int i=0; i<n; i++) f[i] = Float.parseFloat(next());
	    return f;
	}
	if (base.equals("Image")) {
	    int w = Integer.decode(next()).intValue();
	    int h = Integer.decode(next()).intValue();
	    int c = Integer.decode(next()).intValue();
	    byte[] pixels = new byte[w*h*c];
	    for (int i=0; i<w*h; i++) {
		int p = Integer.decode(next()).intValue();
		for (int j=0; j<c; j++) pixels[i*c+j] = (byte)(p>>(8*(c-1-j)));
	    }
	    return new Object[] { Integer.valueOf(w), Integer.valueOf(h), Integer.valueOf(c), pixels };
	}
	String t = next();
	if (base.equals("Bool")) return Boolean.valueOf(t.equals("TRUE"));
	if (base.equals("String")) return t.substring(1);
	if (base.equals("Float")) return Float.valueOf(t);
	if (base.equals("Time")) return Double.valueOf(t);
	return Integer.decode(t);
    }

    // a value of a field it has no type for: numbers, a string, a word, nodes or a list of these
    private void skipValue() {
	String t = peek();
	if (t.equals("[")) {
	    next();
	    while (!peek().equals("]")) skipValue();
	    next();
	} else if (Character.isLetter(t.charAt(0)) && !t.equals("TRUE") && !t.equals("FALSE")) {
	    statement();
	} else {
	    next();
	    while (number(t) && peek()!=null && number(peek())) next();
	}
    }

    private static boolean number(String t) {
	return Character.isDigit(t.charAt(0)) || "+-.".indexOf(t.charAt(0))>=0;
    }

    private void expect(String s) {
	String t = next();
	if (!s.equals(t)) throw new IllegalArgumentException("'"+s+"' expected instead of '"+t+"'");
    }

    private String peek() {
	if (peeked==null) peeked = token();
	return peeked;
    }

    private String next() {
	String t = peek();
	peeked = null;
	if (t==null) throw new IllegalArgumentException("unexpected end");
	return t;
    }

    // the next token: a bracket, a number, a word, or a string as '"' and its text
    private String token() {
	while (pos<text.length()) {
	    char c = text.charAt(pos);
	    if (c=='#') {
		while (pos<text.length() && text.charAt(pos)!='\n' && text.charAt(pos)!='\r') pos++;
	    } else if (Character.isWhitespace(c) || c==',') {
		pos++;
	    } else {
		break;
	    }
	}
	if (pos>=text.length()) return null;
	int start = pos;
	char c = text.charAt(pos++);
	if ("[]{}".indexOf(c)>=0) return String.valueOf(c);
	if (c=='"') {
	    StringBuffer sb = new StringBuffer("\"");
	    while (text.charAt(pos)!='"') {
		if (text.charAt(pos)=='\\') pos++;
		sb.append(text.charAt(pos++));
	    }
	    pos++;
	    return sb.toString();
	}
	boolean num = number(String.valueOf(c));
	while (pos<text.length()) {
	    c = text.charAt(pos);
	    if (Character.isWhitespace(c) || ",#\"[]{}".indexOf(c)>=0) break;
	    if (num && !Character.isDigit(c) && "+-.eExX".indexOf(c)<0) break;
	    pos++;
	}
	return text.substring(start, pos);
    }

    Parser(Browser b, String vrml, boolean builtInProtos) {
	browser = b;
	text = vrml;
	builtIn = builtInProtos;
    }
}

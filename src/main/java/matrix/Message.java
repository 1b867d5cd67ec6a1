/*
 * Abstract message that can be written to and read from a stream, with getType naming the concrete
 * kind.
 */
package matrix;

import java.io.IOException;

abstract public class Message {
    public abstract int getType();

    public abstract void write(java.io.OutputStream out) throws IOException;
    public abstract void read(java.io.InputStream in) throws IOException;

}

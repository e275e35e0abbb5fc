// Stand-in for the toolkit's iaik.utils.LineInputStream (outside toolkit): an input stream read line
// by line (CR, LF or CRLF ends a line), keeping the last line's bytes and its delimiter.
package iaik.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class LineInputStream extends FilterInputStream {
    protected byte[] buffer = new byte[256];
    private int length = -1;
    private byte[] delimiter;

    public LineInputStream(InputStream in) {
        super(in);
    }

    /** The next line without its delimiter, or null at the end of the stream. */
    public String readLine() throws IOException {
        length = 0;
        delimiter = null;
        int c;
        while ((c = read()) != -1) {
            if (c == '\n') {
                delimiter = new byte[] {'\n'};
                break;
            }
            if (c == '\r') {
                int next = read();
                if (next == '\n' || next == -1) {
                    delimiter = new byte[] {'\r', '\n'};
                } else {
                    if (!(in instanceof PushbackInputStream)) {
                        in = new PushbackInputStream(in);
                    }
                    ((PushbackInputStream) in).unread(next);
                    delimiter = new byte[] {'\r'};
                }
                break;
            }
            if (length == buffer.length) {
                byte[] b = new byte[buffer.length * 2];
                System.arraycopy(buffer, 0, b, 0, length);
                buffer = b;
            }
            buffer[length++] = (byte) c;
        }
        if (c == -1 && length == 0) {
            length = -1;
            return null;
        }
        return Util.toASCIIString(buffer, 0, length);
    }

    /** A copy of the bytes of the last line read. */
    public byte[] getBuffer() throws IOException {
        if (length < 0) {
            throw new IOException("no line read");
        }
        byte[] line = new byte[length];
        System.arraycopy(buffer, 0, line, 0, length);
        return line;
    }

    /** The delimiter that ended the last line (null at the end of the stream). */
    public byte[] getLineDelimiter() {
        return delimiter;
    }
}

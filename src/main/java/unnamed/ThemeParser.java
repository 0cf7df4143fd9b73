package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

/**
 * Small XML reader: processing instructions, comments and DOCTYPE are skipped, and the element
 * tree is built by the tracker.
 */
public final class ThemeParser {
    private final Reader in;
    private final EntityTracker tracker = new EntityTracker();
    private final StringBuffer text = new StringBuffer();

    private ThemeParser(Reader reader) {
        in = reader;
    }

    /**
     * Any error, including tags left open (verifyComplete), gives null and no partial tree.
     */
    public static XmlElement parse(Reader in) {
        try {
            ThemeParser parser = new ThemeParser(in);
            parser.tracker.reset();
            parser.readDocument();
            parser.tracker.verifyComplete();
            return parser.tracker.root;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * EOF here is an error; readDocument reads directly, so EOF between tags ends the document
     * normally.
     */
    private int next() throws IOException {
        int c = in.read();
        if (c < 0) {
            throw new EOFException();
        }
        return c;
    }

    private static boolean isSpace(int c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r';
    }

    private int skipSpace(int c) throws IOException {
        while (isSpace(c)) {
            c = next();
        }
        return c;
    }

    private void readDocument() throws IOException {
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '&') {
                readEntity(text);
            } else if (c != '<') {
                text.append((char) c);
            } else {
                readMarkup();
            }
        }
        flushText();
    }

    private void flushText() {
        // Text is trimmed and whitespace-only text dropped; it is flushed before every tag so it
        // goes to the element it was inside.
        String s = text.toString().trim();
        text.setLength(0);
        if (s.length() > 0) {
            tracker.setText(s);
        }
    }

    private void readMarkup() throws IOException {
        int c = next();
        if (c == '?') {
            skipUntil("?>");
        } else if (c == '!') {
            c = next();
            if (c == '-') {
                if (next() != '-') {
                    throw new IOException("bad comment");
                }
                skipUntil("-->");
            } else {
                // Bracket depth, so that a '>' inside a DOCTYPE internal subset does not end it.
                int depth = 0;
                while (c != '>' || depth > 0) {
                    if (c == '[') {
                        depth++;
                    } else if (c == ']') {
                        depth--;
                    }
                    c = next();
                }
            }
        } else if (c == '/') {
            flushText();
            StringBuffer name = new StringBuffer();
            c = skipSpace(readName(next(), name));
            if (c != '>') {
                throw new IOException("bad end tag");
            }
            tracker.exit(name.toString());
        } else {
            flushText();
            StringBuffer name = new StringBuffer();
            c = readName(c, name);
            Hashtable attrs = new Hashtable();
            while (true) {
                c = skipSpace(c);
                if (c == '>') {
                    tracker.enter(name.toString(), attrs);
                    return;
                }
                if (c == '/') {
                    if (next() != '>') {
                        throw new IOException("bad empty tag");
                    }
                    // A self-closing tag is an enter immediately followed by an exit.
                    tracker.enter(name.toString(), attrs);
                    tracker.exit(name.toString());
                    return;
                }
                StringBuffer key = new StringBuffer();
                c = skipSpace(readName(c, key));
                if (c != '=') {
                    throw new IOException("attribute without value");
                }
                // Spaces are allowed around '='.
                int quote = skipSpace(next());
                if (quote != '"' && quote != '\'') {
                    throw new IOException("unquoted attribute");
                }
                StringBuffer value = new StringBuffer();
                while ((c = next()) != quote) {
                    if (c == '&') {
                        readEntity(value);
                    } else if (c == '<') {
                        throw new IOException("'<' in attribute");
                    } else {
                        value.append((char) c);
                    }
                }
                // A repeated attribute replaces the earlier value.
                attrs.put(key.toString(), value.toString());
                c = next();
            }
        }
    }

    private int readName(int c, StringBuffer name) throws IOException {
        // A name stops at whitespace or at any of these delimiters; an empty name is an error.
        while (!isSpace(c) && c != '/' && c != '>' && c != '=' && c != '<' && c != '"' && c != '\'') {
            name.append((char) c);
            c = next();
        }
        if (name.length() == 0) {
            throw new IOException("name expected");
        }
        return c;
    }

    private void readEntity(StringBuffer out) throws IOException {
        StringBuffer name = new StringBuffer();
        int c;
        while ((c = next()) != ';') {
            // Caps the entity name at 11 characters, so a stray '&' fails instead of reading on to
            // a distant ';'.
            if (name.length() > 10) {
                throw new IOException("bad entity");
            }
            name.append((char) c);
        }
        String s = name.toString();
        if (s.equals("amp")) {
            out.append('&');
        } else if (s.equals("lt")) {
            out.append('<');
        } else if (s.equals("gt")) {
            out.append('>');
        } else if (s.equals("quot")) {
            out.append('"');
        } else if (s.equals("apos")) {
            out.append('\'');
        } else if (s.startsWith("#x") || s.startsWith("#X")) {
            // The cast keeps only the low 16 bits of the code point.
            out.append((char) Integer.parseInt(s.substring(2), 16));
        } else if (s.startsWith("#")) {
            out.append((char) Integer.parseInt(s.substring(1)));
        } else {
            throw new IOException("unknown entity");
        }
    }

    private void skipUntil(String end) throws IOException {
        int n = end.length();
        char[] last = new char[n];
        int count = 0;
        while (true) {
            // Sliding window of the last n characters, compared only once it is full; "<!-- theme
            // -->" ends right after the '>'.
            System.arraycopy(last, 1, last, 0, n - 1);
            last[n - 1] = (char) next();
            if (++count >= n && new String(last).equals(end)) {
                return;
            }
        }
    }
}

package com.wm.lang.xql;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads the query lines of a batch file. Blank lines and lines starting with '#' are skipped.
 * A line "<namespaces>" opens a namespace section of prefix and URI lines, closed by
 * "</namespaces>"; isNamespaceDecl tells whether the line last returned is inside such a section
 * (the opening line counts, the closing line does not).
 */
class LineIterator {

    static final String NAMESPACES_BEGIN = "<namespaces>";
    static final String NAMESPACES_END = "</namespaces>";

    BufferedReader reader;
    boolean inNamespaceDecl;

    LineIterator(Reader reader) {
        this.reader = new BufferedReader(reader);
    }

    /**
     * Returns the next line that is not blank or a comment, or null at the end of the input.
     */
    String getNextLine() throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            String trimmed = line.trim();
            // The trimmed copy is used only for the tests. The returned line keeps its original
            // whitespace.
            if (trimmed.length() == 0 || trimmed.startsWith("#")) {
                continue;
            }
            // Markers match ignoring case and surrounding whitespace.
            if (trimmed.equalsIgnoreCase(NAMESPACES_BEGIN)) {
                inNamespaceDecl = true;
            } else if (trimmed.equalsIgnoreCase(NAMESPACES_END)) {
                // The closing line is returned with the flag already cleared, so it does not count
                // as a declaration.
                inNamespaceDecl = false;
            }
            return line;
        }
        // The flag is cleared at end of input even when a section was never closed.
        inNamespaceDecl = false;
        return null;
    }

    boolean isNamespaceDecl() {
        return inNamespaceDecl;
    }
}

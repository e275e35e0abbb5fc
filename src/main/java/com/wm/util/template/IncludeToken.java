package com.wm.util.template;

import com.wm.data.IData;
import com.wm.util.JournalLogger;

import java.util.StringTokenizer;

/**
 * Pulls in and evaluates another template file within the present one.
 */

public class IncludeToken extends TemplateToken {
    String url;
    String vals;
    boolean isVarName;

    /**
     * Calls the super class and sets up the arguments for the line.
     * Simple parsing.  ignores extra spaces.
     */
    public IncludeToken(String text) {
        super(text);
        // StringTokenizer skips runs of spaces. Only the first two or three tokens are used, and
        // the rest are ignored.
        StringTokenizer st = new StringTokenizer(text, " ");
        if (st.hasMoreTokens())
                       url = st.nextToken();

        // with the -var option the next token is a variable name
        if (url != null && url.equals("-var")) {
            isVarName = true;  // it's really var name
            if (st.hasMoreTokens())
                url = st.nextToken();
        }

        if (st.hasMoreTokens())
                       vals = st.nextToken();
    }

    /**
     * The call to parse is empty for the IncludeToken
     */
    public void parse(TemplateTokenizer tt) {
        return;
    }

    /**
     * Evaluates the IncludeToken, after the tree passed it to the IncludeToken.
     */
    public void eval(Reporter r) {
        eval(r, (String)null);
    }

    /**
     * Evaluates the IncludeToken, after the tree passed it to the IncludeToken.
     */
    public void eval(Reporter r, String encoding) {
        // Without any arguments nothing is included.
        if (url == null) return;

        IData send = r.current;

        // use the named variable as the included template's data
        if (vals != null) {
            Object o = r.get(vals);

            // the named variable must hold an IData
            if (! (o instanceof IData)) {
                if (JournalLogger.isLogEnabledDebugPlus(6, 15, JournalLogger.FAC_REPORTER)) {
                    JournalLogger.logDebugPlus(6, 15, JournalLogger.FAC_REPORTER, o!=null?o.toString():"");
                }
                return;
            }
            send = (IData)o;
        }

        try {
            Reporter r2 = new Reporter(url, r.templateDir, encoding, send, 
                                       r.locale);
            // The nested reporter shares the stack, keys, output stream and namespace with this
            // one, so its output lands in the same stream.
            r2.stack = r.stack;
            r2.current = r.current;
            r2.keys = r.keys;   // shared ns keys space
            r2.key = r.key;
            r2.os = r.os;
            r2.ns = r.ns;
            r2.locale = r.locale;
            r2.reportNoReset();
        }
        catch (Exception e) {
            // Failures are printed and logged but not rethrown, so the rest of the enclosing
            // template still runs.
            e.printStackTrace();
            if (JournalLogger.isLogEnabledDebugPlus(6, 16, JournalLogger.FAC_REPORTER)) {
                JournalLogger.logDebugPlus(6, 16, JournalLogger.FAC_REPORTER, e);
            }
        }
    }

    /**
     * Return the url string
     */
    public String getUrl() {
        return url;
    }

}

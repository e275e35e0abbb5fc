// Stand-in for the SSL toolkit's iaik.security.ssl.CipherSuiteList (outside toolkit): an ordered set
// of cipher suites.
package iaik.security.ssl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLContext;

/**
 * Nulls and duplicates are dropped on add, so the list keeps the order of first insertion. If
 * JSSE's default context cannot be obtained, supportedNames returns an empty set and
 * ensureAvailable then removes every suite.
 */
public class CipherSuiteList {
    public static final int L_EMPTY = 0;
    public static final int L_IMPLEMENTED = 1;
    public static final int L_ALL = 2;

    private final List<CipherSuite> suites = new ArrayList<CipherSuite>();

    public CipherSuiteList() {
    }

    /** L_EMPTY: no suite; L_IMPLEMENTED: the suites JSSE offers; L_ALL: every known suite. */
    public CipherSuiteList(int type) {
        if (type != L_EMPTY) {
            add(CipherSuite.ALL.toArray(new CipherSuite[0]));
            if (type == L_IMPLEMENTED) {
                ensureAvailable();
            }
        }
    }

    public CipherSuiteList(CipherSuite[] suites) {
        add(suites);
    }

    public CipherSuiteList(CipherSuiteList list) {
        if (list != null) {
            add(list.toArray());
        }
    }

    public synchronized void add(CipherSuite cs) {
        if (cs != null && !suites.contains(cs)) {
            suites.add(cs);
        }
    }

    public synchronized void add(CipherSuite[] css) {
        if (css != null) {
            for (CipherSuite cs : css) {
                add(cs);
            }
        }
    }

    public synchronized boolean remove(CipherSuite cs) {
        return suites.remove(cs);
    }

    public synchronized int size() {
        return suites.size();
    }

    public synchronized CipherSuite elementAt(int i) {
        return suites.get(i);
    }

    public synchronized boolean contains(CipherSuite cs) {
        return suites.contains(cs);
    }

    public synchronized CipherSuite[] toArray() {
        return suites.toArray(new CipherSuite[0]);
    }

    /** Removes the suites JSSE does not support. */
    public synchronized void ensureAvailable() {
        Set<String> supported = supportedNames();
        suites.removeIf(cs -> !supported.contains(cs.getName()));
    }

    static Set<String> supportedNames() {
        try {
            return new HashSet<String>(Arrays.asList(SSLContext.getDefault().getSupportedSSLParameters().getCipherSuites()));
        } catch (Exception e) {
            return new HashSet<String>();
        }
    }

    public String toString() {
        return suites.toString();
    }
}

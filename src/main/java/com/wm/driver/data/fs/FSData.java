package com.wm.driver.data.fs;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.passman.PasswordManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * The file data store behind the local repository driver. Its data devices live in the folder
 * named by the "datadir" property: a header file that marks and versions the store, and the data
 * folder that holds the stored entries.
 */
public class FSData {
    /** Property naming the folder of the data devices. */
    public static final String DATA_DIR = "datadir";
    static final String HEADER = "fsdata.hdr";
    static final String DATA = "data";
    /**
     * The header must hold exactly these bytes in US-ASCII; anything else, even a trailing
     * newline, makes open report a bad header.
     */
    static final String MAGIC = "FSDATA 1";

    private final File dir;
    private IData data;
    private PasswordManager passwordManager;
    private int logLevel = 0;

    private FSData(File dir) {
        this.dir = dir;
        data = IDataFactory.create();
        IDataCursor c = data.getCursor();
        // "root" is stored as an absolute path, so it holds even if the working folder changes
        // later.
        c.insertAfter("root", new File(dir, DATA).getAbsolutePath());
        c.destroy();
    }

    /** True if the data devices named by props are there. */
    public static boolean checkDataDevices(Properties props) throws FSException {
        // Only the header is checked. A store with a header but no data folder counts as present,
        // and open then rejects it.
        return new File(dataDir(props), HEADER).exists();
    }

    /** Makes new, empty data devices. */
    public static FSData create(Properties props) throws IOException, FSException {
        File dir = dataDir(props);
        File dataDir = new File(dir, DATA);
        // An existing data folder is reused with its contents; mkdirs also creates missing parent
        // folders.
        if (!dataDir.isDirectory() && !dataDir.mkdirs())
            throw new FSException("cannot create data devices in " + dir);
        // The header is written after the folder exists, so a failed create leaves no header and
        // checkDataDevices stays false. An existing header is overwritten.
        Files.write(new File(dir, HEADER).toPath(), MAGIC.getBytes(StandardCharsets.US_ASCII));
        FSData fs = new FSData(dir);
        fs.log("created data devices in " + dir);
        return fs;
    }

    /** Opens existing data devices; damaged or missing ones throw. */
    public static FSData open(Properties props) throws IOException, FSException {
        File dir = dataDir(props);
        // A missing header throws an IOException from Files, not an FSException.
        String header = new String(Files.readAllBytes(new File(dir, HEADER).toPath()), StandardCharsets.US_ASCII);
        if (!header.equals(MAGIC))
            throw new FSException("damaged data devices in " + dir + ": bad header");
        if (!new File(dir, DATA).isDirectory())
            throw new FSException("damaged data devices in " + dir + ": no data folder");
        FSData fs = new FSData(dir);
        fs.log("opened data devices in " + dir);
        return fs;
    }

    /** Removes the data devices. */
    public static void delete(Properties props) throws FSException {
        File dir = dataDir(props);
        // The header goes last, so a failed delete leaves a store that still looks present and
        // that open rejects.
        deleteTree(new File(dir, DATA));
        deleteTree(new File(dir, HEADER));
    }

    /** Moves the data devices aside, into a sibling folder ending in "." + newName. */
    public static void rename(Properties props, String newName) throws FSException {
        File dir = dataDir(props);
        // For example, datadir "/x/store" with newName "old" becomes "/x/store.old"; the whole
        // folder moves, including files that are not data devices.
        File to = new File(dir.getAbsoluteFile().getParentFile(), dir.getName() + "." + newName);
        // Never overwrites: an existing target, or a rename the platform refuses, throws.
        if (to.exists() || !dir.renameTo(to))
            throw new FSException("cannot rename data devices " + dir + " to " + to);
    }

    public void close() throws IOException, FSException {
        log("closed data devices in " + dir);
        // After close, getData returns null.
        data = null;
    }

    public void setPasswordManager(PasswordManager pm) {
        passwordManager = pm;
    }

    /** The store's data: "root" names the folder its entries are kept in. */
    public IData getData() {
        return data;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    private void log(String msg) {
        // Messages go to standard error, and only when the level is above 0.
        if (logLevel > 0)
            System.err.println("FSData: " + msg);
    }

    private static File dataDir(Properties props) throws FSException {
        String d = props.getProperty(DATA_DIR);
        // A missing or blank property throws; surrounding spaces are trimmed off the path.
        if (d == null || d.trim().length() == 0)
            throw new FSException("no " + DATA_DIR + " property");
        return new File(d.trim());
    }

    private static void deleteTree(File f) throws FSException {
        // listFiles returns null for a plain file or a missing path, so those are not descended
        // into. A missing path is skipped without error.
        File[] kids = f.listFiles();
        if (kids != null)
            for (File k : kids)
                deleteTree(k);
        if (f.exists() && !f.delete())
            throw new FSException("cannot delete " + f);
    }
}

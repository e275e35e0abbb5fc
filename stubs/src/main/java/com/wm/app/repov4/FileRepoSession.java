// Stand-in for the repository-server client library (com.wm.app.repov4): a file-backed
// replacement that stores entries for real in a directory on this machine.
package com.wm.app.repov4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

/** One session: writes and deletes wait in this session until commit. */
class FileRepoSession implements IRepository {
    static final String ENTRY_SUFFIX = ".ent";
    private static final Object DELETED = new Object();

    private final FileRepoServer server;
    private boolean loggedOn = false;
    private boolean closed = false;
    /** Path -> serialized bytes to write, or DELETED; kept in the order the calls were made. */
    private final LinkedHashMap<File, Object> pending = new LinkedHashMap<File, Object>();

    FileRepoSession(FileRepoServer server) {
        this.server = server;
    }

    public IRepoDirectory logon(String driver, ISecurityCredentials credentials) throws RepositoryException {
        if (closed)
            throw new RepositoryException("session logged off");
        loggedOn = true;
        return new FileRepoDirectory(this, server.root, "");
    }

    public IRepoDirectory getRootDirectory() throws RepositoryException {
        check();
        return new FileRepoDirectory(this, server.root, "");
    }

    public void commit() throws RepositoryException {
        check();
        synchronized (server.commitLock) {
            try {
                for (Iterator<Map.Entry<File, Object>> it = pending.entrySet().iterator(); it.hasNext();) {
                    Map.Entry<File, Object> e = it.next();
                    if (e.getValue() == DELETED) {
                        deleteTree(e.getKey());
                    } else {
                        File f = e.getKey();
                        f.getParentFile().mkdirs();
                        File tmp = new File(f.getParentFile(), f.getName() + ".tmp");
                        Files.write(tmp.toPath(), (byte[]) e.getValue());
                        Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    it.remove();
                }
            } catch (IOException ioe) {
                throw new RepositoryException("commit failed: " + ioe, ioe);
            }
        }
    }

    public void rollback() throws RepositoryException {
        check();
        pending.clear();
    }

    public void logoff() throws RepositoryException {
        pending.clear();
        closed = true;
        loggedOn = false;
    }

    void check() throws RepositoryException {
        if (closed || !loggedOn)
            throw new RepositoryException("session not logged on");
    }

    // ---- the state as this session sees it

    /** True if the file or folder exists, counting this session's pending changes. */
    boolean exists(File f) {
        for (File p = f; p != null && !p.equals(server.root); p = p.getParentFile()) {
            Object v = pending.get(p);
            if (v == DELETED)
                return false;
            if (v != null)
                return true;
        }
        return f.exists();
    }

    boolean isDirectory(File f) {
        return !(pending.get(f) instanceof byte[]) && exists(f) && f.isDirectory();
    }

    Object read(File f, String key) throws RepositoryException {
        Object v = pending.get(f);
        byte[] bytes;
        try {
            if (v instanceof byte[])
                bytes = (byte[]) v;
            else if (exists(f) && f.isFile())
                bytes = Files.readAllBytes(f.toPath());
            else
                throw new RepositoryNoEntryException("no entry: " + key);
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new RepositoryException("cannot read entry " + key + ": " + e, e);
        }
    }

    void write(File f, String key, Object value) throws RepositoryException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            pending.remove(f);
            pending.put(f, bytes.toByteArray());
        } catch (IOException e) {
            throw new RepositoryException("cannot store entry " + key + ": " + e, e);
        }
    }

    void remove(File f) {
        pending.remove(f);
        pending.put(f, DELETED);
    }

    /** Makes the folders now, and forgets pending deletes on the way to them. */
    void mkdirs(File dir) throws RepositoryException {
        for (File p = dir; p != null && !p.equals(server.root); p = p.getParentFile()) {
            if (pending.get(p) == DELETED) {
                pending.remove(p);
                deleteTree(p);
            }
        }
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new RepositoryException("cannot create directory " + dir);
    }

    /** The names of the entries (entries true) or subdirectories (entries false) of a folder. */
    TreeSet<String> list(File dir, boolean entries) {
        TreeSet<String> names = new TreeSet<String>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!exists(f))
                    continue;
                if (entries && f.isFile() && f.getName().endsWith(ENTRY_SUFFIX))
                    names.add(f.getName());
                else if (!entries && f.isDirectory())
                    names.add(f.getName());
            }
        }
        if (entries) {
            for (Map.Entry<File, Object> e : pending.entrySet())
                if (e.getValue() instanceof byte[] && dir.equals(e.getKey().getParentFile()))
                    names.add(e.getKey().getName());
        }
        ArrayList<String> out = new ArrayList<String>(names);
        names.clear();
        for (String n : out)
            names.add(entries ? n.substring(0, n.length() - ENTRY_SUFFIX.length()) : n);
        return names;
    }

    private static void deleteTree(File f) throws RepositoryException {
        File[] kids = f.listFiles();
        if (kids != null)
            for (File k : kids)
                deleteTree(k);
        if (f.exists() && !f.delete())
            throw new RepositoryException("cannot delete " + f);
    }
}

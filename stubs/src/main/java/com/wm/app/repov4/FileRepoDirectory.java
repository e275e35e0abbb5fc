// Stand-in for the repository-server client library (com.wm.app.repov4): a file-backed
// replacement that stores entries for real in a directory on this machine.
package com.wm.app.repov4;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;

/** A handle on one folder of the repository, valid until destroy. */
class FileRepoDirectory implements IRepoDirectory {
    private final FileRepoSession session;
    private final File dir;
    private final String path;
    private boolean destroyed = false;

    FileRepoDirectory(FileRepoSession session, File dir, String path) {
        this.session = session;
        this.dir = dir;
        this.path = path;
    }

    public IRepoDirectory getDirectory(String key) throws RepositoryException {
        File f = locate(key, false);
        if (!session.isDirectory(f))
            throw new RepositoryNoEntryException("no directory: " + path + key);
        return new FileRepoDirectory(session, f, path + key + "/");
    }

    public IRepoDirectory createDirectories(String key) throws RepositoryException {
        File f = locate(key, false);
        session.mkdirs(f);
        return new FileRepoDirectory(session, f, path + key + "/");
    }

    public void delete(String key) throws RepositoryException {
        File d = locate(key, false);
        File e = locate(key, true);
        if (session.isDirectory(d))
            session.remove(d);
        else if (session.exists(e))
            session.remove(e);
        else
            throw new RepositoryNoEntryException("no entry: " + path + key);
    }

    public boolean containsKey(String key) throws RepositoryException {
        return session.isDirectory(locate(key, false)) || session.exists(locate(key, true));
    }

    public Object get(String key) throws RepositoryException {
        return session.read(locate(key, true), path + key);
    }

    public void put(String key, Object value) throws RepositoryException {
        session.write(locate(key, true), path + key, value);
    }

    public void insert(String key, Object value) throws RepositoryException {
        File f = locate(key, true);
        if (session.exists(f))
            throw new RepositoryException("entry already exists: " + path + key);
        session.write(f, path + key, value);
    }

    public void update(String key, Object value) throws RepositoryException {
        File f = locate(key, true);
        if (!session.exists(f))
            throw new RepositoryNoEntryException("no entry: " + path + key);
        session.write(f, path + key, value);
    }

    public Enumeration keys() throws RepositoryException {
        check();
        TreeSet<String> all = decode(session.list(dir, false));
        all.addAll(decode(session.list(dir, true)));
        return new Vector<String>(all).elements();
    }

    public String[] getAllEntryKeys() throws RepositoryException {
        check();
        return decode(session.list(dir, true)).toArray(new String[0]);
    }

    public Object[] getAllEntryElements() throws RepositoryException {
        String[] keys = getAllEntryKeys();
        Object[] values = new Object[keys.length];
        for (int i = 0; i < keys.length; i++)
            values[i] = get(keys[i]);
        return values;
    }

    public void destroy() throws RepositoryException {
        destroyed = true;
    }

    private void check() throws RepositoryException {
        if (destroyed)
            throw new RepositoryException("directory handle destroyed: " + path);
        session.check();
    }

    /** The file of a key: its '/'-separated parts are folders, the last one an entry or a folder. */
    private File locate(String key, boolean entry) throws RepositoryException {
        check();
        if (key == null)
            throw new RepositoryException("null key");
        File f = dir;
        String[] parts = key.split("/");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() == 0)
                continue;
            String name = encode(parts[i]);
            f = new File(f, (entry && i == parts.length - 1) ? name + FileRepoSession.ENTRY_SUFFIX : name);
        }
        return f;
    }

    private static String encode(String part) {
        try {
            String s = URLEncoder.encode(part, "UTF-8");
            return s.startsWith(".") ? "%2E" + s.substring(1) : s;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static TreeSet<String> decode(TreeSet<String> names) {
        TreeSet<String> out = new TreeSet<String>();
        try {
            for (String n : names)
                out.add(URLDecoder.decode(n, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}

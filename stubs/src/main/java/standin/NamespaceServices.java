/*
 * Stand-in for the integration server's namespace services (not part of this library), part of the
 * server stand-in InvokeServer: an in-memory namespace of packages and nodes (folders, services,
 * records, ...), each node kept as the Values the client sends and reads (node_nsName, node_pkg,
 * node_type, ...). Seeded with package Demo, folder demo, the Java service demo:hello and the
 * record demo:greeting. Services: wm.server.ns getNode, getNodes, getNodeList, putNode, makeNode,
 * nodeExists, deleteNode, copyNode, moveNode, exportNode, exportPackage (a zip holding the nodes'
 * Values as ns/<path>/node.ndf, written with XMLCoder), isNameValid, getEnabledPackages;
 * wm.server.schema getRegistry; wm.server.nsimpl makeNodes, deleteNodes, copyNodes;
 * wm.server.ns.dependency moveNodes.
 */
package standin;

import com.wm.data.IData;
import com.wm.lang.ns.NSName;
import com.wm.util.Values;
import com.wm.util.coder.XMLCoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Keeps every package, node and lock only in three maps held by this one object, so all that the
 * services create, change or delete is lost when the object goes, unlike Integration Server, which
 * stores each node as a node.ndf file under its package folder on disk, where it outlasts a
 * restart.
 */
public class NamespaceServices
{
    static final int UNLOCKED = 2, USER_LOCKED = 3, OTHER_LOCKED = 4;

    /** package name -> package Values (pkg_name, pkg_type) */
    private final Map<String, Values> packages = new LinkedHashMap<>();
    /** full name -> node Values */
    private final Map<String, Values> nodes = new TreeMap<>();
    /** full name -> user holding the lock */
    private final Map<String, String> locks = new HashMap<>();

    public NamespaceServices()
    {
        seed();
    }

    private void seed()
    {
        packages.put("Demo", new Values(new Object[][] { { "pkg_name", "Demo" }, { "pkg_type", "java" } }));
        nodes.put("demo", node("demo", "Demo", "interface"));

        Values field = new Values(new Object[][] {
            { "node_type", "unknown" }, { "field_name", "name" }, { "field_type", "string" }, { "field_dim", "0" } });
        Values in = new Values(new Object[][] {
            { "node_type", "record" }, { "field_type", "record" }, { "field_dim", "0" }, { "rec_fields", new Values[] { field } } });
        Values out = (Values)in.clone();
        Values hello = node("demo:hello", "Demo", "service");
        hello.put("svc_type", "java");
        hello.put("svc_subtype", "default");
        hello.put("svc_sig", new Values(new Object[][] { { "sig_in", in }, { "sig_out", out } }));
        hello.put("node_comment", "says hello");
        nodes.put("demo:hello", hello);

        Values greeting = node("demo:greeting", "Demo", "record");
        greeting.put("rec_fields", new Values[] { (Values)field.clone() });
        nodes.put("demo:greeting", greeting);
    }

    private static Values node(String name, String pkg, String type)
    {
        return new Values(new Object[][] { { "node_nsName", name }, { "node_pkg", pkg }, { "node_type", type } });
    }

    /** Adds the services to the server. */
    public void registerWith(InvokeServer server)
    {
        server.register("wm.server.ns", "getNode", this::getNode);
        server.register("wm.server.ns", "getNodes", (in, s) -> nodeList(in, "nodes"));
        server.register("wm.server.ns", "getNodeList", (in, s) -> nodeList(in, "nodeList"));
        server.register("wm.server.ns", "putNode", this::putNode);
        server.register("wm.server.ns", "makeNode", this::makeNode);
        server.register("wm.server.ns", "nodeExists", this::nodeExists);
        server.register("wm.server.ns", "deleteNode", this::deleteNode);
        server.register("wm.server.ns", "copyNode", this::copyNode);
        server.register("wm.server.ns", "moveNode", this::moveNode);
        server.register("wm.server.ns", "exportNode", this::exportNode);
        server.register("wm.server.ns", "exportPackage", this::exportPackage);
        server.register("wm.server.ns", "isNameValid", this::isNameValid);
        server.register("wm.server.ns", "getEnabledPackages", this::getEnabledPackages);
        server.register("wm.server.schema", "getRegistry", this::getRegistry);
        server.register("wm.server.nsimpl", "makeNodes", (in, s) -> each(in, "nodes", s, this::makeNode));
        server.register("wm.server.nsimpl", "deleteNodes", (in, s) -> each(in, "nodes", s, this::deleteNode));
        server.register("wm.server.nsimpl", "copyNodes", (in, s) -> each(in, "nodes", s, this::copyNode));
        server.register("wm.server.ns.dependency", "moveNodes", (in, s) -> each(in, "nodes", s, this::moveNode));
    }

    //---------------------------------------------------------------
    // services
    //---------------------------------------------------------------

    synchronized IData getNode(Values in, InvokeServer.Session s)
    {
        String name = str(in.get("name"));
        Values out = new Values();
        Values node = nodes.get(name);
        if (node != null) {
            out.put("node", node.clone());
            out.put("LOCK_STATUS", Integer.valueOf(lockStatus(name, s)));
        }
        return out;
    }

    /** The children of "interface" (the top folders when it is absent), of "package" if given, of the types in "filter" if given. */
    synchronized IData nodeList(Values in, String outName)
    {
        String ifc = str(in.get("interface"));
        String pkg = in.getString("package");
        Object[] filter = (Object[])in.get("filter");
        if (ifc != null && !nodes.containsKey(ifc))
            throw new IllegalArgumentException("Folder '" + ifc + "' does not exist");
        List<Values> list = new ArrayList<>();
        for (Values node : nodes.values()) {
            String name = node.getString("node_nsName");
            if (!equal(parentOf(name), ifc))
                continue;
            if (pkg != null && !pkg.equals(node.getString("node_pkg")))
                continue;
            if (filter != null && !matches(node, filter))
                continue;
            Values v = (Values)node.clone();
            v.put("LOCK_STATUS", Integer.valueOf(lockStatus(name, null)));
            list.add(v);
        }
        Values out = new Values();
        out.put(outName, list.toArray(new Values[0]));
        return out;
    }

    synchronized IData makeNode(Values in, InvokeServer.Session s)
    {
        String name = in.getString("node_nsName");
        checkName(name);
        if (nodes.containsKey(name))
            throw new IllegalStateException("Node '" + name + "' already exists");
        checkPackage(in.getString("node_pkg"));
        String parent = parentOf(name);
        if (parent != null && !nodes.containsKey(parent))
            throw new IllegalStateException("Folder '" + parent + "' does not exist");
        boolean lock = "true".equals(in.getString("LOCK_REQUIRED"));
        Values node = stored(in);
        nodes.put(name, node);
        if (lock)
            locks.put(name, s.user);
        Values out = new Values();
        out.put("node_nsName", name);
        out.put("LOCK_STATUS", Integer.valueOf(lockStatus(name, s)));
        return out;
    }

    synchronized IData putNode(Values in, InvokeServer.Session s)
    {
        String name = in.getString("node_nsName");
        if (!nodes.containsKey(name))
            throw new IllegalStateException("Node '" + name + "' does not exist");
        if (lockStatus(name, s) == OTHER_LOCKED)
            throw new IllegalStateException("Node '" + name + "' is locked by " + locks.get(name));
        checkPackage(in.getString("node_pkg"));
        boolean unlock = "true".equals(in.getString("UNLOCK_REQUIRED"));
        nodes.put(name, stored(in));
        if (unlock)
            locks.remove(name);
        return new Values();
    }

    synchronized IData nodeExists(Values in, InvokeServer.Session s)
    {
        Values out = new Values();
        out.put("status", String.valueOf(nodes.containsKey(str(in.get("service")))));
        return out;
    }

    /** Deletes the node, and a folder with all it holds. */
    synchronized IData deleteNode(Values in, InvokeServer.Session s)
    {
        String name = str(in.get("node_nsName"));
        Values node = existing(name);
        String pkg = in.getString("node_pkg");
        if (pkg != null && !pkg.equals(node.getString("node_pkg")))
            throw new IllegalStateException("Node '" + name + "' is not in package '" + pkg + "'");
        List<String> names = subtree(name);
        for (String n : names)
            if (lockStatus(n, s) == OTHER_LOCKED)
                throw new IllegalStateException("Node '" + n + "' is locked by " + locks.get(n));
        for (String n : names) {
            nodes.remove(n);
            locks.remove(n);
        }
        Values out = new Values();
        out.put("deleted", names.toArray(new String[0]));
        return out;
    }

    synchronized IData copyNode(Values in, InvokeServer.Session s)
    {
        return copy(in, s, false);
    }

    synchronized IData moveNode(Values in, InvokeServer.Session s)
    {
        return copy(in, s, true);
    }

    /** Copies (or moves) source and all it holds to target in targetpkg. */
    private IData copy(Values in, InvokeServer.Session s, boolean move)
    {
        String source = str(in.get("source"));
        String target = str(in.get("target"));
        String pkg = in.getString("targetpkg");
        existing(source);
        checkName(target);
        checkPackage(pkg);
        if (source.indexOf(':') < 0 != target.indexOf(':') < 0)
            throw new IllegalArgumentException("'" + target + "' cannot name a " + (source.indexOf(':') < 0 ? "folder" : "node"));
        if (target.equals(source) || target.startsWith(source + ".") || target.startsWith(source + ":"))
            throw new IllegalArgumentException("Cannot " + (move ? "move" : "copy") + " '" + source + "' into itself");
        String parent = parentOf(target);
        if (parent != null && !nodes.containsKey(parent))
            throw new IllegalStateException("Folder '" + parent + "' does not exist");
        List<String> names = subtree(source);
        for (String n : names) {
            String t = target + n.substring(source.length());
            if (nodes.containsKey(t))
                throw new IllegalStateException("Node '" + t + "' already exists");
            if (move && lockStatus(n, s) == OTHER_LOCKED)
                throw new IllegalStateException("Node '" + n + "' is locked by " + locks.get(n));
        }
        boolean keepLocks = move && "true".equals(in.getString("preserveLockState"));
        for (String n : names) {
            String t = target + n.substring(source.length());
            Values v = (Values)nodes.get(n).clone();
            v.put("node_nsName", t);
            v.put("node_pkg", pkg);
            nodes.put(t, v);
            if (move) {
                nodes.remove(n);
                String owner = locks.remove(n);
                if (keepLocks && owner != null)
                    locks.put(t, owner);
            }
        }
        Values out = new Values();
        out.put("target", target);
        return out;
    }

    synchronized IData exportNode(Values in, InvokeServer.Session s) throws IOException
    {
        String name = str(in.get("nodename"));
        Values node = existing(name);
        String pkg = in.getString("pkgname");
        if (pkg != null && !pkg.equals(node.getString("node_pkg")))
            throw new IllegalStateException("Node '" + name + "' is not in package '" + pkg + "'");
        Values out = new Values();
        out.put("zipdata", zip(subtree(name), null));
        return out;
    }

    synchronized IData exportPackage(Values in, InvokeServer.Session s) throws IOException
    {
        String pkg = in.getString("pkgname");
        checkPackage(pkg);
        List<String> names = new ArrayList<>();
        for (Values node : nodes.values())
            if (pkg.equals(node.getString("node_pkg")))
                names.add(node.getString("node_nsName"));
        Values out = new Values();
        out.put("zipdata", zip(names, packages.get(pkg)));
        return out;
    }

    IData isNameValid(Values in, InvokeServer.Session s)
    {
        String msg = NSName.validateName(in.getString("nsName"));
        Values out = new Values();
        out.put("isValid", String.valueOf(msg == null));
        if (msg != null)
            out.put("message", msg);
        return out;
    }

    synchronized IData getEnabledPackages(Values in, InvokeServer.Session s)
    {
        List<Values> list = new ArrayList<>();
        for (Values p : packages.values())
            list.add((Values)p.clone());
        Values out = new Values();
        out.put("packages", list.toArray(new Values[0]));
        return out;
    }

    /** registry: target namespace -> names of the schemas declaring it; domain: the same by schemaDomain. */
    synchronized IData getRegistry(Values in, InvokeServer.Session s)
    {
        Map<String, List<String>> registry = new TreeMap<>();
        Map<String, Map<String, List<String>>> domains = new TreeMap<>();
        for (Values node : nodes.values()) {
            if (!"schema".equals(node.getString("node_type")))
                continue;
            String tns = node.getString("targetNamespace");
            if (tns == null)
                continue;
            String domain = node.getString("schemaDomain");
            Map<String, List<String>> m = registry;
            if (domain != null)
                m = domains.computeIfAbsent(domain, d -> new TreeMap<>());
            m.computeIfAbsent(tns, t -> new ArrayList<>()).add(node.getString("node_nsName"));
        }
        Values domain = new Values();
        for (Map.Entry<String, Map<String, List<String>>> e : domains.entrySet())
            domain.put(e.getKey(), toValues(e.getValue()));
        Values out = new Values();
        out.put("registry", toValues(registry));
        out.put("domain", domain);
        return out;
    }

    /** Runs svc on each entry of the array listName, keeping going past failures: results[] with status ok or error. */
    IData each(Values in, String listName, InvokeServer.Session s, InvokeServer.Service svc)
    {
        Object[] items = (Object[])in.get(listName);
        if (items == null)
            throw new IllegalArgumentException("Missing input '" + listName + "'");
        Values[] results = new Values[items.length];
        for (int i = 0; i < items.length; i++) {
            Values item = Values.use((IData)items[i]);
            Values r = new Values();
            Object name = item.get("node_nsName") != null ? item.get("node_nsName") : item.get("source");
            r.put("name", str(name));
            try {
                IData o = svc.invoke(item, s);
                r.put("status", "ok");
                r.put("output", o);
            }
            catch (Exception e) {
                r.put("status", "error");
                r.put("error", String.valueOf(e.getMessage()));
            }
            results[i] = r;
        }
        Values out = new Values();
        out.put("results", results);
        return out;
    }

    //---------------------------------------------------------------
    // helpers
    //---------------------------------------------------------------

    private Values existing(String name)
    {
        Values node = name == null ? null : nodes.get(name);
        if (node == null)
            throw new IllegalStateException("Node '" + name + "' does not exist");
        return node;
    }

    private void checkPackage(String pkg)
    {
        if (pkg == null || !packages.containsKey(pkg))
            throw new IllegalStateException("Package '" + pkg + "' does not exist");
    }

    private static void checkName(String name)
    {
        String msg = NSName.validateName(name);
        if (msg != null)
            throw new IllegalArgumentException("Invalid name '" + name + "': " + msg);
    }

    /** the node's Values as kept: without the request's lock flags */
    private static Values stored(Values in)
    {
        Values v = (Values)in.clone();
        v.remove("LOCK_REQUIRED");
        v.remove("UNLOCK_REQUIRED");
        return v;
    }

    private int lockStatus(String name, InvokeServer.Session s)
    {
        String owner = locks.get(name);
        if (owner == null)
            return UNLOCKED;
        return s != null && owner.equals(s.user) ? USER_LOCKED : OTHER_LOCKED;
    }

    /** the name and all names under it */
    private List<String> subtree(String name)
    {
        List<String> names = new ArrayList<>();
        for (String n : nodes.keySet())
            if (n.equals(name) || n.startsWith(name + ".") || n.startsWith(name + ":"))
                names.add(n);
        return names;
    }

    /** "a.b:c" -> "a.b", "a.b" -> "a", "a" -> null */
    static String parentOf(String name)
    {
        int i = name.lastIndexOf(':');
        if (i < 0)
            i = name.lastIndexOf('.');
        return i < 0 ? null : name.substring(0, i);
    }

    private static boolean matches(Values node, Object[] filter)
    {
        String type = node.getString("node_type");
        String svcType = node.getString("svc_type") + "/" + node.getString("svc_subtype");
        for (Object f : filter) {
            String t = f instanceof IData ? Values.use((IData)f).getString("type_name") : str(f);
            if (t != null && (t.equals(type) || t.equals(svcType) || t.equals(node.getString("svc_type"))))
                return true;
        }
        return false;
    }

    private byte[] zip(List<String> names, Values manifest) throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos)) {
            if (manifest != null) {
                zos.putNextEntry(new ZipEntry("manifest.v3"));
                new XMLCoder(true).encode(zos, manifest);
                zos.closeEntry();
            }
            for (String n : names) {
                zos.putNextEntry(new ZipEntry("ns/" + n.replace('.', '/').replace(':', '/') + "/node.ndf"));
                new XMLCoder(true).encode(zos, nodes.get(n));
                zos.closeEntry();
            }
        }
        return bos.toByteArray();
    }

    private static Values toValues(Map<String, List<String>> m)
    {
        Values v = new Values();
        for (Map.Entry<String, List<String>> e : m.entrySet())
            v.put(e.getKey(), e.getValue().toArray(new String[0]));
        return v;
    }

    private static String str(Object o)
    {
        return o == null ? null : o.toString();
    }

    private static boolean equal(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }
}

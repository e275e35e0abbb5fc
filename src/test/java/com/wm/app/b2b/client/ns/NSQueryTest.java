/*
 * Exercises NSQuery, the namespace view of a Context, against an InvokeServer started on a free
 * port for each test. The server offers one package Demo holding folder demo, Java service
 * demo:hello and record demo:greeting, so deletes and moves never leak between tests. Besides the
 * reads and writes of nodes, the tests check the client's node cache: identity of repeated
 * lookups, eviction at size 1, replacement by stubs through listeners, and what a failed write
 * leaves behind.
 */
package com.wm.app.b2b.client.ns;

import com.wm.app.b2b.client.CachedNSNodeListener;
import com.wm.app.b2b.client.Context;
import com.wm.lang.ns.NSInterface;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSServiceType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.InvokeServer;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.*;

class NSQueryTest
{
    InvokeServer srv;
    Context ctx;
    NSQuery ns;

    @BeforeEach
    void connect() throws Exception
    {
        srv = new InvokeServer(0, "admin", "secret").start();
        ctx = new Context();
        ctx.connect("127.0.0.1:" + srv.getPort(), "admin", "secret");
        // The namespace comes from the connected context and is cast to NSQuery to reach its cache
        // and listener calls.
        ns = (NSQuery)ctx.getNamespace();
    }

    /**
     * The client disconnects before the server stops, so the disconnect still reaches a live
     * server.
     */
    @AfterEach
    void disconnect()
    {
        ctx.disconnect();
        srv.stop();
    }

    static NSName name(String s)
    {
        return NSName.create(s);
    }

    /**
     * Turns the nodes into name strings, so that a whole list, with its order, can be compared in
     * one assertEquals.
     */
    static List<String> names(NSNode[] nodes)
    {
        List<String> l = new ArrayList<>();
        for (NSNode n : nodes)
            l.add(n.getNSName().toString());
        return l;
    }

    /**
     * Reads only the entry names of an in-memory zip; an export that holds no entries fails the
     * export tests.
     */
    static List<String> zipEntries(byte[] zip) throws Exception
    {
        List<String> l = new ArrayList<>();
        try (ZipInputStream zi = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = zi.getNextEntry()) != null; )
                l.add(e.getName());
        }
        return l;
    }

    @Test
    void listsPackagesAndAFoldersNodes()
    {
        NSPackage[] pkgs = ns.getAllPackages();
        assertEquals(1, pkgs.length);
        assertEquals("Demo", pkgs[0].getName());
        NSInterface demo = (NSInterface)ns.getNode(name("demo"));
        NSNode[] nodes = ns.getNodes(demo, null, null);
        assertEquals(List.of("demo:hello", "demo:greeting"), names(nodes)); // services sort before records
        // The root's stubs list only the folder demo, not the nodes inside it.
        assertEquals(List.of("demo"), names(ns.getNodeStubs(ns.getRootNode(), null, null)));
    }

    @Test
    void getsAServiceAndARecord()
    {
        NSService svc = (NSService)ns.getNode(name("demo:hello"));
        assertTrue(svc.getServiceType().isJavaService());
        assertEquals("says hello", svc.getComment());
        assertEquals("Demo", svc.getPackage().getName());
        // The first field of the service's input signature and the record's first field are both
        // named "name".
        assertEquals("name", svc.getSignature().getInput().getFields()[0].getName());
        NSRecord rec = (NSRecord)ns.getNode(name("demo:greeting"));
        assertEquals("name", rec.getFields()[0].getName());
    }

    @Test
    void aNodeThatDoesNotExistIsNull()
    {
        // A missing node gives null and false rather than an exception.
        assertNull(ns.getNode(name("demo:nothing")));
        assertFalse(ns.nodeExists(name("demo:nothing")));
    }

    @Test
    void makesAFolderAndAServiceInIt()
    {
        NSPackage pkg = ns.getPackage("Demo");
        // The folder is made before the service inside it. makeNode caches the very object passed
        // in, and a node just made comes back locked by the user who made it.
        ns.makeNode(ns.createInterface(pkg, name("demo.sub")));
        NSService calc = ns.createService(pkg, name("demo.sub:calc"), NSServiceType.create("java", "default"));
        ns.makeNode(calc);
        assertTrue(ns.nodeExists(name("demo.sub:calc")));
        assertSame(calc, ns.getNode(name("demo.sub:calc")));
        assertEquals(NSNode.LOCKED_USER_LOCKED, ns.refreshNode(calc).getLockState());
    }

    @Test
    void putsAChangedNode()
    {
        NSService svc = (NSService)ns.getNode(name("demo:hello"));
        svc.setComment("changed");
        ns.putNode(svc);
        // refreshNode hands back a new object, so the changed comment must have come back from the
        // server, not from the cache.
        NSService fresh = (NSService)ns.refreshNode(svc);
        assertNotSame(svc, fresh);
        assertEquals("changed", fresh.getComment());
    }

    @Test
    void copiesAFolder()
    {
        ns.copyNode(ns.getNode(name("demo")), ns.getPackage("Demo"), name("copy"));
        assertTrue(ns.nodeExists(name("copy")));
        // The copy exists and the original folder still holds its service.
        assertTrue(ns.nodeExists(name("demo:hello")));
    }

    @Test
    void movesANode()
    {
        ns.moveNode(ns.getNode(name("demo:hello")), ns.getPackage("Demo"), name("demo:hi"), false);
        assertFalse(ns.nodeExists(name("demo:hello")));
        // The moved service keeps its comment under the new name.
        assertEquals("says hello", ns.getNode(name("demo:hi")).getComment());
    }

    @Test
    void deletesANode()
    {
        NSNode rec = ns.getNode(name("demo:greeting"));
        // Deleting also drops the node from the cache, so getNode gives null instead of the old
        // object.
        ns.deleteNode(rec);
        assertFalse(ns.nodeExists(name("demo:greeting")));
        assertNull(ns.getNode(name("demo:greeting")));
    }

    @Test
    void exportsANodeAsAZip() throws Exception
    {
        byte[] zip = ns.exportNode(ns.getNode(name("demo:hello")));
        assertFalse(zipEntries(zip).isEmpty());
    }

    @Test
    void exportsAPackageAsAZip() throws Exception
    {
        assertFalse(zipEntries(ns.exportPackage(ns.getPackage("Demo"))).isEmpty());
    }

    @Test
    void theNodeCacheKeepsNodesAndEvictsTheLeastRecentlyUsed()
    {
        int size = ns.getCacheSize();
        try {
            NSNode hello = ns.getNode(name("demo:hello"));
            assertSame(hello, ns.getNode(name("demo:hello")));
            // hello is cached before the size drops to 1. Fetching greeting then evicts hello, so
            // a later lookup of hello returns a different object; the finally block restores the
            // size even when an assert fails.
            ns.setCacheSize(1);
            NSNode greeting = ns.getNode(name("demo:greeting"));
            assertSame(greeting, ns.getNode(name("demo:greeting")));
            assertNotSame(hello, ns.getNode(name("demo:hello")));
        }
        finally {
            ns.setCacheSize(size);
        }
    }

    /** A listener is handed a stub in place of its node, unless it vetoes, and then the node stays. */
    @Test
    void aListenerGetsAStubOrKeepsTheNodeCached()
    {
        NSNode hello = ns.getNode(name("demo:hello"));
        // The vetoing listener makes stubNode return false and leaves hello cached. The consenting
        // one gets a stub that still reports a Java service, and the next lookup loads a new node.
        Listener veto = new Listener(false);
        ns.registerNSNodeListener(veto, hello);
        assertFalse(ns.stubNode(hello));
        assertSame(hello, ns.getNode(name("demo:hello")));

        ns.unregisterNSNodeListener(veto, hello);
        Listener ok = new Listener(true);
        ns.registerNSNodeListener(ok, hello);
        assertTrue(ns.stubNode(hello));
        NSNodeStub stub = (NSNodeStub)ok.replaced;
        assertTrue(stub.getServiceType().isJavaService());
        assertNotSame(hello, ns.getNode(name("demo:hello")));
    }

    /**
     * Records the node passed to replaceNode and gives a fixed answer on whether replacing is
     * allowed.
     */
    static class Listener implements CachedNSNodeListener
    {
        final boolean ok;
        NSNode replaced;

        Listener(boolean ok)
        {
            this.ok = ok;
        }

        public void replaceNode(NSNode node)
        {
            replaced = node;
        }

        public boolean isOKToReplaceNode()
        {
            return ok;
        }
    }

    @Test
    void theTypeFilterKeepsFoldersAndJavaServices()
    {
        // The Java-services filter keeps the folder and demo:hello but drops the record, which is
        // stubs[1] because services sort first; the document-types filter does include that
        // record.
        NSTypeFilter f = new NSTypeFilter(NSTypeFilter.MODE_ALLOW_JAVASERVICES);
        NSNode[] stubs = ns.getNodeStubs((NSInterface)ns.getNode(name("demo")), null, null);
        assertTrue(f.isIncluded(ns.getNode(name("demo"))));
        List<String> kept = new ArrayList<>();
        for (NSNode n : stubs)
            if (f.isIncluded(n))
                kept.add(n.getNSName().toString());
        assertEquals(List.of("demo:hello"), kept);
        assertTrue(new NSTypeFilter(NSTypeFilter.MODE_ALLOW_PACKAGES_DOCUMENT_TYPES).isIncluded(stubs[1]));
    }

    @Test
    void makingANodeThatExistsFailsWithTheServersError()
    {
        NSNode hello = ns.getNode(name("demo:hello"));
        // The server's refusal arrives wrapped in se; its message is passed to assertTrue so that
        // a failure shows it.
        NSRuntimeException e = assertThrows(NSRuntimeException.class, () -> ns.makeNode(hello));
        assertTrue(e.se.getMessage().contains("already exists"), e.se.getMessage());
    }

    @Test
    void aPutTheServerRefusesLeavesTheNodeUncached()
    {
        // ghost is only built locally and never made. When the server refuses the put, the node
        // must not have entered the cache.
        NSService ghost = ns.createService(ns.getPackage("Demo"), name("demo:ghost"), NSServiceType.create("java", "default"));
        assertThrows(NSRuntimeException.class, () -> ns.putNode(ghost));
        assertNull(ns.getNode(name("demo:ghost")));
    }
}

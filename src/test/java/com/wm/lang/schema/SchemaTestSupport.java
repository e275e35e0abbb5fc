/*
 * Shared fixture for schema tests. namespace() takes the simulator's current namespace and, on the
 * first successful call in a JVM, registers two datatypes schema nodes read from the bootstrap
 * resources. Later calls return the same namespace without reloading; synchronized and the loaded
 * flag together guard this. The other helpers locate the bootstrap directory, write a text file
 * under a directory, and parse XML text into a fully loaded Document.
 */
package com.wm.lang.schema;

import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.sim.DNamespace;
import com.wm.lang.xml.Document;
import com.wm.util.Values;
import com.wm.util.coder.XMLCoder;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

/** The simulator's namespace with the shipped built-in datatypes schemas (2001, October 2000) loaded, and small file helpers. */
public final class SchemaTestSupport {

    public static final String BOOTSTRAP = "/com/wm/lang/schema/sim/bootstrap";
    /**
     * Set only after both schemas are registered, so a load that throws is tried again on the next
     * call.
     */
    private static boolean loaded;

    public static synchronized Namespace namespace() throws Exception {
        Namespace ns = DNamespace.current();
        if (!loaded) {
            for (String dir : new String[] { "datatypes", "oct_2000/datatypes" }) {
                try (InputStream in = SchemaTestSupport.class.getResourceAsStream(
                        BOOTSTRAP + "/packages/WmPublic/ns/pub/schema/w3c/" + dir + "/node.ndf")) {
                    // Each node.ndf holds its schema under the "schema" key, which becomes an
                    // NSSchema registered in the namespace.
                    Values v = new XMLCoder(true).decode(in);
                    ns.makeNode(NSSchema.create(ns, v.getValues("schema")));
                }
            }
            loaded = true;
        }
        return ns;
    }

    public static File bootstrapDirectory() throws Exception {
        URL url = SchemaTestSupport.class.getResource(BOOTSTRAP);
        // new File(URI) accepts only hierarchical file URIs, so this works only while the
        // resources lie on the file system, not inside a jar.
        return new File(url.toURI());
    }

    public static String write(Path dir, String name, String text) throws Exception {
        Path p = dir.resolve(name);
        Files.writeString(p, text);
        return p.toString();
    }

    public static Document xml(String text) throws Exception {
        Document doc = new Document(text, null, null, false, true);
        // completeLoad finishes loading before the document is handed to a validator.
        doc.completeLoad();
        return doc;
    }

    private SchemaTestSupport() {}
}

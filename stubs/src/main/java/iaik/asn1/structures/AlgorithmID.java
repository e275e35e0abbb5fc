// Stand-in for the ASN.1 toolkit's iaik.asn1.structures.AlgorithmID (outside toolkit): registers an
// algorithm OID with its name.
package iaik.asn1.structures;

import java.util.Hashtable;

public class AlgorithmID {
    static final Hashtable<String, AlgorithmID> registered = new Hashtable<String, AlgorithmID>();

    private final String oid;
    private final String name;

    public AlgorithmID(String oid, String name, String implementationName) {
        this.oid = oid;
        this.name = name;
        registered.put(oid, this);
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name + " (" + oid + ")";
    }
}

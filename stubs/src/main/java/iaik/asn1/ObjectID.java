// Stand-in for the ASN.1 toolkit's iaik.asn1.ObjectID (outside toolkit): an object identifier with
// the short attribute name used in distinguished names.
package iaik.asn1;

public class ObjectID {
    /**
     * Only four attribute types are predefined here, unlike the toolkit, which defines many more
     * object identifiers as constants.
     */
    public static final ObjectID commonName = new ObjectID("2.5.4.3", "commonName", "CN");
    public static final ObjectID country = new ObjectID("2.5.4.6", "countryName", "C");
    public static final ObjectID organization = new ObjectID("2.5.4.10", "organizationName", "O");
    public static final ObjectID organizationalUnit = new ObjectID("2.5.4.11", "organizationalUnitName", "OU");

    private final String id;
    private final String name;
    private final String shortName;

    public ObjectID(String id, String name, String shortName) {
        this.id = id;
        this.name = name;
        this.shortName = shortName;
    }

    public ObjectID(String id) {
        this(id, id, id);
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public boolean equals(Object o) {
        return o instanceof ObjectID && ((ObjectID) o).id.equals(id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return name;
    }
}

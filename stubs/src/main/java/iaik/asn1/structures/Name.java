// Stand-in for the ASN.1 toolkit's iaik.asn1.structures.Name (outside toolkit): an X.500
// distinguished name backed by the JDK's X500Principal.
package iaik.asn1.structures;

import iaik.asn1.ObjectID;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

public class Name implements Principal {
    private final X500Principal principal;

    public Name(X500Principal principal) {
        this.principal = principal;
    }

    public Name(String dn) {
        this(new X500Principal(dn));
    }

    public String getName() {
        return principal.getName(X500Principal.RFC2253);
    }

    public String getRDN(ObjectID oid) {
        String[] all = getRDNs(oid);
        return all.length == 0 ? null : all[0];
    }

    public String[] getRDNs(ObjectID oid) {
        List<String> values = new ArrayList<String>();
        try {
            for (Rdn rdn : new LdapName(principal.getName(X500Principal.RFC2253)).getRdns()) {
                javax.naming.directory.Attributes attrs = rdn.toAttributes();
                for (javax.naming.NamingEnumeration<String> ids = attrs.getIDs(); ids.hasMoreElements();) {
                    String type = ids.nextElement();
                    if (type.equalsIgnoreCase(oid.getShortName()) || type.equalsIgnoreCase(oid.getID())
                            || type.equalsIgnoreCase("OID." + oid.getID())) {
                        values.add(String.valueOf(attrs.get(type).get()));
                    }
                }
            }
        } catch (InvalidNameException e) {
            // an unparsable name has no attribute values
        } catch (javax.naming.NamingException e) {
            // ditto
        }
        return values.toArray(new String[0]);
    }

    public boolean equals(Object o) {
        if (o instanceof Name) {
            return principal.equals(((Name) o).principal);
        }
        if (o instanceof X500Principal) {
            return principal.equals(o);
        }
        return false;
    }

    public int hashCode() {
        return principal.hashCode();
    }

    public String toString() {
        return principal.toString();
    }
}

/*
 * Holds one XML Schema facet restriction as a FixedData record with five slots: facet type code,
 * lexical values, fixed flag, an optional element node and an optional QName array. The factories
 * build an instance from either a numeric facet code or a facet name. A name is mapped to its code
 * through the parallel _facetNames and _facetTypes tables, and getName maps a code back the same
 * way. Getters fall back to TYPE_UNKNOWN and false when a slot is empty, and isTerminal reports
 * the constraint as terminal to XSNode graph code.
 */
package com.wm.lang.schema.datatypev2;

import com.wm.data.FixedData;
import com.wm.data.MBoolean;
import com.wm.data.MInteger;
import com.wm.lang.schema.W3CKeys;
import com.wm.lang.xml.ElementNode;
import com.wm.util.QName;
import com.wm.xsd.graph.XSNode;

public class Constraint extends FixedData implements Datatype2Keys, W3CKeys, XSNode
{
    // Slot ids come from nextID() in declaration order, which must match the rows of s_constraint.
    private int FACET_TYPE      = nextID();
    private int VALUE           = nextID();
    private int FIXED           = nextID();
    private int ELEMENT_NODE    = nextID();
    private int QNAME_ARRAY     = nextID();

    /**
     * Parallel to _facetTypes: entry i here names the facet whose code is entry i there, and both
     * create(String, ...) and getName depend on that pairing; since the FACET_ codes run 0 to 11
     * in this same order, each index also equals its code, for example "pattern" at index 3 and
     * FACET_PATTERN = 3.
     */
    static String[] _facetNames =
        {"length", "minLength", "maxLength", "pattern", "enumeration",
        "minInclusive", "minExclusive", "maxInclusive",
        "maxExclusive", "totalDigits", "fractionDigits", "whiteSpace" };

    static int[] _facetTypes =
        { FACET_LENGTH, FACET_MIN_LENGTH, FACET_MAX_LENGTH,
        FACET_PATTERN, FACET_ENUMERATION, FACET_MIN_INCLUSIVE,
        FACET_MIN_EXCLUSIVE, FACET_MAX_INCLUSIVE, FACET_MAX_EXCLUSIVE,
        FACET_TOTAL_DIGITS, FACET_FRACTION_DIGITS, FACET_WHITE_SPACE };

    static final int TYPE_UNKNOWN = -1;


    /**
     * Builds a new key/default table on each call, so every instance passed to the superclass gets
     * its own rows.
     */
    static final Object[][] s_constraint()
    {
        return new Object[][]
        {
            {"facetType",    null},
            {"value",        null},
            {"fixed",        null},
            {"elementNode",  null},
            {"qNameArray",   null}
        };
    }

    public static Constraint create() {

        return new Constraint();
    }

    public Constraint()
    {
        super(s_constraint());
    }

    /**
     * Fills all five slots; null node or qnArray arguments are stored as given.
     */
    private Constraint(int type, String[] value, boolean isFixed,
                       ElementNode node, QName[] qnArray)
    {
        this();
        setFacetType(type);
        setValue(value);
        setFixed(isFixed);
        setElementNode(node);
        setQNameArray(qnArray);
    }

    /**
     * Case-sensitive linear search, for example "maxLength" matches index 2 and yields
     * FACET_MAX_LENGTH; an unknown spelling such as "MaxLength", or a null stype, leaves index at
     * -1 and returns null instead of a Constraint.
     */
    public static Constraint create(String stype, String[] value, boolean isFixed) {
        int index = -1;
        for ( int i = 0; i < _facetNames.length; i++ )
        {
            if (_facetNames[i].equals(stype) )
            {
                index = i;
                break;
            }
        }
        if (index != -1 ) {
            int type = _facetTypes[index];
            return new Constraint( type, value, isFixed, null, null );
        }
        return null;
    }

    /**
     * The code is stored without checking it against _facetTypes, so a code outside 0 to 11 gives
     * a constraint whose getName returns null.
     */
    public static Constraint create(int type, String[] value, boolean isFixed) {

        return new Constraint( type, value, isFixed, null, null );
    }

    public static Constraint create(int type, String[] value,
                                    boolean isFixed, ElementNode enode) {

        return new Constraint( type, value, isFixed, enode, null );
    }

    public static Constraint create(int type, String[] value, boolean isFixed,
                                    QName[] qnArray) {

        return new Constraint( type, value, isFixed, null, qnArray );
    }

    public int getFacetType() {

        // An empty slot yields TYPE_UNKNOWN (-1), which matches no entry in _facetTypes.
        MInteger i = (MInteger) get(FACET_TYPE);
        if ( i != null )
            return i.intValue();
        return TYPE_UNKNOWN;
    }

    public String[] getValue() {

        return (String[]) get(VALUE);
    }

    public boolean getFixed() {

        MBoolean b = (MBoolean) get(FIXED);
        if ( b != null )
            return b.booleanValue();
        else
            return false;
    }

    /**
     * Reverse lookup through the parallel tables; returns null for TYPE_UNKNOWN or any code not in
     * _facetTypes.
     */
    public String getName() {

        int ft = getFacetType();
        for ( int i=0; i<_facetTypes.length; i++ )
        {
            if ( ft == _facetTypes[i] )
            {
                return _facetNames[i];
            }
        }
        return null;
    }

    public ElementNode getElementNode() {

        return (ElementNode) get(ELEMENT_NODE);
    }

    public QName[] getQNameArray() {

        return (QName[]) get(QNAME_ARRAY);
    }

    /**
     * Package-private, so code outside this package sets the facet type only through the
     * factories.
     */
    void setFacetType(int type) {

        set(FACET_TYPE, new MInteger(type));
    }

    public void setValue(String[] m) {

        set(VALUE, m);
    }

    /**
     * Wraps the single string in a one-element array, so getValue always returns an array here.
     */
    public void setValue(String s) {

        String[] sa = {s};
        setValue(sa);
    }

    public void setFixed(boolean isFixed) {

        set(FIXED, new MBoolean(isFixed));
    }

    public void setElementNode(ElementNode eNode) {

        set(ELEMENT_NODE, eNode);
    }

    public void setQNameArray(QName[] qnArray) {

        set(QNAME_ARRAY, qnArray);
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(getFacetType() + "\n\n");
        sb.append(getName() + "\n\n");
        // Appending the array uses Object.toString, so this line prints the array's identity
        // rather than its strings.
        sb.append(getValue() + "\n\n");
        sb.append(getFixed() + "\n\n");
        return sb.toString();
    }

    /**
     * Interface method: see com.wm.xsd.graph.XSNode
     */
    public boolean isTerminal()
    {
        return true;
    }
}

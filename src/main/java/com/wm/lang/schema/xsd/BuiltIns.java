/*
 * Holds a fixed lookup table of built-in XML Schema simple type names, keyed by QName, for four
 * schema namespaces: 1999, 2000/10, 2000/08 and 2001. Each value is either the shared NULL marker,
 * meaning no ancestors are recorded, or a HashSet of the QNames of that type's ancestor types. The
 * single table is built once during class initialization and handed out by current().
 * getTypeHeirarchy reads an entry and turns a HashSet into a QName array. It returns null both for
 * unknown names and for names marked with NULL.
 */
package com.wm.lang.schema.xsd;

import com.wm.lang.schema.W3CKeys;
import com.wm.lang.schema.util.HashSet;
import com.wm.util.QName;

import java.util.Hashtable;

/**
 * The same local name under different namespaces is a separate key, so 1999 "int" and 2001 "int"
 * are two entries with different values. Every value stored by the constructor is either the NULL
 * instance or a HashSet of QNames, and getTypeHeirarchy depends on that split.
 */
public class BuiltIns extends Hashtable implements W3CKeys
{
    /** Return the singleton instance */
    static public final BuiltIns current()
    {
        // Returns the instance created by the static initializer of _bi rather than building one
        // lazily, so every caller shares one table and no locking is needed here.
        return _bi;
    }

    /**
     * Marks a type with no recorded ancestors, because Hashtable throws NullPointerException on a
     * null value. getTypeHeirarchy tests it with != rather than equals, so only this exact
     * instance counts as the marker; a different Boolean stored as a value would be cast to
     * HashSet.
     */
    static final Boolean NULL = new Boolean(false);

    /**
     * Must stay below NULL. Static initializers run in textual order, so NULL is already set when
     * create() runs the constructor; with the order swapped, every put(..., NULL) would pass null
     * and throw during class loading.
     */
    static final BuiltIns _bi = create();

    /**
     * Builds one block per namespace. In each block the ancestor QNames (decimal, integer, long,
     * recurringDuration) are created once and reused both as map keys and as members of the
     * hierarchy sets.
     */
    private BuiltIns()
    {
        QName lc_decimal = QName.create("http://www.w3.org/1999/XMLSchema", "decimal");
        QName lc_integer = QName.create("http://www.w3.org/1999/XMLSchema", "integer");
        QName lc_longg = QName.create("http://www.w3.org/1999/XMLSchema", "long");
        QName lc_recurringDuration = QName.create("http://www.w3.org/1999/XMLSchema", "recurringDuration");

        // Each set lists every ancestor, not just the direct parent, so callers get the whole
        // chain without walking the table. Integer's set holds {decimal}, long's holds {decimal,
        // integer} and int's holds {decimal, integer, long}; getTypeHeirarchy on 1999 "int"
        // therefore returns an array of length 3.
        HashSet lc_integerTypeHeirarchy = new HashSet();
        lc_integerTypeHeirarchy.add(lc_decimal);

        HashSet lc_longTypeHeirarchy = new HashSet();
        lc_longTypeHeirarchy.add(lc_decimal);
        lc_longTypeHeirarchy.add(lc_integer);

        HashSet lc_intTypeHeirarchy = new HashSet();
        lc_intTypeHeirarchy.add(lc_decimal);
        lc_intTypeHeirarchy.add(lc_integer);
        lc_intTypeHeirarchy.add(lc_longg);

        // timePeriod and time each get their own set, each holding only recurringDuration, so they
        // share an ancestor but not a set object.
        HashSet lc_timePeriodTypeHeirarchy = new HashSet();
        lc_timePeriodTypeHeirarchy.add(lc_recurringDuration);

        HashSet lc_timeTypeHeirarchy = new HashSet();
        lc_timeTypeHeirarchy.add(lc_recurringDuration);

        // Types entered with NULL are recognised as built-ins, but getTypeHeirarchy returns null
        // for them.
        put(QName.create("http://www.w3.org/1999/XMLSchema", "string"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "boolean"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "float"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "double"), NULL);
        put(lc_decimal, NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "timeDuration"), NULL);
        put(lc_recurringDuration, NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "binary"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "uriReference"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "ID"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "IDREF"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "ENTITY"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "NOTATION"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "QName"), NULL);

        // Names from this group down to ENTITIES are also NULL entries, so only membership is
        // recorded for them.
        put(QName.create("http://www.w3.org/1999/XMLSchema", "language"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "NMTOKEN"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "NMTOKENS"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "Name"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "NCName"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "IDREFS"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "ENTITIES"), NULL);

        // Only integer, long and int in the integer group carry a set. nonPositiveInteger,
        // negativeInteger, short, byte and the unsigned and positive names are NULL, so
        // getTypeHeirarchy on 1999 "short" yields null.
        put(lc_integer, lc_integerTypeHeirarchy);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "nonPositiveInteger"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "negativeInteger"), NULL);

        put(lc_longg, lc_longTypeHeirarchy);

        put(QName.create("http://www.w3.org/1999/XMLSchema", "int"), lc_intTypeHeirarchy);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "short"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "byte"), NULL);

        put(QName.create("http://www.w3.org/1999/XMLSchema", "nonNegativeInteger"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "unsignedLong"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "unsignedInt"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "unsignedShort"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "unsignedByte"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "positiveInteger"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "timeInstant"), NULL);

        put(QName.create("http://www.w3.org/1999/XMLSchema", "date"), NULL);
        // time and timePeriod are the only date and time names here with a set. date, month, year,
        // century, recurringDate and recurringDay map to NULL.
        put(QName.create("http://www.w3.org/1999/XMLSchema", "time"), lc_timeTypeHeirarchy);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "timePeriod"), lc_timePeriodTypeHeirarchy);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "month"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "year"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "century"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "recurringDate"), NULL);
        put(QName.create("http://www.w3.org/1999/XMLSchema", "recurringDay"), NULL);

        // Mirrors the 1999 block with fresh QNames and sets in the 2000/10 namespace, so a
        // hierarchy never mixes namespaces. This block also adds CDATA, token and anySimpleType.
        QName cr_decimal = QName.create("http://www.w3.org/2000/10/XMLSchema", "decimal");
        QName cr_integer = QName.create("http://www.w3.org/2000/10/XMLSchema", "integer");
        QName cr_longg = QName.create("http://www.w3.org/2000/10/XMLSchema", "long");
        QName cr_recurringDuration = QName.create("http://www.w3.org/2000/10/XMLSchema", "recurringDuration");

        HashSet cr_integerTypeHeirarchy = new HashSet();
        cr_integerTypeHeirarchy.add(cr_decimal);

        HashSet cr_longTypeHeirarchy = new HashSet();
        cr_longTypeHeirarchy.add(cr_decimal);
        cr_longTypeHeirarchy.add(cr_integer);

        HashSet cr_intTypeHeirarchy = new HashSet();
        cr_intTypeHeirarchy.add(cr_decimal);
        cr_intTypeHeirarchy.add(cr_integer);
        cr_intTypeHeirarchy.add(cr_longg);

        HashSet cr_timePeriodTypeHeirarchy = new HashSet();
        cr_timePeriodTypeHeirarchy.add(cr_recurringDuration);

        HashSet cr_timeTypeHeirarchy = new HashSet();
        cr_timeTypeHeirarchy.add(cr_recurringDuration);

        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "string"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "boolean"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "float"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "double"), NULL);
        put(cr_decimal, NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "timeDuration"), NULL);
        put(cr_recurringDuration, NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "binary"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "uriReference"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "ID"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "IDREF"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "ENTITY"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "NOTATION"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "QName"), NULL);

        // These names, like the 1999 ones above, are membership-only NULL entries.
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "CDATA"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "token"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "language"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "NMTOKEN"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "NMTOKENS"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "Name"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "NCName"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "IDREFS"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "ENTITIES"), NULL);
        // A second put for a key already present replaces its value. Since both values are NULL,
        // the table keeps a single NOTATION entry for this namespace.
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "NOTATION"), NULL);

        // Same ancestor layout as 1999: integer has {decimal}, long has {decimal, integer} and int
        // has {decimal, integer, long}, all in the 2000/10 namespace.
        put(cr_integer, cr_integerTypeHeirarchy);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "nonPositiveInteger"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "negativeInteger"), NULL);

        put(cr_longg, cr_longTypeHeirarchy);

        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "int"), cr_intTypeHeirarchy);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "short"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "byte"), NULL);

        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "nonNegativeInteger"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "unsignedLong"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "unsignedInt"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "unsignedShort"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "unsignedByte"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "positiveInteger"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "timeInstant"), NULL);

        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "date"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "time"), cr_timeTypeHeirarchy);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "timePeriod"), cr_timePeriodTypeHeirarchy);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "month"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "year"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "century"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "recurringDate"), NULL);
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "recurringDay"), NULL);

        // anySimpleType appears in the 2000/10, 2000/08 and 2001 blocks but not in the 1999 block.
        put(QName.create("http://www.w3.org/2000/10/XMLSchema", "anySimpleType"), NULL);

        // Repeats the 2000/10 layout for the 2000/08 namespace, again with its own QNames and
        // sets.
        QName crL_decimal = QName.create("http://www.w3.org/2000/08/XMLSchema", "decimal");
        QName crL_integer = QName.create("http://www.w3.org/2000/08/XMLSchema", "integer");
        QName crL_longg = QName.create("http://www.w3.org/2000/08/XMLSchema", "long");
        QName crL_recurringDuration = QName.create("http://www.w3.org/2000/08/XMLSchema", "recurringDuration");

        HashSet crL_integerTypeHeirarchy = new HashSet();
        crL_integerTypeHeirarchy.add(crL_decimal);

        HashSet crL_longTypeHeirarchy = new HashSet();
        crL_longTypeHeirarchy.add(crL_decimal);
        crL_longTypeHeirarchy.add(crL_integer);

        HashSet crL_intTypeHeirarchy = new HashSet();
        crL_intTypeHeirarchy.add(crL_decimal);
        crL_intTypeHeirarchy.add(crL_integer);
        crL_intTypeHeirarchy.add(crL_longg);

        HashSet crL_timePeriodTypeHeirarchy = new HashSet();
        crL_timePeriodTypeHeirarchy.add(crL_recurringDuration);

        HashSet crL_timeTypeHeirarchy = new HashSet();
        crL_timeTypeHeirarchy.add(crL_recurringDuration);

        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "string"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "boolean"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "float"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "double"), NULL);
        put(crL_decimal, NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "timeDuration"), NULL);
        put(crL_recurringDuration, NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "binary"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "uriReference"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "ID"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "IDREF"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "ENTITY"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "NOTATION"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "QName"), NULL);

        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "CDATA"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "token"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "language"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "NMTOKEN"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "NMTOKENS"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "Name"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "NCName"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "IDREFS"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "ENTITIES"), NULL);
        // As in the 2000/10 block, this repeated NOTATION put leaves one entry whose value is
        // NULL.
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "NOTATION"), NULL);

        // integer, long and int carry the same three ancestor sets as the other namespaces, built
        // from the 2000/08 QNames.
        put(crL_integer, crL_integerTypeHeirarchy);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "nonPositiveInteger"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "negativeInteger"), NULL);

        put(crL_longg, crL_longTypeHeirarchy);

        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "int"), crL_intTypeHeirarchy);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "short"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "byte"), NULL);

        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "nonNegativeInteger"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "unsignedLong"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "unsignedInt"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "unsignedShort"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "unsignedByte"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "positiveInteger"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "timeInstant"), NULL);

        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "date"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "time"), crL_timeTypeHeirarchy);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "timePeriod"), crL_timePeriodTypeHeirarchy);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "month"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "year"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "century"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "recurringDate"), NULL);
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "recurringDay"), NULL);

        // This is the last entry for 2000/08; the names that follow belong to the 2001 namespace.
        put(QName.create("http://www.w3.org/2000/08/XMLSchema", "anySimpleType"), NULL);

        // The 2001 block uses a different name set (duration, dateTime, the g-prefixed date parts,
        // hexBinary, base64Binary, anyURI, normalizedString). Every entry is NULL, so
        // getTypeHeirarchy returns null for each 2001 name.
        put(QName.create("http://www.w3.org/2001/XMLSchema", "string"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "boolean"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "decimal"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "float"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "double"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "duration"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "dateTime"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "time"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "date"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "gYearMonth"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "gYear"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "gMonthDay"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "gDay"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "gMonth"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "hexBinary"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "base64Binary"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "anyURI"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "NOTATION"), NULL);

        put(QName.create("http://www.w3.org/2001/XMLSchema", "QName"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "normalizedString"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "token"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "language"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "NMTOKEN"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "NMTOKENS"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "Name"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "NCName"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "ID"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "IDREF"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "IDREFS"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "ENTITY"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "ENTITIES"), NULL);

        // Unlike the older namespaces, integer, long and int here are NULL, not sets, so no
        // ancestors come back for 2001 integer types.
        put(QName.create("http://www.w3.org/2001/XMLSchema", "integer"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "nonPositiveInteger"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "negativeInteger"), NULL);

        put(QName.create("http://www.w3.org/2001/XMLSchema", "long"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "int"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "short"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "byte"), NULL);

        put(QName.create("http://www.w3.org/2001/XMLSchema", "nonNegativeInteger"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "unsignedLong"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "unsignedInt"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "unsignedShort"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "unsignedByte"), NULL);
        put(QName.create("http://www.w3.org/2001/XMLSchema", "positiveInteger"), NULL);
        // Ends the table; the constructor adds nothing after this.
        put(QName.create("http://www.w3.org/2001/XMLSchema", "anySimpleType"), NULL);
    }

    /** Create and initialize the built-in types */
    private static final BuiltIns create()
    {
        // create() is the only caller of the private constructor. The constructor fills the table
        // in full, so nothing more is done before it is returned.
        BuiltIns bi = new BuiltIns();

        return bi;
    }

    /**
     * Returns the recorded ancestor QNames of typeName, or null. For example, 2000/10 "long" gives
     * its decimal and integer, 1999 "date" gives null, and a name not in the table also gives
     * null. Callers cannot tell those two null cases apart here; get or containsKey on the table
     * can.
     */
    public QName [] getTypeHeirarchy(QName typeName)
    {
        // Lookup depends on QName's equals and hashCode matching the keys built in the
        // constructor. A null typeName makes Hashtable.get throw NullPointerException.
        Object o = get(typeName);
        // The name is not in the table, so there is no ancestor data for it.
        if (o == null)
        {
            return null;
        }
        else if (o != NULL)
        {
            // Safe to cast because the constructor stores only the NULL instance or a HashSet, and
            // the NULL case has been excluded.
            HashSet s = (HashSet)o;
            // A new array is made on each call and sized to the set, so the returned array has one
            // slot per ancestor, for example 3 for int in the older namespaces.
            QName [] ref = new QName[s.size()];
            // The return value of toArray is ignored, and ref itself is returned. The code
            // therefore relies on toArray filling the array it is given.
            s.toArray(ref);

            // The caller gets its own array rather than the set stored in the table.
            return ref;
        }

        // Reached only when the value is the NULL marker, so names entered with NULL, such as 2001
        // "int", yield null here.
        return null;
    }
}

/*
 * Builds, once per class load, a lookup table from built-in simple type names in four schema
 * namespaces to the matching type names in the 2001 namespace, and answers lookups against it. The
 * private constructor fills the table through bootstrap, and the static BUILTINS instance is the
 * only instance ever created. Callers use map to get the REC name, or null when the name is
 * absent, and isBuiltIn to test membership. After construction the table is only read, because
 * bootstrap is the only code that writes to it and only the constructor calls bootstrap.
 */
package com.wm.xsd.util;

import com.wm.lang.schema.W3CKeys;
import com.wm.util.QName;

import java.util.Hashtable;

/**
 * Built-in simple type descriptions. Maps the types of older schema
 * namespaces to the new ones in the REC.
 *
 */
public
class BuiltInSimpleTypes implements W3CKeys
{
    /**
     * Of the four namespaces, only SCHEMA_REC_10 is used to build the table's values; the other
     * three appear only in keys, so map never returns a name in the 1999 or 2000 namespaces.
     */
    private static final String SCHEMA_LC = "http://www.w3.org/1999/XMLSchema";
    private static final String SCHEMA_08_2000 = "http://www.w3.org/2000/08/XMLSchema";
    private static final String SCHEMA_CR = "http://www.w3.org/2000/10/XMLSchema";
    private static final String SCHEMA_REC_10 = "http://www.w3.org/2001/XMLSchema";

    /**
     * bootstrap writes into _builtins, which is declared further down; this still works because
     * instance field initializers run before the constructor body, whatever their position in the
     * source.
     */
    private BuiltInSimpleTypes()
    {
        bootstrap();
    }

    /**
     * Fills the table in two stages: identity entries for every REC name, then alias entries that
     * send each older-namespace name to a REC QName created at the top of this method. Every value
     * is therefore one of the 45 REC QName objects made here, and several keys can share one
     * value.
     */
    private void bootstrap()
    {
        // Each REC QName below is used as both key and value, so a lookup of an equal REC name
        // returns this stored instance, not the caller's argument object.
        QName _string = QName.create(SCHEMA_REC_10, "string");
        QName _boolean = QName.create(SCHEMA_REC_10, "boolean");
        QName _decimal = QName.create(SCHEMA_REC_10, "decimal");
        QName _float = QName.create(SCHEMA_REC_10, "float");
        QName _double = QName.create(SCHEMA_REC_10, "double");
        QName _duration = QName.create(SCHEMA_REC_10, "duration");
        QName _dateTime = QName.create(SCHEMA_REC_10, "dateTime");
        QName _time = QName.create(SCHEMA_REC_10, "time");
        QName _date = QName.create(SCHEMA_REC_10, "date");
        QName _gYearMonth = QName.create(SCHEMA_REC_10, "gYearMonth");
        QName _gYear = QName.create(SCHEMA_REC_10, "gYear");
        QName _gMonthDay = QName.create(SCHEMA_REC_10, "gMonthDay");
        QName _gDay = QName.create(SCHEMA_REC_10, "gDay");
        QName _gMonth = QName.create(SCHEMA_REC_10, "gMonth");
        QName _hexBinary = QName.create(SCHEMA_REC_10, "hexBinary");
        QName _base64Binary = QName.create(SCHEMA_REC_10, "base64Binary");
        QName _anyURI = QName.create(SCHEMA_REC_10, "anyURI");
        QName _NOTATION = QName.create(SCHEMA_REC_10, "NOTATION");
        QName _QName = QName.create(SCHEMA_REC_10, "QName");

        // add the primitive built-in types
        _builtins.put(_string, _string);
        // The identity entries make isBuiltIn true and map non-null for every REC name listed
        // here; without them only the older namespaces would resolve.
        _builtins.put(_boolean, _boolean);
        _builtins.put(_decimal, _decimal);
        _builtins.put(_float, _float);
        _builtins.put(_double, _double);
        _builtins.put(_duration, _duration);
        _builtins.put(_dateTime, _dateTime);
        _builtins.put(_time, _time);
        _builtins.put(_date, _date);
        _builtins.put(_gYearMonth, _gYearMonth);
        _builtins.put(_gYear, _gYear);
        _builtins.put(_gMonthDay, _gMonthDay);
        _builtins.put(_gDay, _gDay);
        _builtins.put(_gMonth, _gMonth);
        _builtins.put(_hexBinary, _hexBinary);
        _builtins.put(_base64Binary, _base64Binary);
        _builtins.put(_anyURI, _anyURI);
        _builtins.put(_QName, _QName);
        _builtins.put(_NOTATION, _NOTATION);

        // add the derived built-in types
        QName _normalizedString = QName.create(SCHEMA_REC_10, "normalizedString");
        QName _token = QName.create(SCHEMA_REC_10, "token");
        QName _language = QName.create(SCHEMA_REC_10, "language");
        QName _NMTOKEN = QName.create(SCHEMA_REC_10, "NMTOKEN");
        QName _NMTOKENS = QName.create(SCHEMA_REC_10, "NMTOKENS");
        QName _Name = QName.create(SCHEMA_REC_10, "Name");
        QName _NCName = QName.create(SCHEMA_REC_10, "NCName");
        QName _ID = QName.create(SCHEMA_REC_10, "ID");
        QName _IDREF = QName.create(SCHEMA_REC_10, "IDREF");
        QName _IDREFS = QName.create(SCHEMA_REC_10, "IDREFS");
        QName _ENTITY = QName.create(SCHEMA_REC_10, "ENTITY");
        QName _ENTITIES = QName.create(SCHEMA_REC_10, "ENTITIES");
        QName _integer = QName.create(SCHEMA_REC_10, "integer");
        QName _nonPositiveInteger = QName.create(SCHEMA_REC_10, "nonPositiveInteger");
        QName _negativeInteger = QName.create(SCHEMA_REC_10, "negativeInteger");
        QName _long = QName.create(SCHEMA_REC_10, "long");
        QName _int = QName.create(SCHEMA_REC_10, "int");
        QName _short = QName.create(SCHEMA_REC_10, "short");
        QName _byte = QName.create(SCHEMA_REC_10, "byte");
        QName _nonNegativeInteger = QName.create(SCHEMA_REC_10, "nonNegativeInteger");
        QName _unsignedLong = QName.create(SCHEMA_REC_10, "unsignedLong");
        QName _unsignedInt = QName.create(SCHEMA_REC_10, "unsignedInt");
        QName _unsignedShort = QName.create(SCHEMA_REC_10, "unsignedShort");
        QName _unsignedByte = QName.create(SCHEMA_REC_10, "unsignedByte");
        QName _positiveInteger = QName.create(SCHEMA_REC_10, "positiveInteger");
        // anySimpleType gets an identity entry here, but only the two 2000 namespaces alias it
        // below; the 1999 block has no anySimpleType key.
        QName _anySimpleType = QName.create(SCHEMA_REC_10, "anySimpleType");

        _builtins.put(_normalizedString, _normalizedString);
        _builtins.put(_token, _token);
        _builtins.put(_language, _language);
        _builtins.put(_NMTOKEN, _NMTOKEN);
        _builtins.put(_NMTOKENS, _NMTOKENS);
        _builtins.put(_Name, _Name);
        _builtins.put(_NCName, _NCName);
        _builtins.put(_ID, _ID);
        _builtins.put(_IDREF, _IDREF);
        _builtins.put(_IDREFS, _IDREFS);
        _builtins.put(_ENTITY, _ENTITY);
        _builtins.put(_ENTITIES, _ENTITIES);
        _builtins.put(_integer, _integer);
        _builtins.put(_nonPositiveInteger, _nonPositiveInteger);
        _builtins.put(_negativeInteger, _negativeInteger);
        _builtins.put(_long, _long);
        _builtins.put(_int, _int);
        _builtins.put(_short, _short);
        _builtins.put(_byte, _byte);
        _builtins.put(_nonNegativeInteger, _nonNegativeInteger);
        _builtins.put(_unsignedLong, _unsignedLong);
        _builtins.put(_unsignedInt, _unsignedInt);
        _builtins.put(_unsignedShort, _unsignedShort);
        _builtins.put(_unsignedByte, _unsignedByte);
        _builtins.put(_positiveInteger, _positiveInteger);
        _builtins.put(_anySimpleType, _anySimpleType);

        // build a map to translate between old and new built-in types
        // basic types of the 1999 namespace
        _builtins.put(QName.create(SCHEMA_LC, "string"), _string);
        // Old names map to the REC type that replaced them, which does not always share the local
        // name: for example, 1999 "timeDuration" maps to REC duration, "uriReference" to anyURI,
        // and "binary" to string.
        _builtins.put(QName.create(SCHEMA_LC, "boolean"), _boolean);
        _builtins.put(QName.create(SCHEMA_LC, "float"), _float);
        _builtins.put(QName.create(SCHEMA_LC, "double"), _double);
        _builtins.put(QName.create(SCHEMA_LC, "decimal"), _decimal);
        _builtins.put(QName.create(SCHEMA_LC, "timeDuration"), _duration);
        // recurringDuration, timeInstant and timePeriod all map to REC dateTime, so the table
        // cannot be reversed to recover the old name from a REC name.
        _builtins.put(QName.create(SCHEMA_LC, "recurringDuration"), _dateTime);
        _builtins.put(QName.create(SCHEMA_LC, "binary"), _string);
        _builtins.put(QName.create(SCHEMA_LC, "uriReference"), _anyURI);
        _builtins.put(QName.create(SCHEMA_LC, "ID"), _ID);
        _builtins.put(QName.create(SCHEMA_LC, "IDREF"), _IDREF);
        _builtins.put(QName.create(SCHEMA_LC, "ENTITY"), _ENTITY);
        _builtins.put(QName.create(SCHEMA_LC, "NOTATION"), _NOTATION);
        _builtins.put(QName.create(SCHEMA_LC, "QName"), _QName);
        _builtins.put(QName.create(SCHEMA_LC, "language"), _language);
        _builtins.put(QName.create(SCHEMA_LC, "NMTOKEN"), _NMTOKEN);
        _builtins.put(QName.create(SCHEMA_LC, "NMTOKENS"), _NMTOKENS);
        _builtins.put(QName.create(SCHEMA_LC, "Name"), _Name);
        _builtins.put(QName.create(SCHEMA_LC, "NCName"), _NCName);
        _builtins.put(QName.create(SCHEMA_LC, "IDREFS"), _IDREFS);
        _builtins.put(QName.create(SCHEMA_LC, "ENTITIES"), _ENTITIES);
        // also export the latest datatypes
        _builtins.put(QName.create(SCHEMA_LC, "integer"), _integer);
        // The 1999 block has no token, CDATA, normalizedString or anySimpleType keys, so
        // map(QName.create(SCHEMA_LC, "token")) returns null and isBuiltIn returns false for it.
        _builtins.put(QName.create(SCHEMA_LC, "nonPositiveInteger"), _nonPositiveInteger);
        _builtins.put(QName.create(SCHEMA_LC, "negativeInteger"), _negativeInteger);
        _builtins.put(QName.create(SCHEMA_LC, "long"), _long);
        _builtins.put(QName.create(SCHEMA_LC, "int"), _int);
        _builtins.put(QName.create(SCHEMA_LC, "short"), _short);
        _builtins.put(QName.create(SCHEMA_LC, "byte"), _byte);
        _builtins.put(QName.create(SCHEMA_LC, "nonNegativeInteger"), _nonNegativeInteger);
        _builtins.put(QName.create(SCHEMA_LC, "unsignedLong"), _unsignedLong);
        _builtins.put(QName.create(SCHEMA_LC, "unsignedInt"), _unsignedInt);
        _builtins.put(QName.create(SCHEMA_LC, "unsignedShort"), _unsignedShort);
        _builtins.put(QName.create(SCHEMA_LC, "unsignedByte"), _unsignedByte);
        _builtins.put(QName.create(SCHEMA_LC, "positiveInteger"), _positiveInteger);
        _builtins.put(QName.create(SCHEMA_LC, "timeInstant"), _dateTime);
        _builtins.put(QName.create(SCHEMA_LC, "date"), _date);
        _builtins.put(QName.create(SCHEMA_LC, "time"), _time);
        _builtins.put(QName.create(SCHEMA_LC, "timePeriod"), _dateTime);
        // Calendar names map to the nearest REC type: month to gYearMonth, year to gYear, century
        // to string, recurringDate to gMonthDay and recurringDay to gDay.
        _builtins.put(QName.create(SCHEMA_LC, "month"), _gYearMonth);
        _builtins.put(QName.create(SCHEMA_LC, "year"), _gYear);
        _builtins.put(QName.create(SCHEMA_LC, "century"), _string);
        _builtins.put(QName.create(SCHEMA_LC, "recurringDate"), _gMonthDay);
        _builtins.put(QName.create(SCHEMA_LC, "recurringDay"), _gDay);

        // build a map to translate between old and new built-in types
        // basic types of the 2000/10 namespace
        _builtins.put(QName.create(SCHEMA_CR, "string"), _string);
        // The 2000/10 block matches the 1999 block but adds CDATA, token and anySimpleType.
        _builtins.put(QName.create(SCHEMA_CR, "boolean"), _boolean);
        _builtins.put(QName.create(SCHEMA_CR, "float"), _float);
        _builtins.put(QName.create(SCHEMA_CR, "double"), _double);
        _builtins.put(QName.create(SCHEMA_CR, "decimal"), _decimal);
        _builtins.put(QName.create(SCHEMA_CR, "timeDuration"), _duration);
        _builtins.put(QName.create(SCHEMA_CR, "recurringDuration"), _dateTime);
        _builtins.put(QName.create(SCHEMA_CR, "binary"), _string);
        _builtins.put(QName.create(SCHEMA_CR, "uriReference"), _anyURI);
        _builtins.put(QName.create(SCHEMA_CR, "ID"), _ID);
        _builtins.put(QName.create(SCHEMA_CR, "IDREF"), _IDREF);
        _builtins.put(QName.create(SCHEMA_CR, "ENTITY"), _ENTITY);
        _builtins.put(QName.create(SCHEMA_CR, "NOTATION"), _NOTATION);
        _builtins.put(QName.create(SCHEMA_CR, "QName"), _QName);
        // CDATA maps to REC normalizedString; there is no normalizedString key in this namespace,
        // so QName.create(SCHEMA_CR, "normalizedString") maps to null.
        _builtins.put(QName.create(SCHEMA_CR, "CDATA"), _normalizedString);
        _builtins.put(QName.create(SCHEMA_CR, "token"), _token);
        _builtins.put(QName.create(SCHEMA_CR, "language"), _language);
        _builtins.put(QName.create(SCHEMA_CR, "NMTOKEN"), _NMTOKEN);
        _builtins.put(QName.create(SCHEMA_CR, "NMTOKENS"), _NMTOKENS);
        _builtins.put(QName.create(SCHEMA_CR, "Name"), _Name);
        _builtins.put(QName.create(SCHEMA_CR, "NCName"), _NCName);
        _builtins.put(QName.create(SCHEMA_CR, "IDREFS"), _IDREFS);
        _builtins.put(QName.create(SCHEMA_CR, "ENTITIES"), _ENTITIES);
        // NOTATION already has an entry in this namespace; a second put on an existing key
        // replaces its value, and since the value is the same _NOTATION, lookups do not change.
        _builtins.put(QName.create(SCHEMA_CR, "NOTATION"), _NOTATION);
        // also export the latest datatypes
        _builtins.put(QName.create(SCHEMA_CR, "integer"), _integer);
        _builtins.put(QName.create(SCHEMA_CR, "nonPositiveInteger"), _nonPositiveInteger);
        _builtins.put(QName.create(SCHEMA_CR, "negativeInteger"), _negativeInteger);
        _builtins.put(QName.create(SCHEMA_CR, "long"), _long);
        _builtins.put(QName.create(SCHEMA_CR, "int"), _int);
        _builtins.put(QName.create(SCHEMA_CR, "short"), _short);
        _builtins.put(QName.create(SCHEMA_CR, "byte"), _byte);
        _builtins.put(QName.create(SCHEMA_CR, "nonNegativeInteger"), _nonNegativeInteger);
        _builtins.put(QName.create(SCHEMA_CR, "unsignedLong"), _unsignedLong);
        _builtins.put(QName.create(SCHEMA_CR, "unsignedInt"), _unsignedInt);
        _builtins.put(QName.create(SCHEMA_CR, "unsignedShort"), _unsignedShort);
        _builtins.put(QName.create(SCHEMA_CR, "unsignedByte"), _unsignedByte);
        _builtins.put(QName.create(SCHEMA_CR, "positiveInteger"), _positiveInteger);
        _builtins.put(QName.create(SCHEMA_CR, "timeInstant"), _dateTime);
        _builtins.put(QName.create(SCHEMA_CR, "date"), _date);
        _builtins.put(QName.create(SCHEMA_CR, "time"), _time);
        _builtins.put(QName.create(SCHEMA_CR, "timePeriod"), _dateTime);
        _builtins.put(QName.create(SCHEMA_CR, "month"), _gYearMonth);
        _builtins.put(QName.create(SCHEMA_CR, "year"), _gYear);
        _builtins.put(QName.create(SCHEMA_CR, "century"), _string);
        _builtins.put(QName.create(SCHEMA_CR, "recurringDate"), _gMonthDay);
        _builtins.put(QName.create(SCHEMA_CR, "recurringDay"), _gDay);
        // Unlike 1999, this namespace has an anySimpleType alias, so anySimpleType resolves from
        // both 2000 namespaces and from REC.
        _builtins.put(QName.create(SCHEMA_CR, "anySimpleType"), _anySimpleType);

        // build a map to translate between old and new built-in types
        // basic types of the 2000/08 namespace
        _builtins.put(QName.create(SCHEMA_08_2000, "string"), _string);
        // The 2000/08 block repeats the 2000/10 block entry for entry, so names in both namespaces
        // resolve the same way; an alias added to one block is not added to the other.
        _builtins.put(QName.create(SCHEMA_08_2000, "boolean"), _boolean);
        _builtins.put(QName.create(SCHEMA_08_2000, "float"), _float);
        _builtins.put(QName.create(SCHEMA_08_2000, "double"), _double);
        _builtins.put(QName.create(SCHEMA_08_2000, "decimal"), _decimal);
        _builtins.put(QName.create(SCHEMA_08_2000, "timeDuration"), _duration);
        _builtins.put(QName.create(SCHEMA_08_2000, "recurringDuration"), _dateTime);
        _builtins.put(QName.create(SCHEMA_08_2000, "binary"), _string);
        _builtins.put(QName.create(SCHEMA_08_2000, "uriReference"), _anyURI);
        _builtins.put(QName.create(SCHEMA_08_2000, "ID"), _ID);
        _builtins.put(QName.create(SCHEMA_08_2000, "IDREF"), _IDREF);
        _builtins.put(QName.create(SCHEMA_08_2000, "ENTITY"), _ENTITY);
        _builtins.put(QName.create(SCHEMA_08_2000, "NOTATION"), _NOTATION);
        _builtins.put(QName.create(SCHEMA_08_2000, "QName"), _QName);
        _builtins.put(QName.create(SCHEMA_08_2000, "CDATA"), _normalizedString);
        _builtins.put(QName.create(SCHEMA_08_2000, "token"), _token);
        _builtins.put(QName.create(SCHEMA_08_2000, "language"), _language);
        _builtins.put(QName.create(SCHEMA_08_2000, "NMTOKEN"), _NMTOKEN);
        _builtins.put(QName.create(SCHEMA_08_2000, "NMTOKENS"), _NMTOKENS);
        _builtins.put(QName.create(SCHEMA_08_2000, "Name"), _Name);
        _builtins.put(QName.create(SCHEMA_08_2000, "NCName"), _NCName);
        _builtins.put(QName.create(SCHEMA_08_2000, "IDREFS"), _IDREFS);
        _builtins.put(QName.create(SCHEMA_08_2000, "ENTITIES"), _ENTITIES);
        _builtins.put(QName.create(SCHEMA_08_2000, "NOTATION"), _NOTATION);
        // also export the latest datatypes
        _builtins.put(QName.create(SCHEMA_08_2000, "integer"), _integer);
        _builtins.put(QName.create(SCHEMA_08_2000, "nonPositiveInteger"), _nonPositiveInteger);
        _builtins.put(QName.create(SCHEMA_08_2000, "negativeInteger"), _negativeInteger);
        _builtins.put(QName.create(SCHEMA_08_2000, "long"), _long);
        _builtins.put(QName.create(SCHEMA_08_2000, "int"), _int);
        _builtins.put(QName.create(SCHEMA_08_2000, "short"), _short);
        _builtins.put(QName.create(SCHEMA_08_2000, "byte"), _byte);
        _builtins.put(QName.create(SCHEMA_08_2000, "nonNegativeInteger"), _nonNegativeInteger);
        _builtins.put(QName.create(SCHEMA_08_2000, "unsignedLong"), _unsignedLong);
        _builtins.put(QName.create(SCHEMA_08_2000, "unsignedInt"), _unsignedInt);
        _builtins.put(QName.create(SCHEMA_08_2000, "unsignedShort"), _unsignedShort);
        _builtins.put(QName.create(SCHEMA_08_2000, "unsignedByte"), _unsignedByte);
        _builtins.put(QName.create(SCHEMA_08_2000, "positiveInteger"), _positiveInteger);
        _builtins.put(QName.create(SCHEMA_08_2000, "timeInstant"), _dateTime);
        _builtins.put(QName.create(SCHEMA_08_2000, "date"), _date);
        _builtins.put(QName.create(SCHEMA_08_2000, "time"), _time);
        _builtins.put(QName.create(SCHEMA_08_2000, "timePeriod"), _dateTime);
        _builtins.put(QName.create(SCHEMA_08_2000, "month"), _gYearMonth);
        _builtins.put(QName.create(SCHEMA_08_2000, "year"), _gYear);
        _builtins.put(QName.create(SCHEMA_08_2000, "century"), _string);
        _builtins.put(QName.create(SCHEMA_08_2000, "recurringDate"), _gMonthDay);
        _builtins.put(QName.create(SCHEMA_08_2000, "recurringDay"), _gDay);
        // This is the last write to the table; from here on it is only read through mapToREC and
        // isBuiltIn.
        _builtins.put(QName.create(SCHEMA_08_2000, "anySimpleType"), _anySimpleType);
    }

    /**
     * Returns the stored REC QName for an equal key, or null when the key is absent; Hashtable.get
     * throws NullPointerException for a null key, so a null argument never yields null.
     */
    private QName mapToREC(QName builtin)
    {
        return _builtins.get(builtin);
    }

    /**
     * Keys are QNames in any of the four namespaces, and each value is a REC QName. Lookups match
     * only when the argument equals a key under QName's equals and hashCode. The initial capacity
     * of 200 is a starting size for the 181 put calls in bootstrap.
     */
    private Hashtable<QName, QName> _builtins = new Hashtable<QName, QName>(200);

    /**
     * Created during class initialization, so the table is full before any static method can run.
     * The JVM's class-initialization guarantees mean every thread sees the filled table.
     */
    private static final BuiltInSimpleTypes BUILTINS = new BuiltInSimpleTypes();

    /**
     * Always returns the single BUILTINS instance; both public methods go through it.
     */
    private static final BuiltInSimpleTypes current()
    {
        return BUILTINS;
    }

    /**
     * Maps built-ins from older schema namespaces to the new ones in the REC
     *
     * @param builtin	the built-in type to map
     * @return 		the REC type, or null if the type is not built-in
     */
    public static final QName map(QName builtin)
    {
        // Example: map(QName.create(SCHEMA_CR, "timeInstant")) returns the REC dateTime QName, a
        // REC name such as "int" returns the stored REC int QName, and an unlisted name returns
        // null.
        return current().mapToREC(builtin);
    }

    /**
     * Determines if a type is built-in in some version of the schema
     * language.
     *
     * @param type	the type to check
     * @return 		true if the type is built-in in one of the known schema namespaces
     */
    public static final boolean isBuiltIn(QName type)
    {
        // Checks keys only, so REC names and older-namespace aliases both count. Because Hashtable
        // holds no null values, this is true exactly when map returns non-null; for example,
        // QName.create(SCHEMA_LC, "hexBinary") gives false, because the 1999 block has no
        // hexBinary key.
        return current()._builtins.containsKey(type);
    }

}

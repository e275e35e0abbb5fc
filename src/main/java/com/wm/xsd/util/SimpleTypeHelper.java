package com.wm.xsd.util;

import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.util.HashSet;
import com.wm.util.QName;

/**
 * This class provides additional functionality for SimpleType on XML Schema package.
 */
public class SimpleTypeHelper {

    /**
     * Namespaces used to qualify type names, chosen by the type's datatype version.
     */
    final static String SCHEMA_REC_NS_STR = "http://www.w3.org/2001/XMLSchema";
    final static String SCHEMA_CR_NS_STR = "http://www.w3.org/2000/10/XMLSchema";

    /** UR-types, which are skipped when looking for a built-in base type. **/
    private static final URTypes UR_TYPES = new URTypes();

  /**
    * Maps a built-in name to a WxS1.0 built in name, if they differ.
    */
    public static final QName map(QName builtin)  {
        return BuiltInSimpleTypes.map(builtin);
    }

    /**
     * Retrieves the built-in base type QName, using the hierarchy of baseType
     * if it has one, otherwise that of st.
     * @param st : simpleType instance.
     * @param baseType : base simpleType instance.
     */
    public static final QName getBaseTypeQName(SimpleType st, SimpleType baseType) {
        // Only baseType's hierarchy decides the branch. Whenever it has one, st is ignored
        // entirely.
        HashSet typeHeirarchy = baseType.getTypeHeirarchy();
        if (typeHeirarchy == null) {
            return SimpleTypeHelper.getBaseTypeQName(st);
        } else {
            return SimpleTypeHelper.getBaseTypeQName(baseType);
        }
    }

  /**
    * Retrieves the last built-in, non-UR type from the hierarchy and maps it to an appropriate name.
    * @param st : simpleType instance.
    */
    public static final QName getBaseTypeQName(SimpleType st) {
        HashSet typeHeirarchy = st.getTypeHeirarchy();
        if (typeHeirarchy == null) {
            // we have not yet parsed any base types, so this could be
            // a user-defined or built-in type
            String version = st.getVersion();
            // Only "dtVersion2" maps to the 2001 namespace; any other version gets the 2000/10
            // namespace. A null version throws.
            if (version.equals("dtVersion2")) {
                return QName.create(SCHEMA_REC_NS_STR, st.getName());
            } else {    //dtVersion1 or 0
                return QName.create(SCHEMA_CR_NS_STR, st.getName());
            }
        } else {
            Object[] heirarchy = typeHeirarchy.toArray();
            QName baseTypeQName = null;
            // The hierarchy is walked from the last element back, so the last built-in, non-UR
            // type wins, as long as toArray keeps insertion order.
            for (int i = heirarchy.length - 1; i > -1; i--) {
                baseTypeQName = (QName) heirarchy[i];
                if (!UR_TYPES.contains(baseTypeQName)
                    && BuiltInSimpleTypes.isBuiltIn(baseTypeQName)) {
                    return BuiltInSimpleTypes.map(baseTypeQName);
                }
            }
            // we have a user-defined type with no builtin base types.
            return QName.create(
                SCHEMA_REC_NS_STR,
                st.getSourceName());
        }
    }

  /**
    * Maps built-in FacetKeys to WxS1.0, if they differ.
    */
    public static final String mapFacets(String facetType) {
        // A null mapping means the facet has no equivalent; callers receive null for it. Unlisted
        // keys are returned unchanged.
        String[][] simpleKeys = {
                {"precision","totalDigits"},
                {"scale","fractionDigits"},
                {"encoding", null},
                {"duration", null},
                {"period", null}
                };
        for (int i = 0; i < simpleKeys.length; i++) {
                if (simpleKeys[i][0].equals(facetType)) {
                        return simpleKeys[i][1];
                }
        }
        return facetType;
    }

  /**
   * Retrieve the entire set of FacetKeys.
   */

  public static String[] getFacetKeys(SimpleType st) {

    // Returns one key per facets-metadata field, in field order.
    NSRecord record = st.getFacetsMetadata();
    NSField[] fields = record.getFields();
    String[] facetKeys = new String[fields.length];
    for (int i = 0; i < facetKeys.length; i++) {
      facetKeys[i] =  fields[i].getName();
    }
    return facetKeys;
  }

}

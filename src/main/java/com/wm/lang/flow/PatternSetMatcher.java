/*
 * Scores how closely a data PatternSet resembles one schema PatternSet. A data set whose own name
 * or type differs scores MATCH_NO. Otherwise the score starts at MATCH_OWNER and gains one for
 * each neighbour on the u side or the l side that matches in order.
 */
package com.wm.lang.flow;

import com.wm.lang.ns.NSField;

/**
 * PatternSetMatcher finds similarities between two PatternSets
 *
 */
public class PatternSetMatcher {

    public static final int MATCH_OWNER = 0;
    public static final int MATCH_NO = -1;

    PatternSet schema;

    public PatternSetMatcher(PatternSet schema) {
        this.schema = schema;
    }

    public int match(PatternSet data) {

        int weight = matchOwner(data);
        if (weight < 0) {
            return weight; // bail when owner doesn't match
        }

        weight +=
            matchPattern(schema.getUNames(), schema.getUTypes(),
                data.getUNames(), data.getUTypes());
        weight +=
            matchPattern(schema.getLNames(), schema.getLTypes(),
                data.getLNames(), data.getLTypes());
        return weight;
    }

    int matchOwner(PatternSet data) {
        if (!matchName(schema.getName(), data.getName()))
            return MATCH_NO;
        if (!matchType(schema.getType(), data.getType()))
            return MATCH_NO;
        return MATCH_OWNER;
    }

    /**
     * Ordered greedy match: index carries over between data names and moves past each hit, so
     * schema entries are used left to right. Schema [a,b,c] against data [b,a,c] scores 1, because
     * b hits index 1, then a scans to the end without a hit and leaves nothing for c.
     */
    int matchPattern(String[] sNames, int[] sTypes, String[] dNames,
            int[] dTypes) {
        int weight = 0;

        int index = 0;
        for (int i = 0; i < dNames.length; i++) {
            String name = dNames[i];
            int type = dTypes[i];
            for (; index < sNames.length; index++) {
                if (matchName(sNames[index], name)
                    && matchType(sTypes[index], type)) {
                    weight++;
                    // The break skips the loop's own increment, so this step moves past the
                    // matched entry.
                    index++;
                    break;
                }
            }
        }
        return weight;
    }

    public static boolean matchName(String schemaName, String dataName) {
        if (schemaName == null) {
            return false;
        }

        return schemaName.equals(dataName);
    }

    public static boolean matchType(int schemaType, int dataType) {
        // An object schema field accepts any data type, and record types all count as equal.
        if (schemaType == NSField.FIELD_OBJECT) {
            return true;
        }
        if (schemaType == dataType) {
            return true;
        }
        if (NSField.isRecordType(schemaType)
            && NSField.isRecordType(dataType)) {
            return true;
        }
        return false;
    }

}

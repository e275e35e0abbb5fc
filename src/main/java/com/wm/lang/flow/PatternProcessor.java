/*
 * Finds the entry of a document that best corresponds to a field of a record schema, by comparing
 * the names and types of neighbouring entries. The constructor builds a PatternSource for the
 * field and a PatternSetMatcher for its schema pattern. find then turns the document's keys and
 * values into candidate PatternSets and scores each one, printing the schema and every candidate
 * to standard output.
 */
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.WmPathItem;

import java.util.Vector;

/**
 * PatternProcessor automates schema to document mapping.
 *
 */
public class PatternProcessor {

    PatternSource source;
    PatternSetMatcher matcher;

    /**
     * Null arguments leave both fields null, which makes find return -1.
     */
    public PatternProcessor(NSRecord record, WmPathItem pathItem) {
        if (record == null || pathItem == null) {
            return;
        }

        source = new PatternSource(record, pathItem);
        matcher = new PatternSetMatcher(source.getSchemaPattern());
    }

    public int find(IData parent) {
        if (source == null || matcher == null || matcher.schema == null) {
            return -1;
        }

        // print patterns
        System.out.println("Schema Set: " + matcher.schema.toString());

        IDataCursor cursor = parent.getCursor();

        Vector keys = new Vector();
        Vector values = new Vector();
        while (cursor.next()) {
            keys.addElement(cursor.getKey());
            values.addElement(cursor.getValue());
        }
        if (keys.size() == 0) {
            return -1;
        }
        String[] keyList = new String[keys.size()];
        Object[] valueList = new Object[values.size()];
        keys.copyInto(keyList);
        values.copyInto(valueList);

        PatternSet[] sets = source.getDataPatternSets(keyList, valueList);
        if (sets == null) {
            return -1;
        }

        int match = -1;
        int pos = -1;
        for (int i = 0; i < sets.length; i++) {
            System.out.println("Data Set: " + sets[i].toString());
            int k = matcher.match(sets[i]);
            // The strict comparison keeps the earliest candidate on ties, and the -1 score of an
            // owner mismatch never wins.
            if (k > match) {
                match = k;
                pos = i;
            }
        }
        if (match > -1) {
            // Returns the winning candidate's key index in cursor order, not its score.
            return sets[pos].getPosition();
        }
        return -1;
    }
}

/*
 * Describes a record field by its neighbouring fields and widens that description until it tells
 * the field apart from other fields of the same name. init records the field's index and the names
 * and types of all fields. getPattern cuts a window around an index, and getSchemaPattern picks
 * and caches the window size. getDataPatternSets cuts same-sized windows around matching keys of a
 * document so they can be compared with the schema window.
 */
package com.wm.lang.flow;

import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordWmPathProcessor;
import com.wm.lang.ns.WmPathItem;

import java.util.Vector;

/**
 * PatternSource is an inferred source reference
 *
 */
public class PatternSource {

    final static int SIZE_MIN = 3;

    NSField[] fields;
    NSField field;
    int position;

    String[] fieldNames;
    int[] fieldTypes;

    PatternSet schemaPattern;

    public PatternSource(NSRecord record, WmPathItem pathItem) {
        NSField[] fields = record.getFieldNodes();
        NSField field = NSRecordWmPathProcessor.get(record, pathItem);
        init(fields, field);
    }

    PatternSource(NSField[] fields, NSField field) {
        init(fields, field);
    }

    void init(NSField[] fields, NSField field) {
        this.fields = fields;
        this.field = field;
        this.position = -1;
        if (field == null || fields == null) {
            return;
        }

        // Identity comparison: position is the index of this exact field object, so another field
        // with the same name is not taken for it.
        for (int i = 0; i < fields.length; i++) {
            if (field == fields[i]) {
                this.position = i;
                break;
            }
        }

        this.fieldNames = new String[fields.length];
        this.fieldTypes = new int[fields.length];
        for (int i = 0; i < fields.length; i++) {
            this.fieldNames[i] = fields[i].getName();
            this.fieldTypes[i] = fields[i].getType();
        }
    }

    /**
     * Returns null when the field is not among fields. getSchemaPattern then returns null as well.
     */
    PatternSet getPattern(int size) {

        if (field == null || fields == null || position < 0) {
            return null;
        }

        return getPattern(fieldNames, fieldTypes, position, size);
    }

    /**
     * Takes up to size/2 names before pos, nearest first and capped by pos, then size minus that
     * count plus 1 names after pos, capped by what remains. For size 3 at pos 5 of 10 names, this
     * gives one u name (index 4) and three l names (indexes 6 to 8). At pos 0 the l side gets size
     * + 1 names.
     */
    PatternSet getPattern(String[] names, int[] types, int pos, int size) {
        if (names == null || types == null) {
            return null;
        }

        // upper set
        int len = size / 2;
        if (pos < len) {
            len = pos;
        }
        String[] uNames = new String[len];
        int[] uTypes = new int[len];
        for (int i = 0; i < len; i++) {
            uNames[i] = names[pos - i - 1];
            uTypes[i] = types[pos - i - 1];
        }

        // lower set
        len = size - len + 1;
        if (pos + len >= names.length) {
            len = names.length - pos - 1;
        }
        String[] lNames = new String[len];
        int[] lTypes = new int[len];
        for (int i = 0; i < len; i++) {
            lNames[i] = names[pos + i + 1];
            lTypes[i] = types[pos + i + 1];
        }

        return new PatternSet(names[pos], types[pos], uNames, uTypes, lNames,
                lTypes, pos);
    }

    public PatternSet getSchemaPattern() {
        if (schemaPattern != null) {
            return schemaPattern;
        }
        if (fields == null || field == null) {
            return null;
        }

        int size = SIZE_MIN;
        PatternSet set = getPattern(size);
        if (set == null) {
            return null;
        }

        // check size bound
        if (fields.length - 1 <= set.getSize()) {
            return set;
        }

        // other fields with same name
        Vector creators = new Vector();
        for (int i = 0; i < fields.length; i++) {
            String name = fields[i].getName();
            if (name != null && name.equals(field.getName())
                    && fields[i] != field) {
                creators.addElement(new PatternSource(fields, fields[i]));
            }
        }

        int len = creators.size();
        boolean found = true;
        // Each round compares this field's window with the same-size windows of same-name fields.
        // A weight equal to size means they look alike, so the window grows by one and the round
        // repeats. It stops when no look-alike remains or the window reaches all other fields.
        while (found) {

            PatternSetMatcher matcher = new PatternSetMatcher(set);
            found = false;
            for (int i = 0; i < len; i++) {
                PatternSet pattern =
                    ((PatternSource) creators.elementAt(i)).getPattern(size);
                int weight = matcher.match(pattern);
                // found another matching pattern
                if (weight == size) {
                    size++;
                    set = getPattern(size);
                    found = true;
                    break;
                }
            }

            if (!found || size >= fields.length - 1) {
                break;
            }
        }

        // Cached, so later calls skip the search; fields and field are fixed after construction.
        schemaPattern = set;
        return schemaPattern;
    }

    public PatternSet[] getDataPatternSets(String[] keys, Object[] values) {

        if (keys == null || keys.length == 0) {
            return null;
        }
        if (values == null || values.length == 0) {
            return null;
        }
        if (keys.length != values.length) {
            return null;
        }

        if (getSchemaPattern() == null) {
            return null;
        }

        // The schema window's neighbour count is passed as the window size for each data window.
        int size = getSchemaPattern().getSize();
        String name = field.getName();
        int type = field.getType();

        if (name == null) {
            return null;
        }

        // The types of all values are computed once, so each window can carry its neighbours'
        // types.
        int[] dTypes = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            dTypes[i] = MapUtil.getType(values[i]);
        }

        Vector patterns = new Vector();
        for (int i = 0; i < keys.length; i++) {
            int dataType = MapUtil.getType(values[i]);

            if (PatternSetMatcher.matchName(name, keys[i])
                    && PatternSetMatcher.matchType(type, dataType)) {
                // Each key whose name and type fit the field yields one window around it, with pos
                // set to that key's index.
                patterns.addElement(getPattern(keys, dTypes, i, size));
            }
        }

        PatternSet[] result = null;
        if (patterns.size() != 0) {
            result = new PatternSet[patterns.size()];
            patterns.copyInto(result);
        }
        return result;
    }
}

package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;

/**
 * Builds and merges record structures: fields made from a type code, records made from a
 * sample value, and the merge of one record's fields into another.
 */
public class NSRecordUtil
{
    /**
     * True when one of the records above the field is a record reference, i.e. the field
     * belongs to a referenced document type.
     */
    public static boolean isRecordRefAncester(NSField field)
    {
        if (field == null)
            return false;
        // Every ancestor up to the top is checked, not only the direct parent.
        for (NSRecord parent = field.getParentRecord(); parent != null; parent = parent.getParentRecord()) {
            if (parent instanceof NSRecordRef)
                return true;
        }
        return false;
    }

    //
    // Field creation
    //==========================

    /**
     * Creates a field of the type code (NSField.FIELD_*); a record reference points at the
     * node named nsname. Returns null for an unknown type code.
     */
    public static NSField createField(String fname, int type, int dim, Namespace ns, String nsname)
    {
        switch (type) {
        case NSField.FIELD_STRING:
        case NSField.FIELD_OBJECT:
            return new NSField(ns, fname, type, dim);
        case NSField.FIELD_RECORD:
            return new NSRecord(ns, fname, dim);
        case NSField.FIELD_RECORDREF:
            // A null nsname gives a reference with a null name.
            return new NSRecordRef(ns, fname, nsname == null ? null : NSName.create(nsname), dim);
        default:
            return null;
        }
    }

    public static NSField createFromSample(Object value, String name)
    {
        return createFromSample(null, value, name);
    }

    /**
     * Creates a field describing the sample value: a String gives a string field, an IData a
     * record of fields made from its entries, any other object an object field (with its Java
     * wrapper type when it has one). Arrays and arrays of arrays give dimension 1 and 2; the
     * record of an IData array holds the fields of all its elements. Returns null for a null
     * sample.
     */
    public static NSField createFromSample(Namespace ns, Object value, String name)
    {
        if (value == null)
            return null;

        int dim = NSField.DIM_SCALAR;
        Object sample = value;
        Class<?> c = value.getClass();
        // Arrays of primitives are not counted as arrays: a byte[] sample stays scalar with class
        // byte[], and an int[][] gives dimension 1 with class int[].
        if (c.isArray() && !c.getComponentType().isPrimitive()) {
            dim = NSField.DIM_ARRAY;
            c = c.getComponentType();
            // Nesting stops at two levels: a String[][][] gives a table whose class is String[],
            // so it becomes an object field, not a string field.
            if (c.isArray() && !c.getComponentType().isPrimitive()) {
                dim = NSField.DIM_TABLE;
                c = c.getComponentType();
            }
        }

        if (IData.class.isAssignableFrom(c)) {
            NSRecord rec = new NSRecord(ns, name, dim);
            if (dim == NSField.DIM_SCALAR)
                addSampleFields(rec, (IData) sample);
            else
                addArraySampleFields(rec, (Object[]) sample, dim);
            return rec;
        }

        if (c == String.class)
            return new NSField(ns, name, NSField.FIELD_STRING, dim);

        NSField field = new NSField(ns, name, NSField.FIELD_OBJECT, dim);
        // byte[] is looked up as "byte []" because its Java name is "[B"; other classes are looked
        // up by their Java name.
        String cname = c == byte[].class ? "byte []" : c.getName();
        field.setJavaWrapperType(NSField.wrapperTypeEnum.getInt(cname, 0));
        return field;
    }

    static void addArraySampleFields(NSRecord rec, Object[] samples, int dim)
    {
        // A table's inner arrays add their elements' fields to the same record; elements that are
        // neither documents nor arrays add nothing.
        for (int i = 0; i < samples.length; i++) {
            if (dim == NSField.DIM_TABLE && samples[i] instanceof Object[])
                addArraySampleFields(rec, (Object[]) samples[i], NSField.DIM_ARRAY);
            else if (samples[i] instanceof IData) {
                // Each element is described in a record of its own and handed to rec without
                // copying, as that record is dropped afterwards; the fields of all elements end up
                // together.
                NSRecord one = new NSRecord(rec.getNamespace(), null, NSField.DIM_SCALAR);
                addSampleFields(one, (IData) samples[i]);
                merge(one, rec, false);
            }
        }
    }

    static void addSampleFields(NSRecord rec, IData sample)
    {
        IDataCursor cursor = sample.getCursor();
        while (cursor.next()) {
            String key = cursor.getKey();
            // Entries are added in cursor order; a nested IData becomes a nested record.
            NSField field = createFromSample(rec.getNamespace(), cursor.getValue(), key);
            // an entry without a value is still a field of the record
            if (field == null)
                field = new NSField(rec.getNamespace(), key, NSField.FIELD_OBJECT, NSField.DIM_SCALAR);
            rec.addField(field);
        }
        cursor.destroy();
    }

    //
    // Merging
    //==========================

    /**
     * Merges copies of the fields of src into dest (see merge(NSRecord,NSRecord,boolean)).
     */
    public static void merge(NSRecord src, NSRecord dest)
    {
        merge(src, dest, true);
    }

    /**
     * Merges the fields of src into dest: a field dest lacks (by name, type and dimension) is
     * added, and a record dest already has is merged the same way, level by level. Fields
     * dest already has are kept as they are.
     *
     * @param copy if true, dest gets copies of the fields of src; if false, src gives its own
     *          fields to dest (for a src that is not used afterwards)
     */
    public static void merge(NSRecord src, NSRecord dest, boolean copy)
    {
        if (src == null || dest == null || src == dest)
            return;
        NSField[] fields = src.getFieldNodes();
        if (fields == null)
            return;
        // dest is passed as the record to guard, so dest itself is never added below itself.
        for (int i = 0; i < fields.length; i++)
            mergeField(fields[i], dest, dest, copy);
    }

    /**
     * Merges copies of the fields of src into dest.
     */
    public static void mergeRecord(NSRecord src, NSRecord dest)
    {
        merge(src, dest, true);
    }

    /**
     * Merges the field into the record subTree: added when subTree has no field of its name,
     * type and dimension, merged field by field when both are records. Nothing is merged into
     * possibleRecursiveRecord from itself, so a record merged into its own subtree does not
     * loop.
     */
    public static void mergeField(NSField node, NSRecord subTree, NSRecord possibleRecursiveRecord)
    {
        mergeField(node, subTree, possibleRecursiveRecord, false);
    }

    static void mergeField(NSField node, NSRecord subTree, NSRecord possibleRecursiveRecord, boolean copy)
    {
        if (node == null || subTree == null || node == possibleRecursiveRecord)
            return;

        NSField find = findMatch(subTree, node);
        if (find == null) {
            // Without copy the field object itself goes into subTree.
            subTree.addField(copy ? (NSField) node.deepClone() : node);
            return;
        }
        // a reference is the referenced document type itself: it is not merged into
        if (find == node || !(node instanceof NSRecord) || node instanceof NSRecordRef
            || !(find instanceof NSRecord) || find instanceof NSRecordRef)
            return;

        // Both are plain records here, so their fields are merged level by level.
        NSField[] fields = ((NSRecord) node).getFieldNodes();
        if (fields == null)
            return;
        for (int i = 0; i < fields.length; i++)
            mergeField(fields[i], (NSRecord) find, possibleRecursiveRecord, copy);
    }

    static NSField findMatch(NSRecord record, NSField node)
    {
        NSField[] same = record.getFieldsByName(node.getName());
        if (same == null)
            return null;
        // The first field of the name that matches is used; later ones are ignored.
        for (int i = 0; i < same.length; i++) {
            // A record and a record reference of the same name and dimension match each other, and
            // mergeField then leaves the pair unmerged.
            int t = same[i].getType();
            if ((t == node.getType() || NSField.isRecordType(t) && NSField.isRecordType(node.getType()))
                && same[i].getDimensions() == node.getDimensions())
                return same[i];
        }
        return null;
    }
}

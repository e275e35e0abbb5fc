package com.wm.lang.ns;

/**
 * Finds, creates, replaces and deletes the fields of an NSRecord addressed by WmPathItems,
 * the parsed form of paths such as "/a;2;0/b(1);1;1".
 * <p>
 * An item of path type PATH_POSITION addresses the field at that absolute index in the record.
 * Otherwise the item's name selects the fields of that name, and its position, when set, picks
 * one of them by its index among the same-named fields (the position WmPathInfo.createPath
 * writes). A type other than TYPE_ANY and a dimension other than DIMENSION_ANY must match the
 * field as well; record and record reference count as the same type.
 */
public class NSRecordWmPathProcessor
{
    //
    // Lookup
    //==========================

    /**
     * Returns the field at the path in the record, or null.
     */
    public static NSField get(NSRecord record, String path)
    {
        return get(record, WmPathInfo.parsePath(path));
    }

    /**
     * Returns the field at the path in the record, or null when an item is missing or an
     * item before the last is not a record.
     */
    public static NSField get(NSRecord record, WmPathItem[] items)
    {
        if (record == null || items == null || items.length == 0)
            return null;
        // Walks the items before the last without creating anything, so a missing or non-record
        // step ends in null.
        NSRecord parent = getParent(record, items, false);
        return parent == null ? null : get(parent, items[items.length - 1]);
    }

    /**
     * Returns the field of the record the item addresses, or null.
     */
    public static NSField get(NSRecord record, WmPathItem item)
    {
        int pos = getAbsPosition(record, item, true);
        return pos < 0 ? null : record.getField(pos);
    }

    /**
     * Returns the field reached by following field names separated by "/", e.g. "a/b/c".
     * Names are taken as written, and each step takes the first field of that name.
     */
    public static NSField getByPathName(NSRecord record, String pathName)
    {
        if (record == null || pathName == null)
            return null;
        NSField field = record;
        int start = 0;
        int len = pathName.length();
        // A leading separator is skipped, so "/a/b" and "a/b" reach the same field.
        if (pathName.startsWith(WmPathInfo.SEPARATOR_PATH))
            start = 1;
        // "<=" lets a trailing separator or an empty path run one more step with an empty name.
        // For "a/b" the steps are [0,1) and [2,3), then start is 4 and the loop stops.
        while (start <= len) {
            // Every step must start from a record; a scalar in the middle answers null.
            if (!(field instanceof NSRecord))
                return null;
            int end = pathName.indexOf(WmPathInfo.SEPARATOR_PATH, start);
            if (end < 0)
                end = len;
            field = ((NSRecord) field).getFieldByName(pathName.substring(start, end));
            if (field == null)
                return null;
            start = end + 1;
        }
        return field;
    }

    /**
     * Returns the index in the record of the field the item addresses, or -1.
     *
     * @param checkTypeAndDim if false, only name and position decide
     */
    public static int getAbsPosition(NSRecord record, WmPathItem item, boolean checkTypeAndDim)
    {
        if (record == null || item == null)
            return -1;
        NSField[] fields = record.getFieldNodes();
        if (fields == null)
            return -1;

        String name = item.getName();
        int position = item.getPosition();

        // An absolute index also has to match the item's name when that name is non-empty. The
        // name must not be null, since its length and equals are called.
        if (item.getPathType() == WmPathItem.PATH_POSITION) {
            if (position < 0 || position >= fields.length)
                return -1;
            NSField field = fields[position];
            if (name.length() > 0 && !name.equals(field.getName()))
                return -1;
            if (checkTypeAndDim && !matches(field, item))
                return -1;
            return position;
        }

        // With a position, the count includes every field of the name, and only the counted one is
        // tried. For fields [a:string, b, a:record] and item a at position 1, index 2 is answered
        // if its type fits, else -1. No other "a" is tried.
        int count = 0;
        for (int i = 0; i < fields.length; i++) {
            if (!name.equals(fields[i].getName()))
                continue;
            if (position >= 0) {
                // the position counts all fields of the name, whatever their type
                if (count++ == position)
                    return (!checkTypeAndDim || matches(fields[i], item)) ? i : -1;
            }
            else if (!checkTypeAndDim || matches(fields[i], item)) {
                return i;
            }
        }
        return -1;
    }

    static boolean matches(NSField field, WmPathItem item)
    {
        int type = item.getType();
        // Both record types count as the same type here.
        if (type != WmPathItem.TYPE_ANY && type != field.getType()
            && !(NSField.isRecordType(type) && NSField.isRecordType(field.getType())))
            return false;
        int dim = item.getNodeDimension();
        // A dimension other than DIMENSION_ANY must equal the field's dimension exactly.
        return dim == WmPathItem.DIMENSION_ANY || dim == field.getDimensions();
    }

    //
    // Creation
    //==========================

    /**
     * Makes sure the path exists in the record and returns its last field.
     */
    public static NSField create(NSRecord record, String path)
    {
        return create(record, WmPathInfo.parsePath(path));
    }

    /**
     * Makes sure the path exists in the record, creating missing items (those before the last
     * as records), and returns the last field; null when an item before the last is a field
     * that is not a record.
     */
    public static NSField create(NSRecord record, WmPathItem[] items)
    {
        if (record == null || items == null || items.length == 0)
            return null;
        NSRecord parent = getParent(record, items, true);
        return parent == null ? null : create(parent, items[items.length - 1]);
    }

    /**
     * Returns the field the item addresses in the record, creating it first when it is missing.
     * A created field takes the item's name, type (string when any), dimension (scalar when any)
     * and reference name; an item of path type PATH_POSITION puts it at that index.
     */
    public static NSField create(NSRecord record, WmPathItem item)
    {
        return create(record, item, NSField.FIELD_STRING);
    }

    static NSField create(NSRecord record, WmPathItem item, int anyType)
    {
        if (record == null || item == null)
            return null;
        // An existing field is returned as it is, even where its settings differ from what the
        // item would create.
        NSField find = get(record, item);
        if (find != null)
            return find;

        // The last item defaults to string; getParent passes FIELD_RECORD so that steps before the
        // last default to records.
        int type = item.getType() == WmPathItem.TYPE_ANY ? anyType : item.getType();
        int dim = item.getNodeDimension() == WmPathItem.DIMENSION_ANY ? NSField.DIM_SCALAR : item.getNodeDimension();
        NSField field = NSRecordUtil.createField(item.getName(), type, dim, record.getNamespace(), item.getNSName());
        // When no field can be built, nothing is added to the record.
        if (field == null)
            return null;
        // A Java type of 0 leaves the wrapper type as createField made it.
        if (item.getJavaType() != 0)
            field.setJavaWrapperType(item.getJavaType());
        return add(record, field, item);
    }

    /**
     * Walks all items but the last and returns the record they lead to; with create, missing
     * items are made as records.
     */
    static NSRecord getParent(NSRecord record, WmPathItem[] items, boolean create)
    {
        NSRecord parent = record;
        for (int i = 0; i < items.length - 1; i++) {
            NSField field = create ? create(parent, items[i], NSField.FIELD_RECORD) : get(parent, items[i]);
            // A field created here stays in the record even when it is not a record and the walk
            // answers null.
            if (!(field instanceof NSRecord))
                return null;
            parent = (NSRecord) field;
        }
        return parent;
    }

    static NSField add(NSRecord record, NSField field, WmPathItem item)
    {
        int pos = item.getPosition();
        // An index equal to the field count appends. Any other index, or a name-typed item, adds
        // the field at the end.
        if (item.getPathType() == WmPathItem.PATH_POSITION && pos >= 0 && pos <= record.getFieldCount())
            return record.insertFieldAt(field, pos);
        return record.addField(field);
    }

    //
    // Replacement
    //==========================

    /**
     * Puts the field at the path, creating the records before it as needed. A field the last
     * item addresses is replaced in its place; otherwise the field is added.
     */
    public static NSField put(NSRecord record, NSField field, WmPathItem[] items)
    {
        if (record == null || items == null || items.length == 0)
            return null;
        NSRecord parent = getParent(record, items, true);
        return parent == null ? null : put(parent, field, items[items.length - 1]);
    }

    /**
     * Puts the field into the record at the place the item addresses (see put with a path).
     */
    public static NSField put(NSRecord record, NSField field, WmPathItem item)
    {
        if (record == null || field == null || item == null)
            return null;
        int pos = getAbsPosition(record, item, true);
        // Only a field that also matches type and dimension is replaced. A same-named field of
        // another type stays, and the new field is added beside it.
        if (pos < 0)
            return add(record, field, item);
        // Removing and inserting at the same index keeps the replaced field's place among its
        // siblings.
        record.removeField(pos);
        return record.insertFieldAt(field, pos);
    }

    //
    // Deletion
    //==========================

    /**
     * Removes the field at the path and returns it, or null when there is none.
     */
    public static NSField delete(NSRecord record, String path)
    {
        return delete(record, WmPathInfo.parsePath(path));
    }

    public static NSField delete(NSRecord record, WmPathItem[] items)
    {
        if (record == null || items == null || items.length == 0)
            return null;
        NSRecord parent = getParent(record, items, false);
        return parent == null ? null : delete(parent, items[items.length - 1]);
    }

    public static NSField delete(NSRecord record, WmPathItem item)
    {
        int pos = getAbsPosition(record, item, true);
        if (pos < 0)
            return null;
        // The field is read before removal so it can be returned.
        NSField field = record.getField(pos);
        record.removeField(pos);
        return field;
    }
}

/*
 * Writes mapped values into documents at a path handled by a WmPathItemProcessor, either into one
 * document or spread across an array of documents, and also copies values directly into
 * two-dimensional arrays. The single-document setData compares the value's dimension with the path
 * item's dimension. When they differ it calls one of the dimCollapse overloads, which either
 * reshape the value into the existing target array or build a new one through createList and
 * createTable. Before each path write, dataCheck accepts the value only if its element type fits
 * the path item's field type; otherwise it records an error on the optional MapError. Without the
 * overwrite flag, a non-null existing value blocks the write, checked in the first document or
 * first row for the array forms.
 */
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.WmPathItem;
import com.wm.util.JournalLogger;
import com.wm.util.pluggable.WmIDataList;

import java.util.Date;

/**
 * MapWmPathUtil sets mapped data at a path within a document.
 *
 */
public class MapWmPathUtil {

    private static final boolean debug = false;

    /**
     * Writes data, whose dimension is dataDim, to the path in pipeline. When the dimensions
     * already agree the value is stored as it is; otherwise it is reshaped first.
     */
    public static void setData(IData pipeline, Object data, int dataDim,
            WmPathItemProcessor pathProc, boolean overwrite, MapError mapError,
            IData origPipe) {

        // First check whether data exists and update accordingly
        Object exist = pathProc.get(pipeline, origPipe);
        if (exist == null || overwrite) {
            WmPathItem pathItem = pathProc.getPathItem();
            if (dataDim == pathItem.getDimension()) {
                // A failed check skips the write; dataCheck has already logged the mismatch.
                if (dataCheck(data, pathItem, mapError))
                    pathProc.put(pipeline, data, origPipe);
            } else { // need to collapse dimensions
                Object value = null;
                // exist can only be non-null here when overwrite is true, and its array is then
                // filled in place, so the target keeps its existing array and length.
                if (exist != null) {
                    value =
                        dimCollapse(exist, data, dataDim, pathItem, mapError);
                } else {
                    value = dimCollapse(data, dataDim, pathItem);
                }
                // value is null when dimCollapse has no rule for the pair of dimensions; dataCheck
                // passes null, so null is then stored.
                if (dataCheck(value, pathItem, mapError))
                    pathProc.put(pipeline, value, origPipe);
            }
        }
    }

    /**
     * Reshapes data to the path item's dimension, using exist, the current value, as the target
     * container. Shrinking takes the first element: a table becomes its [0][0] cell as a scalar,
     * or its row 0 as a list. Growing writes the same data reference into every slot of exist, so
     * all rows or cells share one object. exist must already have the required dimension for its
     * cast to succeed. A store into a typed array can throw ArrayStoreException; it is caught per
     * slot, the remaining slots are still filled, and one mismatch is logged. Pairs not covered
     * return null.
     */
    static Object
    dimCollapse(Object exist, Object data, int dataDim, WmPathItem pathItem, MapError mapError) {

        Object value = null;
        int reqDim = pathItem.getDimension();
        int reqType = pathItem.getType();
        if (dataDim == NSField.DIM_TABLE) {
            Object[][] table = (Object[][]) data;
            if (reqDim == NSField.DIM_SCALAR) {
                value = table[0][0];
            } else if (reqDim == NSField.DIM_ARRAY) {
                value = table[0];
            }
        } else if (dataDim == NSField.DIM_ARRAY) {
            if (reqDim == NSField.DIM_SCALAR) {
                // An object field given a WmIDataList keeps the whole list as its single value
                // instead of taking the first element.
                if (reqType == NSField.FIELD_OBJECT
                        && data instanceof WmIDataList) {
                    value = data;
                } else {
                    Object[] list = (Object[]) data;
                    value = list[0];
                }
            } else if (reqDim == NSField.DIM_TABLE) {
                Object[] list = (Object[]) data;
                Object[][] table = (Object[][]) exist;
                boolean valid = true;
                for (int i = 0; i < table.length; i++) {
                    try {
                        // Every row becomes the same list reference. A row type mismatch, such as
                        // an Object[] list stored into a String[][] table, throws
                        // ArrayStoreException here.
                        table[i] = list;
                    } catch (Exception e) {
                        valid = false;
                    }
                }
                if (!valid && mapError != null) {
                    mapError.logError("setData", "Data type mismatch.");
                }
                value = table;
            }
        } else if (dataDim == NSField.DIM_SCALAR) {
            if (reqDim == NSField.DIM_ARRAY) {
                Object[] list = (Object[]) exist;
                boolean valid = true;
                for (int i = 0; i < list.length; i++) {
                    try {
                        list[i] = data;
                    } catch (Exception e) {
                        valid = false;
                    }
                }
                if (!valid && mapError != null) {
                    mapError.logError("setData", "Data type mismatch.");
                }
                value = list;
            } else if (reqDim == NSField.DIM_TABLE) {
                Object[][] table = (Object[][]) exist;
                boolean valid = true;
                for (int i = 0; i < table.length; i++) {
                    for (int j = 0; j < table[i].length; j++) {
                        try {
                            table[i][j] = data;
                        } catch (Exception e) {
                            valid = false;
                        }
                    }
                }
                if (!valid && mapError != null) {
                    mapError.logError("setData", "Data type mismatch.");
                }
                value = table;
            }
        }

        return value;
    }

    /**
     * Reshapes data into a newly created container when no value exists at the path. Growing wraps
     * data as the single element: a scalar becomes a one-element list or a 1x1 table, and a list
     * becomes the only row of a one-row table. Element classes come from the path item's types
     * through createList and createTable; for example, a scalar Integer for an object field whose
     * java type is 6 lands in an Integer[1].
     */
    static Object dimCollapse(Object data, int dataDim, WmPathItem pathItem) {

        Object value = null;
        int reqDim = pathItem.getDimension();
        int reqType = pathItem.getType();
        int javaReqType = pathItem.getJavaType();
        if (dataDim == NSField.DIM_TABLE) {
            Object[][] table = (Object[][]) data;
            if (reqDim == NSField.DIM_SCALAR) {
                value = table[0][0];
            } else if (reqDim == NSField.DIM_ARRAY) {
                value = table[0];
            }
        } else if (dataDim == NSField.DIM_ARRAY) {
            if (reqDim == NSField.DIM_SCALAR) {
                // Same WmIDataList rule as in the overload above.
                if (reqType == NSField.FIELD_OBJECT
                        && data instanceof WmIDataList) {
                    value = data;
                } else {
                    Object[] list = (Object[]) data;
                    value = list[0];
                }
            } else if (reqDim == NSField.DIM_TABLE) {
                Object[] list = (Object[]) data;
                // A len2 of 0 allocates an empty row, which the next line replaces with list.
                Object[][] table = createTable(reqType, 1, 0);
                table[0] = list;
                value = table;
            }
        } else if (dataDim == NSField.DIM_SCALAR) {
            if (reqDim == NSField.DIM_ARRAY) {
                Object[] list = createList(reqType, javaReqType, 1);
                list[0] = data;
                value = list;
            } else if (reqDim == NSField.DIM_TABLE) {
                Object[][] table = createTable(reqType, 1, 1);
                table[0][0] = data;
                value = table;
            }
        }

        return value;
    }

    /**
     * Set list data to path within document. Do this by checking that the key
     * path and data pattern match, then copy. Value references are copied.
     */
    public static void setData(IData[] container, WmPathItemProcessor pathProc,
            Object[] data, boolean overwrite, MapError mapError,
            IData origPipe) {

        // if data already exists, don't overwrite
        if (!overwrite) {
            // Only the first document is inspected; if it already holds a value, no document is
            // written, even when the others are empty.
            Object exist = pathProc.get(container[0], origPipe);
            if (exist != null) {
                return;
            }
        }

        // check data validity
        WmPathItem pathItem = pathProc.getPathItem();
        // Every element is checked before anything is written, so a single mismatch leaves all
        // documents unchanged.
        for (int i = 0; i < data.length; i++) {
            if (!dataCheck(data[i], pathItem, mapError)) {
                return;
            }
        }

        // With enough data, document i gets data[i]; extra data elements are ignored.
        if (data.length >= container.length) {
            for (int i = 0; i < container.length; i++) {
                pathProc.put(container[i], data[i], origPipe);
            }
        } else { // copy each element of a repeating data-list
            int block = data.length;
            // Empty data with a non-empty container would divide by zero below, so nothing is
            // written.
            if (block == 0) {
                return;
            }
            // Data repeats in whole blocks: 5 documents and 2 elements give len 2, which fills
            // documents 0 to 3 with data 0, 1, 0, 1 and leaves document 4 untouched.
            int len = container.length / block;
            for (int i = 0; i < len; i++) {
                int k = i * block;
                for (int j = 0; j < block; j++) {
                    pathProc.put(container[j + k], data[j], origPipe);
                }
            }
        }
    }

    /**
     * Set list data to path within document. Do this by checking that the key
     * path and data pattern match, then copy. Value references are copied.
     */
    public static void setData(IData[] container, WmPathItemProcessor toProc,
            IData[] source, WmPathItemProcessor fromProc, boolean overwrite,
            MapError mapError, IData origPipe) {

        // if data already exists, don't overwrite
        if (!overwrite) {
            // Same first-document rule as the Object[] overload.
            Object exist = toProc.get(container[0], origPipe);
            if (exist != null) {
                return;
            }
        }

        WmPathItem toKey = toProc.getPathItem();

        // Each value is read from source[i] through fromProc, and all are checked before any
        // write, so a mismatch anywhere leaves the containers unchanged.
        if (source.length >= container.length) {
            Object[] sourceData = new Object[container.length];
            for (int i = 0; i < container.length; i++) {
                sourceData[i] = fromProc.get(source[i], origPipe);
                if (!dataCheck(sourceData[i], toKey, mapError)) {
                    return;
                }
            }
            for (int i = 0; i < container.length; i++) {
                toProc.put(container[i], sourceData[i], origPipe);
            }
        } else { // copy each element of a repeating data-list
            // Only the first block of source documents is read, once; those values are then
            // repeated across container in whole blocks, as in the Object[] overload.
            int block = source.length;
            if (block == 0) {
                return;
            }
            Object[] data = new Object[block];
            for (int i = 0; i < block; i++) {
                data[i] = fromProc.get(source[i], origPipe);
                if (!dataCheck(data[i], toKey, mapError)) {
                    return;
                }
            }
            int len = container.length / block;
            for (int i = 0; i < len; i++) {
                int k = i * block;
                for (int j = 0; j < block; j++) {
                    toProc.put(container[j + k], data[j], origPipe);
                }
            }
        }
    }

    /**
     * Set list data to path within document. Do this by checking that the key
     * path and data pattern match, then copy. Value references are copied.
     */
    public static void setData(Object[] container, Object[] data,
            boolean overwrite, MapError mapError) {

        // Works only on a container of rows, each element an Object[]. An empty container, empty
        // data or a non-array first element writes nothing.
        if (container.length == 0 || data.length == 0
                || !(container[0] instanceof Object[])) {
            return;
        }

        // data is two dimensional
        Object[] aContainer = (Object[]) container[0];

        // if data already exists, don't overwrite
        for (int i = 0; i < aContainer.length; i++) {
            // Only the first row is inspected; any non-null cell there stops the write unless
            // overwrite is set.
            if (!overwrite && aContainer[i] != null) {
                return;
            }
        }

        // The width comes from the first row: 3 rows of 2 need 6 data elements, filled row by row,
        // so row 1 column 0 gets data[2].
        if (data.length >= container.length * aContainer.length) {

            boolean valid = true;
            for (int i = 0; i < container.length; i++) {
                aContainer = (Object[]) container[i];
                int k = i * aContainer.length;
                for (int j = 0; j < aContainer.length; j++) {
                    // if data is an incompatible type, this will except
                    try {
                        aContainer[j] = data[j + k];
                    } catch (Exception e) {
                        valid = false;
                    }
                }
            }
            // A mismatch does not stop the copy; the other cells are still written and one error
            // is logged.
            if (!valid && mapError != null) {
                mapError.logError("setData", "Data type mismatch.");
            }

        } else { // copy each element of a repeating data-list

            // Data covers len1 whole rows and is repeated over groups of len1 rows. With rows of 2
            // and 4 data items, len1 = 2. Data shorter than one row covers no whole row, so
            // nothing is copied.
            int block = data.length;
            int len1 = block / aContainer.length;
            if (len1 == 0) {
                return;
            }
            // Rows after the last whole group stay unwritten: 5 rows of 2 with 4 items fill rows 0
            // to 3. Data items beyond len1 whole rows are ignored.
            int len2 = container.length / len1;
            boolean valid = true;

            for (int i = 0; i < len2; i++) {
                for (int j = 0; j < len1; j++) {
                    aContainer = (Object[]) container[j + i * len1];
                    int k = j * aContainer.length;
                    for (int l = 0; l < aContainer.length; l++) {
                        try {
                            aContainer[l] = data[l + k];
                        } catch (Exception e) {
                            valid = false;
                        }
                    }
                }
            }
            if (!valid && mapError != null) {
                mapError.logError("setData", "Data type mismatch.");
            }

        }
    }

    /**
     * create a two-dimensional list
     */
    final static Object[][] createTable(int reqType, int len1, int len2) {
        // The element class follows reqType: String for string fields, IData for both record kinds
        // and Object for object fields; any other type returns null. A len2 of -1 leaves each row
        // null, so whole arrays can be assigned as rows later.
        Object[][] table = null;
        if (len2 != -1) {
            switch (reqType) {
                case NSField.FIELD_STRING:
                    table = new String[len1][len2];
                    break;
                case NSField.FIELD_RECORD:
                    table = new IData[len1][len2];
                    break;
                case NSField.FIELD_OBJECT:
                    table = new Object[len1][len2];
                    break;
                case NSField.FIELD_RECORDREF:
                    table = new IData[len1][len2];
                    break;
            }
        } else {
            switch (reqType) {
                case NSField.FIELD_STRING:
                    table = new String[len1][];
                    break;
                case NSField.FIELD_RECORD:
                    table = new IData[len1][];
                    break;
                case NSField.FIELD_OBJECT:
                    table = new Object[len1][];
                    break;
                case NSField.FIELD_RECORDREF:
                    table = new IData[len1][];
                    break;
            }
        }
        return table;
    }

    /**
     * create a one-dimensional list
     */
    final static Object[] createList(int reqType, int len) {
        // Passes javaReqType 0, so an object field gets a plain Object[].
        return createList(reqType, 0, len);
    }

    /**
     * create a one-dimensional list
     */
    final static Object[] createList(int reqType, int javaReqType, int len) {
        // Record and record-reference fields both give IData[]; an unhandled reqType returns null.
        Object[] list = null;
        switch (reqType) {
            case NSField.FIELD_STRING:
                list = new String[len];
                break;
            case NSField.FIELD_RECORD:
                list = new IData[len];
                break;
            case NSField.FIELD_OBJECT:
                // For object fields, javaReqType picks a boxed or Date element class, with 0 and
                // unknown values giving Object[]. A typed array makes later stores of other
                // classes throw ArrayStoreException.
                switch (javaReqType) {
                    case 0:
                        list = new Object[len];
                        break;
                    case 1:
                        list = new Boolean[len];
                        break;
                    case 2:
                        list = new Byte[len];
                        break;
                    case 3:
                        list = new Character[len];
                        break;
                    case 4:
                        list = new Double[len];
                        break;
                    case 5:
                        list = new Float[len];
                        break;
                    case 6:
                        list = new Integer[len];
                        break;
                    case 7:
                        list = new Long[len];
                        break;
                    case 8:
                        list = new Short[len];
                        break;
                    case 9:
                        list = new Date[len];
                        break;
                    default:
                        list = new Object[len];
                        break;
                }
                break;
            case NSField.FIELD_RECORDREF:
                list = new IData[len];
                break;
        }

        return list;
    }

    /*
     * is the given data consistent with the given pathitem?
     */
    public static boolean dataCheck(Object data, WmPathItem pathItem,
            MapError mapError) {

        // special case- no need to check (null pointer)
        if (data == null) {
            // null passes for every field type, so storing null never fails this check.
            return (true);
        }

        int type = pathItem.getType();

        // check for wrapped IDatas
        if (data instanceof WmIDataList) {
            // A wrapped list is judged by what getItems returns rather than by the wrapper class.
            data = ((WmIDataList) data).getItems();
        }

        // check different conditions
        // example, String field will accept a String[] or String[][]
        if (type == NSField.FIELD_OBJECT) {
            // Record fields accept only IData or IData[], so an IData[][] falls through to the
            // error branch below.
            return (true);
        } else if (data instanceof String && type == NSField.FIELD_STRING) {
            return (true);
        } else if (data instanceof String[] && type == NSField.FIELD_STRING) {
            return (true);
        } else if (data instanceof String[][] && type == NSField.FIELD_STRING) {
            return (true);
        } else if (data instanceof IData && NSField.isRecordType(type)) {
            return (true);
        } else if (data instanceof IData[] && NSField.isRecordType(type)) {
            return (true);
        } else {
            // Reached for any other combination, such as a String for a record field; callers skip
            // their write when this returns false.
            JournalLogger.logDebugPlus(2, 12, JournalLogger.FAC_FLOWMAP);
            if (mapError != null) {
                mapError.logError("Set operation: dataCheck",
                        "Data type mismatch");
            }
            return (false);
        }
    }
}

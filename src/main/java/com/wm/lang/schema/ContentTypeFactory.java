package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSContentType;
import com.wm.lang.ns.NSDatatype;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.NSType;
import com.wm.lang.ns.Namespace;

/** 
 *
 * Internal usage class.
 *
 */
public class ContentTypeFactory
{
    /**
     * Holds SIMPLE, COMPLEX or SCHEMA. Data without a known value is migrated to SIMPLE.
     */
    static final String CONTENT_TYPE = "contentType";
    
    /**
     * Create the content type from the instance.  Switch on the 
     * content type, then instantiate the implementation class.
     * @param ns associated namespace
     * @param values data
     * @return ContentType instance
     */
    public static final ContentType create(Namespace ns, IData values)
    {
        // Migration must run first, so data with a missing or unknown content type still takes the
        // SIMPLE branch.
        handleMigration(values);
        
        IDataCursor ic = values.getCursor();
        int contentType = IDataUtil.getInt(ic, CONTENT_TYPE, -1);
        switch (contentType)
        {
        case ContentType.SIMPLE:
            NSType nodeType = NSType.create(IDataUtil.getString(ic, "node_type"));
            try
            {
                // The node type picks between the namespace datatype and the schema datatype
                // factory for simple content.
                if (nodeType.equals(NSContentType.TYPE) || nodeType.equals(NSDatatype.TYPE))
                        return NSDatatype.create(ns, values);
                else
                        return DatatypeFactory.create(ns, values);
            }
            catch (NSException nse)
            {
                // A datatype that cannot be built yields null instead of an exception.
                return null;
            }
        case ContentType.COMPLEX:
            // Complex types are created without a schema owner.
            return WmComplexType.create(null, values);
        case ContentType.SCHEMA:
            return NSSchema.create(ns, values);
        }
        return null;
    }
    
    /**
     * Data without a known content type is treated as a simple instance type.
     * @param values
     */
    static final void handleMigration(IData values)
    {
        IDataCursor ic = values.getCursor();
        int contentType = IDataUtil.getInt(ic, CONTENT_TYPE, -1);
        switch (contentType)
        {
        case ContentType.SIMPLE:
        case ContentType.COMPLEX:
        case ContentType.SCHEMA:
            return;
        }
        // The value is stored as a string. getInt in create is expected to read it back as 1.
        IDataUtil.put(ic, CONTENT_TYPE, Integer.toString(ContentType.SIMPLE));
        IDataUtil.put(ic, "internalType", "instance");
        ic.destroy();        
    }
}

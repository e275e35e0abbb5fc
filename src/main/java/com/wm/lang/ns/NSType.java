package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;

/*
 * This class represents a type. It is used as a base for the
 * node type specializations.
**/
public class NSType implements IDataPortable
{
    /**
     * Default value for a type that was never set.
     */
    public static final String UNKNOWN = "unknown";

    /**
     * String representing type.
    **/
    String type = UNKNOWN;

    static final String KEY_TYPE_NAME = "type_name";

    public NSType()
    {
    }

    protected NSType(String type)
    {
        this.type = type;
    }

    // --------------------------------------------------------
    // constructors
    // --------------------------------------------------------
    /**
     * Create a new NSType object with a value of <code>UNKNOWN</code> which
     * is "unknown". Also refer to {@link #create(String)}.
     * @return NSType new object.
    **/
    public static NSType create()
    {
        return new NSType(UNKNOWN);
    }

    /**
     * Create a new NSType object with the specified value.
     * @return NSType new object.
    **/
    public static NSType create(String type)
    {
        return(new NSType(type));
    }

    // --------------------------------------------------------
    // END constructors
    // --------------------------------------------------------
    public boolean equals(NSType type)
    {
        // A null argument matches only when this type's value is null too.
        if (type != null)
            return (equals(type.getValue()));

        else
            return (this.type == null);
    }

    public boolean equals(String type)
    {
        String current = getValue ();

        if (current == null && type == null)
            return (true);

        // Comparison is case-sensitive and null-safe for both sides.
        return ((type != null) && (type.equals(current)));
    }

    public String toString()
    {
        return (getValue ());
    }

    /**
     * Get the type as a string.
     * @return String representing type.
    **/
    public String getType()
    {
        return type;
    }

    /**
     * Set the type to the specified value.
     * @param type String representing new type value.
    **/
    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * Set the type to the specified string.
     * @param value String representing new value.
    **/
    public void setValue(String value)
    {
        type = value;
    }

    /**
     * Get the type as a string.
     * @return String representing type.
    **/
    public String getValue()
    {
        return type;
    }

    // -- IDataPortable methods ----------------------------------
    /**
     * Get this object and its fields as an IData object.
     * @return IData object representing this object.
    **/
    public IData getAsData()
    {
        IData       values = IDataFactory.create();
        IDataCursor ic = values.getCursor();
        // A null type is written as is, unlike the trigger type, which writes UNKNOWN.
        ic.insertAfter(KEY_TYPE_NAME, type);
        ic.destroy();
        return values;
    }

    /**
     * Populate this object and its fields from the specified IData object.
     * @param values IData object to populate this object from.
    **/
    public void setFromData(IData values)
    {
        IDataCursor ic = values.getCursor();
        // A missing key leaves type null, which toString then returns as null.
        type = IDataUtil.getString(ic, KEY_TYPE_NAME);
        ic.destroy();
    }
}

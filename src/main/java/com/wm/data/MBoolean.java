package com.wm.data;

import com.wm.util.coder.IDataCodable;

import java.io.Serializable;

/**
 * An class for Boolean objects.
 *
 */
public class MBoolean implements IDataCodable, Serializable {

    /**
     * TRUE and FALSE are shared instances, but setValue can change them for every holder, so
     * callers must not mutate them.
     */
    public static final MBoolean TRUE = new MBoolean(true);

    public static final MBoolean FALSE = new MBoolean(false);

    private boolean value;

    private static final String KEY_MBOOLEAN = "MBoolean";

    public MBoolean()
    {
        value = false;
    }

    /**
     *
     *
     * @param b a <code>boolean</code> value.
     */
    public MBoolean(boolean b)
    {
        value = b;
    }

    /**
     *
     *
     * @param s a <code>String</code> value.
     */
    public MBoolean(String s)
    {
        // Any string other than "true" in any letter case, including null, gives false.
        this(toBoolean(s));
    }

    /**
     *
     *
     * @return a <code>boolean</code> value.
     */
    public boolean booleanValue()
    {
        return this.value;
    }

    /**
     *
     *
     * @param s a <code>String</code> value.
     * @return a <code>MBoolean</code> value.
     */
    public static MBoolean valueOf(String s)
    {
        return new MBoolean(toBoolean(s));
    }

    /**
     *
     *
     * @return a <code>String</code> value.
     */
    public String toString()
    {
        return this.value ? "true" : "false";
    }

    /**
     *
     *
     * @param obj an <code>Object</code> value.
     * @return a <code>boolean</code> value.
     */
    public boolean equals(Object obj)
    {
        // The instanceof test alone already rejects null; equality compares only the held boolean.
        if (obj == null || !(obj instanceof MBoolean))
            return false;
        else
            return this.value == ((MBoolean)obj).booleanValue();
    }

    /**
     *
     *
     * @param name a <code>String</code> value.
     * @return a <code>boolean</code> value.
     * @exception java.lang.SecurityException if an error occurs.
     */
    public static boolean getBoolean(String name) throws java.lang.SecurityException
    {
        // With a security manager installed, reading the property may throw SecurityException
        // before any value is read.
        SecurityManager sm = System.getSecurityManager();
        if (sm != null)
            sm.checkPropertyAccess(name);

        // A missing property gives null, which toBoolean turns into false.
        return toBoolean(System.getProperty(name));
    }

    /**
     *
     *
     * @param name a <code>String</code> value.
     * @return a <code>boolean</code> value.
     */
    private static boolean toBoolean(String name)
    {
        // Case-insensitive match: "TRUE" and "True" give true, while " true" with spaces and "yes"
        // give false.
        return ((name != null) && name.toLowerCase().equals("true"));
    }

    /**
     *
     *
     * @param b a <code>boolean</code> value.
     */
    public void setValue(boolean b)
    {
        this.value = b;
    }

    /**
     *
     *
     * @return a <code>boolean</code> value.
     */
    public boolean getValue()
    {
        return this.value;
    }

    /**
     * Sets the value of this object based on an IData
     *
     * @param input the <code>IData</code> that should have all of the information to set this object
     */
    public void setFromData(IData input)
    {
        this.setIData(input);
    }

    /**
     * Return this object as IData
     */
    public IData getAsData()
    {
        return this.getIData();
    }

    /**
     * Sets the value of this object based on an IData
     *
     * @param iData the <code>IData</code> that should have all of the information to set this object
     */
    public void setIData(IData iData)
    {
        IDataCursor cursor = iData.getCursor();
        // Missing key defaults to false; a present key holding a non-String value makes the cast
        // throw ClassCastException.
        String val = "false";
        if (cursor.first(KEY_MBOOLEAN))
        {
            val = (String) cursor.getValue();
        }

        this.setValue(toBoolean(val));
    }

    /**
     * Return this object as IData
     */
    public IData getIData()
    {
        IData data = IDataFactory.create(1);
        IDataCursor cursor = data.getCursor();
        // Stored as the text "true" or "false" so setIData can read it back through toBoolean.
        cursor.insertAfter(KEY_MBOOLEAN, this.toString());
        cursor.destroy();

        return data;
    }
}

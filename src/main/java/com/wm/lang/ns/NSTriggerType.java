package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.util.Values;

/*
 * The trigger type identifies which kind of trigger implementation a
 * trigger uses, e.g. "broker-trigger" or "jms-trigger".
 */
public class NSTriggerType extends NSType
{
    static final boolean debug = false;

    /**
     * Indicates canonical trigger type for a Trigger
     */
    public static final String BROKER_TRIGGER = "broker-trigger";

    /**
     * Indicates canonical JMS trigger type for a Trigger
     */
    public static final String JMS_TRIGGER = "jms-trigger";

    public static final String DEFAULT_TRIGGER_TYPE = BROKER_TRIGGER;

    public static final String KEY_NST_TYPE = "trigger_type";

    public NSTriggerType ()
    {
    }

    protected NSTriggerType (String type)
    {
        super (type);
    }

    public void setValues(Values values)
    {
        // A null type is written as UNKNOWN, never as null.
        values.put(KEY_NST_TYPE, type == null ? UNKNOWN : type);
    }

    public static NSTriggerType create(Values values)
    {        
        String type     = null;
        // Declared but never read.
        String subtype  = null;
        
        if ( values != null )
        {
            type = values.getString(KEY_NST_TYPE);
        }
        
        // Falls back to UNKNOWN, unlike create(String), which falls back to the broker type.
        return new NSTriggerType(type != null ? type : UNKNOWN);
    }
    
    public static NSTriggerType create(IDataCursor c)
    {
        String type = IDataUtil.getString(c, KEY_NST_TYPE);

// A missing key gives UNKNOWN rather than the default broker type.
return new NSTriggerType(type != null ? type : UNKNOWN);
    }

    /**
     * create a trigger type for use in a Trigger
     *
     * @param type - the name of the trigger type or null
     * @return the trigger type object
     *
     */
    public static NSTriggerType create(String type)
    {
        // Null here means the broker type; the other create overloads use UNKNOWN instead.
        if (null == type)
            type = DEFAULT_TRIGGER_TYPE;

        return new NSTriggerType(type);
    }

    public void setData(IDataCursor c)
    {
        // Writes under trigger_type, not the type_name key the base class uses.
        c.insertAfter(KEY_NST_TYPE, type == null ? UNKNOWN : type);
    }

    /**
     * Indicate if the trigger type is the canonical BROKER_TRIGGER
     *
     * @return true if the trigger type is the canonical BROKER_TRIGGER.
     */
    public boolean isBrokerTrigger()
    {
        // Throws NullPointerException if type was set to null, for example by setFromData with no
        // key.
        return type.equals(BROKER_TRIGGER);
    }

    /**
     * Indicate if the trigger type is the canonical JMS_TRIGGER
     *
     * @return true if the trigger type is the canonical JMS_TRIGGER.
     */
    public boolean isJMSTrigger()
    {
        return type.equals(JMS_TRIGGER);
    }


	/* (non-Javadoc)
	 * @see com.wm.lang.ns.NSType#setValue(java.lang.String)
	 */
	public void setValue(String value) {

		this.type = value;
	}

	/* (non-Javadoc)
	 * @see com.wm.lang.ns.NSType#getValue()
	 */
	public String getValue() {

		return this.type;
	}

	 /**
     * Get this object and its fields as an IData object.
     * @return IData object representing this object.
    **/
    public IData getAsData()
    {
        IData       values = IDataFactory.create();
        IDataCursor ic = values.getCursor();
		ic.insertAfter(KEY_NST_TYPE, this.type == null ? UNKNOWN : this.type);
		ic.destroy();
		
		return values;
    }

    public void setFromData(IData values)
    {
        IDataCursor ic = values.getCursor();
        // A missing key sets type to null, not UNKNOWN.
        this.type = IDataUtil.getString(ic, KEY_NST_TYPE);
		ic.destroy();
    }

}

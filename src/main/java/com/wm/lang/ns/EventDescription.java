/*
 * Holds the settings a broker event is published with: event type name, time-to-live, storage
 * type, a client-validation flag and an optional properties document. Outside code gets instances
 * only through the static create methods, which either take the values directly or restore them
 * via setFromData from IData or setValues from Values. getAsData and getValues write the same five
 * keys back out, with the storage type as the name "volatile" or "guaranteed" rather than its int.
 * clone deep-copies the properties so a copy can be edited independently.
 */
package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.util.IntEnum;
import com.wm.util.Name;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

public class EventDescription implements ValuesCodable, IDataPortable, Cloneable
{
    private static final boolean debug = false;

    /**
     * Specifies that the time-to-live (TTL) for the published message will live forever (0).
     */
    public static final int FOREVER = 0;
    /**
     * Specifies that the storageType for the message will be VOLATILE.
     */
    public static final int VOLATILE 	=0;
    /**
     * Specifies that the storageType for the message will be GUARANTEED.
     */
    public static final int GUARANTEED =1;

    /**
     * Translates between the persisted storage names and the int constants; each lookup below
     * supplies its own fallback for values it does not know.
     */
    private static final IntEnum storageEnum = new IntEnum(VOLATILE);

    static
    {
	storageEnum.addInt("volatile", VOLATILE);
	storageEnum.addInt("guaranteed", GUARANTEED);
    }


    private Name _brokerEventTypeName;
    private int _timeToLive;
    private int _storageType;
    private boolean _clientValidation;
    private IData _properties;


    public static final String KEY_ED_BROKER_EVENT_TYPE_NAME	= "brokerEventTypeName";
    public static final String KEY_ED_TIME_TO_LIVE 		= "timeToLive";
    public static final String KEY_ED_STORAGE_TYPE 		= "storageType";
    public static final String KEY_ED_VALIDATE_ON_IS 		= "clientValidation";
    public static final String KEY_ED_PROPERTIES 		= "properties";


    /**
     * Used only by the restoring factories, which overwrite every field straight after, so
     * _storageType stays 0 (VOLATILE) only until then.
     */
    private EventDescription()
    {
	_timeToLive = FOREVER;
    }


    /**
     * Client validation starts on for descriptions built in code, matching how setFromData treats
     * a missing flag.
     */
    private EventDescription(Name brokerEventTypeName, int timeToLive, int storageType)
    {
	_brokerEventTypeName = brokerEventTypeName;
	_timeToLive = timeToLive;
	_storageType = storageType;

	_clientValidation = true;
    }


    public static final EventDescription create(Name brokerEventTypeName, int timeToLive, int storageType)
    {
	// A name is required because getAsData, getValues and toString call toString on it; callers
	// must check for the null result.
	if (brokerEventTypeName == null)
	{
	    return null;
	}

	return new EventDescription(brokerEventTypeName, timeToLive, storageType);
    }



    public static final EventDescription create(Name brokerEventTypeName, int timeToLive, int storageType, IData properties)
    {
	EventDescription ed;
	ed = create(brokerEventTypeName, timeToLive, storageType);

	// Passes on the null from a missing name without touching properties.
	if (ed == null) return null;

	ed.setProperties(properties);

	return ed;
    }



    public static final EventDescription create(IData data)
    {
	EventDescription ed;

	// Every field is then set by setFromData, so missing or malformed entries take the defaults
	// chosen there.
	ed = new EventDescription();

	ed.setFromData(data);

	return ed;
    }



    public static final EventDescription create(Values val)
    {
	EventDescription ed;

	ed = new EventDescription();

	ed.setValues(val);

	return ed;
    }


    public Name getBrokerEventTypeName()
    {
	return _brokerEventTypeName;
    }


    public int getTimeToLive()
    {
	return _timeToLive;
    }


    public int getStorageType()
    {
	return _storageType;
    }


    public IData getProperties()
    {
	return _properties;
    }

    public boolean isClientValidation()
    {
	return _clientValidation;
    }


    public void setTimeToLive(int timeToLive)
    {
	_timeToLive = timeToLive;
    }


    public void setStorageType(int storageType)
    {
	_storageType = storageType;
    }


    public void setClientValidation(boolean clientValidation)
    {
	_clientValidation = clientValidation;
    }


    public void setProperties(IData properties)
    {
	_properties = properties;
    }

    public void setBrokerEventTypeName(Name typeName)
    {
	_brokerEventTypeName = typeName;
    }



    public IData getAsData()
    {
	// A storage type that is neither constant, such as 7, is written as "volatile"; properties go
	// in as a nested document and may be null.
	Object[][] pairs = {
			    { 
			      KEY_ED_BROKER_EVENT_TYPE_NAME, 
			      _brokerEventTypeName.toString() 
			    },
			    { 
			      KEY_ED_TIME_TO_LIVE, 
			      Integer.toString(_timeToLive) 
			   },
			   { 
			     KEY_ED_STORAGE_TYPE, 
			     storageEnum.getString(_storageType, "volatile")
		            },
			   { 
			    KEY_ED_VALIDATE_ON_IS, 
			     Boolean.toString(_clientValidation)
			  },
			   { 
			    KEY_ED_PROPERTIES, 
			    _properties
			  }
                      };

	return IDataFactory.create(pairs);

    }


    public void setFromData(IData data)
    {
	IDataCursor cursor;


	cursor = data.getCursor();

	_brokerEventTypeName = Name.create(IDataUtil.getString(cursor, KEY_ED_BROKER_EVENT_TYPE_NAME));

	try
	{
	    // Integer.parseInt throws NumberFormatException on null as well as on text like "abc", so
	    // a missing or bad value both become FOREVER (0).
	    _timeToLive = Integer.parseInt(IDataUtil.getString(cursor, KEY_ED_TIME_TO_LIVE));
	}
	catch (NumberFormatException nx)
	{
	    _timeToLive = FOREVER;
	}


	// A missing or unrecognised name falls back to VOLATILE.
	_storageType = storageEnum.getInt(IDataUtil.getString(cursor, KEY_ED_STORAGE_TYPE), VOLATILE);


	_properties = IDataUtil.getIData(cursor, KEY_ED_PROPERTIES);

	String s = IDataUtil.getString(cursor,KEY_ED_VALIDATE_ON_IS);
	// Only a missing value, an empty string or exactly "true" enables validation; "TRUE" or "yes"
	// disable it because the comparison is case-sensitive.
	if(s == null || s.length() < 1 || s.equals("true"))
	{
	   _clientValidation = true;
	}
	else
	{
	   _clientValidation = false;
	}

	cursor.destroy();
    }

    public void setValues(Values values)
    {
	// Mirrors setFromData field for field, reading from Values instead of a cursor, so the two
	// must be changed together.
	_brokerEventTypeName = Name.create(values.getString(KEY_ED_BROKER_EVENT_TYPE_NAME));

	try
	{
	    _timeToLive = Integer.parseInt(values.getString(KEY_ED_TIME_TO_LIVE));
	}
	catch (NumberFormatException nx)
	{
	    _timeToLive = FOREVER;
	}

	String s = values.getString(KEY_ED_VALIDATE_ON_IS);

	if(s == null || s.length() < 1 || s.equals("true"))
	{
	   _clientValidation = true;
	}
	else
	{
	   _clientValidation = false;
	}


	_storageType = storageEnum.getInt(values.getString(KEY_ED_STORAGE_TYPE), VOLATILE);

	// The literal key is the same text as KEY_ED_PROPERTIES.
	_properties = (IData) values.get("properties");
    }

    public Values getValues()
    {
	Object[][] pairs = {
	                    {
	    		      KEY_ED_BROKER_EVENT_TYPE_NAME,
	    		      _brokerEventTypeName.toString()
	    		    },

	    		   {
	    		     KEY_ED_TIME_TO_LIVE,
	    		     Integer.toString(_timeToLive)
	    		   },

	    		   {
	    		     KEY_ED_STORAGE_TYPE,
	    		     storageEnum.getString(_storageType, "volatile")
	                          },
	    		   {
	    		    KEY_ED_VALIDATE_ON_IS,
	    		     Boolean.toString(_clientValidation)
	    		  },
	    		   {
	    		     KEY_ED_PROPERTIES,
	    		     _properties
	    		   }
	                  };

	// Same pairs as getAsData, so both forms round-trip through the matching setter.
	return new Values(pairs);
   }


    /* overrides Object.clone */
    public Object clone()
    {
	EventDescription ed;

	try
	{
	    // The shallow copy shares the event type name with the original; only properties are
	    // replaced below.
	    ed = (EventDescription) super.clone();

	    if (_properties != null)
	    {
		try
		{
		    // If deep cloning fails, the copy keeps the original's properties object, so changes
		    // through either show in both.
		    ed.setProperties(IDataUtil.deepClone(_properties));
		}
		catch (Exception ex)
		{
		}
	    }
	}
	catch (CloneNotSupportedException ce)
	{
	    // The class implements Cloneable, so Object.clone does not throw here.
	    ed = null;
	}

	return ed;
    }


    /* overrides Object.toString */
    public String toString()
    {
	StringBuffer sb = new StringBuffer();
	sb.append("eventTypeName=");
	// Requires a non-null event type name, like getAsData and getValues.
	sb.append(getBrokerEventTypeName().toString());
	sb.append(", storageType=");
	sb.append(storageEnum.getString(_storageType, "volatile"));

	sb.append(", clientValidation=");
	sb.append(Boolean.toString(_clientValidation));

	sb.append(", timeToLive=");
	sb.append(Integer.toString(_timeToLive));

	return sb.toString();
    }
}

package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.util.Values;

/**
 * The service subtype class.
 */
public class NSServiceType extends NSType
{
    /** Debug constant */
    static final boolean debug = false;

    /**
     * The service subtype of the NSService.
     */
    String subtype;

    /** Type representing a Java service.  */
    public final static String SVC_JAVA = "java";

    /** Type representing a flow service.  */
    public final static String SVC_FLOW = "flow";

    /** Type representing a name service is a spec.
        NSService should for now one of these. */
    public final static String SVC_SPEC = "spec";

    /** Type representing an unknown service subtype.  */
    public final static String SVCSUB_UNKNOWN = "unknown";

    /** Default service type.  No specific service subtype */
    public final static String SVCSUB_DEFAULT = "default";

    /** This is a c service subtype */
    public final static String SVCSUB_C = "c";

    /** This is a Web service subtype */
    public final static String SVCSUB_WS = "webservice";

    /** This is a WebTAP NSService subtype. */
    public final static String SVCSUB_WEBTAP = "webtap";

    /** Name of the 'svcType' field in the values/IData representation of the this object.  */
    public final static String KEY_NSS_TYPE = "svc_type";

    /** Name of the 'svcSubType' field in the values/IData representation of the this object.*/
    public final static String KEY_NSS_SUBTYPE = "svc_subtype";


    /**
     *   Constructs a new <code>NSServiceType</code> with no type and
     *   subtype
     */
    public NSServiceType(){}
  
    /**
     *   Constructs a new <code>NSServiceType</code>  NSServiceType with the specified
     *   type and subtype.
     *
     *   @param  type        The type
     *   @param  subtype     The subtype (can be null)
     */
    protected NSServiceType(String type, String subtype)
    {
        // type may be null, because the public no-argument constructor leaves it so. The
        // is*Service checks then throw NullPointerException.
        super(type);
        this.subtype = subtype;
    }

     /**
     *   Constructs a new service type object with the specified values.
     *
     *   @param  type        The service type (must be non-null)
     */
    protected NSServiceType(String type)
    {
        super(type);
    }

   /**
     * Sets values using the KEY_NSS_TYPE and KEY_NSS_SUBTYPE keys.
     * @param populate the values to which the type should be written to 
     */
    public void setValues(Values values)                                   
    {
        // A null type or subtype is written as "unknown", so a null subtype comes back as
        // "unknown", not null, after a round trip.
        values.put(KEY_NSS_TYPE, type == null ? SVCSUB_UNKNOWN : type);
        values.put(KEY_NSS_SUBTYPE, subtype == null ? SVCSUB_UNKNOWN : subtype);
    }
    
  /**
     * Creates a NServiceType instance from the values. The 
     * values are accessed by using the KEY_NSS_TYPE and
     * KEY_NSS_SUBTYPE keys.
     * @param values the values  
     * @return NSServiceSubType made from the given values.
     */
    public static NSServiceType create(Values values)
    {
        String type = null;
        String subtype = null;
        
        if(values!=null)
        {
        	// A null Values gives a type that is "unknown"/"unknown" rather than an exception.
        	type = values.getString(KEY_NSS_TYPE);
        	subtype = values.getString(KEY_NSS_SUBTYPE);
        }
        
        // Unlike create(String, String), this never leaves a null part.
        return new NSServiceType(type != null ? type : NSServiceType.SVCSUB_UNKNOWN,
                subtype != null ? subtype : NSServiceType.SVCSUB_UNKNOWN);

    }
  
    /** 
     * Creates a NServiceType instance from the IData. The 
     * values are extracted using the KEY_NSS_TYPE and
     * KEY_NSS_SUBTYPE keys.
     * @param values the values  
     * @return NSServiceSubType made from the given values.
     */
    public static NSServiceType create(IDataCursor c)
    {
        // Reads at the cursor's current position, so what it finds depends on where the caller
        // left the cursor.
        String type = IDataUtil.getString(c, KEY_NSS_TYPE);
        String subtype = IDataUtil.getString(c, KEY_NSS_SUBTYPE);
        
        return new NSServiceType(type != null ? type : NSServiceType.SVCSUB_UNKNOWN,
                subtype != null ? subtype : NSServiceType.SVCSUB_UNKNOWN);

    }
    
    /**
     *   Creates a new  <code>NSServiceType</code> with the specified
     *   type and subtype.
     *
     *   @param  type        The type
     *   @param  subtype     The subtype
     */
    public static NSServiceType create(String type, String subtype)
    {
        // Nulls are passed through unchanged, so callers of the is*Service checks must supply a
        // non-null type.
        return new NSServiceType(type, subtype);
    }
    
    /** 
     * Store the service type as IData in the given cursor.
     * @param c a cursor of an IData where the service type should 
     * be stored
     */
    public void setData(IDataCursor c)                                   
    {
        c.insertAfter(KEY_NSS_TYPE, type == null ? SVCSUB_UNKNOWN : type);
        c.insertAfter(KEY_NSS_SUBTYPE, subtype == null ? SVCSUB_UNKNOWN : subtype);
    }
    
    /**
     * Tests whether the subtype of this matches the subtype of the
     * parameter "sub".
     * @param sub the subtype to compare this subtype with
     * @return true if sub is equal to this subtype, false otherwise
     */
    public boolean subtypeEquals( String sub )
    {
        // Two nulls count as equal; a null sub never matches the stored "unknown".
        return ( sub == null && subtype == null ) || ( sub != null && sub.equals ( subtype ));
    }

    /**
     * Answers whether this is a Java service subtype.
     *
     * @return true if this is a java service subtype; otherwise, false.
     */
    public boolean isJavaService() {
        // Compares the type, not the subtype, despite the names of these methods; throws
        // NullPointerException on a null type.
        return type.equals(NSServiceType.SVC_JAVA);
    }

    /**
     * Answers whether this is a spec service subtype.
     *
     * @return true if this is a spec service subtype; otherwise, false.
     */
    public boolean isSpecService() {
        return type.equals(NSServiceType.SVC_SPEC);
    }

    /**
     * Answers whether this is a flow service subtype.
     *
     * @return true if this is a flow service subtype; otherwise, false.
     */
    public boolean isFlowService() {
        return type.equals(NSServiceType.SVC_FLOW);
    }

    /**
     * Gets the service subtype.
     *
     * @return subtype as string.
     */
    public String getSubtype() { return subtype; }

    /**
     * Sets the subtype of the service.
     *
     * @param   subtype  subtype of the service
     */
    public void setSubtype(String subtype)
    {
        this.subtype = subtype;
    }

    /**
     *  Set the string value of the service type If the value contains a
     *  "/" then the first part of the value is the type and the second
     *  part the subtype., e.g. value="java/default".
     * 
     *  @param  value  The string representation of the type and subtype
     */
    public void setValue(String value)
    {
        if (value != null)
        {
            int idx = value.indexOf( '/' );

            // Only the first '/' splits. For example, "java/a/b" gives type "java" and subtype
            // "a/b".
            if (idx > -1)
            {
                type = value.substring(0, idx);
                subtype = value.substring(idx + 1, value.length());
            }
            else
            {
                // Without a '/', the old subtype is kept, not cleared; a null value changes
                // nothing.
                type = value;
            }
        }
    }

    /**
     *  getValue(), Get the string value of the service type If the value
     *  contains a "/" then the first part of the value is the type and
     *  the second part the subtype., e.g.
     *  returned-value="java/default".
     * 
     *  @return   The string representative of this type and subtype
     */
    public String getValue()
    {
        // The inverse of setValue: "java" with subtype "default" gives "java/default".
        if (subtype != null)
            return type + "/" + subtype;
        else
            return type;
    }
      
    
    /**
     * Convert this type into an IData structure.
     * Note. The type will not be prefixed with anything!!
     *
     * @return the values into which the properties were set.
     */
    public IData getAsData()
    {
        IData values = IDataFactory.create();
        IDataCursor ic = values.getCursor();

        ic.insertAfter(KEY_NSS_TYPE, type == null ? SVCSUB_UNKNOWN : type);
        ic.insertAfter(KEY_NSS_SUBTYPE, subtype == null ? SVCSUB_UNKNOWN : subtype);
        ic.destroy();

        return values;
    }

    
    /**
     * Set the properties from the given <code>values</code> buffer.
     * Note. The type will not be prefixed with anything!!
     *
     * @param values A set of values that contain the type. If <code>values</code> is null, an exception is thrown. Both the type and subtype
     * should be present as keys KEY_NSS_TYPE and KEY_NSS_SUBTYPE respectively.
     */
    public void setFromData(IData values)
    {
        // Throws NullPointerException on null values. Missing keys set the fields to null, unlike
        // the create methods, which use "unknown".
        IDataCursor ic = values.getCursor();
        
        type = IDataUtil.getString(ic, KEY_NSS_TYPE);
        subtype = IDataUtil.getString(ic, KEY_NSS_SUBTYPE);                
        ic.destroy();                    
    }
    
    
}

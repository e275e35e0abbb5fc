package com.wm.lang.websvc;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

/** WSHandler encapsulates details for a WS handler */
public class WSHandler
    implements ValuesCodable, IDataPortable
{

    /**
     * Key for the name of the WS handler configuration
     */
    public static final String          KEY_WSO_HANDLER_NAME                = "name";

    /**
     * Key for the fully qualified name of the handler's class
     */
    public static final String          KEY_WSO_HANDLER_CLASS               = "className";

    /** Key for the policy type that determines when to run this handler */
    public static final String          KEY_WSO_HANDLER_POLICY_TYPE         = "policyType";

    /** Key for the name for the policy that determines when to run this handler */
    public static final String          KEY_WSO_HANDLER_POLICY              = "policyName";

    /** Key for the canonical name of the policy instance that determines when to run this handler */
    public static final String          KEY_WSO_HANDLER_EFFECTIVE_POLICY    = "effectivePolicyName";

    /** The name of the WS handler configuration */
    private String                      _name;

    /** The name of the handler class */
    private String                      _className;

    /** The name of the policy type */
    private String                      _policyType;

    /** The name of the policy */
    private String                      _policyName;

    /** The name of the policy instance */
    private String                      _effectivePolicyName;

    /* ======================================== MEMBER METHODS ======================================== */

    /** Instantiate a new instance of WSO Handler object */
    public WSHandler( String name, String className, String policyType,  String policyName, String effectivePolicyName)
    {
        // No value is checked. Any field, including the name, may be null.
        _name = name;
        _className = className;
        _policyType = policyType;
        _policyName = policyName;
        _effectivePolicyName =  effectivePolicyName;
    }

    /**
     *
     * @return the name of the handler class
     */
    public String getClassName()
    {
        return _className;
    }

    /**
     * Set the name of the handler class
     * @param name
     */
    public void setClassName(String name)
    {
        _className =  name;
    }

    /**
     * Get the name of the WS handler configuration
     * @return the name of the WS handler configuration
     */
    public String getName()
    {
        return _name;
    }

    /**
     * Set the name of the WS handler configuration
     * @param _name
     */
    public void setName(String _name)
    {
        this._name = _name;
    }

    public String getPolicyType()
    {
        return _policyType;
    }

    public void setPolicyType(String policyType)
    {
        _policyType = policyType;
    }

    public String getPolicyName()
    {
        return _policyName;
    }

    public void setPolicyName(String name)
    {
        _policyName = name;
    }

    public String getEffectivePolicyName()
    {
        return _effectivePolicyName;
    }

    public void setEffectivePolicyName(String effectivePolicyName)
    {
        _effectivePolicyName = effectivePolicyName;
    }

    /** The WSO Handler represented as an IData. Keys are defined by the various KEY_WSO_* keys defined in this class. */
    public IData getAsData()
    {
        // getAsData and getValues write the same five keys. Keep them in step with setFromData and
        // setValues so that a round trip restores every field.
        Object[][] o = {{KEY_WSO_HANDLER_NAME, _name}, {KEY_WSO_HANDLER_CLASS, _className},{KEY_WSO_HANDLER_POLICY_TYPE, _policyType}, {KEY_WSO_HANDLER_POLICY, _policyName}, {KEY_WSO_HANDLER_EFFECTIVE_POLICY, _effectivePolicyName}};
        return IDataFactory.create(o);
    }

    /** Set object content based on input IData. */
    public void setFromData(IData values)
    {
        // A null input leaves every field unchanged. Otherwise all five fields are reassigned from
        // the input, even when a key is absent.
        if (values == null)
            return;

        IDataCursor ic = values.getCursor();
        _name = IDataUtil.getString(ic, KEY_WSO_HANDLER_NAME);
        _className = IDataUtil.getString(ic, KEY_WSO_HANDLER_CLASS);
        _policyType = IDataUtil.getString(ic, KEY_WSO_HANDLER_POLICY_TYPE);
        _policyName = IDataUtil.getString(ic, KEY_WSO_HANDLER_POLICY);
        _effectivePolicyName =  IDataUtil.getString(ic, KEY_WSO_HANDLER_EFFECTIVE_POLICY);
    }

    /** The object represented as a Values */
    public Values getValues()
    {
        Object[][] o = {{KEY_WSO_HANDLER_NAME, _name}, {KEY_WSO_HANDLER_CLASS, _className},{KEY_WSO_HANDLER_POLICY_TYPE, _policyType}, {KEY_WSO_HANDLER_POLICY, _policyName}, {KEY_WSO_HANDLER_EFFECTIVE_POLICY, _effectivePolicyName}};
        return new Values(o);
    }

    /** Set object content based on input Values. */
    public void setValues(Values values)
    {
        // nothing to set
        if (values == null)
            return;

        // As in setFromData, all five fields are reassigned, so a partial Values input does not
        // merge with the current state.
        _name = values.getString(KEY_WSO_HANDLER_NAME);
        _className = values.getString(KEY_WSO_HANDLER_CLASS);
        _policyType = values.getString(KEY_WSO_HANDLER_POLICY_TYPE);
        _policyName = values.getString(KEY_WSO_HANDLER_POLICY);
        _effectivePolicyName = values.getString(KEY_WSO_HANDLER_EFFECTIVE_POLICY);
    }

    /** SHALLOW COPY sort of */
    public WSHandler copy(String hName)
    {
        // The fields are immutable strings, so sharing them between the original and the copy is
        // enough. A null hName keeps the original name.
        WSHandler copyObj = new WSHandler(getName(), getClassName(), getPolicyType(), getPolicyName(), getEffectivePolicyName());
        if (hName != null)
        {
            copyObj.setName(hName);
        }
        return copyObj;
    }
}

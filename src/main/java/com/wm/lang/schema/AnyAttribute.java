package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.schema.conv.Builder;
import com.wm.lang.schema.conv.Context;
import com.wm.lang.xml.Attribute;
import com.wm.util.QName;
import com.wm.util.Values;

/**
 * A location for wildcard attributes.  If an element is declared
 * with an anyAttribute tag in the Schema file, its type will contain
 * an AnyAttribute node in its attribute list.
 */
public class AnyAttribute extends WmAttribute
{
    /** wildcard model */
    Any _model;

    /** symbol for wildcard attributes */
    static final String SYMBOL_ANY = "$$ANY_ATTRIBUTE";

    static final String KEY_AA_WILDCARD = "wildcard";

    /**
     * Constructor.
     */
    public AnyAttribute()
    {
        // The fixed symbol names every wildcard attribute, so all instances share one name. The 3
        // is passed to the superclass unchanged.
        super(SYMBOL_ANY, ATTRIBUTE_ANY);
    }

    /**
     * Hydration constructor
     * @param owner owner
     * @param values data
     */
    public AnyAttribute(Schema owner, IData values)
    {
        super(owner, values);
    }

    public Values getValues()
    {
        Object[][] o = {
            {KEY_AA_WILDCARD, (_model != null ? _model.getValues() : null)}
        };
        // Adds the wildcard entry to the superclass values. The entry's value is null when no
        // model is set.
        return super.getValues().copyFrom(new Values(o));
    }

    public void setValues(Values values)
    {
        super.setValues(values);
        // A missing wildcard entry clears any earlier model, so repeated setValues calls do not
        // keep stale state.
        Values in = values.getValues(KEY_AA_WILDCARD);
        if (in != null)
            _model = Any.createAny(in, null);
        else
            _model = null;
    }

    public IData getAsData()
    {
        IData val = super.getAsData();
        if (_model != null)
        {
            IDataCursor ic = val.getCursor();
            // The wildcard key is written only when a model exists. setFromData treats its absence
            // as "no model".
            ic.insertAfter(KEY_AA_WILDCARD, _model.getAsData());
            ic.destroy();
        }
        return val;
    }
    
    public void setFromData(IData values)
    {
        super.setFromData(values);
        IDataCursor ic = values.getCursor();
        // Read before destroying the cursor. A null result resets _model to null.
        IData in = (IData) IDataUtil.get(ic, KEY_AA_WILDCARD);
        ic.destroy();
        if (in != null)
            _model = Any.createAny(in, null);
        else
            _model = null;
    }

    /**
     * @return wildcard model
     */
    public Any getModel() { return _model; }

    /**
     * @param model wildcard model
     */
    public void setModel(Any model) { _model = model; }

    /**
     * Answers <tt>true</tt>, since this attribute is a wildcard.
     * @return <tt>true</tt> for wildcard
     */
    boolean isWildCard() { return true; }

    /**
     * Compare the given name against the wildcard model.
     * <P>Note that we skip matches against reserved names.
     * @param lhs left hand side of test
     * @param doWildCard whether wildcard matching is enabled
     * @return <TT>true</TT> if "lhs" matches this
     */
    boolean equals(Object lhs, boolean doWildCard)
    {
        // by default, no wildcard matching
        if (!doWildCard)
            return false;
            
        // Reserved names never match the wildcard, even when the model would accept their
        // namespace.
        if (Reserve.current().contains(lhs))
            return false;
            
        // Only QName arguments can match. Any other type, or a null model, answers false.
        if (lhs instanceof QName)
        {
            QName name = (QName) lhs;
            if (_model != null)
                return _model.equals(name);
        }
        return false;
    }

    public void validate(Attribute attr, NodeWorkspace workspace, String baseLocationPath)
    {
        // nothing to do
        if (workspace.completed)
            return;

        if (_model != null)
        {
            // 1 skips validation entirely. 2 validates only if a declaration exists. Any other
            // value always validates against the declaration.
            int processContents = _model.getProcessContents();
            // skip: no validation
            if (processContents == Any.PC_SKIP)
                return;
                
            // Builds a reference by the attribute's qualified name so the matching global
            // declaration, if any, is used.
            QName name = QName.create(attr.getNamespaceUri(), attr.getLocalNameWm());
            WmAttributeRef ref = new WmAttributeRef(name);
            // The owner must be set before targetExists or validate, so lookups resolve against
            // this schema.
            ref.setOwner(getOwner());
            // lax: validate only when a declaration exists
            if (processContents == Any.PC_LAX &&
                !ref.targetExists())
                return;
                
            ref.validate(attr, workspace, baseLocationPath);
        }
    }
    
    public NSField createRecord(Builder builder, Context context)
    {
        // Wildcard attributes produce no record field. Callers must accept null.
        return null;
    }
}

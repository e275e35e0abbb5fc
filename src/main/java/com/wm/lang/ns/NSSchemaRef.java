package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.schema.ComplexType;
import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.TNSException;
import com.wm.lang.schema.TypeDef;
import com.wm.lang.schema.WmAttribute;
import com.wm.lang.schema.WmElement;
import com.wm.lang.xml.ElementNode;
import com.wm.util.QName;
import com.wm.util.Values;

import java.util.Enumeration;

/*
 *   NSSchemaRef is an NSSchema implementation that acts as a reference to
 *   another <code>NSSchema</code>.
 *   <P>
 *   <P>
 *   <h3>Namespace Structure</h3>
 *   <pre>
 *   NSSchema - contains all other NSSchemaContent nodes
 *       NSElement           - defines a top-level (global)  element
 *       NSComplexType       - defines a top-level (global)  complex type
 *       NSSimpleType        - defines a top-level (global)  simple type
 *       NSNodeRef           - reference to another namespace node in the same Namespace
 *       NSForeignNodeRef    - reference to another namespace node in another Namespace
 *   </pre>
 */

public class NSSchemaRef extends NSSchema
{
    /**
     *  The name of the schema <code>NSSchemaRef</code> refers to.
     */
    NSName _targetName;

    /**
     *  The <code>NSSchema</code> referenced by <code>NSSchemaRef</code>.
     */
    NSSchema _target;

    /**
     *  The name of the <code>targetName</code> field in the <code>IData</code>
     *  and <code>Values</code> serialization of <code>NSSchemaRef</code>.
     */
    public static final String KEY_NSS_TARGETNAME = "targetName";

    /**
     *  Constructs a new <code>NSSchemaRef</code> namespace node.
     *
     *  @param ns the namespace in which this node will reside.
     *  @param values the node as an <code>IData</code>.
     */
    NSSchemaRef(Namespace ns, IData values)
    {
        // Only the superclass reads the values here; _targetName is not set by this constructor,
        // so it stays null unless an overridden setFromData fills it during super construction.
        super(ns, values);
    }

    /**
     *  Constructs a new <code>NSSchemaRef</code> namespace node.
     *
     *  @param ns the namespace in which this node will reside.
     *  @param values the node as a <code>Values</code>.
     */
    NSSchemaRef(Namespace ns, Values values)
    {
        // Same rule as the IData constructor: the target name comes only from what the superclass
        // constructor pulls out of the Values.
        super(ns, values);
    }

    /**
     *  Constructs a new <code>NSSchemaRef</code> namespace node which refers
     *  to the schema named by <code>tName</code>.
     *
     *  @param ns the namespace in which this node will reside.
     *  @param tns the name passed on to the <code>NSSchema</code> constructor.
     *  @param tName the name of the schema <code>NSSchemaRef</code> refers to.
     */
    NSSchemaRef(Namespace ns, String tns, NSName tName)
    {
        // The tns string goes to the NSSchema constructor, but getTargetNamespace on this ref
        // always answers from the resolved target, never from this value.
        super(ns, tns);
        _targetName = tName;
    }

    /**
     *  Get the <code>NSSchema</code> referenced by <code>NSSchemaRef</code>,
     *  resolving the ref by looking it up, and caching it if it's not there.
     *
     *  @return  the <code>NSSchema</code> named by <code>_targetName</code>
     */
    NSSchema getSchema()
    {
        // clear the ref if the target is destroyed
        if (_target != null && _target.isDestroyed())
        {
            // A destroyed target is dropped so the lookup below runs again and can pick up a
            // schema re-created under the same name, rather than handing back a dead node.
            _target = null;
        }

        // resolve the ref
        if (_target == null)
        {
            // The lookup result is cached only when non-null; if nothing is found, every later
            // call looks the name up again. The cast throws ClassCastException if the node under
            // _targetName is not an NSSchema.
            _target = (NSSchema)getNamespace().getNode(_targetName);
        }

        // May be null when the name does not resolve; every delegating method below maps that case
        // to null or false.
        return _target;
    }

    /**
     *  Get the <code>targetNamespace</code> of the <code>NSSchema</code> to
     *  which the reference points.
     *
     *  @return the <code>targetNamespace</code> of the <code>NSSchema</code>
     *          to which the reference points.
     *  @see       #setTargetNamespace
     */
    public String getTargetNamespace()
    {
        NSSchema target = getSchema();
        // Null when the referenced schema cannot be resolved, whatever namespace was given at
        // construction.
        return target != null ? target.getTargetNamespace() : null;
    }

    /**
     *  This method does not apply to this NSSchemaRef; it does nothing.
     *
     *  @param  targetNS ignored
     *  @see        #getTargetNamespace
     */
    public void setTargetNamespace(String targetNS) throws TNSException
    {
    }

    /**
     *  Answers whether this schema contains an element named by <code>ncName</code>.
     *  True iff the contained <code>NSSchema</code>'s <code>containsElement(ncName)</code>
     *  returns true.
     *
     *  @return true if the element exists
     */
    public boolean containsElement(String ncName)
    {
        NSSchema target = getSchema();
        // An unresolved reference reads as an empty schema: false for every name.
        return target != null ? target.containsElement(ncName) : false;
    }

    /**
     *  Answers whether this namespace contains a top-level (global)
     *  type (<code>NSSimpleType</code> or <code>NSComplexType</code>
     *  definition with the name of <code>ncName</code> (which is an unqualified
     *  name) in this <code>NSSchema</code>.
     *
     *  @return true if the content type exists
     */
    public boolean containsType(String ncName)
    {
        NSSchema target = getSchema();
        return target != null ? target.containsType(ncName) : false;
    }

    /**
     *  Answers whether this namespace contains a top-level (global)
     *  type (<code>NSSimpleType</code> or <code>NSComplexType</code> definition
     *  with the name of ncName (which is an unqualified name)
     *
     *  @return true if the simple type exists
     */
    public boolean containsSimpleType(String ncName)
    {
        NSSchema target = getSchema();
        return target != null ? target.containsSimpleType(ncName) : false;
    }

    /**
     *  Answers whether this namespace contains a top-level (global)
     *  type definition (<code>NSComplexType</code>) with the name of
     *  <code>ncName</code> (which is an unqualified name)
     *
     *  @return true if the complex type exists
     */
    public boolean containsComplexType(String ncName)
    {
        NSSchema target = getSchema();
        return target != null ? target.containsComplexType(ncName) : false;
    }

    /**
     *  Enumerate the top-level (global) <code>NSElements</code> in this <code>NSSchema</code>.
     *  Each object in the enumeration is an <code>NSElement</code>.
     *
     *  @return an enumeration of the top-level elements in this node
     */
    public Enumeration elements()
    {
        NSSchema target = getSchema();
        // Callers get null, not an empty enumeration, when the reference cannot be resolved, so
        // they must check before iterating.
        return target != null ? target.elements() : null;
    }

    /**
     *  Enumerate the top-level (global)
     *  <code>NSSimpleTypes</code>s and <code>NSComplexType</code>s
     *  in this <code>NSSchema</code>.  Each object in
     *  the enumeration is an <code>NSContentType</code>.
     *
     *  @return an enumeration of the top-level types in this node
     */
    public Enumeration types()
    {
        NSSchema target = getSchema();
        return target != null ? target.types() : null;
    }

    /**
     *  Get a complex or simple type or top-level (global) element by name.
     *  This first checks to see if the name refers to a complex or simple
     *  type and, if it does, returns it.
     *
     *  @param ncName name of the type or element, without a prefix
     *  @return the named type, an element or null if the name refers to neither
     */
    public Object get(String ncName)
    {
        NSSchema target = getSchema();
        // The type-before-element lookup order is whatever the target's get uses; this only
        // forwards the call.
        return target != null ? target.get(ncName) : null;
    }

    /**
     *  Get a top-level (global) <code>NSElement</code> by its <code>ncName</code>.
     *  The <code>NSElement</code> is returned or null if none exists with the given name.
     *
     *  @param ncName name of the element, without a prefix
     *  @return the named element
     */
    public WmElement getElement(String ncName)
    {
        NSSchema target = getSchema();
        return target != null ? target.getElement(ncName) : null;
    }

    /**
     *  Get a top-level (global)
     *  <code>NSSimpleType</code> or <code>NSComplexType</code>
     *  by name.  The <code>NSContentType</code> representing the
     *  type is returned or null if none exists with the given name.
     *
     *  @param ncName name of the type, without a prefix
     *  @return the named type
     */
    public ContentType getType(String ncName)
    {
        NSSchema target = getSchema();
        return target != null ? target.getType(ncName) : null;
    }

    /**
     *  gets a top-level <code>NSSimpleType</code> by name. The <code>NSSimpleType</code>
     *  representing the named simple type (top-level) is returned or null if none exists.
     *
     *  @param ncName name of the type, without a prefix
     *  @return the named simple type
     */
    public SimpleType getSimpleType(String ncName)
    {
        NSSchema target = getSchema();
        return target != null ? target.getSimpleType(ncName) : null;
    }

    /**
     *  Get a top-level <code>NSComplexType}</code> by name. The
     *  <code>NSComplexType</code> representing the named complex type
     *  (top-level) is returned or null if none exists.
     *
     *  @param ncName name of the type, without a prefix
     *  @return the named complex type
     */
    public ComplexType getComplexType(String ncName)
    {
        NSSchema target = getSchema();
        return target != null ? target.getComplexType(ncName) : null;
    }

    /**
     *  Get an array of the top-level (global) <code>WmElement</code>s
     *  in this <code>NSSchema</code>.
     *
     *  @return an array of the top-level elements in this node
     */
    public WmElement[] getElements()
    {
        NSSchema target = getSchema();
        // Null rather than an empty array when unresolved.
        return target != null ? target.getElements() : null;
    }

    /**
     *  Get the attributes of the referenced schema.
     *  @return the referenced schema's attributes, or null if it cannot be resolved
     */
    public WmAttribute[] getAttributes()
    {
        NSSchema target = getSchema();
        return target != null ? target.getAttributes() : null;
    }

    /**
     *  Get an array of the top-level <code>ContentType</code>s
     *  (simpleType and complexTypes together) in the namespace. The
     *  array elements will be <code>NSComplexType</code> or
     *  <code>NSSimpleType</code> objects.
     *
     *  @return an array of the top-level types in this node
     */
    public TypeDef[] getTypes()
    {
        NSSchema target = getSchema();
        return target != null ? target.getTypes() : null;
    }

    /**
     *  This method does not apply to this NSSchemaRef.
     *  @return null
     */
    public WmElement put(WmElement ae) throws TNSException
    {
        // A reference is read-only: nothing is added to the target, and the null return is the
        // same as the answer for "nothing replaced".
        return null;
    }

    /**
     *  This method does not apply to this NSSchemaRef.
     *  @return null
     */
    public ContentType put(ContentType st) throws TNSException
    {
        return null;
    }

    /**
     *  This method does not apply to this NSSchemaRef.
     *  @return null
     */
    public WmElement removeElement(String ncName)
    {
        // Nothing is removed from the target through the reference; a null return does not mean
        // the element was absent.
        return null;
    }

    /**
     *  This method does not apply to this NSSchemaRef.
     *  @return null
     */
    public ContentType removeType(String ncName)
    {
        return null;
    }

    /**
     * Validation goes to the referenced schema; an unresolved reference fails every document
     * rather than throwing.
     */
    public boolean validate(ElementNode tree, Object ws)
    {
        NSSchema schema = getSchema();
        if (schema != null)
        {
            return schema.validate(tree, ws);
        }
        return false;
    }

    /**
     *  Gets the values of this <code>NSSchemaRef</code> in a <code>Values</code>.
     *
     *  @return The values of this <code>NSSchemaRef</code>
     */
    public Values getValues()
    {
        // Only the target name is added; the cached _target is never serialized and is resolved
        // again after loading.
        Object[][] pairs = {
            { KEY_NSS_TARGETNAME, _targetName },
        };

        // The ref's entry is copied over the superclass values, so a superclass key named
        // targetName would be overwritten.
        return super.getValues().copyFrom(new Values(pairs));
    }

    /**
     *  Sets the values of this <code>NSSchemaRef</code> from a <code>Values</code>.
     *
     *  @param  values The values for this <code>NSSchemaRef</code>
     */
    public void setValues(Values values)
    {
        super.setValues(values);
        // The superclass fields must be restored first; the target name is then read on its own
        // from the same Values.
        _targetName = NSName.create(values.getString(KEY_NSS_TARGETNAME));
    }

    /**
     *  Gets the values of this <code>NSSchemaRef</code> in a <code>IData</code>.
     *
     *  @return     The values of this <code>NSSchemaRef</code>
     */
    public IData getAsData()
    {
        IData val = super.getAsData();
        IDataCursor ic = val.getCursor();
        // Inserted at the cursor's start position after getCursor, not appended at the end; the
        // position matters only to readers that depend on key order.
        ic.insertAfter(KEY_NSS_TARGETNAME, _targetName);
        ic.destroy();
        return val;
    }

    /**
     *  Sets the values of this <code>NSSchemaRef</code> from a <code>IData</code>.
     *
     *  @param  values The values for this <code>NSSchemaRef</code>
     */
    public void setFromData(IData values)
    {
        super.setFromData(values);
        IDataCursor ic = values.getCursor();
        // The cached _target is left as it is; if it still points at the old schema and is not
        // destroyed, getSchema keeps returning it after the name changes.
        _targetName = NSName.create(IDataUtil.getString(ic, KEY_NSS_TARGETNAME));
        ic.destroy();
    }

    /**
     *  Returns a string representation of this NSSchemaRef.
     *
     *  @return a string representation of this NSSchemaRef.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer(super.toString());
        sb.append(KEY_NSS_TARGETNAME + " = " + _targetName + '\n');
        return sb.toString();
    }

    /**
     *  Clones this NSSchemaRef
     *  @return the clone.
     */
    public Object deepClone()
    {
        Values values = getValues();
        // The clone shares the namespace and rebuilds from serialized values, so it starts with no
        // cached target and resolves it on first use.
        NSSchemaRef clone = new NSSchemaRef(getNamespace(), values);

        return clone;
    }

    /**
     *  returns the unqualified names of all *Elements* defined in
     *  this schema.
     *
     *  @return an array containing the unqualified names of *Elements*
     *  in this schema
     */
    public String[] getNamesOfElements()
    {
        NSSchema target = getSchema();
        // Null when unresolved, as with the other array getters.
        return target != null ? target.getNamesOfElements() : null;
    }

    /**
     *  returns the qualified names (qname) of all *Elements* defined in
     *  this schema.  A name is qualified by its targetNamesapce if it
     *  appears in the schema otherwise it is qualified by the
     *  namespace's name (which is assumed to be it namespace).
     *
     *  @return an array containing the qualified names of *Elements*
     *  in this schema
     */
    public QName[] getQNamesOfElements()
    {
        NSSchema target = getSchema();
        return target != null ? target.getQNamesOfElements() : null;
    }

    /**
     *  returns the unqualified names of all *SimpleTypes* defined in
     *  this schema.
     *
     *  @return an array containing the unqualified names of
     *  *SimpleTypes* in this schema
     */
    public String[] getNamesOfSimpleTypes()
    {
        NSSchema target = getSchema();
        return target != null ? target.getNamesOfSimpleTypes() : null;
    }

}

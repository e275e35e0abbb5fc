/*
 * Provides the shared machinery for datatypes defined through one or more other simple types, held
 * either as qualified names (_targetNames) or as embedded anonymous types (_targetTypes), with
 * _useAnonyType choosing which. Named targets are resolved lazily in getDT and cached in _targets,
 * a parallel array, by searching the owning schema, the schema named by _targetOwnerNSName, or
 * every schema the registry resolves for the target's namespace. setValues and setFromData rebuild
 * these fields from Values or IData, and getValues and getAsData write them back under the
 * KEY_DTR_* keys. setOwner and setNamespace push the owner and namespace down to the embedded
 * types and the base.
 */
package com.wm.lang.schema.datatypev2;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.Schema;
import com.wm.lang.schema.SchemaRegistry;
import com.wm.lang.schema.SimpleType;
import com.wm.util.Destroyable;
import com.wm.util.QName;
import com.wm.util.Values;

/**
 *
 * Base class for datatypes that reference other simple types, either by name
 * or as anonymous types.
 */

public abstract class InterDatatype extends Datatype {
    /**
     * Read only when _useAnonyType is false.
     */
    QName[] _targetNames;
    /**
     * Lookup cache with one slot per entry of _targetNames, filled by getDT; the anonymous-type
     * constructors leave it null.
     */
    SimpleType[] _targets;
    /**
     * Read only when _useAnonyType is true; setValues and setFromData create its elements through
     * Datatype.create.
     */
    SimpleType[] _targetTypes;
    boolean _useAnonyType;
    NSName _targetOwnerNSName;

    /**
     * Shared by the Values and IData forms; KEY_DTR_TARGET is only read, as a fallback single
     * name, and is never written by getValues or getAsData.
     */
    public static final String KEY_DTR_TARGETNAMES = "targetNames";
    public static final String KEY_DTR_TARGETTYPES = "targetTypes";
    public static final String KEY_DTR_TARGET_OWNER_NSNAME = "targetOwnerNSName";
    public static final String KEY_DTR_TARGET = "targetName";
    
    /**
     * _targets gets one empty slot so getDT(0) has somewhere to cache the lookup.
     */
    protected InterDatatype(QName targetName, int internalType) {
        super();
        _internalType = internalType;
        _targetNames = new QName[1];
        _targetNames[0] = targetName;
        _targetTypes = null;
        _useAnonyType = false;
        _targets = new SimpleType[1];
    }

    protected InterDatatype(QName[] targetNames, int internalType) {
        super();
        _internalType = internalType;
        _targetNames = targetNames;
        _targetTypes = null;
        _useAnonyType = false;
        // A null name array leaves _targets null as well, and size() then reports -1.
        _targets = (targetNames != null) ? new SimpleType[targetNames.length] : null;
    } 

    /**
     * _targetNames stays null and, unlike the named constructors, _internalType is not set here.
     */
    protected InterDatatype(SimpleType targetType) {
        super();
        _targetTypes = new SimpleType[1];
        _targetTypes[0] = targetType;
        _useAnonyType = true;
    }
    
    protected InterDatatype(SimpleType[] targetTypes) {
        super();
        _targetTypes = targetTypes;
        _useAnonyType = true;
    }

    /**
     * Calls setFromData during construction, so a subclass override of it runs before that
     * subclass's own field initializers.
     */
    InterDatatype(IData values) {
        super();
        setFromData(values);
    }

    InterDatatype(Values values) {
        super();
        setValues(values);
    }

    InterDatatype() {
        super();
    }

    /**
     * Counts whichever array is active, returning -1 rather than 0 when that array is null, so the
     * result cannot be used as a length without a check.
     */
    protected int size() {
        if(_useAnonyType) {
            if(_targetTypes != null) return _targetTypes.length;
            else return -1;
        }
        else {
            if(_targetNames != null) return _targetNames.length;
            else return -1;
        }
    }

    /**
     * Returns the referenced type at the given index.
     */
    SimpleType getDataType(int index) throws ArrayIndexOutOfBoundsException{
        // Anonymous types are returned as stored; named ones go through getDT, which returns null
        // when the lookup finds nothing.
        if(_useAnonyType) return _targetTypes[index];
        else return getDT(index);
    }

    /**
    * Returns the first referenced datatype.
    * @return the referenced datatype.
    */
    SimpleType getDatatype(){
        // On an empty array, index 0 throws ArrayIndexOutOfBoundsException.
        if(_useAnonyType) return _targetTypes[0];
        else return getDT(0);
    }

    /**
     * Returns the cached type for a named target, otherwise looks it up and stores any hit; a miss
     * leaves the slot null, so the search runs again on the next call. It needs _targets and
     * _targetNames to be non-null, which holds in named mode.
     */
    SimpleType getDT(int index){
        // The cast assumes every cached type implements Destroyable; a destroyed type is dropped
        // so a fresh one is looked up.
        if(_targets[index]!= null && ((Destroyable)_targets[index]).isDestroyed()){
            _targets[index] = null;
        }

        // Case 1: we don't have the datatype
        if(_targets[index]== null){
            // if there is no owner specifies,
            // return null since we don't know where we should go to find the type
            if(_owner == null && !isNamespaceAvailable()) return null;
            
            // Case 1.1: target namespace is null, we lookup type within the current schema
            if(_targetNames[index].getNamespace() == null){
                // With no owner NSName, the local name is looked up in the schema that owns this
                // datatype.
                if(_targetOwnerNSName == null){
                    // if current datatype is not bound to a schema, return null;
                    if(_owner == null) return null;

                    // otherwise, checks if we can find the referenced type in schema
                    SimpleType target = _owner.getSimpleType(_targetNames[index].getNCName());
                    if(target != null)   _targets[index] = target;
                }
                else{// we retrieve the type from _targetOwnerNSName
                    // retrieve returns null when the node is missing or is not a schema, leaving
                    // the slot empty.
                    _targets[index] = retrieve(_targetOwnerNSName, _targetNames[index].getNCName());
                }
            }
            // Case 1.2: target namespace is not null, we lookup type within the schemas
            // resolved for that namespace in the domain
            else {
                // The domain comes from the owning schema, or, for an unowned DatatypeRef, from
                // the reference itself; otherwise it stays null and is passed to the registry as
                // is.
                String domain = null;             
                if(_owner != null){
                    // ask owner's domain
                    domain = _owner.getSchemaDomain();
                }
                else if(this instanceof DatatypeRef){
                    domain = ((DatatypeRef)this).getSchemaDomain();
                }         
    
                // iterate through the resolved NSNames
                NSName[] qnames = SchemaRegistry.resolve(_targetNames[index].getNamespace(), domain);
                if (qnames != null) {
                    for (int i = 0; i < qnames.length; i++) {
                        NSNode node = getNamespace().getNode(qnames[i]);
                        // The first schema, in the registry's order, that defines the local name
                        // wins; nodes that are not schemas are skipped.
                        if (node != null && node.getNodeTypeObj().equals(NSSchema.TYPE)) {
                            Schema schema = (Schema) node;
                            SimpleType target = schema.getSimpleType(_targetNames[index].getNCName());
                            if (target != null) {
                                _targets[index] = target;
                                break;
                            }
                        }
                    }
                }
             }
        }
        return _targets[index];
    }

    private SimpleType retrieve(NSName name, String ncName){
        NSNode node = getNamespace().getNode(name);
        if (node != null && node.getNodeTypeObj().equals(NSSchema.TYPE)) {
            Schema schema = (Schema) node;
            return schema.getSimpleType(ncName);
        }
        return null;
    }  
  
    /**
     * Passes the owner on to each embedded type and to the base, so that all of them resolve names
     * against the same schema.
     */
    public void setOwner(Schema owner){
        super.setOwner(owner);
        if(_targetTypes != null){
            for(int i=0;i<_targetTypes.length;i++){
                _targetTypes[i].setOwner(owner);
            }
        }
        Datatype base = getBase();
        if(base != null) base.setOwner(owner);
    } 

    /**
     * Unlike setOwner, the base receives the namespace only when there are no embedded types.
     */
    public void setNamespace(Namespace ns){
        super.setNamespace(ns);
        if(_targetTypes != null){
            for(int i=0;i<_targetTypes.length;i++){
                _targetTypes[i].setNamespace(ns);
            }
        }
        else {
            Datatype base = getBase();
            if(base != null) base.setNamespace(ns);
        }
    }

    /**
     * Names and types are stored as Values arrays, or as null when the array is null, and the
     * three keys are added to the superclass's Values through copyFrom.
     */
    public Values getValues() {
        Object[][] o = new Object[][] { { KEY_DTR_TARGETNAMES, toArray(_targetNames)},
                                        { KEY_DTR_TARGETTYPES, toArray(_targetTypes)},
                                        { KEY_DTR_TARGET_OWNER_NSNAME, _targetOwnerNSName},
                                       };
        return super.getValues().copyFrom(new Values(o));
    }

    /**
    * Sets this Datatype using given values object.
    * 
    */
    public void setValues(Values val) {
        super.setValues(val);

        // An absent owner key keeps the previous _targetOwnerNSName, whereas the name and type
        // arrays below are reset to null.
        String in = val.getString(KEY_DTR_TARGET_OWNER_NSNAME);
        if(in != null){
            _targetOwnerNSName = NSName.create(in);
        }

        Object[] inArray = (Object[])val.get(KEY_DTR_TARGETNAMES);
        if (inArray != null) {
            // A new array sized to the incoming names is allocated each time.
            _targetNames = new QName[inArray.length];
            for (int i = 0;i < inArray.length;i++){
                // Each entry must be a Values object, or the cast throws ClassCastException.
                _targetNames[i] = QName.create((Values)inArray[i]);
            }

        }else{
            _targetNames = null;
        }

        // Fall back to the single target name key.
        Values targetValue = val.getValues(KEY_DTR_TARGET);
        // The single-name key is used only when the array key is absent.
        if(_targetNames == null && targetValue != null){
            _targetNames = new QName[1];
            _targetNames[0] = QName.create(targetValue);
        }
        
        inArray = (Object[])val.get(KEY_DTR_TARGETTYPES);
        if (inArray != null) {
            // The array's runtime type is Datatype[], so storing any SimpleType that is not a
            // Datatype throws ArrayStoreException.
            _targetTypes = new Datatype[inArray.length];
            try{
                for (int i = 0; i < inArray.length; i++){
                    _targetTypes[i] = (SimpleType)Datatype.create((Values)inArray[i]);
                }
            }
            catch(NSException e){}
        }else{
            _targetTypes= null;
        }
        
        // anonymous types take precedence over target names
        if(_targetTypes != null){
            _useAnonyType = true;
        }
        else if(_targetNames !=  null) {
            // _targets is reallocated to the new name count so getDT indexes stay in range; if
            // neither key was present, _useAnonyType and _targets keep their old values.
            _useAnonyType = false;
            _targets = new SimpleType[_targetNames.length];
        }
    }

    public IData getAsData() {
        Object[][] o = new Object[][] { { KEY_DTR_TARGETNAMES, toIDataArray(_targetNames)},
                                        { KEY_DTR_TARGETTYPES, toIDataArray(_targetTypes)},
                                        { KEY_DTR_TARGET_OWNER_NSNAME, _targetOwnerNSName},
                                    };
        IData val = super.getAsData();
        // The new entries are merged into the superclass's IData, and that same object is
        // returned.
        IDataUtil.merge(IDataFactory.create(o), val);                               
        return val;
    }
    
    /**
    * Sets this Datatype using given data object.
    * 
    */
    public void setFromData(IData val){
        super.setFromData(val);
        // Mirrors setValues key for key, reading through one cursor that is released at the end.
        IDataCursor ic = val.getCursor();

        String in = IDataUtil.getString(ic, KEY_DTR_TARGET_OWNER_NSNAME);
        if(in != null){
            _targetOwnerNSName = NSName.create(in);
        }

        Object[] inArray = (Object[])IDataUtil.get(ic, KEY_DTR_TARGETNAMES);

        if (inArray != null) {
            _targetNames = new QName[inArray.length];
            for (int i = 0;i < inArray.length;i++){
                _targetNames[i] = QName.create((IData)inArray[i]);
            }
        }
        else{
           _targetNames = null;
        }

        // Fall back to the single target name key.
        IData targetValue = (IData)IDataUtil.get(ic,KEY_DTR_TARGET);
        if(_targetNames == null && targetValue != null){
            _targetNames = new QName[1];
            _targetNames[0] = QName.create(targetValue);
        }
        
        inArray = (Object[])IDataUtil.get(ic, KEY_DTR_TARGETTYPES);

        if (inArray != null) {
            _targetTypes = new Datatype[inArray.length];
            try{
                for (int i = 0;i < inArray.length;i++){
                    _targetTypes[i] = (SimpleType)Datatype.create((IData)inArray[i]);
                }
            }
            catch(NSException e){}
        }else{
            _targetTypes= null;
        }
        
        // anonymous types take precedence over target names
        if(_targetTypes != null){
            _useAnonyType = true;
        }
        else if(_targetNames !=  null) {
            _useAnonyType = false;
            _targets = new SimpleType[_targetNames.length];
        }
        ic.destroy();
    }   
    
    // private methods to help set the value and data array
    private static final Values[] toArray(SimpleType[] dtArray){
        if(dtArray == null) return null;
        int len = dtArray.length;
        Values[] valArray = new Values[len];
        for(int i = 0; i < len; i++){
            valArray[i] = dtArray[i].getValues();
        }
        return valArray;
    }

    private static final Values[] toArray(QName[] qnArray){
        if(qnArray == null) return null;
        int len = qnArray.length;
        Values[] valArray = new Values[len];
        for(int i = 0; i < len; i++){
            valArray[i] = qnArray[i].getValues();
        }
        return valArray;
    }
    
    private static final IData[] toIDataArray(SimpleType[] dtArray){
        if(dtArray == null) return null;
        int len = dtArray.length;
        IData[] valArray = new IData[len];
        for(int i = 0; i < len; i++){
            valArray[i] = dtArray[i].getAsData();
        }
        return valArray;
    }

    private static final IData[] toIDataArray(QName[] qnArray){
        if(qnArray == null) return null;
        int len = qnArray.length;
        IData[] valArray = new IData[len];
        for(int i = 0; i < len; i++){
            valArray[i] = qnArray[i].getAsData();
        }
        return valArray;
    }
    
    public boolean equals(String s1, String s2){
        // Delegates to the first target and returns false when it cannot be resolved; the cast
        // assumes the resolved type is a Datatype.
        Datatype dt = (Datatype)getDatatype();
        if(dt == null) return false;
        else return dt.equals(s1, s2);
    }    

    public NSName getTargetOwnerName(){
        return _targetOwnerNSName;
    }
   
    /**
     * Does not clear _targets, so types already found keep being returned until they are
     * destroyed.
     */
    public void setTargetOwnerName(NSName name){
        _targetOwnerNSName = name;
    }
}

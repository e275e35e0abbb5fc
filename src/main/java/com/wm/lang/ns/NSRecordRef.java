package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.schema.ContentType;
import com.wm.util.List;
import com.wm.util.QName;
import com.wm.util.Values;

import java.util.HashMap;

/**
 * A reference to an NSRecord
 *
 */
public class NSRecordRef
    extends NSRecord
  {
    /**
     * Static, so setting it affects every NSRecordRef, existing ones included, at their next
     * target resolution or deep clone.
     */
    private static boolean alwaysDeepClone = false;

    private boolean instanceDeepClone = false;
  
    /**
     * Name-to-record map from the deepClone pass that made this instance; null unless the instance
     * came from deepClone.
     */
    private HashMap<NSName,NSRecord> deepClonedTargets;

    /**
     * Tell the NSRecordRef class to always deep clone the nsrecords that it references.
     *
     * @param shouldDeepClone true to always deep clone, false to only deep clone the instances that have explicitly set deepclone
     *
     */
    public static void setAlwaysDeepClone(boolean shouldDeepClone)
      {
        alwaysDeepClone = shouldDeepClone;
      }


    /**
     * set flag used to determine whether this instance of an nsrecordref will always deep clone the nsrecords
     *
     * @param shouldDeepClone true to always deep clone this instance, false to only deep clone the this instance if setAlwaysDeepClone(true) has been called
     *
     */
    public void setDeepClone(boolean shouldDeepClone)
      {
        instanceDeepClone = shouldDeepClone;
      }

      
    /**
     * name of reference
     */
    NSName targetName;

    NSRecord target;

    /**
     * Set false only when getNSRecord fails to find an NSRecord for targetName. The data-based
     * constructors assume true until then.
     */
    boolean targetExists;

    /**
     * Constructs an NSRecordRef instance for the NSRecord.
     *
     * @param ns       NSRecord namespace
     * @param dim      The dimension of the record
     */
    public NSRecordRef(Namespace ns, String name, NSRecord target, int dim)
      {
        super(ns, NSRecord.TYPE, name, FIELD_RECORDREF, dim);
        this.target = target;
        // target must not be null; its name becomes the reference name.
        this.targetName = target.getNSName();
        this.targetExists = true;
      }

    /**
     * Constructs an NSRecordRef instance.
     *
     * @param ns       NSRecord namespace
     * @param dim      The dimension of the record
     */
    NSRecordRef(Namespace ns, String name, NSName targetName, int dim)
      {
        super(ns, NSRecord.TYPE, name, FIELD_RECORDREF, dim);
        this.target = null;
        this.targetName = targetName;
        this.targetExists = true;
      }

    private NSRecordRef(Namespace ns, IData data)
      {
        super(ns, data);
        this.targetExists = true;
      }

    private NSRecordRef(Namespace ns, Values data)
      {
        super(ns, data);
        this.targetExists = true;
      }

    public static NSRecordRef createRecordRef(Namespace ns, IData data)
      {
        // Returns null instead of building a reference when either argument is null.
        if (ns == null || data == null)
          return null;
        else
          return new NSRecordRef(ns, data);
      }

    public static NSRecordRef createRecordRef(Namespace ns, Values data)
      {
        if (ns == null || data == null)
          return null;
        else
          return new NSRecordRef(ns, data);
      }


// == contents access methods ===========================================================

    final public static String KEY_REFERENCE_NAME = "ref_name";
    final static public String KEY_NSR_REFERENCE = "rec_ref";

    /**
     * Get a Values instance for the contents of this NSNode
     * @return Values instance of contents of this NSNode
     */
    public Values getValues()
      {
        fields = null; // force reload
        // targetName is stored as the NSName object, not as a string.
        Object[][] pairs = {
            {KEY_NSR_REFERENCE, targetName }
        };
        return super.getValues().copyFrom(new Values(pairs));
      }

    /**
     * Set the contents of this NSNode with the contents of a Values
     * @param val Values containing contents for this node
     */
    public void setValues(Values val)
      {
        super.setValues(val);
        // Any failure here, a null val included, is printed and not rethrown, and targetName keeps
        // its previous value.
        try
          {
            targetName = NSName.create(val.getString(KEY_NSR_REFERENCE));
          }
        catch (Exception e)
          {
            e.printStackTrace();
          }
        fields = null; // force reparse
      }

    /**
     * Gets an IData instance for the contents of this NSNode
     * @return IData instance of contents
     */
    public IData getAsData()
      {
        fields = null; // force reload
        IData val = super.getAsData();
        IDataCursor ic = val.getCursor();
        ic.insertAfter(KEY_NSR_REFERENCE, targetName);
        ic.destroy();
        return val;
      }

    /**
     * Set the contents of this NSNode with the contents of an IData
     * @param val IData containing contents for this node
     */
    public void setFromData(IData val)
      {
        super.setFromData(val);
        // val must not be null. The base call returns on null, but this cursor is taken outside
        // the try.
        IDataCursor ic = val.getCursor();
        try
          {
            Object value = IDataUtil.get(ic, KEY_NSR_REFERENCE);
            // getAsData inserts the NSName object itself, so both that form and a plain string
            // name are accepted.
            if (value instanceof NSName)
              targetName = (NSName) value;
            else
              targetName = NSName.create(IDataUtil.getString(ic, KEY_NSR_REFERENCE));
          }
        catch (Exception e)
          {
            e.printStackTrace();
          }
        ic.destroy();
        fields = null; // force reparse
      }

// == structural manipulation methods ===================================================

  /**
   * Find the target of the reference.
   * @return NSRecord target of the reference
   */
   public NSRecord getNSRecord()
     {
        // Resolves lazily and caches the result: first from the map left by deepClone, then from
        // the namespace by targetName. An unresolvable name caches an empty placeholder record and
        // clears targetExists, so later calls return the placeholder without searching again.
        if (target == null)
        {
            
            if (deepClonedTargets != null)
            {
                target = deepClonedTargets.get(targetName);
            }
            
            if (target != null)
            {//hey, the target is here ---------------------------
                // With deep cloning on, the caller gets a private copy reparented to this
                // reference, so edits through it do not reach the shared record.
                if (alwaysDeepClone || instanceDeepClone)
                {
                    target = target.deepClone(new HashMap<NSName,NSRecord>(), false);
                    target.setParent(this);
                }
                return target;
            }
            
          Object node = getNamespace().getNode(targetName);
          if (node instanceof NSRecord)
            {//hey, found it in the namespace----------------
              target = (NSRecord) node;
              // Same rule for a record found in the namespace: with deep cloning on, this
              // reference holds a copy, not the namespace's node.
              if (alwaysDeepClone || instanceDeepClone)
              {
                  target = target.deepClone(new HashMap<NSName,NSRecord>(), false);
                  target.setParent(this);
              }
            }
          else
            {
              targetExists = false;
              // A null targetName gives a placeholder with an empty name.
              String s = targetName != null ? targetName.toString() : "";
              target = new NSRecord(this.getNamespace(), s, DIM_SCALAR);
              target.setParent(this);
            }
        }
        return target;
      }

    public NSName getTargetName()
      {
        return targetName;
      }

    public void setTargetName(NSName name)
      {
        this.targetName = name;
      }

    public boolean targetExists()
      {
        return targetExists;
      }

    public String toString()
      {
        return "ref: name="+targetName;
      }

    /**
     * Get the table of string values that this field may assume.
     *
     * @return The string values, or null if non exists.
     */
    public String[] getStringOptions()
      {
        // Every accessor below delegates to getNSRecord, so the first call resolves the target. If
        // the name does not resolve, reads and edits act on the empty placeholder.
        return getNSRecord().getStringOptions();
      }

    /**
     * Get the table of IData values that this field may assume.
     *
     * @return The IData values, or null if non exists.
     */
    public IData[] getValueOptions()
      {
        return getNSRecord().getValueOptions();
      }

    public NSField getField(int index)
      {
        return getNSRecord().getField(index);
      }

    public NSField getField(String name, int type, int dim)
      {
        return getNSRecord().getField(name, type, dim);
      }

    public NSField[] getFieldNodes()
      {
        return getNSRecord().getFieldNodes();
      }

    public NSField[] getFields()
      {
        return getNSRecord().getFields();
      }

    public int getFieldCount()
      {
        return getNSRecord().getFieldCount();
      }

    public NSField getFieldByName(String id)
      {
        return getNSRecord().getFieldByName(id);
      }

    public NSField[] getFieldsByName(String id)
      {
        return getNSRecord().getFieldsByName(id);
      }

    public void setValueOptions(IData[] options)
      {
        getNSRecord().setValueOptions(options);
      }

    public NSField addField(String id, int type, int dim)
      {
        return getNSRecord().addField(id, type, dim);
      }

    public NSField addField(String id, int type, int dim, String ref)
      {
        return getNSRecord().addField(id, type, dim, ref);
      }

    public NSField addField(NSField field)
      {
        return getNSRecord().addField(field);
      }

    public NSField insertFieldAt(NSField field, int pos)
      {
        return getNSRecord().insertFieldAt(field, pos);
      }

    public void removeField(NSField field)
      {
        getNSRecord().removeField(field);
      }

    public void removeAllFields()
      {
        getNSRecord().removeAllFields();
      }

    public void orderField(NSField field, int newIdx)
      {
        getNSRecord().orderField(field, newIdx);
      }

    public void reorderField(NSField field, int newIdx)
      {
        getNSRecord().reorderField(field, newIdx);
      }

    public NSField findFromPath(String path)
      {
        return getNSRecord().findFromPath(path);
      }

    public void mergeRecord(NSRecord r)
      {
        getNSRecord().mergeRecord(r);
      }

    public void mergePath(String path, Namespace ns)
      {
        getNSRecord().mergePath(path, ns);
      }

    public ContentType getContentType()
      {
        return getNSRecord().getContentType();
      }

    public void validateContent(String key, Object data)
      {
        getNSRecord().validateContent(key, data);
      }

    public Values getReportable()
      {
        Values reportableData = getValues();
        // targetName must be non-null here, and getFieldNodes resolves the target.
        reportableData.put(KEY_REFERENCE_NAME, targetName.getNodeName().toString());
        reportableData.put("rec_fields", getFieldNodes());
        return reportableData;
      }

    public void setSchemaTypeName(QName id) 
    {
        // do nothing. let target be.
    }

    public QName getSchemaTypeName() 
    {
        return getNSRecord().getSchemaTypeName();
    }

    public boolean isPublishable()
    {
        return getNSRecord().isPublishable();
    }

    public EventDescription getEventDescription()
    {
        return getNSRecord().getEventDescription();
    }
    
    public void transform(EventDescription ed) 
    {
        // intentionally empty
    }

    /**
     * Check for recursive definition. A given field may point to an already declared record.
     *
     * @return true if the field's recursive, false otherwise
     */
    public boolean isRecursive()
    {
        // Wraps a deep copy of this reference as the only field of a fresh record, so that
        // record's own recursion check can follow the reference.
        Object clone = deepClone();
        NSField field = (NSField)clone;
        NSRecord nsr = new NSRecord(ns);
        nsr.addField(field);
        return nsr.isRecursive();
    }

    protected NSRecord deepClone(HashMap<NSName,NSRecord> stack, boolean cloneContentType)
    {
        NSRecordRef clone = (NSRecordRef)clone();
        
        NSName name = getTargetName();
        // If the class is already in the stack don't touch it as it has already been cloned
        if (!stack.containsKey(name))
        {
            // A target not yet resolved stays null here; getNSRecord later finds it through the
            // map stored below.
            clone.target = target == null ? null : target.deepClone(stack, cloneContentType);
            if (clone.target != null)
            {
                clone.target.setParent(clone);
            }
        }
        else
        {
            // This name was already cloned in this pass. With alwaysDeepClone the target is left
            // null, so getNSRecord resolves it from the map and copies it again. Otherwise the
            // clone shares the record cloned earlier. Neither branch recurses into a record
            // already being cloned.
            if (alwaysDeepClone)
            {
                clone.target = null;
            }
            else
            {
                NSRecord cached = stack.get(name);
                clone.target = cached;
            }
        }
        // The clone keeps this pass's map, shared with every other clone from the same pass, and
        // always deep-copies when it resolves its target.
        clone.deepClonedTargets = stack;
        clone.setDeepClone(true);
        return clone;
    }

    private static boolean checkRecursive(List stack, NSName target)
    {
        if (!stack.contains(target))
        {
            return true;
        }
        int repeat = 0;
        int size = stack.size();
        for (int i = 0; i < size; i++)
        {
            if (stack.elementAt(i) == target)
            {
                repeat = repeat + 1;
            }
        }
        return repeat < RECURSIVE_COUNT;
    }
    
    private static final int RECURSIVE_COUNT = 2;

 }

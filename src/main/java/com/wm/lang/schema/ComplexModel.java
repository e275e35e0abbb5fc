/*
 * Holds an ordered Vector of child Model objects and supplies the machinery shared by grouping
 * models such as Choice. It covers encoding to and from Values and IData, passing the owner
 * ComplexType down to the children, and walking the children to build grammar productions. It also
 * has helpers that merge and adjust flattened Flat items for code generation. A subclass's
 * getFlattenedModel calls a merge helper once per child into one Vector, turns that Vector into an
 * array with convertToFlatArray, and then applies its own occurrence bounds with an upgrade
 * helper.
 */
package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.util.QName;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base class for models that contain a list of child Model items.
 */
public abstract class ComplexModel extends Model implements ValuesCodable, W3CKeys
{
    /**
     * Key for the child list in both the Values and the IData encodings.
     */
    public static final String KEY_CM_CHILDREN = "children";
    
    /** the next level of models */
    Vector _children = new Vector(1);
    
    /**
     * @param symbol
     * @param minOccurs
     * @param maxOccurs
     * @param modelType
     * @param owner
     */
    ComplexModel(QName symbol, int minOccurs, int maxOccurs, int modelType, ComplexType owner)
    {
        super(symbol, minOccurs, maxOccurs, modelType, owner);
    }

    /**
     * @param symbol
     * @param modelType
     * @param owner
     */
    ComplexModel(QName symbol, int modelType, ComplexType owner)
    {
        this(symbol, 0, 1, modelType, owner);
    }

    /**
     * @param symbol
     * @param modelType
     */
    protected ComplexModel(QName symbol, int modelType)
    {
        this(symbol, modelType, null);
    }

    /**
     * Answers with an Enumeration of the child models.
     */
    public Enumeration children()
    {
        if (_children == null)
            return null;
          
        return _children.elements();
    }

    public Values getValues()
    {
        Object[][] o = {
            {KEY_CM_CHILDREN, _children},
        };
        return super.getValues().copyFrom(new Values(o));
    }

    public void setValues(Values values)
    {
        super.setValues(values);
        Object unKnown = values.get(KEY_CM_CHILDREN);
        // If the entry is missing or not a Vector, the children are reset to an empty list, so no
        // children from earlier state survive decoding.
        if (unKnown instanceof Vector)
        {
            Vector models = (Vector) unKnown;
            int size = models.size();
            _children = new Vector(size);
            for(int index = 0; index < size; index++)
            {
                Object modelItem = models.elementAt(index);
                Model aModel = null;
                // An entry may be encoded Values or a live Model; a live Model is re-encoded with
                // getValues so that every child passes through Model.create with this model's
                // _owner.
                if(modelItem instanceof Values)
                    aModel = Model.create((Values)modelItem, _owner);
                else
                {
                    Values val = ((Model)modelItem).getValues();
                    aModel = Model.create(val, _owner);
                }
                // Entries for which Model.create returns null are dropped, so the child count can
                // end up smaller than the input size.
                if (aModel != null)
                    _children.addElement(aModel);
            }
        }
        else
            _children = new Vector(1);
    }

    public IData getAsData()
    {
        IData val = super.getAsData();
        
        IDataCursor ic = val.getCursor();
        // The Vector of Model objects is stored as it is; setFromData accepts this form by
        // re-encoding each Model with getAsData.
        ic.insertAfter(KEY_CM_CHILDREN, _children);
        ic.destroy();
        
        return val;
    }
    
    public void setFromData(IData values)
    {
        super.setFromData(values);
        IDataCursor ic = values.getCursor();
        Object unKnown = IDataUtil.get(ic, KEY_CM_CHILDREN);
        if (unKnown instanceof Vector)
        {
            Vector models = (Vector) unKnown;
            int size = models.size();
            _children = new Vector(size);
            for(int index = 0; index < size; index++)
            {
                Object modelItem = models.elementAt(index);
                Model aModel = null;
                // Same decoding rule as setValues, applied to the IData form: IData entries are
                // used directly and Model entries are re-encoded first.
                if(modelItem instanceof IData)
                    aModel = Model.create((IData)modelItem, _owner);
                else
                { 
                    IData val = ((Model)modelItem).getAsData();
                    aModel = Model.create(val, _owner);
                }
                if (aModel != null)
                    _children.addElement(aModel);
            }
        }
        else
            _children = new Vector(1);
    }

    /**
     * Pass along the parent to the children.
     * @param owner parent/owner of this structure
     */
    public void setOwner(ComplexType owner)
    {
        // The owner is set first so that the loop hands each child the updated _owner.
        super.setOwner(owner);
        Enumeration enumvar = _children.elements();
        while(enumvar.hasMoreElements())
        {
            Model model = (Model)enumvar.nextElement();
            model.setOwner(_owner);
        }
    }
    
    /**
     * Set the owner of the new Model.
     * @param model model to add
     */
    public void addModel(Model model)
    {
        // set the owner
        model.setOwner(_owner);
        
        // add to model
        _children.addElement(model);
    }

    /**
     * @param model
     */
    void removeModel(Model model)
    {
        // Vector.removeElement removes only the first element equal to the argument.
        _children.removeElement(model);
    }

    /**
     * Does nothing.
     * @param Symbol
     */
    void removeModel(QName Symbol)
    {
    }
    
    public void removeAllModels()
    {
        _children.removeAllElements();
    }
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer(super.toString());
        sb.append(" models = " + _children);
        return sb.toString();
    }

    /** 
     * Deliver a view of the model.
     * @return a <TT>Values</TT> view of the model
     */
    public Values getView()
    {
        int size = _children.size();
        Values[] values = new Values[size];

        for(int i = 0; i < size; i++)
            values[i] = ((Model)_children.elementAt(i)).getView();
        Object[][] o = {
            {KEY_CM_CHILDREN, values},
        };
     
        return super.getView().copyFrom(new Values(o));
    }
    
    /**
     * The suffix is threaded through the children: each child returns the next free suffix, and
     * that value is handed to the next child, so generated non-terminal names stay unique. For
     * example, starting at 5 with two children that allocate one name each returns 7.
     */
    protected int computeLFGrammar( Vector productions, Hashtable terminals, Vector wildCardTerminals, int suffix)
     {

        int localSuffix = suffix;
        int size = _children.size();
        
        // process each child
        for (int i=0; i < size; i++)
        {
            localSuffix = ((Model)_children.elementAt(i)).computeLFGrammar(productions,
                                                                        terminals,
                                                                        wildCardTerminals, 
                                                                        localSuffix);
        }
      return localSuffix;
     }
     
    /** Returns array of flattened model for code generation */
    Flat[] getFlattenedModel() 
    {
		// The base class has no flattened form; subclasses that generate code supply their own.
		return null;
    }

    /**
     * Merges one child's flattened items into holder for a choice. A name already in holder is not
     * added again; the existing entry is marked repeatable instead. A new name added after the
     * first item is marked optional. For example, with holder [a] and source [a, b], a becomes
     * repeatable and b is appended as optional.
     */
    static Vector mergeChoiceName (Vector holder, Flat[] source, int type) {
	
		
    	for(int i = 0; i< source.length; i++) 
		{
			FlatImpl sourceItem = (FlatImpl)source[i];
			boolean found = false;
			QName arrName = sourceItem._symbol;
			// Wildcard items, and every item of a TYPE_ANY child, are appended without any name
			// comparison.
			if(holder == null || holder.size() ==0 || (type == TYPE_ANY) || (sourceItem.isAny() == true))
			{
				holder.addElement(sourceItem);
				continue;
			}

			int size = holder.size();

			for(int k = 0; k < size; k++) 
			{
				FlatImpl holderItem = (FlatImpl)holder.elementAt(k);
				QName holderName = holderItem._symbol;
				if(arrName.equals(holderName))
				{
					found = true;
					break;
				}
			}

			if(found == false) 
			{
				sourceItem.setRequired(false);
				holder.addElement(sourceItem);
			}
			else 
			{
				for(int j = 0; j < holder.size(); j++) 
				{
					FlatImpl vecItem = (FlatImpl)holder.elementAt(j);
					QName vecName = vecItem._symbol;
					if(vecName.equals(arrName)) 
					{
						vecItem.setRepeatable(true);
						break;
					}
				}
						
			}
		
		}
	
		return holder;

	}

    /**
     * True when every child is simple, a wildcard, or a sequence that is itself pure; the check
     * recurses into nested sequences. An empty child list answers true.
     */
    boolean isPureSequence() 
    {
			for(int i= 0; i < _children.size(); i++) 
			{
				Model model = (Model)_children.elementAt(i);
				int type = model.getType();
				if(type == TYPE_SIMPLE || type == TYPE_ANY)
					continue;
				else if(type == TYPE_SEQUENCE) 
				{
					if(((Sequence)model).isPureSequence() == false)	
						return false;
				}
				else
					return false;
					
			}

            return true;			
    }
    
    /**
     * Same rule as isPureSequence, but nested All models are the only grouping type allowed.
     */
    boolean isPureAll() 
    {
			for(int i= 0; i < _children.size(); i++) 
			{
				Model model = (Model)_children.elementAt(i);
				int type = model.getType();
				if(type == TYPE_SIMPLE || type == TYPE_ANY)
					continue;
				else if(type == TYPE_ALL) 
				{
					if(((All)model).isPureAll() == false)	
						return false;
				}
				else
					return false;
					
			}
            return true;			
    }
    
     /**
      * Copies the Vector into an array, keeping the order.
      */
     static Flat[] convertToFlatArray(Vector vec) 
	 {

		Flat[] flatArray = new Flat[vec.size()];

		for(int i = 0; i < vec.size(); i++) 
		{
			flatArray[i] = (Flat)vec.elementAt(i);		
		}
		return flatArray;
	  }

	/**
	 * Every item becomes optional, because only one alternative of a choice occurs. Items also
	 * become repeatable when the group's maxOccurs is above 1 or is -1. For example, maxO of 3
	 * turns every item into optional and repeatable.
	 */
	static Flat[] updradeChoiceChild(Flat[] flatArray, int minO, int maxO)
	{

		for(int i = 0; i < flatArray.length; i++) 
		{
			FlatImpl flatImpl = (FlatImpl)flatArray[i];
			// -1 means unbounded
			if( (maxO > 1) || (maxO == -1))
				flatImpl.setRepeatable(true);

			flatImpl.setRequired(false);
		}

		return flatArray;

	}

	/**
	 * Combines each item's current state with the sequence's bounds. Optional repeatable items
	 * stay as they are. Optional single items become repeatable when the group can repeat.
	 * Required repeatable items become optional when minO is 0.
	 */
	static Flat[] updradeSeqChild(Flat[] flatArray, int minO, int maxO) 
	{

		for(int i=0; i < flatArray.length; i++) 
		{
			FlatImpl flatImpl = (FlatImpl)flatArray[i];
			if(flatImpl.isRepeatable() == true && flatImpl.isRequired() == false)
				continue;
			else if(flatImpl.isRepeatable() == false &&  flatImpl.isRequired() == false && ((maxO > 1) || (maxO == -1))) 
			{
			
					flatImpl.setRepeatable(true);
					flatImpl.setRequired(false);
					continue;
				
			}
			else if(flatImpl.isRepeatable() == true && flatImpl.isRequired() == true && minO == 0) 
			{
				flatImpl.setRepeatable(true);
				flatImpl.setRequired(false);
			}
			else if(flatImpl.isRepeatable() == false && flatImpl.isRequired() == true) 
			{
				// Required single items change by bounds: (0,1) gives optional single, (1, >1 or
				// -1) gives required repeatable, and (0, >1 or -1) gives optional repeatable.
				// Other bounds, such as (1,1), leave the item unchanged.
				if(minO == 0 && maxO == 1) 
				{
					flatImpl.setRepeatable(false);
					flatImpl.setRequired(false);
				}
				if(minO == 1 && ((maxO > 1) || (maxO == -1))) 
				{
					flatImpl.setRepeatable(true);
					flatImpl.setRequired(true);
				}
				if(minO == 0 && ((maxO > 1) || (maxO == -1)))
				{
					flatImpl.setRepeatable(true);
					flatImpl.setRequired(false);
				}
			}
			else
				continue;

		}

		return flatArray;
	}

	/**
	 * Merges items for a sequence. A repeated name is not appended again; the existing entry
	 * becomes repeatable, and it is required if either occurrence is required. For example, holder
	 * [a required] plus source [a optional] leaves one a that is repeatable and required.
	 */
	static Vector mergeSeqName (Vector holder, Flat[] source, int type) 
	{
		for(int i = 0; i< source.length; i++) 
		{
			FlatImpl sourceItem = (FlatImpl)source[i];
			QName arrName = sourceItem._symbol;
			boolean found = false;
			if(holder == null || holder.size() ==0 || (type == TYPE_ANY) || (sourceItem.isAny() == true))
			{
				holder.addElement(sourceItem);
				continue;
			}

			int size = holder.size();

			for(int k = 0; k < size; k++) 
			{
				FlatImpl holderItem = (FlatImpl)holder.elementAt(k);
				QName holderName = holderItem._symbol;
				if(arrName.equals(holderName))
				{
					found = true;
					break;
				}
			}

			if(found == false) 
			{
				holder.addElement(sourceItem);
					
			}
			else 
			{
				for(int j = 0; j < holder.size(); j++) 
				{
					FlatImpl vecItem = (FlatImpl)holder.elementAt(j);
					QName vecName = vecItem._symbol;
					if(vecName.equals(arrName)) 
					{
						if(sourceItem.isRequired() == true) 
						{
							vecItem.setRepeatable(true);
							vecItem.setRequired(true);
							break;
						}
						else if(vecItem.isRequired() == true)
						{
							vecItem.setRepeatable(true);
							vecItem.setRequired(true);
							break;
						}
						else 
						{
							vecItem.setRepeatable(true);
							vecItem.setRequired(false);
							break;
						}
					}
				}
			}	
		}
	
		return holder;
	}

	/**
	 * Every item is first made non-repeatable, and optional when this group's minOccurs is 0. A
	 * later item whose name is already in holder is dropped without changing the existing entry,
	 * though the dropped item itself has still been modified.
	 */
	Vector mergeAllName (Vector holder, Flat[] source) 
	{
		for(int i = 0; i< source.length; i++) 
		{
			FlatImpl sourceItem = (FlatImpl)source[i];
			sourceItem.setRepeatable(false);
			if(this.getMinOccurs() == 0)
				sourceItem.setRequired(false);
			QName arrName = sourceItem._symbol;
			boolean found = false;
			if(holder == null || holder.size() ==0)
			{
				holder.addElement(sourceItem);
				continue;
			}

			int size = holder.size();

			for(int k = 0; k < size; k++) 
			{
				FlatImpl holderItem = (FlatImpl)holder.elementAt(k);
				QName holderName = holderItem._symbol;
				if(arrName.equals(holderName))
				{
					found = true;
					break;
				}
			}

			if(found == false) 
			{
				holder.addElement(sourceItem);
					
			}
		}
	
		return holder;

	}

	/**
	 * Only a minOccurs of 0 changes anything: every item becomes optional. The maxO argument is
	 * not read.
	 */
	static Flat[] upgradeAllChild (Flat[] flatArray, int minO, int maxO) 
	{
		if (minO == 0) {
			for(int i = 0; i < flatArray.length; i++) {
				FlatImpl flatItem = (FlatImpl)flatArray[i];
				flatItem.setRequired(false);
			}
		}
		
		return flatArray;
	}

}

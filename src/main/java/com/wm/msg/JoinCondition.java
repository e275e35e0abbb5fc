package com.wm.msg;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.g11n.util.iContext;
import com.wm.lang.ns.NSName;
import com.wm.util.LocalizedException;
import com.wm.util.Values;
import com.wm.util.resources.UtilExceptionBundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A JoinCondition is a grouping of MessageType-Filter pairs combined
 * by operators AND, OR, and XOR.
 *
 */
public class JoinCondition implements ICondition {
    

	/** 
	 * AND 
	 */
	public static final int AND = 1;
    /** 
     * XOR 
     */
    public static final int XOR = 2;
    /** 
     * OR 
     */
    public static final int OR = 3;

    protected int joinType;
    protected String name;
    protected NSName serviceName = null;
    
    // List has list of Objects of type MessageTypeFilterPair
	protected List mesgTypeFilterPairs;
	
    public static final String KEY_MSG_TYPE_FILTER_PAIRS = "messageTypeFilterPairs";
    public static final String KEY_SERVICE_NAME = "serviceName";
	public static final String KEY_CONDITION_NAME = "conditionName";
	public static final String KEY_JOIN_TYPE = "joinType";
	public static final String KEY_JOIN_TIMEOUT = "joinTimeout";
	
	/**
     * Creates an empty <code>JoinCondition</code> object.
     */
    public JoinCondition() {
    }
    
    /**
     * Ignores all arguments and leaves every field unset.
     */
    private JoinCondition(int join, NSName service, String name, String[] docs) 
	{
    }

    public String getType() {
        return JoinConditionFactory.COMPLEX;
    }

	/**
	 * @return the join type (AND, XOR or OR)
	 */
	public int getJoinType() {
		return joinType;
	}

	/**
	 * @param i AND, XOR or OR
	 */
	public void setJoinType(int i) throws Exception {
		// Rejects any value other than 1, 2 or 3. Note that setFromData assigns joinType without
		// this check.
		if (i == AND || i == OR || i == XOR) {
			joinType = i;
		} else {
			throw new LocalizedException(UtilExceptionBundle.class, UtilExceptionBundle.INVALID_JOIN_TYPE, "");
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String string) {
		name = string;
	}

	/**
	 * @return the message types of all pairs, in list order
	 */
	public String[] getDocumentArray() {
		String[] result;
		// Throws NullPointerException until the pair list has been set.
		int size = mesgTypeFilterPairs.size();
		result = new String[size];
		for (int i=0; i<size; i++) {
			MessageTypeFilterPair pair = (MessageTypeFilterPair)mesgTypeFilterPairs.get(i);
			result[i] = pair.getMessageType();
		}
		return result;
	}

    public List getMessageTypes() {
        return getSubscriptionEntries();
    }

    public List getSubscriptionEntries() {
		List l = new ArrayList();
		Iterator iter = mesgTypeFilterPairs.iterator();
		while (iter.hasNext()) {
			MessageTypeFilterPair pair = (MessageTypeFilterPair)iter.next();
			l.add(pair.getMessageType());
		}
		return l;
    }
    

    
   /**
	* @return List of Objects containing the MessageTypeFilterPair
	*/
   public List getMessageTypeFilterPairs() {
	   return getSubscriptionEntryFilterPairs();
   }
	
	/**
	 * Sets the collection of MessageTypeFilterPair objects for this <code>JoinCondition</code>.
	 */
	public void setMessageTypeFilterPairs(List mesgTypeFilterPairs) {
		setSubscriptionEntryFilterPairs(mesgTypeFilterPairs);
	}
    /**
     * Returns true if the given JoinCondition meet(s) the
     * types specified in this <code>JoinCondition</code>.
     * @exclude
     */
    public boolean isSatisfied(IMessage mesg) {
		return isSatisfied(mesg, null);
	}
    /**
     * The result is decided by the first pair whose type equals the message type, and later pairs
     * are ignored. joinType is not consulted here. An unmatched type returns false.
     */
    public boolean isSatisfied(IMessage mesg, Locale loc) {
		boolean result = false;
		//need to look if there is anyway we can opt out before testing all pairs
		Iterator iter = mesgTypeFilterPairs.iterator();
		while (iter.hasNext()) {
			MessageTypeFilterPair pair = (MessageTypeFilterPair) iter.next();
			if (pair.getMessageType().equals(mesg.getType())) {
				Filter filter = pair.getFilter();
				if (filter == null) {
					result = true;
				} else {
					result = filter.selects(mesg, loc);
				}
				break;
			}
		}
		return result;
	}
    
    /** 
     * Returns the service to invoke, when it's time to 
     * process the data.
     */    
	public NSName getServiceName() {
		return serviceName;
	}
    
	/** 
	 * Sets the service to invoke, when it's time to 
	 * process the data.
	 */    
	public void setServiceName(String name) {
		serviceName = NSName.create(name);
	}   
	
	/**
	 * @return List of Objects containing the
	 *         MessageTypeFilterPair
	 */
	public List getSubscriptionEntryFilterPairs() {
		// Returns the live list, so changes to it affect this condition.
		return mesgTypeFilterPairs;
	}

	/**
	 * Sets the collection of MessageTypeFilterPair objects for this <code>JoinCondition</code>.
	 */
	public void setSubscriptionEntryFilterPairs(List mesgTypeFilterPairs) {
		this.mesgTypeFilterPairs = mesgTypeFilterPairs;
	}

	/**
	 * Replaces a referenced serviceName, if there is a change or new name.
	 */
	public void updateReferences(NSName oldName, NSName newName) {
		MessageTypeFilterPair mesgTypeFilterPair = null;
		// We are really still iterating over the same List, but
		// we need to modify the reference by creating a new
		// object for the entry and then removing and adding the
		// object back to the list. The ListIterator is not
		// returned from the iterator() method so we have to use
		// an index.
		for (int i = 0; i < mesgTypeFilterPairs.size(); i++) {
			mesgTypeFilterPair = (MessageTypeFilterPair) mesgTypeFilterPairs.get(i);
			if (mesgTypeFilterPair != null) { // component
				if (oldName.equals(NSName.create(mesgTypeFilterPair.getMessageType()))) {
					String messageType = newName.toString();
					Filter filter = mesgTypeFilterPair.getFilter();
					mesgTypeFilterPair = new MessageTypeFilterPair(messageType, filter);
					mesgTypeFilterPairs.remove(i);
					mesgTypeFilterPairs.add(i, mesgTypeFilterPair);
				} else if (oldName.equals(serviceName)) { // Condition
															// Service
					serviceName = newName;
				}
			} else { // Condition
				if (oldName.equals(serviceName)) { // Condition Service
					serviceName = newName;
				}
			}
		}
	}
	
	/**
	 * Returns the fields as a Values object.
	 */
	public Values getValues() {
		return Values.use(getAsData());
	}

	/**
	 * Sets the fields from a Values object.
	 */
	public void setValues(Values vals) {
		// Unlike the pair classes, a null Values throws here.
		setFromData(vals.getIData());
	}

	/**
	 * Sets the fields from an IData object.
	 */
	public void setFromData(IData data) {
		IDataCursor dc = data.getCursor();

		// An absent key keeps the existing list. A present key with null value yields an empty
		// list.
		if (dc.first(KEY_MSG_TYPE_FILTER_PAIRS)) {
			mesgTypeFilterPairs = new ArrayList();
			IData[] pairData = (IData[]) dc.getValue();
			if (pairData != null) {
				for (int i = 0; i < pairData.length; i++) {
					MessageTypeFilterPair pair = new MessageTypeFilterPair();
					pair.setFromData(pairData[i]);
					mesgTypeFilterPairs.add(pair);
				}
			}
		}

		if (dc.first(KEY_SERVICE_NAME)) {
			this.serviceName = NSName.create((String) dc.getValue());
		}
		
		if (dc.first(KEY_CONDITION_NAME)) {
			this.name = (String) dc.getValue();
		}
		
		if (dc.first(KEY_JOIN_TYPE)) {
			// Throws ClassCastException if the stored value is not an Integer.
			Integer temp = (Integer)dc.getValue();
			this.joinType = temp.intValue();
		}

	    dc.destroy(); // Don't leave cursors hanging around
	}
	
	/**
	 * Returns the fields as an IData object.
	 */
	public IData getAsData() {
		IData data = IDataFactory.create();
		IDataCursor dc = data.getCursor();

		// Throws NullPointerException if the pair list was never set.
		IData[] pairData = new IData[mesgTypeFilterPairs.size()];
		for (int i = 0; i < mesgTypeFilterPairs.size(); i++) {
			MessageTypeFilterPair pair = (MessageTypeFilterPair) mesgTypeFilterPairs.get(i);
			pairData[i] = pair.getAsData();
		}
		dc.insertAfter(KEY_MSG_TYPE_FILTER_PAIRS, pairData);
		dc.insertAfter(KEY_SERVICE_NAME, (this.serviceName!=null)?this.serviceName.getFullName(): null);
		dc.insertAfter(KEY_CONDITION_NAME, this.name);
		Integer temp = new Integer(this.joinType);
		dc.insertAfter(KEY_JOIN_TYPE, temp);

		dc.destroy(); // Don't leave cursors hanging around

		return data;
	}    

	/* (non-Javadoc)
	 * @see com.wm.msg.ICondition#getIContextPolicy()
	 */
	public iContext getIContextPolicy() {
		return new iContext();
	}
}

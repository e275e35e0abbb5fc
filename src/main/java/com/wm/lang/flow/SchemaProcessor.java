/*
 * Matches the keys of an IData against a sequence model built from the record fields up to the
 * target field, to pick the position a value is read from or written to. The constructor builds
 * the model once. find and put rename repeated keys the same way createModel renames fields,
 * append a "$" end marker, and validate the key list against the model. find returns a position or
 * FIND_NO. put writes through a repositioned copy of posItem, or falls back to posItem itself.
 */
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.WmPathItem;
import com.wm.lang.schema.Model;
import com.wm.lang.schema.Sequence;
import com.wm.util.QName;

import java.util.HashSet;
import java.util.List;

public class SchemaProcessor {
	private static final boolean debug = false;
	/**
	 * find returns this whenever no position can be chosen.
	 */
	public static final int FIND_NO = -1;
	public static final int FIND_YES = Integer.MAX_VALUE; 
	
	//Schema
	Model model;
	/**
	 * createModel sets this when any field name repeats; put renames repeated IData keys only
	 * while it is true.
	 */
	boolean isDupModel = false;
	
	//pathItem representing get() request
	WmPathItem pathItem;
	
	//pathItem representing navigation in WmIData
	WmPathItem posItem;
	/**
	 * Copy taken in the constructor and null when posItem is null; only put repositions it.
	 */
	WmPathItem posItem_clone;

	public SchemaProcessor(NSRecord scope, WmPathItem pathItem, WmPathItem posItem) {
		this.pathItem = pathItem;
		this.posItem = posItem;
		this.posItem_clone = posItem == null ? null : (WmPathItem)posItem.clone();
		
		// When any argument is null or the position lies outside the record, model stays null.
		// find then returns FIND_NO and put writes through posItem directly.
		if(scope == null || pathItem == null || posItem == null)
			return;
		
		int pos = posItem.getPosition();
		if(pos < 0 || pos >= scope.getFieldCount())
			return;
			
		// Takes fields 0 through pos inclusive, so the model ends at the target field; pos 2 takes
		// three fields.
		NSField[] resultFields = new NSField[pos+1];

		for(int i=0; i<=pos; i++)
			resultFields[i] = scope.getField(i);
			                
		this.model = createModel(resultFields);
	}

	Model createModel(NSField[] fields) {
		if(fields == null || fields.length == 0)
			return null;

		Sequence model = (Sequence)Model.create(1, 1, Model.TYPE_SEQUENCE);
		HashSet dupList = new HashSet();


		for(int i=0; i<fields.length; i++) {
			String orig = fields[i].getName();
			String name = orig; //handle the dup 'name'
			// Repeated names get an occurrence suffix: fields a, b, a, a become a, b, a[1], a[2],
			// since the fourth a finds both a and a[1] taken before trying a[2].
			for(int x=1; dupList.contains(name); x++) {
				name = orig + '[' + x + ']';
				isDupModel = true;
			}
			
			dupList.add(name);
			Model m = Model.create(name, 0, 1);
			model.addModel(m);
			

		}

		return model;
	}

	public int find(IData idata) {
		if(idata == null || model == null)
			return FIND_NO;

		List keyList = IDataWmPathProcessor.getKeyList(idata);
		if(keyList == null)
			return FIND_NO;


		// take care of duplicates
		HashSet dupList = new HashSet();
		// The extra slot holds the "$" marker placed after the keys.
		QName[] input = new QName[keyList.size() + 1];
		for(int i=0; i<keyList.size(); i++) {
			String orig = (String)keyList.get(i);
			String name = orig;
			for(int x=1; dupList.contains(name); x++) {
				name = orig + '[' + x + ']';
			}
			
			dupList.add(name);
			input[i] = QName.create((String)null, name);	
		}

		input[input.length-1] = QName.create((String)null, "$");

		int ret = FIND_NO;
			
		try {
			ret = model.validate(input, false);
			
			// Only a result strictly between 0 and the key count is kept, and only when the key at
			// ret-1 is the path's name; ret 3 with a matching third key returns position 2. Any
			// other result, or an exception from validate, gives FIND_NO.
			if (ret > 0 && ret < keyList.size()) {
				String name = pathItem.getName();
				if (!name.equals(keyList.get(ret-1))) // name is ambiguous
					ret = FIND_NO;
				else
					ret--;
			} else {
				ret = FIND_NO;
			}
		} catch(Exception e) {
			ret = FIND_NO;
		}


	
		return ret;	
	}

	public Object put(IData idata, Object value, IData origPipe) {
		if(idata == null) {
			return null;
		}

		if(model == null) {
			return IDataWmPathProcessor.put(idata, value, posItem, origPipe);
		}

		List keyList = IDataWmPathProcessor.getKeyList(idata);
		if(keyList == null)
			return IDataWmPathProcessor.put(idata, value, posItem, origPipe);

		// take care of duplicates
		QName[] input = new QName[keyList.size() + 1];
		HashSet dupList = new HashSet();

		for(int i=0; i<keyList.size(); i++) {
			// Keys are renamed only when the model holds renamed duplicates, so plain keys are
			// matched against a plain model.
			if(!isDupModel) 
			{
				input[i] = QName.create((String)null, (String)keyList.get(i));
			} 
			else 
			{
				String orig = (String)keyList.get(i);
				String name = orig;
				for(int x=1; dupList.contains(name); x++) {
					name = orig + '[' + x + ']';
				}
				
				dupList.add(name);
				input[i] = QName.create((String)null, name);	
			}
		}
			
		input[input.length-1] = QName.create((String)null, "$");

		try {
			int ret = model.validate(input, false);
			// A negative result leaves the write to posItem's own position.
			if(ret < 0) {
				return IDataWmPathProcessor.put(idata, value, posItem, origPipe);
			}

			// The clone is reset on every call because it may still hold the position set by the
			// previous call.
			posItem_clone.setPosition(posItem.getPosition());
			// When the key at ret-1 is the path's name, the clone keeps posItem's position.
			// Otherwise it moves to ret, and a result of 0 moves it to position 0.
			if(ret > 0) {
				String pName = pathItem.getName();
				Object obj = keyList.get(ret-1);

				if(!pName.equals(obj)) { //Note that we do not have to do anything when pName.equals(obj)
					// Only the clone is repositioned; it starts from posItem's position on each call,
					// and posItem itself is never changed here.
					posItem_clone.setPosition(ret);
				}
			} else { // ret == 0 
				posItem_clone.setPosition(ret);
			}

			return IDataWmPathProcessor.put(idata, value, posItem_clone, origPipe);
				 

		} catch(Exception e) {
			return IDataWmPathProcessor.put(idata, value, posItem, origPipe);
		}
	}
}

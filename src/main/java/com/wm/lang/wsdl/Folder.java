/*
 * Models a WSDL port type: a qualified name and a mutable list of Operation entries, which Binding
 * exposes through getPortType. Lookups narrow first by operation name and then by input and output
 * message QNames, so several operations can share one name. The getters copy the list into new
 * arrays, and operations can be added or removed after creation.
 */
package com.wm.lang.wsdl;

import com.wm.util.QName;

import java.util.Vector;

public class Folder extends WSDComponent {
	QName _name;
	Vector _operations;
	
	private Folder() {
	}

	private Folder(QName name, Vector ops) {
		_name 					= name;
		_operations      		= ops;
	}

	public static Folder create(QName name, Operation[] oa) {
		Vector ops 				= toVector(oa);
		return new Folder(name, ops);
	}
	
	/**
	 * @return the _operations
	 */
	public Operation[] getOperations() {
		if (_operations != null) {
			int len = _operations.size();
			Operation[] oa = new Operation[len];
			_operations.copyInto(oa);
			return oa;
		} else {
			return null;
		}
	}
	
	/**
	 * Collects every operation whose name equals ncName, because names may repeat. It returns
	 * null, not an empty array, when none match.
	 */
	public Operation[] getOperations(String ncName) {
		Operation[] oa = this.getOperations();
		Vector holder = new Vector();
		if (oa != null) {
			Operation oper  = null;
			String    temp = null;
			for(int i=0; i < oa.length; i++) {
				oper = oa[i];
				if (oper != null) temp = oper.getName();
				if (temp != null && (temp.equals(ncName))) {
					holder.addElement(oper);
				}
			}
			int size = holder.size();
			if (size > 0) {
				Operation[] operations = new Operation[size];
				holder.copyInto(operations);
				return operations;
			}
		}
		return null;
	}
	
	/**
	 * Message QNames are compared by reference. A null argument matches an operation whose
	 * signature or message is absent, so an operation with an input only matches when
	 * outputMessage is null.
	 */
	public Operation getOperation(String ncName, QName inputMessage, QName outputMessage) {
		Operation[] oa  = this.getOperations(ncName);
		if (oa != null) {
			String temp = null;
			Signature input  = null, output = null, fault = null;
			QName _inputMsg  = null, _outputMsg = null, _faultMsg  = null;
			for(int i=0; i<oa.length; i++) {
				input  = oa[i].getInput();
				output = oa[i].getOutput();
				_inputMsg  = (input != null  && input.getMessage()  != null) ? input.getMessage().getQName()  : null;
				_outputMsg = (output != null && output.getMessage() != null) ? output.getMessage().getQName() : null;
				if ((inputMessage == _inputMsg) && (outputMessage == _outputMsg)) {
					return oa[i];
				}
			}
		}
		return null;
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.wm.lang.wsdl.WSDComponent#getQName()
	 */
	public QName getQName() {
		return _name;
	}

	/* (non-Javadoc)
	 * @see com.wm.lang.wsdl.WSDComponent#getName()
	 */
	public String getName() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.wm.lang.wsdl.WSDComponent#hasQName()
	 */
	public boolean hasQName() {
		return true;
	}
	
	/**
	 * Creates the Vector on first use when none exists.
	 */
	public void addOperation(Operation o) {
		if (_operations != null) {
			_operations.addElement(o);
		} else {
			_operations = new Vector();
			_operations.addElement(o);
		}
	}
	
	/**
	 * remove the operation from the folder.
	 * @param o operation to be removed from this Folder.
	 * @return true if removed successfully, false otherwise.
	 */
	public boolean removeOperation(Operation o) {
		// Vector.remove(Object) drops only the first element equal to o.
		return _operations.remove(o);
	}
	
	public int getComponentType() {
		return FOLDER;
	}
}

/*
 * Models an abstract WSDL operation: a local name, input and output signatures, arrays of fault
 * and header signatures, an optional parameter order and an optional signature list. Headers are
 * split on demand into input and output sets by each signature's isInputSignature flag. Identity
 * is the plain name, so getQName is null and hasQName is false.
 */
package com.wm.lang.wsdl;

import com.wm.util.QName;

import java.util.ArrayList;

public class Operation extends WSDComponent {
	String         _operName;
	Signature      _input;
	Signature      _output;
	Signature[]    _fault;
	Signature[]    _header;
	Signature[]    _sigList;
	String[]	   _parameterOrder;
	
	private Operation() {
	}
	
	/**
	 * This form leaves _sigList null; setSignList or the seven-argument create fills it.
	 */
	private Operation(String operName, Signature input, Signature output, Signature[] header, Signature[] fault, String[] parameterOrder) {
		_operName  				= operName;
		_input     				= input;
		_output    				= output;
		_fault     				= fault;
		_header     			= header;
		_parameterOrder         = parameterOrder;
	}
	
	private Operation(String operName, Signature input, Signature output, Signature[] header, Signature[] fault, String[] parameterOrder,Signature[] sigList) {
		_operName  				= operName;
		_input     				= input;
		_output    				= output;
		_fault     				= fault;
		_header     			= header;
		_parameterOrder         = parameterOrder;
		_sigList                = sigList;
	}

	public static Operation create(String operName, Signature input, Signature output, Signature[] header, Signature[] fault, String[] parameterOrder) {
		return new Operation(operName, input, output, header, fault,parameterOrder);
	}
	
	public static Operation create(String operName, Signature input, Signature output, Signature[] header, Signature[] fault, String[] parameterOrder,Signature[] sigList) {
		return new Operation(operName, input, output, header, fault,parameterOrder,sigList);
	}

	/**
	 * @return the _input
	 */
	public Signature getInput() {
		return _input;
	}

	/**
	 * @return the _output
	 */
	public Signature getOutput() {
		return _output;
	}

	/**
	 * @return the _fault
	 */
	public Signature[] getFault() {
		// Returned as stored, not copied, so changes a caller makes to the array change this
		// operation.
		return _fault;
	}
	
	/**
	 * @return the _header
	 */
	public Signature[] getHeader() {
		return _header;
	}
	
	/**
	 * @return the _sig list
	 */
	public Signature[] getSigList() {
		return _sigList;
	}
	
	/**
	 * @return the input soap headers
	 */
	public Signature[] getInputHeader() {
		// Null only when there is no header array. When headers exist but none are input headers,
		// an empty array is returned.
		if (this._header == null) return null; 
		
		ArrayList<Signature> inputHeaders = new ArrayList<Signature>();
		for (int i = 0; i < this._header.length; i++) {
			if (_header[i].isInputSignature())
				inputHeaders.add(_header[i]);
		}
		 
		// The zero-length array only supplies the element type, so toArray allocates a Signature
		// array of the right size.
		Signature[] mt = {};
		return inputHeaders.toArray(mt);
	}
	
	/**
	 * @return the output soap headers
	 */
	public Signature[] getOutputHeader() {
		// Takes exactly the headers that getInputHeader leaves out, so the two results split the
		// header array between them.
		if (this._header == null) return null; 
		
		ArrayList<Signature> outputHeaders = new ArrayList<Signature>();
		for (int i = 0; i < this._header.length; i++) {
			if (!_header[i].isInputSignature())
				outputHeaders.add(_header[i]);
		}
		 
		Signature[] mt = {};
		return outputHeaders.toArray(mt);
	}

	
	/**
	 * @return the _parameterOrder
	 */
	public String[] getParaOrder() {
		return _parameterOrder;
	}
	
	/**
	 * @param parameterOrder the _parameterOrder to set
	 */
	public void setParaOrder(String[] parameterOrder) {
		// Copies element by element, so later edits to the caller's array do not reach this
		// operation. A null or empty argument keeps the current order.
		if(parameterOrder != null){
			if(parameterOrder.length > 0){
				this._parameterOrder = new String[parameterOrder.length];
				for(int i=0;i < parameterOrder.length;i++){
					this._parameterOrder[i] = parameterOrder[i];
				}
			}
		}
	}
	
	/**
	 * @param signList the _sigList to set
	 */
	public void setSignList(Signature[] signList) {
		// Same copy rule as setParaOrder: a null or empty list leaves _sigList as it was.
		if(signList != null){
			if(signList.length > 0){
				this._sigList = new Signature[signList.length];
				for(int i=0;i < signList.length;i++){
					this._sigList[i] = signList[i];
				}
			}
		}
	}

	/**
	 * @see com.wm.lang.wsdl.WSDComponent#getName()
	 */
	public String getName() {
		return _operName;
	}

	/**
	 * @see com.wm.lang.wsdl.WSDComponent#getQName()
	 */
	public QName getQName() {
		return null;
	}

	/**
	 * @see com.wm.lang.wsdl.WSDComponent#hasQName()
	 */
	public boolean hasQName() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.wm.lang.wsdl.WSDComponent#getComponentType()
	 */
	public int getComponentType() {
		return OPERATION;
	}

}

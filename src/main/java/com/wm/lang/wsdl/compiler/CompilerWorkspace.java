package com.wm.lang.wsdl.compiler;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.wsdl.Binding;
import com.wm.lang.wsdl.ExtendedAttribute;
import com.wm.lang.wsdl.ExtendedElement;
import com.wm.lang.wsdl.Folder;
import com.wm.lang.wsdl.Message;
import com.wm.lang.wsdl.Operation;
import com.wm.lang.wsdl.OperationBindingInfo;
import com.wm.lang.wsdl.Part;
import com.wm.lang.wsdl.Port;
import com.wm.lang.wsdl.Service;
import com.wm.lang.wsdl.Signature;
import com.wm.lang.wsdl.WSD;
import com.wm.lang.wsdl.WSDLKeys;
import com.wm.lang.wsdl.WSDWorkspace;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * CompilerWorkspace is the bucket that holds various intermediate results
 * for the model objects inside the WSD object model.
 * Its accessor methods return arrays of the collected elements.
 */

public class CompilerWorkspace extends WSDWorkspace implements WSDLKeys
{
	// for symbolizing wsdl.xml
	public Vector			_serviceSymbol;
	/**
	 * Symbol lists are filled in a first pass so later translation can resolve references in any
	 * document order.
	 */
	public Vector			_bindingSymbol;
	public Vector			_folderSymbol;
	public Vector			_messageSymbol;


	WSD _wsd;
	/**
	 * Stack of documents being processed; the top one supplies the target namespace.
	 */
	Stack _wissStack;
	IData _source;

	// for translating model objects
	Vector _parts = new Vector();
	Vector _signatures = new Vector();
	Vector _operations = new Vector();
	Vector _extendedElements = new Vector();
	Vector _extendedAttributes = new Vector();
	/**
	 * Collects operations for the binding being translated; emptied after each binding.
	 */
	Vector _bindingOperations = new Vector();
	Hashtable _ports = new Hashtable(10);

	// scoped extension elements
	Vector _bindingExtendedElements = new Vector();
	Vector _boperExtendedElements = new Vector();
	Vector _sigExtendedElements = new Vector();
	Vector _serExtendedElements = new Vector();
	Vector _portExtendedElements = new Vector();

	// translated components keyed by QName
	Hashtable _messages = new Hashtable(12);
	Hashtable _folders = new Hashtable(5);
	/**
	 * Keyed by QName, so a second component with the same name is detected through containsKey.
	 */
	Hashtable _bindings = new Hashtable(5);
	Hashtable _services = new Hashtable(5);


	public CompilerWorkspace()
	{
		_serviceSymbol = new Vector();
		_bindingSymbol = new Vector();
		_folderSymbol = new Vector();
		_messageSymbol = new Vector();
		_wissStack = new Stack();
	}


	/**
	 * Gets an array of found message symbols.
	 */
	public SymbolComponent[] getMessageSymbols()
	{
		return toComponentArray(_messageSymbol);
	}

	/**
	 * Gets an array of found folder symbols.
	 */
	public SymbolComponent[] getFolderSymbols()
	{
		return toComponentArray(_folderSymbol);
	}

	/**
	 * Gets an array of found binding symbols.
	 */
	public SymbolComponent[] getBindingSymbols()
	{
		return toComponentArray(_bindingSymbol);
	}

	/**
	 * Gets an array of found service symbols.
	 */
	public SymbolComponent[] getServiceSymbols()
	{
		return toComponentArray(_serviceSymbol);
	}

	public String getTargetNamespace()
	{
		WSDInfoSet wis = getCurrent();
		// Null when no document has been pushed.
		return ((wis != null) ? wis.getTargetNS() : null);
	}


	public WSDInfoSet getCurrent()
	{
		return _wissStack.empty() ? null : (WSDInfoSet)_wissStack.peek();
	}


	public WSD getWSD()
	{
		return _wsd;
	}


	/**
	 * Gets an array of Part elements if found one.
	 *
	 * @return		array of Part elements or null if not found one
	 */
	protected Part[] getParts()
	{
		// Empty collections come back as null, never as a zero-length array; callers must test for
		// null.
		if (_parts == null || _parts.size() == 0)
			return null;

		int size = _parts.size();
		Part[] pa = new Part[size];
		_parts.copyInto(pa);
		return pa;
	}

	/**
	 * Gets an array of Signature elements if found one.
	 *
	 * @return		array of Signature elements or null if not found one
	 */
	protected Signature[] getSignatures()
	{
		if (_signatures == null || _signatures.size() == 0)
			return null;

		Signature[] sa = new Signature[_signatures.size()];
		_signatures.copyInto(sa);
		return sa;
	}

	/**
	 * Gets an array of the unscoped ExtendedElement elements if found one.
	 *
	 * @return		array of ExtendedElement elements or null if not found one
	 */
	protected ExtendedElement[] getExtendedElements()
	{
		if (_extendedElements == null || _extendedElements.size() == 0) return null;
		ExtendedElement[] ea = new ExtendedElement[_extendedElements.size()];
		_extendedElements.copyInto(ea);
		return ea;
	}


	/**
	 * Gets an array of ExtendedElement elements of the given scope if found one.
	 *
	 * @param	componentType	1 service, 2 port, 3 binding, 8 binding operation,
	 *							9 signature. Any other returns null.
	 * @return		array of ExtendedElement elements or null if not found one
	 */
	protected ExtendedElement[] getExtendedElements(int componentType)
	{
		Vector ee = null;
		switch (componentType)
		{
			case SIGNATURE :
			{
				ee = _sigExtendedElements;
				break;
			}
			case OPERATION_BINDING_INFO :
			{
				ee = _boperExtendedElements;
				break;
			}
			case BINDING :
			{
				ee = _bindingExtendedElements;
				break;
			}
			case SERVICE :
			{
				ee = _serExtendedElements;
				break;
			}
			case PORT :
			{
				ee = _portExtendedElements;
				break;
			}
			default :
				break;
		}

		// An unknown scope code leaves ee null and so returns null, the same as an empty scope.
		if (ee == null || ee.size() == 0) return null;
		ExtendedElement[] ea = new ExtendedElement[ee.size()];
		ee.copyInto(ea);

		return ea;
	}


	/**
	 * Gets an array of Operation elements if found one.
	 *
	 * @return		array of Operation elements or null if not found one
	 */
	protected Operation[] getOperations()
	{
		if (_operations == null || _operations.size() == 0) return null;
		Operation[] oa = new Operation[_operations.size()];
		_operations.copyInto(oa);
		return oa;
	}

	/**
	 * Gets an array of Port elements if found one.
	 *
	 * @return		array of Port elements or null if not found one
	 */
	protected Port[] getPorts()
	{
		if (_ports == null || _ports.size() == 0) return null;

		Port[] pa = new Port[_ports.size()];
		// Order follows Hashtable enumeration, not document order.
		hashCopyInto(_ports, pa);
		return pa;
	}

	/**
	 * Gets an array of Service elements if found one.
	 *
	 * @return		array of Service elements or null if not found one
	 */
	protected Service[] getServices()
	{
		if (_services == null || _services.size() == 0) return null;

		Service[] sa = new Service[_services.size()];
		hashCopyInto(_services, sa);
		return sa;
	}

	/**
	 * Gets an array of Binding elements if found one.
	 *
	 * @return		array of Binding elements or null if not found one
	 */
	protected Binding[] getBindings()
	{
		if (_bindings == null || _bindings.size() == 0) return null;

		Binding[] ba = new Binding[_bindings.size()];
		hashCopyInto(_bindings, ba);

		return ba;
	}

	/**
	 * Gets an array of Folder elements if found one.
	 *
	 * @return		array of Folder elements or null if not found one
	 */
	protected Folder[] getFolders()
	{
		if (_folders == null || _folders.size() == 0) return null;

		Folder[] fa = new Folder[_folders.size()];
		hashCopyInto(_folders, fa);
		return fa;
	}

	/**
	 * Gets an array of Message elements if found one.
	 *
	 * @return		array of Message elements or null if not found one
	 */
	protected Message[] getMessages()
	{
		if (_messages == null || _messages.size() == 0) return null;

		Message[] ma = new Message[_messages.size()];
		hashCopyInto(_messages, ma);
		return ma;
	}

	/**
	 * Gets an array of OperationBindingInfo elements if found one.
	 *
	 * @return		array of OperationBindingInfo elements or null if not found one
	 */
	protected OperationBindingInfo[] getBindingOperations()
	{
		if (_bindingOperations == null || _bindingOperations.size() == 0) return null;

		OperationBindingInfo[] oa = new OperationBindingInfo[_bindingOperations.size()];
		_bindingOperations.copyInto(oa);
		return oa;
	}

	/**
	 * Gets an array of ExtendedAttribute elements if found one.
	 *
	 * @return		array of ExtendedAttribute elements or null if not found one
	 */
	protected ExtendedAttribute[] getExtendAttributes()
	{
		if (_extendedAttributes == null || _extendedAttributes.size() == 0)
		return null;

		ExtendedAttribute[] aa = new ExtendedAttribute[_extendedAttributes.size()];
		_extendedAttributes.copyInto(aa);
		return aa;

	}


	private static SymbolComponent[] toComponentArray(Vector vec)
	{
		// Unlike the other getters, an empty vector yields a zero-length array, not null.
		if (vec != null)
		{
			SymbolComponent scArray[] = new SymbolComponent[vec.size()];
			vec.copyInto(scArray);
			return scArray;
		}
		return null;
	}


	/**
	 * The array must be at least hash.size() long, or an ArrayIndexOutOfBoundsException is thrown.
	 */
	static void hashCopyInto(Hashtable hash, Object[] oa)
	{
		Enumeration elements = hash.elements();
		int i=0;
		while (elements.hasMoreElements())
		{
			 oa[i++] = elements.nextElement();
		}
	}


	public void pushCurrent(WSDInfoSet wiss)
	{
		// Null is ignored, so an unmatched popCurrent may then remove a different entry.
		if (wiss == null) return;
		_wissStack.push(wiss);
	}


	public void popCurrent()
	{
		// Popping an empty stack is a no-op rather than an EmptyStackException.
		if (!_wissStack.empty()) _wissStack.pop();
	}


	public IData packageResults()
	{
		IData result = super.packageResults();
		IDataCursor idc = result.getCursor();
		// Adds the compiled model and the source under the keys "wsdObj" and "source" on top of
		// the base results.
		IDataUtil.put(idc, "wsdObj", _wsd);
		IDataUtil.put(idc, "source", _source);
		return result;
	}



}

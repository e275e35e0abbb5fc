package com.wm.lang.websvc;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSWSDescriptor;
import com.wm.lang.ns.Namespace;
import com.wm.util.Values;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.xml.namespace.QName;

/**
 * Holds the header, body and fault elements of a message in a
 * web service descriptor.
 * This class is a subclass of
 * {@link WSElement WSElement}, and it is the parent class of
 * WSReqMessage and WSRespMessage.
 */
public class WSMessage extends WSElement
{
	/** A NVPair key for the header nodes.  Applies only to WSMessage.            <p> */
	public static final String KEY_WSO_HEADER = "headers";
	/** A NVPair key for the body node.  Applies only to WSMessage.                <p> */
	public static final String KEY_WSO_BODY = "body";
	/** A NVPair key for the fault nodes.  Applies only to WSMessage.              <p> */
	public static final String KEY_WSO_FAULT = "faults";


	/**
	 * The list of header elements for this WSMessage. Header elements are
	 * instances of WSHeader.
	 */
	private Vector<WSHeader> _headers;

	/**
	 * The body element for this WSMessage. The body element is an instance of
	 * WSBody. A WSMessage can contain only one body element.
	 */
	private WSBody _body;

	/**
	 * The list of fault elements for this WSMessage. Fault elements are
	 * instances of WSFault.
	 */
	private Vector<WSFault> _faults;

	/**
	 * Constructs a new WSMessage in the specified namespace. All properties are
	 * initialized to empty or "false" values.
	 * 
	 * @param namespace The namespace in which this WSMessage resides.
	 */
	public WSMessage(Namespace namespace)
	{
		super(namespace, WS_MSG);
	}

    /**
     * Constructs a new WSMessage in the specified namespace. All properties are
     * initialized to empty or "false" values.
     * 
     * @param namespace The namespace in which this WSMessage resides.
     * @param elementType The element type.
     */
    public WSMessage(Namespace namespace, int elementType)
    {
        super(namespace, elementType);
    }

	/**
	 * Returns a list of the header elements currently defined for this
	 * WSMessage. Header elements are instances of WSHeader.
	 * 
	 * @return The list of currently defined header elements.
	 * 
	 * @see #setWSHeaders
	 */
	public WSHeader[] getWSHeaders()
	{
		WSHeader[] headers = new WSHeader[0];
		if(_headers != null)
		{
			headers = new WSHeader[_headers.size()];
			// Returns a fresh array, so changing the returned array does not alter the message's
			// own list.
			_headers.copyInto(headers);
		}
		return headers;
	}

	/**
	 * Sets the list of header elements for this WSMessage. Header elements are
	 * instances of WSHeader.
	 * 
	 * @param headers The new list of header elements.
	 * 
	 * @see #getWSHeaders()
	 */
	public void setWSHeaders(WSHeader headers[])
	{
		// Passing a null array throws NullPointerException here, unlike setFaults, which ignores
		// null.
		_headers = new Vector<WSHeader>(Arrays.asList(headers));
	}
	
	/**
	 * Returns a list of the header element names currently defined for this
	 * WSMessage. Header elements are instances of WSHeader.
	 * 
	 * @return The list of currently defined header elements names.
	 * 
	 */
	public String[] getHeaderNames() 
	{
		if(_headers != null)
		{
			String[] headers = new String[_headers.size()];
			
			for (int i=0; i<_headers.size(); i++) {
				headers[i] = _headers.get(i).getName();
			}
			
			return headers;
		}
		return new String[0];
	}
	
	/**
	 * Returns a list of the header element qnames currently defined for this
	 * WSMessage. Header elements are instances of WSHeader.
	 * 
	 * @return The list of currently defined header elements qnames.
	 * 
	 */
	public javax.xml.namespace.QName[] getHeaderQNames() 
	{
		if(_headers != null)
		{
			javax.xml.namespace.QName[] headers = new javax.xml.namespace.QName[_headers.size()];
			
			for (int i=0; i<_headers.size(); i++) {
				
				// With a record present, its universal name is used directly; a record lacking a
				// universal name throws NullPointerException here.
				NSRecord rec = _headers.get(i).getNSRecord();
				if (rec != null) 
					headers[i] = new javax.xml.namespace.QName(
					rec.getUniversalName().getNamespace(),
					rec.getUniversalName().getNCName());
				else {
					String headerlocalpart = _headers.get(i).getName();
					String headernamespace = "";
					
					// Here the split is on the first "}", whereas WSHeader.getQName splits on the
					// last; "{urn:a}Foo" becomes the namespace "urn:a" and the local part "Foo".
					int indx = headerlocalpart.indexOf("}");
					if (indx > -1) {
						headernamespace = headerlocalpart.substring(1, indx);
						headerlocalpart = headerlocalpart.substring(indx+1);
					}
					headers[i] = new javax.xml.namespace.QName(headernamespace, headerlocalpart);
				}
			}
			return headers;
		}
		return new javax.xml.namespace.QName[0];
	}

	/**
	 * Returns the body element currently defined for this WSMessage. The body
	 * element is an instance of WSBody. A WSMessage can contain only one body
	 * element. Consequently, this method returns a single WSBody object rather
	 * than an array of WSBody objects.
	 * 
	 * @return The current body element.
	 * 
	 * @see #setWSBody
	 */
	public WSBody getWSBody()
	{
		return _body;
	}

	/**
	 * Sets the body element for this WSMessage. The body element is an instance
	 * of WSBody. A WSMessage can contain only one body element. Consequently,
	 * this method sets a single WSBody object rather than an array of WSBody
	 * objects.
	 * 
	 * @param body The new body element.
	 * 
	 * @see #getWSBody()
	 */
	public void setWSBody(WSBody body)
	{
		_body = body;
	}

	/**
	 * Returns the list of fault elements currently defined for this WSMessage.
	 * Fault elements are instances of WSFault.
	 * 
	 * @return The list of currently defined fault elements.
	 * 
	 * @see #setFaults
	 */
	public WSFault[] getFaults()
	{
		WSFault[] faults = new WSFault[0];
		if(_faults != null)
		{
			faults = new WSFault[_faults.size()];
			_faults.copyInto(faults);
		}
		return faults;
	}

	/**
	 * Sets the list of fault elements for this WSMessage. Fault elements are
	 * instances of WSFault.
	 * 
	 * @param faults The new list of fault elements.
	 * 
	 * @see #getFaults()
	 */
	public void setFaults(WSFault[]  faults)
	{
        // A null array leaves the existing faults unchanged.
        if(faults!=null)
		  _faults = new Vector<WSFault>(Arrays.asList(faults));
	}

	/**
	 * Reports the values for this WSMessage in a Values object. Values
	 * include the headers, the body and the faults.
	 * 
	 * @return Values for this WSMessage in a Values object.
	 */
	public Values getValues()
	{
		// Headers
		Values[] headerList = null;
		if(_headers != null)
		{
			headerList = new Values[_headers.size()];
			for(int i=0; i< headerList.length; i++)
			{
				WSHeader wsHeader = _headers.get(i);
				if(wsHeader != null)
				{
					headerList[i] = wsHeader.getValues();
				}
			}
		}
		
		// Faults
		Values[] faultList = null;
		if(_faults != null)
		{
			faultList = new Values[_faults.size()];
			for(int i=0; i< faultList.length; i++)
			{
				WSFault wsFault = _faults.get(i);
				if(wsFault != null)
				{
					faultList[i] = wsFault.getValues();
				}
			}
		}
		
		// Body
		Values body = null;

		if(_body != null)
		{
			body = _body.getValues();
		}
		
		// Absent headers, body or faults are stored as null entries, not omitted.
		Object[][] entries = new Object[][]{
				{KEY_WSO_HEADER, headerList},
				{KEY_WSO_BODY, body},
				{KEY_WSO_FAULT, faultList} };
		return new Values(entries);
	}

	/**
	 * Sets the values for this WSMessage from a Values object. Valid values
	 * include the headers, the body and the faults. This method is
	 * useful for restoring a saved WSMessage.
	 * 
	 * @param values Values for this WSMessage in a Values object.
	 * 
	 * @see #getValues()
	 */
	public void setValues(Values values)
	{
        if(values==null)
            return;

        // Headers
		Object obj = values.get(KEY_WSO_HEADER);
		
		Values[] headerList = new Values[0];
		// The saved headers may be either a LinkedHashMap of Values or a Values array; any other
		// type yields an empty list, which replaces the current headers.
		if (obj instanceof LinkedHashMap)
			headerList = ((LinkedHashMap<?, ?>)obj).values().toArray(headerList);
		else if (obj instanceof Values[])
			headerList = (Values[]) obj;
		
		if(headerList != null)
		{
			_headers = new Vector<WSHeader>();
			for(int i=0; i < headerList.length; i++)
			{
				WSHeader header = new WSHeader(getNamespace());
				header.setValues(headerList[i]);
				_headers.add(header);
			}
		}
		
		// Faults
		obj = values.get(KEY_WSO_FAULT);
		
		Values[] faultList =  new Values[0];
		if (obj instanceof LinkedHashMap)
			faultList = ((LinkedHashMap<?, ?>)obj).values().toArray(faultList);
		else if (obj instanceof Values[])
			faultList = (Values[]) obj;
		
		if(faultList != null)
		{
			_faults = new Vector<WSFault>();
			for(int i=0; i < faultList.length; i++)
			{
				WSFault fault = new WSFault(getNamespace());
				fault.setValues(faultList[i]);
				_faults.add(fault);
			}
		}
		
		//Body
		Values body = values.getValues(KEY_WSO_BODY);
		// A new body is always created, even when no body values are saved; WSHeader-style
		// setValues ignores a null Values.
		_body = new WSBody(getNamespace());
		_body.setValues(body);
	}

	/**
	 * Reports the values for this WSMessage in an IData object. Values include
	 * the headers, the body and the faults.
	 * 
	 * @return Values for this WSMessage in an IData object.
	 */
	public IData getAsData()
	{
		// Headers
		IData[] headerList = null;
		if(_headers != null)
		{
			headerList = new IData[_headers.size()];
			for(int i=0; i< headerList.length; i++)
			{
				WSHeader wsHeader = _headers.get(i);
				if(wsHeader != null)
				{
					headerList[i] = wsHeader.getAsData();
				}
			}
		}
		
		// Faults
		IData[] faultList = null;
		if(_faults != null)
		{
			faultList = new IData[_faults.size()];
			for(int i=0; i< faultList.length; i++)
			{
				WSFault wsFault = _faults.get(i);
				if(wsFault != null)
				{
					faultList[i] = wsFault.getAsData();
				}
			}
		}
		
		// Body
		IData body = null;
		if(_body != null)
		{
			body = _body.getAsData();
		}
		
		Object[][] entries = new Object[][]{
				{KEY_WSO_HEADER, headerList},
				{KEY_WSO_BODY, body},
				{KEY_WSO_FAULT, faultList} };
		return IDataFactory.create(entries);
	}

	/**
	 * Sets the values for this WSMessage from an IData object. Valid values
	 * include the headers, the body and the faults. This method is
	 * useful for restoring a saved WSMessage.
	 * 
	 * @param values Values for this WSMessage in an IData object.
	 * 
	 * @see #getAsData()
	 */
	public void setFromData(IData values)
	{
        if(values==null)
            return;

		IDataCursor ic = values.getCursor();

		// Headers
		_headers = new Vector<WSHeader>();
		Object[] list = new IData[0];
		Object value = IDataUtil.get(ic, KEY_WSO_HEADER);
		if(value != null)
		{
			// Accepts a Vector, an ArrayList, an IData array or a LinkedHashMap; other value types
			// leave the list empty.
			if(value instanceof Vector)
				list = ((Vector<?>)value).toArray();
			else if(value instanceof ArrayList)
				list = ((ArrayList<?>)value).toArray();
			else if(value instanceof IData[])
				list = (IData[])value;
			else if (value instanceof LinkedHashMap) 
				list = (IData[])((LinkedHashMap<?, ?>)value).values().toArray(list);

			for(int i=0; i < list.length; i++)
			{
				WSHeader head = new WSHeader(getNamespace());
				head.setFromData((IData)list[i]);
				_headers.add(head);
			}
		}

		// Faults
		_faults = new Vector<WSFault>();
		value = IDataUtil.get(ic, KEY_WSO_FAULT);
		if(value != null)
		{
			list = new IData[0];
			
			if(value instanceof Vector)
				list = ((Vector<?>)value).toArray();
			else if(value instanceof ArrayList)
				list = ((ArrayList<?>)value).toArray();
			else if(value instanceof IData[])
				list = (IData[])value;
			else if (value instanceof LinkedHashMap) 
				list = (IData[])((LinkedHashMap<?, ?>)value).values().toArray(list);

			for(int i=0; i < list.length; i++)
			{
				WSFault fault = new WSFault(getNamespace());
				fault.setFromData((IData)list[i]);
				_faults.add(fault);
			}
		}

		// Body
		IData body = IDataUtil.getIData(ic, KEY_WSO_BODY);
		if (body != null)
			_body = WSBody.create(body, getNamespace());
	}

	/**
	 * Adds a header element to this WSMessage.
	 * 
	 * @param header The header element to add.
	 */
	public void addHeader(WSHeader header) 
	{
		if(_headers == null)
			_headers = new Vector<WSHeader>();
		_headers.add(header);
	}

	/**
	 * Adds a fault element to this WSMessage.
	 * 
	 * @param fault The fault element to add.
	 */
	public void addFault(WSFault fault) 
	{
		if(_faults == null)
			_faults = new Vector<WSFault>();
		_faults.add(fault);
	}

	/**
	 * Removes a header element from this WSMessage.
	 * 
	 * @param header The header element to remove.
	 */
	public void removeHeader(WSHeader header) 
	{
		if(_headers != null && header != null)
		{
			for(int i=0; i < _headers.size(); i++)
			{
				// Matching is by equal Values, not by identity; only the first match is removed.
				if(_headers.get(i).getValues().equals(header.getValues()))
				{
					_headers.removeElementAt(i);
					return;
				}
			}
		}
	}

	/**
	 * Removes a fault element from this WSMessage.
	 * 
	 * @param fault The fault element to remove.
	 */
	public void removeFault(WSFault fault) 
	{
		if(_faults != null && fault != null)
		{
			for(int i=0; i < _faults.size(); i++)
			{
				if(_faults.get(i).getValues().equals(fault.getValues()))
				{
					_faults.removeElementAt(i);
					return;
				}
			}
		}
	}
    
    public String getMissingDocumentName(NSWSDescriptor wsd) {
        String docName;
        
        if (null != _headers && _headers.size() > 0) {
            for (WSHeader header : _headers) {
                // For descriptor type 2, every header and fault is checked; otherwise only those
                // added by the client. The first missing document name found is returned, with
                // headers searched before faults.
                if (wsd.getWSDType() == NSWSDescriptor.TYPE_WSDL_FIRST || header.isAddedByClient()) { 
                    docName = header.getMissingDocumentName();
                    if (null != docName)
                        return docName;
                }
            }
        }
        if (null != _faults && _faults.size() > 0) {
            for (WSFault fault : _faults) {
                if (wsd.getWSDType() == NSWSDescriptor.TYPE_WSDL_FIRST || fault.isAddedByClient()) {
                    docName = fault.getMissingDocumentName();
                    if (null != docName)
                        return docName;
                }
            }
        }
                
        return null;
    }
}

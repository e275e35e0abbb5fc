package com.wm.lang.wsdl;

import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSWSDescriptor;
import com.wm.util.QName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A WSDL message: named parts plus flags and data used when mapping it to a record.
 */
public class Message extends WSDComponent {
	QName      _name;
   
    //Parts of a message.
	Vector<Part>    _parts;

	//Record backed by this message.
	NSRecord _record = null;
	
	//Keep track of xsd:import/xsd:include for a wsdl.
	Vector _xsdUrl = null;
	
	boolean _useSoapArray = false; 
	
	String _typeNameURI;
	
	//true: if this message is used for http GET/POST.
	boolean _isHttpGetPost = false;
	
	//true: if this message uses soap rpc style.
	boolean _isSoapRpc;
	
	//true: if 'use="literal" style="document"' for this message.
	boolean _isSoapLiteral = false;
	
	//whether to generate type/element name with xsd prefix for ns record.
	boolean _isGenerateTypeNameWithPrefix = true;
	
	//information from ns record. for example, array of complex type.
	ArrayList _partInfoFromRecord;	
	
	//Additional message properties.
	HashMap<String, String> _msgProperties;
	
	private Message() {
	}

	/**
	 * Gives an empty property map, so getProperties is non-null for this path.
	 */
	private Message(QName name, Vector parts) {
		_name 					= name;
		_parts      			= parts;
		_msgProperties          = new HashMap<String, String>();
	}
	
	private Message(QName name, Vector parts,HashMap<String, String> properties) {
		_name 					= name;
		_parts      			= parts;
		// The caller's map is kept by reference and may be null.
		_msgProperties          = properties;
	}

	public static Message create(QName name, Part[] pa) {
		Vector parts 				= toVector(pa);
		return new Message(name, parts);
	}
	
	public static Message create(QName name, Part[] pa, HashMap<String, String> properties) {
		Vector parts 				= toVector(pa);
		return new Message(name, parts, properties);
	}

	/* (non-Javadoc)
	 * @see com.wm.lang.wsdl.WSDComponent#getQName()
	 */
	public QName getQName() {
		return _name;
	}
	
	public void setQName(QName name) {
		_name = name;
	}

	/* (non-Javadoc)
	 * @see com.wm.lang.wsdl.WSDComponent#getName()
	 */
	public String getName() {
		return null;
	}
	
	/**
	 * @return the _parts
	 */
	public Part[] getParts() {
		if (_parts != null) {
			int len = _parts.size();
			Part[] partArray = new Part[len];
			_parts.copyInto(partArray);
			return partArray;
		} else {
			return null;
		}
	}
	
	public Part getPart(String ncName) {
		Part[] pa = this.getParts();
		if (pa != null) {
			String temp = null;
			for(int i=0; i < pa.length; i++) {
				// Throws if the parts contain a null element.
				temp = pa[i].getName();
				if (temp != null && (temp.equals(ncName)))
					return pa[i];
			}
		}
		return null;
	}
	
	/**
	 * @return the record backed by this wsdl message
	 */
	public NSRecord getNSRecord() {
		return this._record;
	}
	
	/**
	 * @param record the record backed by this wsdl message
	 */
	public void setNSRecord(NSRecord record) {
		this._record = record;
	}
	
	public Vector getXSDUrlPairs() {
		return _xsdUrl;
	}
	
	/**
	 * Each entry is a two-element array: namespace at 0, location at 1.
	 */
	public void addXSDUrl(String nsUrl, String locationUrl) {
		if(_xsdUrl == null) {
			// Created lazily; getXSDUrlPairs is null until the first add.
			_xsdUrl = new Vector(2);
		}
		String pair[] = new String[2];
		pair[0] = nsUrl;
		pair[1] = locationUrl;
		_xsdUrl.addElement(pair);
	}

	/**
	 * 
	 * @see com.wm.lang.wsdl.WSDComponent#hasQName()
	 */
	public boolean hasQName() {
		return true;
	}
	
	public boolean isUseSoapArray() {
		return _useSoapArray;
	}
	
	public void setUseSoapArray(boolean use) {
		_useSoapArray = use;
	}
	
	public boolean useHttpGetPost() {
		return _isHttpGetPost;
	}
	
	public void setUseHttpGetPost(boolean use) {
		_isHttpGetPost = use;
	}
	
	public boolean useSoapLiteral() {
		return _isSoapLiteral;
	}
	
	public void setUseSoapLiteral(boolean lit) {
		_isSoapLiteral = lit;
	}
	
	public boolean useSoapRpc() {
		return _isSoapRpc;
	}
	
	public void setUseSoapRpc(boolean use) {
		_isSoapRpc = use;
	}
	
	public boolean isGenerateTypeNameWithPrefix() {
		return _isGenerateTypeNameWithPrefix;
	}
	
	public void setGenerateTypeNameWithPrefix(boolean isGenerateTypeNameWithPrefix) {
		this._isGenerateTypeNameWithPrefix = isGenerateTypeNameWithPrefix;		
	}
	
	public void setTypeNameURI(String uri) {
		this._typeNameURI = uri;
	}
	
	public String getTypeNameURI() {
		return this._typeNameURI;
	}
	
	public void setPartInfoFromRecord(ArrayList list) {
		this._partInfoFromRecord = list;
	}
	
	public ArrayList getPartInfoFromRecord() {
		return this._partInfoFromRecord;
	}
	
	/**
	 * Always false; parts are never removed.
	 */
	public boolean removePart(Part part) {
		return false;
	}
	
	public int getComponentType() {
		return MESSAGE;
	}

	/**
	 * Return the wsdl message properties.
	 * @return wsdl message properties.
	 */
	public HashMap<String, String> getProperties() {
		return this._msgProperties;
	}
	
	/**
	 * Sets the wsdl message properties
	 * 
	 * @param properties
	 *            the properties to set
	 */
	public void setProperties(HashMap<String, String> properties) {
		this._msgProperties = properties;
	}
	
	/**
	 * Generate name for the java backed record.
	 * 
	 * @param parts
	 *            only part(s) from the operation signature from input(or output)
	 *            that uses the elements of this message.
	 * @return record name
	 */
	public String getRecordName(String[] parts) {
		StringBuffer recordNameBuffer = new StringBuffer(16);
		recordNameBuffer.append(this._name.getNCName());
		
		//check if all parts defined in the interface signature.
		boolean allPartFromMsgIncluded = true;
		// A missing or empty list means the whole message, so no suffix is added.
		if(parts == null || parts.length <= 0) {
			//don't bother checking since this reference the whole message.
			allPartFromMsgIncluded = true;
		} else {
			allPartFromMsgIncluded = false;
			if(this._parts != null) {
				// Every message part must appear in parts for the suffix to be left out; the first
				// missing one stops the scan.
				for(Part partFromMsg : this._parts) {
					allPartFromMsgIncluded = false;
					for(String part : parts) {
						// A part with a null name throws here.
						if(partFromMsg.getName().equals(part)) {
							allPartFromMsgIncluded = true;
							break;
						}
					}
					if(!allPartFromMsgIncluded) {
						break;
					}
				}
			}
		}
		
		//if all parts are used, don't include the part names.
		if(!allPartFromMsgIncluded && (parts != null) && (parts.length > 0)) {
			for (String part : parts) {
				recordNameBuffer.append('_').append(part);
			}
		}		
		return NSWSDescriptor.wsdl2isname(recordNameBuffer.toString());
	}

	
}

/*
 * Turns a stream of SOAP 1.1 XML elements into IData through callbacks. startElement reads an
 * element's attributes, the enclosing state's field metadata and the encoding registry to build a
 * ProcessingState: a mode, meta, type coder and value. It pushes that state on the context stack.
 * characters decodes text into the top state's value. endElement pops the state, builds the final
 * scalar, container or array, stores it under its id for href lookups and adds it as a child of
 * the new top state. Each startElement must be matched by one endElement, and characters only
 * arrives between them, because every step works on whatever state is on top of the stack.
 */
package com.wm.soap.coder;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.xml.Attribute;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.soap.coder.resources.SoapCoderRuntimeExceptionBundle;
import com.wm.soap.encoding.BasicDataCoder;
import com.wm.soap.encoding.CharacterCoder;
import com.wm.util.JavaWrapperType;
import com.wm.util.JournalLogger;
import com.wm.util.List;
import com.wm.util.NCName;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.XMLUtils;

/**
	Decodes SOAP 1.1 (document or rpc style) xml into IData.
 */
public class SOAP11Decoder extends StyleDecoder
{
	// ----------------- Debug ---------------------
	
	private static final boolean debug = false;
	
	private static final boolean debug1 = false;
		
	private static final boolean debugDecode = false;
		
	private static final boolean debug2 = false;
		
	private static final boolean debug3 = false;
		
	private static final boolean debug4 = false;
		
	private static final boolean debugVerbose = false;
	
	//----------------- tokens ---------------------
	
	private static final Name TYPE=Name.create("type");
	private static final Name NULL=Name.create("null");
	private static final Name NIL=Name.create("nil");
	private static final String ONE="1";
	private static final String ZERO="0";
	private static final Name ARRAY_TYPE =Name.create("arrayType");
	private static final Name POSITION =Name.create("position");
	private static final Name OFFSET =Name.create("offset");

	//----------------- namespaces ---------------------
	
	private static final Name XSI_LC=Name.create("http://www.w3.org/1999/XMLSchema-instance");
	/**
	 * Type attributes are recognised in all three schema-instance namespaces, while nil is only
	 * recognised in the 2001 namespace and null only in the two older ones.
	 */
	private static final Name XSI_CR=Name.create("http://www.w3.org/2000/10/XMLSchema-instance");
	private static final Name XSI_10=Name.create("http://www.w3.org/2001/XMLSchema-instance");
	
	//----------------- SOAP 1.1 wire tags ---------------------
	
	private static final int iXSI_NIL=0;
	private static final int iXSI_NULL_CR=1;
	private static final int iXSI_NULL_LC=2;
	private static final int iHREF=3;
	private static final int iID=4;
	private static final int iXSI_TYPE_10=5;
	private static final int iXSI_TYPE_CR=6;
	private static final int iXSI_TYPE_LC=7;
	private static final int iSOAP_ENC_ARRAY_TYPE=8;
	private static final int iSOAP_ENC_POSITION=9;
	private static final int iSOAP_ENC_OFFSET=10;
	private static final int iSOAP_ENC_ROOT=11;
	private static final int iPLAN_B=12;
	
	private static final QName XSI_NIL = QName.create(XSI_10,NIL);
	private static final QName XSI_NULL_CR=QName.create(XSI_CR,NULL);
	private static final QName XSI_NULL_LC=QName.create(XSI_LC,NULL);
	private static final QName HREF=QName.create(null,Name.create("href"));
	private static final QName ID=QName.create(null,Name.create("id"));
	private static final QName XSI_TYPE_10=QName.create(XSI_10,TYPE);
	private static final QName XSI_TYPE_CR=QName.create(XSI_CR,TYPE);
	private static final QName XSI_TYPE_LC=QName.create(XSI_LC,TYPE);
	private static final QName SOAP_ENC_ARRAY_TYPE=QName.create(SoapConstants.SOAP_ENCODING_11_NS, ARRAY_TYPE);
	private static final QName SOAP_ENC_POSITION =QName.create(SoapConstants.SOAP_ENCODING_11_NS,POSITION);
	private static final QName SOAP_ENC_OFFSET =QName.create(SoapConstants.SOAP_ENCODING_11_NS, OFFSET);
	private static final QName SOAP_ENC_ROOT=QName.create(SoapConstants.SOAP_ENCODING_11_NS, SoapConstants.ROOT);
	private static final ITypeCoder CHARACTER_CODER=new CharacterCoder();
	private static final QName PLAN_B=QName.create(null,"anonymous");
	
	/**
	 * Matching is by identity (==), so an attribute maps to a tag only when QName.create yields
	 * this same instance for its name; for example, an xsi:type in the 2001 namespace is found at
	 * index 5.
	 */
	private static final QName[] WIRE_META_TAGS = 
	{        
        XSI_NIL,
        XSI_NULL_CR,
        XSI_NULL_LC,
        HREF,
        ID,
        XSI_TYPE_10,
        XSI_TYPE_CR,
        XSI_TYPE_LC,
        SOAP_ENC_ARRAY_TYPE,
        SOAP_ENC_POSITION,
        SOAP_ENC_OFFSET,
        SOAP_ENC_ROOT,
        PLAN_B
	};
	
	/**
	 * _context and _er, used throughout, are the context and registry handed to the base class
	 * here.
	 */
	protected SOAP11Decoder(Context context, EncodingRegistry er) {
		super(context,er);
	}
	 
	/**
	 * No per-document setup is needed because all decoding state lives in _context.
	 */
	@Override
	public void startDecoding() {}
	
	/*
	 * This algorithm is broken up into three distinct steps:
	 * 
	 * 1. determine processing mode and gather any additional information
	 * 		that will be required to decode the current element
	 * 
	 * 2. create a new processing state object to represent the current element
	 * 		that encodes the appropriate processing strategy and
	 * 		messages to prepare them for decoding
	 * 
	 * 3. push the new processing state object onto the context stack using
	 * 		_context.pushState(currentState); this prepares the
	 * 		child nodes of the current element for decoding
	 */
	@Override
	public void startElement( com.wm.lang.xml.ElementNode node)
		throws SoapCoderRuntimeException {
        
        // This fresh state describes the element being opened; previousState is the enclosing
        // element's state, still on top of the stack.
        ProcessingState currentState=new ProcessingState(); 
         
        ProcessingState previousState=_context.getCurrentState();
        
        // modes: 0 root, 1 nil, 2 href, 3 single value, 4 array,
        // 5 list element, 500 not yet determined
        int mode=ProcessingState.MODE_UNKNOWN;
        
        //declare important variables that the decoder works on
        //these values will be used to set currentState at the end
        NSField meta=null;
        ITypeCoder typeCoder=null;
        Object value=null;
        Name id=null;
        String accessor=null;
        Name accessorName = null;
        QName accessorQName = null;

        /*
         * This section of code determines the accessor for the current element.
         * It also builds an appropriate namespace prefix if namespace
         * qualification is being used. The logic required to compute an
         * accessor is different depending on whether the decoder is being
         * called for a legacy call or not. Also having an accessor as a Name
         * is more efficient for IData operations.
         */
        if (_context.isLegacyCall())
        {
        	// For legacy calls the accessor is the NCName-decoded local name, with the namespace
        	// taken directly from the node.
        	accessor = NCName.decode(node.getLocalNameWm().toString());
			accessorName = Name.create(accessor);						
			currentState.setAccessor(accessor);
			accessorQName = QName.create(node.getNamespaceUri(), accessorName);
        }
        else
        {
			// Provider-side coders that are not WSDL-first receive XML-escaped qualified names,
			// which are decoded here; other callers use the raw node name.
			if (_context.isProviderSideCoder() && !_context.isWsdlFirstProvider())
			{
                accessor = XMLUtils.decodeQName(node.getNodeName());
            }
			else
			{
                accessor = node.getNodeName();
			}   
			
			try 
			{
                // The prefix is resolved against the node's namespace declarations; any other
                // runtime failure is reported with the bundle's generic runtime message.
                accessorQName = QName.computeQName(accessor, node);
            } 
            catch (WMDocumentException wmd) 
            {
                throw new SoapCoderRuntimeException(wmd);
            }
            catch (RuntimeException re)
            {
                throw new SoapCoderRuntimeException(SoapCoderRuntimeExceptionBundle.class, SoapCoderRuntimeExceptionBundle.RUNTIME_EXCEPTION, "");
            }
			
            // Rebuild the accessor with the prefix declared for its namespace
            // in the enclosing record, since computeQName does not resolve
            // prefixes at the depth of the element.
            if (accessorQName != null && accessorQName.getNamespaceName() != null)
            {
                // The lookup order for the record is: the enclosing state's meta, then the field
                // of a forward reference registered under the enclosing state's id, then the whole
                // context schema.
                NSField record = previousState.getMeta();
                if (record == null)
                {
                    SoapForwardRef forwardReference = _context.getForwardRef(previousState.getID());
                    if (forwardReference != null)
                        record = forwardReference.getField();
                    
                    if (record == null)
                        record = _context.getSchema();
                }
                
                // makeURIPrefixMap turns the record's prefix-to-URI declarations into
                // URI-to-prefix, so the element's namespace can be looked up directly.
                IData nsDecls = NamespaceUtil.getNsDecls(record);
	    		IData uriPrefixMap = makeURIPrefixMap(nsDecls);
				IDataCursor uriPrefixMapCursor = uriPrefixMap.getCursor();
	
				// Example: a record declaring prefix ns for urn:a turns element x:item in urn:a
				// into accessor ns:item, and an empty prefix gives plain item; an undeclared URI
				// leaves the accessor unchanged.
				if (uriPrefixMapCursor.first(accessorQName.getNamespace())) 
				{
	                String accessorPrefix = (String) uriPrefixMapCursor.getValue();
	                if (accessorPrefix == null || accessorPrefix.trim().equals(""))
	                    accessor = accessorQName.getNCName();
	                else
	                    accessor = uriPrefixMapCursor.getValue() + ":" + accessorQName.getNCName();
				}
				uriPrefixMapCursor.destroy();
            }
            
			accessorName = Name.create(accessor);			
			currentState.setAccessor(accessor);
        }
		                        
		boolean nil = false;
		
		ArrayType arrayType = null;
		
		QName schemaType = null;
		
		// set when a top-level element in the SOAP body is not the root
		boolean topLevelNotRoot = false;

		/*
		 * Find the root if possible. Determine what type of object is 
		 * represented by the current element and create a new container object
		 * if necessary. The type of container we create here is based on 
		 * the appropriate strategy defined by the SOAP 1.1 spec and our coders
		 * that can be found in _er. 
		 */
		if(previousState.isRoot())
		{
            // The soap-enc root attribute of the current element; it is read only for children of
            // the root state, which are the top-level elements.
            String rootValue =
              XMLUtils.getAttributeValue(node, SoapConstants.SOAP_ENCODING_11_NS, SoapConstants.ROOT);
            
			// The first top-level element whose root attribute is absent or exactly "1" becomes
			// the pipeline; any later one, or one carrying another value such as "0", is marked
			// topLevelNotRoot.
			if (_context.notProcessedRoot() && 
				(rootValue == null || rootValue.equals(ONE)))
			{
				//this insures idata pipeline to be the root
				mode=ProcessingState.MODE_TRUE_ROOT;
				meta=_context.getSchema();
				_context.setProcessedRoot(true);
    			// The root always decodes into a fresh IData described by the whole schema, and
    			// its wire tags are not examined.
    			value=IDataFactory.create();
				typeCoder=_er.getTypeCoder(SoapConstants.DEFAULT_IDATA);
			}  
			else
			{
				topLevelNotRoot = true;
			}
		} 
		// A nil tag snapshots the meta, coder and value as they stood at that moment; later tags
		// may still change the working variables, but the snapshot is what gets stored.
		boolean isNil = false;
		NSField nilMeta=null;
		ITypeCoder nilTypeCoder=null;
		Object nilValue=null;

		/*
		 * Process the wire meta tags (attributes) of the current element.
		 * They affect mode, meta, typeCoder, or value based on mode and
		 * standard precedence. Since the tags are processed sequentially,
		 * their interactions become cumulative and complex.
		 */
		if (mode != ProcessingState.MODE_TRUE_ROOT) 
		{
			// Tags are handled in attribute order, so their effects accumulate; a missing type
			// yields the marker entry, which still reaches the type-resolution code once.
			WireMetaTag[] wireMetaTags = getWireMetaTags(node);

			for (int i = 0; i < wireMetaTags.length; i++) 
			{
				switch (wireMetaTags[i].tag) 
				{
					case iXSI_NIL:
					case iXSI_NULL_CR:
					case iXSI_NULL_LC:
						// A false nil value leaves the mode unchanged and falls on to the next
						// tag.
						nil = isNil(wireMetaTags[i].value);
						if (nil) {
							mode=ProcessingState.MODE_NULL;
							isNil=true;
							nilMeta=meta;
							nilTypeCoder=typeCoder;
							nilValue=value; 
						}
						continue;
					case iHREF :
						// The leading character, the '#' of a local reference, is dropped: "#a1"
						// becomes a1. An object already decoded under that id becomes the value
						// directly.
						Name href = Name.create(wireMetaTags[i].value.substring(1));
						mode=ProcessingState.MODE_HREF;
						value=_context.getObject(href);
						if (value == null) {
							try {
								SoapForwardRef fr=null;
								ArrayType parentArrayType=previousState.getArrayType();
								// Outside a SOAP array, the forward reference keeps the parent's
								// cursor and the matching child field. Inside one, the reference
								// itself becomes the value so populateArray can later record its
								// slot.
								if (parentArrayType == null) {
									fr=new SoapObjectForwardRef(href,previousState.getCursor());
									fr.setField(getMeta(previousState.getMeta(),accessor));
								} else {
									fr=new SoapArrayElementForwardRef(href);
									fr.setField(previousState.getMeta());
									value=fr;
								}
								fr.setAccessor(accessorQName);
								_context.addForwardRef(fr);
							} catch (SoapCoderException sce) {}
						}
						continue;
					case iID :
						id = Name.create(wireMetaTags[i].value);
						currentState.setID(id);
						continue;
					// Only the first arrayType is parsed here. A parse failure is logged with the
					// offending attribute value and rethrown. The break, instead of continue, lets
					// type resolution run for this tag.
					case iSOAP_ENC_ARRAY_TYPE :		
						if (arrayType==null) {
							try {
								arrayType=
									ArrayTypeParser.parse
										(_context.getEncodingStyle(),wireMetaTags[i].value, node);

								currentState.setArrayType(arrayType);
								mode = ProcessingState.MODE_ARRAY;
							} catch (SoapCoderRuntimeException lre) {
								JournalLogger.log(21, JournalLogger.FAC_CODER, JournalLogger.ERROR, wireMetaTags[i].value);
								throw lre;
							}
						}
						break;
					case iSOAP_ENC_POSITION :
						// The position is within the enclosing array, so the parent state is
						// padded with null children up to that flattened index before this element
						// is added.
						int[] position=ArrayTypeParser.parseArrayPoint(wireMetaTags[i].value);
						moveToPosition(previousState,position);
						continue;
					case iSOAP_ENC_OFFSET :
						int[] offset=ArrayTypeParser.parseArrayPoint(wireMetaTags[i].value);
						// The offset applies to this element's own array and only takes effect if
						// its arrayType appeared earlier in attribute order, since populateNull
						// needs currentState's array type.
						populateNull(currentState,offset);
						continue;
					case iSOAP_ENC_ROOT:
						continue;
					default:
						// type tags and the no-type marker are resolved below
						break;
                }
				
				NSField parentMeta;
				// An id on a non-root top-level element marks the target of an earlier href; its
				// meta and qualified name come from that forward reference, if one was registered.
				if (topLevelNotRoot && currentState.getID() != null)
				{
					// a top-level non-root element with an id: the parent meta
					// is taken from the forward reference that points at it
                    SoapForwardRef fr = _context.getForwardRef(currentState.getID());
                    if (fr != null)
                    {
                       parentMeta = fr.getField();    
                       accessorQName = fr.getAccessor();
                    }
                    else
                    {
                       parentMeta = previousState.getMeta();
                    }
				}
				else
				{
					parentMeta = previousState.getMeta();
				}

				// Only the presence of a later nil tag is checked here, so it counts even if its
				// value is false.
				boolean hasNil = (mode==ProcessingState.MODE_NULL);
				if (!hasNil) {
                    for (int j=i+1;j<wireMetaTags.length;j++) {
                        if (wireMetaTags[j].tag==iXSI_NIL ||
                            wireMetaTags[j].tag==iXSI_NULL_CR ||
                            wireMetaTags[j].tag==iXSI_NULL_LC) {
                            hasNil=true;
                            break;
                        }
                    }
				}
				try {
					// a nil element without content needs no type resolution
					if (hasNil && node.getFirstChildWm() == null) {
						continue;
					}
				} catch (WMDocumentException wmE) {
				}

				// The first branch handles an element that is itself an array, or any element
				// whose parent is not a SOAP array: meta is looked up by accessor, and an
				// arrayType later in the tags is applied early. The second branch handles an array
				// member.
				if (mode == ProcessingState.MODE_ARRAY || previousState.getMode() != ProcessingState.MODE_ARRAY) {
					typeCoder = null;
					for (int j=i+1;j<wireMetaTags.length;j++) {
						if (wireMetaTags[j].tag==iSOAP_ENC_ARRAY_TYPE) {
							arrayType=
								ArrayTypeParser.parse
									(_context.getEncodingStyle(),wireMetaTags[j].value, node);
							currentState.setArrayType(arrayType);
							mode = ProcessingState.MODE_ARRAY;
							break;
						}
					}
					meta=getMeta(parentMeta,accessor);
				} else {
					// element of an enclosing array
					meta = parentMeta;
					// An array member shares the parent array's meta; string fields always use the
					// String coder, and otherwise the item type or xsi:type decides, falling back
					// to the parent's coder.
					if (meta != null && meta.getType() == NSField.FIELD_STRING) {
						typeCoder=_er.getTypeCoder(String.class);
					} else {
						typeCoder=getTypeCoder(node, previousState, meta);
					}
					if (typeCoder == null) {
						typeCoder = previousState.getTypeCoder();
					}
					mode = ProcessingState.MODE_SCALAR;
				}

				// With a known, non-object meta, or a coder already chosen, meta decides the
				// coder: String for string fields, then the schema type name, then the default
				// complex coder.
				if (meta != null && (meta.getType() != NSField.FIELD_OBJECT || typeCoder != null)) {
					if (typeCoder == null) {
						int type = meta.getType();
						if (type == NSField.FIELD_STRING) {
							typeCoder=_er.getTypeCoder(String.class);
						} else {
							schemaType = meta.getSchemaTypeName();
							if (schemaType != null) {
								typeCoder=_er.getTypeCoder(schemaType);
							}
							if (typeCoder == null) {
								typeCoder=_er.getTypeCoder(SoapConstants.DEFAULT_COMPLEX_CODER_PRIMITIVE_TYPE);
							}
						}
						int dim = meta.getDimensions();
						// A scalar field forces scalar mode. An array field that is not a
						// SOAP-encoded array becomes list mode, so repeated sibling elements are
						// collected in the parent.
						if (dim == NSField.DIM_SCALAR) {
							mode = ProcessingState.MODE_SCALAR;
						} else if (dim == NSField.DIM_ARRAY && mode != ProcessingState.MODE_ARRAY) {
							mode = ProcessingState.MODE_LIST;
						}
					}
				} else {
					// Without usable meta the type comes from the array item type or from this
					// tag's value read as a QName; for example, xsi:type="xsd:int" resolves xsd
					// through the node's declarations.
					if (arrayType != null) {
						schemaType = arrayType.getItemType();
						mode = ProcessingState.MODE_ARRAY;
					} else {
						try {
							schemaType = QName.computeQName(wireMetaTags[i].value, node);
							mode = ProcessingState.MODE_SCALAR;
						} catch (WMDocumentException wmd) {
							throw new SoapCoderRuntimeException(wmd);
						} catch (RuntimeException re) {
							throw new SoapCoderRuntimeException(SoapCoderRuntimeExceptionBundle.class, SoapCoderRuntimeExceptionBundle.RUNTIME_EXCEPTION, "");
						}
					}
					if (typeCoder == null) {
						typeCoder=_er.getTypeCoder(schemaType);
					}
					if (typeCoder == null) {
						// An object field can still supply a coder through its Java wrapper type.
						typeCoder=getTypeCoder(meta);
					}
					if (meta != null) {
						int dim = meta.getDimensions();
						if (dim == NSField.DIM_ARRAY && mode != ProcessingState.MODE_ARRAY) {
							mode = ProcessingState.MODE_LIST;
						}
					}
					// As a last resort the content decides: any non-text child makes the element
					// complex. A text-only element is looked up in the schema by local name and
					// dimension, and only a record match gets the complex coder.
					if (typeCoder == null) {
						// no type known: decide by content whether the element is complex
						boolean isComplex = false;
						try {
							for (Node child = node.getFirstChildWm(); child != null; child = node.getNextSiblingOfChild(child)) {
								if (child.getNodeType() != Node.TEXT_NODE) {
									isComplex = true;
									break;
								}
							}
						} catch (WMDocumentException wmd) {
							throw new SoapCoderRuntimeException(wmd);
						}
						if (!isComplex) {
							NSRecord currentSchema = _context.getSchema();
							if (currentSchema == null) {
								typeCoder=_er.getTypeCoder(SoapConstants.DEFAULT_SIMPLE_CODER_PRIMITIVE_TYPE);
							} else {
								NSField elem = getElement(node, currentSchema, mode == ProcessingState.MODE_ARRAY ? NSField.DIM_ARRAY : NSField.DIM_SCALAR);
								if (elem == null) {
									typeCoder=_er.getTypeCoder(SoapConstants.DEFAULT_SIMPLE_CODER_PRIMITIVE_TYPE);
								} else if (elem.getType() != NSField.FIELD_RECORD && elem.getType() != NSField.FIELD_RECORDREF) {
									typeCoder=_er.getTypeCoder(SoapConstants.DEFAULT_SIMPLE_CODER_PRIMITIVE_TYPE);
								} else {
									typeCoder=_er.getTypeCoder(SoapConstants.DEFAULT_COMPLEX_CODER_PRIMITIVE_TYPE);
								}
							}
						} else {
							typeCoder=_er.getTypeCoder(SoapConstants.DEFAULT_COMPLEX_CODER_PRIMITIVE_TYPE);
						}
					}
				}
			}
		}

		//if mode is still 500 there were no wire-meta tags to tell us what this
		//element is, check the element name against the namespace
		if (mode == ProcessingState.MODE_UNKNOWN)
		{
			QName elementName = QName.create(node.getNamespaceUri(), accessorName);
			ITypeCoder tempTypeCoder = _er.getTypeCoder(elementName);
			
			if (tempTypeCoder != null)
			{
				mode = ProcessingState.MODE_SCALAR;
				typeCoder = tempTypeCoder;
			}
		}
		
		// A nil element stores the snapshot taken when its nil tag was seen, and its mode stays
		// MODE_NULL.
		if (isNil) {
			currentState.setMeta(nilMeta);
			currentState.setMode(ProcessingState.MODE_NULL);
			currentState.setTypeCoder(nilTypeCoder);
			currentState.setValue(nilValue);
		} else {
			currentState.setMeta(meta);
			currentState.setMode(mode);

			// if we found a type earlier, replace j2sdk types with them
			if (typeCoder instanceof BasicDataCoder)
			{
				ITypeCoder newTypeCoder = getTypeCoder(meta);				
				if(newTypeCoder != null)
					typeCoder = newTypeCoder;
			}
			currentState.setTypeCoder(typeCoder);
			currentState.setValue(value);
		}

		// Pushing makes this state current for characters and for the states of child elements.
		_context.pushState(currentState);
	}
	 
	// maps each declared namespace URI to its prefix
	private static IData makeURIPrefixMap(IData nsdeclList) {
		IData uriList = null;
		
		if (nsdeclList != null) 
		{
			uriList = IDataFactory.create(4);

			IDataCursor idc = nsdeclList.getCursor();
			IDataCursor uriListCursor = uriList.getCursor();
			while (idc.next()) 
			{
				String nextkey = idc.getKey();
				String value = (String) idc.getValue();
				uriListCursor.last();
				uriListCursor.insertAfter(value, nextkey);
			}
			idc.destroy();
			uriListCursor.destroy();
		}
		
		return uriList;
	}
	
    private ITypeCoder getTypeCoder(ElementNode node, ProcessingState previousState, NSField field)
    {
		// Only the 2001-namespace xsi:type is read here.
		String datatype = node.getAttributeValue(XSI_10, TYPE);
		ITypeCoder typeCoder = null;
		
		if(datatype != null)
		{ 
			try 
			{
				// ArrayType logic: a specific item type wins over xsi:type
				if(previousState.getArrayType()!=null)
				{
					QName type =previousState.getArrayType().getItemType();
					String ncName = type == null ? null : type.getNCName();
					String nameSpace = type == null ? null : type.getNamespace();
					// A missing item type, or xsd:anyType, leaves the choice to xsi:type.
					if(type==null || (ncName.equals("anyType") && nameSpace.equals("http://www.w3.org/2001/XMLSchema")))
					{
					}
					else
					{
						typeCoder=_er.getTypeCoder(type);
						
						return typeCoder;
					}
				}
				QName type = QName.computeQName(datatype,node);
				 
				if(type != null)
					typeCoder=_er.getTypeCoder(type);
			}
			catch (WMDocumentException e) {}
		}
		else if(previousState.getArrayType()!=null)// ArrayType logic
		{
			QName type =previousState.getArrayType().getItemType();
			if(type != null)
				typeCoder=_er.getTypeCoder(type);
		}
		
        // With neither type source yielding a coder, the field's Java wrapper type is tried.
        if(typeCoder == null)
            typeCoder = getTypeCoder(field);

        return typeCoder;
    }
    
    /**
     * Returns null unless the field is an object field whose wrapper type maps to a coder.
     */
    private ITypeCoder getTypeCoder(NSField field)
    {
        ITypeCoder typeCoder = null;
        
        // object fields: pick the coder for their Java wrapper type,
        // characters use the dedicated character coder
        if((field!=null && field.getType() == NSField.FIELD_OBJECT))
		{
			int wrappertype = field.getJavaWrapperType();
			switch(wrappertype)
			{
				case 0:
					break;         
				case 3:
					typeCoder=CHARACTER_CODER;
					break;
				default:
					// Other wrapper types map to a coder through their Java class.
					typeCoder=_er.getTypeCoder(JavaWrapperType.getClazz(wrappertype));
					break;
			}
		}
        return typeCoder;
    }
    
	@Override
	public void characters(String chars) {
		ProcessingState currentState = _context.getCurrentState();
		int mode=currentState.getMode();
		
		// href, nil and root elements take no character data
		if (mode == ProcessingState.MODE_HREF ||
			mode == ProcessingState.MODE_NULL ||
			mode == ProcessingState.MODE_TRUE_ROOT)
		{
			return;
		}
		
		ArrayType arrayType = currentState.getArrayType();
		// A declared empty array ignores any text between its tags.
		if (arrayType != null && arrayType.isEmptyArray())
		{
			return;
		}
		
		ITypeCoder coder = currentState.getTypeCoder();
		// Without a coder the text is dropped.
		if (coder == null) return;

		// Text inside an element decoded as complex is logged and then decoded as a String.
		if (coder.isComplexTypeCoder()) {
			JournalLogger.log(16, JournalLogger.FAC_CODER, JournalLogger.INFO, currentState.getAccessor());
			coder = _er.getTypeCoder(String.class);
		}
		// Each call replaces the state's value rather than appending to it.
		currentState.setValue(((ISimpleTypeCoder)coder).decode(chars));
	} 
	
	@Override
	public void endElement()
		throws SoapCoderRuntimeException {

		// After the pop, _context.getCurrentState() is the parent, which receives the finished
		// value.
		ProcessingState currentState = _context.popState();
		int mode = currentState.getMode();
		Name id = currentState.getID();
		Object value = currentState.getValue();
		ITypeCoder coder = currentState.getTypeCoder();

		switch (mode) {
			// Nil and href elements keep the null, referenced object or forward reference set in
			// startElement.
			case ProcessingState.MODE_NULL :
			case ProcessingState.MODE_HREF :
				break;
			case ProcessingState.MODE_ARRAY :
				ArrayType arrayType = currentState.getArrayType();
				int[] dimensions = arrayType.getDimensions();
				// An unspecified size, such as "xsd:int[]", is -1; with three children the array
				// gets length 3. Only the one-dimensional case is sized this way.
				if (dimensions.length == 1 && dimensions[0] == -1) {
					dimensions[0] = currentState.getNumberOfChildren();
				}
				value = coder.createArray(dimensions);
				if (value == null) {
					JournalLogger.log(23, JournalLogger.FAC_CODER, JournalLogger.ERROR);
					throw new SoapCoderRuntimeException(
														SoapCoderRuntimeExceptionBundle.class,
														SoapCoderRuntimeExceptionBundle.CREATE_ARRAY,
														arrayType != null ? arrayType.toString() : "");
				}
				IData children = currentState.getChildren();
				IDataCursor cursor = children.getCursor();
				if (cursor.first()) {
					// Children fill the new array in the order they were added, including nulls
					// padded by position or offset.
					this.populateArray(_context.getCurrentState(), (Object[]) value, cursor);
				}
				cursor.destroy();
				break;
			default :
				// Complex coders build their container from the collected children; scalars keep
				// the value set by characters.
				if (coder != null && coder.isComplexTypeCoder()) {
					IComplexTypeCoder complexCoder = (IComplexTypeCoder) coder;
					value = complexCoder.createContainer(currentState.getChildren());
				}
				break;
		}
		
		// When list-mode children were collected in this state, the value becomes an array of
		// listCount entries, built with this state's coder and filled from its children in order.
		if (currentState.containsArray) {
			int[] dimensions =  { currentState.listCount };
			value = coder.createArray(dimensions);
			IData children = currentState.getChildren();
			IDataCursor cursor = children.getCursor();

			if (cursor.first()) {
				this.populateArray(_context.getCurrentState(), (Object[]) value, cursor);
			}
			cursor.destroy();
		}
		
		// Only non-null values are registered, so a later href to a null or nil element finds
		// nothing.
		if (id != null && value != null) {
			_context.put(id, value);
		}

		ProcessingState previousState = _context.getCurrentState();
		if (previousState != null) {
			NSField meta = currentState.getMeta();
			String name = null;

			// Field names from meta take precedence over the wire accessor, so children are keyed
			// by schema names when a schema is known.
			if (meta != null && meta.getName() != null) {
				name = meta.getName();
			} else {
				name = currentState.getAccessor();
			}
			// list elements are collected in the parent and turned into an array there
			if (currentState.getMode() == ProcessingState.MODE_LIST) {
				// Example: three repeated item elements leave listCount at 3 in the parent, which
				// later sizes its array.
				previousState.containsArray = true; // Used for jagged arrays.
				previousState.listCount++;
				previousState.listEementName = name;
				previousState.addChild(name, value);
			} else if (currentState.containsArray) {
				// The parent records this nested array together with the name its list elements
				// used.
				previousState.addChildArray(name, currentState.listEementName, value);

			} else {
				previousState.addChild(name, value);
			}
		}

		// Only the true root publishes its IData as the context pipeline.
		if (mode == ProcessingState.MODE_TRUE_ROOT) {
			_context.setPipeline((IData) value);
		}

		// Clearing the state drops its values only after they have been handed on.
		currentState.clear();
	}
	
	@Override
	public void endDecoding() {}

	/**
	 * Linear search; -1 matches no case in getWireMetaTags, so unrecognised attributes are
	 * dropped.
	 */
	private int computeWireMetaTagID(QName attrName)
	{
       for (int i = 0; i < WIRE_META_TAGS.length; i++) {
            if (WIRE_META_TAGS[i] == attrName)
                return i;
        }
        return -1;
		
	 }
	
	private boolean isNil(String nilValue) {
		// "1" and "0" are accepted besides "true" and "false"
		if (nilValue.equals(ONE)) return true;
		if (nilValue.equals(ZERO)) return false;
		// Any other string is nil only if it equals "true" ignoring case; for example, "yes"
		// counts as not nil.
		return Boolean.valueOf(nilValue).booleanValue();
		
	}
	
	/**
	 * Returns the first direct child field whose name equals the accessor exactly, and only for
	 * records and record references; any other field, or no match, gives null.
	 */
	private NSField getMeta(NSField field,String accessor) {
		if (field==null)  return null;
		NSField meta = null;
		int type=field.getType();
		// record or record reference
		if (type==NSField.FIELD_RECORD || type==NSField.FIELD_RECORDREF) 
		{
			NSRecord rec=(NSRecord) field;
			NSField[] fields=rec.getFields();
			for (int i=0;i<fields.length;i++) 
			{
				if (fields[i].getName().equals(accessor)) 
				{
					meta=fields[i];
					return meta;
				}
			}
			return meta;
		}
		return meta;
	}
	
	 /**
	  * Adds one null child per skipped element. Example: offset [2] on a one-dimensional array
	  * adds two nulls, so the first real child lands at index 2.
	  */
	 private void populateNull(ProcessingState state,int[] offset) {
		ArrayType arrayType = state.getArrayType();
		if (arrayType != null)
		{
			int count = count(offset, arrayType.getDimensions());
			for (int i = 0; i < count; i++)
			{
				NSField meta = state.getMeta();
				if (meta != null && meta.getName() != null)
					state.addChild(meta.getName(), null);
				else
					state.addChild(state.getAccessor(), null);
			}
		}
	}
	
	/**
	 * Pads the parent array's children with nulls until the next child lands at the flattened
	 * position. Example: one existing child and position [3] add two nulls. A position already
	 * reached or passed adds nothing.
	 */
	private void moveToPosition(ProcessingState state,int[] position) throws SoapCoderRuntimeException {
		ArrayType arrayType = state.getArrayType();
		
		if (arrayType != null)
		{
			int desiredPosition = count(position, arrayType.getDimensions());
			int currentPosition = state.getNumberOfChildren();
			if (currentPosition == desiredPosition) 
				return;
			for (;currentPosition < desiredPosition; currentPosition++)
			{
				NSField meta = state.getMeta();
				
				if (meta != null && meta.getName() != null)
					state.addChild(meta.getName(), null);
					else
						state.addChild(state.getAccessor(), null);
			}
		}
	}
	
	/**
	 * Flattens a coordinate in row-major order after checking that each coordinate lies in range.
	 * Example: point [1,2] in dimensions [3,4] gives 2 + 1*4 = 6. An empty point gives 1.
	 */
	private int count(int[] point,int[] dimensions) {
		if (point.length != dimensions.length) 			System.out.println(
				"Soap11Decoder.count length mismatch!");
		// every coordinate must lie inside the declared array dimensions
		for (int i = 0; i < point.length; i++)
		{
			// A dimension below zero means the size is unknown, so only the lower bound is checked
			// for that coordinate.
			if (i >= dimensions.length || point[i] < 0 ||
				(dimensions[i] >= 0 && point[i] >= dimensions[i]))
			{
				throw new SoapCoderRuntimeException(SoapCoderRuntimeExceptionBundle.class, SoapCoderRuntimeExceptionBundle.RUNTIME_EXCEPTION, "");
			}
		}
		int count=1;
		
		if (point.length == 0)
		{
			count = 1;
		}
		else
		{									
			int radix = 1;
			count = 0;
			
			for (int i = point.length-1; i >= 0; i--)
			{
				count += radix*point[i];
				radix *= dimensions[i];
			}
		}
		return count;
	}

	/**
	 * Fills leaf slots in order from the cursor, which must already be on the first child. It
	 * descends into nested arrays already present in a slot, so the same cursor runs through
	 * jagged arrays. It stops as soon as the cursor is exhausted.
	 */
	private void populateArray(ProcessingState previousState, Object[] array, IDataCursor cursor) {
      
        for (int i=0;i<array.length;i++) 
		{
            if (array[i]!=null && array[i].getClass().isArray()) 
			{    
				populateArray(previousState, (Object[])array[i],cursor);
            } 
			else 
			{
                Object o = cursor.getValue();
						
				// A pending href records its slot and array so the element can be stored there
				// once its target is decoded.
				if (o instanceof SoapForwardRef)
                {
					SoapArrayElementForwardRef fr = (SoapArrayElementForwardRef) o;
                    fr.setOffset(i);
                    fr.setObjectArray(array);
                }
                else
                {
		            array[i] = o;
                }
                
				if (!cursor.next()) return;
			}
		}
    }
    
    /**
     * Appended when an element has neither a type tag nor a nil or href tag, so startElement's
     * type-resolution step still runs once for it.
     */
    private static final WireMetaTag NON_DESCRIPTIVE= new WireMetaTag(iPLAN_B,"trash");

	/**
	 * Collects recognised attributes in document order. Type tags set foundType and fall through
	 * to be added like root, position, offset and id. Nil and href suppress the marker. Example:
	 * an element with only id="a" yields [ID, marker].
	 */
	private WireMetaTag[] getWireMetaTags(ElementNode node) {
		Attribute attr=node.getFirstAttribute();
		List list=new List(4);
		boolean ignoreType=false;
		boolean foundType=false;
		
		while (attr != null) {
			QName attrName = QName.create(attr.getNamespaceUri(), attr.getLocalNameWm());
			int tag=computeWireMetaTagID(attrName);
			String value = attr.getValue();
			
			switch (tag) {
				case iXSI_TYPE_10 :
				case iXSI_TYPE_CR :
				case iXSI_TYPE_LC :
				case iSOAP_ENC_ARRAY_TYPE :
					foundType=true;
				case iSOAP_ENC_ROOT:
				case iSOAP_ENC_POSITION :
				case iSOAP_ENC_OFFSET :
				case iID :
					list.addElement(new WireMetaTag(tag,value));
					break;
				case iXSI_NIL :
				case iXSI_NULL_CR :
				case iXSI_NULL_LC :
				case iHREF :
					ignoreType=true;
					list.addElement(new WireMetaTag(tag,value));
					break;
			}

			attr = attr.getNext();
		}
		if (!ignoreType && !foundType) {
			list.addElement(NON_DESCRIPTIVE);
        }
		WireMetaTag[] tags= new WireMetaTag[list.size()];
        list.copyInto(tags);
		return tags;
	}
	
	/**
	 * Searches depth-first: first the direct fields by local name and dimension, then each nested
	 * record or record reference in field order. The first match wins, and null means none.
	 */
	private NSField getElement(ElementNode node,NSRecord root,int dim) {
		if (node != null && node.getLocalName() != null && root != null) {
			NSField[] children = root.getFields();
			NSField child = null;
			String nodeName = node.getLocalName().toString();
			
			if (children == null)
				return null;
				
			for (int index = 0; index < children.length; index++) {
				child = children[index];
				if (nodeName.equals(child.getName()) && child.getDimensions()==dim) return child;
			}
			// search nested records and record references
			for (int index = 0; index < children.length; index++) {
				child = children[index];
				if (child.getType()==NSField.FIELD_RECORD || child.getType()==NSField.FIELD_RECORDREF) {
					NSField elem = getElement(node, (NSRecord) child,dim);
					if (elem != null) return elem;
				} 
			}
		}
		return null;
	}
}

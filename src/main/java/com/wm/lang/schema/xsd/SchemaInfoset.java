/*
 * Parses one XSD source and holds what the compiler passes need to know about that schema: its
 * root schema element, the resolved target namespace, the chameleon namespace, the redefine flags
 * taken from the source, and whether attributes and elements default to qualified form. The
 * processed flag starts false and changes only through markProcessed. The target and chameleon
 * namespaces can be replaced after construction with their setters, while every other value is
 * fixed once the constructor returns.
 */
package com.wm.lang.schema.xsd;

import com.wm.lang.xml.Document;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Name;

import java.io.IOException;

class SchemaInfoset
{
	protected static final Name TARGET_NAMESPACE = Name.create( "targetNamespace" );
	protected static final Name ATTRIBUTE_FORM_DEFAULT = Name.create( "attributeFormDefault" );
	protected static final Name ELEMENT_FORM_DEFAULT = Name.create( "elementFormDefault" );
	
	XSDSource _source;
	ElementNode _schema;
	
	//resolved target namespace to be used by this schema
	//this can be the targetNamespace attribute in the schema node
	//or the host schema's namespace if chameleon design is used 
	String _targetNS;
	
	//contains the namespace if chameleon design is used
	//else it is null
	String _chameleonNS;
	
	boolean _attributeFormDefaultQualified;
	boolean _elementFormDefaultQualified;
	
	boolean _containsRedefine;
	boolean _isRedefineTarget;
	
	boolean _processed;
	
	SchemaInfoset( XSDSource source ) throws WMDocumentException, IOException
	{
		Document doc = new Document( source.getSource(), null, null, false, true );
		doc.completeLoad();
		
		_schema = ( ElementNode ) doc.getFirstElement();
		_source = source;
		_processed = false;
		
		_targetNS = _schema.getAttributeValue( null, TARGET_NAMESPACE );
		_chameleonNS = source.getChameleonNS();
		// The schema's own targetNamespace always wins, and the chameleon namespace is used only
		// when the schema declares none; for example, no attribute and a chameleon namespace of
		// "urn:a" resolves to "urn:a".
		if( _targetNS == null && _chameleonNS != null )
			_targetNS = _chameleonNS;
			
		// Both redefine flags are copied once from the source and have no setters, so they reflect
		// the source as it was at construction.
		_containsRedefine = source.containsRedefine();
		_isRedefineTarget = source.isRedefineTarget();
		
		String attrFormDefault = _schema.getAttributeValue( null, ATTRIBUTE_FORM_DEFAULT );
		String elementFormDefault = _schema.getAttributeValue( null, ELEMENT_FORM_DEFAULT );
		
		// Any value other than exactly "qualified", including a missing attribute, leaves the flag
		// false, so "unqualified" and an absent attribute behave the same.
		_attributeFormDefaultQualified = ( attrFormDefault != null ) && attrFormDefault.equals( "qualified" );
		_elementFormDefaultQualified = ( elementFormDefault != null ) && elementFormDefault.equals( "qualified" );
	}
	
	XSDSource getSource()
	{
		return _source;
	}
	
	ElementNode getSchema()
	{
		return _schema;
	}
	
	String getTargetNamespace()
	{
		return _targetNS;
	}
	
	void setTargetNamespace( String tns )
	{
		_targetNS = tns;
	}
	
	String getChameleonNS()
	{
		return _chameleonNS;
	}
	
	void setChameleonNS( String ns )
	{
		_chameleonNS = ns;
	}
	
	boolean containsRedefine()
	{
		return _containsRedefine;
	}
	
	boolean isRedefineTarget()
	{
		return _isRedefineTarget;
	}
	
	boolean getAttributeFormDefaultQualified()
	{
		return _attributeFormDefaultQualified;
	}
	
	boolean getElementFormDefaultQualified()
	{
		return _elementFormDefaultQualified;
	}
	
	boolean isProcessed()
	{
		return _processed;
	}
	
	void markProcessed()
	{
		_processed = true;
	}
}

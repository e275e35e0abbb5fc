package com.wm.lang.schema.xsd;

import com.wm.data.IData;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.NodeValidator;
import com.wm.lang.schema.Validator;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Name;
import com.wm.util.Values;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

public class XSDCompiler
{
  //For debug purpose only...
  static final boolean debug  = false;
  
  public static final String WEBM_DEFAULT_NAMESPACE_DEFAULT = "http://www.webMethods.com/noNamespace/";
  public static final String WATT_DEFAULT_NAMESPACE = "watt.server.ws.defaultNamespace";

  /**
   * Read once at class load, so changing the system property later has no effect on this value.
   */
  public static final String WEBM_DEFAULT_NAMESPACE_STRING = System.getProperty( WATT_DEFAULT_NAMESPACE, WEBM_DEFAULT_NAMESPACE_DEFAULT );
  public static final Name   WEBM_DEFAULT_NAMESPACE = Name.create( WEBM_DEFAULT_NAMESPACE_STRING );
  
  static final NSName SCHEMA_FOR_SCHEMAS =
    NSName.create( "pub.schema.w3c:structures" );

   // For slave expression evaluation, call into the below.
  public static final Expressions SLAVE = Expressions.create();
  
  public static final String SYS_VALIDATE_INCOMING_XSD = "watt.core.schema.validateIncomingXSD";
  public static final String SYS_VALIDATE_INCOMING_XSD_USING_XERCES = "watt.core.schema.validateIncomingXSDUsingXerces";
  
  private static boolean _validateIncomingXSD = true;
  private static boolean _readSystemProperties = false;
  
  
  public static final NSSchema[] compileIntoTransientSchemas( Namespace ns, String url, boolean doVerbose ) throws WMDocumentException, IOException, Exception
  {
  	
  	// Creates transient schemas and throws with the formatted report on failure instead of
  	// returning the result Values.
  	Values result = compileXSD( ns, null, null, ( XSDSource[] ) XSDSourceBuilder.build( url ), true, doVerbose, true, Locale.getDefault(), null, false );
  	boolean isSuccessful = result.getBoolean( "isSuccessful" );
  	if( isSuccessful )
  		return ( NSSchema[] ) result.get( "schemaArray" );
  	else
  	{
  		String errorMsg = format( result );
  		throw new Exception( errorMsg );
  	}
  }  
  
  //Similar to compileIntoTransientSchemas except that it returns Values instead of throwing Exception
  public static final Values compileIntoTransientSchemas2( Namespace ns, String url, String schemaDomain ) throws WMDocumentException, IOException, Exception
  {
    Values results = compileXSD( ns, null, null, ( XSDSource[] ) XSDSourceBuilder.build( url ), true, false, true, Locale.getDefault(), schemaDomain, false );
	boolean isSuccessful = results.getBoolean( "isSuccessful" );
	if( isSuccessful )
		results.put( "schemas", results.get( "schemaArray" ) );
  	// Runs on failure too, so callers never see "schemaArray", and see "schemas" only on success.
  	results.remove("schemaArray");
	return results;
  }  
  
  
  
  static final String format( Values results )
  {
  	StringBuffer buf = new StringBuffer();
  	
  	String str = results.getString( "message" );
  	if( str != null )
  	{
  		buf.append( results.getString( "message" ) );
  		buf.append( '\n' );
  	}
  	
  	boolean valid;
  	// Prefers "isValid" because validation results carry that key instead of "isSuccessful".
  	if( results.containsKey( "isValid" ) )
  		valid = results.getBoolean( "isValid" );
  	else
  		valid = results.getBoolean( "isSuccessful" );
  		
  	if( valid )
  		buf.append( "SUCCESSFUL ------- \n" );
  	else
  		buf.append( "FAILED --------- \n" );
  	
  	//Format error Values objects
  	Values[] errors = results.getValuesArray( "errors" );
  	if( errors != null )
  	{
  		for( int i = 0; i < errors.length; i++ )
  		{
  			buf.append( "-----    ERROR[" + i + "]    -----\n" );
  			Values errorsI = errors[ i ];
  			Enumeration keys = errorsI.keys();
  			while( keys.hasMoreElements() )
  			{
  				String key = ( String ) keys.nextElement();
  				buf.append( "\t" + key + ": " + errorsI.get( key ) + '\n' );
  			}
  			buf.append( "\n\n" );
  		}
  	}
  	
  	//Format warnings Values objects
  	Values[] warnings = results.getValuesArray( "warnings" );
  	if( warnings != null )
  	{
  		for( int i = 0; i < warnings.length; i++ )
  		{
  			buf.append( "-----    WARNINGS [" + i + "]    -----\n" );
  			Values warningsI = warnings[ i ];
  			Enumeration keys = warningsI.keys();
  			while( keys.hasMoreElements() )
  			{
  				String key = ( String ) keys.nextElement();
  				buf.append( "\t" + key + ": " + warningsI.get( key ) + '\n' );
  			}
  			buf.append( "\n\n" );
  		}
  	}
  	return buf.toString();
  }

  public static final Values compile( Namespace ns,
                                      NSPackage pkg,
                                      NSName b2bQName,
                                      IData[] xsdArray,
                                      boolean createTransientSchemas,
                                      boolean verbose,
                                      boolean returnSchemas,
                                      Locale locale,
                                      String schemaDomain ) throws WMDocumentException, IOException
  {
    // Each input IData is copied into a fresh XSDSource; a null element in the array fails on the
    // copy.
    XSDSource[] xsd = new XSDSource[ xsdArray.length ];
    
    for( int i = 0; i < xsdArray.length; i++ )
    {
      xsd[ i ] = new XSDSource();
      IDataUtil.copy( xsdArray[ i ], xsd[ i ] );	
    }

    return compileXSD( ns, pkg, b2bQName, xsd, createTransientSchemas, verbose, returnSchemas, locale, schemaDomain, false );
  }
  
   public static final Values compile( Namespace ns,
                                      NSPackage pkg,
                                      NSName b2bQName,
                                      IData[] xsdArray,
                                      boolean createTransientSchemas,
                                      boolean verbose,
                                      boolean returnSchemas,
                                      Locale locale,
                                      String schemaDomain,
                                      boolean addDefaultImportsForWSDL ) throws WMDocumentException, IOException
  {
    XSDSource[] xsd = new XSDSource[ xsdArray.length ];
    
    for( int i = 0; i < xsdArray.length; i++ )
    {
      xsd[ i ] = new XSDSource();
      IDataUtil.copy( xsdArray[ i ], xsd[ i ] );	
    }

    return compileXSD( ns, pkg, b2bQName, xsd, createTransientSchemas, verbose, returnSchemas, locale, schemaDomain, addDefaultImportsForWSDL );
  }

  /**
   * Pass order matters: redefinitions are digested, then renames, then validation, symbol
   * gathering, preparation and translation, each over all schemas.
   */
  public static final Values compileXSD( Namespace ns,
                                      NSPackage pkg,
                                      NSName b2bQName,
                                      XSDSource[] xsdArray,
                                      boolean createTransientSchemas,
                                      boolean verbose,
                                      boolean returnSchemas,
                                      Locale locale,
                                      String schemaDomain,
                                      boolean addDefaultImportsForWSDL ) throws WMDocumentException, IOException
  {	
	XSDWorkspace workspace = new XSDWorkspace();

	// Set some necessary workspace properties.
	workspace.ns = ns;
	workspace.pkg = pkg;
	workspace.b2bQName = b2bQName;
	workspace.createTransientSchemas = createTransientSchemas;
	workspace.verbose = verbose;
	workspace.returnSchemas = returnSchemas;
	workspace.locale = locale;
	workspace.schemaDomain = schemaDomain;
	

	//From utility method get SIS[] for the source of type XSD[]
	SchemaInfoset[] siss = generateSISs( xsdArray );

	workspace.siss = siss;  // Set workspace copy so can track progress through workspace.

	// Only the last pass's result reaches the check below, so an earlier pass's result is replaced
	// by each later assignment.
	boolean successful = runRedefinePass( siss, workspace );  // Before differencing schemas,
															  // must digest all redefinitions.
	
	successful = runRenamePass( siss, workspace );  //before running compiler passes

	// validate incoming XSDs
	if( validateIncomingXSD() )
	{
		Values res = validate( siss, ns, verbose, locale );
		// Returns at the first invalid schema; later schemas are not compiled.
		if( res != null )  // Validation errors exist
		{  
		  res.put( "isSuccessful", new Boolean( false ) );
		  return res;
		}
	}

	successful = runFirstPass( siss, workspace );

	successful = runSecondPass( siss, workspace );

	successful = runThirdPass( siss, workspace );
	
	// Built before the success check, so the packaged results carry the array even when passes
	// failed.
	workspace.createSchemaArray();
	
	if( !successful )
	{
	  //From utility package results in Values objects
	  return workspace.packageResults();  //errors exist
	}
	
	if( XSDXercesCompiler.validateIncomingXSDUsingXerces() )  // Use Xerces to compile into a Schema object for a
												// given named schema part ...
	{		
		Values results = XSDXercesCompiler.compile( xsdArray, addDefaultImportsForWSDL );
		successful = results.getBoolean( "isSuccessful" );
		
		if( !successful )
		{
			return results;
		}
	
	}
	// Transient compiles are never registered with the namespace.
	if( !workspace.createTransientSchemas && successful )
		formalize( workspace );
	
	//From utility package results in Values objects
	Values results = workspace.packageResults();  //No errors exist

	return  results;
  }
  
  static final SchemaInfoset[] generateSISs( XSDSource[] xsdArray ) throws WMDocumentException, IOException
  {
  	SchemaInfoset[] siss = new SchemaInfoset[ xsdArray.length ];
  	for( int i = 0; i < siss.length; i++ )  
      siss[ i ] = new SchemaInfoset( xsdArray[ i ] );
    return siss;	
  }
  
  static String INVALID_SCHEMA = "Schema definition is INVALID";
  static final Values validate( SchemaInfoset[] siss, Namespace ns, boolean doVerbose, Locale locale ) throws WMDocumentException
  {
  	// Run through input schemas,
      // verify each of them.
    NSNode node = ns.getNode( SCHEMA_FOR_SCHEMAS );
    // Validation is skipped, returning null as if all passed, when the schema for schemas is
    // absent or is not a schema node.
    if( node != null && node.getNodeTypeObj().equals( NSSchema.TYPE ) )
    {
      boolean isValid = true;
      for( int i = 0; i < siss.length; i++ )
      {
      	NodeValidator nv = new NodeValidator( siss[ i ].getSchema() );  //just pass schema node
      	nv.setLocale( locale );
      	nv.setVerbose( doVerbose );
      	// A value of -1 is passed so the validator is not capped at a fixed error count.
      	nv.setMaximumErrors( Validator.ALL_ERRORS );
      	nv.setNamespace( ns );
      	Values results = ( Values ) nv.validate();
      	
      	if( !results.getBoolean( "isValid" ) )
      	{
      		results.put( "url", siss[ i ].getSource().getURL() );  // For clarity
	        results.put( "message", INVALID_SCHEMA );  // For clarity
	        return results;
      	}
      }
    }
    return null;  //All validations pass ...
  }
  
  static final boolean runFirstPass( SchemaInfoset[] siss, XSDWorkspace workspace ) throws WMDocumentException
  {
  	for( int i = 0; i < siss.length; i++ )
    {
      /* If the discovered target namespace is that of webM then ignore
       * it as if it were never set in the first place.
       */
      String tns = siss[ i ].getTargetNamespace();
      // A target namespace equal to the default namespace is treated as no namespace; each pass
      // repeats this so it holds whichever pass runs first.
      if( tns != null && tns.equals( WEBM_DEFAULT_NAMESPACE.toString() ) )
        siss[ i ].setTargetNamespace( null );
      
      workspace.pushCurrent( siss[ i ] );
      SLAVE.symbolize( siss[ i ].getSchema(), workspace, null );
      workspace.popCurrent();
    }
	return workspace.getErrors() == null;
  }
  
  static final boolean runSecondPass( SchemaInfoset[] siss, XSDWorkspace workspace ) throws WMDocumentException
  {
  	for( int i = 0; i < siss.length; i++ )
    {
      workspace.pushCurrent( siss[ i ] );
	  
	  /* If the discovered target namespace is that of webM then ignore
       * it as if it were never set in the first place.
       */
      String tns = siss[ i ].getTargetNamespace();
      if( tns != null && tns.equals( WEBM_DEFAULT_NAMESPACE.toString() ) )
      {
        siss[ i ].setTargetNamespace( null );
        tns = null;
      }
      workspace.setupSchema( tns, workspace.schemaDomain );
      
      SLAVE.prepare( siss[ i ].getSchema(), workspace, null, null );
      workspace.popCurrent();
    }
    
    //Now, do 1 more pass through the workspace.attrGroups and resolve references
	  Hashtable attrGroups = workspace.attrGroups;
	  Enumeration groups = attrGroups.elements();
	  while( groups.hasMoreElements() )
	  {
	  	AttributeGroup group = ( AttributeGroup ) groups.nextElement();
	    group.resolveReferences();
	  }
	  return workspace.getErrors() == null;
  }
  
  static final boolean runThirdPass( SchemaInfoset[] siss, XSDWorkspace workspace ) throws WMDocumentException
  {
  	for( int i = 0; i < siss.length; i++ )
    {
      workspace.pushCurrent( siss[ i ] );
	  
	  /*
      If the discovered target namespace is that of webM then ignore
      it as if it were never set in the first place.
      */
      String tns = siss[ i ].getTargetNamespace();
      if( tns != null && tns.equals( WEBM_DEFAULT_NAMESPACE.toString() ) )
      {
        siss[ i ].setTargetNamespace( null );
        tns = null;
      }
      workspace.setupSchema( tns, workspace.schemaDomain );
      SLAVE.translate( siss[ i ].getSchema(), workspace, null, null );
      // Registered after translate, keyed by the possibly nulled target namespace.
      workspace.registerNSDecl( tns, siss[i].getSchema() );
      workspace.popCurrent();
    }
    return workspace.getErrors() == null;
  }
  
  static final boolean runRedefinePass( SchemaInfoset[] siss, XSDWorkspace workspace ) throws WMDocumentException
  {
  	for( int i = 0; i < siss.length; i++ )
  	{
  		// Push happens for every schema, but pop only inside the redefine branch, so schemas
  		// without a redefine stay pushed.
  		workspace.pushCurrent( siss[ i ] );
  		if( siss[ i ].containsRedefine() )
  		{			
		    /* If the discovered target namespace is that of webM then ignore
	         * it as if it were never set in the first place.
	         */
	        String tns = siss[ i ].getTargetNamespace();
	        if( tns != null && tns.equals( WEBM_DEFAULT_NAMESPACE.toString() ) )
	        {
	          siss[ i ].setTargetNamespace( null );
	          tns = null;
	        }
	        SLAVE.redefine( siss[ i ].getSchema(), workspace, null );
	        workspace.popCurrent(); 
  		}
  	}
  	return workspace.getErrors() == null;
  }
  
  static final boolean runRenamePass( SchemaInfoset[] siss, XSDWorkspace workspace ) throws WMDocumentException
  {
  	//Set up the file list, then loop on it and process the schemas to be renamed.
  	//There is a double traversal - first through all SISs
  	//to flag the ones to be processed
  	//and then through the entries in the list to introduce
  	//redefined info.
  	ArrayList list = new ArrayList();
  	workspace.setRenameFileList( list );
  	
  	HashMap fileIndex = new HashMap(); //to cache index of file against usage
  	workspace.setFileIndex( fileIndex );
  	
  	for( int i = 0; i < siss.length; i++ )
  	{
  		SchemaInfoset sis = siss[ i ];
  		//Set up the map of filename to position
  		fileIndex.put( sis.getSource().getUsage(), new Integer( i ) );
  		
  		//we add to the list if this file is a target of a 
  		//redefine and if it does not contain its redefines
  		//(the redefines are in another schema).
  		
  		if( siss[ i ].isRedefineTarget() && !sis.containsRedefine() )
  		{
	  		sis.markProcessed();
	  		list.add( sis );
  		}
  	}
  	
  	while( list.size() > 0 )
  	{
  		// Consumed first in, first out; entries added during rename are handled in the same loop.
  		SchemaInfoset cur = ( SchemaInfoset ) list.remove( 0 );
  		
  		if( !cur.isRedefineTarget() )
  			continue;  //does not contain any declaration or definition 'onto' it
  		
  		workspace.pushCurrent( cur );
  		
  		/* If the discovered target namespace is that of webM then ignore
         * it as if it were never set in the first place.
         */
        String tns = cur.getTargetNamespace();
        if( tns != null && tns.equals( WEBM_DEFAULT_NAMESPACE.toString() ) )
        {
          cur.setTargetNamespace( null );
          tns = null;
        }
        SLAVE.rename( cur.getSchema(), workspace, null );
        workspace.popCurrent();
        
  	}
  	
  	return workspace.getErrors() == null;
  }
  
  static final void formalize( XSDWorkspace workspace )
  {
  	//First, clean up the NSSchemas that need to be cleaned up
  	//from the uri Vs NSSchema map
  	//Then, register each one with the namespace
  	workspace.cleanupURISchemaPairs();
  	Enumeration schemas = workspace.uriSchemaPairs.elements();
  	Namespace ns = workspace.ns;
  	while( schemas.hasMoreElements() )
  	{
  		NSSchema aSchema = ( NSSchema ) schemas.nextElement();
  		// A schema the namespace refuses with an error is reported; the rest are still registered.
  		try
  		{
  			ns.registerSchema( aSchema );
  		}
  		catch( NSException nse )
  		{
  			workspace.addError( String.valueOf( aSchema.getNSName() ), "XSDC-019", nse.getLocalizedMessage( workspace.locale ) );
  		}
  	}
  }
  
  private static final boolean validateIncomingXSD()
  {
  	// Read once and cached; when the property is missing the default of true stays, and any value
  	// other than "true" (case ignored) turns validation off.
  	if( !_readSystemProperties )
  	{
  		boolean nullProperties = System.getProperties().containsKey( SYS_VALIDATE_INCOMING_XSD );
		if( nullProperties )
		{
			_validateIncomingXSD = new Boolean( System.getProperty( SYS_VALIDATE_INCOMING_XSD ) ).booleanValue();
		}
		_readSystemProperties = true;
  	}
	return _validateIncomingXSD;
  }
  
}

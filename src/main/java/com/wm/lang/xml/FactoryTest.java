package com.wm.lang.xml;

import com.wm.util.Name;
import com.wm.util.Values;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

public class FactoryTest {
    
    public static void main( String args[] ) throws IOException, FileNotFoundException, WMDocumentException
    {
	boolean incremental = false;
	boolean structureonly = false;

	if ( args.length < 1 )
	{
	    usage();
	    return;
	}

	// Options are read from index 1 because args[0] is always the input. Matching is by prefix, so
	// an argument such as "-ix" also counts as -i.
	for ( int i = 1; i < args.length; ++i )
	{
	    String arg = args[i];
	    if ( arg.startsWith( "-i" )  )
	    {
		incremental = true;
	    }
	    else if ( arg.startsWith( "-p" )  )
	    {
		structureonly = true;
	    }
	    else
	    {
		usage();
		return;
	    }
	}
	String inputFile = args[0];
	InputStream inputStream;
	if ( inputFile.startsWith( "http://", 0 )  )
	{
	    URL url = new URL( inputFile );
	    inputStream = url.openStream();
	}
	else
	{
	    inputStream = new FileInputStream( inputFile );
	}
	Document doc = null;
	try
	{
	    doc = new Document( inputStream, "", null, false, true );
	    // With -i, completeLoad is skipped and the document is used in whatever state the
	    // constructor left it.
	    if ( ! incremental )
	    {
		doc.completeLoad();
	    }
	}
	catch ( WMDocumentException e )
	{
		System.err.println( "Error: WMDocumentException caught! " + e.getMessage() );
	    doc = null;
	    System.exit( -1 );
	}
	if (  doc == null )
	{
	    return;
	}

	// Let's first display some namespace info
	System.out.println( "Namespace definitions: " );
	Values result = doc.getNamespaces();
	if  (  result != null )
	{
	    // Each key is a prefix, and its value is cast to Name to print the URI, so a value of any
	    // other type would throw ClassCastException.
	    Enumeration e = result.keys();

	    while ( e.hasMoreElements() )
	    {

		String keystring = ( String )e.nextElement();
		String uri = (( Name ) result.get( keystring ) ).toString();

		System.out.println( "Prefix: " + keystring + "\tUri: " + uri );
	    }
	}

	try
	{
	    if ( structureonly )
	    {
		System.out.println( "Printing tree structure..." );
		System.out.println( doc.toFormatedString( 0 ) );  // just to test structure
	    }
	    else
	    {
		// build source and write it out
		StringBuffer sb = new StringBuffer( 1024 );
		doc.appendGeneratedMarkup( sb );
		System.out.println( sb );
	    }
	}
	catch ( WMDocumentException e )
	{
		System.err.println( "WMDocumentException caught: " + e.getMessage() );
		e.printStackTrace( System.err );
	}
    }
    static void usage()
    {
	System.out.println("java ParseTreeTest <input-file> [<output-file>] [<options>]");
	System.out.println();
	System.out.println("<options>:");
	System.out.println("  -x   xml  mode (default is html)");
	System.out.println("  -i   using incremental binding");
	System.out.println("  -p   Output parse structure, not source.");
    }


}

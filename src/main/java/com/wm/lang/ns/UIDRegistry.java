package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.resources.NSExceptionBundle;
import com.wm.util.JournalLogger;
import com.wm.util.QName;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the UID registry.  It holds a
 * map of UID names (QNames) to service names (NSNames).
 */
public class UIDRegistry {
	
	static final UIDRegistry _UIDRegistry = new UIDRegistry();
	private Hashtable registry = new Hashtable();

	/**
	 * Id for a message indicating that a certain uid is already registered.
	 */
	public static final int		FAC_NS_MSG_ALREADY_REGISTERED = 2;

	/**
	 * Id for a message indicating that a certain uid has been registered.
	 */
	public static final int    FAC_NS_MSG_REGISTERED = 3;
	
	
	public static UIDRegistry current() {
		return _UIDRegistry;
	}

	private UIDRegistry() {
	}
	
	/**
	 * register the given UID to point to the given service name.
	 * 
	 * Throws an exception if the UID is already registered to a different name.
	 */
	public static boolean register( QName UID, NSName b2bQName ) throws NSException {
		UIDRegistry uidreg = current();

		if( UID != null  &&  b2bQName != null ) {

			// The check and the put happen under one lock, so only one caller can claim a free
			// UID.
			synchronized( uidreg.registry ) {
				if( ! uidreg.registry.containsKey(UID) ) {
					uidreg.registry.put(UID,b2bQName);
					JournalLogger.logDebugPlus( 3, 3, JournalLogger.FAC_NS, UID.toString(), b2bQName.toString() );
					return true;
				}
			}

			// This lookup runs outside the lock, so a concurrent unregister can make it return
			// null and the call then throws.
			NSName registeredNode = find( UID );
			// Names are compared by their string form, so registering the same target again
			// succeeds instead of throwing.
			if ( registeredNode != null && registeredNode.toString().equals( b2bQName.toString() ) ) {
				// same UID, same target service, ok
				return true;
			}
			JournalLogger.logError( 2, JournalLogger.FAC_NS, UID.toString(), b2bQName.toString() ); 
			throw new NSException( NSExceptionBundle.class, NSExceptionBundle.UID_ALREADY_REGISTERED,"", UID.toString() );
		}
		// A null UID or null name is not an error; it only returns false.
		return false;
	}


	/**
	 * Removes the given UID from the registry.
	 */
	public static boolean unregister( QName UID ) {
		UIDRegistry uidreg = current();
		synchronized( uidreg.registry ) {
			// A null UID returns false here because Hashtable rejects null keys.
			if( UID == null  ||  !uidreg.registry.containsKey(UID) )
				return false;
			if( uidreg.registry.remove( UID ) != null )
				return true;
			return false;
		}
	}


	/**
	 * Returns the name associated with the given GUID or null
	 * if the GUID is unknown.
	 */
	public static NSName find( QName UID ) {
		if ( UID == null )
			return null;

		UIDRegistry uidreg = current();
		// Reads take no explicit lock; Hashtable's own methods are synchronized.
		NSName value = (NSName)uidreg.registry.get( UID );
		return value;
	}


	/**
	 * Test method.
	 */
	public static void main( String args[] ) {

		UIDRegistry sr = current();

		QName ackfoo = QName.create("/ack","foo");

		String s = sr.toString("Start");
		System.out.println( s );

		try {
			register( QName.create("/URI/","service1"), NSName.create("my.pkg:service1") );
			register( QName.create("/URI/","service2"), NSName.create("my.pkg:service2") );   
			register( QName.create("/AnotherURI/","service1"), NSName.create("my.pkg:service1") );   
			s = sr.toString("3 entries");
			System.out.println( s );

			register(             ackfoo  , NSName.create("pub.w3c:foo") );
			s = sr.toString("foo should be foo");
			System.out.println( s );
		}
		catch ( Exception e ) { e.printStackTrace(); }

		System.out.println("This should throw an exception (re-registering foo)");
		try {
			register( ackfoo, NSName.create("pub.w3c:anewfoo") );
		}
		catch ( Exception e ) { e.printStackTrace(); }
		
		System.out.println("unregistering, then re-registering foo");
		unregister(ackfoo);
		try {
			register( ackfoo, NSName.create("pub.w3c:anewfoo") );
		}
		catch ( Exception e ) { e.printStackTrace(); }
		
		try {
			s = sr.toString("foo should be anewfoo");
			System.out.println( s );


			QName bar = QName.create("bar","bar");
			register(            bar  , NSName.create("pub.w3c:bar" ));
			s = sr.toString("just added bar");
			System.out.println( s );

			unregister( bar );
			s = sr.toString("removed bar");
			System.out.println( s );

			QName zzzz = QName.create("/myURI/","ZZZZ");
			register(            zzzz,  NSName.create("AAAA") );
			unregister(zzzz);
			register(            zzzz,  NSName.create("ZZZZZ") );

			s = sr.toString("ZZZZ should be ZZZZZ");
			System.out.println( s );

			unregister(bar);

			IData[] list = UIDRegistry.list();
			for (int i = 0; i < list.length; i++)
			  {
				s = list.toString();
				System.out.println("IDATA:" + s);
			  }

			s = sr.toString("Final");
			System.out.println( s );
		}
		catch ( Exception e ) { e.printStackTrace(); }

		String result = "Final\n"+
						"  (1) UID={/ack}foo = pub.w3c:anewfoo\n"+
						"  (2) UID={/AnotherURI/}service1 = my.pkg:service1\n"+
						"  (3) UID={/URI/}service2 = my.pkg:service2\n"+
						"  (4) UID={/URI/}service1 = my.pkg:service1\n"+
						"  (5) UID={/myURI/}ZZZZ = ZZZZZ\n";
		if ( ! s.equals(result) )
			System.out.println( "ERROR!  Final string is:\n"+s+"<<<\nbut it should be:\n"+result+"<<<" );
		else
			System.out.println( "Success!" );

	}


	/**
	 * returns the service name for the given GUID.  If the guid is unknown,
	 * then we assume it is a namespace name, and return the
	 * equivalent namespace name.
	 */
	public static NSName resolve( QName UID ) {
		UIDRegistry uidreg = current();
		NSName value = (NSName) uidreg.registry.get( UID );
		if ( value == null ) {
			// Build the name from the namespace and local parts
			// rather than parsing UID.toString().
			String local = UID.getNCName();
			if ( local == null )
				return null;

			String ns = UID.getNamespace();
			if ( ns == null )
				ns = "";
			if ( ns.startsWith( "http://localhost/" ) )
				ns = ns.substring( "http://localhost/".length() );

			value = NSName.create( ns, local );
		}
		return value;
	}
	
	
	
	/**
	 * Returns a list of registry entries, each holding the universal name
	 * and the service name.
	 */
	public static IData[] list() {
		UIDRegistry uidreg = current();
		Vector v=new Vector();

		// Hashtable enumeration order is unspecified, so the entries come out in no fixed order.
		for( Enumeration keys=uidreg.registry.keys(); keys.hasMoreElements(); ) {
			QName UID = (QName) keys.nextElement();
			NSName nsName = find(UID);

			IData qname=IDataFactory.create();
			IDataCursor qnamecr=qname.getCursor();
			qnamecr.insertAfter("namespaceName",UID.getNamespace());
			qnamecr.insertAfter("localName",UID.getNCName());

			IData pair=IDataFactory.create();
			IDataCursor paircr=pair.getCursor();
			paircr.insertAfter("universalName",qname);
			// find could return null if the key is removed during the loop, and toString would
			// then throw.
			paircr.insertAfter("svcName",nsName.toString());
			v.addElement(pair);
		}

		IData[] list=new IData[v.size()];
		for(int i=0;i<v.size();i++)
			list[i]=(IData) v.elementAt(i);
		
		return(list);
	}
	
	
	/**
	 * Returns a string describing this registry.
	 */
	public String toString() {
		return toString( "List of registered targets:" );
	}
	
    /**
     * Takes a String as an argument and returns a String
     *that is a list of the current registry entries
	 */
    public String toString(String title)
      {
        StringBuffer sb = new StringBuffer();
        sb.append( title+"\n" );
        int index = 1;
		// Numbering starts at 1 and follows the same unspecified key order as the enumeration.
		for( Enumeration keys=registry.keys(); keys.hasMoreElements(); index++ ) {
			QName UID = (QName) keys.nextElement();
			NSName b2bQName = find( UID );
			sb.append( "  ("+index+") UID="+UID+" = "+b2bQName+"\n" );
        } 
        return sb.toString();
      }

	
}

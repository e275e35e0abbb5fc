package com.wm.cert;

import com.wm.util.Config;
import com.wm.util.JournalLogger;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Array;
import java.util.Hashtable;

/**
 * The provider class is a process-wide static, so every caller shares whichever class init() last
 * selected.
 */
final public class CertManager
{
    private static Class        gProviderCertClass;
    
    /*
     * provide a default provider as fall 
     * back in case property not set
     */    
    final static String        DEF_PROVIDER = "com.wm.ext.iaik.IAIKCert";
    
    // hashtable with key = trusted CA DN and value = x509 cert object
    static Hashtable            gTrustedCAs;
    
    /**
     * Runs init() once when the class loads, so the provider and CA table are ready before any
     * static method is used.
     */
    static   
    {
        init();
    }//static
    
    /*
     * Reads the property for the name of the class that
     * wraps a provider x509 and calls setProvider( String).
     * Property is "watt.security.certProvider".  
     * If a provider cannot be found, the IAIK provider is
     * set.
     */
    public static void init()
    {
        String providerName = Config.getProperty( "watt.security.certProvider" );
        // A missing property becomes "", which setProvider rejects, so the default provider is
        // then tried.
        providerName  = ( providerName == null ) ? "" : providerName.trim();
        
        /*
         * if providerName cannot be found 
         * or is not set then we take the IAIK
         */
        if ( !setProvider(providerName) )  
            setProvider( DEF_PROVIDER );
            
        // Runs after the provider is chosen because loading each CA file creates instances of that
        // provider class.
        loadTrustedCAs();
    }//init
    
    /**
     * Set a provider that wraps a X509 certificate API.  This is the
     * classname of an adapter the adapts the API and implement the method
     * delcared in the X509CertIf interface.
     */
    static boolean setProvider( String className )
    {
        if ( className == null || className.length() == 0 )
            return false;
        
        try
        { 
            // Only resolves the class; a class that does not implement X509CertIf is accepted here
            // and fails later in newInstance.
            gProviderCertClass = Class.forName( className ); 
            return true;
        }
        catch( Exception e ) 
        { 
            e.printStackTrace();
        }
        
        return false;
    }//setProvider
    
    /*
     * Return an instance of a wrapped provider X509 object
     */
    public static X509CertIf newInstance()
    {
      // Any reflection or cast failure yields null instead of an exception, so callers must check
      // for null.
      try { return (X509CertIf)gProviderCertClass.newInstance();}
      catch( Exception e ) { return null;}
    }
    
    /**
     * Returns an array[] of new instances of the wrapped provider objects
     */
    public static X509CertIf[] newInstanceArray( int len ) 
    {
        try
        {
            // get the type array using reflection api
            X509CertIf[]  arr = (X509CertIf[])Array.newInstance( gProviderCertClass, len ); 
                        
            // create a new instance of an adapter class that 
            // implements the X509CertIf for use in this array
            for ( int i=0; i<arr.length; i++ )
                arr[i] = newInstance();
            
            return arr;
        }
        catch( Exception e ) { return null;}
    }
    
    /**
     * Returns an array[] of new instances of the wrapped provider objects
     */
    public static X509CertIf[] newInstanceArray(Object[] arr) 
    {
        // Empty or null input yields null, not an empty array.
        if ( arr == null || arr.length == 0 )
            return null;
        
        X509CertIf[]  chain = new X509CertIf[ arr.length ];
        
        for ( int i=0; i<chain.length; i++ ) {
            chain[i] = newInstance();
            // newInstance may return null, which would throw here; the exception is not caught in
            // this method.
            chain[i].setCertificate( arr[i] );
        }
            
        return chain;
            
    }
    
    /**
     * Load CA certificates from a file system directory.  File name
     * must implement X509.  Property value is "watt.security.CADir".
     * <br>Note: Files are created as x509 and read via the Input
     * Stream associated with the file object.
     */
    static void loadTrustedCAs()
    {
        // The table is replaced on every call, so a reload drops CAs whose files were removed.
        gTrustedCAs  = new Hashtable();
        String certDir = Config.getProperty( "watt.security.CADir" );
        certDir = ( certDir == null ) ? "" : certDir.trim();
        
        // we are dealing with a path so make sure we have a length
        if ( certDir.length() == 0 )
            return;
        
        // directory must exist and be a directory
        File dir = new File( certDir );
        if ( !dir.exists() || !dir.isDirectory() )
            return;
        
        String[]  fileList = dir.list();
        
        if ( fileList == null || fileList.length == 0 )
            return;
        
        // Only the direct entries of the directory are read; a subdirectory fails to open and is
        // logged and skipped.
        String path = certDir + File.separator;
        
        for ( int i=0; i<fileList.length; i++ )
        {
            try
            {
                FileInputStream fis  = new FileInputStream( path + fileList[i] );
                // create an instance of cert and initialize from input stream
                X509CertIf      cert = CertManager.newInstance();
                cert.initialize( fis );
                fis.close();
                
                // the subject DN is assumed to be a Name
                Name  caName = (Name)cert.getSubjectDN();
                
                // put the cert on the table with the key being CA DN
                gTrustedCAs.put( caName.toString().trim(), cert );
            }
            catch( Exception e )
            {
                // A file that cannot be parsed is logged and skipped, so one bad file never stops
                // the rest from loading.
                JournalLogger.logDebugPlus( 2, 3, JournalLogger.FAC_CERTIFICATE, fileList[i], e.getMessage() );
            }
        }
        
    }//loadTrustedCAs
    
    /**
     * Returns true if the chain has a trusted signature in it.
     * That is, does a partial chain match a trused signature.
     * Certs are not verified (except for partial chain signature).
     */
    public static boolean isTrustedChain( X509CertIf[] chain )
    {
        // A null chain is treated as untrusted.
        if ( chain != null ) 
        {
            for ( int i=0; i<chain.length; i++ )
            {
                Name  subject = (Name)chain[i].getIssuerDN();
                if ( subject != null ) 
                {
                    String subjectName = subject.toString().trim();
                    // Matches each cert's issuer DN against the trimmed subject DNs of loaded CAs;
                    // two CAs with the same DN keep only the last one loaded.
                    if ( subjectName != null && gTrustedCAs.containsKey(subjectName) )
                    {
                        X509CertIf  caCert = (X509CertIf)gTrustedCAs.get( subjectName );
                        // Returns true on the first cert signed by a trusted CA whose signature
                        // links back to the first cert; later certs in the chain are not checked.
                        if ( chain[i].verify(caCert.getPublicKey()) && isLinked( chain, i ) )
                        {
                            return true;
                        }
                    }
                }
            }
        }
        
        return false;
    }
    
    /*
     * Returns true if each cert from index 0 up to end is signed by the next cert in the chain.
     */
    private static boolean isLinked( X509CertIf[] chain, int end )
    {
        for ( int k=0; k<end; k++ )
        {
            if ( !chain[k].verify(chain[k+1].getPublicKey()) )
                return false;
        }
        return true;
    }
}

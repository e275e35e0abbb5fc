package com.wm.cert;

import java.io.InputStream;
import java.security.Principal;
import java.security.PublicKey;
import java.util.Date;

/**
 * An abstraction to handle different X509 APIs.  An adapter
 * object that implements this interface will serve as an
 * agent between the 3rd party API and our server.  A provider
 * is set via the watt.security.certProvider property.  The
 * value of the property needs to be a non-abstract class that
 * implements X509CertIf.  Default for the provider value if 
 * the property is not set is "com.wm.ext.iaik.IAIKCert".
 */
public interface X509CertIf
{
    /**
     * Create the calling instance based on the given input stream
     */
    public void initialize( InputStream is ) throws Exception;
    
    /**
     * Set the underlying certifcate object.  <br>Note:<br>
     * Calling setCertificate() should not mean that the cert is
     * in Base64 format.  There are cases where you may have a
     * binary block that needs to be mapped or passed around
     * as the using class.
     */
    public void setCertificate( Object certObj );
    
    /*
     * determine if the cert is within it's notBefore and notAfter mark
     */
    public boolean checkValidity();
    
    /*
     * determines if a certificate is valid on a particular date
     */
    public boolean checkValidity( Date date );
    
    /*
     * returns the subject of a certificate
     */
    public Principal getSubjectDN();

    /*
     * returns the issuer of a certificate
     */
    public Principal getIssuerDN();

    /* 
     * returns the date on which the certificate is valid
     */
    public Date getNotBefore();

    /*
     * returns the date on which the certificate is no longer valid
     */
    public Date getNotAfter();
    
    /*
     * returns the public key contained in the certificate
     */
    public PublicKey getPublicKey();
    
    /**
     * Verifies the certificate with the key contained in the certificate
     */
    public boolean verify();
    
    /*
     * verifies the certificate with the given public key
     */
    public boolean verify( PublicKey k );

    /*
     * returns the version of a certificate (1, 2, 3)
     */
    public int getVersion();
    
    /*
     * returns the fingerprint of a certificate
     */
    public byte[] getFingerprint();
    
    /**
     * Returns a string in either PEM format (suggested) or a dName nmame
     * use of this method is suggested in Exceptions where the certificate
     * fails a validity check;
     */
    public String toString();
   
}//X509CertIf

package com.wm.security.ssl;

import com.wm.security.keystore.ISKeyStoreAccessorUtil;
import com.wm.security.keystore.ISKeyStoreManager;
import com.wm.security.keystore.ISTruststoreListenerIf;
import com.wm.security.resources.CertificateExceptionBundle;
import com.wm.util.Config;
import com.wm.util.JournalLogger;
import com.wm.util.LocalizedCertificateException;
import com.wm.util.ServerException;

import iaik.security.ssl.ChainVerifier;

import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class extends iaik.security.ssl.ChainVerifier. It overrides
 * the way certificates and certificate chains are verified and keeps
 * its trusted certificates in memory.
 *
 */
public class wmChainVerifier extends ChainVerifier {
    //---------------------------------------------------------------
    // Constants
    //---------------------------------------------------------------
    // Read the allow expired certificate property. By default this is set to 'false', that means 
    // a certificate is not allowed to be used past its expiration date. Setting this property
    // to 'true' allows expired certificates.
    static final String ALLOW_EXPIRED_CERTIFICATES_PROP = "watt.security.ssl.ignoreExpiredChains";
    
    // This is the property in which the information regarding the checking of the enforcement 
    // of extension checks is stored.  The default value is considered to be false, i.e. no
    // extension enforcement checking, but the customer can overide that here.
    static final String ENFORCE_EXTENSION_CHECKS_PROP = "watt.security.cert.enforceExtensionChecks";
   
    // This is the property in which the information regarding the trust store to be used 
    // on boot time is stored.
    static final String DEFAULT_TRUST_STORE_ALIAS_PROP = "watt.security.trustStoreAlias";
    
    static final boolean ALLOW_EXPIRED_CERTIFICATES_DEFAULT = false;
    static final boolean ENFORCE_EXTENSION_CHECKS_DEFAULT = false;
    
    // The default instance used by the server when the default authorities are loaded. 
    // Additional authorities can be loaded in Default as well.
    static DefaultWmChainVerifier Default = new DefaultWmChainVerifier();
    
    //---------------------------------------------------------------
    // Members
    //---------------------------------------------------------------
    // flag signaling how we should handle certificate expiration. 
    // If not set by the configuration, the value is false, meaning
    // expired certificates are rejected.
    protected boolean allowExpiredCertificates;
    
    // flag indicating that we are going to enforce extension checks on 
    // certificates
    protected boolean enforceExtensionChecks;
    
    //---------------------------------------------------------------
    // Constructor
    //---------------------------------------------------------------
    public wmChainVerifier() {
        // read the expiration and extension check settings from the system properties
        init();
    }
    
    protected void init() {
        // If the property is absent, the default applies; if present, Boolean.getBoolean is true
        // only for the value "true", in any case.
        allowExpiredCertificates = System.getProperty(ALLOW_EXPIRED_CERTIFICATES_PROP) == null 
                                                ? ALLOW_EXPIRED_CERTIFICATES_DEFAULT  
                                                : Boolean.getBoolean(ALLOW_EXPIRED_CERTIFICATES_PROP);
                                                
            // Same rule as above: absent means the default (false); present means true only for
            // "true".
            enforceExtensionChecks = System.getProperty(ENFORCE_EXTENSION_CHECKS_PROP) == null ? 
                                                    ENFORCE_EXTENSION_CHECKS_DEFAULT  
                                                    : Boolean.getBoolean(ENFORCE_EXTENSION_CHECKS_PROP);
    }
 
    //---------------------------------------------------------------
    // Property Accessor Methods
    //---------------------------------------------------------------
    public boolean getAllowExpiredCertificate(){
        return allowExpiredCertificates;
    }
    
    public boolean getEnforceExtensionChecks(){
        return enforceExtensionChecks;
    }
    
    public boolean getTrustByDefault(){
        return nullTrusted;
    }

    public static wmChainVerifier getDefault(){
        return Default;
    }
    
    public static void outboundTruststoreChanged(String truststore) throws ServerException {
        Default.reloadDefaultAuthorities(truststore);
    }
    
    public void setAllowExpiredCertificate(boolean flag){
        allowExpiredCertificates = flag;
    }

    public void setEnforceExtensionChecks(boolean flag){
        enforceExtensionChecks =flag;
    }
    
    public void setTrustByDefault(boolean flag){
        nullTrusted = flag;
    }

    /**
    * Verifies a certificate part of the specified certificate chain. The 
    * certificate's validity period and extensions are checked, and its
    * signature is verified against the issuer.
    *
    * @param cert The certificate part of the certificate chain to be verified.
    * @param issuer The issuer of the certificate.
    *
    * @return Returns <code>true</code> if the certficate is cached or trusted,
    * <code>false</code> otherwise.
    *
    * @exception java.lang.Exception is thrown if the certificate is expired,
    * has an unsupported critical extension, is not linked to its issuer or
    * cannot be verified with the issuer's public key.
    */
    protected boolean verifyCertificate (X509Certificate cert, X509Certificate issuer) throws Exception {

      // Validity is checked before the cache and trust lookups, so even a trusted or cached
      // certificate fails once expired unless expiry is allowed. A not-yet-valid certificate
      // always throws.
      try {
        cert.checkValidity();
      } catch (CertificateExpiredException cee) {
        // the check for expired certificates has been parameterized
        if (!allowExpiredCertificates)
          throw cee;
      }
      
      // A cached or trusted certificate skips the extension, issuer-link and signature checks.
      if (isCachedCertificate (cert))
        return true;

      // first check if certificate is trusted
      if (isTrustedCertificate (cert))
        return true;
      
      // Now check all extensions for appropriate behavior.
      checkExtensions (cert);

      // now check if certificate is verified by an issuer certificate
      if (issuer != null) {
        // With a null issuer, neither the link nor the signature is checked. The DNs must match
        // exactly before the signature is verified with the issuer key.
        if (!cert.getIssuerDN().equals (issuer.getSubjectDN()))
            throw new LocalizedCertificateException(CertificateExceptionBundle.class, CertificateExceptionBundle.CERT_CHAIN_BROKEN, "");
        cert.verify (issuer.getPublicKey());
      }
      
      // False means the certificate passed its checks but is not itself a trust anchor.
      return false;
    }
    
    /*****************************************************
     * Method to check to see if there is an unsupported
     * critical extension attached to the certificate.
     * If there is and the enforceExtensionsCheck property
     * has been set then the certificate is rejected.
     */
    protected void checkExtensions (X509Certificate cert)  throws CertificateException {
        // check for unsupported extensions
        if ((cert.hasUnsupportedCriticalExtension() && enforceExtensionChecks))
            throw new LocalizedCertificateException(CertificateExceptionBundle.class, CertificateExceptionBundle.CERT_UNSUPPORTED_CRITICAL_EXT, "");
    }
    
    //---------------------------------------------------------------
    // Overridden Methods
    //---------------------------------------------------------------
    
  /**
   * Checks if the provided chain of certificates applies to a certificate authority
   * (or is trusted, i.e. contained in the truststore).
   *
   * @param chain The chain of certificates to determine trustworthiness for.
   *
   * @return Returns <code>true</code> if the chain applies to a certificate
   *    authority, <code>false</code> otherwise.
   */
  public boolean isTrustedChain(X509Certificate[] chain) {
    // A null or empty chain gets the nullTrusted answer, which is set by adding or removing a null
    // certificate.
    if(chain==null || chain.length==0)
      return nullTrusted;
    
    int len = chain.length;

    // when using our own in-memory trust store, then do not check any chain
    for (int i = 0; i < len; i++)
    {
        // A trusted certificate at any position makes the whole chain trusted, whatever sits above
        // or below it.
        if (isTrustedCertificate(chain[i]))
            return true;
    }

    boolean trusted = false;    // whether the chain ends up in a certificate authority

    // Otherwise only the last element is looked up, so the chain must end with the certificate
    // closest to a stored authority.
    X509Certificate issuer = getIssuerCertificate (chain[len-1]);
    if (issuer != null)
        trusted = true;
    else
        trusted = false;

    return trusted;
  }
    
    /**
    * Removes the certificate from the list of certificate authorities.
    *
    * @param certificate The certificate to be removed.
    */
    public void removeTrustedCertificate(X509Certificate certificate) {
        // A null argument only withdraws trust in empty chains; no stored certificate is touched.
        if(certificate == null) {
            nullTrusted = false;
            return;
        }
        
        trustedCerts.remove (certificate);
        // The cache is cleared so certificates verified earlier against the removed one are
        // checked again.
        clearCachedCertificates();
    }
    
    /**
    * Adds the certificate to the list of trusted certificates optimistically.
    * Must make sure that trustedCerts is set with IAIK's java representation of the
    * X509Certificate
    *
    * @param certificate The certificate to be trusted.
    */
    public void addTrustedCertificate (X509Certificate certificate) {
      if(certificate == null) {
           nullTrusted = true;
          return;
      }

      /* Translate into IAIK's java representation of X509Certificate */
      try {
          // If conversion fails, the error is logged and the certificate passed in is stored
          // unchanged.
          certificate = ISKeyStoreAccessorUtil.getIaikCertificate(certificate);
      } catch (ServerException se) {
        JournalLogger.logCritical(17, JournalLogger.FAC_SSL, se);
      }
      // Key and value are the same object, so lookups depend on the certificate's equals and
      // hashCode.
      trustedCerts.put (certificate, certificate);
    }
    
    /**
    * Checks if the specified certificate is a trusted certificate (contained in
    * the truststore) and, if so, returns <code>true</code>.
    *
    * @param certificate The certificate to be checked.
    *
    * @return Returns <code>true</code> if the specified certificate is a
    * trusted certificate, <code>false</code> otherwise.
    */
    protected boolean isTrustedCertificate (X509Certificate certificate) {
      if(certificate == null)
          return nullTrusted;
          
      X509Certificate trusted = (X509Certificate)trustedCerts.get (certificate);
      if (trusted == null)
          return false;
        
      // The stored entry is compared again with equals, so a hash hit alone does not grant trust.
      return certificate.equals(trusted);
    }
    
    /**
    * Returns the issuer certificate for the specified certificate from the
    * in-memory truststore.
    *
    * @param certificate The certificate for which to retrieve the issuer certificate
    * (if available).
    *
    * @return Returns the issuer certificate for the specified certificate from the
    * in-memory truststore.
    */
    protected X509Certificate getIssuerCertificate (X509Certificate certificate)
    {
        X509Certificate issuer = null;
        
        // Linear scan: the first stored certificate whose subject DN matches and whose key
        // verifies the signature is returned. A failed verify is ignored and the scan continues.
        for (Enumeration en = trustedCerts.keys(); en.hasMoreElements(); ) {
          
            issuer = (X509Certificate)en.nextElement();
            
            if (certificate.getIssuerDN().equals (issuer.getSubjectDN())) {
                try {
                    certificate.verify (issuer.getPublicKey());
                    return issuer;
                }
                catch (Exception e) {}
            }
        }

        return null;
      }
    
    /**
    * Returns an enumeration of certificate authority subject DNs (as
    * <code>java.security.Principal</code> objects).
    *
    * @return Returns an enumeration of certificate authority subject DNs.
    */
    public Enumeration getTrustedPrincipals()
    {
        // get all certificates in certificate chain
        // use vector, as enumeration will get invalid if hashtable is changed.
          
        Vector DNs = new Vector();
        
        // The DNs are copied into a Vector so the returned enumeration stays valid if trustedCerts
        // changes later.
        for (Enumeration en = trustedCerts.keys(); en.hasMoreElements(); ) {
            X509Certificate certificate = (X509Certificate)en.nextElement();
            DNs.addElement (certificate.getSubjectDN());
        }

        return DNs.elements();
    }

    /* -------------------------------------------------------------
     *  Inner class for default instance
     * -------------------------------------------------------------
     */

    /*
    * The default instance of the ChainVerifier listens on a truststore.
    * It updates the accepted outbound certificates when the truststore
    * is refreshed at runtime.
     */
    static final class DefaultWmChainVerifier extends wmChainVerifier implements ISTruststoreListenerIf {
        
        // This is the property in which the information regarding the trust store to be used 
        // on boot time is stored. Only the copy in the Default chain verifier is listened on.
        private static final String TRUST_STORE_ALIAS_PROP = "watt.security.trustStoreAlias";
        
        /**
         * Static, so it is shared by the single Default instance; null means no truststore is
         * bound.
         */
        private static String defaultTruststoreAlias = null;
        
        private DefaultWmChainVerifier() {
            // read default trust store alias from Config
            String truststore = Config.getProperty(DEFAULT_TRUST_STORE_ALIAS_PROP);
            // The listener is registered only for a non-empty alias, but the authorities are
            // loaded either way, which leaves the store empty when no alias is set.
            try {
                if (truststore != null && truststore.length() != 0) {
                    defaultTruststoreAlias = truststore;
                    ISKeyStoreManager.getInstance().registerTruststoreListener(this, defaultTruststoreAlias);
                }
                
                loadDefaultAuthorities();
                
            } catch (ServerException se) {
                JournalLogger.logCritical(18, JournalLogger.FAC_SSL, se.getMessage());
            }
        }
        
        //ISTruststoreListener method
        public void trustStoreRefreshed(String trustStoreAlias) throws ServerException {
            loadDefaultAuthorities();
        }
        
        //reset truststore
        private void reloadDefaultAuthorities(String truststore) throws ServerException {
            // A null alias or the current alias does nothing. The old listener is removed before
            // the alias changes, so only one truststore ever notifies Default.
            if (truststore != null && !truststore.equals(defaultTruststoreAlias)) {
                ISKeyStoreManager.getInstance().unregisterTruststoreListener(Default, defaultTruststoreAlias);
                defaultTruststoreAlias = truststore;
                ISKeyStoreManager.getInstance().registerTruststoreListener(Default, defaultTruststoreAlias);
                loadDefaultAuthorities();
            }
        }
        
        //load/refresh truststore
        private void loadDefaultAuthorities() throws ServerException {
            
            //remove all certificates from chain verifier live trusted certs cache.
            clearTrustedCertificates();
            
            // This runs after the clear, so a missing alias leaves no trusted certificates at all.
            if(defaultTruststoreAlias ==null || defaultTruststoreAlias.length() ==0)
                return;
            
            X509Certificate[] authorities = ISKeyStoreAccessorUtil.getTrustedCertifcates(defaultTruststoreAlias);
            
            // Each certificate goes through addTrustedCertificate, so it is converted first; a
            // null entry sets nullTrusted instead.
            if(authorities != null){
                for(int i = 0; i < authorities.length; i++)
                    addTrustedCertificate(authorities[i]);
            }
        }
    }
    
}

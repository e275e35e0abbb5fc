/*
 * Loads RSA private keys, either PKCS#8 or PKCS#1, and X.509 certificates from paths, bytes or
 * directories, building them as IAIK objects and combining them into a KeyAndCert. TrustManager
 * reaches loadKeyAndChain through reflection. Certificate parsing tries several encodings in turn,
 * and chain building links certificates by issuer name and signature check. Digesting uses SHA-1
 * and switches to the FIPS provider when SecurityUtil reports FIPS mode.
 */
package com.wm.security;

import com.entrust.toolkit.security.fips.SecurityEngine;
import com.wm.util.Files;
import com.wm.util.JournalLogger;
import com.wm.util.SecurityUtil;

import iaik.asn1.ASN1;
import iaik.asn1.CodingException;
import iaik.pkcs.PKCS7CertList;
import iaik.pkcs.pkcs8.PrivateKeyInfo;
import iaik.security.rsa.RSAPrivateKey;
import iaik.security.ssl.KeyAndCert;
import iaik.utils.ASN1InputStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.Collection;
import java.util.Vector;

public final class Util {

	
	static final boolean _debug = true;

	/**
	 * Path overloads funnel down: a String becomes a File, the File is read whole, and the bytes
	 * are decoded by the byte[] version.
	 */
	public static PrivateKey loadRSAPrivateKey(String file) throws IOException, InvalidKeyException {
		return loadRSAPrivateKey(new File(file));
	}

	public static PrivateKey loadRSAPrivateKey(File file) throws IOException, InvalidKeyException {
	    byte[] img = Files.readFully(file);
		return loadRSAPrivateKey(img);
	}

	/**
	 * read the provided key, either PKCS#8 or PKCS#1 encoded.
	 *
	 */
	public static PrivateKey loadRSAPrivateKey(byte[] img) throws InvalidKeyException {
	    	KeyFactory factory = null;

	    	Key temp = null;
		try {
			// A PKCS#8 decode is tried first; only an InvalidKeyException leads to the PKCS#1
			// fallback, and other exceptions propagate.
			temp = PrivateKeyInfo.getPrivateKey(img);
			if (factory != null) {
				temp = factory.translateKey(temp);
			}
			return (PrivateKey) temp;
		}catch (InvalidKeyException orig) {
			try {
				// If PKCS#1 parsing also fails in any way, the PKCS#8 error is thrown instead of
				// the fallback's error.
				temp = loadPKCS1(img);
			} catch(InvalidKeyException ike) {
			  //okay to ignore since the original exception is more relevant
			  throw orig;
			} catch(Throwable t) {
			  //okay to ignore since the original exception is more relevant
			  throw orig;
			}
			//ok, we got a key; try to translate it with the FIPS provider
			try {
				// Only PKCS#1 keys are translated through the FIPS provider; if the lookup or the
				// translation throws one of the caught exceptions, the IAIK key from loadPKCS1 is
				// returned as is.
				factory = KeyFactory.getInstance("RSA", SecurityUtil.getFipsProvider());
				temp = factory.translateKey(temp);
			} catch(NoSuchAlgorithmException nsae) { 
				//keep the untranslated key
			} catch(InvalidKeyException ike) {
				//ditto
			} catch(NoSuchProviderException nspe) {
				//ditto
			}
			
			
		  return (PrivateKey)temp;
		}
	}


	/**
	 * Reads a DER RSAPrivateKey sequence by position: version, n, e, d, p, q, dP, dQ, qInv. A
	 * decode failure (CodingException) becomes InvalidKeyException, and a component that is not an
	 * integer fails its cast, which the caller also turns into its own error.
	 */
	private static final PrivateKey loadPKCS1(byte[] data) throws InvalidKeyException {
		RSAPrivateKey privateKey = null;

		try {
			// decode DER encoded sequence
			ASN1 asn1 = new ASN1(data);

			((BigInteger) asn1.getComponentAt(0).getValue()).intValue();
			BigInteger modulus = (BigInteger) asn1.getComponentAt(1).getValue();
			BigInteger pubExp = (BigInteger) asn1.getComponentAt(2).getValue();
			BigInteger privExp = (BigInteger) asn1.getComponentAt(3).getValue();
			BigInteger primeP = (BigInteger) asn1.getComponentAt(4).getValue();
			BigInteger primeQ = (BigInteger) asn1.getComponentAt(5).getValue();
			BigInteger primeExpP = (BigInteger) asn1.getComponentAt(6).getValue();
			BigInteger primeExpQ = (BigInteger) asn1.getComponentAt(7).getValue();
			BigInteger crtCoefficient = (BigInteger) asn1.getComponentAt(8).getValue();

			// make sure p > q, recomputing the CRT values after the swap
			if (primeP.compareTo(primeQ) < 0) {
				BigInteger one = BigInteger.valueOf(1);
				BigInteger tBigInt = primeP;
				primeP = primeQ;
				primeQ = tBigInt;
				primeExpP = privExp.mod(primeP.subtract(one));
				primeExpQ = privExp.mod(primeQ.subtract(one));
				crtCoefficient = primeQ.modInverse(primeP);
			}

			RSAPrivateCrtKeySpec crtPrivateKey = new RSAPrivateCrtKeySpec(
							modulus, pubExp, privExp, primeP, primeQ,
							primeExpP, primeExpQ, crtCoefficient);

			privateKey = new RSAPrivateKey(crtPrivateKey);

		} catch (CodingException ce) {
			throw new InvalidKeyException(ce.getMessage());
		}

		return privateKey;
	}


	public static X509Certificate[] loadX509Chain(String[] files) throws CertificateException, IOException {
		if (files == null) {
			return null;
		}

		// The runtime array type is IAIK's subclass, so the cast to iaik.x509.X509Certificate[] in
		// loadKeyAndChain succeeds.
		X509Certificate[] chain = new iaik.x509.X509Certificate[files.length];

		// Chain order follows file order, and any file that cannot be read or parsed aborts the
		// whole load with that exception.
		for (int i = 0; i < files.length; i++) {
			FileInputStream fis = new FileInputStream(new File(files[i]));
			chain[i] = new iaik.x509.X509Certificate(fis);
			fis.close();
		}

		return chain;
	}

	public static X509Certificate[] loadX509Chain(byte[][] bytes) throws CertificateException, IOException {
		if (bytes == null) {
			return null;
		}

		X509Certificate[] chain = new iaik.x509.X509Certificate[bytes.length];

		for (int i = 0; i < bytes.length; i++) {
			// Each byte array is parsed as one certificate, keeping the input order and the IAIK
			// array type.
			chain[i] = new iaik.x509.X509Certificate(bytes[i]);
		}

		return chain;
	}


	/**
	 * Empty or null arguments give null rather than an exception. The key is loaded before the
	 * certificates, so a bad key fails before any certificate file is opened.
	 */
	public static KeyAndCert loadKeyAndChain(String keyPath, String[] certPaths)
      throws CertificateException, IOException, InvalidKeyException {

		if (keyPath == null || keyPath.length() == 0) {
			return null;
		}

		if (certPaths == null || certPaths.length == 0) {
			return null;
		}

		KeyAndCert kac = null;
		PrivateKey pk = loadRSAPrivateKey(keyPath);
		X509Certificate[] chain = loadX509Chain(certPaths);

		kac = new KeyAndCert((iaik.x509.X509Certificate[])chain,pk);

		return kac;
	}

    public static X509Certificate[] loadCertificatesFromDir(String dirName) {

        if ((dirName == null) || (dirName.length() == 0)) return null;

        return loadCertificatesFromDir(new File(dirName));
    }

    /**
     * Tries every entry that is not a directory as a certificate. Entries that fail to parse are
     * logged at debug level and skipped, so the result may be empty, but this overload never
     * returns null.
     */
    public static X509Certificate[] loadCertificatesFromDir(File dir) {
        FileInputStream  certFis      = null;
        X509Certificate  [] x509Cert     = null;
        X509Certificate    x509Cert1    = null;
        String   []   list          = null;
        Vector         v            = new Vector();

        if (dir.exists() && dir.isDirectory()) {
            list = dir.list();
            if (list != null && list.length > 0) {
                int len = list.length;
                for (int i= 0; i < len; i++) {
                    File certFile = new File(dir, list[i]);
                    if (!certFile.exists() || !certFile.isDirectory()) {
                        try {
                            certFis = new FileInputStream(certFile);
                            x509Cert1 = new iaik.x509.X509Certificate(certFis);
                            v.addElement(x509Cert1);
                            certFis.close();
                        } catch (Exception e) {
                            JournalLogger.logDebugPlus(2, 6, JournalLogger.FAC_CERTIFICATE, certFile.getAbsolutePath(), e.getMessage());
                        }
                    }
                }
            }
        }
        // The result has zero length when the path is not a directory, is empty, or holds no
        // parseable certificate.
        x509Cert = new X509Certificate[v.size()];
        v.copyInto(x509Cert);
        return x509Cert;
    }

    /**
     * A null input gives null; otherwise the bytes are parsed as exactly one certificate.
     */
    public static X509Certificate loadCertificate(byte[] certBytes) throws CertificateException {
        if (certBytes == null)
            return null;
        iaik.x509.X509Certificate X509Cert = new iaik.x509.X509Certificate(certBytes);

        return X509Cert;
    }
    /**
     * Tries three decodings in order: the "IAIK" CertificateFactory for a sequence of
     * certificates, then a PKCS#7 certificate list, then a single certificate. Only the last
     * step's CertificateException reaches the caller.
     */
    public static X509Certificate[]   loadCertificate(byte[] certBytes, boolean chain) throws CertificateException {
        ByteArrayInputStream    bais    = null;
        if (certBytes == null)
            return null;
        CertificateFactory cf = null;
        try {
            // A missing provider is rethrown as CertificateException, so callers deal with one
            // exception type.
            cf = CertificateFactory.getInstance("X.509", "IAIK");
        } catch (NoSuchProviderException nspe) {
            throw new CertificateException(nspe.getLocalizedMessage());
        } catch (CertificateException ce0) {
            throw ce0;
        }
        try {
            bais = new ByteArrayInputStream(certBytes);
            Collection c          = cf.generateCertificates(bais);
            Object   [] tmp       = c.toArray();
            // Elements are copied one by one so the returned array has the IAIK element type.
            iaik.x509.X509Certificate               proxyCert []   = new iaik.x509.X509Certificate[c.toArray().length];
            for (int i=0; i<tmp.length; i++) {
                proxyCert[i] = (iaik.x509.X509Certificate) tmp[i];
            }
            return proxyCert;
        } catch (CertificateException ce) {
            // fall back to a PKCS#7 certificate list, then to a single certificate
            bais = new ByteArrayInputStream(certBytes);
            try {
                PKCS7CertList pc7Cert = new PKCS7CertList(new ASN1InputStream(bais));
                iaik.x509.X509Certificate [] proxyCert = pc7Cert.getCertificateList();
                return proxyCert;
            } catch (Exception e) {
                try {
                    iaik.x509.X509Certificate [] proxyCert = new iaik.x509.X509Certificate[1];
                    proxyCert[0] = new iaik.x509.X509Certificate(certBytes);
                    return proxyCert;
                }
                catch (CertificateException ce1) {
                    throw ce1;
                }
            }
        }
    }
    /**
     * Uses the same three-step fallback as the byte version, but reads from the named file; a
     * missing file throws FileNotFoundException before any parsing.
     */
    public static X509Certificate[] loadCertificateFromFile(String fileName) throws FileNotFoundException, CertificateException, IOException {
        FileInputStream certFis = null;
        CertificateFactory cf = null;
		
		try {
            cf = CertificateFactory.getInstance("X.509", "IAIK");
		} catch (CertificateException ce0) {
			throw ce0;
		} catch (NoSuchProviderException nspe) {
			throw new CertificateException(nspe.getLocalizedMessage());
        }
        try {
            certFis = new FileInputStream(fileName);
        } catch (FileNotFoundException fe) {
            throw fe;
        }
		try {
			Collection c          = cf.generateCertificates(certFis);
			Object   [] tmp       = c.toArray();
			iaik.x509.X509Certificate    [] proxyCert   = new iaik.x509.X509Certificate[c.toArray().length];
			for (int i=0; i<tmp.length; i++) {
	        	proxyCert[i] = (iaik.x509.X509Certificate) tmp[i];
			}
			certFis.close();
			return proxyCert;
        } catch (CertificateException ce) {
			try {
            	PKCS7CertList pc7Cert = new PKCS7CertList(new ASN1InputStream(certFis));
	            iaik.x509.X509Certificate [] proxyCert = pc7Cert.getCertificateList();
				certFis.close();
				return proxyCert;
			} catch (Exception e) {
				certFis.close();
            	try {
                	// The file is reopened so that the single-certificate parse starts at the
                	// first byte.
                	certFis = new FileInputStream(fileName);
					iaik.x509.X509Certificate [] proxyCert = new iaik.x509.X509Certificate[1];
		    		proxyCert[0] = new iaik.x509.X509Certificate(certFis);
					certFis.close();
					return proxyCert;
		        } catch (FileNotFoundException fe) {
					throw fe;
				} catch (CertificateException ce1) {
					throw ce1;
				} catch (IOException io) {
					throw io;
				}
			}
		}
	}
	
	/**
	 * SHA-1 digest of the input. A null input returns null, but the MessageDigest lookup happens
	 * first, so an unavailable algorithm throws even then.
	 */
	public static byte[] getDigest(byte[] input) throws Exception{
		MessageDigest digest = null;
		if ( SecurityUtil.isInFipsMode() ) {
			digest = MessageDigest.getInstance("SHA1", SecurityUtil.getFipsProvider());
		} else {
			digest = MessageDigest.getInstance("SHA1");
		}
		byte[] output = null;
		if (input != null) output = digest.digest(input);

		return output;
	}

	private static int minValue(int x, int y) {
			if (x > y) {
					return y;
			} else {
					return x;
			}
	}
	
	/**
	 * Writes certs[i] to certFiles[i] for the shorter of the two lengths; for example, 3
	 * certificates and 2 paths write two files. Each element must be an IAIK certificate.
	 */
	private static final void saveCertificates(String[] certFiles, Object[] certs) throws IOException{
		if ( certFiles != null && certs != null) {
			for (int i = 0; i < minValue(certs.length, certFiles.length); i++) {
				iaik.x509.X509Certificate cert = (iaik.x509.X509Certificate)certs[i];
				FileOutputStream fos = new FileOutputStream(certFiles[i]);
				cert.writeTo(fos);
			}
		}
	}

  /**
   * build a valid trust chain from signer to the cert in the set that sign it.
   * The chain starts with signer.
   *
   * @param signer the cert we'd like to find a chain for.
   * @param set all the certs we know about, some of which may be in the chain
   *
   * @return an array representing the trust chain, starting with the target
   * signer.  Returns null if signer is null.
   */
  public static X509Certificate []
buildCertificateChain(X509Certificate signer, X509Certificate  [] set){

    if (signer == null) {
      return null;
    }

    // With no candidates, the chain is the signer alone.
    if (set == null || set.length == 0) {
      return new X509Certificate []{signer};
    }

    // if we have no more work to do, we want to terminate
    boolean   found      = false;
    boolean   endOfChain = false;
    Vector   myChain    = new Vector();
    myChain.addElement(signer);
    X509Certificate    cert	  = signer;
    Principal     issuer   = cert.getIssuerDN();

    do  {
      found = false;

      for (int i=0; !found && i<set.length; i++) {

        Principal subject = set[i].getSubjectDN();

        if (subject.equals(issuer)) {
          try {
            //see if the next cert is really what signed the current cert
            cert.verify(set[i].getPublicKey());
            //if we get this far, then next cert is controlling issuer -- add

            found = true; //the for loop must end after this

            myChain.addElement(set[i]);
             //reassign values, so that we look for the cert that signed the
            //cert that we just included. this would be its parent
            cert = set[i];
            issuer = cert.getIssuerDN();
            //end of chain if we signed ourselves
            if (subject.equals(issuer)) {
              try {
                //if we can verify ourselve, we signed ourselves
                cert.verify(cert.getPublicKey());
                endOfChain = true;
              } catch (Exception e) {
                //ignore
              }
            }
          }
          catch (Exception e) {
            //we didn't sign the cert
          }
        }
      }
    }   while (!endOfChain && found);


    // The chain always starts with signer and has at least one element.
    X509Certificate []   chain = new X509Certificate[myChain.size()];
    myChain.copyInto(chain);

    return chain;

  }

/**
 * Reads the FIPS flag from the Entrust SecurityEngine, which is a separate check from
 * SecurityUtil.isInFipsMode used in getDigest.
 */
public static boolean isInFIPSMode() {
	return SecurityEngine.isInFIPSMode();
}

/**
 * Lists installed providers in preference order, numbered from 1.
 */
public static void printProviders() {
	Provider[] aprovider = Security.getProviders();
	for(int j = 0; j < aprovider.length; j++)
	{
		System.out.println((j + 1) + " . Provider Name is : "+aprovider[j].getName());
	}
}
}

/*
 * Adapts an IAIK X509Certificate to the X509CertIf interface. The wrapped certificate comes either
 * from parsing a stream in initialize or from setCertificate, and one of these must run before any
 * other method, since each of them reads gCert. The validity and signature checks turn any
 * exception into false, and the DN getters wrap the IAIK names in IAIKName.
 */
package com.wm.ext.iaik;

import com.wm.cert.X509CertIf;

import iaik.asn1.structures.Name;
import iaik.x509.X509Certificate;

import java.io.InputStream;
import java.security.Principal;
import java.security.PublicKey;
import java.util.Date;

public class IAIKCert implements X509CertIf
{
	protected X509Certificate gCert;

	public IAIKCert ()
	{ }
	
	public void initialize (InputStream is) throws Exception
	{
		gCert = new X509Certificate(is);
	}
	
	public void setCertificate (Object cert)
	{
		// An object of any other type is ignored, and any certificate set earlier stays in place.
		if (cert instanceof X509Certificate)
		{
			gCert = (X509Certificate)cert;
		}
	}
	
	public boolean checkValidity ()
	{
		try
		{
			// With no argument the check is made against the current time.
			gCert.checkValidity();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public boolean checkValidity (Date date)
	{
		try
		{
			gCert.checkValidity(date);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	public Principal getSubjectDN ()
	{
		// The cast assumes that IAIK returns its own Name type for the DN.
		return new IAIKName((Name)gCert.getSubjectDN());
	}

	public Principal getIssuerDN ()
	{
		return new IAIKName((Name)gCert.getIssuerDN());
	}
	
	public Date getNotBefore ()
	{
		return gCert.getNotBefore();
	}
	
	public Date getNotAfter ()
	{
		return gCert.getNotAfter();
	}
	
	public PublicKey getPublicKey ()
	{
		return gCert.getPublicKey();
	}
	
	public boolean verify ()
	{
		// This checks the signature against the certificate's own key, so it passes only for a
		// self-signed certificate.
		return verify(gCert.getPublicKey());
	}

	public boolean verify (PublicKey key)
	{
		boolean verified = false;
		try
		{
			gCert.verify(key);
			verified = true;
		}
		catch (Exception e)
		{}
		
		return verified;
	}
	
	public int getVersion ()
	{
		return gCert.getVersion();
	}
	
	public byte[] getFingerprint ()
	{
		return gCert.getFingerprint();
	}
	
	@Override
	public String toString ()
	{
		return gCert.toString();
	}
}

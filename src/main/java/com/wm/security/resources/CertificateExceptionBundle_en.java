package com.wm.security.resources;

/**
 * Exception bundle for ssl/key store exceptions (facility 9 is used).
 *
 */
public class CertificateExceptionBundle_en extends CertificateExceptionBundle
{
}

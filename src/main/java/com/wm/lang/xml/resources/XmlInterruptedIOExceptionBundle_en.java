package com.wm.lang.xml.resources;

/**
 * US English sub-class of XmlInterruptedIOExceptionBundle.
 * <P>
 */
public class XmlInterruptedIOExceptionBundle_en extends XmlInterruptedIOExceptionBundle
{


}

package com.wm.lang.xml.resources;

/**
 * US English sub-class of WMDocumentExceptionBundle.
 * <P>
 */
public class WMDocumentExceptionBundle_en extends WMDocumentExceptionBundle
{


}

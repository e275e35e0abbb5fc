/*
 * Holds string names used by the SOAP handler code, covering header and body documents, QName
 * parts, handler type, status and WSDL generation inputs. Some are final. The rest are public
 * static fields, so reassigning one changes it for every reader.
 */
package com.wm.soap.handler;

public class HandlerConstants
{
  /**
  * OUTPUT_BODY_DOCUMENT  key that conveys the outbound body document
  */
 public static final String OUTPUT_BODY_DOCUMENT = "outputBodyDocument";
 public static String WMROOT_IFC = "wm.server.soap";
 public static String QNAME = "QName";
 public static String HEADERDOCUMENT = "headerDocument";
 public static String OUTPUTHEADERDOCUMENT = "outputHeaderDocument";
 public static String DOCUMENTTYPE = "documentType";
 public static String KEY = "key";
 public static String VALUE = "value";
 public static String STATUS = "status";
 public static String SOAPMESSAGE = "SOAPMessage";
 public static String DESCRIPTIVENAME = "descriptiveName";
 public static String QNAMELIST = "QNameList";
 public static String NAMESPACENAME = "namespaceName";
 public static String LOCALNAME = "localName";
 public static String INDEX = "index";
 /**
  * The three INTERNAL names begin with $$, which sets them apart from the plain keys.
  */
 public static String INTERNAL_NSRECORD_NAME = "$$nsRecordName";
 public static String INTERNAL_NAMESPACE_NAME = "$$namespaceName";
 public static String INTERNAL_LOCAL_NAME = "$$localName";
 public static String HANDLER_TYPE = "handlerType";
 public static String BODY_DOCUMENT = "bodyDocument";
 public static final String INPUT_HEADER_BLOCK = "inputHeaderBlock";
 public static final String OUTPUT_HEADER_BLOCK = "outputHeaderBlock";
 public static final String HEADER_BLOCK_QNames = "headerBlockQNames";
 
 public static final String WSDL_URL = "wsdlURL";
 public static final String WSDL_STRING = "wsdlString";
 public static final String TARGET_PACKAGE_NAME = "targetPackageName";
 public static final String TARGET_FOLDER_NAME = "targetFolderName";
 public static final String SERVICE_PIPELINE = "servicePipeline";
 public static final String HAS_FAULT_MESSAGE = "hasFaultMessage";
}

package com.wm.xsd.util;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSSignature;
import com.wm.lang.wsdl.Message;
import com.wm.lang.wsdl.WSDException;
import com.wm.lang.wsdl.resources.WSDMessageBundle;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.Strings;
import com.wm.util.TypeName;
import com.wm.xsd.coder.IXSDCoder;
import com.wm.xsd.coder.XSDCoderException;
import com.wm.xsd.coder.XSDCoderFactory;
import com.wm.xsd.component.Namespaces;
import com.wm.xsd.component.XSComplexContent;
import com.wm.xsd.component.XSComplexType;
import com.wm.xsd.component.XSContentType;
import com.wm.xsd.component.XSElement;
import com.wm.xsd.component.XSElementParticle;
import com.wm.xsd.component.XSElementReference;
import com.wm.xsd.component.XSParticle;
import com.wm.xsd.component.XSSchema;
import com.wm.xsd.component.XSSequence;
import com.wm.xsd.mapper.IResult;
import com.wm.xsd.mapper.IXSDMapper;
import com.wm.xsd.mapper.IXSDMapperFactory;
import com.wm.xsd.mapper.XSDMapperException;
import com.wm.xsd.mapper.resources.MapperExceptionBundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * This class generates the XML Schema from the flow signature.
 */
public class CreateXSD implements CreateXSDConstants{

/**
 * This routine returns the boolean value of the corresponding system property.
 *
 * @return  The boolean value for CONFIG_GENERATED_URI_FOR_CREATE_XSD property.
 */
  public static boolean getUseGeneratedURIForCreateXSD(){
    // Any value other than "true" (ignoring case), including a malformed one, reads as false; an
    // unset property falls back to the default, which is false here.
    return new Boolean(System.getProperty(CONFIG_GENERATED_URI_FOR_CREATE_XSD, String.valueOf(DEFAULT_USE_GENERATED_URI_FOR_CREATE_XSD))).booleanValue();
  }

/**
 * This routine returns the boolean value of the corresponding system property.
 *
 * @return  The boolean value for CONFIG_GENERATED_URI_FOR_NON_RPC property.
 */ 
  public static boolean getUseGeneratedURIForNonRPC(){
    // Unlike the create-XSD property, this one defaults to true, so non-RPC messages keep their
    // target namespace unless the property is explicitly set to something other than "true".
    return new Boolean(System.getProperty(CONFIG_GENERATED_URI_FOR_NON_RPC, String.valueOf(DEFAULT_USE_GENERATED_URI_FOR_NON_RPC))).booleanValue();
  }

/*@help com.wm.xsd.util:createXSD
Description:
Generates XML Schema from NSRecords.

Parameters:
NSRecord docTypes[] : Input records.
Name aURI : Target namespace Name.
int initialPaddinng : Identation value.
Boolean useRpcStyle : flag to indicate whether to use RPC Style.
Boolean useGlobalDeclForToplevlField : flag to indicate whether to use GlobalDeclarationForToplevelField.
Boolean useSchemaLocation : flag to indicate whether to use SchemaLocation.
@end*/

  /**************************************************************************
  * Generate xml schema from an array of NSRecords, using the desired target
  * namespace. If the targetNamespace is null, the schema will have no
  * targetNamespace.
  *
  * @param docTypes : an array of com.wm.lang.ns.NSRecords.
  * @param aURI : Namespace as com.wm.util.Name.
  * @param initialPadding : Specifies the indentation.
  * @param useRpcStyle : boolean to indicate if RPC-style xsds desired.
  * @param useGlobalDeclForToplevlField : boolean to indicate if global,
  *             single declaration desired for the top-level field.
  * @param useSchemaLocation : boolean to indicate if schemaLocation attribute
  *             desired for import element.
  * @param separateXSD : boolean to indicate if a schema is desired for
  *             each type.
  * @return the encoded schemata, or null if the mapping or the encoding failed.
  **************************************************************************/
  static OutputStream[] createXSD(
    NSRecord[] docTypes,
    Name aURI,
    int initialPadding,
    boolean useRpcStyle,
    boolean useGlobalDeclForToplevlField,
    boolean useSchemaLocation,
    boolean separateXSD
  ) throws IOException, XSDMapperException {

    // Stays null when mapping fails or encoding throws, so callers must check for null rather than
    // an empty array.
    ByteArrayOutputStream[] streams = null;

    // Get the mapper
    IXSDMapper mapper = IXSDMapperFactory.create(IXSDMapperFactory.VERSION_ONE);

    // Update the properties of the mapper.
    mapper.setUseGlobalDeclForTopLevelField(useGlobalDeclForToplevlField);
    mapper.setUseSchemaLocation(useSchemaLocation);
    mapper.setUseSoapRPCStyle(useRpcStyle);

    // Generate the result.
    IResult result = mapper.map(docTypes, aURI);

    // Warnings go to standard output only; they are not returned to the caller.
    IData[] warnings = result.getWarnings();
    if (warnings != null) {
      for (int i=0; i<warnings.length; i++) {
        System.out.println(warnings[i].toString());
      }
    }

    // If mapping was successful, encode into an array of streams.
    if (result.successful()) {
      // get the schemata
      XSSchema[] schemata = result.getSchemata();

      // get the namespaces
      Namespaces ns = result.getNamespaces();

      // get the encoder
      IXSDCoder coder = XSDCoderFactory.create(XSDCoderFactory.VERSION_1_0);

      // set pretty-printing to true
      coder.setMakeItPretty(true);
      // Applied to every schema this coder encodes, in both the separate and the combined branch.
      coder.setInitialPadding(initialPadding);

      // Any encoding failure is printed and the method then returns null instead of partial
      // streams.
      try {
        if (separateXSD) {
          // One stream per schema, in the mapper's order, so streams[i] always corresponds to
          // schemata[i].
          streams = new ByteArrayOutputStream[schemata.length];
          for (int i = 0; i < streams.length; i++) {
            streams[i] = new ByteArrayOutputStream();
            coder.encode(streams[i], schemata[i], ns);
          }
        } else {
          // All schemata are written into one stream, so the caller always receives an array of
          // length one.
          ByteArrayOutputStream stream = new ByteArrayOutputStream();
          streams = new ByteArrayOutputStream[1];
          streams[0] = stream;
          coder.encode(stream, schemata, ns);
        }
      } catch (Exception e) {
        e.printStackTrace();
        streams = null;
      }

    } // end encoding

    return streams;
  }

/*@help com.wm.xsd.util:createXSD
Description:
Generates XML Schema from NSRecords.

Parameters:
NSRecord docTypes[] : Input records.
Name aURI : Target namespace Name.
@end*/

  /**************************************************************************
  * Generate xml schema from an array of NSRecords, using the desired target
  * namespace. If the targetNamespace is null, the schema will have no
  * targetNamespace.
  *
  * @param docTypes : an array of com.wm.lang.ns.NSRecords.
  * @param aURI : Namespace as com.wm.util.Name.
  * @return IData which will have the "xsd" schemas, the status and the
  *         error-related elements.
  **************************************************************************/

  static IData generateXSD(
    NSRecord[] docTypes,
    Name aURI
  ) throws IOException, XSDMapperException, XSDCoderException
  {
    IData result = IDataFactory.create();
    IDataCursor idc = result.getCursor();
    ByteArrayOutputStream[] streams = null;

    // Get the mapper
    IXSDMapper mapper = IXSDMapperFactory.create(IXSDMapperFactory.VERSION_ONE);

    // Update the properties of the mapper.
    mapper.setUseGlobalDeclForTopLevelField(true);
    // The mapper is fixed to global top-level declarations, schemaLocation imports and document
    // style; callers of this method cannot change these settings.
    mapper.setUseSchemaLocation(true);
    mapper.setUseSoapRPCStyle(false);

    // Generate the result.
    IResult mapresult = mapper.map(docTypes, aURI);
    IDataUtil.put(idc, WARNINGS, mapresult.getWarnings());
    IDataUtil.put(idc, ERRORS, mapresult.getErrors());
    // Warnings, errors and resolved duplicates are recorded even when mapping fails, so callers
    // can report them next to isSuccessful "false".
    IDataUtil.put(idc, "DUPLICATES_RESOLVED", mapresult.getDuplicatesResolved());

    // If mapping was successful, encode each schema into an IData.
    if (mapresult.successful()) {

      // get the schemata
      XSSchema[] schemata = mapresult.getSchemata();

      // get the namespaces
      Namespaces ns = mapresult.getNamespaces();

      // get the schema URLs
      Hashtable schemaURLs = mapresult.getSchemaURLs();

      // get the encoder
      IXSDCoder coder = XSDCoderFactory.create(XSDCoderFactory.VERSION_1_0);

      // set pretty-printing to true
      coder.setMakeItPretty(true);
      coder.setInitialPadding(0);
      // Each schema gets its own XML declaration because each one is returned as a standalone
      // document.
      coder.setUseXMLDeclaration(true);

      String tns;
      Object targetNS;
      ByteArrayOutputStream stream;
      IData[] xsds = new IData[schemata.length];
      IData tempData;
      IDataCursor tempCursor;
      for (int i = 0; i < schemata.length; i++) {
        tns = schemata[i].getTargetNamespace();
        // Schema URLs are keyed by target namespace; a schema with no namespace is looked up under
        // IResult.NULL, because Hashtable cannot hold a null key.
        targetNS = (tns == null) ? IResult.NULL : tns;
        stream = new ByteArrayOutputStream();
        coder.encode(stream, schemata[i], ns);
        tempData = IDataFactory.create();
        tempCursor = tempData.getCursor();
        IDataUtil.put(tempCursor, URL, schemaURLs.get(targetNS));
        // The output is decoded as UTF-8, so the coder is assumed to write UTF-8 bytes.
        IDataUtil.put(tempCursor, SOURCE, stream.toString("UTF8"));
        tempCursor.destroy();
        xsds[i] = tempData;
      }
      IDataUtil.put(idc, XSD, xsds);
      IDataUtil.put(idc, IS_SUCCESSFUL, "true");

    } else {

      // No XSD entry is written on failure, so readers must check isSuccessful before reading XSD.
      IDataUtil.put(idc, IS_SUCCESSFUL, "false");
    }

    idc.destroy();
    return result;

  }

/*@help com.wm.xsd.util:generateXSD
Description:
Generates XML Schema from array of Messages.

Parameters:
Message[] msgs : Array of messages.
Name aURI : Target namespace Name.
int initialPadding : Identation value.
@end*/

  /**************************************************************************
  * Generate xml schema from an array of Messages, using the desired target
  * namespace. If the targetNamespace is null, the schema will have no
  * targetNamespace.
  *
  * @param msgs : an array of com.wm.lang.wsdl.Messages.
  * @param aURI : Namespace as com.wm.util.Name.
  * @param initialPadding : Specifies the indentation.
  * @return IData which will have the "xsd" source, the status and the
  *         error-related elements.
  **************************************************************************/

  public static IData generateXSD(
    Message[] msgs,
    Name aURI,
    int initialPadding
  ) throws IOException, XSDMapperException, XSDCoderException {

    // Convert the Messages to NSRecords
    NSRecord[] records = new NSRecord[msgs.length];
    // Each message sets at most one of the three style flags, checked in this order: RPC first,
    // then HTTP get/post, then literal. Across messages the flags accumulate, so a single RPC
    // message turns on RPC style for the whole mapping.
    boolean useSoapRPCStyle = false;
    boolean isProprietary = false;
    boolean useSoapLiteralStyle = false;
    boolean isGenerateTypeNameWithPrefix = false;
    for (int i = 0; i < msgs.length; i++) {
      records[i] = msgs[i].getNSRecord();

      // The first soapRPC style message we find forces the entire
      // mapper to use soap rpc style.
      if (msgs[i].useSoapRpc()) {
        useSoapRPCStyle = true;
      } else if (msgs[i].useHttpGetPost()) {
        isProprietary = true;
      } else if (msgs[i].useSoapLiteral()) {
        useSoapLiteralStyle = true;
      }
      if (msgs[i].isGenerateTypeNameWithPrefix()) {
        isGenerateTypeNameWithPrefix = true;
      }
    }

    // if using non-soap RPC style and property not set
    //    then use null target namespace
    if ((!useSoapRPCStyle) && (!getUseGeneratedURIForNonRPC())) {
      // Clearing aURI here also makes the later map call use no target namespace.
      aURI = null;
    }

    // Whenever we're trying to map proprietary records from records with
    // differing namespaces, we'll have to tell the mapper to use a
    // null targetNamespace.
    IXSDMapper mapper = IXSDMapperFactory.create(IXSDMapperFactory.VERSION_ONE);

    // Update the properties of the mapper.
    mapper.setUseGlobalDeclForTopLevelField(isProprietary);
    // Message schemata are encoded into one document below, so import schemaLocation attributes
    // are turned off.
    mapper.setUseSchemaLocation(false);
    mapper.setUseSoapRPCStyle(useSoapRPCStyle);
    mapper.setUseSoapLiteralStyle(useSoapLiteralStyle);
    mapper.setGenerateTypeNameWithPrefix(isGenerateTypeNameWithPrefix);
    mapper.setReportRecursionWarning(false);

    // Generate the result.
    IResult mapresult = mapper.map(records, isProprietary ? null : aURI);
    IData result = IDataFactory.create();
    IDataCursor idc = result.getCursor();
    IDataUtil.put(idc, WARNINGS, mapresult.getWarnings());
    IDataUtil.put(idc, ERRORS, mapresult.getErrors());
    IDataUtil.put(idc, "DUPLICATES_RESOLVED", mapresult.getDuplicatesResolved());

    // Unlike the record-based overload, MSGS is only written on success, because getPartsInfo is
    // the step that stores the messages.
    if (mapresult.successful()) {

      // get the schemata and namespaces
      XSSchema[] schemata = mapresult.getSchemata();
      Namespaces ns = mapresult.getNamespaces();

      // set the targetns of each part of each msg
      // add some part information after we've determined the element
      // qnames.
      getPartsInfo(msgs, mapresult.getTypeNamesForInputDocumentTypes(), schemata, result);

      // get the encoder
      IXSDCoder coder = XSDCoderFactory.create(XSDCoderFactory.VERSION_1_0);

      // set properties of the encoder
      coder.setMakeItPretty(true);
      coder.setInitialPadding(initialPadding);

      // get the result and encode it.
      ByteArrayOutputStream  stream = new ByteArrayOutputStream();
      coder.encode(stream, schemata, ns);

      // place it in the IData
      IDataUtil.put(idc, XSD, stream.toString("UTF8"));
      IDataUtil.put(idc, IS_SUCCESSFUL, "true");

    } else {
      IDataUtil.put(idc, IS_SUCCESSFUL, "false");
    }

    idc.destroy();
    return result;

  }

/*@help com.wm.xsd.util:generateXSD
Description:
Generates XML Schema from a document type or service node.

Parameters:
NSNode nsNode : Input node.
IData pipeline : pipeline data.
@end*/

  /**************************************************************************
  * Generate xml schema from a document type or service node and place the
  * result in the pipeline.
  *
  * @param nsNode : an instance of NSNode.
  * @param pipeline : the pipeline which receives the results.
  * @return the pipeline, holding the "xsd" schemas, the status and the
  *         error-related elements.
  **************************************************************************/

  public static IData generateXSD(NSNode nsNode, IData pipeline)
    throws IOException, XSDMapperException, XSDCoderException, WSDException
  {
    // Nodes of any type other than 4 or 2 leave result null and are rejected just below with a
    // different error.
    if (nsNode == null){
       throw new WSDException(WSDMessageBundle.class, WSDMessageBundle.NODE_IS_NULL, "");
    }

    IData result = null;
    Name aURI = null;
    // Off by default; when on, the namespace is built from the node's interface name and node
    // name.
    if (getUseGeneratedURIForCreateXSD()) {
      String path = nsNode.getNSName().getInterfaceName().toString();
      String nodename = nsNode.getNSName().getNodeName().toString();
      String aURIstr = TypeName.createURI(path, nodename);
      aURI = Name.create(aURIstr);
    }
    int type = nsNode.getNodeType();
    // 4: document type, 2: service
    if (type == NSNode.NODE_RECORD){
      result = generateXSD((NSRecord)nsNode, aURI);
    } else if (type == NSNode.NODE_SERVICE){
      result = generateXSD((NSService)nsNode, aURI);
    }
    if (result == null){
       throw new WSDException(WSDMessageBundle.class, WSDMessageBundle.INVALID_GENERATEXSD_PARAM, "");
    }

    IDataCursor idc = pipeline.getCursor();
    IDataCursor rc = result.getCursor();
    // getBoolean reads the "true"/"false" string that the record-based generateXSD stored.
    IDataUtil.put(idc, IS_SUCCESSFUL, String.valueOf(IDataUtil.getBoolean(rc, IS_SUCCESSFUL)));
    // On failure XSD is absent, so format receives null and XSD is set to null in the pipeline.
    IDataUtil.put(idc, XSD, format((IData[])IDataUtil.get(rc, XSD)));

    // Errors and warnings are copied only when present; DUPLICATES_RESOLVED is never copied to the
    // pipeline.
    Object o = IDataUtil.get(rc, ERRORS);
    if (o != null){
      IDataUtil.put(idc, ERRORS, o);
    }

    o = IDataUtil.get(rc, WARNINGS);
    if (o != null){
      IDataUtil.put(idc, WARNINGS, o);
    }

    idc.destroy();
    rc.destroy();

    return pipeline;

  }


/*@help com.wm.xsd.util:generateXSD
Description:
Generates XML Schema from NSRecords.

Parameters:
NSService svc : NSservice.
Name aURI : NS name.
@end*/

  /**************************************************************************
  * Generate xml schema from the input and output signature of a service,
  * using the desired target namespace. If the targetNamespace is null, the
  * schema will have no targetNamespace.
  *
  * @param svc : an instance of NSService.
  * @param aURI : an instance of Name.
  * @return IData which will have the "xsd" schemas, the status and the
  *         error-related elements, or null if svc is null.
  **************************************************************************/

  static IData generateXSD(NSService svc, Name aURI)
    throws IOException, XSDMapperException, XSDCoderException, WSDException
  {
    if (svc != null){
      NSSignature sig = svc.getSignature();
      if (sig == null){
        throw new WSDException(WSDMessageBundle.class, WSDMessageBundle.INVALID_SERVICE_SIGNATURE, "");
      }
      String temp = null;
      NSRecord[] records = new NSRecord[2];
      records[0] = sig.getInput();
      if (records[0] != null){
        // Only records with neither a name nor an NS name get a name, derived from the service
        // node name. For example, service "foo" produces "fooInput" and "fooOutput". Note that
        // this modifies the signature's records in place.
        if (records[0].getName() == null && records[0].getNSName() == null){
          temp = Strings.cat(svc.getNSName().getNodeName().toString(), INPUT);
          records[0].setName(temp);
        }
      }
      records[1] = sig.getOutput();
      if (records[1] != null){
        if (records[1].getName() == null && records[1].getNSName() == null){
          records[1].setName(svc.getNSName().getNodeName().toString() + OUTPUT);
        }
      }
      // A null input or output stays in the array as a null entry and is passed on to the mapper.
      return generateXSD(records, aURI);
    }
    return null;
  }


/*@help com.wm.xsd.util:generateXSD
Description:
Generates XML Schema from NSRecords.

Parameters:
NSSignature sig : NSSignature.
Name aURI : NS name.
@end*/

  /**************************************************************************
  * Generate xml schema from the input and output of a signature, using the
  * desired target namespace.
  *
  * @param sig : an instance of NSSignature.
  * @param aURI : an instance of Name.
  * @return IData which will have the "xsd" schemas, the status and the
  *         error-related elements, or null if sig is null.
  **************************************************************************/


  static IData generateXSD(NSSignature sig, Name aURI)
    throws IOException, XSDMapperException, XSDCoderException
  {
    if (sig == null){
       return null;
    }

    NSRecord[] records = new NSRecord[2];
    records[0] = sig.getInput();
    records[1] = sig.getOutput();
    // Unlike the service overload, input and output are dereferenced without a null check, and
    // aURI is used to build the names, so neither may be null here.
    if (records[0].getName() == null && records[0].getNSName() == null){
      records[0].setName(aURI.toString() + INPUT);
    }
    if (records[1].getName() == null && records[1].getNSName() == null){
      records[1].setName(aURI.toString() + OUTPUT);
    }

    return generateXSD(records, aURI);
  }


/*@help com.wm.xsd.util:generateXSD
Description:
Generates XML Schema from NSRecords.

Parameters:
NSRecord record : NSRecord.
Name aURI : NS name.
@end*/

  /**************************************************************************
  * Generate xml schema from a single NSRecord, using the desired target
  * namespace. If the targetNamespace is null, the schema will have no
  * targetNamespace.
  *
  * @param record : an instance of NSRecord.
  * @param aURI : an instance of Name.
  * @return IData which will have the "xsd" schemas, the status and the
  *         error-related elements.
  **************************************************************************/


  static IData generateXSD(NSRecord record, Name aURI)
    throws IOException, XSDMapperException, XSDCoderException
  {
    NSRecord[] records = new NSRecord[1];
    records[0] = record;
    return generateXSD(records, aURI);
  }

  /**************************************************************************
  * Sets the part information of each message from the type definitions in
  * the mapped schemata and stores the messages in the result.
  *
  * @param msgs : an array of messages whose parts will be updated.
  * @param typeNames : the top-level type names, one per message.
  * @param schemata : the mapped schemata.
  * @param result : the IData which receives the messages.
  **************************************************************************/

  private static void getPartsInfo(
    Message[] msgs,
    QName[] typeNames,
    XSSchema[] schemata,
    IData result
  ) throws XSDMapperException{

    // source information.
    XSSchema rootSchema = null;
    IDataCursor idc = result.getCursor();
    XSComplexType complexType = null;

    // for each top-level type name
    for (int i = 0; i < typeNames.length; i++) {

      // find the correct schema
      QName typeName = typeNames[i];
      // rootSchema keeps its value from earlier iterations; if no schema matches this namespace,
      // the previous match is used.
      if (typeNames[i] != null){
        String namespaceName = typeName.getNamespace();
        for (int j = 0; j < schemata.length; j++) {
          String tns = schemata[j].getTargetNamespace();
          if (tns != null) {
            // A null target namespace matches only a type name with a null namespace.
            if (tns.equals(namespaceName)) {
              rootSchema = schemata[j];
              break;
            }
          } else {
            if (namespaceName == null) {
              rootSchema = schemata[j];
              break;
            }
          }
        }
        if (rootSchema != null) {
          // The cast requires every top-level type to be a complex type. A null typeNames[i]
          // leaves that message's parts unset.
          complexType = (XSComplexType)rootSchema.getTypeDefinition(typeName);
          if (complexType != null) {

            // scan the content model for the element declarations
            // and add their names to the appropriate message construct.
            ArrayList list = getPartQNames(complexType, msgs[i].useSoapRpc());
            msgs[i].setPartInfoFromRecord(list);
          }
        }
      }
    }

    IDataUtil.put(idc, MSGS, msgs);
    idc.destroy();
    return;
  }

  /**************************************************************************
  * Extracts the element names and their types from the given Content Model.
  *
  * @param type : a complexType definition.
  * @return ArrayList : a list which contains QNames of the typeDefinition.
  **************************************************************************/

  private static ArrayList getPartQNames(XSComplexType type, boolean useRPC)
    throws XSDMapperException
  {
    ArrayList list = new ArrayList(5);
    XSContentType ctype = type.getContentType();
    if (ctype.isComplexContent()) {
      // The content model must be a sequence, and every particle must be an element particle;
      // otherwise a ClassCastException is thrown.
      XSSequence xsq = (XSSequence) ((XSComplexContent)ctype).getContentModel();
      XSParticle[] parts = xsq.getParticles();
      QName[] partQNames;
      for (int i = 0; i < parts.length; i++) {
        // the particle should be an element particle.
        XSElement element = ((XSElementParticle)parts[i]).getElementDeclaration();
        // Each entry is {element QName, type QName}. For references, the referenced element's
        // QName is used in both slots.
        partQNames = new QName[2];
        partQNames[0] = element.getQName();
        partQNames[1] = (element instanceof  XSElementReference || partQNames[0] == null) ?
          element.getQName() : element.getTypeDefinition().getQName();
        // Particles without an element QName are dropped, so the list can be shorter than the
        // number of particles.
        if (partQNames[0] != null){
          list.add(partQNames);
        }
      }
    } else {
      throw new XSDMapperException(MapperExceptionBundle.class, MapperExceptionBundle.MUST_BE_COMPLEXCONTENT, null);
    }

    return list;
  }


  /**************************************************************************
  * Format an array of IData objects into single IData whit "top" schemas
  * located first followed by the the "imported" schemas.
  *
  * @param xsds : an array of IData objects.
  * @return IData : containing both "top" and "imported" schemas.
  **************************************************************************/
  private static IData format(IData[] xsds){
    if (xsds == null){
      return null;
    }
    List list = new ArrayList(xsds.length);
    IData schema = null;
    IDataCursor schemaCursor = null;
    String url = null;
    IData top = null;
    for (int i = 0; i < xsds.length; i++)
    {
      schema = xsds[i];
      schemaCursor = schema.getCursor();
      url = IDataUtil.getString(schemaCursor, URL);
      // A null URL here would throw. If several entries match TOP, only the last one is kept as
      // top.
      if (url.equals(TOP)){
        top = schema;
      }else{
        list.add(schema);
      }
    }

    IData result = IDataFactory.create();
    IDataCursor resultCursor = result.getCursor();
    if (top != null){
      // The no-namespace schema's URL and source become the result's own keys; every other schema
      // is added under IMPORT, one entry each.
      IDataUtil.copy(top, result);
    }

    int size = list.size();
    for (int i = 0; i < size; i++){
      // Each IMPORT entry is inserted after the cursor position, so imports follow top's copied
      // keys in input order.
      resultCursor.insertAfter(IMPORT, list.get(i));
    }

    return result;
  }

}

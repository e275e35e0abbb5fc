package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.g11n.util.iContext;
import com.wm.util.IntEnum;
import com.wm.util.QName;
import com.wm.util.Values;

/**
 *  Structure for services
 *  <P>
 *  <h3>Namespace Structure</h3>
 *  <pre>
 *  NSService - should never be added to a <code>Namespace</code> directly.
 *      Only subclasses that define their own type should be added to the <code>Namespace</code>.
 *      For instances of this class, have the service type of :service 'X' where
 *      'X' can be anything (typically the name of a package or path on the
 *      file system where the service code reside).
 *  </pre>
 */

public abstract class NSService extends NSNode implements AuditableNSNode, UniversalNamedNSNode
{
    /**
     * The service type for this node.
     */
    public static final String TYPE_KEY = "service";

    /**
     * The <code>NSType</code> for the service.
     */
     public static final NSType TYPE = NSType.create(TYPE_KEY);

    /**
     * The service subtype for this node.
     */
     NSServiceType svcType;

    /**
     * The spec name for this node.
     */
     NSName spec;

    /**
     * The spec universal name for this node.
     */
     QName universalName;

     /**
      * The url invoke alias for this node.
      */
     String urlInvokeAlias;

     /**
      * The input variable globalization context policy for this node.
      */
     public iContext giContext;

    /**
     * The signature for this node.
     */
     NSSignature sig;

    /**
     * Service type, java, c etc.
     */
     int svcSigtype;
    /**
     * The input variable validator options for this node.
     */
    int inValidatorOptions;

    /**
     * The output variable validator options for this node.
     */
    int outValidatorOptions;

    /**
     * Option to not use pipeline (default).
     */
    public final static int        NO_PIPELINE = 1;

    /**
     * Option to save a pipeline.
     */
    public final static int        SAVE_PIPELINE = 2;

    /**
     * Option restore a pipeline, none existing are created.
     */
    public final static int        RESTORE_PIPELINE_NO_MERGE = 3;

    /**
     * Option to restore a pipeline and also to merge values in a loaded pipeline.
     */
    public final static int        RESTORE_PIPELINE_MERGE = 4;

    /**
     * The pipelining option  for this node.
     */
    int pipelineOption;

    /**
     * The Filename of the pipe.
     */
    String pipelineFileName;

    /**
     * Possible validator options
     */
    /** Option to turn validation off.  */
    public final static int        NO_VALIDATION = 1;
    /** Option to validate with default server settings. */
    public final static int        DEFAULT_VALIDATION = 2;

    /** Enumeration of possible options, and their strings representations. */
    final static IntEnum vOptionEnum = new IntEnum(0);
    static
    {
        // Keys for the validator options as written to values: 1 is "none", 2 is "default". Any
        // other int is not written at all by getValues/getAsData.
        vOptionEnum.addInt("none", NSService.NO_VALIDATION);
        vOptionEnum.addInt("default", NSService.DEFAULT_VALIDATION);
    }
    /**
     * possible signature types
     */
    public final static int SIG_JAVA_UNKNOWN = -1;
    /**
     * 0 is not used by any constant; an unset svcSigtype of 0 is serialized as "unknown" and read
     * back as SIG_JAVA_UNKNOWN (-1).
     */
    public final static int SIG_JAVA_ANCIENT = 1;
    public final static int SIG_JAVA_2_x = 2;
    public final static int SIG_JAVA_3_0 = 3;
    public final static int SIG_JAVA_3_5 = 4;

    /**
     * The settings for auditing.
     */
    protected int               auditOption;
    protected AuditSettings     auditSettings;

    /**
     * Enumeration of possible signature types, and their string
     * representations.
     */
    static final IntEnum sigtypeEnum = new IntEnum(0);
    static
    {
        // These strings are what is persisted under svc_sigtype, so renaming one breaks reading
        // existing data; an unknown string loads as SIG_JAVA_UNKNOWN.
        sigtypeEnum.addInt("java ancient", SIG_JAVA_ANCIENT);
        sigtypeEnum.addInt("java 2.x", SIG_JAVA_2_x);
        sigtypeEnum.addInt("java 3.0", SIG_JAVA_3_0);
        sigtypeEnum.addInt("java 3.5", SIG_JAVA_3_5);
    }

    /** Name of the 'svcType' field in the values representation of the service.  */
    public final static String KEY_NSS_TYPE = "svc_type";

    /** Name of the 'svcSubType' field in the values representation of the service.  */
    public final static String KEY_NSS_SUBTYPE = "svc_subtype";

    /** Name of the 'svcSigType' field in the values representation of the service.  */
    public final static String KEY_NSS_SIGTYPE = "svc_sigtype";

    /** Name of the 'spec' field in the values representation of the service.  */
    public final static String KEY_NSS_SPEC = "svc_spec";

    /** Name of the 'sigRef' field in the values representation of the service.  */
    public final static String KEY_NSS_SIG = "svc_sig";

    /** Name of the 'inValidatorOptions' field in the values representation of the service.  */
    public final static String KEY_NSS_IN_VALIDATOR_OPTIONS = "svc_in_validator_options";

    /** Name of the 'outValidatorOptions' field in the values representation of the service.  */
    public final static String KEY_NSS_OUT_VALIDATOR_OPTIONS = "svc_out_validator_options";

    /** Name of the 'pipelineOption' field in the values representation of the service.  */
    public final static String KEY_NSS_PIPELINE_OPTION = "pipeline_option";

    /** Name of the 'pipelineName' field in the values representation of the service.  */
    public final static String KEY_NSS_PIPELINE_FILENAME = "pipeline_filename";

    /* Name of the Auditing Option field of NSService */
    public final static String KEY_NSS_AUDIT_OPTION   = "auditoption";

    /* Name of the Auditing Settings field of NSService */
    public final static String KEY_NSS_AUDIT_SETTINGS = "auditsettings";

    /* Name of the globalization context policy field of NSService */
    public final static String KEY_NSS_ICONTEXT_POLICY = "icontext_policy";

    /** Name of the 'svc_invk_url_alias' field in the values representation of the service.  */

    public final static String SVC_INVK_URL_ALIAS = "svcInvkURLAlias";
    /**
     * Constructs a new <code>NSService</code> specification. A server side specification.
     * Don't use add the service to a <code>Namespace</code> unless of the
     * service does NOT have a valid type. Valid types are java, flow, etc. Create subclasses
     * that do have a valid type.
     *
     *  @param  ns          The namespace in which this node will reside(cannot be null)
     *  @param  pkg         The package in which this node will reside(cannot be null)
     *  @param  nsName      This service should be the only member of this package.
     *  @param  svcType     service type.
     */
    protected NSService(Namespace ns, NSPackage pkg, NSName nsName, NSServiceType svcType)
    {
        // The superclass is given the fixed service TYPE; the concrete kind lives only in svcType.
        super(ns, pkg, nsName, TYPE);
        this.svcType = svcType;
        // Needed here because only this constructor skips setValues/setFromData, which call init
        // themselves; without it auditSettings and giContext would be null and getValues would
        // throw.
        init();
    }

    /**
     *  Constructs a new <code>NSService</code>.
     *
     *  @param  ns      The namespace in which this node will reside.
     *  @param  values  a set of namespace properties.
     */
    protected NSService(Namespace ns, IData values)
    {
        // Fields are filled in by setFromData, which starts with init.
        super(ns, values);
    }

    /**
     *  Constructs a new <code>NSService</code>.
     *
     *  @param  ns      The namespace in which this node will reside.
     *  @param  values  a set of namespace properties.
     */
    protected NSService(Namespace ns, Values values)
    {
        super(ns, values);
    }

    /**
     * Class init.
     */
    protected void init()
    {
        auditOption = AUDIT_DISABLED;
        auditSettings = new AuditSettings();
        // "$null" is the same default policy that setIContextPolicy and getIContextPolicy use for
        // a null context.
        this.giContext = new iContext("$null");
    }

    /**
     *  Returns a string representation of this NSService object.
     *
     *  @return    a string representation of this  NSService object.
     */
    public String toString()
    {
        return getNSName().toString();
    }

    /**
     *  Gets the service subtype value this NSService
     *  @return the service subtype.
     */
    public NSServiceType getServiceType() { return svcType; }

    /**
     *  Gets the spec NSName value for this service.
     *  @return the spec NSName.
     */
    public NSName getSpecification() { return spec; }

    /**
     *  Gets the universal name for this service.
     *  @return QName the universal name
     */
    public QName getUniversalName()
    {
        return universalName;
    }

    /**
     * Returns the urlInvokeAlias so that service can be invoked from URL.
     * @return the URL alias, or null if none is set
     */
    public String getUrlInvokeAlias()
    {
        return urlInvokeAlias;
    }

    /**
     * Returns the global input variable globalization context policy.
     * Can be one of the native iS context IDs (initial, default etc)
     *     the abstract IDs (ServerDefault, UserDefault) or a country_language_termcode_encoding context
     *
     * @return the globalization context.
     */
    public iContext getIContextPolicy()
    {
        // Guards against a null giContext by handing out a new default object, which is not stored
        // back.
        if(giContext==null)
            return new iContext("$null");
        return giContext;
    }

    /**
     * Returns the default input variable globalization context.
     *  Can be one of the native iS context IDs (initial, default etc)
     *      or a country_language_termcode_encoding context
     * @return the globalization context.
     */
    public iContext getIContext()
    {
        // Unlike getIContextPolicy, this throws NullPointerException if giContext is null. A
        // server-default policy is resolved to the actual default context; every other policy is
        // returned as it is.
        if(giContext.isUserDefault())
            return giContext;
        else if(giContext.isServerDefault())
            return iContext.getDefault();
        else
            return giContext;
    }
    /**
     * Gets the signature value for this service. If the service subtype is
     * a spec and the spec refers to a valid service, the signature of
     *  the referred service is returned.
     * @return the signature object on success otherwise null
     */
    public NSSignature getSignature()
    {
        if(spec!=null)
        {
          // resolve spec if service subtype is spec
          Namespace ns=getNamespace();
          // Following a spec name: the node is used only if it exists, is not this service, and is
          // itself a spec service. Otherwise the local sig is returned, and that is null whenever
          // spec was set through setSpecification.
          NSNode snode=ns.getNode(spec);
          if(snode!=null && snode!=this && snode instanceof NSService)
          {
              NSService svc=(NSService)snode;
              if(svc.getServiceType().isSpecService())
              {
                  // Recursive, so a chain of spec services is followed to its end. Only a direct
                  // self-reference is blocked; a longer cycle of spec services would recurse
                  // without end.
                  return svc.getSignature();
              }
          }
        }
        return sig;

    }

         /**
     *  Get a reference to the signature value this <code>NSService</code>.
     * @return the signature object
     */
    public NSSignature getSig() { return sig; }

    /**
     *  Gets the input validator options value this NSService.
     *  @return the input validator options.
     */
    public int getInputValidatorOptions() { return inValidatorOptions; }

    /**
     *  Gets the output validator options value this NSService.
     *  @return the output validator options.
     */
    public int getOutputValidatorOptions() { return outValidatorOptions; }

    /**
     *  Returns the pipeline option value this NSService.
     *  @return the pipeline option.
     */
    public int getPipelineOption()
    {
        return pipelineOption;
    }

    /**
     * Answers whether save pipeline option is on or off.
     * @return true if save pipeline option is set pipeline; otherwise, false.
     */
    public boolean isSavePipeline()
    {
        // Option values: 1 none, 2 save, 3 restore without merge, 4 restore with merge. Any other
        // int means no pipeline handling.
        return pipelineOption == SAVE_PIPELINE;
    }

    /**
     * Answers whether restore pipeline option is set pipeline; otherwise, false.
     * @return true if restore pipeline option is set pipeline; otherwise, false.
     */
    public boolean isRestorePipeline()
    {
        return pipelineOption == RESTORE_PIPELINE_MERGE || pipelineOption == RESTORE_PIPELINE_NO_MERGE;
    }

    /**
     * Answers whether merge pipeline option is set; otherwise, false.
     * @return true if merge pipeline option is set; otherwise, false.
     */
    public boolean mergePipeline()
    {
        return pipelineOption == RESTORE_PIPELINE_MERGE;
    }

    /**
     * Answers the string value of whether merge pipeline option is set; otherwise, false
     * @return the string representation of the merge pipeline setting("true" or "false")
     */
    public String getMergePipelineAsString()
    {
        // Gives "true" only for RESTORE_PIPELINE_MERGE.
        return new Boolean(mergePipeline()).toString();
    }

    /**
     * Compute the default pipeline filename based on the namespace name of this NSService.
     * If the service name is Test:myService the computed filename will be
     *  Test.myService.xml
     * @return String value of the computed filename.
     */
    public String getDefaultPipelineFileName()
    {
        // Empty string, not null, when there is no name. For example, Test:myService gives
        // Test.myService.xml. Every ':' is replaced, not just the first.
        String fileName="";
        if(getNSName()!=null)
        {
            fileName=getNSName().getFullName();
            if(fileName!=null)
            {
                fileName=fileName.replace(":",".")+".xml";    // substitute the : with . in the namespace name
            }
        }
        return fileName;
    }

    /**
     * Test if this NSService have a pipeline file string specified.
     * Note. This will typically not be the case if this service refers to another service.
     * @return True if this NSService have a filename for storing pipeline; otherwise, false.
     */
    public boolean hasPipelineFileName()
    {
        // A name made only of whitespace counts as absent, so it is also left out of
        // serialization.
        return ((pipelineFileName != null) && (pipelineFileName.trim().length() > 0));
    }

    /**
     *  Returns the pipeline filename for this NSService.
     *  @return the pipeline filename.
     */
    public String getPipelineFileName()
    {
        return pipelineFileName;
    }

    /**
     *  Sets the service type value for this service.
     *
     *  @param  svcType service type for this service.
     */
    public void setServiceType(NSServiceType svcType) { this.svcType = svcType; }

    /**
     *  Sets the spec NSName value for this service.
     *
     *  @param  spec spec name for this service
     */
    public void setSpecification(NSName spec)
    {
        // spec and sig exclude each other: setting a spec drops the local signature. A null spec
        // is ignored, so it cannot be used to clear spec.
        if(spec!=null){
            this.sig = null;
            this.spec = spec;
        }
    }

         /** Set the universal name for this service.
         *  @param QName universalName
         */
    public void setUniversalName(QName qname){
        this.universalName = qname;

    }

         /**
     * Sets the urlInvokeAlias for this service.
     *
     * @param  urlInvokeAlias URL Alias
     */
    public void setUrlInvokeAlias(String urlInvokeAlias)
    {
        // An empty alias is stored as null, so it is not serialized and getUrlInvokeAlias answers
        // null.
        if(urlInvokeAlias == null || urlInvokeAlias.equals(""))
            this.urlInvokeAlias = null;
        else
            this.urlInvokeAlias = urlInvokeAlias;
    }
    /**
     * Sets the global input variable globalization context policy.
     * Can be one of the native iS context IDs (initial, default etc)
     *    the abstract IDs (ServerDefault, UserDefault) or a country_language_termcode_encoding context
     */
    public void setIContextPolicy(iContext ic)
    {
        // Keeps giContext non-null, which getIContext and serialization rely on.
        if(ic==null)
            ic = new iContext("$null"); // this is the default
        giContext = ic;
    }

    /**
     *  Sets the signature object for this service.
     *
     *  @param  sig signature object to associate with this service.
     */
    public void setSignature(NSSignature sig)
    {
        // Mirror of setSpecification: a signature clears spec, and a null signature is ignored.
        if(sig!=null)
        {
            this.spec=null;
            this.sig = sig;
        }
    }

    /**
     *  Sets the input validator options value for this of this service.
     *
     *  @param  validatorOptions validator Options for this specification
     */
    public void setInputValidatorOptions(int validatorOptions) { inValidatorOptions = validatorOptions; }

    /**
     *  Sets the output validator options value for this spec of this service.
     *
     *  @param  validatorOptions validator Options for this specification
     */
    public void setOutputValidatorOptions(int vOptions) { outValidatorOptions = vOptions; }

    /**
     * Sets the pipeline option value for this this service.
     *
     *  @param  option (i.e. SAVE_PIPELINE) for this service
     */
    public void setPipelineOption(int option)
    {
        pipelineOption = option;
    }

    /**
     * Sets the pipeline filename for this this service.
     *
     *  @param  String name for the pipe.
     */
    public void setPipelineFileName(String fileName)
    {
        pipelineFileName=fileName;
    }


    /**
     *  Sets the signatrue type for this service.
     *  @param  svcSigtype signature type for this service.
     */
    public void setServiceSigtype(int svcSigtype) { this.svcSigtype = svcSigtype; }

    /**
     *  Sets the signatrue type for this service.
     *  @param  svcSigtype string signature type for this service.
     */
    public void setServiceSigtype(String sSigtype) { this.svcSigtype = sigtypeEnum.getInt(sSigtype, SIG_JAVA_UNKNOWN); }

    /**
     *  Gets string representation of the signature type.
     *  @return the service signature type as a string.
     */
    public String getServiceSigtypeString()
    {
        // An int not in the table, including 0 and -1, gives "unknown".
        return sigtypeEnum.getString(svcSigtype, "unknown");
    }

    /**
     *  Gets integer representation of the signature type.
     *  @return the service signature type as an int.
     */
    public int getServiceSigtype()
    {
        return svcSigtype;
    }

    /**
     * Invoke (execute) a service.
     *
     *  @param  pipe            the service's pipeline object
     *  @return                 return values from service
     *  @exception  Exception   exception from service
     */

    public abstract Values invoke(Values pipe) throws Exception;

    /**
     * Invoke (execute) a service.
     *
     *  @param  pipe            the service's pipeline object
     *  @return                 return values from service
     *  @exception  Exception   exception from service
     */

    public abstract IData invoke(IData pipe) throws Exception;

    /**
     *  Gets the values of this <code>NSService</code> in a <code>Values</code>.
     *
     *  @return The values of this <code>NSService</code>
     */
    public Values getValues()
    {
        Values values = super.getValues();
        // svcType must be set before this call, or it throws NullPointerException. It writes
        // svc_type and svc_subtype, using "unknown" for nulls.
        svcType.setValues(values);
        // Only one of spec or sig is written; when spec is set, the local sig is not saved.
        if(spec!=null)
        {
            values.put(KEY_NSS_SPEC, spec);

        }else{
            values.put(KEY_NSS_SIG, sig);
        }
        values.put(KEY_NSS_SIGTYPE, sigtypeEnum.getString(getServiceSigtype(), "unknown"));
        // Validator options outside 1 and 2 are left out, and on load they come back as
        // NO_VALIDATION.
        if (inValidatorOptions == NO_VALIDATION || inValidatorOptions == DEFAULT_VALIDATION)
        {
            values.put(KEY_NSS_IN_VALIDATOR_OPTIONS, vOptionEnum.getString(getInputValidatorOptions(), "none"));
        }
        if (outValidatorOptions == NO_VALIDATION || outValidatorOptions == DEFAULT_VALIDATION)
        {
            values.put(KEY_NSS_OUT_VALIDATOR_OPTIONS, vOptionEnum.getString(getOutputValidatorOptions(), "none"));
        }

        // store globalization context policy
        values.put(KEY_NSS_ICONTEXT_POLICY,giContext.toString());

        // store universal name
        if(universalName!=null)
        {
            // This key has no constant; the same literal is used by setValues and the IData
            // methods and must match.
            values.put("svc_universal_name",universalName.getValues());
        }

        // Stored as a decimal string; setValues parses it back with Integer.parseInt.
        values.put(KEY_NSS_AUDIT_OPTION,  new Integer(auditOption).toString() );

        if(auditSettings != null){
            values.put(KEY_NSS_AUDIT_SETTINGS, auditSettings.getAsData() );
        }

        // Stored as an int here, while the other options are strings; setValues reads it back with
        // getInt and defaults to NO_PIPELINE.
        values.put(KEY_NSS_PIPELINE_OPTION, getPipelineOption());

        if ( hasPipelineFileName()  )
        {
            values.put(KEY_NSS_PIPELINE_FILENAME, getPipelineFileName());
        }
        if (urlInvokeAlias != null)
        {
            values.put(NSService.SVC_INVK_URL_ALIAS, urlInvokeAlias);
        }
        return values;
    }

    /**
     *  Sets the values of this <code>NSService</code> from a <code>Values</code>.
     *
     *  @param  values The values for this <code>NSService</code>
     */
    public void setValues(Values values)
    {
        // init runs first so audit settings and context start fresh even on a null input. A null
        // Values leaves the superclass fields and svcType untouched.
        init();
        if (values == null)
        {
            return;
        }
        super.setValues(values);

        // Missing keys become "unknown" for both type and subtype.
        setServiceType(NSServiceType.create (values));

        String spec = values.getString(KEY_NSS_SPEC);
        // An empty spec string counts as absent, and the signature path is taken instead.
        if (spec!=null && spec.length() > 0)
        {
              setSpecification(NSName.create(spec));
        }else{

            // Accepts a live NSSignature, which is what getValues stores, or its nested Values
            // form. If neither is present, what is passed on depends on NSSignature.create's null
            // handling.
            Object sig = values.get(KEY_NSS_SIG);
            if(sig instanceof NSSignature)
              setSignature((NSSignature)sig);
            else
              setSignature (NSSignature.create(getNamespace(),values.getValues(KEY_NSS_SIG)));
        }

        setServiceSigtype(sigtypeEnum.getInt(values.getString(KEY_NSS_SIGTYPE), SIG_JAVA_UNKNOWN));
        setInputValidatorOptions(vOptionEnum.getInt(values.getString(KEY_NSS_IN_VALIDATOR_OPTIONS), NO_VALIDATION));
        setOutputValidatorOptions(vOptionEnum.getInt(values.getString(KEY_NSS_OUT_VALIDATOR_OPTIONS), NO_VALIDATION));
        setPipelineOption(values.getInt(KEY_NSS_PIPELINE_OPTION, NO_PIPELINE));
        setPipelineFileName(values.getString(KEY_NSS_PIPELINE_FILENAME));
        String icpol = values.getString(KEY_NSS_ICONTEXT_POLICY);
        // Bypasses setIContextPolicy, so a missing key passes null into the iContext constructor
        // instead of "$null".
        this.giContext = new iContext(icpol);
        Values temp = values.getValues("svc_universal_name");
        if (temp != null)
        {
            universalName = QName.create(temp);
        }
        String aOption = values.getString(NSService.KEY_NSS_AUDIT_OPTION);
        if ( aOption != null && aOption.length() > 0 ){
            // A stored value that is not an integer makes this throw NumberFormatException. The
            // 0..2 range that setAuditOption enforces is not applied here.
            auditOption = Integer.parseInt ( aOption );
        }else{
            auditOption = AUDIT_DISABLED;
        }

        IData as = (IData)values.get(NSService.KEY_NSS_AUDIT_SETTINGS);
        // auditSettings was just created by init, so this check only matters if a subclass init
        // leaves it null.
        if( as != null && auditSettings != null){
            auditSettings.setFromData ( as );
        }
        // The cast throws ClassCastException if a non-string is stored under this key. A missing
        // or empty alias leaves the field as it was.
        String alias = (String)values.get(NSService.SVC_INVK_URL_ALIAS);
        if(alias != null && !alias.equals("")){
            urlInvokeAlias = alias;
        }
    }

    /**
     *  Gets the values of this <code>NSService</code> in a <code>IData</code>.
     *
     *  @return     The values of this <code>NSService</code>
     */
    public IData getAsData()
    {
        IData values = super.getAsData();
        IDataCursor ic = values.getCursor();
        // Writes svc_type and svc_subtype at the cursor, with nulls shown as "unknown".
        svcType.setData(ic);
        if(spec!=null)
        {
            ic.insertAfter(KEY_NSS_SPEC, spec);

        }else{
            ic.insertAfter(KEY_NSS_SIG, sig);
        }
        // put replaces an existing svc_sigtype key; the other fields use insertAfter, which can
        // add a duplicate key if the superclass data already has it.
        IDataUtil.put(ic, KEY_NSS_SIGTYPE, sigtypeEnum.getString(getServiceSigtype(), "unknown"));
        if (inValidatorOptions == NO_VALIDATION || inValidatorOptions == DEFAULT_VALIDATION)
        {
            ic.insertAfter(KEY_NSS_IN_VALIDATOR_OPTIONS, vOptionEnum.getString(getInputValidatorOptions(), "none"));
        }
        if (outValidatorOptions == NO_VALIDATION || outValidatorOptions == DEFAULT_VALIDATION)
        {
            ic.insertAfter(KEY_NSS_OUT_VALIDATOR_OPTIONS, vOptionEnum.getString(getOutputValidatorOptions(), "none"));
        }
        ic.insertAfter(KEY_NSS_PIPELINE_OPTION, getPipelineOption());
        if ( hasPipelineFileName()  )
        {
            ic.insertAfter(KEY_NSS_PIPELINE_FILENAME, getPipelineFileName());
        }
        // save the globalization context policy, using the abstract key when it is abstract
        if(giContext.isAbstract())
            ic.insertAfter(KEY_NSS_ICONTEXT_POLICY,giContext.getAbstractKey());
        else
            ic.insertAfter(KEY_NSS_ICONTEXT_POLICY,giContext.toString());

        if(universalName!=null)
        {
            ic.insertAfter("svc_universal_name",universalName.getAsData());
        }

        ic.insertAfter(KEY_NSS_AUDIT_OPTION,  new Integer(auditOption).toString() );

        if(auditSettings != null){
            ic.insertAfter(KEY_NSS_AUDIT_SETTINGS, auditSettings.getAsData());
        }
        if(urlInvokeAlias != null){
            ic.insertAfter(NSService.SVC_INVK_URL_ALIAS,urlInvokeAlias);
        }
        ic.destroy();
        return values;
    }

    /**
     *  Sets the values of this <code>NSService</code> from a <code>IData</code>.
     *
     *  @param  values The values for this <code>NSService</code>
     */
    public void setFromData(IData values)
    {
        init();
        if (values == null)
        {
            return;
        }
        super.setFromData(values);
        IDataCursor ic = values.getCursor();
        // Must run before the spec and signature handling, which reads from the same cursor.
        setServiceType(NSServiceType.create (ic));

        String spec = IDataUtil.getString(ic, KEY_NSS_SPEC);
        if (spec!=null && spec.length() > 0)
         {
              setSpecification(NSName.create(spec));
         }else{
             Object sig = IDataUtil.get(ic, KEY_NSS_SIG);
             if(sig instanceof NSSignature)
               setSignature((NSSignature)sig);
             else
               setSignature (NSSignature.create(getNamespace(),IDataUtil.getIData(ic, KEY_NSS_SIG)));
         }

        setServiceSigtype(sigtypeEnum.getInt(IDataUtil.getString(ic, KEY_NSS_SIGTYPE), SIG_JAVA_UNKNOWN));
        setInputValidatorOptions(vOptionEnum.getInt(IDataUtil.getString(ic, KEY_NSS_IN_VALIDATOR_OPTIONS), NO_VALIDATION));
        setOutputValidatorOptions(vOptionEnum.getInt(IDataUtil.getString(ic, KEY_NSS_OUT_VALIDATOR_OPTIONS), NO_VALIDATION));
        setPipelineOption(IDataUtil.getInt(ic, KEY_NSS_PIPELINE_OPTION, NO_PIPELINE));
        setPipelineFileName(IDataUtil.getString(ic, KEY_NSS_PIPELINE_FILENAME));

        // restore the globalization context policy
        String icpol = IDataUtil.getString(ic, KEY_NSS_ICONTEXT_POLICY);
        this.giContext = new iContext(icpol);

        IData temp = (IData)IDataUtil.get(ic,"svc_universal_name");
        if (temp != null)
        {
            universalName = QName.create(temp);
        }

        if (ic.first(NSService.KEY_NSS_AUDIT_OPTION) && ic.getValue() != null){
            // Expects a string; a non-string value throws ClassCastException, and a non-numeric
            // string throws NumberFormatException.
            auditOption = Integer.parseInt ( (String)ic.getValue() );
        }else{
            auditOption = AUDIT_DISABLED;
        }

        if (ic.first(NSService.KEY_NSS_AUDIT_SETTINGS) && ic.getValue() != null && auditSettings != null){
            auditSettings.setFromData ( (IData)ic.getValue() );
        }
        // Unlike setValues, an empty string is accepted here and stored as is.
        if (ic.first(NSService.SVC_INVK_URL_ALIAS) && ic.getValue() != null){
            urlInvokeAlias = (String)ic.getValue();
        }
        ic.destroy();
    }

    /**
     * Register this service with the server. Allows the service to add itself
     * to the server or another namespace in the path.
     *
     * @return <code>true</code> on success; <code>false</code> otherwise.
     */
    public boolean register()
    {
        // The base class always returns true. Subclasses can override it
        return true;
    }

    /**
     * Unregister this service with the server. Allows the service to remove itself
     * to the server or another namespace in the path.
     *
     * @return <code>true</code> on success; <code>false</code> otherwise.
     */
    public boolean unregister()
    {
            // The base class always returns true. Subclasses can override it
        return true;
    }

        /**
     * Validate this services Universal Name. Duplicates are not allowed in the UUID registry.
     * Duplicates are also not allows if the namespace is specified and it already exist in the namespace
     *  as specified in the universal name.
     * @return boolean - true if no duplicates otherwise false.
     */
    public boolean validateUniversalName()
    {
        boolean valid = true;

        QName universalName = getUniversalName();

        // A service with no universal name always passes.
        if(universalName != null)
        {
            // does it exist in the UUID registry.
            if(UIDRegistry.find(universalName)!=null)
                valid = false;
            // does it exist in the namespace?
            else if(universalName.getNamespace()!=null)
            {
                // Checked only when the universal name has a namespace; the pair is mapped to a
                // namespace node name.
                NSName name = NSName.create(universalName.getNamespace(),universalName.getNCName());
                if(getNamespace().nodeExists(name))
                    valid = false;
            }
        }
        return valid;
    }

    /**
     *  Gets the audit option value for this <code>NSService</code>.
     *
     *  @return audit option for this <code>NSService</code>
     */
    public int getAuditOption()
    {
        return auditOption;
    }
    /**
     *  Sets the audit option value for this <code>NSService</code>.
     *
     *  @param option audit option for this <code>NSService</code>.
     */
    public void setAuditOption(int option)
    {
        // Only 0, 1 and 2 are kept; anything else quietly becomes 0.
        if ( option >= 0 && option <= 2 ){
            auditOption = option;
        }else{
            auditOption = AUDIT_DISABLED;
        }
    }

    /**
     *  Gets a reference to the audit settings value for this <code>NSService</code>.
     *
     *  @return audit settings for this <code>NSService</code>.
     */
    public AuditSettings getAuditSettings()
    {
        return auditSettings;
    }
    /**
     *  Sets the audit settings from another auditing object.
     *
     * @param s audit settings object
     */
    public boolean setAuditSettings( AuditSettings s )
    {
        // Throws NullPointerException if auditSettings is null; init always sets it, but a
        // subclass could override init.
        return auditSettings.setFromAuditSettings( s );
    }

}

package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.NSType;
import com.wm.lang.ns.Namespace;
import com.wm.lang.xml.ElementNodeBase;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Values;

import java.util.Locale;

/**
 * The Validator class is used to determine if IData or engine tree node data 
 * conform to an NSRecord or an NSSchema.<br>
 * <br>
 * To get an instance of a Validator class create one with one of the 
 * static create methods on Validator. IData is validated against an 
 * NSRecord, an element node against an NSSchema, or, when no NSSchema 
 * is given, an element node against the given schema domain. If no 
 * validator fits the arguments, create returns null. An example that 
 * uses all the setters follows:<br>
 * <br>
 * <pre>
 * Validator v = Validator.create(input, nsrecord);
 * v.setLocale(java.util.Locale.ENGLISH);
 * v.setIgnoreContent(false);
 * v.setMaximumErrors(1);
 * IData results = v.validate();
 * </pre>
 * <br>
 * <ul>
 *   <li><b>IgnoreContent :</b> Indicates whether content is ignored
 *       when the input is checked against the specified <b>record</b> 
 *       or <b>schema</b>.
 *   </li> 
 *   <li><b>MaximumErrors :</b> This setting indicates 
 *       the maximum number of validation errors found before
 *       the process terminates and returns results. The following 
 *       values can be set for this property.
 *       <table summary="describes MaximumErrors Values">
 *       <tr>
 *         <td>-1</td>
 *         <td>To indicate no limit.</td>
 *       </tr>
 *       <tr>
 *         <td>> 0</td>
 *         <td>To indicate a positive integer specifying
 *           the cap on the number of errors</td>
 *       </tr>
 *       </table>
 *   </li>
 * </ul>
 * <br>
 * The results are keyed by IS_VALID, ERRORS and, if present, MESSAGE.
 */
public abstract class Validator
{
  /**
   * Indicates that validation will stop after finding one error. 
   */
  public static final int DEFAULT_MAXIMUM_ERRORS = 1;

  /**
   * Indicates that validation will stop after finding all errors.
   */
  public static final int ALL_ERRORS = -1;

  /** To store user preferences on how the validator will behave */
  ValidationWorkspace _workspace;

  /** Current namespace for which a service is being invoked */
  Namespace _ns;

  /** Key for conditional boolean value in results Values object. */
  public static final String IS_VALID = "isValid";

  /** Key for error information in results Values object. */
  public static final String ERRORS = "errors";

  /** Key for global error message in results Values object. */
  public static final String MESSAGE = "message";

  /** Default options applied to newly created IData validators. */
  static final ValidatorOptions _defaultVOptions=
      new ValidatorOptions(ValidatorOptions.DEFAULT_VALIDATION);

  /////////////////////////////////////////////////////////////////////////////
  // CONSTANTS
  /////////////////////////////////////////////////////////////////////////////

  /** Indicates the input IData type. */
  static final int TYPE_IDATA = 1;

  /** Indicates the input Node type. */
  static final int TYPE_NODE = 2;

  /**
   * A no-op method named like the class; it is not a constructor.
   */
  protected void Validator() {}

  /**
   * This method is used to create an Validator object 
   * for the given data and NSRecord or NSSchema object.
   * @param object - The data to be validated against the 
   *                 "type".
   * @param type - The NSRecord (if object is an IData) or the
   *               NSSchema (if object is a Node) to be validated against.
   * @return the Validator instance that has been configured, or null.
   */
  public final static Validator create(Object object, Object type)
  {
    // A null domain means a Node input is matched against the given NSSchema only, with no domain
    // seed.
    return create(object,type,(String) null);
  }

  /**
   * This method is used to create an Validator object 
   * for the given data and NSRecord or NSSchema object.
   * @param object - The data to be validated against the 
   *                 "type".
   * @param type - The NSRecord (if object is an IData) or the
   *               NSSchema (if object is a Node) to be validated against.
   * @param domain - indicates which name of the schema to be validated against.
   *                 <b>if object is a Node</b>
   * @return the Validator instance that has been configured, or null.
   */
  public final static Validator create(Object object, Object type, String domain)
  {
    Validator v   = null;
    int inputType = 0;
    // Null data yields no validator rather than an exception.
    if ( object == null )
      return null;
    
    // get the type of the first argument of the instance.
    if ( object instanceof Node ) {
      inputType = TYPE_NODE;
    }
    else if ( object instanceof IData ) {
      inputType = TYPE_IDATA;
    }

    // based on the construction argument type and input, create the 
    // corresponsding validator.
    if (type != null) {
      // A type that is not an NSNode, or whose node type does not pair with the input (NSRecord
      // with IData, NSSchema with Node), falls through and returns null.
      if ( type instanceof NSNode )  {
        NSType nsType = ((NSNode)type).getNodeTypeObj();

        if ( inputType == TYPE_IDATA && nsType.equals(NSRecord.TYPE) )  {
          v = Validator.createValidator((IData) object,(NSRecord) type);
        } 
        else if ( inputType == TYPE_NODE && nsType.equals(NSSchema.TYPE) )  {
          v = Validator.createValidator((Node) object,(NSSchema) type,domain);
        }
      }
    }
    else if ( inputType == TYPE_NODE ) {
      v = Validator.createValidator((Node) object,domain);
    }
      
    return v;
  }

  /**
   * This method is used to create an Validator object 
   * for the given data and NSRecord or NSSchema object.
   * @param object - The data to be validated against the 
   *                 "type".
   * @param type - The NSRecord (if object is an IData) or the
   *               NSSchema (if object is a Node) to be used for validation.
   * @param options - ValidatorOptions object to be used to configure 
   *                  the validator. If null, the validator keeps the 
   *                  options it was created with.
   * @return the Validator instance that has been configured, or null.
   */
  public final static Validator create(Object object, Object type, 
      ValidatorOptions options)
  {
    // This overload always passes a null domain, so Node input is validated against the NSSchema
    // without a domain seed.
    Validator v = Validator.create(object,type);
    // The given options are applied over whatever the factory set, so for IData they replace the
    // defaults; null options keep them.
    if ( v != null ) v.setOptions(options);
    return v;
  }

  /**
   * Returns a validator for IData, configured with the default options.
   * @param rtObject - the IData to be validated.
   * @param type - the NSRecord to validate against.
   */
  final static Validator createValidator(IData rtObject, NSRecord type)
    {
    Validator v = new ValuesValidator(rtObject,type);
    // Only IData validators receive the shared default options here; the node factories below do
    // not call setOptions.
    v.setOptions(Validator.getDefaultOptions());
    return v;
    }

  /**
   * Returns a validator for an element node against the given schema,
   * or null if the node is not an element.
   * @param rtObject - the Node object containing the data to be validated.
   * @param schema - the NSSchema to validate against.
   * @param domain - the schema domain.
   */
  final static Validator createValidator(Node rtObject, NSSchema schema, String domain)
    {
    // NodeValidator takes an array of schemas, so the single schema is wrapped in a one-element
    // array.
    NSSchema[] schemas = new NSSchema[1];
    schemas[0] = schema;
    Validator v = null;

    // Non-element nodes, such as text or document nodes, produce null.
    if ( rtObject instanceof ElementNodeBase )
      v = new NodeValidator((ElementNodeBase) rtObject,schemas,domain);

    return v;
    }

  /**
   * Returns the NodeValidator instance from raw data and the domain 
   * seed for validation, or null if the node is not an element.
   * @param rtObject - the Node object containing the data that 
   *                   is to be validated.
   * @param domain - the domain to consider for validation as a 
   *                 seed for the name of the schema.
   */
  final static Validator createValidator(Node rtObject, String domain)
    {
    Validator v = null;
    if ( rtObject instanceof ElementNodeBase )
      v = new NodeValidator((ElementNodeBase) rtObject,domain);
    return v;
    }

  /**
   * Returns an object containing the status information 
   * resulting from the validation, keyed by Validator.IS_VALID, 
   * Validator.ERRORS and, if present, Validator.MESSAGE.
   *                                                 <br><br>
   * @return IData object containing the status values.
   * @throws WMDocumentException contains info on error 
   *         within the validation process.
   */
  public abstract IData validate()
         throws WMDocumentException;

  public int getMaximumErrors()
    { return _workspace.maximumErrors; }

  public boolean getIgnoreContent()
    { return _workspace.ignoreContent; }

  /**
   * This returns the one shared static instance, not a copy, so changing it changes the defaults
   * for every IData validator created later.
   */
  public final static ValidatorOptions getDefaultOptions()
    {return _defaultVOptions;}

  /**
   * Sets the maximum number of errors that will be encountered 
   * before aborting validation. Valid arguments are ALL_ERRORS 
   * to indicate no limit, or a positive cap on the number of 
   * errors. Any other value leaves the current setting unchanged.
   * @param maximumErrors Maximum number of errors.
   */
  public void setMaximumErrors(int maximumErrors)
  {
    // Make the new value effective only for a valid input. Otherwise 
    // use the existing one.
    if ( maximumErrors > 0 || maximumErrors == ALL_ERRORS )
      _workspace.maximumErrors = maximumErrors;
  }

  /**
   * This method sets the truth value of the IgnoreContent 
   * property of the Validator.
   * @param ignoreContent truth value for IgnoreContent property.
   */
  public void setIgnoreContent(boolean ignoreContent)
  {
    _workspace.ignoreContent = ignoreContent;
  }

  /**
   * This method sets the namespace currently being used. 
   * @param ns the current namespace. 
   */
  public void setNamespace(Namespace ns)
  {
    _ns = ns;
  }

  /**
   * This method sets the verbosity of the validation process.
   *
   * @param isVerbose true/false to set/reset the verbose mode.  
   */   
  public void setVerbose( boolean isVerbose )
  {
    _workspace.verbose = isVerbose;
  }

  /**
   * This method sets the locale to be used while formatting messages. 
   * @param locale Locale to be used for message formatting
   */
  public void setLocale(Locale locale)
  {
    // Without a workspace the locale request is dropped silently.
    if (_workspace == null)
      return;

    _workspace.setLocale(locale);
  }

  /**
   * This method returns the locale used to format the error messages.
   * @return locale Locale used for message foramtting.
   */
  public Locale getLocale()
  {
    // With no workspace an empty-language, empty-country Locale is returned instead of null.
    return(_workspace == null ? new Locale("","") : _workspace.getLocale());
  }

  /**
   * Applies the maximum errors and ignore content settings of the given
   * options; null options are ignored.
   */
  public void setOptions(ValidatorOptions validatorOptions)
  {
    if (validatorOptions != null)
    {
      // Because setMaximumErrors filters its input, an options object holding 0 leaves the current
      // cap in place while IgnoreContent is still overwritten.
      this.setMaximumErrors(validatorOptions.getMaximumErrors());
      this.setIgnoreContent(validatorOptions.getIgnoreContent());
    }
  }

  /**
   * Creates a Values object holding the validation results.
   *                                                       <br><br> 
   * @param success    true if the result of the validation was 
   *                   successful.
   * @param errorInfo  the error information, stored under ERRORS.
   * @param globalMsg  optional message, stored under MESSAGE if not null.
   * @return Values object containing IS_VALID, ERRORS and possibly MESSAGE.
   */
  static final Values createResult(
      boolean success, 
      Object errorInfo,
      String globalMsg)
  {
    // Capacity 3 covers the three possible keys IS_VALID, ERRORS and MESSAGE.
    Values created = new Values(3);

    // convert to string and latch the status.
    created.put(IS_VALID,new Boolean(success).toString());

    // ERRORS is always stored, even when errorInfo is null; only MESSAGE is conditional.
    created.put(ERRORS,errorInfo);
 
    if (globalMsg != null)
      created.put(MESSAGE,globalMsg);

    return created;
  }
}

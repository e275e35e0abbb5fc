/*
 * Runs an INVOKE step: it looks up a namespace service, calls it on the pipeline (or on the
 * pipelet when type is the MAPINVOKE literal) and stores the result or the error back on the
 * FlowState. The service name and the validate-in and validate-out modes are read and written
 * through Values or IData, as for other flow elements. Around the call, input and output can be
 * checked against the service signature. The output is reconciled with the pipeline by rules that
 * depend on whether the service is a flow service and on its signature version. An unknown service
 * is reported by attaching a failing FlowExit to the state instead of throwing.
 */
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.lang.flow.resources.FlowExceptionBundle;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSSignature;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.Validator;
import com.wm.lang.schema.ValidatorOptions;
import com.wm.util.JournalLogger;
import com.wm.util.Values;

public class FlowInvoke extends FlowElement
{
  private static final boolean debug = false;
  public static final String KEY_INVOKE_SERVICE = "service";
  public static final String KEY_INVOKE_USER = "as-user";
  public static final String KEY_INVOKE_VALIDATE_IN = "validate-in";
  public static final String KEY_INVOKE_VALIDATE_OUT = "validate-out";
  static final String VAL_ADMINISTRATOR = "Administrator";
  public static final String VAL_NONE = "$none";
  public static final String VAL_DEFAULT = "$default";
  public static final String KEY_ELEMENT_INTERFACE = "interface";
  public static final String KEY_SERVICE_FULL_NAME = "fullservicename";
  NSName service;
  /**
   * Validation runs only when the value is $default and the default validator options enable it;
   * $none or null skips it.
   */
  String validateIn;
  String validateOut;
 
  public FlowInvoke(Values val)
  {
    super(val);
    this.type = "INVOKE";
  }

  public NSRecord getProperties()
  {
    NSRecord prop = super.getProperties();
    prop.addField(new NSField(null, "service", NSField.FIELD_STRING, NSField.DIM_SCALAR));
    NSField validate = new NSField(null, "validate-in", NSField.FIELD_STRING, NSField.DIM_SCALAR);
    validate.setStringOptions(new String[] { "$none", "$default" });
    prop.addField(validate);
    validate = new NSField(null, "validate-out", NSField.FIELD_STRING, NSField.DIM_SCALAR);
    validate.setStringOptions(new String[] { "$none", "$default" });
    prop.addField(validate);

    return prop;
  }

  public NSName getService() {
    return this.service;
  }

  public NSService getService(Namespace ns, NSName name) {
    NSNode svc = ns.getNode(name);
    // Null both when the node is absent and when it is not a service.
    if ((svc == null) || (!svc.getNodeTypeObj().equals(NSService.TYPE)))
      return null;
    return (NSService)svc;
  }

  public boolean hasNodes()
  {
    return false;
  }

  public void setService(NSName service) {
    this.service = service;
  }

  public void setValidateIn(String parm) {
    this.validateIn = parm;
  }

  public void setValiateOut(String parm) {
    this.validateOut = parm;
  }

  public Values getValues()
  {
    Object[][] o = { { "service", this.service != null ? this.service.toString() : null }, { "validate-in", this.validateIn }, { "validate-out", this.validateOut } };

    return super.getValues().copyFrom(new Values(o));
  }

  public void setValues(Values val)
  {
    super.setValues(val);
 
    if (val == null)
      return;

    // An exception here is printed and swallowed; fields after the failing assignment keep their
    // earlier values.
    try {
      this.service = NSName.create(val.getString("service"));
      this.validateIn = val.getString("validate-in");
      this.validateOut = val.getString("validate-out");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public IData getAsData()
  {
    IData result = super.getAsData();
    IDataCursor ic = result.getCursor();

    if (this.service != null) {
      IDataUtil.put(ic, "service", this.service.toString());
    }
    // Both validate keys are written even when null, unlike service.
    IDataUtil.put(ic, "validate-in", this.validateIn);
    IDataUtil.put(ic, "validate-out", this.validateOut);
    ic.destroy();

    return result;
  }

  public void setFromData(IData val)
  {
    super.setFromData(val);
 
    if (val == null)
      return;

    IDataCursor ic = val.getCursor();
    try {
      this.service = NSName.create(IDataUtil.getString(ic, "service"));
      this.validateIn = IDataUtil.getString(ic, "validate-in");
      this.validateOut = IDataUtil.getString(ic, "validate-out");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      // Released in finally so the cursor is destroyed on the failing path too.
      ic.destroy();
    }
  }

  public Values getStateValues()
  {
    return super.getStateValues().copyFrom(getValues());
  }

  public void setStateValues(Values val)
  {
    super.setStateValues(val);
    setValues(val);
  }

  public void invoke(FlowState state)
  {
    if (JournalLogger.isLogEnabled(5, JournalLogger.FAC_FLOWOP, JournalLogger.VERBOSE3)) {
      JournalLogger.log(5, JournalLogger.FAC_FLOWOP, JournalLogger.VERBOSE3, getDebugLabel(), state.toString());
    }
 
    NSService svc = getService(state.getNamespace(), this.service);

    if (svc == null)
    {
      // Message substitutions: this step's localized name, the service name or the text null, and
      // this element's namespace name.
      Object[] o = { getVerboseName(state.getLocale()), this.service == null ? "null" : this.service.toString(), getNSName() };

      setError(state, FlowExceptionBundle.BAD_PROP_SERVICE, "", o);

      return;
    }
 
    String svcName = svc.getNSName().getFullName();
 
    IData in = null;
    IData in_clone = null;

    // Flow services get a copy of the pipeline taken before the call, which is used after the call
    // to rebuild the output.
    if (this.type == "MAPINVOKE")
      in = state.getPipelet();
    else
    {
      in = state.getPipeline();
      if (svc.getServiceType().isFlowService())
        in_clone = IDataUtil.clone(in);
    }
    IData out = null;
 
    Exception e = null;

    NSSignature signature = svc.getSignature();
 
    ValidatorOptions defOpts = Validator.getDefaultOptions();
    boolean defEnabled = defOpts.isValidationEnabled();
 
    try
    {
      if ((this.validateIn != null) && (this.validateIn.equals("$default")) && (defEnabled))
      {
        NSRecord inNSRecord = signature.getInput();
        Validator v = Validator.create(in, inNSRecord);
        if (v == null) {
          throw new FlowException(FlowExceptionBundle.class, FlowExceptionBundle.NO_INPUT_VALIDATOR, "", svcName);
        }

        IData results = v.validate();

        boolean isValid = ValuesEmulator.getBoolean(results, "isValid");

        if (!isValid) {
          Object[] subs = { svcName, getValidationMsgs(results) };
          throw new FlowException(FlowExceptionBundle.class, FlowExceptionBundle.FAILED_INPUT_VALIDATION, "", subs);
        }

      }

      // Path info, when CopyPathInfo.create returns any, is attached to the input only for the
      // duration of the call.
      CopyPathInfo copyPathInfo = CopyPathInfo.create(this, state.getNamespace(), in, state.getPipeline());

      if (copyPathInfo != null)
        copyPathInfo.addPathInfo(in);
      out = in;
      out = svc.invoke(in);
      if (copyPathInfo != null)
        copyPathInfo.removePathInfo(in);

      // A timeout detected after the call becomes a FlowException, handled by the catch below like
      // any other failure.
      if (isExpired()) {
        throw new FlowException(FlowExceptionBundle.class, FlowExceptionBundle.TIMEOUT, "", getVerboseName(state.getLocale()));
      }
 
      // When the service returned a different object and there is no pre-call copy, it is merged
      // with the input only for signature types below SIG_JAVA_3_5.
      if ((out != in) && (in_clone == null))
      {
        if (svc.getServiceSigtype() < NSService.SIG_JAVA_3_5)
          IDataUtil.merge(out, in);
      }
      // Private data of a Values result is copied onto the input, which Values.use may first wrap.
      if ((out != null) && ((out instanceof Values))) {
        in = Values.use(in);
        ((Values)in).copyPrivateDataFrom((Values)out);
      }
      // From here the step continues with the input object rather than the object the service
      // returned.
      out = in;
 
      // Every key present in the result is deleted from the pre-call copy, then the copy and the
      // result are combined by IDataUtil.append. For example, a copy holding a and b with a result
      // holding b and c leaves only a in the copy before the append.
      if (in_clone != null)
      {
        IDataCursor c = out.getCursor();
        IDataCursor s = in_clone.getCursor();

        while (c.next()) {
          if (s.first(c.getKey())) {
            s.delete();
          }
        }
        c.destroy();

        IDataUtil.append(in_clone, out);
        s.destroy();
      }

      if ((this.validateOut != null) && (this.validateOut.equals("$default")) && (defEnabled))
      {
        NSRecord outNSRecord = signature.getOutput();
        Validator v = Validator.create(out, outNSRecord);
        if (v == null) {
          throw new FlowException(FlowExceptionBundle.class, FlowExceptionBundle.NO_OUTPUT_VALIDATOR, "", svcName);
        }

        IData results = v.validate();

        boolean isValid = ValuesEmulator.getBoolean(results, "isValid");

        if (!isValid) {
          Object[] subs = { svcName, getValidationMsgs(results) };
          throw new FlowException(FlowExceptionBundle.class, FlowExceptionBundle.FAILED_OUTPUT_VALIDATION, "", subs);
        }

      }

    }
    catch (Exception e2)
    {
      // Failures from validation, from the service and from the timeout check are all caught here
      // and handled below.
      e = e2;
    }

    // On success, a map-invoke replaces the pipelet; any other step replaces the pipeline and
    // clears the last error info.
    if (e == null) {
      if (this.type == "MAPINVOKE")
        state.setPipelet(out);
      else {
        state.setPipeline(out);
        state.clearLastErrorInfo();
      }
    }
    else
    {
      // On failure the error is recorded and a map-invoke is flagged; if a handler exists, its
      // exception becomes the last error info.
      state.setError(e);
      if (this.type == "MAPINVOKE") {
        state.setMapInvokeError(true);
      }
      FlowExceptionHandler fex = state.getFlowExceptionHandler();
      if (fex != null) state.setLastErrorInfo(fex.getException());
    }
 
    // An exception stored privately under $exception in the result is also recorded as the state
    // error, then removed from the result.
    if ((out != null) && ((out instanceof Values))) {
      Object err = ((Values)out).getPrivate("$exception");
      if (err != null)
      {
        if ((err instanceof Exception))
          state.setError((Exception)err);
        else {
          state.setError((Throwable)err);
        }

        ((Values)out).removePrivate("$exception");
      }
    }

    // Only non-map steps mark the state done.
    if (this.type != "MAPINVOKE")
      state.setDone(true);
  }

  private void setError(FlowState state, String key, String sourceID, String sub)
  {
    // The exit targets $flow with the FAILURE signal and carries the localized message; the step
    // then marks the state done.
    FlowExit exit = new FlowExit(new Values(new Object[][] { { "from", "$flow" }, { "signal", FlowExit.signalOptions[1] } }));

    exit.setLocalizedExceptionInfo(key, sourceID, sub);
    state.setExit(exit);
    state.setDone(true);
  }

  private void setError(FlowState state, String key, String sourceID, Object[] subs)
  {
    FlowExit exit = new FlowExit(new Values(new Object[][] { { "from", "$flow" }, { "signal", FlowExit.signalOptions[1] } }));

    exit.setLocalizedExceptionInfo(key, sourceID, subs);
    state.setExit(exit);
    state.setDone(true);
  }

  /**
   * Joins, with single spaces, the value of every entry in each record of the results' errors
   * array; for example, records holding X and bad, then Y, give X bad Y.
   */
  public static String getValidationMsgs(IData results)
  {
    IData[] vals = (IData[])null;
    IDataCursor idhc = results.getCursor();
    if (idhc.first("errors"))
    {
      vals = (IData[])idhc.getValue();
    }
    idhc.destroy();

    String msg = "";
    for (int i = 0; i < vals.length; i++) {
      IDataCursor idc = vals[i].getCursor();
      while (idc.next()) {
        if (msg != "")
          msg = msg + " ";
        msg = msg + idc.getValue();
      }
    }   

    return msg;
  }

  public Values getReportable()
  {
    // Reports the short node name, full name and interface name of the service, each null when no
    // service is set.
    Object[][] o = { { "service", this.service != null ? this.service.getNodeName().toString() : null }, { "fullservicename", this.service != null ? this.service.toString() : null }, { "interface", this.service != null ? getService().getInterfaceName().toString() : null }, { "validate-in", this.validateIn }, { "validate-out", this.validateOut } };

    return super.getReportable().copyFrom(new Values(o));
  }
}

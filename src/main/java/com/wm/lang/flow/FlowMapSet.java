package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordWmPathProcessor;
import com.wm.lang.ns.WmPathInfo;
import com.wm.util.Base64;
import com.wm.util.ByteOutputBuffer;
import com.wm.util.EncUtil;
import com.wm.util.JournalLogger;
import com.wm.util.Values;
import com.wm.util.coder.XMLCoder;

import java.io.IOException;

/**
 * A map rule that assigns a stored value to a field in the pipeline.
 */
public class FlowMapSet extends FlowElement implements MapIf
{
    private static final boolean debug = false;
    // data members
    public static final String FIELD = "field";
    public static final String IS_STRING  = "isString";
    public static final String ENCODING_BASE64      = "b64";
    public static final String ENCODING_XML_VALUES  = "XMLValues";

    // headers prepended to the encoded data before it is decoded
    static final String XMLHEADER = "<?xml version=\"1.0\"?>\n\n";
    static final String XMLUTF8HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n";
    XMLCoder coder;
    String field;
    boolean sourceIsUTF8 = false;
    String position;
    String encoding;
    boolean overwrite;
    boolean variables;
    String className;
    NSField dtype;
    Object data;
    public static final String KEY_RULE_FIELD       = "field";
    public static final String KEY_RULE_OVERWRITE   = "overwrite";
    public static final String KEY_RULE_VARIABLES   = "variables";
    public static final String KEY_RULE_CLASSNAME   = "className";
    public static final String KEY_RULE_DATA        = "data";
    public static final String KEY_RULE_DATATYPE    = "dtype";
    public static final String KEY_RULE_DENC        = "d_enc";

    public static final String KEY_RULE_I18N         = "mapseti18n";    
    
    public static final String KEY_RULE_POSITION  = "fieldPosition";
    public static final String POSITION_SOURCE    = "source";
    public static final String POSITION_TARGET    = "target";

    // run-time members
    MapSet mapSet;
    MapWmPathInfo mapPath;
    
    /** constructor */
    public FlowMapSet(Values val)
    {
        super(val);
        type = "MAPSET";
    }

    @Override
    public Object deepClone()
    {
        // Only an IData[] payload gets a per-element deep copy; any other stored value, including
        // null, is left as the superclass clone carries it.
        FlowMapSet clonedFlowMapSet = (FlowMapSet) super.deepClone();
        try {
        	if (data == null || !(data instanceof IData[]))
        		return clonedFlowMapSet;
            IData[] localData = (IData[]) data;
            IData[] clonedDataArray = new IData[localData.length];
            for(int i = 0; i < localData.length; i++) {
                clonedDataArray[i] = IDataUtil.deepClone(localData[i]);
            }
            clonedFlowMapSet.setInput(clonedDataArray);
        } catch(IOException x) {
            System.err.println(x);
        }
        return clonedFlowMapSet;
    }

    @Override
    public void invoke(FlowState state)
    {
        // Map-set rules are applied through set(), never executed as flow steps, so invoking one
        // always throws.
        throw new RuntimeException("Cannot invoke "+getFlowType()+" elements");
    }

    /**
     * Anything that has no nodes returns false here.
     * @return false
     */
    @Override
    public boolean hasNodes()
    {
        return false;
    }

    /**
     * Get the scope field name for which this data gets assigned.
     */
    public String getField()
    { return field; }

    /**
     * Get the input encoding (see ENCODING_* constants in this class).
     */
    public String getEncoding()
    { return encoding; }

    /**
     * Get the overwrite setting for this rule.
     */
    public boolean isOverwrite()
    { return overwrite; }

    /**
     * Get the variables resolution setting for this rule.
     */
    public boolean isVariables()
    { return variables; }

    /**
     * Get the Java class name used for the field path.
     */
    public String getClassName()
    { return className; }

    /**
     * Get the data that is stored in this rule.
     */
    public Object getInput()
    { return data; }

    /**
     * Get the type of the stored data.
     */
    public NSField getInputType()
    { return dtype; }

    public String getFieldPosition()
    { return position; }

    /**
     * Set the input encoding.
     */
    public void setEncoding(String encode)
    { encoding = encode; }

    /**
     * Set the overwrite setting.
     */
    public void setOverwrite(boolean value)
    { overwrite = value; }

    /**
     * Set the variables setting.
     */
    public void setVariables(boolean value)
    { variables = value; }

    /**
     * Set the Java class name.
     */
    public void setClassName(String name)
    { className = name; }

    /**
     * Set the input data.
     */
    public void setInput(Object data)
    { this.data = data; }

    /**
     * Set the value of the type record.
     */
    public void setInputType(NSField dtype)
    { this.dtype = dtype; }

    public void setFieldPosition(String position)
    { this.position = position; }

    /**
     * Set the value of the field String.
     */
    public void setField(String field)
    {
        this.field = field;
        // The path is parsed right away so a malformed field string fails here and not later at
        // run time.
        mapPath = MapWmPathInfo.create(field);
        if (mapPath == null) throw new IllegalArgumentException("Illegal path: " + field);
        // The MapSet is created later, in init().
    }

    /**
     * Set the field path from a name, type and dimension.
     */
    public void setField(String name, int type, int dim)
    {
        setField(WmPathInfo.getPath(name, type, dim));
    }

    /**
     * Set the field path from names, types and dimensions.
     */
    public void setField(String[] names, int[] types, int[] dims)
    {
        setField(WmPathInfo.getPath(names, types, dims));
    }

    /**
     * return the contents of this object as IS/Flow Values.  Every
     * member from {@linkplain #setValues} must be represented here.
     */
    @Override
    public Values getValues()
    {
        Values parData = new Values();
        // Everything this method writes is UTF-8, so the flag is reset to match the mapseti18n
        // marker put at the end.
        sourceIsUTF8 = true;
        parData.put(KEY_RULE_FIELD,field);
        // A missing encoding is fixed to XMLValues on the object itself, not just in the output,
        // so a later getEncoding() returns it too.
        if (encoding==null) encoding = ENCODING_XML_VALUES;
        parData.put(KEY_RULE_DENC,encoding);
        parData.put(KEY_RULE_OVERWRITE,overwrite?"true":"false");
        parData.put(KEY_RULE_VARIABLES,variables?"true":"false");
        if (className!=null) parData.put(KEY_RULE_CLASSNAME,className);
        if (position!=null) parData.put(KEY_RULE_POSITION,position);
        if (data!=null) {
            // The stored value and its type travel together under the keys xml and type; setValues
            // reads them back under the same keys.
            Object[][] in = {{"xml",data},{"type",dtype}};
            // The coder is built lazily and then reused; it writes no XML header, since
            // addXMLHeader puts one back on decode.
            if (coder==null) { coder = new XMLCoder(true); coder.setUseXMLHeader(false); }
            if (encoding.equals(ENCODING_BASE64)) {
                try {
                    byte[] encData = coder.encodeToBytes(new Values(in));
                    // Base64 output is plain ASCII, so turning it into a UTF8 string loses
                    // nothing.
                    parData.put(KEY_RULE_DATA,new String(Base64.encode(encData),"UTF8"));
                } catch (Exception e) {
                    JournalLogger.log(13,
                                      JournalLogger.FAC_FLOWOP,
                                      JournalLogger.DEBUG,
                                      e);
                }
            } else if (encoding.equals(ENCODING_XML_VALUES)) {
                try {
                    ByteOutputBuffer os = new ByteOutputBuffer();
                    coder.encode(os,new Values(in));
                    byte[] encData = os.toByteArray();
                    parData.put(KEY_RULE_DATA,new String(encData,"UTF8"));
                } catch (Exception e) {
                    JournalLogger.log(13,
                                      JournalLogger.FAC_FLOWOP,
                                      JournalLogger.DEBUG,
                                      e);
                }
            } else {
                // An unknown encoding is only logged and the data key is left out, so that rule
                // reloads with no stored value.
                JournalLogger.log(12,
                                  JournalLogger.FAC_FLOWOP,
                                  JournalLogger.DEBUG,
                                  encoding);
            }
        }
        // the data written above is always UTF-8
        parData.put(KEY_RULE_I18N,"true");
        // Keys from this rule are laid over the superclass values, so they win wherever names
        // clash.
        return super.getValues().copyFrom(parData);
    }

    /**
     * Set the contents of this object based upon the contents of the
     * Values. Every member found in {@linkplain #getValues} must be settable
     * with data from here.
     */
    @Override
    public void setValues(Values val)
    {
        // A null map leaves every member unchanged, including the superclass state.
        if (val==null) return;
        super.setValues(val);
        field = val.getString(KEY_RULE_FIELD);
        encoding = val.getString(KEY_RULE_DENC);
        if (encoding ==null) encoding = "XMLValues";
        String flagValue = val.getString(KEY_RULE_OVERWRITE);
        // Any value except the exact string false counts as true, and a missing key also means
        // true.
        overwrite = flagValue==null ? true : !flagValue.equals("false");
        flagValue = val.getString(KEY_RULE_VARIABLES);
        variables = flagValue==null ? true : !flagValue.equals("false");
        className = val.getString(KEY_RULE_CLASSNAME);
        position = val.getString(KEY_RULE_POSITION);
        // sources may be non UTF-8 unless flagged otherwise
        flagValue = val.getString(KEY_RULE_I18N);
        // A missing mapseti18n key counts as non-UTF-8, the same as the value false.
        sourceIsUTF8 = flagValue==null ? false : !flagValue.equals("false");
        String raw = val.getString(KEY_RULE_DATA);
        // With no stored data, data and dtype keep whatever they held before this call.
        if (raw==null) return;
        // The coder is created only once, so its UTF-8 setting follows the sourceIsUTF8 value of
        // the first load that reaches this point.
        if (coder==null) {
            coder = new XMLCoder(sourceIsUTF8);
            coder.setUseXMLHeader(false);
        }
        if (encoding.equals(ENCODING_BASE64)) {
            try {
                Values decData;
                if( sourceIsUTF8 ) {
                    // decode the bytes into a UTF8 string not single byte
                    // so that we preserve any UTF8 source within the base64 for our decode from bytes
                    raw = addXMLHeader(Base64.decodeUTF8(raw));
                    decData = coder.decodeFromBytes( raw.getBytes("UTF8"));
                } else {
                    raw = addXMLHeader(Base64.decode(raw));
                    // Non-UTF-8 sources are turned back into bytes with the net encoding, or with
                    // the file encoding when the net encoding is UTF8.
                    if( !EncUtil.getNetEncoding().equals("UTF8") ) {
                        decData = coder.decodeFromBytes( raw.getBytes( EncUtil.getNetEncoding() ) );
                    } else {
                        decData = coder.decodeFromBytes( raw.getBytes( EncUtil.getFileEncoding() ) );
                    }
                }
                data = decData.get("xml");
                dtype = NSField.create(null,decData.getValues("type"));
            } catch (Exception e) {
                // A decode failure is only logged, leaving data and dtype as they were before.
                JournalLogger.log(13,
                                  JournalLogger.FAC_FLOWOP,
                                  JournalLogger.DEBUG,
                                  e);
            }
        } else if (encoding.equals(ENCODING_XML_VALUES)) {
            try {
                raw = addXMLHeader(raw);
                Values decData;
                if( sourceIsUTF8 ) {
                    decData = coder.decodeFromBytes( raw.getBytes("UTF8"));
                } else {
                    if( !EncUtil.getNetEncoding().equals("UTF8") ) {
                        decData = coder.decodeFromBytes( raw.getBytes(EncUtil.getNetEncoding()) );
                    } else {
                        decData = coder.decodeFromBytes( raw.getBytes(EncUtil.getFileEncoding()) );
                    }
                }
                data = decData.get("xml");
                dtype = NSField.create(null,decData.getValues("type"));
            } catch (Exception e) {
                JournalLogger.log(13,
                                  JournalLogger.FAC_FLOWOP,
                                  JournalLogger.DEBUG,
                                  e);
            }
        } else {
            JournalLogger.log(12,
                              JournalLogger.FAC_FLOWOP,
                              JournalLogger.DEBUG,
                              encoding);
        }
    }

    /**
     * return the contents of this object as IS/Flow IData.  Every
     * member from {@linkplain #setFromData} must be represented here.
     */
    @Override
    public IData getAsData()
    {
        // Writes the same keys as getValues, but data is stored as the raw object with no
        // encoding.
        IData parData = super.getAsData();
        IDataCursor ic = parData.getCursor();
        sourceIsUTF8 = true;
        IDataUtil.put(ic, KEY_RULE_FIELD,field);
        if (encoding==null) encoding = ENCODING_XML_VALUES;
        IDataUtil.put(ic, KEY_RULE_DENC,encoding);
        IDataUtil.put(ic, KEY_RULE_OVERWRITE,overwrite?"true":"false");
        IDataUtil.put(ic, KEY_RULE_VARIABLES,variables?"true":"false");
        if (className!=null) IDataUtil.put(ic, KEY_RULE_CLASSNAME,className);
        if (position!=null) IDataUtil.put(ic, KEY_RULE_POSITION,position);
        if (data!=null) {
            // The raw value is put in unencoded, unlike getValues, which serializes it.
            IDataUtil.put(ic, KEY_RULE_DATA,data);
        }
        IDataUtil.put(ic, KEY_RULE_I18N,"true");
        ic.destroy();
        return parData;
    }

    /**
     * Set the contents of this object based upon the contents of the
     * IData. Every member found in {@linkplain #getAsData} must be settable
     * with data from here.
     */
    @Override
    public void setFromData(IData val)
    {
        if (val==null) return;
        super.setFromData(val);
        IDataCursor ic = val.getCursor();
        field = IDataUtil.getString(ic, KEY_RULE_FIELD);
        encoding = IDataUtil.getString(ic, KEY_RULE_DENC);
        if (encoding ==null) encoding = ENCODING_XML_VALUES;
        String flagValue = IDataUtil.getString(ic, KEY_RULE_OVERWRITE);
        overwrite = flagValue==null ? true : !flagValue.equals("false");
        flagValue = IDataUtil.getString(ic, KEY_RULE_VARIABLES);
        variables = flagValue==null ? true : !flagValue.equals("false");
        className = IDataUtil.getString(ic, KEY_RULE_CLASSNAME);
        position = IDataUtil.getString(ic, KEY_RULE_POSITION);
        // sources may be non UTF-8 unless flagged otherwise
        flagValue = IDataUtil.getString(ic, KEY_RULE_I18N);
        sourceIsUTF8 = flagValue==null ? true : !flagValue.equals("false");
        data = IDataUtil.get(ic, KEY_RULE_DATA);
        ic.destroy();
    }

    /**
    * Set the field in the pipeline.
    */
    public void set(IData pipeline)
    {
        set(pipeline,pipeline);
    }

    /**
    * Set the field in the pipeline, reading variables from the source.
    */
    
    public void set(IData pipeline, IData source)
    {
        // A rule that has not been through init(), or that holds no data, does nothing.
        if (mapSet==null || data==null) return;
        try {
            mapSet.set(pipeline,source);
            // After a successful set, the field path is passed on to any MapError the pipeline
            // carries.
            MapError mapError = MapError.create(pipeline);
            if( mapError != null )
            	mapError.logLastField(getParsedPath().getPathID());
        } catch (Exception e) {
            // Exceptions are swallowed; when this log level is off, the failure leaves no trace at
            // all.
            if( JournalLogger.isLogEnabled(
                  5,
                  JournalLogger.FAC_FLOWMAP,
                  JournalLogger.VERBOSE3 ) ) {
                JournalLogger.log(5,
                                  JournalLogger.FAC_FLOWMAP,
                                  JournalLogger.VERBOSE3,
                                  e.getMessage(),
                                  field);

                MapError mapError = MapError.create(pipeline);
                if( mapError != null ) {
                    mapError.logError("Set", e.getMessage() + "  field=" + field);
                }
            }
        }
    }

    /**
    * Return true if rule is valid.
    */
    public boolean isValid()
    {
        // The path is parsed again from field, and the mapPath member is not updated.
        MapWmPathInfo mapPath = MapWmPathInfo.create(field);
        if (dtype!=null) {
            // With a declared type, the rule is valid only if the path's type and dimension both
            // match it exactly.
            return (mapPath.getDataType()==dtype.getType() && mapPath.getDataDimension()==dtype.getDimensions());
        } else
        if (data!=null){
            return MapWmPathUtil.dataCheck(data,mapPath.getDataPathItem(),null);
        }
        return true;
    }

    protected String addXMLHeader(String data)
    {
        // Input that already starts with an XML declaration, or is null, passes through unchanged.
        if (data==null || data.startsWith("<?xml"))
            return data;
        else if( sourceIsUTF8 )
            return XMLUTF8HEADER+data;
        else
            return XMLHEADER+data;
    }
    
    /**
     * Compile the field path against the target record and build the MapSet.
     */
    public void init(NSRecord source, NSRecord target)
    {
        // The path is rebuilt on every init so it compiles against the current target record.
        mapPath = MapWmPathInfo.create(field);
        if (mapPath!=null) {
            mapPath.setClassName(className);
            mapPath.compile(target);
            // The MapSet captures data, variables and overwrite as they are now; setters called
            // after init do not reach it.
            mapSet = new MapSet(data,variables,overwrite,mapPath);
        } else {
            mapSet = null;
        }
    }

    /**
     * Get the parsed mapPath field for map validation.
     */
    public MapWmPathInfo getParsedPath()
    {
        // The parsed path is cached after the first parse; null is returned only when no field has
        // been set.
        if (mapPath!=null) return mapPath;
        if (field!=null) {
            mapPath = MapWmPathInfo.create(field);
            return mapPath;
        }
        return null;
    }

    /**
     * return the contents of this object as IS/Flow Values for display
     * in the client UI.
     */
    @Override
    public Values getReportable()
    {
        Values reportableData = new Values();
        reportableData.put(KEY_RULE_FIELD,field);
        reportableData.put(KEY_RULE_OVERWRITE,overwrite?"true":"false");
        reportableData.put(KEY_RULE_VARIABLES,variables?"true":"false");
        reportableData.put(KEY_RULE_DATA,data);
        MapWmPathInfo parsedPath = getParsedPath();
        NSRecord root = new NSRecord(null);
        // Building the path against an empty root record gives the field descriptions shown in the
        // UI.
        NSField pathField = NSRecordWmPathProcessor.create(root,this.field);
        if(root.getFields()!= null && root.getFields().length > 0) {
            Values aField = null;
            if(pathField!=null) {
                aField = pathField.getReportable();
            }else {
                // With no field for the path itself, the first top-level field of the root stands
                // in.
                aField = root.getFields()[0].getReportable();
            }
            // Only the type of the first path segment is checked here, so only a record reference
            // at the top level gets ref_name.
            int fieldType = parsedPath.getTypeInfo()[0];
            // 4 is the record reference type
            if(fieldType == NSField.FIELD_RECORDREF) {
                aField.put("field_type", "recref");
                String refNSName = parsedPath.getPathItems()[0].getNSName();
                NSName refName = NSName.create(refNSName);
                aField.put("ref_name", refName!=null?refName.getNodeName():null);
            }
            reportableData.put("field", aField);
        }
        // type 1 with dimension 0 is a scalar string
        boolean isScalarString = (parsedPath.getDataType()==NSField.FIELD_STRING &&
                            parsedPath.getDataDimension()==NSField.DIM_SCALAR);
        // The password hint is reported only for scalar strings; for any other type the
        // field_password key is left out.
        reportableData.put(IS_STRING, isScalarString?"true":"false");
        if(isScalarString) {
            String isPassword = null;
            if(dtype!=null && dtype.getHints()!=null) {
                IDataCursor ic = dtype.getHints().getCursor();
                isPassword = (String)IDataUtil.get(ic, "field_password");
                ic.destroy();
            }
            reportableData.put("field_password", isPassword);
        }
        return super.getReportable().copyFrom(reportableData);
    }

    /**
    * Main for unit testing.
    */
    public static void main(String args[])
    {
        // The constructor takes null here, so this runs with no stored values and depends on how
        // the superclass treats null.
        FlowMapSet set = new FlowMapSet(null);
        String str = "select * from %value table% where id >= 0";
        set.setInput(str);
        String[] vars = parseVars(str);
        if (vars!=null) {
            for (int i=0; i<vars.length; i++)
                System.out.println("i="+vars[i]+"=");
        }
    }
}

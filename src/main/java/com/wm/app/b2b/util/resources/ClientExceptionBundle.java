/*
 * Maps numeric message codes to English text for client-side runtime errors raised while binding
 * regions and fields from a pipeline and while generating query strings. Each public constant is a
 * code in decimal string form, and the contents table pairs those same constants with message
 * patterns, so callers refer to a message by constant rather than by a literal number. The table
 * reaches the B2BListResourceBundle base through getContents, and getFacility reports the
 * JournalLogger facility these messages belong to. Several patterns take positional arguments {0}
 * and {1}, supplied by whoever raises the error.
 */
package com.wm.app.b2b.util.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

/**
 * Client Runtime Exception Messages.
 *
 * @see com.wm.util.B2BListResourceBundle
 * 
 */
public class ClientExceptionBundle extends B2BListResourceBundle {
    /**
     * A public no-argument constructor lets ResourceBundle.getBundle create this class
     * reflectively.
     */
    public ClientExceptionBundle () {}
     
    /**
     * Every message in this bundle is tagged with the same facility, FAC_CORSVC, whatever its
     * code.
     */
    public int getFacility() { return JournalLogger.FAC_CORSVC; }
     
    /**
     * Returns the shared static table, not a copy.
     */
    protected Object[][] getContents() { return contents; }
     
    /**
     * String.valueOf runs at class initialisation, so these are not compile-time constants: other
     * classes read the field at run time instead of inlining "9101", and the values cannot serve
     * as case labels in a switch.
     */
    public static final String CREATE_REGION_BIND_REGION_1 = String.valueOf(9101);
    public static final String CREATE_REGION_BIND_REGION_2 = String.valueOf(9102);
    public static final String CREATE_REGION_BIND_REGION_3 = String.valueOf(9103);
    public static final String CREATE_REGION_BIND_REGION_4 = String.valueOf(9104);
    public static final String CREATE_REGION_BIND_REGION_5 = String.valueOf(9105);
    public static final String CREATE_REGION_BIND_REGION_6 = String.valueOf(9106);
    public static final String CREATE_REGION_BIND_REGION_7 = String.valueOf(9107);
    public static final String CREATE_REGION_BIND_REGION_8 = String.valueOf(9108);
    public static final String CREATE_REGION_BIND_REGION_9 = String.valueOf(9109);
 
    /**
     * Codes continue without gaps from the previous group, 9110 through 9114; each number is
     * assigned once, since the key alone identifies the message.
     */
    public static final String CREATE_REGIONS_BIND_FROM_PIPE_1 = String.valueOf(9110);
    public static final String CREATE_REGIONS_BIND_FROM_PIPE_2 = String.valueOf(9111);
    public static final String CREATE_REGIONS_BIND_FROM_PIPE_3 = String.valueOf(9112);
    public static final String CREATE_REGIONS_BIND_FROM_PIPE_4 = String.valueOf(9113);
    public static final String CREATE_REGIONS_BIND_FROM_PIPE_5 = String.valueOf(9114);
    
    public static final String NODE_PARAM_NULL = String.valueOf(9115);
    public static final String NODE_PARAM_WRONG_TYPE = String.valueOf(9116);
    
    /**
     * BIND_PIPE_ERROR and QUERYDOC_FIELD_NULL have identical text, as do NODE_PARAM_WRONG_TYPE and
     * QUERYDOC_NODE_PARAM_BAD, and QUERY_FIELD_NULL and QUERYDOC_TYPE_NULL, so only the code tells
     * which of them was raised.
     */
    public static final String BIND_PIPE_ERROR = String.valueOf(9117);
    public static final String RESULT_FIELD_NULL = String.valueOf(9118);
    public static final String QUERY_FIELD_NULL = String.valueOf(9119);
    
    public static final String GEN_QUERY_TYPE_PARAM_NULL = String.valueOf(9120);
    public static final String GEN_QUERY_NODE_NULL = String.valueOf(9121);
    public static final String GEN_QUERY_IDENTITY_PARAM_NULL = String.valueOf(9122);
    public static final String GEN_QUERY_BIND_FAILED = String.valueOf(9123);
    public static final String GEN_QUERY_IDATA_NOT_SUP = String.valueOf(9124);
    public static final String GEN_QUERY_IDENTITY_UNK_TYPE = String.valueOf(9125);
    public static final String GEN_QUERY_UNK_NODE_ID = String.valueOf(9126);
    
    public static final String QUERYDOC_PIPE_NULL = String.valueOf(9127);
    public static final String QUERYDOC_FIELD_NULL = String.valueOf(9128);
    public static final String QUERYDOC_FIELD_NAME_NULL = String.valueOf(9129);
    public static final String QUERYDOC_REF_NODE_NULL = String.valueOf(9130);
    public static final String QUERYDOC_NODE_PARAM_BAD = String.valueOf(9131);
    public static final String QUERYDOC_TYPE_NULL = String.valueOf(9132);
    public static final String QUERYDOC_IDENT_UNK_TYPE = String.valueOf(9133);
    
    public static final String KEYINFO_INVALID_KEY = String.valueOf(9134);
    
    /**
     * NODE_PARAM_BAD_TYPE takes 9135 and NODE_MISSING_PARAM takes 9136, though the table below
     * lists the missing-parameter entry first.
     */
    public static final String NODE_PARAM_BAD_TYPE = String.valueOf(9135);    
    public static final String NODE_MISSING_PARAM = String.valueOf(9136);
    
    /**
     * Must stay below the constants it uses as keys, because a static initializer that names a
     * later static field by its simple name is rejected by the compiler. Patterns with two
     * arguments, such as "bindFieldsFromPipe {0} of {1} is null", expect both values; the
     * GEN_QUERY_UNK_NODE_ID text is joined with + only across source lines and forms one string.
     */
    static final Object[][] contents = {
         {CREATE_REGION_BIND_REGION_1, "start query type of field {0} is null"},
         {CREATE_REGION_BIND_REGION_2, "start query string of field {0} is null"},
         {CREATE_REGION_BIND_REGION_3, "end query type of field {0} is null"},
         {CREATE_REGION_BIND_REGION_4, "end query string of field {0} is null"},
         {CREATE_REGION_BIND_REGION_5, "node parameter is null"},
         {CREATE_REGION_BIND_REGION_6, "illegal null result of start query for region {0}"},
         {CREATE_REGION_BIND_REGION_7, "illegal null result of end query for region {0}"},
         {CREATE_REGION_BIND_REGION_8, "illegal null result for field {0}"},
         {CREATE_REGION_BIND_REGION_9, "illegal non-null result for field {0}"},
         {CREATE_REGIONS_BIND_FROM_PIPE_1, "bindRegionsFromPipe pipe is null"},
         {CREATE_REGIONS_BIND_FROM_PIPE_2, "bindRegionsFromPipe {0} of {1} is null"},
         {CREATE_REGIONS_BIND_FROM_PIPE_3, "name of region {0} is null"},
         {CREATE_REGIONS_BIND_FROM_PIPE_4, "CreateRegions node parameter of {0} is null"},
         {CREATE_REGIONS_BIND_FROM_PIPE_5, "CreateRegions node parameter of incorrect type"},
         {NODE_PARAM_NULL, "node parameter null when processing field {0}"},
         {NODE_PARAM_WRONG_TYPE, "node parameter of incorrect type"},
         {BIND_PIPE_ERROR, "bindFieldsFromPipe {0} of {1} is null"},
         {RESULT_FIELD_NULL, "result type of field {0} is null"},
         {QUERY_FIELD_NULL, "query type of field {0} is null"},
         {GEN_QUERY_TYPE_PARAM_NULL, "GenerateQueryStrings String queryType parameter must not be null"},
         {GEN_QUERY_NODE_NULL, "GenerateQueryStrings Node node parameter must not be null"},
         {GEN_QUERY_IDENTITY_PARAM_NULL, "GenerateQueryStrings String[] identities parameter must not be null"},
         {GEN_QUERY_BIND_FAILED, "GenerateQueryStrings bind failed"},
         {GEN_QUERY_IDATA_NOT_SUP, "GenerateQueryStrings IData node type not supported."},
         {GEN_QUERY_IDENTITY_UNK_TYPE, "identities unknown type: {0}"},
         {GEN_QUERY_UNK_NODE_ID, "GenerateQueryStrings nodeID: {0} is not in the document " +
                                 "subtree defined by the result set of the parent field's query"},
         {QUERYDOC_PIPE_NULL, "bindFieldsFromPipe pipe is null"},
         {QUERYDOC_FIELD_NULL, "bindFieldsFromPipe {0} of {1} is null"},
         {QUERYDOC_FIELD_NAME_NULL, "field name of field {0} is null"},
         {QUERYDOC_REF_NODE_NULL, "reference node of {0} is null"},
         {QUERYDOC_NODE_PARAM_BAD, "node parameter of incorrect type"},
         {QUERYDOC_TYPE_NULL, "query type of field {0} is null"},
         {QUERYDOC_IDENT_UNK_TYPE, "identities unknown type for field"},
         {KEYINFO_INVALID_KEY, "Invalid key"},
         {NODE_MISSING_PARAM, "Parameter {0} is missing"},
         {NODE_PARAM_BAD_TYPE, "Parameter {0} is of incorrect type"}
      };
}

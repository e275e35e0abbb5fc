package com.wm.soap.coder;

import com.wm.lang.schema.datatypev2.PerlRegex;
import com.wm.lang.wsdl.WSDException;
import com.wm.lang.wsdl.resources.WSDMessageBundle;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.soap.coder.resources.SoapCoderRuntimeExceptionBundle;
import com.wm.util.IntegerList;
import com.wm.util.JournalLogger;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.XMLUtils;

import java.util.StringTokenizer;

/**
 * Utility  for processing Array Types.
 */

public class ArrayTypeParser {

    private static final boolean _debug = false;

    private static final String TYPE_DELIMITERS = "[";

    /**
     * Zero or more rank groups such as "[]" or "[,]", then one final group that is empty or holds
     * sizes, as in "[][2,3]".
     */
    private static String patterns[] =
    {
        "(\\[,*\\])*\\[((\\d+,)*\\d+)?\\]"
    };

    //special pattern used exclusively by parseDeclaration
    private static String declPatterns[] =
    {
        "(\\[,*\\])*\\[((\\d+,)*\\d+)?\\]",
        "(\\[,*\\])*",
        "(\\[((\\d+,)*\\d+)?\\])*"
    };

    private static final PerlRegex regexParser = PerlRegex.create(patterns);

    private static final PerlRegex declRegexParser = PerlRegex.create(declPatterns);

    /**
     * Parse a string representation of an Array Type into an instance of
     * <code>ArrayType</code>.
     *
     * @param  encodingStyle The encoding style being used to encode the
     *                       nodes in the array.
     * @param  arrayType     The string representation of an <code>ArrayType</code>.
     * @param  contextNode   The node from which the prefixed part of the
     *                       type can be resolved.
     */
    public static final ArrayType parse(Name encodingStyle, String arrayType, ElementNode contextNode)
        throws SoapCoderRuntimeException {

        // Get the schema element (prefixed) name and validate it
        int bracket = arrayType.indexOf("[");
        // Without a '[' there is no rank part, so the text is rejected before any splitting.
        if (bracket < 0) {
            JournalLogger.log(21, JournalLogger.FAC_CODER, JournalLogger.WARNING, arrayType);
            throw new SoapCoderRuntimeException(SoapCoderRuntimeExceptionBundle.class,
                                                SoapCoderRuntimeExceptionBundle.INVALID_ARRAY_TYPE,
                                                "", arrayType);
        }

        // The item type is everything before the first '['. For "xsd:int[2,3]" it is "xsd:int".
        String qname = arrayType.substring(0, bracket);

        // Validate the QName
        if (!XMLUtils.validateQName(qname)) {
            JournalLogger.log(21, JournalLogger.FAC_CODER, JournalLogger.WARNING, arrayType);
            throw new SoapCoderRuntimeException(SoapCoderRuntimeExceptionBundle.class,
                                                SoapCoderRuntimeExceptionBundle.INVALID_ARRAY_TYPE,
                                                "", arrayType);
        }

        // Get the array ranks and validate them
        String ranksize = arrayType.substring(bracket);

        // Checks the bracket part before it is tokenized below.
        if (!regexParser.match(ranksize)) {
            JournalLogger.log(21, JournalLogger.FAC_CODER, JournalLogger.WARNING, arrayType);
            throw new SoapCoderRuntimeException(SoapCoderRuntimeExceptionBundle.class,
                                                SoapCoderRuntimeExceptionBundle.INVALID_ARRAY_TYPE,
                                                "", arrayType);
        }


        // Compute the schema QName
        QName schemaType = null;

        // Splits on '[' only, and empty tokens are skipped. "xsd:int[2,3]" gives "xsd:int" and
        // "2,3]" (count 2). "xsd:int[][2]" gives three tokens.
        StringTokenizer tokenizer = new StringTokenizer(arrayType, TYPE_DELIMITERS);
        int count = tokenizer.countTokens();

        // More than one bracket group means the items are themselves arrays, so the declared item
        // type is replaced by anyType.
        if (count > 2) {
            // The item type is an arrayType
            schemaType = SoapConstants.ANY_TYPE;
        } else {
            // The first token should contain the item type name
            try {
                // The prefix resolves against the namespace declarations in scope at contextNode.
                schemaType = QName.computeQName(tokenizer.nextToken(), contextNode);
            } catch (WMDocumentException wmd) {
                // We get here if our QName has a prefix which isn't in scope
                throw new SoapCoderRuntimeException(wmd);
            } catch (RuntimeException re) {
                // We get here if the QName itself has an illegal value
                throw new SoapCoderRuntimeException(SoapCoderRuntimeExceptionBundle.class,
                                                    SoapCoderRuntimeExceptionBundle.RUNTIME_EXCEPTION,
                                                    "", qname);
            }
        }

        // Compute array rank and size
        int[] dimensions = null;
        // Only the last bracket group supplies sizes. Earlier groups only force anyType above.
        String lastToken = null;
        while (tokenizer.hasMoreTokens()) {
            lastToken = tokenizer.nextToken();
        }

        // "2,3]" splits into "2" and "3". A bare "]" yields no tokens.
        tokenizer = new StringTokenizer(lastToken, POINT_DELIMITERS);
        count = tokenizer.countTokens();

        // "xsd:int[]" has no sizes, so it becomes the single dimension {-1}.
        if (count == 0) {
            // sparse array
            dimensions = new int[1];
            dimensions[0] = -1;
        } else {
            dimensions = new int[count];
            count = 0;
            while (tokenizer.hasMoreTokens()) {
                String next = tokenizer.nextToken();
                try {
                	// Values too large for an int, such as "99999999999", also fail here and are
                	// reported as a number format error.
                	dimensions[count++] = Integer.parseInt(next);
                } catch (NumberFormatException ex) {
                    throw new SoapCoderRuntimeException(SoapCoderRuntimeExceptionBundle.class,
                                                        SoapCoderRuntimeExceptionBundle.NUMBER_FORMAT_EXCEPTION,
                                                        "", next);
                }
            } // end of while
        }
        return new ArrayType(schemaType, dimensions);
    }


    /**
     * Parse a string representation of an Array Type declaration into an instance of
     * <code>ArrayType</code>.
     *
     * @param  encodingStyle The encoding style being used to encode the
     *                       nodes in the array.
     * @param  arrayType     The string representation of an <code>ArrayType</code> declaration.
     * @param  contextNode   The node from which the prefixed part of the
     *                       type can be resolved.
     */
    public static final ArrayType parseDeclaration(Name encodingStyle, String arrayType, ElementNode contextNode)
        throws WSDException {
            
        // Same checks as parse, but failures are reported as WSDException.
        int bracket = arrayType.indexOf("[");
        if (bracket < 0) {
            throw new WSDException(WSDMessageBundle.class,
                                   WSDMessageBundle.ARRAY_TYPE_NO_BRACKET,
                                   "", arrayType);
        }

        String qname = arrayType.substring(0, bracket);

        if (!XMLUtils.validateQName(qname)) {
            throw new WSDException(WSDMessageBundle.class,
                                   WSDMessageBundle.ARRAY_TYPE_INVALID_QNAME,
                                   "", new Object[] { arrayType, qname });
        }

        String ranksize = arrayType.substring(bracket);

        if (!declRegexParser.match(ranksize)) {
            throw new WSDException(WSDMessageBundle.class,
                                   WSDMessageBundle.ARRAY_TYPE_INVALID_RANK_SIZE,
                                   "", new Object[] { arrayType, ranksize });
        }

        // Compute the schema QName
        QName schemaType = null;
        // Count the '[' and ',' characters of the rank part
        int count = 0;
        // Examples: "[]" counts 1, "[,]" counts 2, "[,,]" counts 3. Any sizes written in the
        // declaration are ignored.
        int len = ranksize.length();
        for (int i=0; i<len; i++) {
            char ch = ranksize.charAt(i);
            if (ch != '[' && ch != ',')
                continue;
            count++;
        }

        // A count above 2 makes the item type anyType. For example, rank 3 "[,,]" gets anyType.
        if (count > 2) {
            // The item type is an arrayType
            schemaType = SoapConstants.ANY_TYPE;
        } else {
            try {
                schemaType = QName.computeQName(qname, contextNode);
            } catch (WMDocumentException wmd) {
                // We get here if our QName has a prefix which isn't in scope
                throw new WSDException(wmd);
            } catch (RuntimeException re) {
                // We get here if the QName itself has an illegal value
                throw new WSDException(WSDMessageBundle.class,
                                       WSDMessageBundle.ARRAY_TYPE_INVALID_QNAME,
                                       "", new Object[] { arrayType, qname });
            }
        }

        // Compute array rank and size
        int[] dimensions;

        if (count == 0) {
            dimensions = new int[1];
            dimensions[0] = -1;
        } else {
            dimensions = new int[count];
            // A declaration carries only the rank, so every size is -1. "xsd:int[,]" gives
            // {-1,-1}.
            for (int i=0; i<count; i++)
                dimensions[i] = -1;
        }

        ArrayType at = new ArrayType(schemaType, dimensions);
        return(at);
    }

    /**
     * Return an <code>ArrayType</code> which represents an array within the
     * constraints of SOAP Encoding for <code>array</code>.
     *
     * @param  encodingRegistry An <code>EncodingRegistry</code> for mapping from Java classes
     *                          to Schema types.
     * @param  key              The local name used for the schema type of an array of chars.
     */
    public static final ArrayType parse(Object[] array, EncodingRegistry encodingRegistry, QName targetNamespace, String /* identifier */ key) {
        // Walks down through the first element at each level. new String[2][3] gives {2,3}. Rows
        // after the first are not measured.
        IntegerList iList = new IntegerList();
        Class       clazz = array.getClass();
        Object[]    anArray = array;
        do {
            iList.addInteger(anArray.length);
            clazz   = clazz.getComponentType();
            if (clazz.isArray()) {
                // An empty level continues with an empty array, so deeper sizes record 0. new
                // String[0][3] gives {0,0}.
                anArray = anArray.length > 0 ? (Object[])anArray[0] : new Object[0];
            }
        } while (clazz.isArray());

        int[] dimensions = new int[iList.size()];
        iList.copyInto(dimensions);

        // Calculate the schemaType
        // For an array of chars, return a schema type with the same name as the element
        QName schemaType = encodingRegistry.getSchemaType(clazz);
        // A Character array with no registered type gets a type named by key in the target
        // namespace.
        if (schemaType==null &&
            clazz.equals(Character.class) && targetNamespace!=null) {
            schemaType = QName.create(targetNamespace.getNamespace(), key);
        }
        // Any other unmapped class logs a warning and is encoded as the String schema type.
        if (schemaType==null) {
            JournalLogger.log(22, JournalLogger.FAC_CODER, JournalLogger.WARNING, new Object[]{clazz});
            schemaType = encodingRegistry.getSchemaType(String.class);
        }

        return new ArrayType(schemaType, dimensions);
    }


    /**
     * Return an <code>ArrayType</code> which represents an array within the
     * constraints of SOAP Encoding for <code>array</code>.
     *
     * @param  typeInfo         The type information for the object.
     * @param  encodingRegistry An <code>EncodingRegistry</code> for mapping from Java classes
     *                          to Schema types.
     * @param  key              The local name used for the schema type of an array of chars.
     */
    public static final ArrayType parse(Object[] array, TypeInformation typeInfo, EncodingRegistry encodingRegistry, QName targetNamespace, String key) {
        IntegerList iList = new IntegerList();
        Class   clazz = array.getClass();
        Object[]  anArray = array;
        do {
            iList.addInteger(anArray.length);
            clazz   = clazz.getComponentType();
            if (clazz.isArray()) {
                anArray = anArray.length > 0 ? (Object[])anArray[0] : new Object[0];
            }
        } while (clazz.isArray());

        int[] dimensions = new int[iList.size()];
        iList.copyInto(dimensions);

        // Calculate the schemaType
        QName schemaType = typeInfo.getSchemaType();

        if (schemaType==null) {
            schemaType = encodingRegistry.getSchemaType(clazz);
        }
        // For an array of chars, return a schema type with the same name as the element
        if (schemaType==null &&
            clazz.equals(Character.class) && targetNamespace!=null) {
            schemaType = QName.create(targetNamespace.getNamespace(), key);
        }

        return new ArrayType(schemaType, dimensions);
    }

    /**
     * Brackets and commas both delimit, so "[2,3]" splits into "2" and "3".
     */
    private static final String POINT_DELIMITERS = "[,]";

    /**
     * "[2,3]" gives {2,3}. "[]" gives an empty array. A token that is not an integer raises a
     * number format error.
     */
    static final int[] parseArrayPoint(String arrayPoint) throws SoapCoderRuntimeException {
        StringTokenizer tokenizer = new StringTokenizer(arrayPoint, POINT_DELIMITERS);
        int count = tokenizer.countTokens();

        int[] point = new int[count];
        count = 0;
        
        while (tokenizer.hasMoreTokens()) {
            String next = tokenizer.nextToken();
            try {
                point[count++] = Integer.parseInt(next);
            } catch (NumberFormatException ex) {
                throw new SoapCoderRuntimeException(SoapCoderRuntimeExceptionBundle.class,
                                                    SoapCoderRuntimeExceptionBundle.NUMBER_FORMAT_EXCEPTION,
                                                    "", next);
            }
        }

        return point;
    }
}

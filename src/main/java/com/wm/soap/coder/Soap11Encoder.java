/*
 * Writes SOAP 1.1 encoded XML elements to a Writer through a series of open-tag, value and
 * close-tag calls, keeping the element stack and indentation level in the shared Context. Each
 * open call pushes its accessor onto the context stack and writeCloseTag pops it, so calls must be
 * balanced and closes come in reverse order. Private helpers build the type, array type, position,
 * href and namespace-declaration attributes as strings. A namespace prefix newly created in the
 * context is declared on the same tag. With pretty printing on, each open tag starts on a new
 * indented line and the _isLeaf flag decides whether the close tag is indented too.
 */
package com.wm.soap.coder;

import com.wm.util.Config;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.Strings;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Vector;

/**
 * SOAP1.1-specific encoding primitives
 *
 */
public class Soap11Encoder extends StyleEncoder {

    private static final boolean debug = false;

	/**
	 * Set true after a nil tag, an href tag or a value, and cleared by every close tag; while true
	 * the next close tag stays on the same line as its content instead of getting its own indented
	 * line.
	 */
	private boolean _isLeaf;

    /**
     * Parsed with the Boolean string constructor, so only a case-insensitive "true" setting
     * enables it; when false, encodeType emits nothing and encodeArrayType drops the
     * SOAP-ENC:Array xsi:type but still writes arrayType.
     */
    private boolean _encXSIType = new Boolean(Config.getProperty("true", "watt.server.SOAP.encodeXSIType")).booleanValue();

    private final static String   LESS_THAN         = "<";
    private final static String   CLOSE_LESS_THAN   = "</";
    private final static String   GREATER_THAN      = ">";
    /**
     * Closes the start tag with '>' rather than '/>', so a nil element still needs writeCloseTag
     * to pop its accessor and write the end tag.
     */
    private final static String   NULL_TAG          = " xsi:nil=\"true\"" + GREATER_THAN;

    private final static String   OPEN_POSITION     = " SOAP-ENC:position=\"[";
    private final static String   CLOSE_POSITION    = "]\"";

    private final static String   OPEN_HREF         = " href=\"#";
    private final static String   CLOSE_HREF        = "\">";

    private final static String   SPACE             = " ";
    private final static String   EQUALS            = "=\"";
    private final static String   QUOTE             = "\"";
    private final static String   ID                = "id";

    private final static String   OPEN_TYPE         = " xsi:type=\"";
    private final static String   OPEN_SOAP_ENC_Array      = " xsi:type=\"SOAP-ENC:Array\"";

    private final static String   OPEN_ARRAY_TYPE   = " SOAP-ENC:arrayType=\"";
    private final static char     OPEN_BRACKET      = '[';
    private final static char     COMMA             = ',';
    private final static String   CLOSE_BRACKET     = "]\"";

    private final static String   COLON                     = ":";
    private final static String   OPEN_NAMESPACE_DECL       = " xmlns";
    private final static String   OPEN_NAMESPACE_DECL_COLON = " xmlns:";

    private final static QName STRING = QName.create("http://www.w3.org/1999/XMLSchema", "string");


    protected Soap11Encoder(Writer writer, Context context) {
        super(writer, context);
    }


    /**
     * Attribute order is accessor, position, namespace declaration, type, then xsi:nil; for
     * example ("foo", null, null, 5) with no type yields <foo SOAP-ENC:position="[5]"
     * xsi:nil="true"> and marks the element as a leaf.
     */
    public void writeNullOpenTag(String accessor, Name xmlns, QName type, int position)
        throws IOException {

        _context.pushTag(accessor);
        // The type is encoded before the tag is assembled because encodeType may create a new
        // prefix in the context and return its declaration with the type.
        String typeInfo = encodeType(type);

        StringBuffer sb = new StringBuffer();

        if (_context.makeItPretty()) {
            sb.append(composePadding(_context.getPadding()));
            _context.incrementPadding();
        }

        sb.append(LESS_THAN);
        sb.append(encodeAccessor(accessor));
        sb.append(encodePosition(position));

		// add the namespace for this tag
		String prefix = null;
		// The prefix is the text before the first colon; it is declared only when xmlns is also
		// given, because composeNamespaceDeclaration needs both.
		int idx = accessor.indexOf( COLON );
		if (idx != -1) {
			prefix = accessor.substring( 0, idx );
		}
		sb.append(composeNamespaceDeclaration( prefix, xmlns ) );
        sb.append(typeInfo);
        sb.append(NULL_TAG);
        _writer.write(sb.toString());
		_isLeaf = true;
    }


    /**
     * Pushes the accessor and turns the QName into its xsi:type text before handing off to the
     * shared tag builder.
     */
    public void writeOpenTag(String accessor, Name xmlns, QName type, Name id, int position)
        throws IOException {

        _context.pushTag(accessor);
        String typeInfo = encodeType(type);
        writeOpenTag(accessor, xmlns, typeInfo, id, position );
    }

    /**
     * Same as the QName form, but the type text is a SOAP-ENC:Array with arrayType and dimensions.
     */
    public void writeOpenTag(String accessor, Name xmlns, ArrayType type, Name id, int position)
        throws IOException {

        _context.pushTag(accessor);
        String typeInfo = encodeArrayType(type);
        writeOpenTag(accessor, xmlns, typeInfo, id, position );
    }

    /**
     * Builds one start tag in the order type, id, namespace declaration, position; for example
     * ("parent", null, " xsi:type=\"p:basicData\"", id244, -1) gives <parent
     * xsi:type="p:basicData" id="id244">. It leaves _isLeaf unchanged, so the caller's push and
     * the later close stay paired.
     */
    private void writeOpenTag(
        String accessor,
        Name xmlns,
        String type,
        Name id,
        int position
    ) throws IOException {
        String idattr = "";
        if (id != null) {
            idattr = encodeAttribute(ID, id.toString());
        }

		String prefix = null;
		int idx = accessor.indexOf( COLON );

		// A colon at index 0 yields no prefix here.
		if (idx > 0) {
			prefix = accessor.substring(0, idx);
		}

        String tag =
			Strings.cat(
				LESS_THAN,
				encodeAccessor(accessor),
				type,
				idattr,
				composeNamespaceDeclaration( prefix, xmlns),
				encodePosition(position),
				GREATER_THAN);	

        if (_context.makeItPretty()) {
            _writer.write(Strings.cat(composePadding(_context.getPadding()), tag));
            _context.incrementPadding();
        } else {
            _writer.write(tag);
        }
    }

    /**
     * Writes a reference element whose content lives elsewhere; encodeHREF supplies the closing
     * '">', so id must be non-null. For ("boo", null, id245, 6) the output is <boo
     * SOAP-ENC:position="[6]" href="#id245">.
     */
    public void writeOpenTag(String accessor, Name xmlns, Name id, int position)
        throws IOException {

        _context.pushTag(accessor);

        String prefix = null;
        int idx = accessor.indexOf( COLON );

        if (idx > 0) {
            prefix = accessor.substring(0, idx);
        }

        if (_context.makeItPretty()) {
			_writer.write(
				Strings.cat(
	                composePadding(_context.getPadding()),
					LESS_THAN,
					encodeAccessor(accessor),
					composeNamespaceDeclaration( prefix, xmlns ),
					encodePosition(position) + encodeHREF(id)));
            _context.incrementPadding();
        } else {
			_writer.write(
				Strings.cat(
					LESS_THAN,
					encodeAccessor(accessor),
 					composeNamespaceDeclaration( prefix, xmlns ),
					encodePosition(position) + encodeHREF(id)));
        }

		_isLeaf = true;
    }

    /**
     * The text is written exactly as passed; this method does no escaping.
     */
    public void writeValue(String value) throws IOException {
        _writer.write(value);
		_isLeaf = true;
    }

    /**
     * Padding is decremented before it is used, so a non-leaf close tag lines up with its own open
     * tag.
     */
    public void writeCloseTag() throws IOException {
        String accessor = _context.popTag();
        String closeTag = Strings.cat(CLOSE_LESS_THAN, encodeAccessor(accessor), GREATER_THAN);

		boolean makeItPretty = _context.makeItPretty();
		if (makeItPretty) {
            _context.decrementPadding();
        }

		if (makeItPretty && !_isLeaf) {
			_writer.write(Strings.cat(composePadding(_context.getPadding()), closeTag));
        } else {
            _writer.write(closeTag);
        }
		// Resetting here means a parent closed right after a child's close tag gets its own
		// indented line.
		_isLeaf = false;
    }

    //
    //--- Encoder helper functions ---
    //

    private String encodeAccessor( String accessor ) {
		return accessor;	
	}


    // Noddy solution to caching padding whitespace's we've used already,
    // and pooling the strings for next time.
    private static Vector gPadding = new Vector();

    /**
     * Returns a newline followed by two spaces per level, from a cache shared by all encoders and
     * guarded by locking the Vector; padding 3 gives "\n" plus 6 spaces, 7 characters.
     */
    private String composePadding(int padding) {

		String ret = null;

		synchronized (gPadding) {

		// bump up the size
		if (padding >= gPadding.size() ) {
			// Grows the cache ten slots past the requested level; the new slots are null until
			// first requested.
			gPadding.setSize( padding + 10 );
		}

		// lookup the padding string
		ret = (String) gPadding.elementAt( padding );

		// no entry, populate array
		if (ret == null) {
			// One newline plus two spaces per level.
			char [] pad = new char[ 2 * padding + 1 ];
			pad[0] = '\n';	
			int pos = 1;
			for (int i=0; i < padding; i++) {
				pad[pos++] = ' ';
				pad[pos++] = ' ';
			}

            ret = new String( pad );
			gPadding.setElementAt( ret, padding );
		} 
		}
        return ret;

    }

    /**
     * IGNORE_POSITION (-1) or any negative value gives an empty string; 0 and above give, for
     * example, SOAP-ENC:position="[5]" with a leading space.
     */
    private String encodePosition( int position ) {
        if (position > -1) {
        return Strings.cat(
            OPEN_POSITION,
            Integer.toString(position),
            CLOSE_POSITION);
        }
        return "";
    }

    private String encodeHREF(Name id) {
        return Strings.cat(OPEN_HREF, id.toString(), CLOSE_HREF);
    }

    /**
     * For example ("id", "id244") gives id="id244" with a leading space; the value is inserted
     * unchanged.
     */
    private String encodeAttribute(String name, String value) {
        return Strings.cat(SPACE, name, EQUALS, value, QUOTE);
    }

    private String encodeType(QName type) {
        QName typeInfo = type;

        if (typeInfo == null) {
            if (SoapConstants.ANONYMOUS == null)
                return "";

            typeInfo = QName.create(null, SoapConstants.ANONYMOUS);
        }

        StringBuffer sb = new StringBuffer();
        Name namespaceName = typeInfo.getNamespaceName();
        boolean addNamespaceDeclaration = false;
        String prefix = null;

        if (_encXSIType) {
            sb.append(OPEN_TYPE);
            if (namespaceName != null) {
                prefix = _context.getNamespacePrefix(namespaceName);
                if (prefix == null) {
                    prefix = _context.createNamespacePrefix(namespaceName);
                    addNamespaceDeclaration = true;
                }
                sb.append(prefix);
                sb.append(COLON);
            }
            sb.append(typeInfo.getNCName());
            sb.append(QUOTE);
        }

        if (addNamespaceDeclaration) {
            sb.append(composeNamespaceDeclaration( prefix, namespaceName));
        }

        return sb.toString();
    }

    /**
     * With the 1999 schema namespace registered as "xsd", item type string and dimensions {2,3,4},
     * this yields xsi:type="SOAP-ENC:Array" SOAP-ENC:arrayType="xsd:string[2,3,4]"; an empty
     * dimensions array gives "string[]".
     */
    private String encodeArrayType(ArrayType arrayType) {

        QName type = arrayType.getItemType();
        int[] dimensions = arrayType.getDimensions();

        if (type == null) {
            if (SoapConstants.ANONYMOUS == null)
                return "";

            type = QName.create(null, SoapConstants.ANONYMOUS);
        }

        StringBuffer sb = new StringBuffer();

        Name namespaceName = type.getNamespaceName();

        boolean addNamespaceDeclaration = false;
        String prefix = null;

        if (_encXSIType) {
            sb.append(OPEN_SOAP_ENC_Array);
        }
        sb.append(OPEN_ARRAY_TYPE);

        if (namespaceName != null) {
            prefix = _context.getNamespacePrefix(namespaceName);
            if (prefix == null) {
                prefix = _context.createNamespacePrefix(namespaceName);
                addNamespaceDeclaration = true;
            }
            sb.append(prefix);
            sb.append(COLON);
        }

        sb.append(type.getNCName());
        sb.append(OPEN_BRACKET);

        // Commas go only between entries, never after the last.
        for (int i = 0; i < dimensions.length; i++) {
            sb.append(Integer.toString(dimensions[i]));
            if (i + 1 < dimensions.length) {
                sb.append(COMMA);
            }
        }
        sb.append(CLOSE_BRACKET);
        if (addNamespaceDeclaration) {
            sb.append(composeNamespaceDeclaration( prefix, namespaceName));
        }

        return sb.toString();
    }

    /**
     * Returns "" unless both prefix and URI are present, so this path never writes an unprefixed
     * default-namespace declaration.
     */
    private String composeNamespaceDeclaration(String prefix, Name uri) {
        if (uri == null || prefix == null) {
          return "";
        }
        return  Strings.cat(
                        OPEN_NAMESPACE_DECL_COLON,
                        prefix,
                        EQUALS,
                        uri.toString(),
                        QUOTE);
    }


    /**
     * test driver for dev
     */
    public static void main(String[] argv) {

        StringWriter writer = new StringWriter();

        // Pretty printing is on, so the printed result shows the indentation and leaf handling.
        Context context = Context.create(Context.FOR_ENCODING);
				context.setMakeItPretty(true);
        Soap11Encoder coder = null;

        context.addNamespaceDeclaration(Name.create("http://www.w3.org/1999/XMLSchema"), Name.create("xsd"));
        context.addNamespaceDeclaration(Name.create("http://www.webmethods.com/2"), Name.create("webm"));

        coder = new Soap11Encoder(writer, context);

        try {
            coder.writeOpenTag("parent", null, QName.create("http://www.webmethods.com/", "basicData"), Name.create("id244"), IGNORE_POSITION);
            // A null type with ANONYMOUS null gives no xsi:type, so this is a bare nil element at
            // position 5.
            coder.writeNullOpenTag("foo", null, null, 5);
            coder.writeCloseTag();

						coder.writeOpenTag( "boo", null, Name.create("id245"), 6 );
			      coder.writeCloseTag();				

            coder.writeOpenTag("child", null, QName.create("http://www.webmethods.com/", "base64"), Name.create("id246"), IGNORE_POSITION);
            coder.writeValue("asdfad==");
            coder.writeCloseTag();
            int[] dim = {2,3,4};
            coder.writeOpenTag("child", null, new ArrayType(QName.create("http://www.w3.org/1999/XMLSchema", "string"), dim ), Name.create("id247"),IGNORE_POSITION);
            coder.writeValue("5656666");
            coder.writeCloseTag();

            // This final close pops "parent", the first tag pushed.
            coder.writeCloseTag();

        } catch (Exception ex) {
        }

        System.out.println(writer.toString());
    }
}

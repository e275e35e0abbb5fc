/*
 * Decodes an XML stream into IData, picking the decoder from the document's root element. decode()
 * peeks at the first 64 bytes to choose a charset and parses the whole stream into a Document.
 * setFileType() then scans that document's top-level children for an IDataXMLCoder or Values
 * element, and decode() hands the Document to IDataXMLCoder or XMLCoder to match. The parsed
 * Document, the detected type and the coder last created stay in instance fields after each call,
 * so getFileType() reports the most recent detection and one wrapper can be reused, as main()
 * does.
 */
package com.wm.util.coder;

import com.wm.data.IData;
import com.wm.lang.xml.Document;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Name;
import com.wm.util.coder.resources.CoderExceptionBundle;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/*
	XMLCoderWrapper utility class to control loading
	coder of appropriate type when reading a file.

	Given a file, it will determine whether it is
	a Values XMLCoder file or an IData XMLCoder
	file and will select the correct XMLCoder to
	load it.
*/
public class XMLCoderWrapper {

	/**
	 * Codes stored in type and returned by getFileType(); TYPE_UNKNOWN means no document has been
	 * examined yet or none of its top-level children had a recognised name.
	 */
	static final int TYPE_UNKNOWN = 0;
	static final int TYPE_XMLCODER = 1;
	static final int TYPE_IDATAXMLCODER = 2;
	
	/**
	 * setFileType() matches these root names with ==, so a match needs the parser's local name to
	 * be the very Name object returned by these create calls.
	 */
	static Name idataRootTag = Name.create("IDataXMLCoder");
	static Name valuesRootTag = Name.create("Values");
	
    /**
     * Read once when the class loads; decode() uses it whenever the header does not contain
     * encoding="UTF-8" exactly.
     */
    static String fileEncoding = System.getProperty("file.encoding");

	
	/**
	 * Result of the last setFileType() call; decode() branches on it right after parsing.
	 */
	int				type = TYPE_UNKNOWN;
	/**
	 * Holds the coder created by the most recent decode of that kind; each decode makes a fresh
	 * one, and the other field keeps whatever it held before.
	 */
	XMLCoder 		xmlCoder;
	IDataXMLCoder 	idataCoder;
	/**
	 * Last parsed Document, kept after decode() returns and left unchanged if parsing throws.
	 */
	Document		doc = null;

	/**
	 * Starts with no document, so getFileType() returns TYPE_UNKNOWN until decode() has detected a
	 * type.
	 */
	public XMLCoderWrapper() {
		type = TYPE_UNKNOWN;
	}

	/**
	 * Reports the type found by the latest decode(); if that call failed while parsing, the value
	 * from the call before it remains.
	 */
	public int getFileType() {
		return type;	
	}

	/**
	 * Sets type from the first top-level child whose local name is IDataXMLCoder or Values; a
	 * child matching neither name is passed over, and if none match the type becomes TYPE_UNKNOWN.
	 */
	private void setFileType() throws WMDocumentException {
		// Only possible before any document has been parsed, because decode() assigns doc before
		// calling this.
		if (doc == null) {
			type = TYPE_UNKNOWN;
			return;
		}
		
		Node root = doc.getFirstChildWm();
		while (root != null) {
			Name localName = root.getLocalNameWm();
			// The IData name is tested first within each child, but the loop stops at the earliest
			// child carrying either name, so document order decides which coder is chosen.
			if (idataRootTag == localName) {
				type = TYPE_IDATAXMLCODER;
				return;
			}
			
			if (valuesRootTag == localName) {	
				type = TYPE_XMLCODER;
				return;
			}
			root = doc.getNextSiblingOfChild(root);
		}
		// Reached when no top-level child carries either name, for example a document whose root
		// is some other element; decode() then throws.
		type = TYPE_UNKNOWN;	
	}
	
	/**
	 * Returns the IData built by whichever coder matches the root. An IOException from reading
	 * passes through unchanged, while parse errors and unrecognised roots both arrive as
	 * InvalidDatatypeException. The caller's stream is not closed here.
	 */
	public IData decode(InputStream is) throws IOException, InvalidDatatypeException {
		// Sized to match the 64-byte buffer and mark limit below, so only the start of the stream
		// is inspected for an encoding declaration.
		byte bhdr[] = new byte[64];
		
		try {
			// peek at the header to detect the declared encoding
			is =  new BufferedInputStream(is,64);
			// The wrapper guarantees mark/reset support whatever stream the caller passes in, and
			// the mark limit equals the single read below, so reset() can always rewind to the
			// first byte.
			is.mark(64);
			// One read may return fewer than 64 bytes, so i is the count actually read and bounds
			// the header string. On an empty stream i is -1, and the String constructor then
			// throws StringIndexOutOfBoundsException, which propagates to the caller.
			int i = is.read(bhdr);
			// Rewinds so the parser sees the stream from its first byte, header included; without
			// it the bytes peeked here would be missing from the Document.
			is.reset();
			// ISO-8859-1 maps every byte to one char, so the ASCII text of the declaration can be
			// searched before the real charset is known.
			String hdr = new String(bhdr, 0, i, "8859_1");
			
			String encoding;
			// The match is case-sensitive, needs double quotes and must fall within the first 64
			// bytes; encoding='UTF-8' as in main()'s samples, or encoding="utf-8", misses and
			// falls back to file.encoding.
			if (hdr.indexOf("encoding=\"UTF-8\"") != -1)
				encoding = "UTF8";
			else
				encoding = fileEncoding;

			// Parses with the chosen charset; a WMDocumentException from here or from
			// setFileType() is turned into an InvalidDatatypeException by the catch below.
			doc = new Document(is, "XMLCoderFile", encoding, false, true);
			// Must follow the assignment to doc, since it inspects that document.
			setFileType();
			
			// A Values root goes to a new XMLCoder and an IDataXMLCoder root to a new
			// IDataXMLCoder, each decoding the already parsed Document rather than the stream.
			if (type == TYPE_XMLCODER) {
				xmlCoder = new XMLCoder(true);
				return xmlCoder.decode(doc);
			} else if (type == TYPE_IDATAXMLCODER) {
				idataCoder = new IDataXMLCoder();
				return idataCoder.decode(doc);
			} else {
                // The root matched neither name; the message comes from CoderExceptionBundle under
                // XMLCODERWRAPPER_FILE with an empty argument.
                throw new InvalidDatatypeException(CoderExceptionBundle.class,
                                                   CoderExceptionBundle.XMLCODERWRAPPER_FILE, "");
			}								
		} catch (WMDocumentException ex) {
			// Wraps the parser's exception text, so callers handle only InvalidDatatypeException
			// and IOException.
			throw new InvalidDatatypeException(ex.toString());
		}
	}

	
	// testcode
	public static void main (String args[]) throws Exception {

		// Values document declaring encoding='UTF-8' in single quotes, so decode() misses the
		// double-quoted check and parses it with file.encoding.
		String xmlEncoded = "<?xml version='1.0' encoding='UTF-8'?>\n"+
"\n"+
"<Values version=\"2.0\">\n"+
"  <value name=\"testString\">testStringValue</value>\n"+
"  <array name=\"testStringList\" type=\"value\" depth=\"1\">\n"+
"    <value>testStringListValue1</value>\n"+
"    <value>testStringListValue2</value>\n"+
"    <value>testStringListValue3</value>\n"+
"    <value></value>\n"+
"  </array>\n"+
"  <array name=\"testStringTable\" type=\"value\" depth=\"2\">\n"+
"    <array type=\"value\" depth=\"1\">\n"+
"      <value>1</value>\n"+
"      <value>11</value>\n"+
"      <value>21</value>\n"+
"    </array>\n"+
"    <array type=\"value\" depth=\"1\">\n"+
"      <value>2</value>\n"+
"      <value>12</value>\n"+
"      <value>22</value>\n"+
"    </array>\n"+
"    <array type=\"value\" depth=\"1\">\n"+
"      <value>3</value>\n"+
"      <value>13</value>\n"+
"      <value>23</value>\n"+
"    </array>\n"+
"    <array type=\"value\" depth=\"1\">\n"+
"      <value>4</value>\n"+
"      <value>14</value>\n"+
"      <value>24</value>\n"+
"    </array>\n"+
"  </array>\n"+
"  <record name=\"pipeline\" javaclass=\"com.wm.util.Values\">\n"+
"    <value name=\"testString\">testStringValue</value>\n"+
"    <array name=\"testStringList\" type=\"value\" depth=\"1\">\n"+
"      <value>testStringListValue1</value>\n"+
"      <value>testStringListValue2</value>\n"+
"      <value>testStringListValue3</value>\n"+
"      <value></value>\n"+
"    </array>\n"+
"    <array name=\"testStringTable\" type=\"value\" depth=\"2\">\n"+
"      <array type=\"value\" depth=\"1\">\n"+
"        <value>1</value>\n"+
"        <value>11</value>\n"+
"        <value>21</value>\n"+
"      </array>\n"+
"      <array type=\"value\" depth=\"1\">\n"+
"        <value>2</value>\n"+
"        <value>12</value>\n"+
"        <value>22</value>\n"+
"      </array>\n"+
"      <array type=\"value\" depth=\"1\">\n"+
"        <value>3</value>\n"+
"        <value>13</value>\n"+
"        <value>23</value>\n"+
"      </array>\n"+
"      <array type=\"value\" depth=\"1\">\n"+
"        <value>4</value>\n"+
"        <value>14</value>\n"+
"        <value>24</value>\n"+
"      </array>\n"+
"    </array>\n"+
"    <record name=\"testRecord\" javaclass=\"com.wm.util.Values\">\n"+
"      <value name=\"testString\">testStringValue</value>\n"+
"      <array name=\"testStringList\" type=\"value\" depth=\"1\">\n"+
"        <value>testStringListValue1</value>\n"+
"        <value>testStringListValue2</value>\n"+
"        <value>testStringListValue3</value>\n"+
"        <value></value>\n"+
"      </array>\n"+
"      <array name=\"testStringTable\" type=\"value\" depth=\"2\">\n"+
"        <array type=\"value\" depth=\"1\">\n"+
"          <value>1</value>\n"+
"          <value>11</value>\n"+
"          <value>21</value>\n"+
"        </array>\n"+
"        <array type=\"value\" depth=\"1\">\n"+
"          <value>2</value>\n"+
"          <value>12</value>\n"+
"          <value>22</value>\n"+
"        </array>\n"+
"        <array type=\"value\" depth=\"1\">\n"+
"          <value>3</value>\n"+
"          <value>13</value>\n"+
"          <value>23</value>\n"+
"        </array>\n"+
"        <array type=\"value\" depth=\"1\">\n"+
"          <value>4</value>\n"+
"          <value>14</value>\n"+
"          <value>24</value>\n"+
"        </array>\n"+
"      </array>\n"+
"    </record>\n"+
"  </record>\n"+
"  <value name=\"fileName\">flow_save_restore_pipe.xml</value>\n"+
"</Values>\n";

		// The same Values content with no encoding declaration, so decode() again uses
		// file.encoding even though the call below writes these bytes as UTF-8; every character
		// here is ASCII.
		String xmlUtf8Encoded = "<?xml version='1.0'?>\n"+
"\n"+
"<Values version=\"2.0\">\n"+
"  <value name=\"testString\">testStringValue</value>\n"+
"  <array name=\"testStringList\" type=\"value\" depth=\"1\">\n"+
"    <value>testStringListValue1</value>\n"+
"    <value>testStringListValue2</value>\n"+
"    <value>testStringListValue3</value>\n"+
"    <value></value>\n"+
"  </array>\n"+
"  <array name=\"testStringTable\" type=\"value\" depth=\"2\">\n"+
"    <array type=\"value\" depth=\"1\">\n"+
"      <value>1</value>\n"+
"      <value>11</value>\n"+
"      <value>21</value>\n"+
"    </array>\n"+
"    <array type=\"value\" depth=\"1\">\n"+
"      <value>2</value>\n"+
"      <value>12</value>\n"+
"      <value>22</value>\n"+
"    </array>\n"+
"    <array type=\"value\" depth=\"1\">\n"+
"      <value>3</value>\n"+
"      <value>13</value>\n"+
"      <value>23</value>\n"+
"    </array>\n"+
"    <array type=\"value\" depth=\"1\">\n"+
"      <value>4</value>\n"+
"      <value>14</value>\n"+
"      <value>24</value>\n"+
"    </array>\n"+
"  </array>\n"+
"  <record name=\"pipeline\" javaclass=\"com.wm.util.Values\">\n"+
"    <value name=\"testString\">testStringValue</value>\n"+
"    <array name=\"testStringList\" type=\"value\" depth=\"1\">\n"+
"      <value>testStringListValue1</value>\n"+
"      <value>testStringListValue2</value>\n"+
"      <value>testStringListValue3</value>\n"+
"      <value></value>\n"+
"    </array>\n"+
"    <array name=\"testStringTable\" type=\"value\" depth=\"2\">\n"+
"      <array type=\"value\" depth=\"1\">\n"+
"        <value>1</value>\n"+
"        <value>11</value>\n"+
"        <value>21</value>\n"+
"      </array>\n"+
"      <array type=\"value\" depth=\"1\">\n"+
"        <value>2</value>\n"+
"        <value>12</value>\n"+
"        <value>22</value>\n"+
"      </array>\n"+
"      <array type=\"value\" depth=\"1\">\n"+
"        <value>3</value>\n"+
"        <value>13</value>\n"+
"        <value>23</value>\n"+
"      </array>\n"+
"      <array type=\"value\" depth=\"1\">\n"+
"        <value>4</value>\n"+
"        <value>14</value>\n"+
"        <value>24</value>\n"+
"      </array>\n"+
"    </array>\n"+
"    <record name=\"testRecord\" javaclass=\"com.wm.util.Values\">\n"+
"      <value name=\"testString\">testStringValue</value>\n"+
"      <array name=\"testStringList\" type=\"value\" depth=\"1\">\n"+
"        <value>testStringListValue1</value>\n"+
"        <value>testStringListValue2</value>\n"+
"        <value>testStringListValue3</value>\n"+
"        <value></value>\n"+
"      </array>\n"+
"      <array name=\"testStringTable\" type=\"value\" depth=\"2\">\n"+
"        <array type=\"value\" depth=\"1\">\n"+
"          <value>1</value>\n"+
"          <value>11</value>\n"+
"          <value>21</value>\n"+
"        </array>\n"+
"        <array type=\"value\" depth=\"1\">\n"+
"          <value>2</value>\n"+
"          <value>12</value>\n"+
"          <value>22</value>\n"+
"        </array>\n"+
"        <array type=\"value\" depth=\"1\">\n"+
"          <value>3</value>\n"+
"          <value>13</value>\n"+
"          <value>23</value>\n"+
"        </array>\n"+
"        <array type=\"value\" depth=\"1\">\n"+
"          <value>4</value>\n"+
"          <value>14</value>\n"+
"          <value>24</value>\n"+
"        </array>\n"+
"      </array>\n"+
"    </record>\n"+
"  </record>\n"+
"  <value name=\"fileName\">flow_save_restore_pipe.xml</value>\n"+
"</Values>\n";


// IDataXMLCoder root with nested BasicData records, exercising the TYPE_IDATAXMLCODER branch; its
// header also uses single quotes, so it is parsed with file.encoding as well.
String idataEncoded = "<?xml version='1.0' encoding='UTF-8'?>\n"+
"\n"+
"<IDataXMLCoder version=\"1.0\">\n"+
"  <record javaclass=\"com.wm.data.BasicData\">\n"+
"    <value name=\"testString\">testStringValue</value>\n"+
"    <array name=\"testStringList\" type=\"value\" depth=\"1\">\n"+
"      <value>testStringListValue1</value>\n"+
"      <value>testStringListValue2</value>\n"+
"      <value>testStringListValue3</value>\n"+
"      <value></value>\n"+
"    </array>\n"+
"    <array name=\"testStringTable\" type=\"value\" depth=\"2\">\n"+
"      <array type=\"value\" depth=\"1\">\n"+
"        <value>1</value>\n"+
"        <value>11</value>\n"+
"        <value>21</value>\n"+
"      </array>\n"+
"      <array type=\"value\" depth=\"1\">\n"+
"        <value>2</value>\n"+
"        <value>12</value>\n"+
"        <value>22</value>\n"+
"      </array>\n"+
"      <array type=\"value\" depth=\"1\">\n"+
"        <value>3</value>\n"+
"        <value>13</value>\n"+
"        <value>23</value>\n"+
"      </array>\n"+
"      <array type=\"value\" depth=\"1\">\n"+
"        <value>4</value>\n"+
"        <value>14</value>\n"+
"        <value>24</value>\n"+
"      </array>\n"+
"    </array>\n"+
"    <record name=\"pipeline\" javaclass=\"com.wm.data.BasicData\">\n"+
"      <value name=\"testString\">testStringValue</value>\n"+
"      <array name=\"testStringList\" type=\"value\" depth=\"1\">\n"+
"        <value>testStringListValue1</value>\n"+
"        <value>testStringListValue2</value>\n"+
"        <value>testStringListValue3</value>\n"+
"        <value></value>\n"+
"      </array>\n"+
"      <array name=\"testStringTable\" type=\"value\" depth=\"2\">\n"+
"        <array type=\"value\" depth=\"1\">\n"+
"          <value>1</value>\n"+
"          <value>11</value>\n"+
"          <value>21</value>\n"+
"        </array>\n"+
"        <array type=\"value\" depth=\"1\">\n"+
"          <value>2</value>\n"+
"          <value>12</value>\n"+
"          <value>22</value>\n"+
"        </array>\n"+
"        <array type=\"value\" depth=\"1\">\n"+
"          <value>3</value>\n"+
"          <value>13</value>\n"+
"          <value>23</value>\n"+
"        </array>\n"+
"        <array type=\"value\" depth=\"1\">\n"+
"          <value>4</value>\n"+
"          <value>14</value>\n"+
"          <value>24</value>\n"+
"        </array>\n"+
"      </array>\n"+
"      <record name=\"testRecord\" javaclass=\"com.wm.data.BasicData\">\n"+
"        <value name=\"testString\">testStringValue</value>\n"+
"        <array name=\"testStringList\" type=\"value\" depth=\"1\">\n"+
"          <value>testStringListValue1</value>\n"+
"          <value>testStringListValue2</value>\n"+
"          <value>testStringListValue3</value>\n"+
"          <value></value>\n"+
"        </array>\n"+
"        <array name=\"testStringTable\" type=\"value\" depth=\"2\">\n"+
"          <array type=\"value\" depth=\"1\">\n"+
"            <value>1</value>\n"+
"            <value>11</value>\n"+
"            <value>21</value>\n"+
"          </array>\n"+
"          <array type=\"value\" depth=\"1\">\n"+
"            <value>2</value>\n"+
"            <value>12</value>\n"+
"            <value>22</value>\n"+
"          </array>\n"+
"          <array type=\"value\" depth=\"1\">\n"+
"            <value>3</value>\n"+
"            <value>13</value>\n"+
"            <value>23</value>\n"+
"          </array>\n"+
"          <array type=\"value\" depth=\"1\">\n"+
"            <value>4</value>\n"+
"            <value>14</value>\n"+
"            <value>24</value>\n"+
"          </array>\n"+
"        </array>\n"+
"      </record>\n"+
"    </record>\n"+
"    <value name=\"fileName\">\temp\flow_save_restore_pipe.xml</value>\n"+
"  </record>\n"+
"</IDataXMLCoder>\n";

	
		// One wrapper decodes all three samples in turn; each decode() replaces doc and type, so
		// getFileType() would report only the last.
		XMLCoderWrapper c = new XMLCoderWrapper();

		System.err.println(xmlEncoded);		
		// getBytes() here uses the platform default charset, unlike the two UTF-8 conversions
		// below.
		InputStream is = new ByteArrayInputStream(xmlEncoded.getBytes());
		IData idata = c.decode(is);
		System.err.println(idata);		

		System.err.println(xmlUtf8Encoded);		
		is = new ByteArrayInputStream(xmlUtf8Encoded.getBytes("UTF8"));
		idata = c.decode(is);
		System.err.println(idata);		

		System.err.println(idataEncoded);		
		is = new ByteArrayInputStream(idataEncoded.getBytes("UTF8"));
		// Moves the same instance from the XMLCoder path to the IDataXMLCoder path; xmlCoder still
		// holds the coder from the earlier calls.
		idata = c.decode(is);
		System.err.println(idata);		
	}
}

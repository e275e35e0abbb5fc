/*
 * Writes a graph of XSD components, rooted at one or more XSSchema nodes, as text to an
 * OutputStream. Each public encode call builds a Context from the namespaces and the current
 * initial padding. It wraps the stream in a buffered writer using UTF-8 or the platform file
 * encoding, and writes the optional XML declaration. It then walks the graph depth first: each
 * node's coder supplies start tags, the node's children are encoded in edge order, and the coder
 * then supplies end tags. The Context is pushed and popped around every node, and
 * setEncodingRegistry must be called before any encode call.
 */
package com.wm.xsd.coder;

import com.wm.util.EncUtil;
import com.wm.util.EncodingNames;
import com.wm.util.Name;
import com.wm.util.Strings;
import com.wm.xsd.component.Namespaces;
import com.wm.xsd.component.XSComponentFactory;
import com.wm.xsd.component.XSImport;
import com.wm.xsd.component.XSSchema;
import com.wm.xsd.graph.XSNode;
import com.wm.xsd.graph.XSNonTerminal;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

class XSDCoder
   implements IXSDCoder, CoderConstants
  {
    /** Should we use the xml declaration at the top i.e. <?xml version="1.0" encoding="utf-8" ?>*/
    private boolean _useXMLDeclaration       = false ;

    /** Should we use UTF8 ? */
    private boolean _useUTF8                 = true ;

    /** Should we make it pretty to make it readable ?  */
    private boolean _makeItPretty            = true  ;

    /** The initial padding passed to the encoding context.
      */
    private int _initialPadding              = 4;

    /** The current file.encoding.  */
    private String _fileEncoding             = EncUtil.getFileEncoding() ;

    /** Contain the coders for the various XSD Component types, keyed by Class (of component).
      */
    private EncodingRegistry _encodingRegistry;

    /** Used to prefix the element tags when encoding to take account of the level at
      *  which the component is being created.
      */
    private Padder _padder                   = new Padder(_makeItPretty);

    /**
     * Used as-is when UTF-8 output is on, so the declared encoding always matches the UTF8 writer
     * from createWriter.
     */
    private final static String XML_DECLARATION              = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";
    /**
     * With UTF-8 off, the declaration is assembled as open tag + IANA name + close tag; for
     * example, if getIANAName returns ISO-8859-1, the line reads <?xml version="1.0"
     * encoding="ISO-8859-1" ?>.
     */
    private final static String XML_DECLARATION_OPEN_TAG     = "<?xml version=\"1.0\" encoding=\"" ;
    private final static String XML_DECLARATION_CLOSE_TAG    = "\" ?>\n";
    /**
     * Written after each schema in the multi-schema encode, so consecutive schema documents start
     * on fresh lines.
     */
    private final static char   NEW_LINE = '\n';

    // ---------------
    // - setters.
    // --------------
    void setEncodingRegistry(EncodingRegistry encodingRegistry)
    {
      // Package-private and called by XSDCoderFactory; encode dereferences this registry for every
      // node.
      this._encodingRegistry = encodingRegistry;
    }

    /**
	  *  Set if the XMLDeclaration <?xml ... ?> should be written.
	  */
    public void setUseXMLDeclaration(boolean useXMLDeclaration)
    {
	  this._useXMLDeclaration = useXMLDeclaration;
    }

    /**
	  *  Set if we should use UTF8.
	  */
    public void setUseUTF8(boolean useUTF8)
    {
	  this._useUTF8 = useUTF8;
    }

	public void setMakeItPretty(boolean makeItPretty)
	{
	  // The Padder is rebuilt only when the flag actually changes, because the field initializer
	  // has already created one for the default value of true.
	  if (this._makeItPretty != makeItPretty)
	  {
		this._makeItPretty = makeItPretty;
		this._padder = new Padder(makeItPretty);
	  }
	}

	/**
	 * Read only when a Context is created, so a change affects later encode calls and not one
	 * already running.
	 */
	public void setInitialPadding(int initialPadding)
	{
	  this._initialPadding = initialPadding;
	}

	/**
	 * All schemas share one Context, so anything it accumulates while encoding the first schema is
	 * still there for the next. One XML declaration heads the whole output. An empty array writes
	 * only the declaration, if enabled.
	 */
	public void encode(OutputStream os, XSSchema[] schemata, Namespaces namespaces)
	  throws IOException, XSDCoderException
    {
      Context context = new Context(namespaces, this._initialPadding);
      Writer writer = createWriter(os);
	  writeXMLDeclaration(writer);
	  for (int i = 0; i < schemata.length; i++)
	  {
	    encode(writer, schemata[i], context);
	    writer.write(NEW_LINE);
	  }

	  // The writer is flushed but not closed, so the caller still owns the stream; without the
	  // flush, text held in the BufferedWriter would never reach os.
	  writer.flush();
    }

	/**
	  *  Translate an XSSchema instance into a document .
	  */
	public void encode(OutputStream os, XSSchema schema, Namespaces namespaces)
	  throws IOException, XSDCoderException
	{
	  Context context = new Context(namespaces, this._initialPadding);
	  // Delegates to the private overload, which is shared with encode2.
	  encode(os, schema, context);
	}

	/**
	 * Writes one schema with a fresh writer: declaration, node tree, flush.
	 */
	private void encode(OutputStream os, XSSchema schema, Context context)
	  throws IOException, XSDCoderException
    {
      Writer writer = createWriter(os);
	  writeXMLDeclaration(writer);
	  encode(writer, schema, context);
	  writer.flush();
    }

	/**
      *  Encode a node.
      */
    private void encode(Writer writer, XSNode node, Context context)
      throws IOException, XSDCoderException
    {
      // The push happens before the coder lookup, and the matching popComponent runs after the end
      // tags. Coders and the padder therefore see this node as current while its tags and children
      // are written.
      context.pushComponent(node);
      // The lookup key is the node's runtime class, so what gets written for a node depends on
      // what XSDLanguages registered for that class.
      IComponentCoder coder = this._encodingRegistry.getComponentCoder(node.getClass());
      // When no coder is found, the node writes nothing and its children are not visited, so the
      // whole subtree is absent from the output.
      if (coder != null)
      {
		// get the start tags
		ITags startTags = coder.createStartTags(node, context);
        // isEmptyTag() is read from startTags only when the coder returned start tags. Without them
        // the node is treated as not empty.
        boolean isEmptyTag = startTags != null && startTags.isEmptyTag();
		if (startTags != null)
		  writeStartTags(writer, startTags, context);

        // handle children
        if (!node.isTerminal())
        {
          // Children are encoded in the order edges() returns them, which sets the order of
          // sibling elements in the output.
          XSNode[] children = ((XSNonTerminal)node).edges();
          for (int j = 0, jsize = children.length; j < jsize; j++)
		    encode(writer, children[j], context);
        }

        // get the end tags
        if (!isEmptyTag)
		{
          // Reached only for a node that is not empty. If start tags were flagged empty, no end
          // tags are requested from the coder.
          ITags endTags = coder.createEndTags(node, context);
		  if (endTags != null)
		    writeEndTags(writer, endTags, context);
        }
      }
      context.popComponent();
	}

	/**
	 * "UTF8" is Java's alias for UTF-8. An encoding name the runtime does not support makes
	 * OutputStreamWriter throw UnsupportedEncodingException, which is an IOException.
	 */
	private Writer createWriter(OutputStream os)
	  throws IOException
	{
	  Writer writer = null;
	  if (this._useUTF8)
	    writer = new BufferedWriter(new OutputStreamWriter(os, "UTF8"));
	  else
	    writer = new BufferedWriter(new OutputStreamWriter(os, this._fileEncoding));
	  return writer;
	}

	private void writeXMLDeclaration(Writer writer)
	  throws IOException
	{
	  // When the flag is off, nothing is written and the output starts directly with the first
	  // tag.
	  if (this._useXMLDeclaration)
	  {
		if (this._useUTF8)
		  writer.write(XML_DECLARATION);
		else
		  writer.write(Strings.cat(XML_DECLARATION_OPEN_TAG,
				                   EncodingNames.getIANAName(this._fileEncoding),
				                   XML_DECLARATION_CLOSE_TAG));
	  }
	}

	/**
	 * Each start tag gets its own padder prefix. The node's empty-tag flag is passed along with
	 * every tag of the node.
	 */
	private void writeStartTags(Writer writer, ITags startTags, Context context)
	  throws IOException
	{
	  for (int i = 0, isize = startTags.size(); i < isize; i++)
	  {
		writer.write(Strings.cat(this._padder.open(context, startTags.isEmptyTag()),
			                     startTags.get(i)));
	  }
	}

	private void writeEndTags(Writer writer, ITags endTags, Context context)
	  throws IOException
	{
	  for (int i = 0, isize = endTags.size(); i < isize; i++)
	  {
		// The padder prefix for closing tags is taken from the context alone, without an empty
		// flag, because end tags are requested only for non-empty nodes.
		writer.write(Strings.cat(this._padder.close(context),
                                 endTags.get(i)));
	  }
	}

	/**
	 * Builds two schemas that import the same two namespaces, maps those namespaces to the
	 * prefixes fin and tr, and encodes first one schema and then both into in-memory streams. The
	 * output is not read, and any exception is printed.
	 */
	private static void test()
	{
	  XSSchema s1 = XSComponentFactory.createSchema("http://www.schema-one.example/");
	  XSImport import1 = XSComponentFactory.createImport(Name.create("http://www.finance.example/"));
	  s1.addImport(import1);
      import1 = XSComponentFactory.createImport(Name.create("http://www.travel.example/"));
	  s1.addImport(import1);

	  XSSchema s2 = XSComponentFactory.createSchema("http://www.schema-two.example/");
	  import1 = XSComponentFactory.createImport(Name.create("http://www.finance.example/"));
	  s2.addImport(import1);
      import1 = XSComponentFactory.createImport(Name.create("http://www.travel.example/"));
	  s2.addImport(import1);

	  Namespaces namespaces = XSComponentFactory.createNamespaces();
      namespaces.put(Name.create("http://www.finance.example/"), Name.create("fin"));
      namespaces.put(Name.create("http://www.travel.example/"), Name.create("tr"));
      XSSchema[] schemata = new XSSchema[2];
      schemata[0] = s1;
      schemata[1] = s2;
	  try
	  {
		OutputStream os = new ByteArrayOutputStream();
		// Goes through the factory rather than new XSDCoder(), so the encoding registry is set
		// before encode is called.
		IXSDCoder coder = XSDCoderFactory.create(XSDCoderFactory.VERSION_1_0);
		coder.encode(os, s1, namespaces);

        os = new ByteArrayOutputStream();
        coder.encode(os, schemata, namespaces);
	  }
	  catch (Exception e)
	  {
		e.printStackTrace();
	  }
	}

  /**
    * @param args the command line arguments
    */
  public static void main (String args[])
    {
      test();
    }

    /**
     * Works like the single-schema encode, but afterwards returns the URI-prefix pairs the Context
     * cached during encoding.
     */
    public Namespaces encode2(OutputStream os, XSSchema schema, Namespaces namespaces)
      throws IOException, XSDCoderException
    {
      Context context = new Context(namespaces, this._initialPadding);

	  encode(os, schema, context);

	  return context.getCachedURIPrefixPairs();
    }
  }

/*
 * Reads the given schema's bytes, decodes them by the encoding named in their XML declaration,
 * parses them and records one XSDSource. It then walks the schema element's include, redefine and
 * import children and recurses into each, resolving every schemaLocation against the URL of the
 * document that names it. One seen set, shared by the whole walk, holds resolved URLs and the
 * namespaces served from XSDSourcePackagerHack, so a document reached twice is read only once,
 * except a redefine target.
 */
package com.wm.lang.schema.xsd;

import com.wm.data.IData;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Name;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.wm.lang.xml.Document;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.Node;

/**
 * Reads a schema document and every document it includes, imports or redefines (through
 * schemaLocation, relative to the including document) into XSDSources, the given one first.
 * A followed source keeps its schemaLocation as written, by which the Xerces pass finds it.
 */
public class XSDSourceBuilder
{
  public static final Name SCHEMA_2001 = Name.create("http://www.w3.org/2001/XMLSchema");

  static final Name TARGET_NAMESPACE = Name.create("targetNamespace");
  static final Name SCHEMA_LOCATION = Name.create("schemaLocation");
  static final Name NAMESPACE = Name.create("namespace");
  static final Pattern ENCODING = Pattern.compile("encoding\\s*=\\s*[\"']([A-Za-z0-9._-]+)[\"']");

  /** builds the sources for the schema at the url (a URL or a file path) */
  public static IData[] build(String url) throws IOException
  {
    return build(url, null);
  }

  /** as build(url), with the given document read from the stream */
  public static IData[] build(String url, InputStream in) throws IOException
  {
    List result = new ArrayList();
    HashSet seen = new HashSet();
    URL base = toURL(url);
    byte[] bytes = in != null ? readAll(in) : readAll(base.openStream());
    seen.add(base.toString());
    // The given schema inherits no namespace, chameleon or redefine path, and its own url stands
    // as its schemaLocation; seeding seen with its URL before this stops a schema that refers back
    // to it from reading it again.
    add(result, seen, base, url, bytes, XSDSource.TYPE_GIVEN, null, null, null, url);
    return (XSDSource[]) result.toArray(new XSDSource[result.size()]);
  }

  private static URL toURL(String url) throws MalformedURLException
  {
    try {
      URL u = new URL(url);
      // A one-letter scheme, as a drive letter such as C: parses, falls through to the file path
      // branch.
      if (u.getProtocol().length() > 1)
        return u;
    } catch (MalformedURLException ex) {
      // a file path
    }
    return new File(url).getAbsoluteFile().toURI().toURL();
  }

  private static byte[] readAll(InputStream in) throws IOException
  {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0;)
        out.write(buf, 0, n);
      return out.toByteArray();
    } finally {
      // The stream is closed also when reading fails, so both callers hand over their streams to
      // this method.
      in.close();
    }
  }

  private static XSDSource add(List result, HashSet seen, URL location, String url, byte[] bytes,
                               int type, String namespace, String chameleon, String redefPath,
                               String schemaLocation) throws IOException
  {
    // ISO-8859-1 maps each byte to one char, so the declaration in the first 200 bytes can be
    // matched before the real encoding is known; with none found UTF-8 is assumed.
    Matcher m = ENCODING.matcher(new String(bytes, 0, Math.min(bytes.length, 200), "ISO-8859-1"));
    String encoding = m.find() ? m.group(1) : "UTF-8";
    String text = new String(bytes, Charset.forName(encoding));
    // Drops a leading byte order mark kept by the decoding, so the parser starts at the first
    // markup.
    if (text.startsWith("\uFEFF"))
      text = text.substring(1);
    ElementNode schema;
    try {
      Document doc = new Document(text, location.toString(), null, false, true);
      doc.completeLoad();
      schema = (ElementNode) doc.getFirstElement();
    } catch (WMDocumentException ex) {
      throw new IOException(url + ": " + ex.getMessage());
    }
    if (schema == null)
      throw new IOException(url + ": no schema element");
    String tns = schema.getAttributeValue(null, TARGET_NAMESPACE);
    // only an included schema without a target namespace takes the including one's (chameleon)
    if (tns != null)
      chameleon = null;
    Name schemaNS = schema.getNamespaceUri();

    // The namespace is the schema's own targetNamespace, else the one handed down: the includer's,
    // or the import's namespace attribute.
    XSDSource source = XSDSource.create(tns != null ? tns : namespace, text, bytes, type, url, chameleon,
                                        XSDSource.useName(url, tns), redefPath,
                                        schemaNS != null ? schemaNS.toString() : null,
                                        tns, schemaLocation);
    // Added before any child is followed, so the result is in depth-first preorder with the given
    // schema first.
    result.add(source);

    // Children are collected first, so a traversal failure becomes an IOException before any child
    // is read.
    List children = new ArrayList();
    try {
      for (Node n = schema.getFirstChildWm(); n != null; n = n.getNextSiblingWm())
        children.add(n);
    } catch (WMDocumentException ex) {
      throw new IOException(url + ": " + ex.getMessage());
    }
    for (int i = 0; i < children.size(); i++)
    {
      Node n = (Node) children.get(i);
      if (n.getNodeType() != Node.ELEMENT_NODE)
        continue;
      ElementNode e = (ElementNode) n;
      String name = e.getLocalNameWm().toString();
      String loc = e.getAttributeValue(null, SCHEMA_LOCATION);
      int childType;
      // Include and redefine inherit this schema's target namespace; import replaces it with its
      // namespace attribute.
      String childNS = tns;
      String childRedef = null;
      if ("include".equals(name))
        childType = XSDSource.TYPE_INCLUDE;
      else if ("redefine".equals(name)) {
        childType = XSDSource.TYPE_REDEFINE;
        source.containsRedefine(true);
        if (loc != null)
          childRedef = XSDSource.redefSubpathName(source.getUsage(), loc);
      }
      else if ("import".equals(name)) {
        childType = XSDSource.TYPE_IMPORT;
        childNS = e.getAttributeValue(null, NAMESPACE);
        // An import without schemaLocation of a namespace known to XSDSourcePackagerHack is served
        // from that text, and once only, as seen.add fails the second time.
        if (loc == null && childNS != null && XSDSourcePackagerHack.schemaMap.containsKey(childNS)
            && seen.add(childNS)) {
          byte[] known = ((String) XSDSourcePackagerHack.schemaMap.get(childNS)).getBytes("UTF-8");
          add(result, seen, location, childNS, known, childType, childNS, null, null, null);
          continue;
        }
      }
      else
        continue;
      if (loc == null)
        continue;
      URL child = new URL(location, loc);
      // A URL met before is skipped, but a redefine target is read again, since each redefine gets
      // its own subpath name.
      if (!seen.add(child.toString()) && childRedef == null)
        continue;
      // An include passes this schema's namespace as chameleon, which the child drops when it
      // declares its own targetNamespace.
      add(result, seen, child, child.toString(), readAll(child.openStream()), childType, childNS,
          childType == XSDSource.TYPE_INCLUDE && tns != null ? tns : null, childRedef, loc);
    }
    return source;
  }
}

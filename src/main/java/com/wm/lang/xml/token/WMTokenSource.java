/*
 * Turns a character stream into markup tokens on demand. Each nextToken call first drains the
 * pending queue, then the raw text of an HTML SCRIPT or STYLE element, and otherwise reads one
 * construct from the buffer and dispatches on its first characters to the text, tag, processing
 * instruction, comment, CDATA or document type readers. Whether the input is XML or HTML may be
 * fixed at construction, set by isXml, or decided lazily by an xml declaration, an html DOCTYPE or
 * the first start tag; the syntax, html, upper and sniffed fields carry that decision to every
 * later read. Declarations are parsed from strings by DeclReader and fill the entity, notation and
 * attribute-list tables that later tags and references consult. They are queued as fresh Token
 * objects, while every token built by newToken is one shared object that the next newToken call
 * overwrites.
 */
package com.wm.lang.xml.token;

import com.wm.lang.xml.AttributeDef;
import com.wm.lang.xml.Document;
import com.wm.lang.xml.XmlName;
import com.wm.lang.xml.token.resources.TokenExceptionBundle;
import com.wm.util.List;
import com.wm.util.Name;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The built-in pull tokenizer for XML, HTML and DTD text. Characters are read one at a time into
 * a TrickleBlockInputBuffer, which is also the document's source buffer, so token offsets point
 * into it. Entity references whose replacement holds markup, and external entities, are pushed
 * back into that buffer in place of the reference and read on.
 *
 * The document type declaration is read whole when it is met; its internal subset (and, with
 * expandDTD, its external subset) becomes a run of declaration tokens between DOCTYPESTART and
 * DOCTYPEEND.
 */
public class WMTokenSource implements TokenSource
{
  /**
   * Copies of the factory's syntax codes, so the syntax field can be compared directly with the
   * value the factory passed in.
   */
  static final int SYNTAX_UNKNOWN = TokenSourceFactory.SYNTAX_UNKNOWN;
  static final int SYNTAX_XML     = TokenSourceFactory.SYNTAX_XML;
  static final int SYNTAX_HTML    = TokenSourceFactory.SYNTAX_HTML;

  /**
   * Compared with == against the local names of upper-cased HTML start tags in readStartTag, so a
   * match needs the same Name instance.
   */
  static final Name NAME_SCRIPT = Name.create("SCRIPT");
  static final Name NAME_STYLE  = Name.create("STYLE");

  /**
   * Optional: every use of tp.getBaseURL checks it for null first, and the constructor registers
   * this source with it only when present.
   */
  TokenProcessor            tp;
  TrickleBlockInputBuffer   buf;
  /**
   * Gates the reading of external subsets and external entities through load, and whether an
   * entity missing from the tables is an error or is left as written.
   */
  boolean                   expandDTD;
  /**
   * Starts as the constructor's value and may move from SYNTAX_UNKNOWN to XML or HTML in isXml,
   * decideOnTag, readPI or readDoctype. html is kept equal to "syntax is HTML" in every place
   * except decideOnTag, which changes only syntax.
   */
  int                       syntax;
  boolean                   html;            // lenient markup, HTML entities
  boolean                   upper;           // element and attribute names upper-cased
  /**
   * Read by reference on each '&'; a change affects only references read after it.
   */
  boolean                   expandEntities = true;
  /**
   * Once a top-level ELEMENT, ATTLIST, ENTITY or NOTATION declaration has been met, a '%' in text
   * ends the text run and nextToken reads it as a parameter entity reference.
   */
  boolean                   dtdDocument;     // declarations met outside a DOCTYPE

  /**
   * General and parameter entities live in separate tables, and entityDecl picks one by the
   * leading '%'. Only general entities are consulted for '&' references.
   */
  EntityTable               geTable = new EntityTable(true);
  EntityTable               peTable = new EntityTable(false);
  /**
   * Notation objects in declaration order, filled by notationDecl and handed out as is by
   * getNotationTable.
   */
  ArrayList                 notationTable = new ArrayList();
  /**
   * Keys are XmlName.toString() of the element name, the same form readStartTag looks up, so
   * declared defaults and attribute types reach later start tags.
   */
  Hashtable                 attLists = new Hashtable();   // element name -> merged AttListDecl
  /**
   * Names of the parameter entities whose replacement is being read, innermost last. enterPE
   * refuses a name already here, so an entity that refers to itself fails instead of recursing
   * without end.
   */
  List                      peStack = new List();

  /**
   * Shared by every token that newToken makes; a caller must finish with one token before asking
   * for the next. Queued tokens are separate objects.
   */
  Token                     token = new Token();
  /**
   * First-in-first-out queue that nextToken empties before reading more input. It holds DOCTYPE
   * and declaration tokens and a start tag held back behind its syntax sign.
   */
  List                      pending = new List();
  /**
   * Set after an HTML SCRIPT or STYLE start tag, and cleared by the very next readRawText call.
   */
  Name                      rawTextEnd;      // HTML SCRIPT/STYLE content runs to its end tag

  /**
   * Taken from the DOCTYPE external id after qualifyPath. A non-null systemID also tells reference
   * and peValue that declarations may sit in an external subset.
   */
  String                    systemID;
  String                    publicID;
  /**
   * parseDTD saves and restores it around each parse, so a nested parse of an external DTD leaves
   * the outer base in place afterwards.
   */
  String                    dtdBase;         // base for system ids met in the DTD being read
  EntityResolver            entityResolver;  // reads external DTDs and entities when set

  public WMTokenSource(TokenProcessor tp, Reader reader, boolean expandDTD, int syntax,
                       boolean loadOnDemand)
  {
    this.tp = tp;
    this.expandDTD = expandDTD;
    this.syntax = syntax;
    this.html = syntax == SYNTAX_HTML;
    this.upper = html;
    // Characters are read one at a time, so any other reader gets a buffer. A StringReader is
    // already in memory.
    if (!(reader instanceof BufferedReader) && !(reader instanceof StringReader))
      reader = new BufferedReader(reader);
    buf = new TrickleBlockInputBuffer(reader);
    if (tp != null)
      tp.setTokenSource(this);
  }

  /**
   * Called once the tree builder has decided between XML and HTML.
   */
  public void isXml(boolean xml)
  {
    // Upper-casing is switched on here only when the syntax was open and not yet sniffed from a
    // tag or DOCTYPE, and it is never switched off, so names stay upper-cased if an earlier step
    // set it.
    if (syntax == SYNTAX_UNKNOWN && !sniffed && !xml)
      upper = true;
    syntax = xml ? SYNTAX_XML : SYNTAX_HTML;
    html = !xml;
  }

  /**
   * Leaves general entity references other than the predefined and character ones in the text.
   */
  public void expandEntities(boolean expand)
  {
    expandEntities = expand;
  }

  public void setEntityResolver(EntityResolver resolver)
  {
    entityResolver = resolver;
  }

  public EntityTable getGeTable()
  {
    return geTable;
  }

  public ArrayList getNotationTable()
  {
    return notationTable;
  }

  public SourceBuffer getSourceBuffer()
  {
    return buf;
  }

  public void close()
  {
    buf.close();
  }

  public String getSystemID()
  {
    return systemID;
  }

  public String getPublicID()
  {
    return publicID;
  }

  // ---------------------------------------------------------------------------------------------
  // characters

  int next() throws IOException
  {
    return buf.getNext();
  }

  /** Steps back over the last character read; not to be used after end of input. */
  void back()
  {
    // Pushing back after end of input would step over a character that was never returned, so
    // callers check for -1 first.
    buf.pushBack(1);
  }

  /** Index of the last character read. */
  int pos()
  {
    return buf.getPosition();
  }

  /**
   * At end of input nothing was consumed, so nothing is pushed back and -1 is returned.
   */
  int peek() throws IOException
  {
    int c = next();
    if (c != -1)
      back();
    return c;
  }

  /**
   * On a mismatch, every character read so far is pushed back, including the mismatching one
   * unless it was end of input. For "--" against "-x", n reaches 1, 'x' fails, n becomes 2 and
   * both are pushed back; against "-" at end, only one is.
   */
  boolean lookingAt(String s) throws IOException
  {
    int n = 0;
    for (; n < s.length(); n++) {
      int c = next();
      if (c != s.charAt(n)) {
        if (c != -1)
          n++;
        if (n > 0)
          buf.pushBack(n);
        return false;
      }
    }
    return true;
  }

  /**
   * Returns the first non-space character, already consumed, or -1; callers push it back
   * themselves when needed.
   */
  int skipSpace() throws IOException
  {
    int c;
    while ((c = next()) != -1 && isSpace(c))
      ;
    return c;
  }

  /**
   * Only the four XML white space characters count; other Unicode spaces do not.
   */
  static boolean isSpace(int c)
  {
    return c == ' ' || c == '\n' || c == '\r' || c == '\t';
  }

  static boolean isNameStart(int c)
  {
    // Any character above 0x7F is accepted as a name start, and ':' is allowed so qualified names
    // are read whole.
    return c != -1 && (Character.isLetter((char) c) || c == '_' || c == ':' || c > 0x7F);
  }

  static boolean isNameChar(int c)
  {
    // Digits, '.' and '-' are allowed after the first character; a non-ASCII character is accepted
    // unless it is white space.
    return c != -1 && (Character.isLetterOrDigit((char) c) || c == '_' || c == ':' || c == '.'
                       || c == '-' || (c > 0x7F && !Character.isWhitespace((char) c)));
  }

  /** Reads a name whose first character c was just read; the character after it is left unread. */
  String readName(int c) throws IOException
  {
    StringBuffer sb = new StringBuffer();
    sb.append((char) c);
    // The loop stops on the first non-name character, which back then returns to the input unless
    // it was end of input.
    while (isNameChar(c = next()))
      sb.append((char) c);
    if (c != -1)
      back();
    return sb.toString();
  }

  XmlName toXmlName(String name)
  {
    // The prefix is upper-cased too, since the whole qualified name is converted before it is
    // split.
    if (upper)
      name = name.toUpperCase();
    return new XmlName(name);
  }

  TokenException error(String key, String arg)
  {
    // A null arg builds the message with no argument instead of one null argument.
    if (arg == null)
      return new TokenException(TokenExceptionBundle.class, key, "");
    return new TokenException(TokenExceptionBundle.class, key, "", arg);
  }

  // ---------------------------------------------------------------------------------------------
  // tokens

  public Token nextToken() throws IOException, TokenException
  {
    // Queued DOCTYPE and declaration tokens come out in the order they were queued, before any
    // more input is read.
    if (pending.size() > 0)
      return takePending();
    // A null result means the raw content was empty or the input ended; reading then goes on
    // normally and meets the end tag.
    if (rawTextEnd != null) {
      Token t = readRawText();
      if (t != null)
        return t;
    }

    int c = next();
    if (c == -1)
      return null;
    // Index of the character just read, which becomes the token's start offset.
    int start = pos();
    if (c == '<') {
      int c2 = next();
      // In XML every "</" is read as an end tag. In HTML it is one only when a name follows;
      // otherwise it falls through to text.
      if (c2 == '/' && (isNameStart(peek()) || !html))
        return readEndTag(start);
      if (c2 == '?')
        return readPI(start);
      if (c2 == '!')
        return readBang(start);
      if (isNameStart(c2))
        return readStartTag(start, c2);
      // In HTML a '<' that starts no markup stays in the text. The second character goes back, and
      // the token still starts at the '<'.
      if (!html)
        throw new TokenException("Malformed markup at character " + start + ": '<' must start a tag");
      if (c2 != -1)
        back();
      return readText(start, true);
    }
    // A top-level parameter entity reference in a DTD document: "%name;" is parsed as DTD text,
    // its declarations are queued, and the recursive call returns the first of them.
    if (c == '%' && dtdDocument && !html) {
      parseDTD("%" + readReference('%'), null);
      return nextToken();
    }
    // The first text character goes back so readText reads it with the rest.
    back();
    return readText(start, false);
  }

  Token takePending()
  {
    Token t = (Token) pending.elementAt(0);
    pending.removeElementAt(0);
    return t;
  }

  Token newToken(int type, int start)
  {
    // Reuses the shared token; the fields below are those clear() may not reset. An offset of -1
    // marks an end not yet known.
    Token t = token;
    t.clear();
    t.type = type;
    t.startSourceOffset = start;
    t.endSourceOffset = -1;
    t.endTextOffset = -1;
    t.ignore = false;
    t.attListDecl = null;
    t.idAttributeNSPrefix = null;
    return t;
  }

  /**
   * Character data up to the next markup; references are resolved into token.text.
   */
  Token readText(int start, boolean firstIsLt) throws IOException, TokenException
  {
    // sb stays null while the text is plain. It is created on the first reference or carriage
    // return, seeded with the source text read so far, and only then becomes token.text.
    Token t = newToken(Token.TEXT, start);
    StringBuffer sb = null;
    int c;
    while ((c = next()) != -1) {
      if (c == '<') {
        int c2 = peek();
        // In XML any '<' ends the text. In HTML only a '<' followed by '/', '!', '?' or a name
        // start does, so a lone '<' stays in the text.
        if (!html || c2 == '/' || c2 == '!' || c2 == '?' || isNameStart(c2)) {
          back();
          break;
        }
      }
      else if (c == '&') {
        // Seeds sb with the text before the '&', whose index is pos().
        if (sb == null)
          sb = new StringBuffer(buf.getString(start, pos()));
        // The replacement is either appended to sb or pushed back into the buffer; in the second
        // case this loop reads it next as ordinary input.
        reference(sb, pos());
        continue;
      }
      else if (c == '%' && dtdDocument && !html) {
        // Leaves the '%' unread so nextToken handles the parameter entity reference.
        back();
        break;
      }
      else if (c == '\r' && !html) {
        // line ends are read as a single '\n'
        if (sb == null)
          sb = new StringBuffer(buf.getString(start, pos()));
        // CR LF becomes one '\n': nothing is added for the CR, and the LF is appended on the next
        // pass. A lone CR is appended as '\n'.
        if (peek() != '\n')
          sb.append('\n');
        continue;
      }
      if (sb != null)
        sb.append((char) c);
    }
    // One past the last character of the text, because any '<' that ended it was pushed back.
    int end = pos() + 1;
    if (end <= start) {
      // No characters were read, so there is no text token and the next token is returned instead.
      return nextToken();
    }
    t.startTextOffset = start;
    t.endTextOffset = end;
    t.endSourceOffset = end;
    if (sb != null)
      t.text = sb.toString();
    return t;
  }

  /**
   * After '&' (at amp): appends the replacement to sb, or pushes it back into the input when it
   * holds markup. Returns false when the text was kept as written.
   */
  boolean reference(StringBuffer sb, int amp) throws IOException, TokenException
  {
    StringBuffer name = new StringBuffer();
    int c;
    // The name ends at ';', white space, '<', '&', end of input, or 64 characters, so a stray '&'
    // cannot swallow the rest of the text.
    while ((c = next()) != -1 && c != ';' && !isSpace(c) && c != '<' && c != '&' && name.length() < 64)
      name.append((char) c);
    // Without a closing ';', XML fails. Otherwise the '&' and name stay as written and the stop
    // character goes back: for "&amp x" in HTML, "&amp" is kept and the space is read as text.
    if (c != ';') {
      if (c != -1)
        back();
      if (syntax == SYNTAX_XML)
        throw error(TokenExceptionBundle.MALFORMED_ENTITY_REF, name.toString());
      sb.append('&').append(name);
      return false;
    }
    String ref = name.toString();
    // Numeric character references come first; HTML then also tries its named references.
    int ch = EntityTable.resolveCharRef(ref);
    if (ch == -1 && html)
      ch = EntityTable.resolveHtmlRef(ref);
    if (ch != -1) {
      // toChars yields a surrogate pair for code points above the Basic Multilingual Plane.
      sb.append(Character.toChars(ch));
      return true;
    }
    // HTML never looks in the declared entity table, and an empty name "&;" finds nothing.
    Entity entity = html || ref.length() == 0 ? null : geTable.getEntity(Name.create(ref));
    // In XML an undeclared entity is an error unless the document names an external subset that
    // was not read (systemID set, expandDTD off), since it may be declared there.
    if (entity == null && syntax == SYNTAX_XML && (systemID == null || expandDTD))
      throw new TokenException(TokenExceptionBundle.class, TokenExceptionBundle.CANNOT_RESOLVE_ENTITY,
                               "", new String[] {"&", ref});
    // Unresolved entities, and with expansion off all but character entities, are kept as "&name;"
    // and the method returns false.
    if (entity == null || (!expandEntities && !(entity instanceof CharacterEntity))) {
      sb.append('&').append(ref).append(';');
      return false;
    }
    if (entity instanceof CharacterEntity) {
      sb.append(entity.getExpandedValue());
      return true;
    }
    if (entity instanceof ExternalEntity) {
      // Unparsed entities (those with a notation) are never read in, and parsed external ones are
      // read in only with expandDTD.
      if (entity.getNotationName() != null || !expandDTD) {
        sb.append('&').append(ref).append(';');
        return false;
      }
      buf.gotoPosition(amp);
      entity.write(buf);        // truncates at the reference and pushes the entity's reader
      // Steps back one so that the reads that follow continue with the entity's text in place of
      // the reference.
      buf.pushBack(1);
      return true;
    }
    String value = entity.getExpandedValue();    // also checks the entity for recursion
    // Replacement text without markup needs no re-reading and is appended directly.
    if (value.indexOf('<') < 0) {
      sb.append(value);
      return true;
    }
    // markup: the replacement text, with its character references resolved, is read on in place
    // of the reference
    buf.gotoPosition(amp);
    buf.truncate();
    // The unparsed literal is used, with only character references resolved. Any general
    // references in it are met again as the pushed text is read.
    buf.pushReader(new StringReader(replacementText(((StringEntity) entity).unparsedValue)));
    buf.pushBack(1);
    return true;
  }

  static String replacementText(String literal)
  {
    // Resolves only "&#...;" character references and copies everything else. For example,
    // "x&#65;y" becomes "xAy".
    StringBuffer sb = new StringBuffer();
    int i = 0;
    while (i < literal.length()) {
      int amp = literal.indexOf("&#", i);
      int semi = amp < 0 ? -1 : literal.indexOf(';', amp);
      int ch = semi < 0 ? -1 : EntityTable.resolveCharRef(literal.substring(amp + 1, semi));
      // No valid reference is left at or after i. The text is copied through "&#" (or to the end
      // when none is left), and scanning resumes there so a later reference is still found.
      if (ch == -1) {
        int to = amp < 0 ? literal.length() : amp + 2;
        sb.append(literal, i, to);
        i = to;
        continue;
      }
      sb.append(literal, i, amp).append(Character.toChars(ch));
      i = semi + 1;
    }
    return sb.toString();
  }

  /** Reads "name;" after a '%' or '&' and returns the name. */
  String readReference(int delim) throws IOException, TokenException
  {
    StringBuffer name = new StringBuffer();
    int c;
    while (isNameChar(c = next()))
      name.append((char) c);
    if (c != ';') {
      if (c != -1)
        back();
      throw error(TokenExceptionBundle.MISSING_SEMICOLON, null);
    }
    // The ';' is put back on, so "%" plus the result rebuilds the reference text that parseDTD
    // expects.
    return name.append(';').toString();
  }

  Token readStartTag(int start, int first) throws IOException, TokenException
  {
    Token t = newToken(Token.STARTELEMENT, start);
    String rawName = readName(first);
    // Runs before toXmlName because it may switch on upper-casing for this very tag.
    Token sign = decideOnTag(rawName);
    XmlName name = toXmlName(rawName);
    t.localName = name.localName;
    t.nsPrefix = name.nsPrefix;

    int c;
    while (true) {
      // Each pass either ends the tag or reads one attribute.
      c = skipSpace();
      if (c == '>')
        break;
      // "/>" makes an empty element. In HTML a '/' with no '>' after it is skipped.
      if (c == '/') {
        c = next();
        if (c == '>') {
          t.type = Token.EMPTYELEMENT;
          break;
        }
        if (!html)
          throw error(TokenExceptionBundle.END_ELEMENT_MISSING_CLOSING_BRACKET, rawName);
        if (c != -1)
          back();
        continue;
      }
      if (c == -1) {
        // HTML ends a tag cut off by end of input at that point.
        if (html)
          break;
        throw new TokenException("Malformed start tag <" + rawName + ">: input ends inside the tag");
      }
      // A '<' inside a tag: HTML takes it as the start of the next markup and ends this tag before
      // it.
      if (c == '<') {
        if (!html)
          throw error(TokenExceptionBundle.DUPLICATE_START_TAG, null);
        back();
        break;
      }
      if (!isNameStart(c) && !html)
        throw new TokenException("Malformed start tag <" + rawName + ">: unexpected '" + (char) c + "'");
      // In HTML a character that cannot start a name becomes a one-character attribute name, so
      // each pass still consumes input.
      String attrName = isNameStart(c) ? readName(c) : String.valueOf((char) c);
      String value;
      c = skipSpace();
      if (c == '=') {
        c = skipSpace();
        // The quoted value is taken as written, without its quotes; normalization below sees the
        // raw text.
        if (c == '"' || c == '\'') {
          int quote = c;
          StringBuffer sb = new StringBuffer();
          while ((c = next()) != quote) {
            if (c == -1) {
              if (html)
                break;
              throw error(TokenExceptionBundle.UNQUOTED_ATTRIBUTE_VALUE, attrName);
            }
            sb.append((char) c);
          }
          value = sb.toString();
        } else {
          if (!html)
            throw error(TokenExceptionBundle.UNQUOTED_ATTRIBUTE_VALUE, attrName);
          StringBuffer sb = new StringBuffer();
          // An unquoted HTML value runs to white space or '>', and the stop character goes back.
          while (c != -1 && !isSpace(c) && c != '>') {
            sb.append((char) c);
            c = next();
          }
          if (c != -1)
            back();
          value = sb.toString();
        }
      } else {
        if (!html)
          throw error(TokenExceptionBundle.UNQUOTED_ATTRIBUTE_VALUE, attrName);
        if (c != -1)
          back();
        // An HTML attribute without a value takes its own name as value, so "checked" becomes
        // checked="checked".
        value = attrName;
      }
      XmlName an = toXmlName(attrName);
      t.addAttribute(an.nsPrefix, an.localName, value);
      // Marks the attribute as given in the tag; defaults added by addDefaults are not marked.
      t.firstAssignedAttribute.setSpecified(true);
    }
    // One past the tag's last character read.
    t.endSourceOffset = pos() + 1;

    if (html) {
      for (TokenAttribute a = t.firstAssignedAttribute; a != null; a = a.next)
        a.normalize(AttributeDef.TYPE_CDATA, null);
      // Only a real start tag switches to raw text; "<script/>" has no content to read.
      if (t.type == Token.STARTELEMENT && (t.localName == NAME_SCRIPT || t.localName == NAME_STYLE))
        rawTextEnd = t.localName;
    } else {
      // In XML, declared defaults are added first, then every attribute is normalized by its
      // declared type, CDATA when undeclared.
      AttListDecl decl = (AttListDecl) attLists.get(name.toString());
      if (decl != null)
        addDefaults(t, decl);
      for (TokenAttribute a = t.firstAssignedAttribute; a != null; a = a.next)
        a.normalize(typeOf(decl, a), geTable);
    }
    // The tag that decided the syntax is queued behind the sign token, which is returned first.
    if (sign != null) {
      pending.addElement(t);
      return sign;
    }
    return t;
  }

  void addDefaults(Token t, AttListDecl decl)
  {
    // Adds each declared default whose attribute the tag lacks. #REQUIRED and #IMPLIED attributes
    // have no default and are skipped, and names are compared with ==.
    for (AttributeDef def = decl.firstAttributeDef; def != null; def = def.getNext()) {
      if (def.getDefaultValue() == null)
        continue;
      boolean present = false;
      for (TokenAttribute a = t.firstAssignedAttribute; a != null && !present; a = a.next)
        present = a.localName == def.getLocalName() && a.nsPrefix == def.getNSPrefix();
      if (!present)
        t.addAttribute(def.getNSPrefix(), def.getLocalName(), def.getDefaultValue());
    }
  }

  Name typeOf(AttListDecl decl, TokenAttribute a)
  {
    // The first declaration of the attribute gives its type.
    if (decl != null)
      for (AttributeDef def = decl.firstAttributeDef; def != null; def = def.getNext())
        if (a.localName == def.getLocalName() && a.nsPrefix == def.getNSPrefix())
          return def.getType();
    return AttributeDef.TYPE_CDATA;
  }

  /**
   * With the syntax still open, the first tag decides it: a common HTML tag makes the input HTML
   * (names upper-cased from then on); any other tag makes it XML, which the tree builder is told by
   * a declaration token, ignored otherwise, put before the tag. Returns that token, or null.
   */
  Token decideOnTag(String name)
  {
    // Decided once only: a given syntax, or an earlier sniff, leaves everything as it is.
    if (syntax != SYNTAX_UNKNOWN || sniffed)
      return null;
    sniffed = true;
    // A prefixed name is never HTML. The spaces around the name keep part-names from matching:
    // "EA" is not found in " HEAD ", so such a first tag means XML.
    if (name.indexOf(':') < 0 && HTML_FIRST_TAGS.indexOf(" " + name.toUpperCase() + " ") >= 0) {
      upper = true;
      return null;
    }
    syntax = SYNTAX_XML;
    Token sign = new Token();
    sign.type = Token.NOTATIONDECL;
    sign.ignore = true;
    return sign;
  }

  /**
   * Space-delimited and upper case, with a space at each end so every entry matches as " NAME ".
   */
  static final String HTML_FIRST_TAGS = " HTML HEAD BODY FRAMESET P DIV BR HR ";

  /**
   * Set once a first tag or an html DOCTYPE has been looked at; it stops isXml and decideOnTag
   * from sniffing again.
   */
  boolean sniffed;

  Token readEndTag(int start) throws IOException, TokenException
  {
    Token t = newToken(Token.ENDELEMENT, start);
    int c = next();
    // No name character after "</" gives an empty name.
    String rawName = isNameStart(c) ? readName(c) : "";
    XmlName name = toXmlName(rawName);
    t.localName = name.localName;
    t.nsPrefix = name.nsPrefix;
    c = skipSpace();
    if (c != '>') {
      if (!html)
        throw error(TokenExceptionBundle.END_ELEMENT_MISSING_CLOSING_BRACKET, rawName);
      // HTML skips junk up to '>', or stops before a '<' so it is read as the next markup.
      while (c != -1 && c != '>' && c != '<')
        c = next();
      if (c == '<')
        back();
    }
    t.endSourceOffset = pos() + 1;
    return t;
  }

  /**
   * HTML SCRIPT and STYLE content: text up to the matching end tag, read as written.
   */
  Token readRawText() throws IOException
  {
    // Built from the upper-case element name, so the content runs to "</SCRIPT" or "</STYLE" in
    // any case.
    String end = "</" + rawTextEnd.toString();
    // Cleared at once, so raw text is read only on the one call after the start tag.
    rawTextEnd = null;
    int c = next();
    if (c == -1)
      return null;
    int start = pos();
    // The first character goes back so the loop below examines it too.
    back();
    while ((c = next()) != -1) {
      if (c != '<')
        continue;
      int consumed = 0;
      boolean match = true;
      // Compares the characters after '<' with "/NAME", upper-casing the input. For "</script",
      // k=2 checks '/', and k=3 to 8 match "SCRIPT" against end.charAt(2) to charAt(7).
      for (int k = 2; k <= end.length() && match; k++) {
        int d = next();
        if (d == -1) {
          match = false;
          break;
        }
        consumed++;
        match = k == 2 ? d == '/' : Character.toUpperCase((char) d) == end.charAt(k - 1);
      }
      // Everything read past the '<' is pushed back, so a failed match resumes right after the
      // '<'.
      if (consumed > 0)
        buf.pushBack(consumed);
      if (match) {
        // Steps back over the '<' so the end tag is read next.
        back();
        break;
      }
    }
    int endIndex = pos() + 1;
    // Empty content yields no token, and nextToken goes on to the end tag.
    if (endIndex <= start)
      return null;
    Token t = newToken(Token.TEXT, start);
    t.startTextOffset = start;
    t.endTextOffset = endIndex;
    t.endSourceOffset = endIndex;
    return t;
  }

  Token readPI(int start) throws IOException, TokenException
  {
    Token t = newToken(Token.PI, start);
    int c = next();
    String target = isNameStart(c) ? readName(c) : "";
    t.localName = Name.create(target);
    c = skipSpace();
    // Data starts at the first non-space character after the target; at end of input it is one
    // past the last character.
    int dataStart = c == -1 ? pos() + 1 : pos();
    if (c != -1)
      back();
    if (!buf.readUntil("?>")) {
      if (!html)
        throw new TokenException("Processing instruction <?" + target + " is not terminated by '?>'");
      t.endSourceOffset = pos() + 1;
      t.startTextOffset = dataStart;
      t.endTextOffset = pos() + 1;
      return t;
    }
    t.endSourceOffset = pos() + 1;
    t.startTextOffset = dataStart;
    // pos() is the '>' of "?>", so pos()-1 is the '?', which the data excludes. max keeps "<?x?>"
    // from getting a negative length.
    t.endTextOffset = Math.max(dataStart, pos() - 1);
    if (t.startTextOffset == t.endTextOffset)
      t.text = "";
    // The xml declaration fixes an open syntax as XML.
    if (t.localName == Document.xmlName) {
      if (syntax == SYNTAX_UNKNOWN) {
        syntax = SYNTAX_XML;
        html = false;
      }
      String data = buf.getString(t.startTextOffset, t.endTextOffset);
      // Finds "version", skips spaces and '=', and, when a quote follows, requires "1.0" right
      // after it: version="1.1" fails. An unquoted version is not checked.
      int v = data.indexOf("version");
      if (v >= 0) {
        int q = v + 7;
        while (q < data.length() && (isSpace(data.charAt(q)) || data.charAt(q) == '='))
          q++;
        if (q < data.length() && (data.charAt(q) == '"' || data.charAt(q) == '\'')
            && !data.startsWith("1.0", q + 1))
          throw error(TokenExceptionBundle.XML_VERSION_NOT_1_0, null);
      }
    }
    return t;
  }

  /**
   * After "&lt;!": a comment, a CDATA section, the document type, or (in a DTD document) a
   * declaration.
   */
  Token readBang(int start) throws IOException, TokenException
  {
    if (lookingAt("--")) {
      Token t = newToken(Token.COMMENT, start);
      t.startTextOffset = pos() + 1;
      if (!buf.readUntil("-->")) {
        if (!html)
          throw new TokenException("Comment starting at character " + start + " is not terminated by '-->'");
        t.endTextOffset = pos() + 1;
      } else {
        // After readUntil("-->") the position is the final '>', so pos()-2 is the first '-'. In
        // "<!--ab-->", text runs from 4 to 6, which is "ab".
        t.endTextOffset = pos() - 2;
      }
      t.endSourceOffset = pos() + 1;
      // Clamped so the end never precedes the start.
      if (t.endTextOffset < t.startTextOffset)
        t.endTextOffset = t.startTextOffset;
      if (t.endTextOffset == t.startTextOffset)
        t.text = "";
      return t;
    }
    // Outside DTD text only CDATA sections are accepted; other "<![" constructs are errors.
    if (lookingAt("[")) {
      int c = next();
      String word = isNameStart(c) ? readName(c) : "";
      if (word.equals("CDATA") && next() == '[') {
        Token t = newToken(Token.CDATA, start);
        t.startTextOffset = pos() + 1;
        if (!buf.readUntil("]]>"))
          throw error(TokenExceptionBundle.TERMINATE_AMID_CDATA, null);
        // Same arithmetic as for comments: pos()-2 is the first ']' of "]]>".
        t.endTextOffset = pos() - 2;
        t.endSourceOffset = pos() + 1;
        if (t.endTextOffset == t.startTextOffset)
          t.text = "";
        return t;
      }
      if (word.equals("INCLUDE") || word.equals("IGNORE"))
        throw error(TokenExceptionBundle.FOUND_INCLUDE_IGNORE, null);
      if (word.length() == 0)
        throw error(TokenExceptionBundle.NAME_TOKEN_SHOULD_FOLLOW, null);
      throw error(TokenExceptionBundle.UNRECOGNIZE_CONSTRUCT, word);
    }
    int c = next();
    String word = isNameStart(c) ? readName(c) : "";
    // DOCTYPE is matched in any case, for HTML.
    if (word.equalsIgnoreCase("DOCTYPE"))
      return readDoctype(start);
    // A declaration outside a DOCTYPE makes the input a DTD document. It is read whole, parsed,
    // its token queued, and the first queued token returned.
    if (!html && (word.equals("ELEMENT") || word.equals("ATTLIST") || word.equals("ENTITY")
                  || word.equals("NOTATION"))) {
      dtdDocument = true;
      StringBuffer decl = new StringBuffer("<!").append(word);
      readDeclaration(decl);
      parseDTD(decl.toString(), null);
      return nextToken();
    }
    // anything else, as <!foo ...>, is skipped like a comment in HTML
    if (!html)
      throw error(TokenExceptionBundle.UNRECOGNIZE_CONSTRUCT, word);
    // In HTML an unknown "<!...>" becomes a comment running to the next '>'.
    Token t = newToken(Token.COMMENT, start);
    t.startTextOffset = pos() + 1;
    buf.readUntil('>');
    t.endTextOffset = Math.max(t.startTextOffset, pos());
    t.endSourceOffset = pos() + 1;
    return t;
  }

  /** Reads the rest of a declaration through its '>', quotes respected. */
  void readDeclaration(StringBuffer sb) throws IOException, TokenException
  {
    // A '>' inside a quoted literal does not end the declaration.
    int quote = 0;
    int c;
    while ((c = next()) != -1) {
      sb.append((char) c);
      if (quote != 0) {
        if (c == quote) quote = 0;
      }
      else if (c == '"' || c == '\'')
        quote = c;
      else if (c == '>')
        return;
    }
    throw error(TokenExceptionBundle.TERMINATED_AMID_ELEMENT_DECL, null);
  }

  /**
   * &lt;!DOCTYPE name [external id] [internal subset]&gt;. For HTML a single DOCTYPEDECL token;
   * for XML DOCTYPESTART, the declarations, then DOCTYPEEND.
   */
  Token readDoctype(int start) throws IOException, TokenException
  {
    int c = skipSpace();
    String rawName = isNameStart(c) ? readName(c) : "";
    // "<!DOCTYPE html" with the syntax still open makes the input HTML.
    if (syntax == SYNTAX_UNKNOWN && rawName.equalsIgnoreCase("html")) {
      sniffed = true;
      upper = true;
      syntax = SYNTAX_HTML;
      html = true;
    }
    if (html) {
      // HTML keeps the whole DOCTYPE as one token whose text runs to the next '>', unparsed.
      Token t = newToken(Token.DOCTYPEDECL, start);
      XmlName name = toXmlName(rawName);
      t.localName = name.localName;
      t.startTextOffset = pos() + 1;
      buf.readUntil('>');
      t.endTextOffset = Math.max(t.startTextOffset, pos());
      t.endSourceOffset = pos() + 1;
      return t;
    }

    // external id
    StringBuffer head = new StringBuffer();
    // Collects the external id, up to a '[' or '>' outside quotes.
    int quote = 0;
    while ((c = next()) != -1) {
      if (quote == 0 && (c == '[' || c == '>'))
        break;
      if (quote == 0 && (c == '"' || c == '\''))
        quote = c;
      else if (c == quote)
        quote = 0;
      head.append((char) c);
    }
    if (c == -1)
      throw error(TokenExceptionBundle.DTD_NOT_TERMINATED, null);
    // needSystem is false because a PUBLIC id alone is allowed here.
    ExternalID eid = parseExternalID(new DeclReader(head.toString()), false);
    if (eid != null) {
      // The system id is made absolute against the document base before it is stored or loaded.
      eid.qualifyPath(tp == null ? null : tp.getBaseURL());
      systemID = eid.systemID;
      publicID = eid.publicID;
    }

    String subset = null;
    if (c == '[') {
      subset = readInternalSubset();
      // After the subset's ']', only white space may come before the closing '>'.
      c = skipSpace();
      if (c != '>')
        throw error(TokenExceptionBundle.DTD_NOT_TERMINATED, null);
    }
    int end = pos() + 1;

    // The declaration is read as XML from here on. With the syntax still open, a sign token is
    // queued first to tell the tree builder.
    boolean decided = syntax != SYNTAX_UNKNOWN;
    syntax = SYNTAX_XML;
    if (!decided) {
      // the tree builder takes a declaration token as the sign of XML
      Token sign = new Token();
      sign.type = Token.NOTATIONDECL;
      sign.ignore = true;
      pending.addElement(sign);
    }
    // A new token rather than the shared one, since it waits in the queue. Its name is not
    // upper-cased.
    Token t = new Token();
    t.type = Token.DOCTYPESTART;
    XmlName name = new XmlName(rawName);
    t.localName = name.localName;
    t.nsPrefix = name.nsPrefix;
    t.startSourceOffset = start;
    t.endSourceOffset = end;
    pending.addElement(t);
    // Internal subset declarations are queued before those of the external subset.
    if (subset != null)
      parseDTD(subset, tp == null ? null : tp.getBaseURL());
    if (expandDTD && eid != null && eid.systemID != null) {
      String external = load(eid.publicID, eid.systemID);
      if (external != null)
        parseDTD(external, eid.systemID);
    }
    Token endToken = new Token();
    endToken.type = Token.DOCTYPEEND;
    endToken.startSourceOffset = start;
    endToken.endSourceOffset = end;
    pending.addElement(endToken);
    // Returns the head of the queue: the sign token if one was queued, otherwise DOCTYPESTART.
    return takePending();
  }

  /** The internal subset, read up to its closing ']'. */
  String readInternalSubset() throws IOException, TokenException
  {
    // Comments and processing instructions are dropped, and declarations are copied whole through
    // readDeclaration, so a ']' inside a quoted literal does not end the subset.
    StringBuffer sb = new StringBuffer();
    int c;
    while ((c = next()) != -1) {
      if (c == ']')
        return sb.toString();
      if (c == '<') {
        if (lookingAt("!--")) {
          // An unterminated comment or processing instruction leaves the loop and ends in the
          // not-terminated error below.
          if (!buf.readUntil("-->"))
            break;
          continue;
        }
        if (lookingAt("?")) {
          if (!buf.readUntil("?>"))
            break;
          continue;
        }
        sb.append((char) c);
        readDeclaration(sb);
        continue;
      }
      sb.append((char) c);
    }
    throw error(TokenExceptionBundle.DTD_NOT_TERMINATED, null);
  }

  /** The text at a system id, or null when it cannot be read. */
  String load(String publicId, String url)
  {
    try {
      // The resolver is asked first; the host services open the URL only when it declines.
      Reader r = resolve(entityResolver, publicId, url);
      if (r == null)
        r = WmDocReader.create(Document.getHostServices().getInputStream(url), url, null, true);
      StringBuffer sb = new StringBuffer();
      char[] chunk = new char[4096];
      // Reads in 4096-character chunks until read returns 0 or -1.
      for (int n; (n = r.read(chunk)) > 0; )
        sb.append(chunk, 0, n);
      r.close();
      String text = sb.toString();
      // Drops a leading "<?xml ...?>" text declaration so the rest parses as plain declarations.
      if (text.startsWith("<?xml")) {
        int end = text.indexOf("?>");
        if (end > 0)
          text = text.substring(end + 2);
      }
      return text;
    } catch (IOException x) {
      // An unreadable external text is treated as absent, so its declarations are simply missing.
      return null;
    }
  }

  /**
   * The entity resolver's reader for an external entity, or null when there is no resolver or it
   * leaves the entity to the host services. A refusal by the resolver is read as an IOException.
   */
  static Reader resolve(EntityResolver resolver, String publicId, String systemId) throws IOException
  {
    if (resolver == null)
      return null;
    InputSource source;
    try {
      source = resolver.resolveEntity(publicId, systemId);
    } catch (SAXException x) {
      throw new IOException(x.getMessage(), x);
    }
    if (source == null)
      return null;
    // A character stream is used first, then a byte stream, then the system id opened through the
    // host services.
    if (source.getCharacterStream() != null)
      return source.getCharacterStream();
    InputStream in = source.getByteStream();
    if (in == null)
      in = Document.getHostServices().getInputStream(source.getSystemId());
    return WmDocReader.create(in, source.getSystemId(), source.getEncoding(), true);
  }

  // ---------------------------------------------------------------------------------------------
  // DTD

  /**
   * Reads declarations from text, adding their tokens to the pending list.
   */
  void parseDTD(String text, String base) throws IOException, TokenException
  {
    String savedBase = dtdBase;
    if (base != null)
      dtdBase = base;
    try {
      DeclReader r = new DeclReader(text);
      parseDeclarations(r, false);
    } finally {
      // Restored even when parsing fails, so the outer base survives an error.
      dtdBase = savedBase;
    }
  }

  void parseDeclarations(DeclReader r, boolean inConditional) throws IOException, TokenException
  {
    while (true) {
      r.skipSpace();
      if (r.atEnd()) {
        // Text ending inside an INCLUDE section is an error; at top level it is the normal end.
        if (inConditional)
          throw error(TokenExceptionBundle.INCLUDE_NOT_TERMINATED, null);
        return;
      }
      if (r.startsWith("<!--")) {
        r.skipPast("-->");
      } else if (r.startsWith("<?")) {
        r.skipPast("?>");
      } else if (r.startsWith("%")) {
        r.pos++;
        String name = r.readUntil(';');
        if (name == null)
          throw error(TokenExceptionBundle.MISSING_SEMICOLON, null);
        String value = peValue(name);
        if (value != null) {
          enterPE(name);
          try {
            parseDeclarations(new DeclReader(value), false);
          } finally {
            // Popped in finally so peStack matches the nesting even when parsing fails.
            peStack.removeLastElement();
          }
        }
      } else if (r.startsWith("<![")) {
        r.pos += 3;
        r.skipSpace();
        // The keyword may itself be a parameter entity reference, which readName returns whole so
        // it can be expanded here.
        String word = expandPEs(r.readName(), false).trim();
        if (word.length() == 0)
          throw error(TokenExceptionBundle.NAME_TOKEN_SHOULD_FOLLOW, null);
        r.skipSpace();
        if (!r.startsWith("["))
          throw error(TokenExceptionBundle.MISSING_BRACE, null);
        r.pos++;
        // INCLUDE recurses on the same reader until its "]]>"; IGNORE skips to the matching "]]>",
        // nested sections included.
        if (word.equals("INCLUDE"))
          parseDeclarations(r, true);
        else if (word.equals("IGNORE"))
          r.skipConditional();
        else
          throw error(TokenExceptionBundle.UNRECOGNIZE_CONSTRUCT, word);
      } else if (r.startsWith("]]>")) {
        // Closes the innermost INCLUDE; at top level there is none to close.
        if (!inConditional)
          throw error(TokenExceptionBundle.CONDITIONAL_SECTION_NOT_STARTED, null);
        r.pos += 3;
        return;
      } else if (r.startsWith("<!")) {
        r.pos += 2;
        String word = r.readName();
        String body = r.readDeclarationBody();
        if (body == null) {
          if (word.equals("ELEMENT"))
            throw error(TokenExceptionBundle.TERMINATED_AMID_ELEMENT_DECL, null);
          throw error(TokenExceptionBundle.DTD_NOT_TERMINATED, null);
        }
        // Parameter entities are expanded in each body before parsing, except ENTITY, whose
        // literal entityDecl expands in literal mode.
        if (word.equals("ELEMENT"))
          elementDecl(expandPEs(body, false));
        else if (word.equals("ATTLIST"))
          attListDecl(expandPEs(body, false));
        else if (word.equals("ENTITY"))
          entityDecl(body);
        else if (word.equals("NOTATION"))
          notationDecl(expandPEs(body, false));
        else
          throw error(TokenExceptionBundle.UNRECOGNIZE_CONSTRUCT, word);
      } else {
        // The error shows at most 20 characters of the text that could not be read.
        throw error(TokenExceptionBundle.UNRECOGNIZE_CONSTRUCT, r.text.substring(r.pos, Math.min(r.text.length(), r.pos + 20)));
      }
    }
  }

  void enterPE(String name) throws TokenException
  {
    if (peStack.contains(name))
      throw new TokenException(TokenExceptionBundle.class, TokenExceptionBundle.RECURSIVE_INCLUDE,
                               "", new String[] {"PE ", name, "PE ", name});
    peStack.addElement(name);
  }

  /** The replacement text of a parameter entity; null when it cannot be had. */
  String peValue(String name) throws IOException, TokenException
  {
    Entity entity = peTable.getEntity(Name.create(name));
    if (entity == null) {
      // peValue returns null here without error, the same case in which reference lets an
      // undeclared entity pass.
      if (systemID != null && !expandDTD)
        return null;   // probably declared in the external subset, which was not read
      throw new TokenException(TokenExceptionBundle.class, TokenExceptionBundle.CANNOT_RESOLVE_ENTITY,
                               "", new String[] {"%", name});
    }
    if (entity instanceof ExternalEntity)
      return expandDTD ? load(entity.getPublicID(), entity.getSystemID()) : null;
    return entity.getExpandedValue();
  }

  /** Replaces parameter entity references; outside literals each is padded with spaces. */
  String expandPEs(String text, boolean inLiteral) throws IOException, TokenException
  {
    // Text without '%' is returned unchanged.
    if (text.indexOf('%') < 0)
      return text;
    StringBuffer sb = new StringBuffer();
    int quote = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Outside a literal, quoted text is copied unchanged, so references inside it are not
      // expanded here.
      if (!inLiteral) {
        if (quote != 0) {
          if (c == quote) quote = 0;
          sb.append(c);
          continue;
        }
        if (c == '"' || c == '\'') {
          quote = c;
          sb.append(c);
          continue;
        }
      }
      int semi = c == '%' ? text.indexOf(';', i) : -1;
      // A reference needs a name start after the '%' and a later ';'. "% x;" is copied as is.
      if (semi > i + 1 && isNameStart(text.charAt(i + 1))) {
        String name = text.substring(i + 1, semi);
        enterPE(name);
        try {
          String value = peValue(name);
          if (value != null) {
            // Expanded recursively while the name is on peStack, so a self-reference throws.
            // Outside literals "%a;" whose value is CDATA becomes " CDATA ".
            value = expandPEs(value, inLiteral);
            if (inLiteral) sb.append(value);
            else sb.append(' ').append(value).append(' ');
          }
        } finally {
          peStack.removeLastElement();
        }
        // i lands on the ';', and the loop increment steps past it.
        i = semi;
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  void elementDecl(String body) throws TokenException
  {
    DeclReader r = new DeclReader(body);
    r.skipSpace();
    String name = r.readName();
    if (name.length() == 0)
      throw error(TokenExceptionBundle.TERMINATED_AMID_ELEMENT_DECL, null);
    Token t = new Token();
    t.type = Token.ELEMENTDECL;
    XmlName xn = new XmlName(name);
    t.localName = xn.localName;
    t.nsPrefix = xn.nsPrefix;
    // The content model is kept only as trimmed text.
    t.text = body.substring(r.pos).trim();
    pending.addElement(t);
  }

  void attListDecl(String body) throws IOException, TokenException
  {
    DeclReader r = new DeclReader(body);
    r.skipSpace();
    String elementName = r.readName();
    if (elementName.length() == 0)
      throw error(TokenExceptionBundle.ATTLIST_ELEMENT_NAME_NOT_FOUND, null);
    XmlName en = new XmlName(elementName);
    AttListDecl decl = new AttListDecl();
    decl.elementNSPrefix = en.nsPrefix;
    decl.elementLocalName = en.localName;
    Token t = new Token();
    t.type = Token.ATTLISTDECL;
    t.localName = en.localName;
    t.nsPrefix = en.nsPrefix;
    t.attListDecl = decl;

    while (true) {
      r.skipSpace();
      if (r.atEnd())
        break;
      String attrName = r.readName();
      if (attrName.length() == 0)
        throw error(TokenExceptionBundle.ATTLIST_ATTRIBUTE_NAME_NOT_FOUND, null);
      XmlName an = new XmlName(attrName);
      AttributeDef def = new AttributeDef();
      r.skipSpace();
      String notationValue = null;
      // An enumerated type is read into the definition's valid values.
      if (r.startsWith("(")) {
        def.setType(AttributeDef.TYPE_ENUMERATION);
        readEnumeration(r, def);
      } else {
        String type = r.readName();
        if (type.length() == 0)
          throw error(TokenExceptionBundle.ATTLIST_MISSING_ENUMERATION, null);
        def.setType(Name.create(type));
        if (type.equals("NOTATION")) {
          r.skipSpace();
          if (!r.startsWith("("))
            throw error(TokenExceptionBundle.ATTLIST_MISSING_ENUMERATION, null);
          int from = r.pos;
          readEnumeration(r, def);
          // A NOTATION type also keeps its raw "(a|b)" text.
          notationValue = body.substring(from, r.pos);
        }
        // Only the first ID attribute of this declaration is recorded on the token.
        if (def.getType() == AttributeDef.TYPE_ID && t.idAttributeLocalName == null) {
          t.idAttributeNSPrefix = an.nsPrefix;
          t.idAttributeLocalName = an.localName;
        }
      }
      r.skipSpace();
      String defaultValue = null;
      // Each keyword is skipped by its length: 9 for "#REQUIRED", 8 for "#IMPLIED", 6 for
      // "#FIXED".
      if (r.startsWith("#REQUIRED")) {
        r.pos += 9;
        def.isRequired(true);
      } else if (r.startsWith("#IMPLIED")) {
        r.pos += 8;
      } else {
        if (r.startsWith("#FIXED")) {
          r.pos += 6;
          def.isFixed(true);
          r.skipSpace();
        }
        // Anything but #REQUIRED or #IMPLIED needs a quoted default, #FIXED ones included.
        defaultValue = r.readLiteral();
        if (defaultValue == null)
          throw error(TokenExceptionBundle.ATTLIST_ATTRIBUTE_NAME_NOT_FOUND, null);
      }
      def.setTokenAttribute(new TokenAttribute(an.nsPrefix, an.localName, defaultValue, notationValue));
      decl.addAttributeDef(def);
    }

    String key = en.toString();
    // One merged list per element gathers all its ATTLIST declarations for readStartTag.
    AttListDecl merged = (AttListDecl) attLists.get(key);
    if (merged == null) {
      merged = new AttListDecl();
      merged.elementNSPrefix = en.nsPrefix;
      merged.elementLocalName = en.localName;
      attLists.put(key, merged);
    }
    // copies, so that the merged chain does not run on into the token's declaration
    for (AttributeDef def = decl.firstAttributeDef; def != null; def = def.getNext()) {
      AttributeDef copy = new AttributeDef();
      copy.setTokenAttribute(def.getTokenAttribute());
      copy.setType(def.getType());
      AttListDecl single = new AttListDecl();
      single.addAttributeDef(copy);
      // Each definition is merged in on its own.
      merged.merge(single);
    }
    // The token carries only this declaration's definitions, not the merged list.
    pending.addElement(t);
  }

  void readEnumeration(DeclReader r, AttributeDef def) throws TokenException
  {
    // Values are separated by '|' and closed by ')'; readNmtoken allows a digit first.
    r.pos++;   // '('
    boolean any = false;
    while (true) {
      r.skipSpace();
      String value = r.readNmtoken();
      if (value.length() == 0)
        throw error(TokenExceptionBundle.ATTLIST_MISSING_ENUMERATION, null);
      def.addValidValue(value);
      any = true;
      r.skipSpace();
      if (r.startsWith("|")) {
        r.pos++;
        continue;
      }
      if (r.startsWith(")")) {
        r.pos++;
        break;
      }
      throw error(TokenExceptionBundle.ATTLIST_MISSING_PARENTHESIS, null);
    }
    if (!any)
      throw error(TokenExceptionBundle.ATTLIST_MISSING_ENUMERATION, null);
  }

  void entityDecl(String rawBody) throws IOException, TokenException
  {
    DeclReader r = new DeclReader(rawBody);
    r.skipSpace();
    boolean pe = false;
    // A leading '%' makes this a parameter entity, stored in peTable.
    if (r.startsWith("%")) {
      r.pos++;
      pe = true;
      r.skipSpace();
    }
    String name = r.readName();
    if (name.length() == 0)
      throw error(TokenExceptionBundle.MISSING_ENTITY_NAME, null);
    r.skipSpace();
    Name entityName = Name.create(name);
    EntityTable table = pe ? peTable : geTable;
    Entity entity;
    if (r.startsWith("\"") || r.startsWith("'")) {
      String value = r.readLiteral();
      if (value == null)
        throw error(TokenExceptionBundle.EXPECTING_ID, null);
      // Parameter references in the literal are expanded now, in literal mode; general references
      // stay for reference to resolve.
      entity = new StringEntity(entityName, table, expandPEs(value, true));
    } else {
      ExternalID eid = parseExternalID(r, true);
      if (eid == null)
        throw error(TokenExceptionBundle.EXPECTING_ID, null);
      // A relative system id is resolved against the DTD being read when one is set, otherwise the
      // document base.
      eid.qualifyPath(dtdBase != null ? dtdBase : tp == null ? null : tp.getBaseURL());
      r.skipSpace();
      String ndata = null;
      // NDATA makes an unparsed entity, which reference never reads in.
      if (r.startsWith("NDATA")) {
        r.pos += 5;
        r.skipSpace();
        ndata = r.readName();
      }
      entity = ndata == null ? new ExternalEntity(entityName, eid)
                             : new ExternalEntity(entityName, eid, ndata);
      ((ExternalEntity) entity).resolver = entityResolver;
    }
    table.addEntity(entity);
    Token t = new Token();
    t.type = Token.ENTITYDECL;
    t.localName = entityName;
    // Parameter entity declarations are queued but marked ignore.
    t.ignore = pe;
    pending.addElement(t);
  }

  void notationDecl(String body) throws TokenException
  {
    DeclReader r = new DeclReader(body);
    r.skipSpace();
    String name = r.readName();
    if (name.length() == 0)
      throw error(TokenExceptionBundle.MISSING_ENTITY_NAME, null);
    // A PUBLIC id without a system id is allowed for notations.
    ExternalID eid = parseExternalID(r, false);
    if (eid == null)
      throw error(TokenExceptionBundle.EXPECTING_ID, null);
    notationTable.add(new Notation(Name.create(name), eid));
    Token t = new Token();
    t.type = Token.NOTATIONDECL;
    t.localName = Name.create(name);
    pending.addElement(t);
  }

  /**
   * SYSTEM "sys" or PUBLIC "pub" ["sys"]; null when neither keyword follows.
   */
  ExternalID parseExternalID(DeclReader r, boolean needSystem) throws TokenException
  {
    r.skipSpace();
    // The keywords are matched case-sensitively, and r.pos skips their six letters.
    if (r.startsWith("SYSTEM")) {
      r.pos += 6;
      r.skipSpace();
      String sys = r.readLiteral();
      if (sys == null)
        throw error(TokenExceptionBundle.MISSING_SYSTEM_ID, null);
      return new ExternalID(null, sys);
    }
    if (r.startsWith("PUBLIC")) {
      r.pos += 6;
      r.skipSpace();
      String pub = r.readLiteral();
      if (pub == null)
        throw error(TokenExceptionBundle.EXPECTING_ID, null);
      r.skipSpace();
      String sys = r.readLiteral();
      if (sys == null && needSystem)
        throw error(TokenExceptionBundle.MISSING_SYSTEM_ID, null);
      return new ExternalID(pub, sys);
    }
    return null;
  }

  /**
   * A cursor over declaration text.
   */
  static final class DeclReader
  {
    String text;
    int    pos;

    DeclReader(String text)
    {
      this.text = text;
    }

    boolean atEnd()
    {
      return pos >= text.length();
    }

    boolean startsWith(String s)
    {
      return text.startsWith(s, pos);
    }

    void skipSpace()
    {
      while (pos < text.length() && isSpace(text.charAt(pos)))
        pos++;
    }

    void skipPast(String s)
    {
      int at = text.indexOf(s, pos);
      // When s is missing, the cursor moves to the end, so an unclosed comment takes the rest of
      // the text.
      pos = at < 0 ? text.length() : at + s.length();
    }

    /** Text up to c, with c skipped; null if c does not come. */
    String readUntil(char c)
    {
      int at = text.indexOf(c, pos);
      if (at < 0)
        return null;
      String s = text.substring(pos, at);
      pos = at + 1;
      return s;
    }

    String readName()
    {
      int start = pos;
      // A leading '%' is accepted, and then ';' as well, so "%draft;" is read as one name for
      // conditional-section keywords.
      if (pos < text.length() && (isNameStart(text.charAt(pos)) || text.charAt(pos) == '%'))
        pos++;
      else
        return "";
      while (pos < text.length() && (isNameChar(text.charAt(pos)) || text.charAt(pos) == ';'
                                     && text.charAt(start) == '%'))
        pos++;
      return text.substring(start, pos);
    }

    String readNmtoken()
    {
      int start = pos;
      // May return an empty string; callers check for it.
      while (pos < text.length() && isNameChar(text.charAt(pos)))
        pos++;
      return text.substring(start, pos);
    }

    /** A quoted literal without its quotes; null if none starts here. */
    String readLiteral()
    {
      if (pos >= text.length())
        return null;
      char q = text.charAt(pos);
      if (q != '"' && q != '\'')
        return null;
      // Literals have no escape; the first matching quote ends one.
      int end = text.indexOf(q, pos + 1);
      if (end < 0)
        return null;
      String s = text.substring(pos + 1, end);
      pos = end + 1;
      return s;
    }

    /** The rest of a declaration after its keyword, without the closing '>'; null if unclosed. */
    String readDeclarationBody()
    {
      int start = pos;
      char quote = 0;
      for (; pos < text.length(); pos++) {
        char c = text.charAt(pos);
        if (quote != 0) {
          if (c == quote) quote = 0;
        }
        else if (c == '"' || c == '\'')
          quote = c;
        else if (c == '>') {
          String s = text.substring(start, pos);
          // The cursor is left just past the '>'.
          pos++;
          return s;
        }
      }
      return null;
    }

    /** Skips an IGNORE section's content through its matching "]]>". */
    void skipConditional()
    {
      // Counts nested "<![" openings. For "<![ b ]]> c ]]>", depth goes 2, then 1, then 0, ending
      // after the outer "]]>". An unterminated section runs to the end.
      int depth = 1;
      while (pos < text.length() && depth > 0) {
        if (text.startsWith("<![", pos)) { depth++; pos += 3; }
        else if (text.startsWith("]]>", pos)) { depth--; pos += 3; }
        else pos++;
      }
    }
  }
}

/*
 * Holds one DTD element declaration and parses its contentspec lazily into a tree of content
 * particles. getContentType and getContentParticle call parse while contentType is still -1, so a
 * successful parse is cached and setContentspec clears that cache. parse runs a small
 * recursive-descent parser over the trimmed spec with a cursor, pos, that all the parse methods
 * share: parseGroup recurses into nested groups and parseMixed handles #PCDATA content. A syntax
 * error throws through error, which leaves the cache unset so the next call parses again.
 * addAttributes merges ATTLIST definitions into the element's own chain, and append writes the
 * declaration back out in DTD syntax.
 */
package com.wm.lang.xml;

import com.wm.lang.xml.resources.WMDocumentExceptionBundle;
import com.wm.util.Name;

import java.util.Enumeration;

/**
 * One element declaration of a DTD: its name, its contentspec as written, and the attribute
 * definitions from the ATTLISTs naming it. The contentspec is parsed into content particles on
 * first use.
 */
public class ElementDef
{
    /**
     * The values contentType takes once the spec is parsed; -1 means it has not been parsed yet.
     */
    static final int CONTENT_EMPTY    = 0;
    static final int CONTENT_ANY      = 1;
    static final int CONTENT_CHILDREN = 2;
    static final int CONTENT_MIXED    = 3;

    Name            nsPrefix;
    Name            localName;
    String          contentspec;
    ElementDef      next;         // next definition with the same local name
    boolean         isDeclared;   // false while known only from an ATTLIST
    AttributeDef    firstAttributeDef;
    AttributeDef    lastAttributeDef;

    /**
     * Stays -1 until a parse succeeds, which tells the getters to parse first.
     */
    int             contentType = -1;
    ContentParticle contentParticle;

    public ElementDef(Name nsPrefix, Name localName)
    {
        this(nsPrefix, localName, null);
    }

    public ElementDef(Name nsPrefix, Name localName, String contentspec)
    {
        this.nsPrefix = nsPrefix;
        this.localName = localName;
        this.contentspec = contentspec;
    }

    public XmlName getName()
    {
        return new XmlName(nsPrefix, localName);
    }

    public Name getNSPrefix()
    {
        return nsPrefix;
    }

    public Name getLocalName()
    {
        return localName;
    }

    /**
     * Clears the cached parse so the new spec is parsed on next use.
     */
    void setContentspec(String contentspec)
    {
        this.contentspec = contentspec;
        contentType = -1;
        contentParticle = null;
    }

    /**
     * CONTENT_EMPTY, CONTENT_ANY, CONTENT_CHILDREN or CONTENT_MIXED. An element known only from an
     * ATTLIST counts as ANY.
     */
    public int getContentType() throws WMDocumentException
    {
        if (contentType < 0)
            parse();
        return contentType;
    }

    /**
     * The content model of element or mixed content, or null for EMPTY and ANY.
     */
    public ContentParticle getContentParticle() throws WMDocumentException
    {
        if (contentType < 0)
            parse();
        return contentParticle;
    }

    /**
     * Adds the definitions of attributes not defined yet; an earlier definition wins.
     */
    public void addAttributes(AttributeDef attributeDef)
    {
        // For each definition in the given chain, a linear search of this chain decides whether it
        // is already known; the Name references are compared with ==, so a match needs the same
        // Name objects.
        for (; attributeDef != null; attributeDef = attributeDef.getNext()) {
            boolean found = false;
            for (AttributeDef old = firstAttributeDef; old != null && !found; old = old.getNext())
                found = old.getLocalName() == attributeDef.getLocalName()
                     && old.getNSPrefix() == attributeDef.getNSPrefix();
            // Definitions added earlier in this same call are found too, so a name repeated within
            // the argument chain keeps its first definition.
            if (found)
                continue;
            // copied so that this chain does not run on into another declaration's definitions
            AttributeDef def = new AttributeDef();
            def.setTokenAttribute(attributeDef.getTokenAttribute());
            def.setType(attributeDef.getType());
            def.isRequired(attributeDef.isRequired());
            def.isFixed(attributeDef.isFixed());
            // validValues is shared by reference with the source definition.
            def.validValues = attributeDef.validValues;
            // New definitions are appended at the tail, which keeps declaration order and keeps
            // lastAttributeDef on the final link.
            if (firstAttributeDef == null)
                firstAttributeDef = def;
            else
                lastAttributeDef.setNext(def);
            lastAttributeDef = def;
        }
    }

    public AttributeDef getFirstAttributeDef()
    {
        return firstAttributeDef;
    }

    public Enumeration getAttributeDefs()
    {
        return new AttributeDefEnumeration(firstAttributeDef);
    }

    /**
     * Writes the declaration, and the attribute list if any, in DTD syntax.
     */
    public void append(StringBuffer sb) throws WMDocumentException
    {
        XmlName name = getName();
        // An element seen only in an ATTLIST, or one without a spec, gets no ELEMENT line, only
        // its ATTLIST.
        if (isDeclared && contentspec != null) {
            sb.append("<!ELEMENT ");
            sb.append(name.toString());
            sb.append(' ');
            // getContentType parses if needed, so contentParticle is set for children and mixed
            // content before appendString uses it; a malformed spec throws here.
            int type = getContentType();
            if (type == CONTENT_EMPTY)
                sb.append("EMPTY");
            else if (type == CONTENT_ANY)
                sb.append("ANY");
            else
                contentParticle.appendString(sb);
            sb.append(">\n");
        }
        if (firstAttributeDef != null) {
            sb.append("<!ATTLIST ");
            sb.append(name.toString());
            for (AttributeDef def = firstAttributeDef; def != null; def = def.getNext()) {
                sb.append("\n    ");
                def.append(sb);
            }
            sb.append(">\n");
        }
    }

    // ---------------------------------------------------------------------------------------------
    // contentspec parser

    String spec;
    /**
     * Cursor into spec, the trimmed contentspec, shared by every parse method.
     */
    int    pos;

    void parse() throws WMDocumentException
    {
        // No contentspec means the element is known only from an ATTLIST, which is treated as ANY.
        if (contentspec == null) {
            contentType = CONTENT_ANY;
            return;
        }
        // Trimming lets " EMPTY " match the keywords; the comparison is case-sensitive, so "empty"
        // goes on to the group parser and fails at expect('(').
        spec = contentspec.trim();
        pos = 0;
        if (spec.equals("EMPTY")) {
            contentType = CONTENT_EMPTY;
            return;
        }
        if (spec.equals("ANY")) {
            contentType = CONTENT_ANY;
            return;
        }
        skipSpace();
        expect('(');
        skipSpace();
        ContentParticleSet set;
        // For example, "(#PCDATA|a|b)*" is mixed content, while "(a,(b|c)+)" goes to parseGroup;
        // pos skips the 7 characters of #PCDATA.
        if (spec.startsWith("#PCDATA", pos)) {
            pos += 7;
            set = parseMixed();
            contentType = CONTENT_MIXED;
        } else {
            set = parseGroup();
            contentType = CONTENT_CHILDREN;
        }
        // Anything left after the outer group, such as the second ')' in "(a))", is an error.
        skipSpace();
        if (pos < spec.length())
            error("unexpected '" + spec.charAt(pos) + "'");
        // Assigned only after the whole spec has parsed, so a failed parse never installs a
        // partial particle.
        contentParticle = set;
    }

    /**
     * After "(#PCDATA": either ")" or "| name | name ... )*".
     */
    ContentParticleSet parseMixed() throws WMDocumentException
    {
        ContentParticleSet set = new ContentParticleSet();
        set.setType(ContentParticle.TYPE_MIXED);
        skipSpace();
        // Each '|' must be followed by one element name, and names here take no multiplicity.
        while (pos < spec.length() && spec.charAt(pos) == '|') {
            pos++;
            skipSpace();
            set.addChild(new ContentParticleName(new XmlName(parseName())));
            skipSpace();
        }
        expect(')');
        // "(#PCDATA)" has no names and may leave out '*', but "(#PCDATA|a)" without '*' fails with
        // expected ')*'; with '*' the set becomes optional and repeatable.
        if (pos < spec.length() && spec.charAt(pos) == '*') {
            pos++;
            set.isOptional(true);
            set.isRepeatable(true);
        } else if (set.getChildren().size() > 0) {
            error("expected ')*'");
        }
        return set;
    }

    /**
     * After "(": a choice or sequence of content particles, then ")" and a multiplicity.
     */
    ContentParticleSet parseGroup() throws WMDocumentException
    {
        ContentParticleSet set = new ContentParticleSet();
        set.setType(ContentParticle.TYPE_SEQUENCE);
        // 0 until the first separator is read; after that every separator in this group must match
        // it.
        char separator = 0;
        while (true) {
            skipSpace();
            ContentParticle cp;
            // A nested '(' recurses, and the inner call consumes up to its own ')' and
            // multiplicity.
            if (pos < spec.length() && spec.charAt(pos) == '(') {
                pos++;
                cp = parseGroup();
            } else {
                cp = new ContentParticleName(new XmlName(parseName()));
                parseMultiplicity(cp);
            }
            set.addChild(cp);
            skipSpace();
            if (pos >= spec.length())
                error("missing ')'");
            // pos moves past the character just read, so after ')' it points at a possible
            // multiplicity.
            char c = spec.charAt(pos++);
            if (c == ')')
                break;
            if (c != '|' && c != ',')
                error("unexpected '" + c + "'");
            if (separator != 0 && c != separator)
                error("'|' and ',' mixed in one group");
            separator = c;
        }
        // For "(a|b)*" the children are a and b and the separator is '|', so the set becomes a
        // choice marked optional and repeatable; a one-child group such as "(a)" stays a sequence.
        if (separator == '|')
            set.setType(ContentParticle.TYPE_CHOICE);
        parseMultiplicity(set);
        return set;
    }

    /**
     * Reads at most one '?', '+' or '*' and marks cp as optional, repeatable or both; any other
     * character is left for the caller.
     */
    void parseMultiplicity(ContentParticle cp)
    {
        if (pos >= spec.length())
            return;
        char c = spec.charAt(pos);
        if (c == '?') cp.isOptional(true);
        else if (c == '+') cp.isRepeatable(true);
        else if (c == '*') { cp.isOptional(true); cp.isRepeatable(true); }
        else return;
        pos++;
    }

    String parseName() throws WMDocumentException
    {
        int start = pos;
        while (pos < spec.length()) {
            char c = spec.charAt(pos);
            // Name characters are accepted loosely: letters, digits, '_', ':', '.', '-', the
            // middle dot, and any non-ASCII character that is not whitespace, so prefixed names
            // such as "x:a" stay whole.
            if (Character.isLetterOrDigit(c) || c == '_' || c == ':' || c == '.' || c == '-'
                || c == '\u00B7' || (c > 0x7F && !Character.isWhitespace(c) && c != '|'))
                pos++;
            else
                break;
        }
        // An empty name, as in "()" or "(,a)", is an error that reports the character found there.
        if (pos == start)
            error(pos < spec.length() ? "name expected at '" + spec.charAt(pos) + "'" : "name expected");
        return spec.substring(start, pos);
    }

    void expect(char c) throws WMDocumentException
    {
        if (pos >= spec.length() || spec.charAt(pos) != c)
            error("expected '" + c + "'");
        pos++;
    }

    void skipSpace()
    {
        while (pos < spec.length() && Character.isWhitespace(spec.charAt(pos)))
            pos++;
    }

    /**
     * Resetting contentType makes the next call retry the parse instead of caching the failure;
     * the message arguments are the element name, the spec as written, the 1-based column in the
     * trimmed spec, and the detail text.
     */
    void error(String text) throws WMDocumentException
    {
        contentType = -1;
        String[] args = { getName().toString(), contentspec, String.valueOf(pos + 1), text };
        throw new WMDocumentException(WMDocumentExceptionBundle.class,
                                      WMDocumentExceptionBundle.ELEMENT_DEF_ERROR, "", args);
    }
}

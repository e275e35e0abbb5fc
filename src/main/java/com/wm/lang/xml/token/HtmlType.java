package com.wm.lang.xml.token;

import com.wm.util.Name;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Control parsing of HTML.
 */
public final class HtmlType implements Cloneable
{
    /**************************************************************************
    * Private static data members.
    **************************************************************************/

    // HtmlType names include all known types plus types created for document/DTD.
    private static Hashtable byType;

    // Second names under which tags are also added.
    private static Hashtable alsoAddAs;

    // Converted tags (alternative spellings and plurals).
    private static Hashtable convertTags;

    // Name of "<P>".
    private static final Name para;

    /**************************************************************************
    * Public static data members.
    **************************************************************************/

    // Specific types for documents, DTD, and greedy start tags.
    public static final String docTag  = "_DOCUMENT_";
    public static final String xmlTag  = "_DXML_";
    public static final String htmlTag = "_DHTML_";

    // Special types needed by Document class.
    public static HtmlType defHTML;
    public static HtmlType defXML;
    public static HtmlType docTAG;

    /**************************************************************************
    * Public members (constants).
    **************************************************************************/

    // Tag name (upper-case for known tags).
    public Name name;

    // &lt;BR&gt;, &lt;IMG&gt;, &lt;INPUT&gt;
    public boolean isEmpty;

    // Prettify4HTML is allowed to rewrite this tag.
    public boolean isPretty;    // If false: &lt;TEXTAREA&gt;, &lt;SCRIPT&gt;

    // Part of the document structure.
    public boolean isStructural;

    public boolean allowPara;

    // The same tag may be nested inside this one.
    public boolean allowNest;

    // Some tags (&lt;INPUT&gt;) must be enclosed (by &lt;FORM&gt;).
    public Name wantsParent;

    // Tags which close this tag (&lt;P&gt; is closed by &lt;LI&gt;).
    public String[] closeTags;

    // Tag is &lt;P&gt;.
    public boolean isParagraph;

    // Squeeze whitespace.
    public boolean squeeze;

    // Tags with URL attribute.
    public Name urlAttribute;

    /**************************************************************************
    * Construct and maintain.
    **************************************************************************/

    static
    {
        // This first pass runs while para is still null, so no type gets isParagraph; it also
        // builds the tables that para's creation may need.
        initialize();
                        // All later == tests between names rely on Name.create returning the same
                        // instance for equal text.
                        para = Name.create ("P");
        // Build again now that para is known, so <P> gets isParagraph.
        initialize();
    }

    /**
     * Constructor.
     *
     * @param   isEmpty         True if tag has no End tag.
     * @param   isPretty        True if Prettify4HTML can rewrite tag.
     * @param   isStr           True if tag is part of document structure.
     * @param   allowNest       True if the same tag can be nested inside it.
     * @param   allowPara       Paragraph flag.
     * @param   closeTagsStr    Space-separated tags which end this tag.
     * @param   squeeze         True if whitespace is squeezed.
     */
    public HtmlType (Name name,  boolean isEmpty,  boolean isPretty,  boolean isStr,
                     boolean allowNest, boolean allowPara,
                     String closeTagsStr,
                     boolean squeeze)
    {
        // closeTagsStr must be non-null, because StringTokenizer rejects null; an empty string
        // yields a zero-length array.
        this (name, isEmpty, isPretty, isStr, allowNest, allowPara,
              parseCloseTags (closeTagsStr), squeeze);
    }

    /**
     * Constructor.
     *
     * @param name  Tag name.
     * @param isEmpty True if tag has no End tag.
     * @param isPretty True if Prettify4HTML can rewrite tag.
     * @param isStr True if tag is part of document structure.
     * @param allowNest True if the same tag can be nested inside it.
     * @param allowPara Paragraph flag.
     * @param closeTags Tags which end this tag.
     * @param squeeze         True if whitespace is squeezed.
     */
    public HtmlType (Name name,  boolean isEmpty,  boolean isPretty,  boolean isStr,
                     boolean allowNest, boolean allowPara,
                     String[] closeTags,
                     boolean squeeze)
    {
        // Identity test against para; during the first initialize pass para is null, so this is
        // false for every tag, including "P".
        if (name == para)
            isParagraph = true;
        else
            isParagraph = false;
        this.name = name;
        this.isEmpty = isEmpty;
        this.isPretty = isPretty;
        this.isStructural = isStr;
        this.allowNest = allowNest;
        this.allowPara = allowPara;
        this.squeeze = squeeze;
        this.closeTags = closeTags;
    }

    /**************************************************************************
    * Access.
    **************************************************************************/

    /**
     * Also process the tag with this second name for callbacks.
     */
    public static Name getAlsoAddAs (Name tag)
    {
        // Hashtable.get throws on a null key, so a null tag is answered here instead.
        if (tag == null)
            return null;
        return (Name) alsoAddAs.get (tag);
    }

    /**
     * Parse the space-separated tags which end this tag.
     */
    static String[] parseCloseTags (String tagString)
    {
        StringTokenizer st = new StringTokenizer (tagString);
        Vector v = new Vector ();
        while (st.hasMoreTokens ())
        {
            String next = st.nextToken ();
            if (!next.equals (""))
                v.addElement (next);
        }
        String[] closeTags = new String [v.size ()];
        v.copyInto (closeTags);
        return closeTags;
    }

    /**
     * Add a Known tag to the HashTable.
     */
    public static synchronized HtmlType addType (HtmlType t)
    {
        // A type with the same name replaces the earlier entry; getType(Name) returns whatever was
        // stored last.
        byType.put (t.name, t);
        return t;
    }

    /**
     * Get a Known HtmlType (null if unknown).
     */
    public static HtmlType getType (String name)
    {
        // Only looks up and never creates, so unknown names give null.
        return (HtmlType) byType.get (Name.create (name));
    }

    /**
     * Get a Known HtmlType or create a new one.
     */
    public static HtmlType getType (Name name)
    {
        HtmlType type = null;

        // If name is supplied, look for matching HtmlType.
        if (name != null)
        {
            type = (HtmlType) byType.get (name);
            if (type != null)
                return type;
        }

        // Accomodate unknown HTML types without notice.
        try {
            // Unknown tags copy the _DHTML_ defaults. The copy is shallow, so it shares defHTML's
            // closeTags array.
            type = (HtmlType) defHTML.clone ();
        } catch (CloneNotSupportedException x) {
            // This should NEVER happen.
            return null;
        }

        // Fix name.
        if (name != null)
            type.name = name;

        // With a null name the clone keeps the _DHTML_ name, so it replaces that byType entry;
        // defHTML still refers to the original object.
        return addType (type);
    }

    /**
     * This tag should end this tag?
     */
    public boolean willEndTag (Token tag, HtmlType htmlType)
    {
        // The tests run in order and the first match wins. tag.localName may be null, but htmlType
        // must be non-null once the first two tests fail.
        boolean isEnd = tag.type == Token.ENDELEMENT;

        // Any end tag closes <P>.
        if (isParagraph && isEnd)
            return true;

        // The same tag closes this one unless nesting is allowed; its end tag always does.
        if (name == tag.localName)
            if (!allowNest || isEnd)
                return true;

        // Inline pretty tags end at a non-pretty or structural tag that is not empty.
        if (isPretty && !isStructural)
            if (!htmlType.isPretty || htmlType.isStructural)
                if (! htmlType.isEmpty)
                    return true;

        // Tags listed in closeTags end this tag.
        if (closeTags.length > 0)
            if (tag.localName != null)
            {
                // Start tags match a bare name and end tags match a "/" prefix. For example, a
                // </TD> token becomes "/TD".
                String match = new String((isEnd ? "/" : "") + tag.localName.toString ());
                for (int i = 0; i < closeTags.length; i++)
                {
                    if (closeTags[i].equals (match))
                        return true;
                    else if (isEnd && (closeTags[i].equals ("/*")))
                        return true;
                    else if (closeTags[i].equals ("*"))
                        return true;
                }
                // With a non-empty closeTags list and no entry matching, the tag stays open.
                return false;
            }
        return false;

    }

    /**
     * Return the converted name of a tag, or the tag's own name.
     */
    public static Name equivalent (String t)
    {
        // Keys are the upper-case spellings in the convert table. For example, "IMAGES" gives IMG
        // and "DOC" gives _DOCUMENT_; any other text returns its own Name.
        Name name = Name.create (t);
        Name equiv = (Name) convertTags.get (name);
        return equiv == null ? name : equiv;
    }

    /**
     * Initialize known HTML types.
     */
    private static void initialize()
    {
        String[][] convert =
        {
            // Alternative spellings and plurals
            { "DOC",        docTag  },
            { "DOCUMENT",   docTag  },
            { "IMAGE",      "IMG"   },
            { "ANCHOR",     "A"     },
            { "PARA",       "P"     },
            { "ITEM",       "LI"    },
            { "LINKS",      "LINK"  },
            { "LISTS",      "LIST"  },
            { "INPUTS",     "INPUT" },
            { "ITEMS",      "LI"    },
            { "HEADINGS",   "HEADING" },
            { "TABLES",     "TABLE" },
            { "FORMS",      "FORM"  },
            { "IMAGES",     "IMG"   },
            { "ANCHORS",    "A"     },
            { "PARAS",      "P"     },
        };
        convertTags = new Hashtable (convert.length);
        for (int i = 0; i < convert.length; i++)
            convertTags.put (Name.create (convert[i][0]), Name.create (convert[i][1]));

        // Column 2 is "1" when the tag has an end tag, so isEmpty is its negation. Column 3 is 0,
        // 1 or 2, where 2 sets both isPretty and isStructural. Columns 4 to 7 are allowNest,
        // allowPara, squeeze and closeTags.
        String[][] known =
        {
            /* Non-Tags */
            { htmlTag,      "0", "0", "0", "0", "1", ""         },
            { xmlTag,       "1", "0", "0", "0", "1", ""         },
            { docTag,       "1", "0", "0", "1", "1", ""         },
            { "OBJECT",     "1", "0", "0", "1", "1", ""         },
            { "LAYER",      "1", "0", "0", "1", "1", ""         }, // Netscape 4
            { "LABEL",      "1", "0", "0", "1", "1", ""         }, // html 4
            { "TBODY",      "1", "0", "0", "1", "1", ""         }, // html 4
            { "!--",        "0", "0", "0", "0", "1", ""         },
        /* Real tags */
            /* name  hasEnd isPretty(2=also structural) allowNest allowPara squeeze closeTags */
            { "A",          "1", "2", "0", "0", "1", "TH /TH TD /TD TR /TR TABLE /TABLE" },
            { "ADDRESS",    "1", "0", "0", "0", "1", ""         },
            { "APPLET",     "1", "0", "0", "0", "1", ""         },
            { "AREA",       "0", "0", "0", "0", "1", ""         },
            { "B",          "1", "1", "0", "0", "1", ""         },
            { "BASE",       "0", "0", "0", "0", "1", ""         },
            { "BASEFONT",   "0", "0", "0", "0", "1", ""         },
            { "BIG",        "1", "1", "0", "0", "1", ""         },
            { "BLOCKQUOTE", "1", "1", "0", "0", "1", ""         },
            { "BODY",       "1", "2", "0", "1", "1", ""         },
            { "BR",         "0", "0", "0", "0", "1", ""         },
            { "CENTER",     "1", "1", "0", "0", "1", ""         },
            { "CITE",       "1", "2", "0", "0", "1", ""         },
            { "CODE",       "1", "1", "0", "0", "1", ""         },
            { "DFN",        "1", "1", "0", "0", "1", ""         },
            { "DL",         "1", "0", "1", "0", "1", ""         },
            { "DIV",        "1", "0", "1", "1", "1", ""         },
            { "EM",         "1", "1", "0", "0", "1", ""         },
            { "FONT",       "1", "2", "0", "1", "1", "TH /TH TD /TD TR /TR TABLE /TABLE LI /LI /A" },
            { "FORM",       "1", "0", "0", "0", "1", ""         },
            { "FRAME",      "0", "0", "0", "0", "1", ""         },
            { "FRAMESET",   "1", "0", "0", "0", "1", ""         },
            { "H1",         "1", "1", "0", "0", "1", ""         },
            { "H2",         "1", "1", "0", "0", "1", ""         },
            { "H3",         "1", "1", "0", "0", "1", ""         },
            { "H4",         "1", "1", "0", "0", "1", ""         },
            { "H5",         "1", "1", "0", "0", "1", ""         },
            { "H6",         "1", "1", "0", "0", "1", ""         },
            { "HEAD",       "1", "0", "0", "0", "1", ""         },
            { "HR",         "0", "0", "0", "0", "1", ""         },
            { "HTML",       "1", "2", "0", "1", "1", ""         },
            { "I",          "1", "1", "0", "0", "1", ""         },
            { "IMG",        "0", "0", "0", "0", "1", ""         },
            { "ISINDEX",    "0", "0", "0", "0", "1", ""         },
            { "KBD",        "1", "1", "0", "0", "1", ""         },
            { "LINK",       "0", "0", "0", "0", "1", ""         },
            { "MAP",        "1", "0", "0", "0", "1", ""         },
            { "META",       "0", "0", "0", "0", "1", ""         },
            { "NOBR",       "1", "1", "0", "0", "1", ""         },
            { "OL",         "1", "0", "1", "0", "1", ""         },
            { "P",          "1", "2", "0", "1", "1", "PRE LI TD TH DD /*" },
            { "PARAM",      "0", "0", "0", "0", "1", ""         },
            { "PRE",        "1", "2", "0", "0", "0", "TH /TH TD /TD TR /TR /TABLE" },
            { "S",          "1", "1", "0", "0", "1", "/STRONG"  },
            { "SAMP",       "1", "1", "0", "0", "1", ""         },
            { "SMALL",      "1", "1", "0", "0", "1", ""         },
            { "SUB",        "1", "1", "0", "0", "1", ""         },
            { "SUP",        "1", "1", "0", "0", "1", ""         },
            { "SCRIPT",     "1", "0", "0", "0", "0", ""         },
            { "STRIKE",     "1", "1", "0", "0", "1", ""         },
            { "STRONG",     "1", "1", "0", "0", "1", "/S"       },
            { "STYLE",      "1", "1", "0", "0", "1", ""         },
            { "TABLE",      "1", "0", "1", "0", "1", ""         },
            { "TITLE",      "1", "0", "0", "0", "1", ""         },
            { "TT",         "1", "1", "0", "0", "1", ""         },
            { "U",          "1", "1", "0", "0", "1", ""         },
            { "UL",         "1", "0", "1", "0", "1", ""         },
            { "VAR",        "1", "1", "0", "0", "1", ""         },

            /* Form Defs */
            { "INPUT",      "0", "0", "0", "0", "1", ""         },
            { "SELECT",     "1", "0", "0", "1", "1", ""         },
            { "OPTION",     "1", "0", "0", "0", "1", "/SELECT"  },
            { "TEXTAREA",   "1", "0", "0", "1", "1", ""         },

            /* Table Defs */
            { "TR",         "1", "2", "0", "1", "1", "/TABLE"   },
            { "TD",         "1", "2", "0", "1", "1", "/TABLE TR /TR TH /TH" },
            { "TH",         "1", "2", "0", "1", "1", "/TABLE TR /TR TD /TD" },

            /* List Defs */
            { "LI",         "1", "0", "0", "1", "1", "UL /UL OL /OL TR /TR TH /TH TD /TD /TABLE" },
            { "DD",         "1", "0", "0", "0", "1", "/DL DT /DT" },
            { "DT",         "1", "0", "0", "0", "1", "/DL DD /DD" },

            /* misc. Defs */
            { "LINE",       "1", "2", "0", "0", "1", ""         },
            { "SEC-DOCUMENT","1", "0", "0", "0", "1", ""         },
        };

        // Create the byType Hashtable.
        byType = new Hashtable(known.length);
        // The array order (squeeze before closeTags) differs from the constructor order (closeTags
        // before squeeze). For example, the "P" row gives isEmpty=false, isPretty=true,
        // isStructural=true, allowNest=false, allowPara=true, squeeze=true.
        for (int i = 0; i < known.length; i++)
            addType (new HtmlType (Name.create (known[i][0]),
                                   !known[i][1].equals ("1"),
                                   !known[i][2].equals ("0"),
                                   known[i][2].equals ("2"),
                                   known[i][3].equals("1"),
                                   known[i][4].equals("1"),
                                   known[i][6],
                                   known[i][5].equals("1")));
        // Attributes of these tags which hold URLs
        // (Cannot do this part in static array.)
        getType ("A").urlAttribute = Name.create ("HREF");
        // getType(String) returns null for names missing from the known table, so each name here
        // must appear there.
        getType ("IMG").urlAttribute = Name.create ("SRC");
        getType ("FRAME").urlAttribute = Name.create ("SRC");
        getType ("FORM").urlAttribute = Name.create ("ACTION");
        getType ("INPUT").urlAttribute = Name.create ("SRC");
        getType ("TABLE").urlAttribute = Name.create ("BACKGROUND");
        getType ("TD").urlAttribute = Name.create ("BACKGROUND");
        getType ("TH").urlAttribute = Name.create ("BACKGROUND");
        getType ("BODY").urlAttribute = Name.create ("BACKGROUND");
        getType ("AREA").urlAttribute = Name.create ("HREF");
        getType ("SCRIPT").urlAttribute = Name.create ("SRC");
        getType ("BLOCKQUOTE").urlAttribute = Name.create ("CITE");
        getType ("A").urlAttribute = Name.create ("HREF");
        getType ("LINK").urlAttribute = Name.create ("HREF");
        getType ("HEAD").urlAttribute = Name.create ("PROFILE");
        getType ("BASE").urlAttribute = Name.create ("HREF");
        // Tags which want an enclosing <FORM>
        // (Cannot do this part in static array.)
        getType ("INPUT").wantsParent = Name.create ("FORM");
        getType ("SELECT").wantsParent = Name.create ("FORM");
        getType ("TEXTAREA").wantsParent = Name.create ("FORM");

        // Each initialize pass replaces these with the objects it just built, so after the static
        // block they hold the second-pass instances.
        defHTML = getType (htmlTag);
        defXML = getType (xmlTag);
        docTAG = getType (docTag);

        String[][] alsoDumpAs =
        {
            /* tag     NickName */
            { "OL",     "LIST"    },
            { "UL",     "LIST"    },
            { "H1",     "HEADING" },
            { "H2",     "HEADING" },
            { "H3",     "HEADING" },
            { "H4",     "HEADING" },
            { "H5",     "HEADING" },
            { "H6",     "HEADING" },
        };
        // The nicknames LIST and HEADING are also the targets of the LISTS and HEADINGS
        // conversions.
        alsoAddAs = new Hashtable (alsoDumpAs.length);
        for (int i = 0; i < alsoDumpAs.length; i++)
            alsoAddAs.put (Name.create (alsoDumpAs[i][0]), Name.create (alsoDumpAs[i][1]));
    }

	public String toString()
	{
		// For example, <P> yields "<P:false:true>".
		return "<"+name+":"+isEmpty+":"+isPretty+">";
	}
}

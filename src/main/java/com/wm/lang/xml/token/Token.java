/*
 * Represents one lexical unit of an XML stream: its kind, source and text offsets, name parts,
 * text and a singly linked list of attributes. Attribute nodes are taken from firstFreeAttribute
 * when it holds any. getClone copies the assigned list node by node, so the copy's list can be
 * changed apart from the original. typeNameMap with getTypeName turns a type number into a display
 * name.
 */
package com.wm.lang.xml.token;

import com.wm.util.Name;

public final class Token
{
  /**
   * Content kinds use 0 to 5, metadata kinds start above FIRST_METADATA (100), kinds from
   * FIRST_IGNORED (200) up form a third band that includes COMMENT, and UNKNOWN is 999.
   */
  public static final int STARTELEMENT  = 0;
  public static final int TEXT          = 1;
  public static final int CDATA         = 2;
  public static final int ENTITYREF     = 3;

  public static final int ENDELEMENT    = 4;
  public static final int EMPTYELEMENT  = 5;

  public static final int FIRST_METADATA   = 100;
  public static final int DOCTYPEDECL      = 101;
  public static final int ATTLISTDECL      = 102;
  public static final int DOCTYPESTART     = 103;
  public static final int DOCTYPEEND       = 104;

  public static final int FIRST_IGNORED = 200;
  public static final int COMMENT       = 200;
  public static final int ELEMENTDECL   = 201;
  public static final int NOTATIONDECL  = 202;
  public static final int PE            = 203;
  public static final int PI            = 204;
  public static final int ENTITYDECL    = 205;
  public static final int START_INCLUDE_SECTION = 206;
  public static final int START_IGNORE_SECTION  = 207;
  public static final int END_SECTION           = 208;

  public static final int UNKNOWN       = 999;

	/**
	 * The UNKNOWN entry must stay last, because getTypeName stops when it reaches it;
	 * DOCTYPESTART, DOCTYPEEND and the three section kinds have no entry.
	 */
	public static final TypeNameMapEntry[] typeNameMap = {
    new TypeNameMapEntry(TEXT, "TEXT"),
    new TypeNameMapEntry(STARTELEMENT, "STARTELEMENT"),
    new TypeNameMapEntry(ENDELEMENT, "ENDELEMENT"),
    new TypeNameMapEntry(EMPTYELEMENT, "EMPTYELEMENT"),
    new TypeNameMapEntry(COMMENT, "COMMENT"),
    new TypeNameMapEntry(ENTITYDECL, "ENTITYDECL"),
    new TypeNameMapEntry(CDATA, "CDATA"),
    new TypeNameMapEntry(PI, "PI"),
    new TypeNameMapEntry(ENTITYREF, "ENTITYREF"),
    new TypeNameMapEntry(DOCTYPEDECL, "DOCTYPEDECL"),
    new TypeNameMapEntry(ELEMENTDECL, "ELEMENTDECL"),
    new TypeNameMapEntry(ATTLISTDECL, "ATTLISTDECL"),
    new TypeNameMapEntry(NOTATIONDECL, "NOTATIONDECL"),
    new TypeNameMapEntry(PE, "PE"),
    new TypeNameMapEntry(UNKNOWN, "**UNKNOWN**")
	};

  public int          type = STARTELEMENT;

  public int          startSourceOffset = -1; // index of "<" or "&"
  public int          endSourceOffset = -1;

	// if an element or attribute, includes the namespace prefix if any...
  public Name         localName;
  public Name         nsPrefix;

  /**
   * Head of the assigned list; addAttribute puts new nodes in front, so the list runs newest
   * first.
   */
  public TokenAttribute   firstAssignedAttribute,
                          lastAssignedAttribute;
  /**
   * Reusable attribute nodes chained through next; addAttribute(Name, Name, String) takes from the
   * head before allocating.
   */
  TokenAttribute          firstFreeAttribute;

	// On elements, metadata, PIs, refs, and doctypes, the name
  // On text & CDATA, the text & ranges if more than one block.
  public int     startTextOffset,
                 endTextOffset;
  public String  text;


  public boolean  ignore;
  public AttListDecl  attListDecl;
  public Name         idAttributeNSPrefix,    // if a single ID attribute was defined
                      idAttributeLocalName;


  /**
   * Copies scalar fields and Name/String references as they are, and builds a fresh chain of
   * TokenAttribute copies; ignore, attListDecl and firstFreeAttribute are not copied. Example: a
   * list X→Y gives X'→Y', with lastAssignedAttribute set to Y'.
   */
  public Token getClone()
  {
    Token clone = new Token();

    clone.type = this.type;
    clone.startSourceOffset = this.startSourceOffset;
    clone.endSourceOffset   = this.endSourceOffset;
    clone.localName = this.localName;
    clone.nsPrefix  = this.nsPrefix;
    clone.startTextOffset = this.startTextOffset;
    clone.endTextOffset = this.endTextOffset;
    clone.text = this.text;
    clone.idAttributeNSPrefix = this.idAttributeNSPrefix;
    clone.idAttributeLocalName = this.idAttributeLocalName;

    TokenAttribute  oldAttr = this.firstAssignedAttribute;
    TokenAttribute  newAttr;

    if (oldAttr != null)
    {
      newAttr = oldAttr.getClone();
      clone.firstAssignedAttribute = newAttr;
      oldAttr = oldAttr.next;

      // newAttr trails one node behind, so each new copy is linked onto the previous copy.
      for (; oldAttr != null; newAttr = newAttr.next, oldAttr = oldAttr.next)
          newAttr.next = oldAttr.getClone();

      clone.lastAssignedAttribute = newAttr;
    }

    return clone;
  }

  // just for element or attribute
  public void addAttribute(Name nsPrefix, Name localName, String value)
  {
    TokenAttribute  attr;

    if (firstFreeAttribute == null) {
      attr = new TokenAttribute(nsPrefix, localName, value);
		} else {
      // A recycled node gets actual and next reset, or it would carry the old attribute's binding
      // and list links into the new one.
      attr = firstFreeAttribute;

      attr.nsPrefix   = nsPrefix;
      attr.localName  = localName;
      attr.value      = value;
      attr.actual     = null;

      firstFreeAttribute  = attr.next;
      attr.next           = null;
		}

    addAttribute(attr);
  }

  public int getType()
  {
    return type;
  }

  public void setType(int intype)
  {
    type = intype;
  }

  public String getText()
  {
    return text;
  }

  public void setText(String intext)
  {
    text = intext;
  }

  public int getStartTextIndex()
  {
    return startTextOffset;
  }

  public int getEndTextIndex()
  {
    return endTextOffset;
  }

  public int getStartSourceIndex()
  {
    return startSourceOffset;
  }

  public int getEndSourceIndex()
  {
    return endSourceOffset;
  }

  /**
   * Prepends: adding a then b leaves b→a; lastAssignedAttribute is not touched here.
   */
  void addAttribute(TokenAttribute attr)
  {
    if (firstAssignedAttribute == null)
        firstAssignedAttribute = attr;
    else {
      attr.next = firstAssignedAttribute;
      firstAssignedAttribute = attr;
	}
  }

  /**
   * Sets actual to null on every assigned attribute, then drops the list and resets the names,
   * text and ID attribute local name; start offsets go back to -1, their initial value.
   */
  void clear()
  {
    if (firstAssignedAttribute != null)
    {
      TokenAttribute  attr = firstAssignedAttribute;

      do  // like a reverse order list traverse
      {
        TokenAttribute  nextAssignedAttribute = attr.next;

        attr.next       = firstAssignedAttribute;
        attr.actual     = null;
        firstAssignedAttribute = attr;
        attr = nextAssignedAttribute;
      }
      while (attr != null);
    }

    nsPrefix              = null;
    localName             = null;
    firstAssignedAttribute      = null;
    lastAssignedAttribute       = null;
    text                  = null;
    idAttributeLocalName  = null;
    startSourceOffset     = -1;
    startTextOffset       = -1;
  }

  static final int  maxEndSize = 10;

	static final String emptyRegionStr = new String("");

  /**
   * Linear scan: 203 gives "PE", while 103 (DOCTYPESTART) and 999 itself give null, because the
   * scan halts at the UNKNOWN sentinel.
   */
  String  getTypeName(int typeID) {
  	for(int i=0; typeNameMap[i].id!=Token.UNKNOWN; i++)
    	if (typeNameMap[i].id==typeID) return typeNameMap[i].name;
    return null;
  }
}

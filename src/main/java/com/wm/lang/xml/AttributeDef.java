package com.wm.lang.xml;

import com.wm.lang.xml.token.TokenAttribute;
import com.wm.util.List;
import com.wm.util.Name;

/**
 * Represents a single attribute specification in the DTD <br>
 */
public class AttributeDef {
    public static final Name TYPE_CDATA;
    public static final Name TYPE_ID;
    public static final Name TYPE_IDREF;
    public static final Name TYPE_IDREFS;
    public static final Name TYPE_ENTITY;
    public static final Name TYPE_ENTITIES;
    public static final Name TYPE_NMTOKEN;
    public static final Name TYPE_NMTOKENS;
    public static final Name TYPE_ENUMERATION;
    public static final Name TYPE_NOTATION;

    com.wm.util.Name type;
    boolean isRequired;
    com.wm.lang.xml.token.TokenAttribute attribute;
    com.wm.util.List validValues;
    AttributeDef next;
    boolean isFixed;
  /**
 * getNSPrefix
 *
 * @return Name
 */
    public Name getNSPrefix() {
        return attribute.nsPrefix;
    }

  /**
   * getLocalName
   *
   * @return Name
   */
    public Name getLocalName() {
        return attribute.localName;
    }

  /**
   * getType
   *
   * @return Name
   */
    public Name getType() {
        return type;
    }

  /**
   * isRequired
   *
   * @return boolean
   */
    public boolean isRequired() {
        return isRequired;
    }

  /**
   * isFixed
   *
   * @return boolean
   */
    public boolean isFixed() {
        return isFixed;
    }

  /**
   * getDefaultValue
   *
   * @return String
   */
    public String getDefaultValue() {
        return attribute.value;
    }

  /**
   * getValidValues - if this attribute is a NOTATION or ENUMERATION type
   *
   * @return com.wm.util.List
   */
    public com.wm.util.List getValidValues() {
        return validValues;
    }

  /**
   * getNext
   *
   * @return AttributeDef
   */
    public AttributeDef getNext() {
        return next;
    }

    /**
     * Writes one attribute definition in DTD syntax, e.g. "lang CDATA #IMPLIED" or "kind (a | b)
     * 'x'".
     */
    public void append(StringBuffer sb) {
        sb.append(new XmlName(attribute.nsPrefix, attribute.localName));
        sb.append(' ');
        // TYPE_ENUMERATION is compared by reference, so only that exact constant Name selects the
        // parenthesised value list.
        if (type != TYPE_ENUMERATION) {
            sb.append(type);
            // NOTATION types carry their value list in notationValue, written after the type
            // keyword.
            if (attribute.notationValue != null) {
                sb.append(' ');
                sb.append(attribute.notationValue);
            }
        }
        else {
            sb.append('(');
            // For enumerations validValues must be non-null, which addValidValue ensures once any
            // value is added.
            for (int i=0; i<validValues.size(); i++) {
                if (i != 0) sb.append(" | ");
                sb.append((String) validValues.elementAt(i));
            }
            sb.append(')');
        }
        sb.append(' ');
        // A default value takes precedence over #REQUIRED; a fixed default is preceded by the
        // #FIXED keyword.
        if (attribute.value != null) {
            if (isFixed) {
                sb.append("#FIXED ");
            }
            int delim = '"';
            // Single quotes are used when the default holds a double quote; a value holding both
            // quote kinds is written as it stands.
            if (attribute.value.indexOf('"') >= 0) {
                delim = '\'';
            }
            sb.append((char) delim);
            sb.append(attribute.value);
            sb.append((char) delim);
        }
        else if (isRequired) {
            sb.append("#REQUIRED");
        }
        else {
            sb.append("#IMPLIED");
        }
    }


  /**
   * getTokenAttribute
   *
   * @return TokenAttribute
   */
    public TokenAttribute getTokenAttribute() {
        return attribute;
    }

  /**
   * setTokenAttribute
   *
   * @param attribute TokenAttribute
   */
    public void setTokenAttribute(TokenAttribute attribute) {
        this.attribute = attribute;
    }

  /**
   * setType
   *
   * @param type Name
   */
    public void setType(Name type) {
        this.type = type;
    }

  /**
   * isRequired
   *
   * @param isRequired boolean
   */
    public void isRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

  /**
   * isFixed
   *
   * @param isFixed boolean
   */
    public void isFixed(boolean isFixed) {
        this.isFixed = isFixed;
    }

  /**
   * addValidValue - adds a value to the valid values list (used for enumeration types)
   *
   * @param value String
   */
    public void addValidValue(String value) {
        // The list is created on the first call, so types without values keep a null list.
        if (validValues == null) {
            validValues = new com.wm.util.List();
        }
        validValues.addElement(value);
    }

  /**
   * setNext
   *
   * @param next AttributeDef
   */
    public void setNext(AttributeDef next) {
        this.next = next;
    }
    static {
        TYPE_CDATA = Name.create("CDATA");
        TYPE_ID = Name.create("ID");
        TYPE_IDREF = Name.create("IDREF");
        TYPE_IDREFS = Name.create("IDREFS");
        TYPE_ENTITY = Name.create("ENTITY");
        TYPE_ENTITIES = Name.create("ENTITIES");
        TYPE_NMTOKEN = Name.create("NMTOKEN");
        TYPE_NMTOKENS = Name.create("NMTOKENS");
        TYPE_ENUMERATION = Name.create("ENUMERATION");
        TYPE_NOTATION = Name.create("NOTATION");
    }
}

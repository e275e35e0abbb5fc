/*
 * Holds an entity whose replacement text is a string and expands it on demand. parse splits the
 * raw text into literal String pieces and referenced entities. validate walks those references
 * through isValid to reject an entity that includes itself. append then joins the pieces into the
 * expanded value. getExpandedValue runs these steps in that order and caches the result, which
 * write copies into an InputBuffer; references use '&' when the table holds general entities and
 * '%' otherwise.
 */
package com.wm.lang.xml.token;

import com.wm.lang.xml.token.resources.TokenExceptionBundle;
import com.wm.util.List;
import com.wm.util.Name;

import java.io.IOException;

public class StringEntity extends Entity
{
  EntityTable entityTable;
  String      unparsedValue;
  boolean     parsed;
  List        children;   // String or StringEntity objects imbedded in this StringEntity
  /**
   * Cached full expansion: set by parse when there are no references, otherwise built once by
   * getExpandedValue through append.
   */
  String      expandedValue;
  /**
   * Char copy of the expanded value, kept so repeated writes don't convert the string again.
   */
  char[]      parseableValue;
	
  StringEntity(Name name, EntityTable entityTable, String unparsedValue)
  {
    super(name);
    this.entityTable    = entityTable;
    this.unparsedValue  = unparsedValue;
  }

  /**
   * Puts this entity itself, not its text, in the parent's child list, so the parent's append
   * expands it later.
   */
  void addAsChild(List children)
  {
    children.addElement(this);
  }

	public String getExpandedValue() throws IOException, TokenException
  {
    if (expandedValue == null)
    {
      if (!parsed)
        parse();
      // validate must come before append, because append recurses into child entities and would
      // never end on a cycle; isValid also parses every reachable child, so their child lists are
      // ready for append.
      validate();
      if (expandedValue == null) {
				StringBuffer	sb = new StringBuffer();

				this.append(sb);
				expandedValue = sb.toString();
			}
		}

		return expandedValue;
	}

  void write(InputBuffer buf) throws IOException, TokenException
  {
    if (parseableValue == null)
        parseableValue = getExpandedValue().toCharArray();

    buf.write(parseableValue, 0, parseableValue.length);
  }

  void parse() throws IOException, TokenException
  {
    children = parse(unparsedValue);
    parsed = true;

    // A null list means no references, so the raw text already is the expansion and append is
    // never needed.
    if (children == null) {
      expandedValue = unparsedValue;
		}
  }

  /**
   * This doesn't result in a validated value.
   */
  List parse(String value) throws IOException, TokenException
  {
    List    children;
    char    delim = '&';

    if (! entityTable.containsGEs())
        delim = '%';

    int refIndex = value.indexOf(delim);
    if (refIndex == -1) {
      return null;  // no references: the value is used as is
    }

    int   length = value.length();
    int   currentIndex = 0;

    children = new List();

    // Example: "x&foo;y" gives refIndex 1, adds "x", and reads the name "foo" between 2 and 5; if
    // that is not a character reference, entity foo is looked up and added; currentIndex 6 then
    // finds no further '&', and the tail "y" is added, giving ["x", foo, "y"].
    do
    {
      // A reference at the very start, or right after another one, adds no empty literal piece.
      if (refIndex != currentIndex)
        children.addElement(value.substring(currentIndex, refIndex));

      refIndex++;      // skip the delimiter
      if(refIndex < length)
      {
        // The name runs up to the next ';'; without one the whole value is rejected.
        currentIndex = value.indexOf(';', refIndex);
        if (currentIndex == -1) {
          throw new TokenException(TokenExceptionBundle.class,
                                   TokenExceptionBundle.INVALID_GE_REFERENCE, "");
				}
        String  refNameStr = value.substring(refIndex, currentIndex);
      	int     c;

      	if (delim == '%')
      	    c = -1;          // no such thing as PE char refs
      	else
      	    c = EntityTable.resolveCharRef(refNameStr);

      	// Resolved character references become literal String pieces; anything else must name an
      	// entity in the table or parsing fails.
      	if (c != -1) {
      	  children.addElement(EntityTable.toString(c));
      	} else if (entityTable != null) {
      	  Entity entity = entityTable.getEntity(Name.create(refNameStr));
      	  if (entity == null) {
            String[] sArray = {String.valueOf(delim), refNameStr};
            throw new TokenException(TokenExceptionBundle.class,
                                     TokenExceptionBundle.CANNOT_RESOLVE_ENTITY,
                                     "", sArray);
      	  }
      	  entity.addAsChild(children);
      	}
        // currentIndex moves past the ';'; refIndex stays -1, ending the loop, when no text or no
        // further delimiter follows.
        refIndex = -1;
        currentIndex++;
        if (currentIndex < length)
            refIndex = value.indexOf(delim, currentIndex);
      } else {
      	// A delimiter that is the last character has no name after it, so currentIndex steps back
      	// onto it and the tail copy keeps it as text: "ab&" gives ["ab", "&"].
      	currentIndex  = refIndex - 1;
      	refIndex      = -1;
      }
    } while (refIndex != -1 && refIndex < length);

    if (currentIndex != -1 && currentIndex < length)
        children.addElement(value.substring(currentIndex, length));

    return children;
  }

  /**
   * visitations to make sure no recursion.
   */
  void validate() throws IOException, TokenException
  {
    if (children!= null)           // childless ones are known valid
    {
      // One name list serves all children; a successful isValid removes its name again, so the
      // list is empty before the next child. This entity's own name isn't added, so a
      // self-reference is caught one level down.
      List  parentNames = new List();
      int		childCount = children.size();

  		for(int childIndex = 0; childIndex < childCount; childIndex++)
      {
        Object  child = children.elementAt(childIndex);

        if (child instanceof StringEntity)
        {
          if (!((StringEntity) child).isValid(parentNames))
          {
            String    entityType = "GE ";
            if (!entityTable.containsGEs)
                entityType = "PE ";

            // Message arguments: the kind prefix and name of this entity, then those of the child
            // whose walk found the cycle.
            String[]  sArray = {entityType, name.toString(),
                                entityType, ((Entity) child).getName().toString()};

            throw new TokenException(TokenExceptionBundle.class,
                                     TokenExceptionBundle.RECURSIVE_INCLUDE, "", sArray);
          }
        }
      }
    }
  }

  boolean isValid(List parentNames) throws IOException, TokenException
  {
    if (!parsed)
       parse();

    if (children != null)   // a new child then.  all childless nodes are known valid
    {
      int i;

      // Names are compared with ==, so a match needs the very same Name object.
      for (i = 0; i < parentNames.size(); i++)
        if (name == (Name) parentNames.elementAt(i))
            return false;  // error!  this entity includes itself

      // The name stays listed only while its descendants are walked, so an entity reached by two
      // separate branches passes; only a path back to an ancestor fails.
      parentNames.addElement(name);
			for(i = 0; i < children.size(); i++)
      {
        Object  child = children.elementAt(i);

        if (child instanceof StringEntity)
        {
          if (! ((StringEntity) child).isValid(parentNames))
                return false;
        }
      }
      parentNames.removeElement(name);
    }

    return true;
  }

  void append(StringBuffer sb) {
		if (expandedValue!= null)
		    sb.append(expandedValue);
		else {
  		// Non-String pieces are treated as StringEntity and append their own pieces recursively.
  		int 	size = children.size();

			for (int i=0; i<size; i++) {
    		Object  child = children.elementAt(i);

    		if (child instanceof String) {
      		sb.append((String) child);
					continue;
				}

    		((StringEntity) child).append(sb);
			}
		}
  }
}

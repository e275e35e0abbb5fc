package com.wm.lang.schema.xsd.cr;

import com.wm.lang.schema.datatype.Datatype;
import com.wm.lang.schema.datatype.DatatypeRef;
import com.wm.lang.schema.datatype.WmUnion;
import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.QName;

import java.util.StringTokenizer;

/**
 * Translator for the &lt;union&gt; expression.
 * <pre>
 * &lt;union
 * id = ID
 * memberTypes = List of QName
 * &gt;
 * Content: (annotation?, simpleType*)
 * &lt;/union&gt;
 * </pre>
 */
public class UnionExp extends Expression {
  private static final String SEP = " ";
  private static final QName ANY_SIMPLE_TYPE = QName.create("http://www.w3.org/2000/10/XMLSchema", "anySimpleType");
  private static final QName ANY_UNION = QName.create("http://www.w3.org/2000/10/XMLSchema", "anyUnion");

  @Override
  public void translate(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier)
    throws WMDocumentException {

    // First get the list of member type names.
    String memberTypes = node.getAttributeValue(null, MEMBER_TYPES);
    WmUnion union = null;
    Space localSpace = new Space();
    
    // Add a reference for each listed member type.
    if (memberTypes != null) {
      // Member names are split on single spaces only, so a tab or newline stays inside a token;
      // consecutive spaces yield no empty tokens.
      StringTokenizer tokenizer = new StringTokenizer(memberTypes, SEP);
      int i = 0;
      while (tokenizer.hasMoreTokens()) {
        QName member = computeQName(tokenizer.nextToken(), node, workspace, baseIdentifier);
        // Each member name is checked as a type reference before a DatatypeRef is recorded for it.
        check(member, 1, node, workspace, baseIdentifier);
        Datatype memberRef = new DatatypeRef(member);
        // Named members go into the local space before the anonymous children are translated, so
        // they come first in the union's member order.
        localSpace.put(memberRef);
        i++;
      }
    }

    // Process the anonymous children (if any).
    super.translate(node, workspace, localSpace, baseIdentifier);

    // Now, create a union object, and add to the parent space.
    Object[] types = localSpace.getTypes();
    // A null or empty type list leaves union unset, which sends control to the ur-type fallback
    // below.
    if (types != null && types.length > 0) {
      Datatype[] dTypes = new Datatype[types.length];
      // The copy turns the Object array from the space into the Datatype array that WmUnion takes;
      // every element must be a Datatype or this throws ArrayStoreException.
      System.arraycopy(types, 0, dTypes, 0, types.length);
      union = new WmUnion(dTypes);
    }

    // No member types: fall back to a union of the ur-type.
    if (union == null) {
      Datatype[] dTypes = new Datatype[1];
      dTypes[0] = (Datatype) createURTypeDefinition(node);
      union = new WmUnion(dTypes);
    }

    parentSpace.put(union);
    // Both supertype names are added for every union, whatever its members.
    parentSpace.typeHeirarchy.add(ANY_SIMPLE_TYPE);
    parentSpace.typeHeirarchy.add(ANY_UNION);
  }
}

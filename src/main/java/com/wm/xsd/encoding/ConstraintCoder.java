/*
 * Writes a simple type's facet as self-closing tags named after the facet, such as
 * xsd:enumeration, taking the owning datatype from the context's previous component to find its
 * base type. Nothing is left open, so the end method adds no tags.
 */
package com.wm.xsd.encoding;

import com.wm.lang.schema.datatypev2.Constraint;
import com.wm.lang.schema.datatypev2.Datatype;
import com.wm.lang.schema.datatypev2.Datatype2Keys;
import com.wm.lang.xml.token.EntityTable;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.Strings;
import com.wm.xsd.coder.BaseComponentCoder;
import com.wm.xsd.coder.IComponentCoder;
import com.wm.xsd.coder.IContext;
import com.wm.xsd.coder.ITags;
import com.wm.xsd.util.SimpleTypeHelper;

public class ConstraintCoder extends BaseComponentCoder implements IComponentCoder {
  public ITags createStartTags (Object component, IContext context) {

    ITags tags = getTags( context );
    Constraint cont = (Constraint)component;
    String facetName = cont.getName();
    
    String[] value = cont.getValue();
    boolean isFixed = cont.getFixed();
    Object preComp = context.previousComponent(); //simpleType
    QName baseQName = SimpleTypeHelper.getBaseTypeQName((Datatype)preComp);
    
    String tempString = null;
    String enumString = null;
    String xmlns = null;
    String localName = null;
    String whiteSpace = "collapse";
    Name namespace = null;
    String nsDeclaration = "";
    
    // A null value list writes no tags but is still flagged empty.
    if (value != null) {
      // Enumeration and pattern facets get one tag per value; every other facet writes only its
      // first value.
      if (facetName.equals("enumeration") || facetName.equals("pattern")){
          for (int j=0;j<value.length; j++) {
              
              enumString = value[j];
              
              //check to see whether base type is QName or NOTATION
              if ( facetName.equals("enumeration") && (baseQName == TYPE_QNAME || baseQName == TYPE_NOTATION) ){
                  //retrieve localname and namespace from enumString
                  localName = enumString.substring(0, enumString.indexOf('{')-1);
                  // For QName or NOTATION bases the value reads as local name, one separator
                  // character, then the namespace in braces; for example "item {urn:a}" gives item
                  // and urn:a.
                  xmlns = enumString.substring(enumString.indexOf('{')+1, enumString.indexOf('}'));
                  
                  QName qName = QName.create(xmlns, localName);
                  namespace = qName.getNamespaceName();
                  
                  // When that namespace has no prefix in scope, its declaration is written on this
                  // facet tag itself so the prefixed value resolves.
                  if ( context.getXMLPrefixFromInScope(namespace) == null ){
                      nsDeclaration = composeNSDeclaration( namespace, context );
                  }
                  enumString = composeQName( qName, context );
                  
              }
              // Values on this path go through EntityTable.getXmlString, and only here is
              // fixed="true" added.
              enumString = EntityTable.getXmlString(enumString, true);
              
              tempString=Strings.cat("<xsd:",facetName,composeAttribute("value",enumString),
              ((isFixed)?composeAttribute("fixed","true"):""),nsDeclaration,"/>");
              tags.add(tempString);
              
              //reset nsDeclaration if necessary
              if ( nsDeclaration != "" ){
                  // The declaration is dropped from scope after its tag, so each later value
                  // declares its namespace again if needed.
                  context.removeNamespaceDeclFromInScope(namespace);
              }
              nsDeclaration = "";
          } 
      } else {
        //facetName:whiteSpace
        if( facetName.equals("whiteSpace")){
            int val = Integer.parseInt(value[0]);
            // The stored integer code becomes its keyword; a code matching none keeps the default
            // collapse.
            if(val == Datatype2Keys.WS_COLLAPSE){
                whiteSpace = "collapse";
            } else if (val == Datatype2Keys.WS_PRESERVE){
                whiteSpace = "preserve";
            } else if (val == Datatype2Keys.WS_REPLACE){
                whiteSpace = "replace";
            }
            tempString=Strings.cat("<xsd:",facetName,composeAttribute("value",whiteSpace),
            "/>");
            tags.add(tempString);
        } else {
        // Other facets write the first value unchanged.
        tempString=Strings.cat("<xsd:",facetName,composeAttribute("value",value[0]),
        "/>");
        tags.add(tempString);
        }
      }
    }
        tags.setEmptyTag(true);
        return tags;
  }

  public ITags createEndTags (Object component, IContext context) {
    ITags tags = this.getTags( context );
    return tags;
  }  
  
}

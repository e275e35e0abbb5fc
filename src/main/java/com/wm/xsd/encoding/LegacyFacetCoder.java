package com.wm.xsd.encoding;

import com.wm.lang.schema.datatype.LegacyFacet;
import com.wm.lang.xml.token.EntityTable;
import com.wm.util.Strings;
import com.wm.xsd.coder.BaseComponentCoder;
import com.wm.xsd.coder.IComponentCoder;
import com.wm.xsd.coder.IContext;
import com.wm.xsd.coder.ITags;
import com.wm.xsd.util.SimpleTypeHelper;

/**
 * Component coder for legacy facets; writes one empty facet tag per value.
 *
 */
public class LegacyFacetCoder extends BaseComponentCoder implements IComponentCoder
{
  /**
   * Composes the tags of the supplied XML Schema component type.
   * @param	component	the component to be composed
   * @param	context		the current composition context; the composer
   */
  public ITags createStartTags(Object component, IContext context)
  {
    ITags tags = getTags(context);
    LegacyFacet facet = (LegacyFacet)component;
    String facetName = facet.getName();
    Object value = facet.getValue();
    
    // Names the mapping does not recognise come back null and produce no tag.
    facetName = SimpleTypeHelper.mapFacets(facetName);
    
    if( facetName == null || value == null )
       // do nothing
    ;
    else if (facetName.equals("enumeration") || facetName.equals("pattern"))
    {  
      // Enumeration and pattern hold several values, so one tag is written per entry; any other
      // facet value is written once via toString.
      String[] va = (String[])value;
      for (int j=0; j<va.length; j++)
      {
        // Escapes each value for XML; the facet's own array is left as it is.
        String escaped = EntityTable.getXmlString(va[j], true);
       
        String tempString = Strings.cat("<xsd:", 
                                        facetName,
                                        composeAttribute("value", escaped),
                                        "/>");
        tags.add(tempString);
      }  
    }
    else
    {  
      String tempString = Strings.cat("<xsd:", 
                                      facetName,
                                      composeAttribute("value", value.toString()),
                                      "/>");
      tags.add(tempString);
    }    
    

    // Facets never have content, so every written tag is self-closed and no end tag follows.
    tags.setEmptyTag(true);

    return tags;
  }

  /**
   * Composes the tags of the supplied XML Schema component type.
   * @param	component	the component to be composed
   * @param	context		the current composition context; the composer
   */
  public ITags createEndTags(Object component, IContext context)
  {
    ITags tags = getTags(context);

    return tags;    
  }
}

package com.wm.lang.schema.xsd.lc;

import com.wm.lang.schema.Any;
import com.wm.lang.schema.Model;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;

/**
 * Translator for the &lt;any&gt; expression.
 * <pre>
 * &lt;any
 * id = ID
 * maxOccurs = (nonNegativeInteger | unbounded)  : 1
 * minOccurs = nonNegativeInteger : 1
 * namespace =
 *            ((##any | ##other) | List
 *              of (anyURI | (##targetNamespace | ##local))
 *            ) : ##any
 * processContents = (lax | skip | strict) : strict
 * &gt;
 * Content: (annotation?)
 * &lt;/any&gt;
 * </pre>
 */
public class AnyExp extends ParticleExp {

  static final String STR_SEPARATOR = " ";
  static final char CHAR_SEPARATOR = ' ';

  @Override
  int getModelType() {
    // Model type code for an any wildcard; customize relies on the created model being an Any.
    return Model.TYPE_ANY;
  }
  
  @Override
  void customize(Model newModel, ElementNode node, XSDWorkspace workspace, Space localSpace)
    throws WMDocumentException {

    // update AnyURI information
    captureAny((Any) newModel, node, workspace);
  }
}

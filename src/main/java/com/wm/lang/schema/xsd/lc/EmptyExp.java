/*
 * Particle expression for empty content: it reports TYPE_EMPTY as its model type and its customize
 * step adds nothing to the model.
 */
package com.wm.lang.schema.xsd.lc;

import com.wm.lang.schema.Model;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;

class EmptyExp extends ParticleExp { 
  @Override
  int getModelType () {
    return Model.TYPE_EMPTY;
  }

  @Override
  void customize (Model model, ElementNode node, XSDWorkspace workspace, Space space)
  throws WMDocumentException {
  }

}

package com.wm.lang.schema.xsd.lc;

import com.wm.lang.schema.Model;

/**
 * Translator for the &lt;all&gt; expression.
 * <pre>
 * &lt;all
 * id = ID
 * maxOccurs = (0 | 1) : 1
 * minOccurs = (0 | 1) : 1
 * &gt;
 * Content: (annotation?, element*)
 * &lt;/all&gt;
 * </pre>
 */
public class AllExp extends ParticleExp {

  @Override
  int getModelType() {
    // Model type code for an all group; ChoiceExp uses 3 and AnyExp 6.
    return Model.TYPE_ALL;
  }
}

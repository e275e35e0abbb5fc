package com.wm.lang.schema.xsd.lc;

import com.wm.lang.schema.Model;

/**
 * Translator for the &lt;choice&gt; expression.
 * <pre>
 * &lt;choice
 * id = ID
 * maxOccurs = (nonNegativeInteger | unbounded)  : 1
 * minOccurs = nonNegativeInteger : 1
 * &gt;
 * Content: (annotation?, (element | group | choice | sequence | any)*)
 * &lt;/choice&gt;
 * </pre>
 */
public class ChoiceExp extends ParticleExp {

  @Override
  int getModelType() {
    return Model.TYPE_CHOICE;
  }
}

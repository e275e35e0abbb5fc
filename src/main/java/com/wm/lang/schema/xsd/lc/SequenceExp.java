/*
 * A particle whose model is a sequence.
 */
package com.wm.lang.schema.xsd.lc;

import com.wm.lang.schema.Model;

public class SequenceExp extends ParticleExp {
    
    public SequenceExp() {
    }

    int getModelType() {
		return Model.TYPE_SEQUENCE;
	}
    
}

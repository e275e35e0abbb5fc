package com.wm.lang.schema.gen;

import com.wm.lang.schema.Model;
import com.wm.lang.xml.ContentParticle;
import com.wm.lang.xml.ContentParticleSet;

/**
 * Represents translation of Content Particle Set (com.wm.lang.xml.ContentParticleSet)
 */
class ContentParticleSetExp extends Expression {

    void translate(Object definition, CompilerWorkspace workspace) {
        ContentParticleSet cp = (ContentParticleSet)definition;

        // Place holder model
        workspace.model = Model.create(cp.isOptional() ? 0 : 1,
                                       cp.isRepeatable() ? -1: 1,
                                       determineModelType(cp));
    }

    // Maps the content particle set type to the matching model type
    int determineModelType(ContentParticleSet cp) {
        // Set types 1, 2 and 3 map to model types 3, 2 and 4; any other type falls through to 20.
        switch(cp.getType()) {
          case ContentParticle.TYPE_CHOICE:
              return Model.TYPE_CHOICE;
          case ContentParticle.TYPE_SEQUENCE:
              return Model.TYPE_SEQUENCE;
          case ContentParticle.TYPE_MIXED:
              return Model.TYPE_MIXED;
        }

        return 20;
    }
}

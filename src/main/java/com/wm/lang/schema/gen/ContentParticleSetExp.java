package com.wm.lang.schema.gen;

import com.wm.lang.schema.Model;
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
          case 1:
              return 3;
          case 2:
              return 2;
          case 3:
              return 4;
        }

        return 20;
    }
}

package com.wm.lang.schema.gen;

import com.wm.lang.schema.Model;
import com.wm.lang.schema.WmElementRef;
import com.wm.lang.xml.ContentParticleName;
import com.wm.util.QName;

/**
 * Represents translation of Content Name (com.wm.lang.xml.ContentParticleName)
 */
class ContentParticleNameExp extends QNameExp {

    ContentParticleNameExp() {
        // The value 4 passed to QNameExp tells it which kind of name is being translated; its
        // meaning lives in QNameExp.
        super(Expression.CONTENT_PARTICLE_NAME_EXPRESSION);
    }

    void translate(Object definition, CompilerWorkspace workspace) {
        // Must run first so currentNS is set before the qualified name is built.
        super.translate(definition, workspace);

        ContentParticleName cp = (ContentParticleName)definition;

        // Referring to an element through its name
        QName qName = QName.create(workspace.currentNS, cp.getLocalName().toString());

        // Place holder for element ref
        workspace.model = Model.create(qName,
                                       cp.isOptional() ? 0 : 1,
                                       cp.isRepeatable() ? -1 : 1);
        // Minimum 0 when optional, else 1; maximum -1 means unbounded when repeatable, else 1.
        workspace.model.setGlobal(true);

        workspace.elementRefs.addElement(new WmElementRef(qName));
        
        // If cumilative namespace table does not include target add the target to elementsToBeDefined
        if(workspace.targetExistsInSchemas(qName) == false) { 
            workspace.elementsToBeDefined.add(qName);
        }
    }
}

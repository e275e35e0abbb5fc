/*
 * Resolves the namespace of an element, attribute or content-particle-name definition into the
 * workspace's hasPrefix, currentPrefix and currentNS, which subclasses read after calling
 * super.translate. Prefixed names are looked up in prefixURIPairs, which collectNSDecls fills
 * before any translation, while unprefixed names take defaultNS.
 */
package com.wm.lang.schema.gen;

import com.wm.lang.schema.gen.resources.GenMessageBundle;
import com.wm.lang.xml.AttributeDef;
import com.wm.lang.xml.ContentParticleName;
import com.wm.lang.xml.ElementDef;
import com.wm.util.LocalizedMessage;
import com.wm.util.Name;

/**
 * Base for expressions whose definitions may carry a namespace prefix.
 *
 */
abstract class QNameExp extends Expression {

    /**
     * Selects which definition class translate casts to when reading the prefix.
     */
    int _expressionType;

    QNameExp(int expressionType) {
        _expressionType = expressionType;
    }

    final int getType()
    {
        return _expressionType;
    }

    void translate(Object definition, CompilerWorkspace workspace )
    {
        Name prefix = null;

        // NS attribute definitions match no case, so prefix stays null and they take the
        // unprefixed path.
        switch (_expressionType) {
            case Expression.ELEMENT_DEFINITION_EXPRESSION :
                prefix = ((ElementDef) definition).getNSPrefix();
                break;

            case Expression.ATTRIBUTE_DEFINITION_EXPRESSION :
                prefix = ((AttributeDef) definition).getNSPrefix();
                break;

            case Expression.CONTENT_PARTICLE_NAME_EXPRESSION :
                prefix = ((ContentParticleName) definition ).getNSPrefix();
                break;
        }

        if (prefix == null) {
            workspace.hasPrefix = false;
            workspace.currentPrefix = null;

            // defaultNS comes from an xmlns attribute and is cleared when ElementDefExp finishes
            // an element.
            workspace.currentNS = (workspace.defaultNS != null) ?  workspace.defaultNS : null;

        }
        else {

            workspace.hasPrefix = true;
            workspace.currentPrefix = prefix.toString();

            workspace.currentNS = (String) workspace.prefixURIPairs.get(workspace.currentPrefix);


            // An undeclared prefix leaves currentNS null and only records a warning, so
            // translation goes on.
            if (workspace.currentNS == null) {
                workspace.addWarning(null, Warnings.CODE_MISSING_NSDECLARATION, new LocalizedMessage(GenMessageBundle.class, GenMessageBundle.MESSAGE_MISSING_NSDECLARATION, "", workspace.currentPrefix));
            }
        }
    }
}

package com.wm.lang.schema.gen;

import com.wm.lang.schema.Any;
import com.wm.lang.schema.ComplexType;
import com.wm.lang.schema.Model;
import com.wm.lang.schema.Schema;
import com.wm.lang.schema.TNSException;
import com.wm.lang.schema.WmAttribute;
import com.wm.lang.schema.WmComplexType;
import com.wm.lang.schema.WmElement;
import com.wm.lang.schema.gen.resources.GenMessageBundle;
import com.wm.lang.xml.ElementDef;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;

import java.util.Vector;

/**
 * This is to generate ELEMENT.
 *
 */
class ElementDefExp extends QNameExp {

    ElementDefExp() {
        super(Expression.ELEMENT_DEFINITION_EXPRESSION);

    }

    void translate(Object definition, CompilerWorkspace workspace )
    {
        // Sets currentNS and currentPrefix from the element's prefix before the schema lookup uses
        // them.
        super.translate(definition, workspace);

        // do nothing if the namespace does not exist for this case
        Schema schema = workspace.retrieveSchema();

        // With no schema for the current namespace the element is dropped, but per-element state
        // must still be cleared so it does not leak into the next element.
        if ( schema == null) {
        // clear the attribute and element list
            cleanup(workspace);
            return;
        }

        ElementDef def = (ElementDef) definition;

        ComplexType type = null;

        try {

        switch(def.getContentType()) {
            // Content types not listed keep the model from processContentParticle; type 0 replaces
            // it with a fixed (0,1,7) model.
            case 0 :

                workspace.model = Model.create( 0, 1, Model.TYPE_EMPTY);
                break;

            case 1 :
            {
                // Unbounded occurrence (-1) is used for the ANY content model.
                Any anyModel = (Any) Model.create(0, -1, Model.TYPE_ANY);
            // ContentParticle ANY content root does not contain any element at any depth.
                anyModel.setProcessContents(Any.PC_SKIP);

                workspace.model = anyModel;
            }
                break;
        }
        }
        catch (WMDocumentException wmde) {
            // The element is skipped with a warning and state is cleared so the next element
            // starts fresh.
            workspace.addWarningWithNS(   def.getLocalName().toString(), Warnings.CODE_INCORRECT_CONTENTSPEC, new LocalizedMessage(GenMessageBundle.class, GenMessageBundle.MESSAGE_INCORRECT_CONTENTSPEC, "", wmde.getLocalizedMessage(workspace.locale)));
            cleanup(workspace);
            return;
        }

        type = createComplexType(workspace.attributes, workspace.elementRefs, workspace.model);

        WmElement elem = new WmElement( def.getLocalName().toString());

        if (type != null) {
            elem.setType(type);
        }

        try {
            // A duplicate name in the same schema becomes a warning; the first definition stays.
            schema.put(elem);
        }
        catch (TNSException tns) {
            workspace.addWarningWithNS(   elem.getName(), Warnings.CODE_NAME_COLLISION, new LocalizedMessage(GenMessageBundle.class, GenMessageBundle.MESSAGE_NAME_COLLISION, "", tns.getDetailedMessage()));
        }


        // The element is now defined, so it is removed from the pending set checked at the end.
        workspace.elementsToBeDefined.remove(QName.create( workspace.currentNS, def.getLocalName().toString()));

            // cleanup state information
        cleanup(workspace);
    }

    // utility method to create a complex type from the content particles, elements and attributes.

    private ComplexType createComplexType(Vector attributes,  Vector elementRefs, Model model)
    {

        ComplexType type = null;



        // a model of type 4 with no attributes and no element references
        // needs no complex type, so null is returned.
        if (model.getType() != Model.TYPE_MIXED || attributes.size() != 0  ||  elementRefs.size() != 0) {
            type = new WmComplexType();

            type.setModel(model);

            int size = attributes.size();

            for ( int i = 0; i < size; i++) {
                type.addAttribute((WmAttribute) attributes.elementAt(i));
            }

            size = elementRefs.size();

            for ( int i = 0; i < size; i++) {
                type.addElement((WmElement) elementRefs.elementAt(i));
            }

        }

        return type;

    }

    // clean up all state information at the end of processing an element

    private void cleanup(CompilerWorkspace workspace)
    {
        // defaultNS is reset per element because an xmlns attribute applies only to the element
        // that declares it.
        workspace.defaultNS = null;
        workspace.attributes.removeAllElements();
        workspace.elementRefs.removeAllElements();
        workspace.model = null;

    }

}

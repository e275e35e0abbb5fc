/*
 * Turns an XML attribute definition into a WmAttribute and appends it to the workspace's
 * attributes vector. translate runs the superclass translation first and then reads
 * workspace.hasPrefix and currentNS to pick one of two construction paths. In both paths a fixed
 * attribute is forced to be required, and its default value becomes the fixed value.
 * createSimpleType gives an enumerated attribute a string datatype carrying an enumeration facet,
 * and any other attribute a reference to XML Schema string.
 */
package com.wm.lang.schema.gen;

import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.WmAttribute;
import com.wm.lang.schema.datatypev2.Constraint;
import com.wm.lang.schema.datatypev2.Datatype;
import com.wm.lang.schema.datatypev2.Datatype2Keys;
import com.wm.lang.schema.datatypev2.DatatypeRef;
import com.wm.lang.xml.AttributeDef;
import com.wm.util.List;

/**
 * Represents translation of Attribute Definition (com.wm.lang.xml.AttributeDef)
 */
class AttributeDefExp extends QNameExp {

    AttributeDefExp() {
        super(Expression.ATTRIBUTE_DEFINITION_EXPRESSION);
    }

    void translate(Object definition, CompilerWorkspace workspace) {
        super.translate(definition, workspace);

        AttributeDef def = (AttributeDef)definition;

        // Create an equivalent Attribute
        WmAttribute attr = null;

        // A prefixed name gets currentNS as its namespace URI; the unprefixed path sets no
        // namespace on the attribute.
        if(workspace.hasPrefix) {
            attr = new WmAttribute(def.getLocalName().toString());

            if(def.isFixed()) {
                attr.setRequired(true);
                // For a fixed attribute no default value is set, so the source default appears
                // only as the fixed value.
                attr.setFixedValue(def.getDefaultValue());
            }
            else {
                attr.setRequired(def.isRequired());
                attr.setDefaultValue(def.getDefaultValue());
            }

            attr.setNamespaceURI(workspace.currentNS);
            attr.setType(createSimpleType(def, workspace));
        }
        else {
            SimpleType st = createSimpleType(def, workspace);

            // If the attribute is fixed then defaultValue in source (Attribute Definition) is set to
            // fixedValue in target (WMAttribute)
            String value = def.getDefaultValue();

            // Example: a fixed definition with default "a" yields required true, default null and
            // fixed "a". A non-fixed one keeps its own required flag and default "a".
            if(def.isFixed()) {
                attr = new WmAttribute(def.getLocalName().toString(),
                                       true,           // required,
                                       null,           // defaultValue,
                                       value,          // fixedValue,
                                       st);            // simpletype
            }
            else {
                attr = new WmAttribute(def.getLocalName().toString(),
                                       def.isRequired(),    // required,
                                       value,               // defaultValue,
                                       null,                // fixedValue,
                                       st);                 // simpletype
            }
        }

        workspace.attributes.addElement(attr);
    }

    private SimpleType createSimpleType(AttributeDef definition, CompilerWorkspace workspace) {
        SimpleType st = null;

        // If type of attribute is enumeration create a string datattype with enumeration constraints
        if(definition.getType().equals(AttributeDef.TYPE_ENUMERATION)) {
            try {
                st = Datatype.create("string");

                // Set the enumeration constraints
                List list = definition.getValidValues();
                // With no valid-values list the attribute stays a plain string with no
                // constraints.
                if(list != null) {
                    int    size = list.size();
                    // Need to convert values to String[]
                    String[] enumValues = new String[size];
                    list.copyInto(enumValues);

                    // All allowed values go into a single enumeration constraint, applied with the
                    // workspace locale.
                    Constraint con = Constraint.create(Datatype2Keys.FACET_ENUMERATION, enumValues, false);
                    Constraint[] cs = new Constraint[1];
                    cs[0] = con;

                    st.setConstraints(cs, workspace.locale);
                }

            }
            catch(Exception ex) {
            }

        }
        else {
            // assume it is a string
            st = new DatatypeRef("http://www.w3.org/2001/XMLSchema", "string");
        }

        return st;
    }
}

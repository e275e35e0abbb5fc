package com.wm.xsd.component;

import com.wm.lang.schema.SimpleType;
import com.wm.util.Name;
import com.wm.util.QName;

/**
 * Factory for instantiating xsd components
 *
 */
public class  XSComponentFactory {

    /**
     * Create XSAny
     */
    public static final XSAny createAny(XSWildcard wildcard) {
        return new XSAny(wildcard);
    }

    /**
     * Create XSAnyAttribute
     */
    public static final XSAnyAttribute createAnyAttribute(XSWildcard wildcard) {
        return new XSAnyAttribute(wildcard);
    }

    /**
     * Create XSAttribute with name
     */
    public static final XSAttribute createAttributeDECL(int scope, QName name) {
        return new XSAttribute(scope, name);
    }

    /**
     * Create XSAttributeReference with name
     */
    public static final XSAttributeReference createAttributeREF(QName name) {
        return new XSAttributeReference(name);
    }

    /**
     * Create XSComplexContent with XSModelGroup
     */
    public static final XSComplexContent createComplexContent(XSModelGroup contentModel) {
        return new XSComplexContent(contentModel);
    }

    /**
     * Create XSComplexType with name
     */
    public static final XSComplexType createComplexType(QName name) {
        return new XSComplexType(name);
    }

    /**
     * Create XSElement with name
     */
    public static final XSElement createElementDECl(int scope, QName name) {
        return new XSElement(scope, name);
    }

    /**
     * Create XSElementParticle with XSELement
     */
    public static final XSElementParticle createElementParticle(XSElement element) {
        return new XSElementParticle(element);
    }

    /**
     * Create XSElementReference with name
     */
    public static final XSElementReference createElementREF(QName name) {
        return new XSElementReference(name);
    }

    /**
     * Create XSImport
     */
    public static final XSImport createImport(Name namespace) {
        return new XSImport(namespace);
    }

    /**
     * Creates prefix namespace mapping for xsd
     */
    public static final Namespaces createNamespaces()  {
        return new Namespaces();
    }
    /**
     * Create XSSchema
     */
    public static final XSSchema createSchema(String targetNamespace) {
        return new XSSchema(targetNamespace);
    }

    /**
     * Create XSSequence
     */
    public static final XSSequence createSequence() {
        return new XSSequence();
    }


    /**
     * Create XSSimpleContent
     */
    public static final XSSimpleContent createSimpleContent(XSSimpleType simpleType) {
        return new XSSimpleContent(simpleType);
    }

    /**
     * Create XSSimpleType
     */
    public static final XSSimpleType createSimpleType(SimpleType simpleType) {
        return new XSSimpleType(simpleType);
    }

    /**
     * Create XSSimpleType with name
     */
    public static final XSSimpleType createSimpleType(QName name, SimpleType simpleType) {
        return new XSSimpleType(name, simpleType);
    }

    /**
     * Create XSTypeReference
     */
    public static final XSTypeReference createTypeREF(QName name) {
        return new XSTypeReference(name);
    }

    /**
     * Create XSWildcard
     */
    public static final XSWildcard createWildcard() {
        return new XSWildcard();
    }
}

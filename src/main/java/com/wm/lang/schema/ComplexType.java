package com.wm.lang.schema;

import com.wm.lang.xml.ElementNodeBase;
import com.wm.util.QName;

import java.util.Enumeration;

/**
 * XML Schema 3.4.1: Complex Type Definitions
 * 
 */
public interface ComplexType extends TypeDef
{
    /** 
     * Given the QName of the target then answer with the attribute.
     * @param name name of the attribute
     * @return Attribute definition, if present.
     */
    WmAttribute getAttribute(QName name);

    /** 
     * Answer a named element, if it exists.
     * @param name name of the element
     * @return Definition
     */
    WmElement getElement(QName name);
    
    /** 
     * Answers with the content model of this complex type.
     * 
     * @return content model
     */
    Model getContentModel();
    
    /** 
     * Answer the type of the content model of this complex type.
     * @return type of the model
     */
    int getContentModelType();
    
    /**
     * Answers with an Enumeration of the top level elements in
     * this complex type.
     * @return Enumeration of elements
     */
    Enumeration elements();
    
    /** 
     * Answers with an Enumeration of the top level WmAttributes in
     * this complex type.
     * @return Enumeration of attributes
     */
    Enumeration attributes();
    
    /**
     * The simple type describes simple content, for a complex type whose content is text rather
     * than child elements.
     */
    SimpleType getSimpleType();
    
    // update methods
    
    /**
     * @param attribute attribute to add
     */
    void addAttribute(WmAttribute attribute);

    /**
     * Removes the attribute with this name and returns it. Null marks a missing name.
     */
    WmAttribute removeAttribute(QName name);

    /**
     * Elements are added to the top level of this complex type.
     */
    void addElement(WmElement element);
    
    WmElement removeElement(QName name);

    void removeAllElements();
    
    /**
     * Adds a tag to this complex type. Tags are kept apart from the attributes and elements added
     * above.
     */
    void addTag(WmTag tag);
    
    /**
     * Set the model.
     * 
     * @param model model, choice, sequence, all...
     */
    void setModel(Model model);

    /**
     * Pairs with getSimpleType. The type set here is the one getSimpleType answers.
     */
    void setSimpleType(SimpleType simpleType);
            
    /**
     * Validate.
     */
    void validate(ElementNodeBase context, NodeWorkspace workspace, String baseLocationPath);
    
    /**
     * Rearrange the attributes.
     * 
     */
    public void rearrageAttributes();

}

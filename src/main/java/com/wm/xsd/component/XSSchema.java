package com.wm.xsd.component;

import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.xsd.graph.XSNode;
import com.wm.xsd.graph.XSNonTerminal;

import java.util.ArrayList;
import java.util.List;

/**
 * Schema root; the top-level components of each kind are unique by name (imports by namespace) and
 * are kept in insertion order.
 */
public class  XSSchema extends XSComponent implements  XSNonTerminal {

    private String _targetNamespace;

    private XSImports _imports;
    private XSComponents _attributes;
    private XSComponents _elements;
    private XSComponents _types;

    /**
     * Constructor
     *
     */
    XSSchema(String targetNamespace) {
        _targetNamespace = targetNamespace;
        _imports = new XSImports();
        _attributes = new XSComponents();
        _elements = new XSComponents();
        _types = new XSComponents();
    }

    /**
     * Returns the target namespace
     *
     */
    public String getTargetNamespace() {
        return _targetNamespace;
    }


    /**
     * Adds an import
     *
     */
    public void addImport(XSImport impor) {
        // A second import of the same namespace replaces the first in its original position.
        _imports.add(impor);
    }

    /**
     * Returns imports
     *
     */
    public XSImport[] imports() {
        XSImport[] imports = new XSImport[_imports.size()];
        _imports.toArray(imports);
        return imports;
    }


    /**
     * Returns true if there exists imports for a
     * specific namespace
     */
    public boolean containsImport(Name namespace) {
        // Passing null asks whether an import with no namespace exists.
        return _imports.contains(namespace);
    }

    /**
     * Returns true if there exists top-level
     * attribute declarations named "name".
     */
    public boolean containsAttributeDeclaration(QName name) {
        return _attributes.contains(name);
    }

    /**
     * Returns true if there exists top-level
     * element declarations named "name".
     */
    public boolean containsElementDeclaration(QName name) {
        return _elements.contains(name);
    }

    /**
     * Returns true if there exists top-level
     * type definitions named "name".
     */
    public boolean containsTypeDefinition(QName name) {
        return _types.contains(name);
    }

    /**
     * Add attribute decl
     *
     */
    public void addAttributeDeclaration(XSAttribute attribute) {
        // Keyed by QName: a declaration with an equal name replaces the earlier one, and one with
        // a null name is not stored.
        _attributes.add(attribute);
    }

    /**
     * Add element decl
     *
     */
    public void addElementDeclaration(XSElement element) {
        // Keyed by QName: a declaration with an equal name replaces the earlier one, and one with
        // a null name is not stored.
        _elements.add(element);
    }

    /**
     * Add type definition
     *
     */
    public void addTypeDefinition(XSTypeDefinition type) {
        // Keyed by QName: a definition with an equal name replaces the earlier one, and one with a
        // null name is not stored.
        _types.add(type);
    }

    /**
     * Returns all top-level attribute declarations
     *
     */
    public XSAttribute[] attributeDeclarations() {
        XSAttribute[] attributes = new XSAttribute[_attributes.size()];
        _attributes.toArray(attributes);
        return attributes;
    }

    /**
     * Returns all top-level element declarations
     *
     */
    public XSElement[] elementDeclarations() {
        XSElement[] elements = new XSElement[_elements.size()];
        _elements.toArray(elements);
        return elements;
    }

    /**
     * Returns all top-level type definitions
     *
     */
    public XSTypeDefinition[] typeDefinitions() {
        XSTypeDefinition[] types = new XSTypeDefinition[_types.size()];
        _types.toArray(types);
        return types;
    }

    /**
     * Returns the specified type definition or
     * null if not found.
     */
    public XSTypeDefinition getTypeDefinition(QName qname) {
        // A null qname, or a name that was never added, gives null.
        return (XSTypeDefinition)_types.get(qname);
    }

    /**
     * Returns true is this schema is empty.
     */
    public boolean isEmpty() {
        return _imports.size() == 0   &&
               _attributes.size() == 0 &&
               _elements.size() == 0 &&
               _types.size() == 0;
    }

    /**
     * Removes top-level type definitions named qname
     *
     */
    public void removeTypeDefinition(QName qname) {
        // Does nothing when qname is null or not present.
        _types.remove(qname);
    }


    /**
     * Returns false.  A schema is not terminal
     */
    public boolean isTerminal() {
        return false;
    }

    /**
     * Edges
     */
    public XSNode[] edges() {

        List c = new ArrayList();

        //
        // Imports
        //
        Object[] components = imports();
        for (int i = 0; i < components.length; i++) {
            c.add(components[i]);
        }

        //
        // Top-level attribute decls
        //
        components = attributeDeclarations();
        for (int i = 0; i < components.length; i++) {
            c.add(components[i]);
        }

        //
        // Top-level element decls
        //
        components = elementDeclarations();
        for (int i = 0; i < components.length; i++) {
            c.add(components[i]);
        }

        //
        // Top-level type definitions
        //
        components = typeDefinitions();
        for (int i = 0; i < components.length; i++) {
            c.add(components[i]);
        }

        XSNode edges[] = new XSNode[c.size()];
        c.toArray(edges);

        return edges;
    }

}

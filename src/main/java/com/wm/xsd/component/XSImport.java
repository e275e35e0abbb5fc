package com.wm.xsd.component;

import com.wm.util.Name;

/**
 * Models <xsd:import>
 *
 */
public class  XSImport extends XSComponent {

    /**
     * A null namespace means an import with no namespace.
     */
    Name _namespace;
    String _schemaLocation;

    /**
     * Constructor
     *
     */
    XSImport(Name namespace) {
        _namespace = namespace;
    }

    /**
     * Returns the namespace for import
     *
     */
    public Name getNamespace() {
        return _namespace;
    }

    /**
     * Returns the schema location for import
     *
     */
    public String getSchemaLocation() {
        return _schemaLocation;
    }

    /**
     * Sets the schema location
     *
     */
    public void setSchemaLocation(String schemaLocation) {
        _schemaLocation = schemaLocation;
    }

}

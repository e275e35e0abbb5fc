/*
 * Wraps a schema SimpleType as a named type definition, taking its name from the wrapped type or
 * from a given QName. Its single edge is the wrapped type, cast to one of two Datatype classes
 * chosen by its reported version.
 */
package com.wm.xsd.component;

import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.datatypev2.Datatype;
import com.wm.util.QName;
import com.wm.xsd.graph.XSNode;

public class  XSSimpleType extends XSTypeDefinition {

    private SimpleType _simpleType;
    private boolean _fromSimpleContent;

    /**
     * Constructor
     *
     */
    XSSimpleType(SimpleType simpleType) {
        // The name comes from the wrapped type, so simpleType must not be null here.
        super(simpleType.getQName());
        _simpleType = simpleType;
    }

    /**
     * Constructor
     *
     */
    XSSimpleType(QName name, SimpleType simpleType) {
        super(name);
        _simpleType = simpleType;
    }

    /**
     * This component is not a reference
     */
    public boolean isReference() {
        return false;
    }

    /**
     * Sets if this simple type is from simple content
     *
     */
    public void setFromSimpleContent(boolean fromSimpleContent) {
        _fromSimpleContent = fromSimpleContent;
    }

    /**
     * Returns true if this is from simple content
     *
     */
    public boolean isFromSimpleContent() {
        return _fromSimpleContent;
    }

    /**
     * Returns simple type
     *
     */
    public SimpleType getSimpleType() {
        return _simpleType;
    }

    /**
     * Edges
     */
    public XSNode[] edges() {
        XSNode edges[] = new XSNode[1];
        String version = _simpleType.getVersion();
        // The version "dtVersion2" selects the datatypev2 class; any other version is cast to the
        // older datatype class, and the cast throws ClassCastException if the object is not of
        // that class.
        if(version.equals("dtVersion2")){
            edges[0] = (Datatype) _simpleType;
          }
        else{
            edges[0] = (com.wm.lang.schema.datatype.Datatype) _simpleType;
        }
        return edges;
    }

}

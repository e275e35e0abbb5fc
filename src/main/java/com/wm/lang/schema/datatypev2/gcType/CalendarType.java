/*
 * Shared base for the calendar-like datatypes. It fixes which facet keys are allowed and which are
 * rejected, and it describes the editable facets as a record that is built once. It also lists
 * graph edges: the base type's edges first, then this type's own constraints. The facet arrays and
 * the record are static, so every subclass that does not override these getters gets the same
 * objects.
 */
package com.wm.lang.schema.datatypev2.gcType;

import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.datatypev2.Constraint;
import com.wm.lang.schema.datatypev2.Datatype;
import com.wm.xsd.graph.XSNode;

import java.util.ArrayList;
import java.util.List;

public abstract class CalendarType extends Datatype {
    private static int[] _nFacetKeys = {FACET_MIN_INCLUSIVE, FACET_MIN_EXCLUSIVE, FACET_MAX_INCLUSIVE, FACET_MAX_EXCLUSIVE, FACET_WHITE_SPACE};
    private static int[] _invalidFacetKeys = {FACET_LENGTH, FACET_MIN_LENGTH, FACET_MAX_LENGTH, FACET_TOTAL_DIGITS, FACET_FRACTION_DIGITS};
    /**
     * Stays null until the first getFacetsMetadata call builds it, and later calls return that
     * same record.
     */
    private static NSRecord _nsRecord = null;
    public CalendarType(){
        super();
    }
    public int[] getNumValidKeys(){
        return _nFacetKeys;
    }
    public int[] getNumInValidKeys(){
        return _invalidFacetKeys;
    }

    public NSRecord getFacetsMetadata(){
        // Only the first call fills the record. The enumeration and pattern fields are arrays
        // because several values may be given, while the four bound fields each hold a single
        // string.
        if(_nsRecord == null){
        String[] tf = {"true","false"};
        _nsRecord = new NSRecord(null);
        NSField nsf = new NSField(null,"enumeration",NSField.FIELD_STRING,NSField.DIM_ARRAY);
        _nsRecord.addField(nsf);
        nsf = new NSField(null,"minInclusive",NSField.FIELD_STRING,NSField.DIM_SCALAR);
        _nsRecord.addField(nsf);
        nsf = new NSField(null,"minExclusive",NSField.FIELD_STRING,NSField.DIM_SCALAR);
        _nsRecord.addField(nsf);
        nsf = new NSField(null,"maxInclusive",NSField.FIELD_STRING,NSField.DIM_SCALAR);
        _nsRecord.addField(nsf);
        nsf = new NSField(null,"maxExclusive",NSField.FIELD_STRING,NSField.DIM_SCALAR);
        _nsRecord.addField(nsf);
        nsf = new NSField(null,"pattern",NSField.FIELD_STRING,NSField.DIM_ARRAY);
        _nsRecord.addField(nsf);
        }
        return _nsRecord;
    }
    public XSNode[] edges(){
        List c = new ArrayList();
        Datatype baseType = getBase();
        XSNode[] bEdges = new XSNode[0];
        // With no base type the result is empty, so this type's own constraints are not reported
        // either.
        if(baseType == null){
            return new XSNode[0];
        }
        else{
            bEdges = baseType.edges();
        }
        Constraint[] constraints = getConstraints();
        for(int i = 0; i < constraints.length; i++){
            c.add(constraints[i]);
        }
        XSNode[] edges = new XSNode[c.size()];
        c.toArray(edges);
        // Base edges come first, then own constraints. For example, 2 base edges and 3 constraints
        // give a 5-slot array with the constraints at indexes 2 to 4.
        XSNode[] tEdges = new XSNode[bEdges.length+edges.length];
        for(int count=0;count<bEdges.length;count++){
            tEdges[count] = bEdges[count];
        }
        for(int count=bEdges.length;count<tEdges.length;count++){
            tEdges[count] = edges[count-bEdges.length];
        }
        return tEdges;
    }
}

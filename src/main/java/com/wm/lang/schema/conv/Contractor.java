/*
 * Picks which builder turns a schema tag into a record field, using a table keyed by the integer
 * ID the tag computes for itself. create fills the table, mapping many IDs onto a few shared
 * builder instances. Some record and record-ref builders are chained through setUsingBuilder so
 * that they delegate to another builder. build puts complex types named anyType through an
 * ObjectBuilder first and otherwise dispatches by ID; an unmapped ID records error CONV-001 in the
 * context and returns null.
 */
package com.wm.lang.schema.conv;

import com.wm.lang.ns.NSField;
import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.WmComplexType;
import com.wm.lang.schema.WmTag;
import com.wm.lang.schema.conv.resources.ConverterMessageBundle;
import com.wm.util.LocalizedMessage;

import java.util.Hashtable;

/**
 * This class is used to figure out which of the builders defined should do the
 * building of the record fields
 */
class Contractor extends Hashtable implements Builder {
    /**
     * TOTAL_RULES is used only as the table's initial capacity.
     */
    final static boolean debug = false;

    final static int TOTAL_RULES = 80;

    /**
     * Private, so the only way to get a populated instance is create.
     */
    private Contractor() {
        super(TOTAL_RULES);
    }

    /**
     * The tag receives the context's schemas before its ID is computed and before any builder sees
     * it. A null result means nothing was built, and the error is already in the context, so
     * callers can check context.isSuccessful.
     */
    public NSField build(WmTag tag, Context context) {

        tag.setSchemas(context.getSchemas());
        Integer subContractorID = tag.createID();

        // check to see if it is the anytype
        ContentType ct = tag.getType();
        // complex type content
        if (ct != null && ct.getType() == ContentType.COMPLEX) {

            String tagTypeName = null;
            // A complex type without a QName leaves tagTypeName null and falls through to the ID
            // lookup.
            if (((WmComplexType) ct).getQName() != null) {
                tagTypeName = ((WmComplexType) ct).getQName().getNCName();
            }
            if (tagTypeName != null && tagTypeName.equals("anyType")) {
                // A new ObjectBuilder is made per call and is used whatever the tag's ID, so
                // anyType never reaches the table.
                ObjectBuilder obuilder = new ObjectBuilder();
                return obuilder.build(tag, context);
            }
        }

        Builder subContractor = (Builder) get(subContractorID);

        if (subContractor != null) {
            return subContractor.build(tag, context);
        }

        // The unmatched ID is passed as the message argument, so the error shows which ID has no
        // mapping.
        context.addError("CONV-001",
                new LocalizedMessage(
                        ConverterMessageBundle.class,
                        ConverterMessageBundle.MESSAGE_BUILDER_NOT_FOUND,
                        "",
                        subContractorID.toString()
                )
        );

        return null;
    }

    static final Builder create() {

        // keys are tag IDs as produced by WmTag.createID()
        final Contractor contractor = new Contractor();

        // One FieldBuilder instance is shared by all the IDs mapped to it; the same sharing holds
        // for each builder below, so any state a builder keeps is shared across those tags.
        Builder fieldBuilder = new FieldBuilder();

        contractor.put(new Integer(152), fieldBuilder);
        contractor.put(new Integer(154), fieldBuilder);
        contractor.put(new Integer(158), fieldBuilder);
        contractor.put(new Integer(156), fieldBuilder);

        contractor.put(new Integer(5), fieldBuilder);
        contractor.put(new Integer(7), fieldBuilder);

        contractor.put(new Integer(4), fieldBuilder);
        contractor.put(new Integer(6), fieldBuilder);

        contractor.put(new Integer(0), fieldBuilder);
        contractor.put(new Integer(2), fieldBuilder);

        contractor.put(new Integer(56), fieldBuilder);

        Builder starBodyRecordBuilder = new StarBodyRecordBuilder();

        contractor.put(new Integer(1592), starBodyRecordBuilder);
        contractor.put(new Integer(1080), starBodyRecordBuilder);
        contractor.put(new Integer(568), starBodyRecordBuilder);
        contractor.put(new Integer(1596), starBodyRecordBuilder);
        contractor.put(new Integer(1180), starBodyRecordBuilder);
        contractor.put(new Integer(1084), starBodyRecordBuilder);
        contractor.put(new Integer(572), starBodyRecordBuilder);
        contractor.put(new Integer(1036), starBodyRecordBuilder);
        contractor.put(new Integer(1038), starBodyRecordBuilder);

        contractor.put(new Integer(1308), starBodyRecordBuilder);
        contractor.put(new Integer(1310), starBodyRecordBuilder);

        Builder openRecordBuilder = new OpenRecordBuilder();

        contractor.put(new Integer(88), openRecordBuilder);
        contractor.put(new Integer(1112), openRecordBuilder);
        contractor.put(new Integer(600), openRecordBuilder);
        contractor.put(new Integer(1624), openRecordBuilder);
        contractor.put(new Integer(344), openRecordBuilder);
        contractor.put(new Integer(1368), openRecordBuilder);
        contractor.put(new Integer(856), openRecordBuilder);
        contractor.put(new Integer(1880), openRecordBuilder);

        // open record builder that delegates to the star body builder
        Builder OSRecordBuilder = new OpenRecordBuilder();
        // Chaining must happen before the OSRecordBuilder is wrapped by RROSBBuilder below, which
        // delegates to it.
        OSRecordBuilder.setUsingBuilder(starBodyRecordBuilder);

        contractor.put(new Integer(120), OSRecordBuilder);
        contractor.put(new Integer(1144), OSRecordBuilder);
        contractor.put(new Integer(632), OSRecordBuilder);
        contractor.put(new Integer(1656), OSRecordBuilder);
        // These IDs, placed among the OSRecordBuilder entries, are mapped to the plain
        // openRecordBuilder.
        contractor.put(new Integer(92), openRecordBuilder);
        contractor.put(new Integer(604), openRecordBuilder);
        contractor.put(new Integer(348), openRecordBuilder);
        contractor.put(new Integer(860), openRecordBuilder);
        contractor.put(new Integer(1116), openRecordBuilder);
        contractor.put(new Integer(1628), openRecordBuilder);
        contractor.put(new Integer(1372), openRecordBuilder);
        contractor.put(new Integer(1884), openRecordBuilder);
        contractor.put(new Integer(124), OSRecordBuilder);
        contractor.put(new Integer(1148), OSRecordBuilder);
        contractor.put(new Integer(636), OSRecordBuilder);
        contractor.put(new Integer(1660), OSRecordBuilder);
        

        Builder recordBuilder = new RecordBuilder();

        contractor.put(new Integer(280), recordBuilder);
        contractor.put(new Integer(1304), recordBuilder);
        contractor.put(new Integer(792), recordBuilder);
        contractor.put(new Integer(1816), recordBuilder);

        // record ref builders delegating to the builders above
        Builder RRSBBuilder = new RecordRefBuilder();
        // Each of the three RecordRefBuilder instances here delegates to a different builder;
        // recordRefBuilder further down sets none.
        RRSBBuilder.setUsingBuilder(starBodyRecordBuilder);

        contractor.put(new Integer(1594), RRSBBuilder);
        contractor.put(new Integer(1082), RRSBBuilder);
        contractor.put(new Integer(570), RRSBBuilder);
        contractor.put(new Integer(1598), RRSBBuilder);
        contractor.put(new Integer(1182), RRSBBuilder);
        contractor.put(new Integer(1086), RRSBBuilder);
        contractor.put(new Integer(574), RRSBBuilder);

        Builder RRORBuilder = new RecordRefBuilder();
        RRORBuilder.setUsingBuilder(openRecordBuilder);

        contractor.put(new Integer(90), RRORBuilder);
        contractor.put(new Integer(1114), RRORBuilder);
        contractor.put(new Integer(602), RRORBuilder);
        contractor.put(new Integer(1626), RRORBuilder);
        contractor.put(new Integer(346), RRORBuilder);
        contractor.put(new Integer(1370), RRORBuilder);
        contractor.put(new Integer(858), RRORBuilder);
        contractor.put(new Integer(1882), RRORBuilder);

        Builder RROSBBuilder = new RecordRefBuilder();
        RROSBBuilder.setUsingBuilder(OSRecordBuilder);

        contractor.put(new Integer(122), RROSBBuilder);
        contractor.put(new Integer(1146), RROSBBuilder);
        contractor.put(new Integer(634), RROSBBuilder);
        contractor.put(new Integer(1658), RROSBBuilder);
        // These IDs, placed among the RROSBBuilder entries, are mapped to RRORBuilder.
        contractor.put(new Integer(94), RRORBuilder);
        contractor.put(new Integer(1118), RRORBuilder);
        contractor.put(new Integer(606), RRORBuilder);
        contractor.put(new Integer(1630), RRORBuilder);
        contractor.put(new Integer(350), RRORBuilder);
        contractor.put(new Integer(1374), RRORBuilder);
        contractor.put(new Integer(862), RRORBuilder);
        contractor.put(new Integer(1886), RRORBuilder);
        contractor.put(new Integer(126), RROSBBuilder);
        contractor.put(new Integer(1150), RROSBBuilder);
        contractor.put(new Integer(638), RROSBBuilder);
        contractor.put(new Integer(1662), RROSBBuilder);

        Builder recordRefBuilder = new RecordRefBuilder();

        contractor.put(new Integer(282), recordRefBuilder);
        contractor.put(new Integer(1306), recordRefBuilder);
        contractor.put(new Integer(794), recordRefBuilder);
        contractor.put(new Integer(1818), recordRefBuilder);

        // 1176 and 1178 are mapped separately to the unchained record and record-ref builders.
        contractor.put(new Integer(1176), recordBuilder);

        contractor.put(new Integer(1178), recordRefBuilder);

        return contractor;
    }

    /**
     * Contractor picks builders by ID instead of delegating, so this interface method does nothing
     * here.
     */
    public void setUsingBuilder(Builder builder) {
        // not used here
    }

}

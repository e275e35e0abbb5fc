/*
 * Base class for comparison operators. It holds reusable left and right typed-value slots, which
 * are filled through the configured typecasters before holds is called. Concrete subclasses come
 * from a table indexed by operator and compared type.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.xml.WMDocumentException;

abstract class Relation {	
	static final int TYPE_EQ = 0;
	static final int TYPE_NE = 1;
	static final int TYPE_LT = 2;
	static final int TYPE_LE = 3;
	static final int TYPE_GT = 4;
	static final int TYPE_GE = 5;
	/**
	 * The I-prefixed types have implementations only for string comparison in the table below.
	 */
	static final int TYPE_IEQ = 6;
	static final int TYPE_INE = 7;
	static final int TYPE_ILT = 8;
	static final int TYPE_ILE = 9;
	static final int TYPE_IGT = 10;
	static final int TYPE_IGE = 11;
	static final int NUM_TYPES = 12;
	
	
	/**
	 * Names indexed by the TYPE_ constants above.
	 */
	static final String[] typeStrings = {
		new String("EQ"),
		new String("NE"),
		new String("LT"),
		new String("LE"),
		new String("GT"),
		new String("GE"),
		new String("IEQ"),
		new String("INE"),
		new String("ILT"),
		new String("ILE"),
		new String("IGT"),
		new String("IGE")
	};
	
	// indexed by relation type * 5 + compared type
	static final Relation[] relationTable = {
		new RelationEqBoolean(),
		new RelationEqInteger(),
		new RelationEqFloat(),
		new RelationEqString(),
		new RelationEqLong(),
		new RelationNeBoolean(),
		new RelationNeInteger(),
		new RelationNeFloat(),
		new RelationNeString(),
		new RelationNeLong(),
		null,
		new RelationLtInteger(),
		new RelationLtFloat(),
		new RelationLtString(),
		new RelationLtLong(),
		null,
		new RelationLeInteger(),
		new RelationLeFloat(),
		new RelationLeString(),
		new RelationLeLong(),
		null,
		new RelationGtInteger(),
		new RelationGtFloat(),
		new RelationGtString(),
		new RelationGtLong(),
		null,
		new RelationGeInteger(),
		new RelationGeFloat(),
		new RelationGeString(),
		new RelationGeLong(),
		null,
		null,
		null,
		new RelationIeqString(),
		null,
		null,
		null,
		null,
		new RelationIneString(),
		null,
		null,
		null,
		null,
		new RelationIltString(),
		null,
		null,
		null,
		null,
		new RelationIleString(),
		null,
		null,
		null,
		null,
		new RelationIgtString(),
		null,
		null,
		null,
		null,
		new RelationIgeString(),
		null
	};
	
	TypedValue lvalue = new TypedValue();
	Typecaster lcaster;
	TypedValue rvalue = new TypedValue();
	Typecaster rcaster;
	
	/**
	 * For example, TYPE_LT (2) with compared type 3 gives index 13, RelationLtString; unsupported
	 * pairs return null and there is no range check.
	 */
	static Relation getRelation(int relationType, int comparedType) {
		return relationTable[(relationType * 5) + comparedType];
	}
	
	static String getTypeString(int type) {
		// Out-of-range types map to "UNKNOWN" instead of throwing.
		if (type >= 0 && type < typeStrings.length) {
			return (typeStrings[type]);
		} else {
			return "UNKNOWN";
		}
	}
	
	void setLCaster(Typecaster lcaster) {
		this.lcaster = lcaster;
	}
	
	void setRCaster(Typecaster rcaster) {
		this.rcaster = rcaster;
	}
	
	void setLValue(Object lvalue) throws WattEvaluationException, WMDocumentException  {
		// Converts into the reused lvalue slot, so each Relation instance holds the state of one
		// comparison at a time.
		lcaster.setValue(this.lvalue, lvalue);
	}
	
	/**
	 * Only the first value of the right-hand set is used.
	 */
	void setRValue(ResultSet rightResults) throws WattEvaluationException, WMDocumentException {
		rcaster.setValue(rvalue, rightResults.getValue(0));
	}
	
	abstract boolean holds();
	abstract Relation getClone();
	abstract int getRelationType();
	abstract int getComparedType();
}

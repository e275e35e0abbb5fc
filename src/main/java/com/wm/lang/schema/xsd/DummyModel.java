/*
 * Defines a model with no content of its own, which passes the SYMBOL_DUMMY and TYPE_DUMMY
 * constants to the ComplexModel constructor.
 */
package com.wm.lang.schema.xsd;

import com.wm.lang.schema.ComplexModel;

class DummyModel extends ComplexModel
{
	// ---------------------------------------------------------------------
	// Construction
	// ---------------------------------------------------------------------

	/**
	 * Constructor
	 */
	DummyModel()
	{
		super(SYMBOL_DUMMY, TYPE_DUMMY);
	}
}

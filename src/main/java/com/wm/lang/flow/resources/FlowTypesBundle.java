/*
 * Maps each flow step type name to its display text; in this base bundle every key maps to itself,
 * from INVOKE to MAPINVOKE. It extends ListResourceBundle directly and so reports no journal
 * facility.
 */
package com.wm.lang.flow.resources;

import java.util.ListResourceBundle;

/**
 * Resource bundle for flow node types
 */
public class FlowTypesBundle extends ListResourceBundle
{

	static final Object[][] contents = new Object[][] {
		{ "INVOKE",      "INVOKE"      },
	    { "BRANCH",      "BRANCH"      },
	    { "RETRY",       "RETRY"       },
	    { "SEQUENCE",    "SEQUENCE"    },
	    { "LOOP",        "LOOP"        },
		{ "MAP",         "MAP"         },
		{ "EXIT",        "EXIT"        },
		{ "NOTIFY",      "NOTIFY"      },
		{ "SPAWN",       "SPAWN"       },
		{ "WAIT",        "WAIT"        },
		{ "MAPINVOKE",   "MAPINVOKE"   }
	};
	
	public Object[][] getContents() {
		return contents;
	}
	
}

/*
 * Default coder options, indentation sizes, and the base name used for generated namespace
 * prefixes.
 */
package com.wm.xsd.coder;

import com.wm.util.Name;

interface CoderConstants {
	boolean	DEFAULT_USE_XML_DECLARATION = false,
			DEFAULT_USE_UTF8 = true,
			DEFAULT_MAKE_IT_PRETTY = true;
	int	INITIAL_PADDING = 4,
		TAGS_CAPACITY = 3,
		INDENT_SIZE = 2;

	Name PREFIX_FOR_GENERATED_NAMESPACE_PREFIX = Name.create("xc");
}

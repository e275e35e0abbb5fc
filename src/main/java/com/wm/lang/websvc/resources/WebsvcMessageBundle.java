/*
 * Message bundle for general web service texts, with one named-key entry and one numeric-code
 * entry, both under the namespace facility.
 */
package com.wm.lang.websvc.resources;

import com.wm.util.JournalLogger;
import com.wm.util.B2BListResourceBundle;

public class WebsvcMessageBundle extends B2BListResourceBundle
	{
      public static final String DEFAULT_ALIAS_DESCRIPTION = "defaultAliasDescription";

		public static final String INVALID_JMS_URI = String.valueOf(9002);

		@Override
		public int getFacility()
			{
			return JournalLogger.FAC_NS;	
			}

		@Override
		public Object[][] getContents() 
			{
			return contents;
			}

		/**
		 * The first key is written as a literal that equals DEFAULT_ALIAS_DESCRIPTION, so renaming
		 * either the constant or the literal breaks the lookup.
		 */
		static final Object[][] contents =
			{
				{
				"defaultAliasDescription",
				"System generated default alias"
				},

				{INVALID_JMS_URI,
				"JMS URI MUST start with 'jms:<lookupVariant>:<destinationName>'"},
				
			};
	}

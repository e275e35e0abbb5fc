package com.wm.soap.coder;

import com.wm.util.Name;
import com.wm.util.QName;

/**
 * The EncodingRegistrar is used to specify the encoding type coder
 * that is used when encoding & decoding objects according to
 * a specified encoding style (such as 'http://schemas.xmlsoap.org/soap/encoding/').
 */
public class EncodingRegistrar {
	/**
	 * Associates the specified Java class and schema QName with the
	 * registered Java / schema coder for the specified encoding style.
	 * If there is no current registration for that Java class type as
	 * specified by 'javaType' in that encoding style, it registers the 
	 * specified coder for that class in a Java coder table, and then
	 * registers the coder for the schema type.
	 *
	 * If there is already a registered Java coder for the indicated
	 * Java type, it throws an exception.  If there is already a
	 * schema coder for the indicated schema type, it must match the
	 * given coder or an exception will be thrown.
	 *
	 * Note that this method will rarely be used, since the Schema
	 * type may be derived automatically from well-known schema
	 * coders.
	 *
	 * @param encodingStyle an identifier (Name) for the encoding style
	 * @param javaType the name of the Java class type
	 * @param schemaType the schema QName identifying the type representation in XML
	 * @param coder the type coder for the type.
	 */
	public static final void register(Name encodingStyle, Class javaType, QName schemaType, ITypeCoder coder) throws SoapCoderException {
		// first see if there is a registry for this style!
		EncodingRegistry er = EncodingStyles.current().getEncodingRegistry(encodingStyle);

		// if registry not found, create an encoding coder registry for this style first!
		if (er == null) {
			// The new registry is registered with the current EncodingStyles before any coder is
			// added, so it stays in place even if a later register call throws.
			er = new EncodingRegistry();
			EncodingStyles.current().register(encodingStyle, er);
		}

		// The Java mapping is added first; if the schema registration then throws because a
		// different coder already holds the type, the Java entry is already stored and is not
		// rolled back.
		er.register(javaType, schemaType, coder);
		er.register(schemaType, coder);
	}
	/**
	 * Associates the specified schema QName with the registered coder
	 * for the specified encoding style.  If there is already a schema
	 * registration with that name and a different coder, it throws an
	 * exception.
	 *
	 * If there is no current registration for that schema QName in
	 * that encoding style, it updates its schema coder table.
	 *
	 * @param encodingStyle an identifier (Name) for the encoding style
	 * @param schemaType the schema QName identifying the type representation in XML
	 * @param coder the type coder for the type.
	 */
	public static final void register(Name encodingStyle, QName schemaType, ITypeCoder coder) throws SoapCoderException {
		// first see if there is a registry for this style!
		EncodingRegistry er = EncodingStyles.current().getEncodingRegistry(encodingStyle);

		// if registry not found, create an encoding coder registry for this style first!
		if (er == null) {
			// The registry is created lazily, in the same way as the three-argument register.
			er = new EncodingRegistry();
			EncodingStyles.current().register(encodingStyle, er);
		}

		er.register(schemaType, coder);
	}
	/**
	 * Removes the mapping between the specified Java class type and 
	 * the registered Java type association from the server's current 
	 * Java coder table for the specified encoding style.  The mechanism
	 * could also be used to 'temporarily' override an existing coder.  
	 * In that case the coder would call this method to 'unregister' the 
	 * current Java coder before making the new update and calling 
	 * register().
	 *
	 * If the encoding style has no registry, nothing happens. If there
	 * is no registration for the specified Java class type, it throws
	 * an exception.
	 *
	 * The schema coder registered for the associated schema type is
	 * removed as well, unless another Java class still maps to that
	 * schema type.
	 *
	 * @param encodingStyle an identifier (Name) for the encoding style
	 * @param javaType the name of the Java class type
	 */
	public static final void unregister(Name encodingStyle, Class javaType) throws SoapCoderException {
		// first see if there is a registry for this style!
		EncodingRegistry er = EncodingStyles.current().getEncodingRegistry(encodingStyle);

		// When the style has no registry the call is a no-op, unlike a missing type inside an
		// existing registry, which throws.
		if (er == null)
			return;

		// This also removes the schema coder for the mapped schema type, even if that schema type
		// was registered on its own earlier, once no other Java class maps to it.
		er.unregister(javaType);
	}
	/**
	 * Removes the mapping between the specified schema QName and the
	 * registered coder from the server's schema
	 * coder table.  As above, the mechanism
	 * could also be used to 'temporarily' override an existing coder.  
	 * In that case the coder would call this method to 'unregister' the 
	 * current coder before making the new update and calling 
	 * register().
	 *
	 * If the encoding style has no registry, nothing happens. If there
	 * is no registration for the specified schema QName, it throws an
	 * exception.
	 *
	 * @param encodingStyle an identifier (Name) for the encoding style
	 * @param schemaType the schema QName identifying the type representation in XML
	 */
	public static final void unregister(Name encodingStyle, QName schemaType) throws SoapCoderException {
		// first see if there is a registry for this style!
		EncodingRegistry er = EncodingStyles.current().getEncodingRegistry(encodingStyle);

		if (er == null)
			return;

		er.unregister(schemaType);
	}
}

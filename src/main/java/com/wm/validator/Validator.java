package com.wm.validator;

import java.util.Locale;

/**
 * The Validator interface defines methods useful to validating Strings and
 * Objects.
 */
public interface Validator 
{
    
    /**
     * Validate a Validatable
     *
     * @param    obj: a Validatable to be validated
     * @return   ValidationResults object that indicates if validation
     *         was successful and what values, if any, were returned.
     * @see      Validatable Interface, ValidationResults Class 
     */
    public ValidationResults validate(Validatable obj);

    
    /**
     * Validate an Object.
     *
     * @param    o: any object to be validated
     * @return   ValidationResults object that indicates if validation
     *         was successful and what values, if any, were returned.
	 * @see      ValidationResults Class 
	 * @see		 Validatable Interface
     */
    public ValidationResults validate(Object o);


	/**
	 * Is this a numeric validator [or not]
	 *
	 * @return  isNumeric TRUE is numeric
	 */
	public boolean isNumeric();

	/** 
	 * Set the locale for this Validator.
	 * NB: not all types will use locale data
	 *
	 * @param aLocale The Locale
	 */
	public void setLocale(Locale aLocale);
	
	/** 
	 * Get the locale for this Validator.
	 * NB: not all types have locales that signficantly affect the operations
	 *     of the validator
	 *
	 * @return The Locale associate with this object
	 */
	public Locale getLocale();
}

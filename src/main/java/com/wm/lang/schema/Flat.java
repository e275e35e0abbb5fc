package com.wm.lang.schema;

import com.wm.util.QName;

/*
 * Interface for a flattened model entry
 *
 *  QName getSymbol() ;
 *       returns the flat model symbol
 *  boolean isRequired() 
 *       return true if the symbol is required; false otherwise
 *  boolean isRepeatable()
 *       return true if the symbol is repeatable; false otherwise
 *
 *
 */
public interface Flat   {

    /*
     * returns true if this entry stands for any child
     *
     */
    public boolean isAny();

    /*
     * returns the symbol of this flat model
     */
    public QName getSymbol();

    /*
     * returns true if this flat model element must appear
     */
    public boolean isRequired();

    /*
     * returns true if this flat model element is repeatable
     */
    public boolean isRepeatable();

    /*
     * returns the String representation of this flat model
     */
    public String toString();

}

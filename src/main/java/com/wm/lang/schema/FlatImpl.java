package com.wm.lang.schema;

import com.wm.util.QName;

import java.util.Vector;

/*
 * Default implementation of a flattened model entry
 */
public class FlatImpl implements Flat   {

    /**
     * Both flags false by default, so a new entry prints as optional ("?").
     */
    boolean _isRequired = false;
    boolean _isRepeatable = false;
    boolean _isAny = false;
    QName  _symbol;

    /**
     * Nothing in this class reads or writes childModel.
     */
    Vector childModel = new Vector();

    public FlatImpl() {
    }

    /*
     * returns true if this entry stands for any child
     *
     */
    public boolean isAny(){
	return _isAny ;
    }

    /*
     * returns the symbol of this flat model
     */
    public QName getSymbol(){
	return _symbol;
    }

    /*
     * returns true if this flat model element must appear
     */
    public boolean isRequired(){
	return _isRequired;
    }


    /*
     * returns true if this flat model element is repeatable
     */
    public boolean isRepeatable(){
	return _isRepeatable;
    }

    /*
     * public methods
     */
    public void setRequired(boolean required) {
	_isRequired = required;
    }

    public void setRepeatable(boolean repeatable) {
	_isRepeatable = repeatable;
    }

    public void setSymbol(QName symbol) {
	_symbol = symbol;
    }

    public void setAny(boolean any) {
	_isAny = any;
    }

    /*
     * returns the String representation of this flat model
     */

    public String toString() {
	String s = "";
	if (_symbol != null) {
	    s = _symbol.toString();
	}

	// A wildcard entry may have a null symbol, printing just " $$ANY$$" plus its suffix.
	if (_isAny) {
	    s += " $$ANY$$";
	}

	// Suffixes follow regular-expression style: "+" one or more, "*" zero or more, "?" zero or
	// one; required and single adds nothing.
	if (_isRequired && _isRepeatable) {
	    s += "+";
	    return s;
	}

	if (!_isRequired && !_isRepeatable) {
	    s +=  "?";
	    return s ;
	}

	if (!_isRequired && _isRepeatable) {
	    s += "*";
	    return s;
	}

	if (_isRequired && !_isRepeatable){
	    return s;
	}
	
	return s;
    }

}

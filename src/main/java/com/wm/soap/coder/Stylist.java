package com.wm.soap.coder;

/**
 * Abstraction to allow either SOAP1.1 or SOAP1.2 en/decoding
 *
 */
public abstract class Stylist {

	/**
	 * Pass this as the position argument to write no position attribute.
	 */
	public static final int IGNORE_POSITION = -1;

    protected Context _context ;

    /**
     * Protected constructor as the Context is associated with one en/decoding session
     */
    protected Stylist(Context context ) {
        super();
        _context = context;
    }

}

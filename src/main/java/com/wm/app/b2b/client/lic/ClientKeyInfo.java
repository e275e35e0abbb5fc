package com.wm.app.b2b.client.lic;

import java.util.Date;

/**
 * ClientKeyInfo stores the specific key properties that pertain to ACL-checking
 * and license enforcement in the server
 */
public class ClientKeyInfo {

    /* true if this is a partner product */
    private static boolean _isPartner = false;

    /* true if this is a TN server product */
    private static boolean _isTNServer = false;

    /* true if this is a server product */
    private static boolean _isServer = false;

    /* true if this is partner with TN extension */
    private static boolean _isTNPartner = false;

    /* number of TN partners allowed */
    private static int _maxTNPartners = 0;

    /* Cust ID associated with key */
    private static int _custID = 0;

    /* Number of licenses */
    private static int _licenses = 2;

    /* Expiration Date of Key */
    private static Date _expires = null;

    /* Flag denoting whether Guaranteed Delivery is licensed */
    private static boolean _guaranteedDeliveryLicensed = false;

    /* get/set Methods */

    public static boolean isPartner ()
    {
	// All key properties are static, so one JVM holds a single key state shared by every caller; a
	// setter changes it for everyone.
	return _isPartner;
    }

    public static void setPartner ( boolean isPartner )
    {
	_isPartner = isPartner;
    }

    public static boolean isTNServer ()
    {
	return _isTNServer;
    }

    public static void setTNServer ( boolean isTNServer )
    {
	_isTNServer = isTNServer;
    }

    public static boolean isServer ()
    {
	return _isServer;
    }

    public static void setServer ( boolean isServer )
    {
	_isServer = isServer;
    }

    public static boolean isTNPartner ()
    {
	return _isTNPartner;
    }

    public static void setTNPartner ( boolean isTNPartner )
    {
	_isTNPartner = isTNPartner;
    }

    public static int getMaxTNPartners ()
    {
	return _maxTNPartners;
    }

    public static void setMaxTNPartners ( int maxPartners )
    {
	_maxTNPartners = maxPartners;
    }

    public static int getCustID ()
    {
	return _custID;
    }

    public static void setCustID ( int custID )
    {
	_custID = custID;
    }

    public static int getLicenses ()
    {
	return _licenses;
    }

    /**
     * No range check is made; the default before any call is 2.
     */
    public static void setLicenses ( int licenses )
    {
	_licenses = licenses;
    }

    /**
     * Null until setExpires is called; callers must handle a key with no expiry set.
     */
    public static Date getExpires()
    {
	return _expires;
    }

    public static void setExpires(Date expires)
    {
	_expires = expires;
    }

    public static void setGuaranteedDeliveryLicensed(boolean isLicensed)
    {
	_guaranteedDeliveryLicensed = isLicensed;
    }

    public static boolean isGuaranteedDeliveryLicensed()
    {
	return _guaranteedDeliveryLicensed;
    }

}

package com.wm.cert;

import java.security.Principal;

/**
 * Represents the DN or the issuer/subject of a certificate.
 * An abstraction that allows us to get specific attributes from
 * CN/DN portion of a X509 certificate.
 */
public interface Name  extends Principal 
{
    /**
     * The singular getters return one value for an attribute; the plural forms return every
     * occurrence.
     */
    public String  getCommonName();
    public String[] getCommonNames();
    public String  getOrgName();
    public String[] getOrgNames();
    public String  getOrgUnit();
    public String[] getOrgUnits();
    public String  getCountry();
    public String[] getCountries();
    public String  toString();
}

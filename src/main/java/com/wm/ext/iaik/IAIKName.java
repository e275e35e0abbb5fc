/*
 * Wraps an IAIK distinguished name behind the com.wm.cert.Name interface. Each getter looks up one
 * attribute by its object ID: the singular forms return a single value and the plural forms return
 * all values. The no-argument constructor leaves gName null, so the getters need the other
 * constructor.
 */
package com.wm.ext.iaik;

import com.wm.cert.Name;

import iaik.asn1.ObjectID;

public class IAIKName implements Name
{
	protected iaik.asn1.structures.Name gName;

	public IAIKName ()
	{ }
	
	public IAIKName (iaik.asn1.structures.Name name)
	{ 
		gName = name;
	}
	
	public String getName ()
	{
		return gName.getName();
	}

	public String getCommonName ()
	{
		// The same lookup pattern, with a different ObjectID, serves the organization, unit and
		// country getters below.
		return gName.getRDN(ObjectID.commonName);
	}

	public String [] getCommonNames ()
	{
		return gName.getRDNs(ObjectID.commonName);
	}

	public String getOrgName ()
	{
		return gName.getRDN(ObjectID.organization);
	}

	public String [] getOrgNames ()
	{
		return gName.getRDNs(ObjectID.organization);
	}

	public String getOrgUnit ()
	{
		return gName.getRDN(ObjectID.organizationalUnit);
	}

	public String [] getOrgUnits ()
	{
		return gName.getRDNs(ObjectID.organizationalUnit);
	}

	public String getCountry ()
	{
		return gName.getRDN(ObjectID.country);
	}

	public String [] getCountries ()
	{
		return gName.getRDNs(ObjectID.country);
	}
	
	@Override
	public String toString ()
	{
		return  gName.toString();
	}
}

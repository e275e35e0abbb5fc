package com.wm.lang.xml.token;

import com.wm.util.Name;

/**
 * Storage for DOM <code>Notation</code>.
 */
public class Notation
{
    private Name        _name;
    private ExternalID  _eid;

    /**
     * Constructor.
     *
     * @param   name    Name of notation.
     * @param   eid     External id.
     */
    public Notation(Name name, ExternalID eid)
    {
        _name = name;
        // eid must be non-null, because both id getters read its fields directly.
        _eid = eid;
    }

    /**
     * Return name of notation.
     *
     * @return  Notation name.
     */
    public Name getName()
    {
        return(_name);
    }

    /**
     * Return system id.
     *
     * @return  System id.
     */
    public String getSystemID()
    {
        return(_eid.systemID);
    }

    /**
     * Return public id.
     *
     * @return  Public id.
     */
    public String getPublicID()
    {
        return(_eid.publicID);
    }
}

/*
 * Holds a password object together with an optional encryption code, and converts the pair to and
 * from IData under two fixed keys. getAsData writes both fields into a Mem record, and setFromData
 * reads them back from any IData. equals ties two wrappers together only when both their codes and
 * their objects match.
 */
package com.wm.passman;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataPortable;
import com.wm.util.data.MemData;
import com.wm.util.data.Objects;

/**
 * A class that wraps the password object and any associated
 * encryption code.
 * 
 */
public class PasswordWrapper implements IDataPortable
{
    /**
     * Either field may be null; equals, compareObjects and dump all allow for that.
     */
    Object _pwObj;
    String _encryptorId;

    /*
    ** Zero-argument constructor; the fields can be filled in later
    ** through setFromData().
    */
    public PasswordWrapper() {
        _pwObj = null;
        _encryptorId = null;
    }

    public PasswordWrapper( Object inObj, String inCode )
    {
        _pwObj = inObj;
        _encryptorId = inCode;
    }

    public Object getObject()
    {
        return _pwObj;
    }

    public String getEncryptionCode()
    {
        return _encryptorId;
    }

    public boolean equals( Object inObj )
    {
        boolean rc = false;
        if ( inObj instanceof PasswordWrapper )
        {
            PasswordWrapper inPw = (PasswordWrapper)inObj;

            String myEnc = getEncryptionCode();
            String otherEnc = inPw.getEncryptionCode();
    
            Object myObj = getObject();
            Object otherObj = inPw.getObject();
        
            // Codes match only when both are null or both are equal strings, so codes null and "x"
            // give false whatever the objects hold.
            if ( myEnc == null && otherEnc == null )
                rc = compareObjects( myObj, otherObj );
            else if ( myEnc != null && otherEnc != null && myEnc.equals(otherEnc))
                rc = compareObjects( myObj, otherObj );
        }
        return rc;
    }

    /**
     * Two nulls are equal and a single null is not; otherwise inFirst.equals decides.
     */
    private boolean compareObjects( Object inFirst, Object inSecond )
    {
        boolean rc = false;
        
        if ( inFirst == null && inSecond == null )
        {
            rc = true;
        }
        else if ( inFirst != null && inSecond != null )
        {
            rc = inFirst.equals( inSecond );
        }
        return rc;
    }

    public void dump( StringBuffer inBuff )
    {
        if ( inBuff != null )
        {
            inBuff.append( "Dumping password wrapper:\n" );
            inBuff.append( "...encryptor id: " + _encryptorId + "\n" );
            if ( _pwObj == null )
                inBuff.append( "...password object is NULL!\n" );
            else
                inBuff.append( "...password object: " + _pwObj + "\n" );
        }
    }
    
    /**
     * getAsData and setFromData both use these keys, so renaming one stops data written under the
     * old name from being read back.
     */
    private static final String ENC_ID_KEY = "encryptorId";
    private static final String PW_KEY = "password";
    
    /* (non-Javadoc)
     * @see com.wm.data.IDataPortable#getAsData()
     */
    public IData getAsData()
    {
        // Mem is used so that the returned IData compares by content rather than by identity.
        IData data = new Mem();
        IDataCursor cursor = data.getCursor();
        
        cursor.insertAfter( ENC_ID_KEY, _encryptorId );
        cursor.insertAfter( PW_KEY, _pwObj );
        
        cursor.destroy();
        return data;
    }

    /* (non-Javadoc)
     * @see com.wm.data.IDataPortable#setFromData(com.wm.data.IData)
     */
    public void setFromData(IData data)
    {
        // A key that is missing from data leaves its field unchanged, so on a fresh instance that
        // field stays null.
        IDataCursor cursor = data.getCursor();

        if ( cursor.first( ENC_ID_KEY ))
        {
            // Throws ClassCastException if the stored value is not a String.
            _encryptorId = (String)cursor.getValue();
        }

        if ( cursor.first( PW_KEY ))
        {
            _pwObj = cursor.getValue();
        }
        
        cursor.destroy();
    }

    /**
     * An inner sub-class of MemData whose equals() method compares
     * its contents with any other IData instance.
     */
    class Mem extends MemData
    {
        public Mem()
        {
        }

        public MemData newInstance()
        {
            return new Mem();
        }

        public IData create()
        {
            return new Mem();
        }

        /**
         * Objects.dataCompare decides equality against any IData, not only other Mem instances;
         * anything else gives false.
         */
        public boolean equals(Object o)
        {
            return ((o instanceof IData) ?
                Objects.dataCompare(this, (IData)o) : false);
        }
    }
}

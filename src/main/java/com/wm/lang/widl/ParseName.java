package com.wm.lang.widl;

import com.wm.util.Name;

public class ParseName
{
    /**
     * Takes an int but tests only the low 16 bits after the char cast.
     */
    public static boolean isXmlNameStartChar( int c )
    {
        return Character.isLetter( (char)c ) || c == '_';
    }
    
    public static boolean isXmlNameChar( int c )
    {
        return Character.isLetterOrDigit( (char)c ) || c == '.' || c == '-' || c == '_';
    }

    /**
     * Throws on an empty string, since charAt(0) is read before any length check; callers must
     * pass at least one character.
     */
    public static boolean isValidName( String name )
    {
        if ( !isXmlNameStartChar( name.charAt( 0 ) ) )
            return false;
        
        int len = name.length();
        for ( int i = 1 ; i < len ; i++ )
        {
            int c = name.charAt( i );
            if ( !isXmlNameChar( c ) )
            	return false;
        }

        return true;
    }
    
    /**
     * The <b>getPrefix</b> method is for getting a prefix text of a node name.
     * For example 'my-prefix:my-xml-name'
     * it returns 'my-prefix' in the Name object.
     * @param fullName (String) - name with or without prefix.
     * @return (Name) - a prefix text in a Name Object, or null if there is no prefix.
     */
    public static Name getPrefix( String fullName ) throws WattReferenceException
	{
        // Surrounding whitespace is ignored, so " p:x" yields prefix "p".
        fullName = fullName.trim();
		int pos = fullName.indexOf(':');
		// A colon at index 0 counts as no prefix, so ":x" returns null rather than an empty
		// prefix.
		if ( pos > 0 )
        {
            String name = fullName.substring( 0, pos );
            // "*" is accepted as a wildcard prefix without name validation.
            if ( !name.equals("*") && !ParseName.isValidName(name))
    			throw new WattReferenceException("incorrect prefix name '"+fullName+"'");
            
			return Name.create( name );
        }
		
        return null;
	}

	/**
     * The <b>getLocalName</b> method is for getting a local name of a node name.
     * For example 'my-prefix:my-xml-name'
     * it returns 'my-xml-name' in the Name object
     * @param elementFullName - Name with or without prefix.
     * @return (Name) - a local name in the Name Object.
     */
    public static Name getLocalName( String elementFullName ) throws WattReferenceException
	{
        elementFullName = elementFullName.trim();
        String localName;
		int pos = elementFullName.indexOf(':');
		// A leading colon is not treated as a separator, so ":x" is returned whole as the local
		// name.
		if ( pos > 0 )
        {
            // A trailing colon with nothing after it, as in "p:", is rejected.
            if (elementFullName.length() > pos+1)
            {
                localName = elementFullName.substring( pos+1 ); 
                if ( !localName.equals("*") && !ParseName.isValidName(localName))
                    throw new WattReferenceException("incorrect element name '"+localName+"'");
                return Name.create( localName );
            }
			throw new WattReferenceException("incorrect element name '"+elementFullName+"'");
        }
        
		return Name.create( elementFullName );
	}

	/**
	 * Returns false only on null, an empty name or an invalid part; it never throws despite the declaration.
	 */
	public static boolean isValidLongName( String longName ) throws WattReferenceException
    {
		if (longName == null)
			return false;
        longName = longName.trim();
		if (longName.length() == 0)
			return false;
		int pos = longName.indexOf(':');
		// When there is no colon, pos is -1, so the whole name is checked as the local part below.
		if ( pos > 0 )
        {
            String prefixName = longName.substring( 0, pos );
            if ( !prefixName.equals("*") && !ParseName.isValidName(prefixName))
				return false;
        }

		// A trailing colon like "p:" passes, since the empty local part is skipped.
		if (longName.length() > pos+1)
        {
            String localName = longName.substring( pos+1 ); 
            if ( !localName.equals("*") && !ParseName.isValidName(localName))
            	return false;
        }
        return true;
	}
}

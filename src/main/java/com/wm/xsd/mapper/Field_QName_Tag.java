/*
 * Classifies one field tag and, except for the starbody tag, turns it into a QName. The tag
 * "*body" marks a starbody, which is neither an element nor an attribute. A tag starting with "@"
 * marks an attribute. Any other tag is an element. The getters only report what the constructor
 * settled.
 */
package com.wm.xsd.mapper;

import com.wm.util.LocalizedException;
import com.wm.util.QName;
import com.wm.util.QNameComposer;

/*
 * serves as an indicator/object for special QName tag
 */

class Field_QName_Tag implements MapperConstants
{
    private boolean     _isRpc              = false;       
    private boolean     _isStarBody         = false;
    private boolean     _isAttribute        = false;
    private boolean     _isElement          = true;
    private QName       _qNameTag;
    
    // Prevent generating empty Field_QName_Tag object
    private Field_QName_Tag()
    {
    };
    
    Field_QName_Tag(boolean isRpc,
                    String tag,
                    String namespaceName)   throws XSDMapperException
    {
        if (isRpc)
            this._isRpc = true;
        
        // The starbody test runs first, so "*body" can never become an attribute. A starbody gets
        // no QName, so getQNameTag returns null for it.
        if (tag.equals(STARBODY))
        {
            this._isStarBody = true;
            this._isElement = false;
        }
        else if (tag.startsWith(ATTRIBUTE_PREFIX))
        {
            // For example, "@id" becomes "id", so the QName is composed without the prefix.
            tag = tag.substring(1);
            this._isAttribute = true;
            this._isElement = false;
        }
        
        if (!this._isStarBody)
            try
            {
                this._qNameTag = QNameComposer.compose(tag, namespaceName, isRpc);
            }
            catch(LocalizedException le)
            {
                // Compose failures are rethrown as the mapper's own exception type, carrying the
                // localized message text.
                throw new XSDMapperException(le.getLocalizedMessage());
            }
    }

    boolean
    isStarBody()
    {
        return this._isStarBody;
    }

    boolean
    isAttrubute()
    {
        return this._isAttribute;
    }

    boolean
    isElement()
    {
        return this._isElement;
    }
    
    QName getQNameTag()
    {
        return this._qNameTag;
    }
}

package com.wm.lang.wsdl.compiler;

import com.wm.lang.wsdl.Part;
import com.wm.lang.wsdl.WSDException;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.QName;

/**
 * The part translator
 */

public class PartExp
    extends Expression
{
    /**
     * Translate a PartExp
     */
    public static void translate(ElementNode expression, CompilerWorkspace workspace, String baseIdentifier)
        throws WMDocumentException
    {

        // grab mandatory properties
        String name = expression.getAttributeValue(null, NAME);
        String type = expression.getAttributeValue(null, TYPE);
        String element  = expression.getAttributeValue(null, ELEMENT);

        // compute the relative identifier
        String identifer  = Expression.composeRelativeIdentifier(baseIdentifier, "part", name);

        // The local names give no guarantee that these were ever set; they are null unless the
        // matching attribute is present.
        QName typeQName = null;     // reset each time
        QName elementQName = null;  // reset each time
        if (type != null) typeQName = computeQName(type, expression, workspace, identifer);
        if (element != null) elementQName= computeQName(element, expression, workspace, identifer);

        // If Part.create rejects the input, the part is silently left out, and the message is
        // built without it.
        try
        {
            Part part = Part.create(name, elementQName, typeQName);
            workspace._parts.addElement(part);
        }
        catch(WSDException x)
        {
            // parts that cannot be created are skipped
        }
        
    }
}

package com.wm.lang.wsdl.compiler;

import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;

/**
 * The types translator
 */
public class TypesExp
    extends Expression
{
    /**
     * Translate a TypesExp
     */
    public static void translate(ElementNode expression, CompilerWorkspace workspace, String baseIdentifier)
        throws WMDocumentException
    {
        // nothing is translated for types here
    }
}

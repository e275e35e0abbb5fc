/*
 * Describes a document type node: it keeps the qualified name and public and system IDs given at
 * construction, and builds entity and notation maps from the owning document's DTD only when they
 * are first requested. Both lookups follow the same chain: load the DTD, get the document's tree
 * builder, take its token source, and read tables only when that source is a WMTokenSource. A map
 * that is built is cached, while any missing step leaves it null, so a later call tries the whole
 * chain again.
 */
package com.wm.dom;

import com.wm.lang.xml.DTD;
import com.wm.lang.xml.Document;
import com.wm.lang.xml.DocumentTreeBuilder;
import com.wm.lang.xml.ElementNodeBase;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xml.token.EntityTable;
import com.wm.lang.xml.token.TokenSource;
import com.wm.lang.xml.token.WMTokenSource;
import com.wm.util.Name;

import java.util.ArrayList;

import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;

public class DocumentTypeImpl extends ElementNodeBase implements DocumentType {

    private String _qualifiedName;
    private String _publicId;
    private String _systemId;

    private NamedNodeMap _notations;
    private NamedNodeMap _entities;

    /**
     * The document may be null here, as DOMImplementationImpl.createDocumentType passes it;
     * createDocument then sets the owner before the maps can be built.
     */
    public DocumentTypeImpl(String qualifiedName,
                 String publicId,
                                        String systemId,
                            Document doc)
	{
        setOwnerDocument(doc);
        setLocalName(Name.create(qualifiedName));
        _qualifiedName = qualifiedName;
        _publicId = publicId;
        _systemId = systemId;
    }


    public NamedNodeMap getEntities()
    {
        // Stays null until the whole chain succeeds, so with no owner or no DTD every call repeats
        // the lookup and returns null.
        if (_entities == null)
        {
            Document doc = (Document)getOwnerDocument();

            if (doc != null)
            {
                DTD dtd = null;

                // trigger load of DTD
                try
                {
                    // Calling getDTD forces the DTD to load; a WMDocumentException is ignored, so
                    // a broken DTD yields a null map rather than an exception.
                    dtd = doc.getDTD();
                }
                catch (WMDocumentException ex) {}

                if (dtd != null)
                {
                    DocumentTreeBuilder tb = doc.getTreeBuilder();
                    if (tb != null)
                    {
                        TokenSource ts = tb.getTokenSource();
                        if (ts instanceof WMTokenSource)
                        {
                            // The general entity table is wrapped as-is, so the map reflects the
                            // token source's table.
                            EntityTable geTable = ((WMTokenSource)ts).getGeTable();
                            if (geTable != null)
                            {
                                _entities = new EntityNamedNodeMap(geTable, doc);
                            }
                        }
                    }
                }
            }
        }


        // _entities may be null if anything fails in DTD even loading
        return _entities;
   }

   public  String getInternalSubset()
   {
       // The internal subset text is not kept, so this is always null.
       return null;
   }

   public  String getName()
   {
       return _qualifiedName;
   }

   public NamedNodeMap getNotations()
   {
        if (_notations == null)
        {
            Document doc = (Document)getOwnerDocument();

            if (doc != null)
            {
                DTD dtd = null;

                // trigger load of DTD
                try
                {
                    dtd = doc.getDTD();
                }
                catch (WMDocumentException ex) {}


                if (dtd != null)
                {
                    DocumentTreeBuilder tb = doc.getTreeBuilder();
                    if (tb != null)
                    {
                        TokenSource ts = tb.getTokenSource();
                        if (ts instanceof WMTokenSource)
                        {
                            // Notations come from the same token source as a plain list, wrapped
                            // with the owner document.
                            ArrayList notationList = ((WMTokenSource)ts).getNotationTable();
                            if (notationList != null)
                            {
                                _notations = new NotationNamedNodeMap(notationList, doc);
                            }
                        }
                    }
                }
            }
        }

        // _notations may be null if anything fails in DTD even loading
        return _notations;
   }

   public String getPublicId() {
        return _publicId;
    }

   public String getSystemId() {
        return _systemId;
    }

}

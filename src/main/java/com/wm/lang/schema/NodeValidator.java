/*
 * Checks an XML document or element against schema element declarations, walking the tree depth
 * first. The public validate picks the root, finds its global declaration and starts the private
 * recursive validate. That method gathers each element's children into QNamePacket objects and
 * text nodes and stores them in the shared NodeWorkspace. It then lets the declaration check the
 * element, clears those fields, and recurses into each child with the declaration stored on its
 * packet. Global lookups go through retrieveElementDecl, which chooses between the no-namespace
 * schemas kept by the constructor and registry schemas resolved for the namespace; once the
 * workspace's completed flag is set, the remaining work stops.
 */
package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.schema.resources.ValidationMessageBundle;
import com.wm.lang.schema.util.HashSet;
import com.wm.lang.schema.util.Iterator;
import com.wm.lang.xml.Document;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.ElementNodeBase;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.TextNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;

import java.util.Locale;
import java.util.Vector;

public class NodeValidator extends Validator {

    // repositories
    NSSchema[] _schemas;
    /**
     * True only when at least one schema without a target namespace was kept; it sends lookups of
     * unqualified names to _schemas, and it makes an undeclared unqualified child an error in the
     * recursion.
     */
    boolean _nominated;

    // current node being validated
    ElementNodeBase _node;

    /**
     * Passed to SchemaRegistry.resolve together with a namespace URI to find the registry schemas
     * for that namespace.
     */
    String _schemaDomain;

    // strategy for schema retrieval
    private static final int DO_NOTHING = 1;
    /**
     * Values stored in _retrieveFrom, which retrieveElementDecl indexes to pick its lookup
     * strategy.
     */
    private static final int FROM_NOMINATED_SCHEMA = 2;
    private static final int FROM_RESOLVED_SCHEMA = 3;
 
 /**
     * construct a NodeValidator object with a node and an array
     * of schemas
     * @param node The XML node which will be used to validate 
     *              against the schemas.
     */
    NodeValidator(ElementNodeBase node, NSSchema[] schemas, Locale aLocale, 
                    String schemaDomain)
    {
        // A null array leaves _schemas null, so _nominated becomes false.
        if (schemas != null)
        {
         // only keep those which are no namespace aware
         Vector nominations = new Vector();
         for (int i = 0; i < schemas.length; i++)
         {
             // Only schemas whose target namespace is null are kept; for example, with three
             // schemas of which one has no target namespace, _schemas ends with length 1.
             if (schemas[i].getTargetNamespace() == null)
                 nominations.addElement(schemas[i]);
         }

         int count = nominations.size();
         // If nothing qualifies, _schemas stays null rather than an empty array.
         if (count > 0)
         {
             _schemas = new NSSchema[count];
             nominations.copyInto(_schemas);
         }
        }

     _nominated = (_schemas != null && _schemas.length > 0);
     _node = node;
     _schemaDomain = schemaDomain;
     // The workspace collects errors, the validity flag and the per-element buffers that the
     // recursion and the declarations share.
     _workspace = new NodeWorkspace(node, getLocale());
    }

    /**
     * construct a Validator object with an Element and 
     * an array of NSSchema.
     * @param node The node that will be validated.
     * @param schemas The schemas to validate against.
     * @param schemaDomain The schema domain.
     */
    public NodeValidator(ElementNodeBase node, NSSchema[] schemas, String schemaDomain)
    { 
        this(node, schemas, new Locale("",""), schemaDomain);
    }
 
 public NodeValidator(ElementNodeBase node)
 {
     this(node, null, new Locale("",""), null);
 }

 public NodeValidator(ElementNodeBase node, String schemaDomain)
 {
     this(node, null, new Locale("",""), schemaDomain);
 }


 /**
     * validate a node against its schema.
     * @return IData the validation result
     */
    public IData validate() throws WMDocumentException
    {
     ElementNodeBase node = null;

     // Boolean.valueOf is true only for "true" in any case, so any other property value turns the
     // duplicate-root check off; an unset property keeps it on.
     boolean validateMultiRoot =
            Boolean.valueOf(
                System.getProperty(
                    "watt.core.validation.multipleRoot",
                "true")).booleanValue();

     // For a document the root is its first element; for any other node the node itself is the
     // root.
     if (_node.getNodeType() == Node.DOCUMENT_NODE)
     {
            try
            {
              node = (ElementNodeBase)((Document)_node).getFirstElement();

              // root of any XML shouldn't have any more than 1
              if (_node.isXML() && validateMultiRoot && node != null)
              {
                  Node nextNode = node.getNextSiblingWm();
                  while (nextNode != null)
                  {
                      if (nextNode.getNodeType() == Node.ELEMENT_NODE)
                      {
                          _workspace.addError("", "", 
                             "NV-022", 
                                                                        
                             new LocalizedMessage(ValidationMessageBundle.class,
                                                   ValidationMessageBundle.MESSAGE_DUPLICATE_ROOT_ELEMENT, 
                                                   null,
                                         nextNode.getLocalName().toString()));
                      }

                      nextNode = nextNode.getNextSiblingWm();
                  }
              }

            }
            catch (WMDocumentException ex)
            {
                // If the failure comes before node is assigned, node stays null and NV-002 is
                // reported as well.
                _workspace.addError("", "", "NV-001", 
                                    new LocalizedMessage(ValidationMessageBundle.class, 
                                                        ValidationMessageBundle.MESSAGE_ANGRY_PARSER, 
                                                        null,
                                                        ex.getLocalizedMessage(getLocale())));					
            }

         if (node == null)
         {
             _workspace.addError("", "", "NV-002",
                                 new LocalizedMessage(ValidationMessageBundle.class, 
                                                      ValidationMessageBundle.MESSAGE_MISSING_ROOT_EII, 
                          null));
         }
     }
     else
     {
        // set the element node object
        node= _node;
     }
     
     if (node != null)
     {
         // The root is looked up only among global declarations, since no parent type exists.
         QName name = QName.create(node.getNamespaceUri(), node.getLocalNameWm());
         WmElement elementDecl = retrieveElementDecl(name);

         // if there is no element decl then print error message
         if (elementDecl == null)
         {
             // The missing declaration is reported, but the recursion below still runs with a null
             // declaration so that children can be matched against global declarations.
             _workspace.addError("", name.getNCName(), 
                                 "NV-003", 
                                 new LocalizedMessage(ValidationMessageBundle.class, 
                                                      ValidationMessageBundle.MESSAGE_MISSING_ELEMENT_DECL, 
                                                      null));
         }

         // kick off the recursion
         validate(node, elementDecl, "", false);
     }

     // The trace buffer's text is included only in verbose mode.
     return createResult(_workspace.valid, _workspace.getErrors(), 
                         _workspace.verbose ? ((NodeWorkspace)_workspace).sb.toString() : null);
    }

 /**
     * recursive method that validates the element node and its
     * descendents.  Check that the content, children, attributes,
     * and characters are valid.
     * 
     * @param node The element node to be validated.
     * @param elementDecl The schema element information item
     * @param baseLocationPath The base string used to build up 
     *                                         location of errror.
     */
    private void validate(ElementNodeBase node, WmElement elementDecl, 
                             String baseLocationPath, boolean isLax)
                throws WMDocumentException
    {
     // if completed bailout
     if (_workspace.completed) return;

     // declare
     QNamePacket packet = null;
     QName name = null;
     ElementNodeBase elementNode = null;
     ComplexType complexType = null;
     int contentModelType = -1;
     WmElement currentElementDecl = null;
     Vector packets = null;
     Vector textNodes = null;

        // retrieveComplexType honours an xsi:type on the node; contentModelType stays -1 when
        // there is no complex type.
        if (elementDecl != null)
        {
            complexType = retrieveComplexType(elementDecl, node);
            if (complexType != null)
                contentModelType = complexType.getContentModelType();
        }

     // collect the child elements and text nodes unless the content model is type 6
     if (complexType == null ||
         contentModelType != Model.TYPE_ANY)
     {
            // When the content model is TYPE_ANY, no children are collected, so packets stays null
            // and the children are neither checked nor recursed into.
            try
            {
              // get and store the child name array
              Node nextNode = node.getFirstChildWm();
              // Collection stops early once the workspace is marked completed.
              while (nextNode != null && !_workspace.completed)
              {
                 int nodeType = nextNode.getNodeType();

                 if (nodeType == Node.ELEMENT_NODE)
                 {
                    elementNode = (ElementNode)nextNode;
                    name = QName.create(elementNode.getNamespaceUri(), 
                          elementNode.getLocalNameWm());

                    if (packets == null)
                       packets = new Vector();

                    packet = QNamePacket.createPacket(name, (ElementNode)elementNode);
                    packets.addElement(packet);

                    if (_workspace.verbose)
                       System.out.println("== Current EII is " + name);

                    // With a complex type the child is looked up within that type, including
                    // substitution; when the parent itself has no declaration the child is looked
                    // up globally; if the parent has a declaration but no complex type,
                    // currentElementDecl stays null.
                    if (complexType != null)
                        currentElementDecl = retrieveElementDecl(packet, complexType);
                    else if (elementDecl == null)
                        currentElementDecl = retrieveElementDecl(name);

                    // The declaration is read back from the packet in the children loop below.
                    packet.setElementDeclaration(currentElementDecl);
                 }
                 else if (nodeType == Node.TEXT_NODE)
                 {
                     if (textNodes == null)
                         textNodes = new Vector(2);

                     textNodes.addElement(nextNode);
                 }

                 nextNode = nextNode.getNextSiblingWm();
              }
            }
            catch (WMDocumentException ex)
            {
                // Parser errors are recorded against this element's location and then rethrown,
                // which ends the whole validation; any other exception is handled the same way.
                _workspace.addError(baseLocationPath, node.getLocalNameWm().toString(), 
                    "NV-001", new LocalizedMessage(ValidationMessageBundle.class, 
                                                                            ValidationMessageBundle.MESSAGE_ANGRY_PARSER, 
                                                                            null,
                                                                            ex.getLocalizedMessage(getLocale())));	
               if (_workspace.verbose) ex.printStackTrace();
               throw new WMDocumentException(ValidationMessageBundle.class, 
                                             ValidationMessageBundle.MESSAGE_ANGRY_PARSER, 
                                             null,
                                             ex.getLocalizedMessage(getLocale()));
            }
            catch (Exception ex)
            {
                _workspace.addError(baseLocationPath, node.getLocalNameWm().toString(), 
                    "NV-001", new LocalizedMessage(ValidationMessageBundle.class, 
                                                                                ValidationMessageBundle.MESSAGE_ANGRY_PARSER, 
                                                                                null,
                                                                                ex.getLocalizedMessage()));	
               if (_workspace.verbose) ex.printStackTrace();
               throw new WMDocumentException(ValidationMessageBundle.class, 
                                             ValidationMessageBundle.MESSAGE_ANGRY_PARSER, 
                                             null,
                                             ex.getLocalizedMessage());
            }
     }

        // only bother with element decl if there is one
        if (elementDecl != null && !_workspace.completed)
        {
         // The cast holds because the constructor always creates a NodeWorkspace.
         NodeWorkspace workspace = (NodeWorkspace)_workspace;

         // new child names array
         QName[] qNames = null;
         int size = 0;
         if (packets != null)
         {
             size = packets.size();
             // The array is one longer than the child count so that it can hold the QName.END
             // terminator; for three children it has length 4 and index 3 holds END, and with no
             // children it holds only END. The packets copy in as QNames because QNamePacket
             // extends QName.
             qNames = new QName[size+1];
             packets.copyInto(qNames);
         }
         else
         {
     qNames = new QName[1];
         }

         // set the terminating END
         qNames[size] = QName.END;

         // set it in
         workspace.childNames = qNames;

         // set text nodes
         TextNode[] tNodes = null;
         if (textNodes != null)
         {
             tNodes = new TextNode[textNodes.size()];
             textNodes.copyInto(tNodes);
         }
         // tNodes stays null when the element has no text children.
         workspace.tNodes = tNodes;
         workspace.setCurrentNode(node);

         // check element against elementDeclaration
         try 
         {
          // Exceptions from the declaration check are swallowed and printed only in verbose mode,
          // so the children below are still visited.
          elementDecl.validate(node, workspace, baseLocationPath);
         }
         catch (Exception ex) 
         { 
          if (workspace.verbose) ex.printStackTrace();
         }

         // reset
         workspace.childNames = null;
         // These fields are cleared after each check so that stale child, attribute and text data
         // never reaches the next element's check.
         workspace.attrNames = null;
         workspace.tNodes = null;

         // reset
         workspace.ignoreNilValue = false;
        }

        // Children are handled only after their parent's check, in document order, so errors
        // appear parent first.
        if (packets != null)
        {
            // do the children
            for (int i = 0, size = packets.size(); i < size; i++)
            {
                packet = (QNamePacket)packets.elementAt(i);
                name = packet.getQName();
                elementNode = packet.getElementNode();

                currentElementDecl = packet.getElementDeclaration();

                boolean localLax = false;
                // A child matched by a wildcard is not recursed into when processContents is skip;
                // otherwise it falls back to a global lookup. Under lax, a missing declaration
                // makes the child's subtree lenient; under strict, a missing declaration reports
                // NV-003 and skips the child.
                if (packet.isMatchedByAny())
                {
                    int processContents = packet.getProcessContents();

                    // skip
                    if (processContents == Any.PC_SKIP)
                       continue;

                    if (currentElementDecl == null)
                    {
                         currentElementDecl = retrieveElementDecl(name);
                    }

                    // lax
                    if (processContents == Any.PC_LAX)
                    {
                        if (currentElementDecl == null)
                            localLax = true;
                        
                    }
                    else if (currentElementDecl == null)
                    {
                        _workspace.addError(baseLocationPath + "/" + node.getLocalNameWm().toString(), 
                                 name.getNCName(), "NV-003", 
                                 new LocalizedMessage(ValidationMessageBundle.class, 
                                                   ValidationMessageBundle.MESSAGE_MISSING_ELEMENT_DECL, 
                                                   null));

                        continue;
                    }

                }
                else if (!isLax && 
                           currentElementDecl == null &&
                           (_nominated || name.getNamespace() != null))
                {
                    // An undeclared child is an error only outside lax mode and only when
                    // no-namespace schemas were given or the name is qualified; an unqualified
                    // name with no such schemas passes silently. Either way the child is still
                    // recursed into.
                    _workspace.addError(baseLocationPath + "/" + node.getLocalNameWm().toString(), 
                                 name.getNCName(), "NV-003", 
                                 new LocalizedMessage(ValidationMessageBundle.class, 
                                                   ValidationMessageBundle.MESSAGE_MISSING_ELEMENT_DECL, 
                                                   null));
                }

                // Lax mode carries down to every undeclared descendant.
                if (isLax && currentElementDecl == null)
                    localLax = true;

                // The location grows by "/" and the parent's local name: under root a, a child b
                // gets the base path "/a".
                validate(elementNode, currentElementDecl,
                         baseLocationPath + "/" + node.getLocalNameWm().toString(),
                         localLax);
            }
        }
    }

    /**
     * given a QName, retrieve the Element
     * 
     * @param name
     * @return Element
     */
    private WmElement retrieveElementDecl(QName name)
    {
     String URI = name.getNamespace(); 
     
     NSName[] resolvedNames = null;
     // The action index adds 4 when the name has a namespace, 2 when there are no-namespace
     // schemas and 1 when the registry resolves the namespace, and then indexes _retrieveFrom. For
     // example, a qualified name that resolves, with no such schemas, gives 5, which selects
     // FROM_RESOLVED_SCHEMA; a qualified name that does not resolve gives 4 or 6, which selects
     // DO_NOTHING, so qualified names never fall back to the no-namespace schemas. Indices 1 and 3
     // cannot occur because the 1 is added only with a namespace.
     int action = URI != null ? 4 : 0;
     action += _nominated ? 2 : 0;

     if (URI != null)
     {
         resolvedNames = SchemaRegistry.resolve(URI, _schemaDomain);
         action += resolvedNames != null && resolvedNames.length > 0 ? 1 : 0;
     }

     switch (_retrieveFrom[action])
     {
         // The first schema, in constructor order, that contains the local name wins.
         case FROM_NOMINATED_SCHEMA:
             // name not namespace qualified, try top level nominated schemas
             for (int i=0; i < _schemas.length; i++)
             {
                 if (_schemas[i].containsElement(name.getNCName()))
                     return _schemas[i].getElement(name.getNCName());
             }
             break;

         case FROM_RESOLVED_SCHEMA:
             // name is namespace qualified, try top level matched schemas
             // in the registry; if nothing, return null
             for (int i = 0; i < resolvedNames.length; i++)
             {
                 // Registry entries that are not schemas are skipped, and the first schema
                 // containing the local name wins.
                 NSNode node = _ns.getNode(resolvedNames[i]);
                 if (node != null && node.getNodeTypeObj().equals(NSSchema.TYPE))
                 {
                     Schema schema = (Schema)node;
                     if (schema.containsElement(name.getNCName()))
                         return schema.getElement(name.getNCName());
                 }
             }
             
             break;

         case DO_NOTHING:
         default:
             break;
     }

     return null;

    }

    // branch table for retrieving element decl strategy
    private static final int[] _retrieveFrom =
    {
         DO_NOTHING,
         DO_NOTHING,
         FROM_NOMINATED_SCHEMA,
         FROM_NOMINATED_SCHEMA,
         DO_NOTHING,
         FROM_RESOLVED_SCHEMA,
         DO_NOTHING,
         FROM_RESOLVED_SCHEMA
    };

    /**
     * given a QNamePacket, retrieve the Element
     *
     * @param packet
     * @return Element
     */
    private WmElement retrieveElementDecl(QNamePacket packet, ComplexType complexType)
    {
     // The child is first looked up within the parent type, then globally, and then through
     // substitution groups.
     QName name = packet.getQName();

     WmElement elementDecl = complexType.getElement(name);
     if (elementDecl != null)
             return elementDecl;

     // try globally
     elementDecl = retrieveElementDecl(name);
     if  (elementDecl == null)
         return null;

     // try the substitutables
     HashSet substitutableFor = elementDecl.getSubstitutableFor();
     // A global declaration that is not substitutable for anything, or whose substitution heads
     // the type does not declare, yields null.
     if (substitutableFor == null)
         return null;

     QName equivClass = null;
     WmElement equivElementDecl = null;

     // The first head that the complex type declares is used, in whatever order the set iterates.
     Iterator it = substitutableFor.iterator();
     while (it.hasNext())
     {
         equivClass = (QName)it.next();
         equivElementDecl = complexType.getElement(equivClass);

         if (equivElementDecl != null)
                 break;
     }

     if (equivElementDecl == null)
         return null;

     // The packet is renamed to the head name so that the parent's content model matches it, while
     // the member's own global declaration is returned for validating the child.
     packet.setQName(equivClass);
     return elementDecl;
    }

    /**
     * Without xsi:type the element's own complex type is returned, or null for a simple type. With
     * xsi:type, a replacement is allowed only when the declared type is a proxy; the reference is
     * resolved against the node's namespace bindings, and any failure along the way returns null.
     */
    ComplexType retrieveComplexType(WmElement elementDecl, ElementNodeBase node)
    {
     // check if the xsi:type attribute exists
     String typeRef = Util.retrieveXSIType(node);

     // get the element's type
     TypeDef type = (TypeDef)elementDecl.getType();
     ComplexType complexType = 
          (type != null && type.getType() == ContentType.COMPLEX) ? 
               (ComplexType)type :
               null;

     if (typeRef == null)
         return complexType;

     // elementDeclaration does not allow me to override this type ...
     if (!type.isProxy())
         return null;

     QName typeName = null;
     try
     {
         typeName = QName.computeQName(typeRef, node);
     }
     catch (Exception ex)
     {
         return null;
     }

     // validate against this new type
     ComplexType nominatedType = (ComplexType)WmComplexType.create(typeName);
     // The new type is given the declaration's owner schema, so the reference is resolved in that
     // schema's context.
     nominatedType.setOwner(elementDecl.getOwner());
     // A reference whose target type is not found yields null, so the element's content goes
     // unchecked by any complex type.
     if (!((WmComplexTypeRef)nominatedType).targetExists())
         return null;

     return nominatedType;
    }

    /**
     * <code>nilled</code> attribute ignored within this context
     */
    public void setAcceptNil(boolean acceptNil) 
    {
    }
 
 /**
  * Always true, matching setAcceptNil, which ignores its argument.
  */
 public boolean getAcceptNil()
 {
     return true;
    }
}

package com.wm.lang.schema.xsd;

import com.wm.data.IData;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.schema.Schema;
import com.wm.lang.schema.TNSException;
import com.wm.lang.schema.util.HashSet;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.NamespaceDecl;
import com.wm.lang.xml.Node;
import com.wm.util.Name;
import com.wm.util.QName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Stack;

/**
 * The common workspace currently specific to the XML Schema 2 B2B Schema Compiler.
 */
public class XSDWorkspace extends CompilerWorkspace {

  private static final boolean debug = false;

  /**
   * The element declarations.
   */
  public Hashtable elementDecls;

  /**
   * The attribute declarations.
   */
  public HashSet attributeNames;

  /**
   * The attribute group definitions.
   */
  public Hashtable attrGroups;

  /**
   * The model group definitions.
   */
  public Hashtable modelGroups;

  /**
   * The type definitions.
   */
  public Hashtable types;

  /**
   * The types whose base definitions are being followed; one met again as a base is circular.
   */
  public HashSet basesInProgress = new HashSet(11);

  /**
   * The targetNamespace of the current XML Schema.
   */
  public String targetNS;

  public boolean attributeFormDefaultQualified;

  public boolean elementFormDefaultQualified;

  Stack _state;

  public Schema cSchema;

  int _currentIndex = 1;

  //---------------------------------------
  // Facets
  //---------------------------------------/

  public Facets facets;

  //---------------------------------------
  // support for creating canonical namespace recognition
  //---------------------------------------/

  /**
   * keep track of all ns decls
   */
  NSDeclCollecter _nsDeclCollecter;


  //---------------------------------------
  // support for redefine
  //---------------------------------------

  SchemaInfoset[] siss;
  Stack _sissStack;
  String _currentRedefPath;
  QName _currentRedefineName;
  boolean _baseSpecified;

  //use (redefpath, usage of element to look up to*)
  HashMap<String, HashMap<String, String>> _redefTypes;
  HashMap<String, HashMap<String, String>> _redefGroups;
  HashMap<String, HashMap<String, String>> _redefAttrGroups;
  
  //usage(schemainfoset) of element => <originalname, newname>
  HashMap<String, HashMap<String, String>> _renameTypes;
  HashMap<String, HashMap<String, String>> _renameGroups;
  HashMap<String, HashMap<String, String>> _renameAttrGroups;
  
  //use(redefpath, usage of target)
  HashMap<String, String> _fileMap;

  //usage => originalposition
  HashMap<String, Integer> _fileIndex; 
  
  boolean _processingRedefine;
  boolean _redefinesPresent;
  
  ArrayList<SchemaInfoset> _renameFileList;

  public String schemaDomain;
  

  XSDWorkspace() {
    elementDecls = new Hashtable(11);
    attributeNames = new HashSet(11);
    attrGroups = new Hashtable(11);
    modelGroups = new Hashtable(11);
    types = new Hashtable(11);

    facets = new Facets();

    _nsDeclCollecter = new NSDeclCollecter();

    _state = new Stack();
    _sissStack = new Stack();
    
    _fileMap = new HashMap<String, String>();
    _redefTypes = new HashMap<String, HashMap<String, String>>();
    _redefGroups = new HashMap<String, HashMap<String, String>>();
    _redefAttrGroups = new HashMap<String, HashMap<String, String>>();
    _renameTypes = new HashMap<String, HashMap<String, String>>();
    _renameGroups = new HashMap<String, HashMap<String, String>>();
    _renameAttrGroups = new HashMap<String, HashMap<String, String>>();
    
    _processingRedefine = false;
    _redefinesPresent = false;
  }

  public void setState(Integer state) {
    _state.push(state);
  }

  /**
   * Pops one pushed state and does nothing on an empty stack, so each setState needs a matching
   * reset.
   */
  public void reset() {
    if (!_state.empty())
      _state.pop();
  }

  public Integer getState() {
    if (!_state.empty()) 
      return (Integer) _state.peek();
    // Compared by reference in the isCreating methods, so states must be pushed as the same
    // Integer constants from State.
    return State.UNKNOWN;
  }

  public boolean isCreatingAttributeGroup() {
    return getState() == State.CREATING_ATTRIBUTEGROUP;
  }

  public boolean isCreatingModelGroup() {
    return getState() == State.CREATING_MODELGROUP;
  }

  public boolean isCreatingComplexType() {
    return getState() == State.CREATING_COMPLEXTYPE;
  }

  public boolean isCreatingSimpleType() {
    return getState() == State.CREATING_SIMPLETYPE;
  }


  // redefine stuff ---------------------------------------------------------------
  
  public boolean isProcessingRedefine() {
    return _processingRedefine;
  }
  
  public void setProcessingRedefine(boolean flag) {
    _processingRedefine = flag;
  }

  public boolean redefinesPresent() {
    return _redefinesPresent;
  }

  public void setCurrentRedefineName(QName name) {
    _currentRedefineName = name;
  }

  public QName getCurrentRedefineName() {
    return _currentRedefineName;
  }

  public boolean isBaseSpecified() {
    return _baseSpecified;
  }

  public void setBaseSpecified(boolean flag) {
    _baseSpecified = flag;
  }

  // end redefine stuff ------------------------------------------------------------



  /**
   * Switches to the correct schema for the given TNS.
   */
  void setupSchema(String targetNS, String domain) {

    // We use "$$NULL" rather than null b/c TreeMap / HashMap couldn't care less either way,
    // and we could get null pointer exceptions during comparisons later on.
    String tns = (targetNS != null ? targetNS : "$$NULL");

    // One schema is kept per target namespace, so any later source with the same namespace reuses
    // the schema created here.
    cSchema = (Schema)uriSchemaPairs.get(tns);
    if (cSchema == null) {
      // A transient schema keeps an old revision out of the namespace tree.
      if (createTransientSchemas) {
	//  If we're called, for example, from the NS Browser, then
	//  we don't want to add an old revision of a node to the tree
	//  so we use the transient variant of create().
        cSchema = NSSchema.createTransientSchema(ns, pkg, computeName());
      }
      else {
        cSchema = NSSchema.create(ns, pkg, computeName());
      }
      cSchema.setSchemaDomain(domain);
      // we don't set the tns when using "$$NULL", because it errors.
      try {
        if (!tns.equals("$$NULL"))
          cSchema.setTargetNamespace(tns);
      }
      catch (TNSException ex) {
        ; // should never happen
      }
      uriSchemaPairs.put(tns, cSchema);
    }
  }

  /**
   * if we don't have an associated b2b file name, we compute one, otherwise we use it.
   */
  NSName computeName() {
    // assert: b2bQName  has the toplevel xsd file name
    if (b2bQName == null) {
      return null;
    }
    
    // The first schema keeps the top-level name; later ones get a numeric suffix, e.g. name "x"
    // gives "x", then "x_2", then "x_3".
    NSName name = (_currentIndex == 1 ? b2bQName : NSName.create(b2bQName.toString() + "_" + _currentIndex));
    ++_currentIndex;
    return name;
  }

  void registerNSDecl(String reference, String prefix) {
    _nsDeclCollecter.put(reference, prefix);
  }

  void registerNSDecl(String namespace, ElementNode element) {
    // Only the first prefix seen for a namespace is kept; later declarations of it are ignored.
    if ((namespace == null) || (_nsDeclCollecter.containsKey(namespace)))
      return;

    Name aNamespace = Name.create(namespace);

    NamespaceDecl decl = element.lookUpInScopeNSDeclByURI(aNamespace);

    // if the lookup above failed, a null prefix is a default namespace decl,
    // so if anything, it should be null, not the empty string.
    String prefix = null;

    if (decl != null) {
      Name aPrefix = decl.getPrefixWm();
      if (aPrefix != null) {
        prefix = aPrefix.toString();
      }
    }
    registerNSDecl(namespace, prefix);

  }

  protected IData createURIReferencePrefixPairs() {
    return _nsDeclCollecter.getIData();
  }


  public String getCurrentTargetNamespace() {
    return (hasValidCurrent() ? getCurrent().getTargetNamespace() : null);
  }

  public String getCurrentChameleonNS() {
    return getCurrent().getChameleonNS();
  }

  public String getCurrentUsage() {
    return getCurrent().getSource().getUsage();
  }

  public boolean isCurrentRedefineTarget() {
    return getCurrent().getSource().isRedefineTarget();
  }
  
  public boolean currentCotnainsRedefines() {
    return getCurrent().getSource().containsRedefine();
  }
  
  public boolean getCurrentAttributeFormDefaultQualified() {
    return (hasValidCurrent() ? getCurrent().getAttributeFormDefaultQualified() : false);
  }

  /**
   * Unlike the form-default getters, this one has no empty-stack guard, so it must only be called
   * while a schema infoset is pushed.
   */
  public boolean getCurrentElementFormDefaultQualified() {
    return (hasValidCurrent() ? getCurrent().getElementFormDefaultQualified() : false);
  }

  /**
   * to support stack of SchemaInfoset so nested query can go through all XSD related info
   */
  public void pushCurrent(SchemaInfoset siss) {
    if (siss == null)
      return;

    _sissStack.push(siss);
  }

  public void pushCurrent(ElementNode node) {
    Node parent = node.getParent();
    Node grandParent = null;
    if (parent != null) {
      grandParent = parent.getParent();
    }

    // The node may be the xsd:schema element itself or sit one or two levels below it, so all
    // three are compared by identity. An element that matches no infoset means the infosets were
    // not built for this document.
    for (int i = 0; i < siss.length; ++i) {
      // match node(xsd:schema), parent.parent(macro of xsd:schema), or parent(macro of xsd:schema)
      if ((parent == siss[i].getSchema()) || (grandParent == siss[i].getSchema()) || (node == siss[i].getSchema())) {
        _sissStack.push(siss[i]);
        return;
      }
    }

    throw new RuntimeException("should never get here");
  }

  public void popCurrent() {
    if (hasValidCurrent())
      _sissStack.pop();
  }

  private SchemaInfoset getCurrent() {
    return hasValidCurrent() ? (SchemaInfoset) _sissStack.peek() : null;
  }

  private boolean hasValidCurrent() {
    return !_sissStack.empty();
  }

  // redefine

  public void setCurrentRedefinePath(Node node, boolean initMap) {
    String schemaLoc = node.getAttributeValue(null, Expression.SCHEMA_LOCATION);
    String use = getCurrent().getSource().getUsage();
    String redefUse = XSDSource.useName(schemaLoc, getCurrent().getTargetNamespace());

    _currentRedefPath = XSDSource.redefSubpathName(use, schemaLoc);
    redefUse = XSDSource.redefPathName(_currentRedefPath, redefUse);
    if (initMap) {      
      _fileMap.put(_currentRedefPath, use);
    }
  }

  public void redefineType(QName typeName) {
    redefineTarget(typeName, _redefTypes);
  }

  public String calcTypeRename(String oldName) {
    return calcTargetRename(oldName, _redefTypes);
  }
  
  public void setRenameFileList(ArrayList<SchemaInfoset> list) {
    _renameFileList = list;
  }
  
  public void setFileIndex(HashMap<String, Integer> fi) {
    _fileIndex = fi;
  }

  public void renameType(QName typeName) {
    renameTarget(typeName, _redefTypes, _renameTypes);
  }

  public QName getTypeRename(QName name) {
    return getTargetRename(name, _renameTypes);
  }

  /**
   * Looks up an NCName directly in the current usage's rename map and returns null when the usage
   * or the name has no entry.
   */
  public String getTypeRename(String ncname) {
    String usage = getCurrentUsage();
    HashMap<String, String> renameList = _renameTypes.get(usage);

    if (renameList == null) {
      return null;
    }

    String newName = renameList.get(ncname);

    if (newName == null) {
      return null;
    }
    return newName;
  }

  public void redefineGroup(QName groupName) {
    redefineTarget(groupName, _redefGroups);
  }

  public void renameGroup(QName groupName) {
    renameTarget(groupName, _redefGroups, _renameGroups);
  }

  public QName getGroupRename(QName name) {
    return getTargetRename(name, _renameGroups);
  }

  public String calcGroupRename(String oldName) {
    return calcTargetRename(oldName, _redefGroups);
  }

  public void redefAttrGroup(QName targetName) {
    redefineTarget(targetName, _redefAttrGroups);
  }

  public void renameAttrGroup(QName targetName) {
    renameTarget(targetName, _redefAttrGroups, _renameAttrGroups);
  }

  public QName getAttrGroupRename(QName name) {
    return getTargetRename(name, _renameAttrGroups);
  }

  public String calcAttrGroupRename(String oldName) {
    return calcTargetRename(oldName, _redefAttrGroups);
  }

  public String calcTargetRename(String oldName, HashMap<String, HashMap<String, String>> redefTargets) {
    String usage = getCurrentUsage();
    HashMap<String, String> list = redefTargets.get(usage);
    if (list == null)
      return null;

    String newName = list.get(oldName); //recorded with current file's name

    return newName;
  }

  /**
   * Records, under the current file's usage, that targetName is redefined, mapping its NCName to a
   * path-qualified name, e.g. path "a.xsd[b.xsd]" and type "T" give "a.xsd[b.xsd]**T". It relies
   * on setCurrentRedefinePath having run first for this redefine.
   */
  public void redefineTarget(QName targetName, HashMap<String, HashMap<String, String>> redefTargets) {
    _redefinesPresent = true;

    String target = targetName.getNCName();

    String usage = getCurrentUsage();
    HashMap<String, String> targets = redefTargets.get(usage);

    if (targets == null) {
      targets = new HashMap<String, String>();
      redefTargets.put(usage, targets);
    }

    String renamedTarget = XSDSource.redefTypeName(_currentRedefPath, target);
    targets.put(target, renamedTarget);
  }

  /**
   * here we assume that renaming target modifies
   * {toplevelusage, originalname} => newComponents
   * still we want to keep the in-file to file positionRecorded, in order to load to respective siss
   */
  public void renameTarget(QName targetName, HashMap<String, HashMap<String, String>> redefTargets, HashMap<String, HashMap<String, String>> renameTargets) {
    XSDSource xs = getCurrent().getSource();
    String type = targetName.getNCName();

    String redefPath = null;
    String redefUsage = null;
    String usage = null;
    HashMap<String, String> targets = null;
    String redefTarget = null;
    HashMap<String, String> renameMap = null;
    int index = 0;
    SchemaInfoset sis = null;

    // walk up the chain of redefining files until a redefinition of the target is found
    while (true) {
    	redefPath = xs.getRedefPath();

    	// A file that is not the target of any redefine has nothing to rename.
    	if (redefPath == null)
    	  return;

    	redefUsage = _fileMap.get(redefPath);

    	targets = redefTargets.get(redefUsage);
    	
    	if (targets != null) {
    	  redefTarget = targets.get(type);
    	  
    	  if (redefTarget != null) {
        	  usage = xs.getUsage();
        	  renameMap = renameTargets.get(usage);
        	  if (renameMap == null) {
          	    renameMap = new HashMap<String, String>();
          	    renameTargets.put(usage, renameMap);
        	  }
        	  renameMap.put(type, redefTarget);

        	  //assert: type is ncname, no ":"

        	  //XSDSource record usage of current file 
        	  //get whether it is redefinetarget
        	  //get its corresponding sis
        	  //change the redeftarget, that's all
        	  //then each dependent will take care of its own renaming cases

        	  index = _fileIndex.get(redefUsage).intValue();
        	  sis = siss[index];

        	  if (sis.isProcessed() == false) {
                  sis.markProcessed();
        	      _renameFileList.add(sis);
        	  }
        	  
              // Stops at the nearest redefinition; files further up are not consulted for this
              // name.
              break;
        	} 
    	  }

        // The same lookup as redefUsage; a path that is missing from _fileMap ends the walk.
        String baseFile = _fileMap.get(redefPath);
        if (baseFile == null) {
          break;
        } else {
            index = _fileIndex.get(baseFile).intValue();
            sis = siss[index];
            xs = sis.getSource();

          if (sis.isRedefineTarget() && !sis.isProcessed()) {
            sis.markProcessed();
            _renameFileList.add(sis);
          }
        }
    }
  }

  /**
   * Keeps the namespace of the given name and swaps in only the new local name; it returns null
   * when there is no rename for the current usage.
   */
  public QName getTargetRename(QName name, HashMap<String, HashMap<String, String>> renameTargets) {
    String ncname = name.getNCName();

    String usage = getCurrentUsage();
    HashMap<String, String> renameList = renameTargets.get(usage);

    if (renameList == null) {
      return null;
    }

    String newName = renameList.get(ncname);

    if (newName == null) {
      return null;
    }

    return QName.create(name.getNamespace(), newName);
  }

}

package com.wm.lang.flow;

import com.wm.lang.flow.resources.FlowExceptionBundle;
import com.wm.lang.ns.WmPathItem;
import com.wm.util.JournalLogger;
import com.wm.util.LocalizedException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * The MapValidator class is responsible for validating FlowMapCopy, FlowMapInvoke and FlowMapSet,
 * FlowMapDelete nodes in FlowService. The validation checks that
 * 1) All the parameters are defined correctly
 * 2) FlowMapCopy does not override assigned fields before condition is evaluated, FlowMapSet
 *    does not override itself
 * 3) FlowMapCopy does not have target path with dimmension mismatch against source path.
 * 4) FlowMapCopy with the same target pathID must have the exact same dimension values
 * 5) FlowMapDelete does not delete assigned fields
 */
public class MapValidator
{
  FlowMap           flowMap;
  /**
   * Maps each node to its parsed target path, built lazily on the first call to
   * getAllAssignedFields.
   */
  Hashtable         assignedFields;
  LocalizedException  error;


  /**
   * Constructor for flow map validator
   */
  public MapValidator(FlowMap map)
  {
    flowMap = map;
  }

  /**
   * getCopyMaps
   * get Copy nodes in the map
   * @return FlowMapCopy[] copy nodes in the map
   */
  public FlowMapCopy[] getCopyMaps()
  {
    // With no nodes this returns null and not an empty array, so callers must check for null.
    if (flowMap.getNodeCount() < 1)
      return null;
    Vector copys = new Vector();
    FlowElement[] nodes = flowMap.getNodes();
    for (int i=0; i<nodes.length; i++)
    {
      if (nodes[i] instanceof FlowMapCopy)
        copys.addElement(nodes[i]);
    }

    if (copys.size() == 0)
      return null;
    FlowMapCopy[] copyMaps = new FlowMapCopy[copys.size()];
    copys.copyInto(copyMaps);
    return copyMaps;
  }

  /**
   * getSetMaps
   * get Set nodes in the map
   * @return FlowMapSet[] set nodes in the map
   */
  public FlowMapSet[] getSetMaps()
  {
    if (flowMap.getNodeCount() < 1)
      return null;
    Vector sets = new Vector();
    FlowElement[] nodes = flowMap.getNodes();
    for (int i=0; i<nodes.length; i++)
    {
      if (nodes[i] instanceof FlowMapSet)
        sets.addElement(nodes[i]);
    }

    if (sets.size() == 0)
      return null;
    FlowMapSet[] setMaps = new FlowMapSet[sets.size()];
    sets.copyInto(setMaps);
    return setMaps;
  }

  /**
   * getDeleteMaps
   * get Delete nodes in the map
   * @return FlowMapDelete[] delete nodes in the map
   */
  public FlowMapDelete[] getDeleteMaps()
  {
    // Unlike the other getters, this one returns an empty array, never null.
    if (flowMap.getNodeCount() < 1)
      return new FlowMapDelete[0];
    Vector deletes = new Vector();
    FlowElement[] nodes = flowMap.getNodes();
    for (int i=0; i<nodes.length; i++)
    {
      if (nodes[i] instanceof FlowMapDelete)
        deletes.addElement(nodes[i]);
    }
    FlowMapDelete[] deleteMaps = new FlowMapDelete[deletes.size()];
    if (deletes.size() == 0)
      return  deleteMaps;
    deletes.copyInto(deleteMaps);
    return deleteMaps;
  }

  /**
   * getInvokeMaps
   * get Invoke nodes in the map
   * @return FlowMapInvoke[] invoke nodes in the map
   */
  public FlowMapInvoke[] getInvokeMaps()
  {
    if (flowMap.getNodeCount() < 1)
      return null;
    Vector invokes = new Vector();
    FlowElement[] nodes = flowMap.getNodes();
    for (int i=0; i<nodes.length; i++)
    {
      if (nodes[i] instanceof FlowMapInvoke)
        invokes.addElement(nodes[i]);
    }
    if (invokes.size() == 0)
      return null;
    FlowMapInvoke[] invokeMaps = new FlowMapInvoke[invokes.size()];
    invokes.copyInto(invokeMaps);
    return invokeMaps;
  }

  /**
   * isValid, validates one copy, delete, set or invoke node of the map.
   * @param   map FlowElement  one step in flowMap
   * @return  FlowMapCopy  true if the new copy node does not override path or have
   *             target path with dimmension mismatch against the source path.
   * @return  FlowMapSet   true if the new set node is valid and does not override an assigned field
   */
  public boolean isValid(FlowElement map)
  {
    if (map == null)
      return false;
    if (map instanceof FlowMapCopy)
    {
      FlowMapCopy copy = (FlowMapCopy)map;
      boolean hasCond = copy.getCondition() != null;
      // A conditional copy is not checked against assigned fields, because it may never run.
      return isValidCopy(copy.getMapFrom(), copy.getMapTo(), hasCond);
    }
    else if (map instanceof FlowMapDelete)
    {
      return isValidAssignedField(((FlowMapDelete)map).getField());
    }
    else if (map instanceof FlowMapSet)
    {
      // Type validity is checked before overlap, so a set that is badly typed and also overlapping
      // reports only the type problem.
      if (!((FlowMapSet)map).isValid())
        return false;
      return isValidAssignedField(((FlowMapSet)map).getField());
    }
    else if (map instanceof FlowMapInvoke)
    {
      return isValidInvoke((FlowMapInvoke)map);
    }
    return false;
  }

  /**
   * getValidation() returns error message if any.
   * @param FlowElement  copy/delete/set/invoke node of Map
   */
  public String getValidation(FlowElement map)
  {
    if (map == null)
    {
      error = new FlowException(FlowExceptionBundle.class, FlowExceptionBundle.NULL_FLOWMAP, "");
      return error.getLocalizedMessage(Locale.getDefault());
    }
    if (map instanceof FlowMapCopy)
    {
      FlowMapCopy copy = (FlowMapCopy)map;
      boolean hasCond = copy.getCondition() != null;
      return validateCopy(copy.getMapFrom(), copy.getMapTo(), hasCond);
    }
    else if (map instanceof FlowMapDelete)
    {
      String path = ((FlowMapDelete)map).getField();
      if (!isValidAssignedField(path))
      {
        error = new FlowException(FlowExceptionBundle.class, FlowExceptionBundle.PATH_USED, "");
        return error.getLocalizedMessage(Locale.getDefault());
      }
    }
    else if (map instanceof FlowMapSet)
    {
      if (!((FlowMapSet)map).isValid())
      {
        error = new FlowException(FlowExceptionBundle.class, FlowExceptionBundle.DATA_TYPE_NOT_MATCH, "");
        return error.getLocalizedMessage(Locale.getDefault());
      }
      if (!isValidAssignedField(((FlowMapSet)map).getField()))
      {
        error = new FlowException(FlowExceptionBundle.class, FlowExceptionBundle.PATH_USED, "");
        return error.getLocalizedMessage(Locale.getDefault());
      }
    }
    // Invoke nodes and valid nodes give null, meaning there is nothing to report.
    return null;
  }
  /**
   * isValidAssignedField
   * validate to path
   *
   * @param String to path
   * @return boolean true if the new to-path does not override assigned field
   */
  public boolean isValidAssignedField(String to)
  {
    MapWmPathInfo toPath = MapWmPathInfo.create(to);
    return isValidAssignedField(getAllAssignedFields(), toPath);
  }

   /**
   * isValidCopy
   * validate copy nodes in the Map
   *
   * @param String from path
   * @param String to path
   *
   * @return boolean true if the new copy node does not override path or have
   *             target path with dimmension mismatch against source path.
   */
  public boolean isValidCopy(String from, String to, boolean condition)
  {
    MapWmPathInfo  fromPath = MapWmPathInfo.create(from);
    MapWmPathInfo  toPath = MapWmPathInfo.create(to);

    String validCopy = FlowMapCopy.getValidation(fromPath, toPath);
    if (validCopy != null)
    {
      // The copy is rejected when the path shape check fails, and the message is logged only at
      // debug level.
      JournalLogger.logDebugPlus(5, 1, JournalLogger.FAC_FLOWMAP, validCopy);
      return false;
    }

    if (!condition)
    {
      // Only copies without a condition are checked against assigned fields, which matches
      // getAllAssignedFields skipping conditional copies.
      boolean isValidAssignedField = isValidAssignedField(getAllAssignedFields(), toPath);

      if (!isValidAssignedField)
      {
        JournalLogger.logDebugPlus(5, 2, JournalLogger.FAC_FLOWMAP, String.valueOf(isValidAssignedField));

        return false;
      }
    }
    boolean hasValidCommonParents = hasValidCommonParents(fromPath, toPath);
    if (!hasValidCommonParents)
      JournalLogger.logDebugPlus(5, 3, JournalLogger.FAC_FLOWMAP, String.valueOf(hasValidCommonParents));

    return hasValidCommonParents;
  }

  /**
   * isValidInvoke
   * invoke nodes are not validated here.
   *
   * @param FlowMapInvoke:  invoke node in the Map
   *
   * @return boolean  always true
   */
  boolean isValidInvoke(FlowMapInvoke mapInvoke)
  {
     return true;
  }

  /**
   * validateCopy, validate copy nodes in the Map and return error message if any.
   *
   * @param String: from path
   * @param String: to path
   *
   * @return String
   */
  public String validateCopy(String from, String to, boolean condition)
  {
    MapWmPathInfo  fromPath = MapWmPathInfo.create(from);
    MapWmPathInfo  toPath = MapWmPathInfo.create(to);

    String validCopy = FlowMapCopy.getValidation(fromPath, toPath);
    if (validCopy != null)
      return validCopy;

    if (!condition)
    {
      boolean isValidAssignedField = isValidAssignedField(getAllAssignedFields(), toPath);
      if (!isValidAssignedField)
      {
        error = new FlowException(FlowExceptionBundle.class, FlowExceptionBundle.CANT_COPY_PATH, "", toPath.getPathID());
        return error.getLocalizedMessage(Locale.getDefault());
      }

    }
    boolean hasValidCommonParents = hasValidCommonParents(fromPath, toPath);
    if (!hasValidCommonParents)
    {
      error = new FlowException(FlowExceptionBundle.class, FlowExceptionBundle.BAD_COPY, "", toPath.getPathID());
      return error.getLocalizedMessage(Locale.getDefault());
    }
    return null;
  }

  /**
   * Validates the entire map. Invalid nodes are removed from the map and
   * reported on the console.
   */
  public void validate()
  {
    // The assigned fields are cached in a hashtable that is not ordered by node, so index i in
    // this array need not match node i in the map.
    MapWmPathInfo[] fields = getAllAssignedFields();
    if (fields == null)
      return;

    int numFields = fields.length;
    if (numFields == 0)
      return;
    // check for overlaps
    for (int i=numFields-1; i>0; i--)
    {
      if (fields[i] != null)
      {
        for (int j=0; j<i; j++)
        {
          if (fields[j] == null)
            continue;
          if (isOverlap(fields[i], fields[j]))
          {
             System.out.println("Invalid assigned field: " + fields[i].getPathID() +
                                " overlaps " +fields[j].getPathID());
             int nodeIndex = getAssignedNodeIndex(fields[i]);
             if (nodeIndex >= 0)
             {
               System.out.println(" Rejecting: " + flowMap.getNodeAt(nodeIndex));
               // Deleting the node leaves the assignedFields cache unchanged.
               flowMap.deleteNodeAt(nodeIndex);
             }
             break;
          }
        }
      }
    }

    FlowElement[] nodes = flowMap.getNodes();
    // Nodes are walked from the end so that deleting node i does not shift the indices still to be
    // visited.
    for (int i=nodes.length-1; i>=0; i--)
    {
      if (nodes[i] instanceof FlowMapCopy)
      {
        FlowMapCopy copy = (FlowMapCopy)nodes[i];
        // The copy is taken out first so that hasValidCommonParents does not compare the copy with
        // itself, and it is put back only if it passes.
        flowMap.deleteNodeAt(i);
        if (!copy.isValid() ||
            !hasValidCommonParents(copy.getParsedFrom(), copy.getParsedTo()))
        {
          System.err.println ("Rejecting: " + nodes[i] + "  from=" +
                              copy.getMapFrom() + "  to=" + copy.getMapTo());
        }
        else
        {
          // re-insert the node at its original location if it is valid
          flowMap.insertNodeAt(copy, i);
        }
      }
      else if ((nodes[i] instanceof FlowMapSet) && !((FlowMapSet)nodes[i]).isValid())
      {
        System.err.println ("Rejecting: " + nodes[i] + " field=" +
                            ((FlowMapSet)nodes[i]).getField());
        flowMap.deleteNodeAt(i);
      }
    }
  }

  /**
   * Returns the index in the map of the node whose assigned field is the given one, or -1.
   */
  private int getAssignedNodeIndex(MapWmPathInfo field)
  {
    FlowElement[] nodes = flowMap.getNodes();
    for (int k=0; k<nodes.length; k++)
    {
      if (nodes[k] != null && assignedFields.get(nodes[k]) == field)
        return k;
    }
    return -1;
  }

  /**
   * hasValidCommonParent
   * check if there exists path item such that the dimension info of source path
   * is different from that of target path
   *
   * For example: source path = a/(7)b/(4)c/(3)d
   *              target path = a/(7)b/(3)c/(2)d
   *              invalid copy since there can be many "c" in "a/b";
   *
   * For now, we only check dimension info for assigned field and for the copy with
   * the same target variable...
   */
  boolean hasValidCommonParents(MapWmPathInfo newFrom, MapWmPathInfo newTo)
  {
    FlowElement[] nodes = flowMap.getNodes();
    if (nodes == null || nodes.length == 0)
      return true;
    int[] toDims = newTo.getNodeDimInfo();
    int fromPathDim = newFrom.getNodePathDimension();
    // Dimensions from the source path are split across the target levels from the deepest level
    // up.
    int[] commonDims = getCommonDims(toDims, fromPathDim);

    WmPathItem[] newToInfo = newTo.getPathItems();
    boolean valid = true;
    for (int i = 0; i < nodes.length; i++)
    {
      if (nodes[i] instanceof FlowMapCopy)
      {
        FlowMapCopy copy = (FlowMapCopy)nodes[i];
        MapWmPathInfo oldTo = copy.getParsedTo();
        MapWmPathInfo oldFrom = copy.getParsedFrom();
        WmPathItem[] oldToInfo = oldTo.getPathItems();
        // Only copies whose target shares the same first path item are compared, and other targets
        // are skipped.
        if (newToInfo[0].getName() == null ||
            !newToInfo[0].getName().equals(oldToInfo[0].getName()) ||
            newToInfo[0].getPosition() != oldToInfo[0].getPosition())
        {
          continue;
        }
        int[] oldCommonDims = getCommonDims(oldTo.getNodeDimInfo(), oldFrom.getNodePathDimension());
        // The last level is not compared, so only the parent dimensions have to agree.
        for (int j=0; j<commonDims.length-1 && j<oldCommonDims.length; j++)
        {
          if (newToInfo[j].getName() == null ||
              !newToInfo[j].getName().equals(oldToInfo[j].getName()) ||
              newToInfo[j].getPosition() != oldToInfo[j].getPosition())
          {
            // Once the paths differ, deeper levels are not shared parents and need no comparison.
            break;
          }
          if (commonDims[j] != oldCommonDims[j])
          {
            valid = false;
            break;
          }
        }
      }
    }
    return valid;
  }

  /**
   * Gives out pathDim to the levels from the last one back. For example, dims {1,2,1} with pathDim
   * 2 give {0,1,1}.
   */
  private int[] getCommonDims(int[] dims, int pathDim)
  {
    int[] commonDims = new int[dims.length];
    for (int i=0; i<dims.length; i++)
      commonDims[i] = 0;

    for (int i = dims.length-1; i>=0; i--)
    {
      if (pathDim >= dims[i])
      {
       commonDims[i] = dims[i];
       pathDim -= dims[i];
      }
      else if (pathDim > 0)
      {
       // A level that can take only part of the remaining dimension gets that part, and all the
       // levels before it get 0.
       commonDims[i] = pathDim;
       pathDim = 0;
      }
    }

    return commonDims;

 }

  /************************************* Begin util methods **********************************/

  /**
   * isValidAssignedField
   * validate to path
   *
   * @param MapWmPathInfo[] assigned fields
   * @param MapWmPathInfo to path
   * @return boolean true if the new to-path does not override assigned field
   */
  final boolean isValidAssignedField(MapWmPathInfo[] fields, MapWmPathInfo toPath)
  {
    if (fields == null || fields.length == 0)
      return true;

    for (int i=0; i<fields.length; i++)
    {
      // Any overlap with an existing assigned field makes the new target invalid.
      if (isOverlap(toPath, fields[i]))
        return false;
    }
    return true;
  }

  /**
   * isOverlap
   * compare two path if they are overlapped
   *
   * @param String path a
   * @param String path b
   *
   * @return boolean true if two paths are overlapped
   */
  final boolean isOverlap(String pathA, String pathB)
  {
    if (pathA == null || pathA.length() == 0 ||
        pathB == null || pathB.length() == 0)
      return false;


    MapWmPathInfo mapA = MapWmPathInfo.create(pathA);
    MapWmPathInfo mapB = MapWmPathInfo.create(pathB);
    return  isOverlap(mapA, mapB);
  }

  /**
   * isOverlap
   * compare two path if they are overlapped
   *
   * @param MapWmPathInfo path a
   * @param MapWmPathInfo path b
   *
   * @return boolean true if two paths are overlapped
   */
  final boolean isOverlap(MapWmPathInfo   mapA, MapWmPathInfo   mapB)
  {
    if (mapA == null || mapB == null)
      return false;

    WmPathItem[] mapPathA = mapA.getPathItems();
    WmPathItem[] mapPathB = mapB.getPathItems();
    if ( mapPathA == null || mapPathB == null )
      return false;
    // Only the shared leading items are compared, so a path and any path under it count as
    // overlapping.
    int len = Math.min(mapPathA.length, mapPathB.length);

    for (int i=0; i<len; i++)
    {
      String nameA = mapPathA[i].getName();
      String nameB = mapPathB[i].getName();
      if (nameA == null || nameB == null)
        return false;
      if (!nameA.equals(nameB))
        return false;
      if (mapPathA[i].getPosition() != mapPathB[i].getPosition())
        return false;
      if (mapPathA[i].getArrayIndex() != mapPathB[i].getArrayIndex())
        return false;
      // An array index of -2 means the index comes from a variable, so the variable names must
      // also match.
      if (mapPathA[i].getArrayIndex()==WmPathItem.INDEX_VAR && !mapPathA[i].getVarArrayIndex().equals(mapPathB[i].getVarArrayIndex()) )
        return false;

      // Table indices are compared only when the item has an array index other than -1.
      if (mapPathA[i].getArrayIndex()!=WmPathItem.INDEX_NONE)
      {
        if (mapPathA[i].getTableIndex() != mapPathB[i].getTableIndex())
          return false;
        if (mapPathA[i].getTableIndex()==WmPathItem.INDEX_VAR && !mapPathA[i].getVarTableIndex().equals(mapPathB[i].getVarTableIndex()) )
          return false;
      }
    }

    return true;
  }

  /**
   * getAllAssignedFields
   * generate an array of path IDs of the assignedFields that needs to be checked against.
   * Copy nodes with a non-null condition are skipped.
   *
   * @return MapWmPathInfo[] : an array of path IDs that the new node is checked against
   */
  MapWmPathInfo[] getAllAssignedFields()
  {
    if (flowMap.getNodeCount() < 1)
      return null;
    // The cache is filled once. Later changes must go through addAssignedField or
    // deleteAssignedField, or the cache goes stale.
    if (assignedFields == null)
    {
      FlowElement[] nodes = flowMap.getNodes();
      for (int i=0; i<nodes.length; i++)
      {
        addAssignedField(nodes[i]);
      }
    }

    // If every node in a non-empty map is an invoke, this call throws because the hashtable is
    // still null.
    if (assignedFields.size() > 0)
    {
      Vector v = new Vector();
      Enumeration keys = assignedFields.keys();
      while (keys.hasMoreElements())
      {
        Object node = keys.nextElement();
        // Conditional copies are left out, so they never block other nodes.
        if ((node instanceof FlowMapCopy) &&
             ((FlowMapCopy)node).getCondition() != null)
          continue;
        v.addElement(assignedFields.get(node));
      }
      // Callers treat null as meaning there are no assigned fields.
      if (v.size() == 0)
        return null;
      MapWmPathInfo[] fields =  new MapWmPathInfo[v.size()];
      v.copyInto(fields);
      return fields;
    }
    return null;
  }

  /**
   * add an assigned field (if necessary) -- Used for both collecting assigned
   * fields from existing nodes, and from nodes which are being added.
   */
  void addAssignedField(FlowElement node)
  {
    if (node == null)
      return;
    if (assignedFields == null)
      assignedFields = new Hashtable();

    // The node itself is the key, so adding it again replaces its path instead of adding a
    // duplicate.
    if (node instanceof FlowMapCopy)
      assignedFields.put(node, ((FlowMapCopy)node).getParsedTo());
    else if (node instanceof FlowMapDelete)
      assignedFields.put(node, ((FlowMapDelete)node).getParsedPath());
    else if (node instanceof FlowMapSet)
      assignedFields.put(node, ((FlowMapSet)node).getParsedPath());

  }

  /**
   * delete an assigned field (if necessary) -- Used for nodes deleted in the
   * validator.
   */
  void deleteAssignedField(FlowElement node)
  {
    if (assignedFields == null || node == null)
      return;
    assignedFields.remove(node);
  }

  /**
   * Returns null, not an empty array, when no invoke node has an invalid input map.
   */
  FlowMapInvoke[] getInvalidTransformers()
  {
    FlowMapInvoke[] invokes = getInvokeMaps();
    if (invokes == null || invokes.length == 0)
      return null;
    Vector invalids = new Vector();
    for (int i=0; i<invokes.length; i++)
    {
      if (!invokes[i].hasValidInputMap())
        invalids.addElement(invokes[i]);
    }
    if (invalids.size() == 0)
      return null;
    invokes = new FlowMapInvoke[invalids.size()];
    invalids.copyInto(invokes);
    return invokes;

  }
}

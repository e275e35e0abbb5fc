/*
 * Works out the pipeline schema a map step reads and produces, for a caller that asks which fields
 * exist at a chosen step. addSignature either builds separate input and output views for the
 * selected map (nodeSelected) or folds the map's effect into the running pipeline
 * (nodeNotSelected). Both paths go through computeInput, which adds the fields the map reads, and
 * computeOutput, which then applies deletes and adds the fields the map writes. Each path is
 * compiled against the map's source or target schema and made in the pipeline record by
 * createFields. getBindVars and mergeSchema build and combine schemas apart from that flow.
 */
package com.wm.lang.flow.sig;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.lang.flow.FlowElement;
import com.wm.lang.flow.FlowMap;
import com.wm.lang.flow.FlowMapCopy;
import com.wm.lang.flow.FlowMapDelete;
import com.wm.lang.flow.FlowMapInvoke;
import com.wm.lang.flow.FlowMapSet;
import com.wm.lang.flow.MapCompiler;
import com.wm.lang.flow.MapWmPathInfo;
import com.wm.lang.flow.WmPathItemProcessor;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordWmPathProcessor;
import com.wm.lang.ns.NSSignature;
import com.wm.lang.ns.Namespace;
import com.wm.lang.ns.WmPathInfo;

import java.util.Hashtable;
import java.util.Vector;

public class MapSignature extends Signature {
   /**
    * Chooses the side a delete with no field position belongs to. True makes it a source field
    * that is removed before target fields are added. False makes it a target field, removed only
    * in nodeNotSelected after the output is built.
    */
   boolean isDeleteLeft = true;

   public MapSignature(FlowMap node, Namespace name) {
      super(node, name);
   }

   public void setDeleteLeft(boolean flag) {
      this.isDeleteLeft = flag;
   }

   /**
    * Works on the record returned by createScope, so a map with a scope path edits that nested
    * record rather than the whole pipeline. A disabled map that is not selected leaves scope
    * untouched.
    */
   public void addSignature(NSSignature scope, FlowElement subscope) {
      if (scope != null) {
         this.done = this.node == subscope;
         if (this.node.isEnabled() || this.done) {
            NSSignature tmp = this.createScope(scope);
            if (this.done) {
               this.nodeSelected(tmp);
               scope.setInput(tmp.getInput());
               scope.setOutput(tmp.getOutput());
            } else {
               this.nodeNotSelected(tmp);
               // Not selected: the transformed scoped record is written back under the scope path.
               // Without a scope path, tmp is scope itself, nodeNotSelected already updated it,
               // and recoverScope does nothing.
               this.recoverScope(scope.getInput(), tmp.getInput());
            }
         }
      }
   }

   void nodeSelected(NSSignature scope) {
      if (this.node.isEnabled() || this.done) {
         NSRecord input = scope.getInput();
         // The input view is built on a deep clone because computeOutput below adds, deletes and
         // creates fields in the original record; without the clone both views would be one
         // record.
         NSRecord in = this.computeInput((NSRecord)input.deepClone());
         NSRecord out = this.computeOutput(input);
         scope.setInput(in);
         scope.setOutput(out);
      }
   }

   void nodeNotSelected(NSSignature scope) {
      if (this.node.isEnabled() || this.done) {
         // The pipeline as it stands after the map runs, so later steps see its targets.
         NSRecord in = this.computeOutput(scope.getInput());
         // With deletes on the right, computeOutput skipped them, so they are removed here, after
         // target fields were added.
         if (!this.isDeleteLeft) {
            FlowMapDelete[] maps = ((FlowMap)this.node).getDeleteMaps();
            if (maps != null) {
               for(int i = 0; i < maps.length; ++i) {
                  MapWmPathInfo parent = maps[i].getParsedPath();
                  if (parent != null) {
                     NSRecordWmPathProcessor.delete(in, parent.getPathItems());
                  }
               }
            }
         }

         scope.setInput(in);
      }
   }

   /**
    * Adds source-side fields to the given record in place and returns that same record; a
    * disabled, unselected map leaves it as is.
    */
   NSRecord computeInput(NSRecord input) {
      if (!this.node.isEnabled() && !this.done) {
         return input;
      } else {
         this.addSourceFields(input);
         return input;
      }
   }

   NSRecord computeOutput(NSRecord input) {
      if (!this.node.isEnabled() && !this.done) {
         return input;
      } else {
         // The same record as input, now holding the source fields, so deletes and targets are
         // applied on top of them.
         NSRecord output = this.computeInput(input);
         // Deletes run before addTargetFields, so a path that is both deleted and mapped to ends
         // up present.
         if (this.isDeleteLeft) {
            FlowMapDelete[] maps = ((FlowMap)this.node).getDeleteMaps();
            if (maps != null) {
               for(int i = 0; i < maps.length; ++i) {
                  MapWmPathInfo parent = maps[i].getParsedPath();
                  if (parent != null) {
                     NSRecordWmPathProcessor.delete(output, parent.getPathItems());
                  }
               }
            }
         }

         this.addTargetFields(output);
         return output;
      }
   }

   /**
    * Gathers every path the map writes: copy destinations, sets not marked "source", target-side
    * deletes, and copy destinations in the output maps of enabled invokes. Positioned paths are
    * sorted by MapCompiler.lazySort before createFields makes them, then set values shape their
    * fields from sample data.
    */
   void addTargetFields(NSRecord pipeline) {
      FlowElement[] nodes = ((FlowMap)this.node).getNodes();
      if (nodes != null && nodes.length != 0) {
         NSRecord targetSchema = ((FlowMap)this.node).getTarget(this.namespace);
         Hashtable order = new Hashtable();
         Vector nonorder = new Vector();

         for(int i = 0; i < nodes.length; ++i) {
            if (nodes[i] instanceof FlowMapCopy) {
               this.addField(order, nonorder, this.getMapWmPathInfo(((FlowMapCopy)nodes[i]).getMapTo()), targetSchema);
            } else if (nodes[i] instanceof FlowMapSet) {
               FlowMapSet set = (FlowMapSet)nodes[i];
               // A set with no position counts as a target too.
               if (!"source".equals(set.getFieldPosition())) {
                  this.addField(order, nonorder, this.getMapWmPathInfo(set.getField()), targetSchema);
               }
            } else if (nodes[i] instanceof FlowMapDelete) {
               FlowMapDelete delete = (FlowMapDelete)nodes[i];
               // Groups as (no position and isDeleteLeft false) or position "target", so a
               // null-position delete lands here only when isDeleteLeft is false.
               if (delete.getFieldPosition() == null && !this.isDeleteLeft || "target".equals(delete.getFieldPosition())) {
                  this.addField(order, nonorder, this.getMapWmPathInfo(delete.getField()), targetSchema);
               }
            } else if (nodes[i] instanceof FlowMapInvoke && nodes[i].isEnabled()) {
               FlowMap output_map = ((FlowMapInvoke)nodes[i]).getOutputMap();
               FlowElement[] maps = output_map.getNodes();
               if (maps != null) {
                  for(int j = 0; j < maps.length; ++j) {
                     if (maps[j] instanceof FlowMapCopy) {
                        this.addField(order, nonorder, this.getMapWmPathInfo(((FlowMapCopy)maps[j]).getMapTo()), targetSchema);
                     }
                  }
               }
            }
         }

         Object[] execOrder = null;
         if (order.size() > 0) {
            execOrder = MapCompiler.lazySort(order);
         }

         this.createFields(pipeline, nonorder, execOrder);

         // Runs after createFields so addFieldsFromData can merge sample data into records the
         // paths already made.
         for(int i = 0; i < nodes.length; ++i) {
            if (nodes[i] instanceof FlowMapSet) {
               FlowMapSet set = (FlowMapSet)nodes[i];
               if (!"source".equals(set.getFieldPosition())) {
                  addFieldsFromData(pipeline, set);
               }
            }
         }

      }
   }

   /**
    * Mirror of addTargetFields for what the map reads: copy sources, sets marked "source",
    * source-side deletes and copy sources in each invoke's input map, compiled against the source
    * schema.
    */
   void addSourceFields(NSRecord pipeline) {
      FlowElement[] nodes = ((FlowMap)this.node).getNodes();
      if (nodes != null && nodes.length != 0) {
         NSRecord sourceSchema = ((FlowMap)this.node).getSource(this.namespace);
         Hashtable order = new Hashtable();
         Vector nonorder = new Vector();

         for(int i = 0; i < nodes.length; ++i) {
            if (nodes[i] instanceof FlowMapCopy) {
               this.addField(order, nonorder, this.getMapWmPathInfo(((FlowMapCopy)nodes[i]).getMapFrom()), sourceSchema);
            } else if (nodes[i] instanceof FlowMapSet) {
               FlowMapSet set = (FlowMapSet)nodes[i];
               if ("source".equals(set.getFieldPosition())) {
                  this.addField(order, nonorder, this.getMapWmPathInfo(set.getField()), sourceSchema);
               }
            } else if (nodes[i] instanceof FlowMapDelete) {
               FlowMapDelete delete = (FlowMapDelete)nodes[i];
               // Groups as (no position and isDeleteLeft) or position "source"; with the default
               // true, a null-position delete is a source field.
               if (delete.getFieldPosition() == null && this.isDeleteLeft || "source".equals(delete.getFieldPosition())) {
                  this.addField(order, nonorder, this.getMapWmPathInfo(delete.getField()), sourceSchema);
               }
            } else if (nodes[i] instanceof FlowMapInvoke) {
               FlowMap map = ((FlowMapInvoke)nodes[i]).getInputMap();
               FlowElement[] maps = map.getNodes();
               if (maps != null) {
                  for(int j = 0; j < maps.length; ++j) {
                     if (maps[j] instanceof FlowMapCopy) {
                        this.addField(order, nonorder, this.getMapWmPathInfo(((FlowMapCopy)maps[j]).getMapFrom()), sourceSchema);
                     }
                  }
               }
            }
         }

         Object[] execOrder = null;
         if (order.size() > 0) {
            execOrder = MapCompiler.lazySort(order);
         }

         this.createFields(pipeline, nonorder, execOrder);

         for(int i = 0; i < nodes.length; ++i) {
            if (nodes[i] instanceof FlowMapSet) {
               FlowMapSet set = (FlowMapSet)nodes[i];
               if ("source".equals(set.getFieldPosition())) {
                  addFieldsFromData(pipeline, set);
               }
            }
         }

      }
   }

   /**
    * Unpositioned paths are created first and whole. Positioned paths are then walked one level at
    * a time: an existing field is reused, a missing one is created from its positional item, and
    * the walk stops at the first field that is not a record.
    */
   void createFields(NSRecord pipeline, Vector nonorder, Object[] execOrder) {
      if (nonorder != null && nonorder.size() > 0) {
         int len = nonorder.size();

         for(int i = 0; i < len; ++i) {
            MapWmPathInfo pathInfo = (MapWmPathInfo)nonorder.elementAt(i);
            NSRecordWmPathProcessor.create(pipeline, pathInfo.getPathItems());
         }
      }

      if (execOrder != null) {
         for(int i = 0; i < execOrder.length; ++i) {
            MapWmPathInfo pathInfo = (MapWmPathInfo)execOrder[i];
            WmPathItemProcessor[] procs = pathInfo.getItemProcessors();
            NSRecord parent = pipeline;

            for(int j = 0; j < procs.length; ++j) {
               NSField find = NSRecordWmPathProcessor.get(parent, procs[j].getPathItem());
               if (find == null) {
                  find = NSRecordWmPathProcessor.create(parent, procs[j].getPosPathItem());
               }

               // A non-record leaf, or a create that returned null, ends this path.
               if (!(find instanceof NSRecord)) {
                  break;
               }

               parent = (NSRecord)find;
            }
         }
      }

   }

   /**
    * A null path is ignored. Paths whose compiled absolute position is set go into order keyed by
    * that int[]; Java arrays hash and compare by identity, so equal positions do not overwrite
    * each other. The rest keep arrival order in nonorder.
    */
   void addField(Hashtable order, Vector nonorder, MapWmPathInfo pathInfo, NSRecord schema) {
      if (pathInfo != null) {
         pathInfo.compile(schema);
         int[] pos = pathInfo.getAbsPosition();
         if (pos != null) {
            order.put(pos, pathInfo);
         } else {
            nonorder.addElement(pathInfo);
         }

      }
   }

   MapWmPathInfo getMapWmPathInfo(String path) {
      return path != null ? MapWmPathInfo.create(path) : null;
   }

   /**
    * Moves record's fields into parent, skipping those matching a parent field by name, type and
    * dimensions; the matches are removed from record itself. Example: parent {a:String} and record
    * {a:String, b} leave record {b} and add b to parent. An a of another type would be added too.
    * Null arguments or an empty record do nothing.
    */
   public static void mergeSchema(NSRecord record, NSRecord parent) {
      if (parent != null && record != null && record.getFieldCount() >= 1) {
         NSField[] fields = parent.getFieldNodes();

         NSField field;
         for(int i = 0; i < fields.length; ++i) {
            field = record.getFieldByName(fields[i].getName());
            if (field != null && field.getType() == fields[i].getType() && field.getDimensions() == fields[i].getDimensions()) {
               record.removeField(field);
            }
         }

         if (record.getFieldCount() >= 1) {
            fields = record.getFieldNodes();

            for(int i = 0; i < fields.length; ++i) {
               parent.addField(fields[i]);
            }

         }
      }
   }

   /**
    * Turns each bind variable into a path string appended to bindVars, recursing into its
    * "fields". A "[][]" after the first character makes a table, otherwise "[]" an array; a
    * leading "Object" or "Record" picks that type, anything else is a string. Example: "Record[]"
    * gives a record array, "String[][]" a string table.
    */
   void addBindVarElements(Vector bindVars, IData[] vars, String parentPath) {
      for(int j = 0; j < vars.length; ++j) {
         IDataCursor c = vars[j].getCursor();
         // A missing resultType is treated as an empty type, giving a plain scalar field.
         String fieldType = c.first("resultType") ? (String)c.getValue() : null;
         if (fieldType == null) {
            fieldType = "";
         }
         int dim = NSField.DIM_SCALAR;
         if (fieldType.indexOf("[][]") > 0) {
            dim = NSField.DIM_TABLE;
         } else if (fieldType.indexOf("[]") > 0) {
            dim = NSField.DIM_ARRAY;
         }

         int type = NSField.FIELD_STRING;
         if (fieldType.startsWith("Object")) {
            type = NSField.FIELD_OBJECT;
         } else if (fieldType.startsWith("Record")) {
            type = NSField.FIELD_RECORD;
         }

         String name = c.first("name") ? (String)c.getValue() : null;
         // Nested fields take this path as their prefix, so children sit under their parent
         // record.
         String path = parentPath + WmPathInfo.getPath(name, type, dim);
         bindVars.addElement(path);
         IData[] fields = c.first("fields") ? (IData[])c.getValue() : null;
         if (fields != null) {
            this.addBindVarElements(bindVars, fields, path);
         }
      }

   }

   /**
    * Returns null when the map has no nodes or no variable is found. A set whose field's first
    * path segment is "fields" gives query variables; one whose first segment is "regions" gives
    * region names.
    */
   public NSRecord getBindVars() {
      if (this.node.getNodeCount() < 1) {
         return null;
      } else {
         Vector variables = new Vector();
         Vector regions = new Vector();
         FlowElement[] nodes = this.node.getNodes();
         if (nodes != null) {
            for(int i = 0; i < nodes.length; ++i) {
               if (nodes[i] instanceof FlowMapSet) {
                  Object data = ((FlowMapSet)nodes[i]).getInput();
                  String field = ((FlowMapSet)nodes[i]).getField();
                  if (field != null && field.length() > 0) {
                     MapWmPathInfo fieldPath = MapWmPathInfo.create(field);
                     if (fieldPath != null) {
                        String[] names = fieldPath.getPathInfo();
                        field = names[0];
                     }
                  }

                  IData var;
                  IDataCursor c;
                  if ("fields".equals(field) && data instanceof IData[]) {
                     if (((IData[])data).length > 0) {
                        var = ((IData[])data)[0];
                        if (var != null) {
                           c = var.getCursor();
                           // Only the first element is checked; when it has all five keys the
                           // whole array is accepted.
                           if (c.first("name") && c.first("resultType") && c.first("queryType") && c.first("query") && c.first("onnull")) {
                              variables.addElement(data);
                           }

                           c.destroy();
                        }
                     }
                  } else if ("regions".equals(field) && data instanceof IData[] && ((IData[])data).length > 0) {
                     var = ((IData[])data)[0];
                     if (var != null) {
                        c = var.getCursor();
                        if (c.first("name") && c.first("start") && c.first("end")) {
                           regions.addElement(data);
                        }

                        c.destroy();
                     }
                  }
               }
            }
         }

         Vector bindVars = new Vector();
         // Query variables come before regions, so their paths are created first.
         if (variables.size() > 0) {
            for(int i = 0; i < variables.size(); ++i) {
               IData[] vars = (IData[])variables.elementAt(i);
               this.addBindVarElements(bindVars, vars, "");
            }
         }

         if (regions.size() > 0) {
            for(int i = 0; i < regions.size(); ++i) {
               IData[] vars = (IData[])regions.elementAt(i);

               for(int j = 0; j < vars.length; ++j) {
                  IDataCursor c = vars[j].getCursor();
                  Object name = c.first("name") ? c.getValue() : null;
                  if (name instanceof String) {
                     // each region becomes a top-level object field (type 3, dimension 0)
                     String path = "/" + (String)name + ";3;0";
                     bindVars.addElement(path);
                  }

                  c.destroy();
               }
            }
         }

         if (bindVars.size() == 0) {
            return null;
         } else {
            NSRecord out = new NSRecord(this.namespace);

            for(int i = 0; i < bindVars.size(); ++i) {
               NSRecordWmPathProcessor.create(out, (String)bindVars.elementAt(i));
            }

            return out;
         }
      }
   }
}

/*
 * Tracks one flow step while a caller walks the flow to find the pipeline at a selected step, the
 * subscope. addSignature descends into child steps through SignatureState.collectSignature and
 * sets done once the subscope is reached; otherwise it writes the step's effect back into the
 * pipeline. createScope narrows the pipeline to the record named by the step's scope path and
 * caches it, and recoverScope puts that record back. Static helpers mark fields editable and add
 * fields shaped from a set step's sample data.
 */
package com.wm.lang.flow.sig;

import com.wm.lang.flow.FlowElement;
import com.wm.lang.flow.FlowMapSet;
import com.wm.lang.flow.MapWmPathInfo;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordRef;
import com.wm.lang.ns.NSRecordUtil;
import com.wm.lang.ns.NSRecordWmPathProcessor;
import com.wm.lang.ns.NSSignature;
import com.wm.lang.ns.Namespace;
import com.wm.lang.ns.WmPathItem;

public class Signature {
   FlowElement node;
   Namespace namespace;
   /**
    * Set once the selected step is this node or lies under it; subclasses read it to pick how the
    * scope is updated.
    */
   boolean done = false;
   /**
    * Cached by createScope, so later calls return it whatever scope they pass.
    */
   NSSignature nodeScope;

   public Signature(FlowElement node, Namespace name) {
      this.node = node;
      this.namespace = name;
   }

   public boolean isDone() {
      return this.done;
   }

   /**
    * When this node is the subscope, only done is set and scope is left as is. A disabled node
    * that is not selected changes nothing.
    */
   public void addSignature(NSSignature scope, FlowElement subscope) {
      if (scope != null) {
         if (this.node == subscope) {
            this.done = true;
         } else if (this.node.isEnabled()) {
            NSSignature tmp = this.createScope(scope);
            FlowElement[] nodes = this.node.getNodes();
            if (nodes != null) {
               for(int i = 0; i < nodes.length; ++i) {
                  if (SignatureState.collectSignature(tmp, nodes[i], subscope, this.namespace)) {
                     this.done = true;
                     break;
                  }
               }
            }

            // If the subscope was not found, the scoped record goes back under the scope path. If
            // it was found, the caller takes the signature the children built.
            if (!this.done) {
               this.recoverScope(scope.getInput(), tmp.getInput());
            } else {
               scope.setInput(tmp.getInput());
               scope.setOutput(tmp.getOutput());
            }

         }
      }
   }

   /**
    * With no scope path, or one that does not parse, the caller's scope is used directly.
    * Otherwise each path item is looked up from the pipeline down, and a level that is missing or
    * not a record gets a new scalar record of that name added. For example, a scope naming a then
    * b over an empty pipeline adds record a holding record b.
    */
   public NSSignature createScope(NSSignature scope) {
      if (this.nodeScope != null) {
         return this.nodeScope;
      } else {
         String scopeStr = this.node.getScope();
         if (scopeStr != null && scopeStr.length() != 0) {
            MapWmPathInfo parent = MapWmPathInfo.create(scopeStr);
            if (parent == null) {
               return scope;
            } else {
               NSRecord record = scope.getInput();
               WmPathItem[] pathInfo = parent.getPathItems();

               for(int i = 0; i < pathInfo.length; ++i) {
                  NSField field = NSRecordWmPathProcessor.get(record, pathInfo[i]);
                  if (field instanceof NSRecord) {
                     record = (NSRecord)field;
                  } else {
                     NSRecord rec = new NSRecord(this.namespace, pathInfo[i].getName(), NSField.DIM_SCALAR);
                     record.addField(rec);
                     record = rec;
                  }
               }

               // One new record of the same name and dimensions serves as both input and output.
               NSRecord input = new NSRecord(this.namespace, record.getName(), record.getDimensions());
               NSRecordUtil.merge(record, input);
               this.nodeScope = new NSSignature(input, input);
               return this.nodeScope;
            }
         } else {
            return scope;
         }
      }
   }

   public void recoverScope(NSRecord pipeline, NSRecord scopeRec) {
      String scopeStr = this.node.getScope();
      if (scopeStr != null && scopeStr.length() != 0) {
         MapWmPathInfo parent = MapWmPathInfo.create(scopeStr);
         if (parent != null) {
            NSRecordWmPathProcessor.put(pipeline, scopeRec, parent.getPathItems());
         }
      }
   }

   /**
    * Sets the UI editable flag on field and, for records, on every nested field; a record
    * reference is flagged itself but not descended into.
    */
   static void markNode(NSField field, boolean isEditable) {
      if (field != null) {
         field.setUIEditable(isEditable);
         if (!(field instanceof NSRecordRef)) {
            if (field instanceof NSRecord) {
               NSRecord parent = (NSRecord)field;
               NSField[] fields = parent.getFieldNodes();
               if (fields != null) {
                  for(int i = 0; i < fields.length; ++i) {
                     markNode(fields[i], isEditable);
                  }
               }
            }
         }
      }

   }

   /**
    * Builds a field from the set's sample input, named by its path, and places it at that path.
    * Missing intermediate records are created. An existing non-record on the way, or a create that
    * yields no record, returns with nothing placed.
    */
   static void addFieldsFromData(NSRecord pipeline, FlowMapSet set) {
      if (pipeline != null && set != null) {
         MapWmPathInfo path = set.getParsedPath();
         if (path != null) {
            NSField field = NSRecordUtil.createFromSample(set.getInput(), path.getDataName());
            if (field != null) {
               WmPathItem[] items = path.getPathItems();
               NSRecord parent = pipeline;

               NSField find;
               for(int i = 0; i < items.length - 1; ++i) {
                  find = NSRecordWmPathProcessor.get(parent, items[i]);
                  if (find instanceof NSRecord) {
                     parent = (NSRecord)find;
                  } else {
                     if (find != null) {
                        return;
                     }

                     find = NSRecordWmPathProcessor.create(parent, items[i]);
                     if (!(find instanceof NSRecord)) {
                        return;
                     }

                     parent = (NSRecord)find;
                  }
               }

               // An absent field is put. A record found here absorbs a record field by merge, or
               // is replaced by a non-record one. A non-record found here is replaced only by a
               // record field and is otherwise left alone.
               find = NSRecordWmPathProcessor.get(parent, items[items.length - 1]);
               if (find == null) {
                  NSRecordWmPathProcessor.put(parent, field, items[items.length - 1]);
               } else if (find instanceof NSRecord) {
                  if (field instanceof NSRecord) {
                     NSRecordUtil.merge((NSRecord)field, (NSRecord)find, false);
                  } else {
                     NSRecordWmPathProcessor.put(parent, field, items[items.length - 1]);
                  }
               } else if (field instanceof NSRecord) {
                  NSRecordWmPathProcessor.put(parent, field, items[items.length - 1]);
               }

            }
         }
      }
   }
}

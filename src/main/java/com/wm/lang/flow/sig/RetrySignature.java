/*
 * Adapts the plain step signature to a retry block. A disabled retry contributes nothing, even
 * when it is the selected step. When the selected step is reached inside it, a scalar string field
 * "$retries" is added to the scope record, so that step sees it.
 */
package com.wm.lang.flow.sig;

import com.wm.lang.flow.FlowElement;
import com.wm.lang.flow.FlowRetry;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordWmPathProcessor;
import com.wm.lang.ns.NSSignature;
import com.wm.lang.ns.Namespace;
import com.wm.lang.ns.WmPathItem;

public class RetrySignature extends Signature {
   public RetrySignature(FlowRetry node, Namespace name) {
      super(node, name);
   }

   public void addSignature(NSSignature scope, FlowElement subscope) {
      if (this.node.isEnabled()) {
         super.addSignature(scope, subscope);
         if (this.done) {
            NSSignature tmp = this.createScope(scope);
            this.addRetryParameters(tmp);
         }
      }
   }

   /**
    * Does nothing when the scope or its input is null.
    */
   void addRetryParameters(NSSignature scope) {
      if (scope != null && scope.getInput() != null) {
         NSRecord input = scope.getInput();
         WmPathItem item = new WmPathItem("$retries", null, -1, WmPathItem.INDEX_NONE, WmPathItem.INDEX_NONE, NSField.FIELD_STRING, NSField.DIM_SCALAR);
         NSRecordWmPathProcessor.create(input, item);
      }
   }
}

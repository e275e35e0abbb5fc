package com.wm.lang.xql;

import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xql.resources.XqlExceptionBundle;

/**
 *  Purpose:<br>
 *    Hold the three elements of a relation
 *    (left hand side type, relation type code, and
 *    right hand side type) and use them to ensure that
 *    a relation can be established between the two.  If
 *    so, the relation class is returned via a call to
 *    the static Relation.getRelation().
 *    
 *  Assumptions:<br>
 *    None
 *
 **/

final class RelationSpec {

  int leftType;
  int rightType;
  
  // Code specifying the relation operator
  int relationType;
  
  /**
   *  Flag indicating whether this relation spec uses the strings
   *  model or document model (in which case the relation must be
   *  obtained (or constructed on the fly) for each time the relation
   *  spec is converted to a relation
   **/
  boolean isModelSpecific;
  
  // Typecasters for upcasting the given left and right side operands
  Typecaster leftCaster;
  Typecaster rightCaster;
  
  /**
   *  If the relation spec is not model-specific, sourceRelation
   *  will contain the actual relation.  Otherwise, the actual
   *  relation can only be obtained from an ObjectModel at runtime.
   **/
  Relation sourceRelation;
  
/*
 *  Initializes this instance with the types and relation passed in, and
 *  obtains instances for the upcasters that must be applied to the
 *  operators and the relation that holds between the two.
 */
RelationSpec(int leftType, int relationType, int rightType)
    throws WattExpressionException {

  // The fields keep the types as given; only the local copies below are rewritten to 3.
  this.leftType     = leftType;
  this.relationType = relationType;
  this.rightType    = rightType;

  // Types 5 and 6 are model-specific and compared as strings (type 3)
  if ( leftType == TypedValue.TYPE_NODE ||
       leftType == TypedValue.TYPE_ATTRIBUTE ) {
    // A single model-specific side makes the whole spec resolve through the ObjectModel at
    // runtime.
    isModelSpecific = true;
    leftType = TypedValue.TYPE_STRING;
  }

  if ( rightType == TypedValue.TYPE_NODE ||
       rightType == TypedValue.TYPE_ATTRIBUTE ) {
    isModelSpecific = true;
    rightType = TypedValue.TYPE_STRING;
  }
    
  // Each caster converts one side toward the other side's type; a null means the pair cannot be
  // compared.
  leftCaster  = Typecaster.getTypecaster(leftType, rightType);
  rightCaster = Typecaster.getTypecaster(rightType, leftType);
  
  if ( leftCaster == null || rightCaster == null ) {
    String[] items = {
      TypedValue.getTypeString(leftType),
      TypedValue.getTypeString(rightType)
    };
    
    throw new WattExpressionException(
      XqlExceptionBundle.class,
      XqlExceptionBundle.RSPEC_TYPE_NOT_COMPARABLE, "", items);
  }
  
  // The relation is chosen by the left caster's result type, which both sides are expected to
  // share after casting.
  sourceRelation =
    Relation.getRelation(
      relationType,
      leftCaster.getResultType());

  // A comparable pair can still lack the requested operator, for example an ordering relation on
  // booleans.
  if ( sourceRelation == null ) {
    String[] items = {
      Relation.getTypeString(relationType),
      TypedValue.getTypeString(leftCaster.getResultType())
    };
    throw new WattExpressionException(
      XqlExceptionBundle.class,
      XqlExceptionBundle.RSPEC_RELATION_NOT_DEFINED, "", items);
  }
  return;
}

/**
 * Makes a copy of the sourceRelation and sets the respective typecasters
 * before returning it.
 */
Relation getRelation(ObjectModel model) {

  // Model-specific specs skip the prebuilt relation and let the model supply one.
  if ( isModelSpecific )
    return model.getRelation(this);

  // Each call returns a fresh clone, so per-evaluation operand state is never shared with
  // sourceRelation.
  Relation clonedRelation = sourceRelation.getClone();

  clonedRelation.setLCaster(leftCaster);
  clonedRelation.setRCaster(rightCaster);

  return clonedRelation;
}

} /* RelationSpec */

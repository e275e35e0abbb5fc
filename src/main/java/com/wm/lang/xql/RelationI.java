package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.xml.WMDocumentException;

/**
 * Set right hand string values to uppercase.
 *
 */
abstract class RelationI extends Relation {

/*
 * (non-Javadoc)
 * @see com.wm.lang.xql.Relation#setRValue(com.wm.lang.xql.ResultSet)
 */
 
void setRValue(ResultSet results)
     throws WattEvaluationException, WMDocumentException {

  // The base class fills rvalue first, so the uppercase step below sees the final string.
  super.setRValue(results);
   
  // The right side is uppercased once here, so subclasses uppercase only the left side inside
  // holds().
  rvalue.setString(rvalue.getString().toUpperCase());
  return;
}
 
/**
 * All case-insensitive relations compare strings.
 */
int getComparedType() {
 return TypedValue.TYPE_STRING; // string
}

} /* class RelationI */

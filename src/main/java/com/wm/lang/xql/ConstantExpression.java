package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.widl.WattException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.Values;

/**
 * The ConstantExpression class is an implementation of TreeExpression designed 
 * to promote a statically-defined value into the dynamic expression arena.
 * <p>
 * @see        com.wm.lang.xql.TreeExpression
 */

public class ConstantExpression extends TreeExpression {
    String expression;
    Object object;

    /**
     * Private constructor that creates a ConstantExpression object holding
     * an arbitrary substituted value.
     * <p>
     * @param      object  the value taken from the substitution variables
     */
    private ConstantExpression(Object object) throws WattException {
        // expression stays null, so getExpression returns null for substituted values.
        this.object= object;
    }

    /**
     * Creates a ConstantExpression object with a String literal for its value.
     * <p>
     * @param      expression  a valid expression, not null
     * @exception  WattExpressionException     if the expression is null
     */
    public ConstantExpression(String expression) throws WattException {
        // Rejects null only; an empty string is accepted as a constant.
        if (expression == null)
            throw new WattExpressionException (XqlExceptionBundle.class,
                        XqlExceptionBundle.MSG_EMPTY_EXPRESSION, "");

        this.expression = expression;
    }

    /**
     * Returns the constant expression associated with the object.
     * <p>
     * @return     the constant expression associated with the object
     */
    public String getExpression() {
        return expression;
    }

    /**
     * Expands a ConstantExpression object with a variable substitution.
     * <p>
     * @param      variables  the set of variables to substitute or null
     * @return     the new expression or this expression unchanged
     * @exception  WattExpressionException     if invalid expression supplied 
     * @see        com.wm.lang.xql.VariableUtils#substitute(String,Values)
     * @see        com.wm.lang.xql.ConstantExpression#getString(Object)
     */
    public TreeExpression getSubstitution(Values variables) 
      throws WattException {
        String newExpression = VariableUtils.substitute(expression, variables);
        // Reference comparison on purpose: substitute returns the same String instance when
        // nothing was replaced, so no new expression is built.
        if (newExpression == expression)
          return this;
        else if (newExpression == null && variables != null) {
          newExpression = expression.trim();
          int length = newExpression.length();
          // At least three characters are needed so that "%x%" leaves a non-empty name; "%%" or
          // text without both delimiters stays unchanged.
          if (length < 3 || newExpression.charAt(0) != '%' ||
              newExpression.charAt(length - 1) != '%')
            return this;
          // Example: " %list% " trims to "%list%", length 6, and substring(1, 5) gives the key
          // "list".
          Object object= variables.get(newExpression.substring(1, length - 1));
          // An unknown variable keeps the original literal rather than yielding an empty constant.
          if (object == null)
            return this;
          return new ConstantExpression(object);
        } else
            return new ConstantExpression(newExpression);
    }

    /**
     * Returns the value of the expression at the current context.
     * In the case of a ConstantExpression object, there is no context.
     * Instead, this method will simply evaluate the object's inherent 
     * expression as a String literal.
     * <p>
     * @param      object     ignored, used only in subclasses to adapt to context
     * @return     the expression's String-encoded value
     * @exception  WattEvaluationException           if the constant holds a substituted value
     * @see        com.wm.lang.xql.ConstantExpression#getSubstitution(Values)
     * @see        com.wm.lang.xql.ConstantExpression#getStringArray(Object)
     */
    public String getString(Object object) 
      throws WattException {
        // A substituted object has no string form here; only literal constants answer getString.
        if (this.object!= null)
          throw new WattEvaluationException(XqlExceptionBundle.class,
                                            XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");

        return expression;
    }

    /**
     * Returns the array of values the expression would assume at the current context.
     * In the case of a ConstantExpression object, there is no context.
     * Instead, this method returns the substituted value as a String array.
     * <p>
     * @param      object     ignored, used only in subclasses to adapt to context
     * @return     an array of the expression's values
     * @exception  WattEvaluationException           if the value is not a String array
     * @see        com.wm.lang.xql.ConstantExpression#getString(Object)
     * @see        com.wm.lang.xql.ConstantExpression#getStringTable(Object)
     */
    public String[] getStringArray(Object object)
      throws WattException {
      // A literal constant (object null) falls through and returns null rather than failing.
      if (this.object != null && !(this.object instanceof String[]))
          throw new WattEvaluationException(XqlExceptionBundle.class,
                                            XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");

      return (String[])this.object;

    }

    /**
     * Returns the table of values the expression would assume at the current context.
     * In the case of a ConstantExpression object, there is no context.
     * Instead, this method returns the substituted value as a String table.
     * <p>
     * @param      object     ignored, used only in subclasses to adapt to context
     * @return     a two-dimensional table of the expression's values
     * @exception  WattEvaluationException           if the value is not a String table
     * @see        com.wm.lang.xql.ConstantExpression#getString(Object)
     * @see        com.wm.lang.xql.ConstantExpression#getStringArray(Object)
     */
    public String[][] getStringTable(Object object)
      throws WattException {
      // As with getStringArray, a literal constant returns null here.
      if (this.object != null && !(this.object instanceof String[][]))
          throw new WattEvaluationException(XqlExceptionBundle.class,
                                            XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");

      return (String[][])this.object;
    }

    /**
     * Returns a values object for the structure the expression evaluated
     * at the current context.
     * In the case of a ConstantExpression object, there is no context.
     * Instead, this method returns the substituted value as a values object.
     * <p>
     * @param      object     ignored, used only in subclasses to adapt to context
     * @return     a values object containing the structure data
     * @exception  WattEvaluationException           if the value is not a values object
     */
    public Values getValues(Object object)
      throws WattException {
      // Returns null for a literal constant; only a substituted Values passes the type check.
      if (this.object != null && !(this.object instanceof Values))
          throw new WattEvaluationException(XqlExceptionBundle.class,
                                            XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");

      return (Values)this.object;
    }

    /**
     * Returns a values object array for the expression evaluated
     * at the current context.
     * In the case of a ConstantExpression object, there is no context.
     * Instead, this method returns the substituted value as a values array.
     * <p>
     * @param      object     ignored, used only in subclasses to adapt to context
     * @return     an array of values objects containing the structure data
     * @exception  WattEvaluationException           if the value is not a values array
     */
    public Values[] getValuesArray(Object object)
      throws WattException {
      if (this.object != null && !(this.object instanceof Values[]))
          throw new WattEvaluationException(XqlExceptionBundle.class,
                                            XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");

      return (Values[])this.object;
    }

    /**
     * Returns a values object two-dimensional array for the expression evaluated
     * at the current context.
     * In the case of a ConstantExpression object, there is no context.
     * Instead, this method returns the substituted value as a values table.
     * <p>
     * @param      object     ignored, used only in subclasses to adapt to context
     * @return     a two-dimensional array of values objects containing the structure data
     * @exception  WattEvaluationException           if the value is not a values table
     */
    public Values[][] getValuesTable(Object object)
      throws WattException {
      if (this.object != null && !(this.object instanceof Values[][]))
          throw new WattEvaluationException(XqlExceptionBundle.class,
                                            XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");

      return (Values[][])this.object;
    }
}

package com.wm.shell;

import com.wm.util.sort.QuickSort;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the expressions recognized by a console, registered against their keywords.
 *
 */
public class Expressions {
  Hashtable _expressions;
  String[] _keywords;
  
  private static final String UNKNOWN = "unknown";
  private static String[] BASIC_EXPRESSION_CLASS_NAMES = {"com.wm.shell.Help"};

  /**
   * Constructor providing the console for expressions
   */
  protected Expressions(Console console) {
    super();
    
    // Used only as an initial capacity: the built-in class names plus those the subclass supplies.
    int size = BASIC_EXPRESSION_CLASS_NAMES.length;
    String[] expressionClassNames = getExpressionClassNames();
    if (expressionClassNames != null) {
      size += expressionClassNames.length;
    }
    
    _expressions = new Hashtable(size);
    
    Vector keywords = new Vector(size);
    
    // Built-in expressions load first, so a subclass alias that is the same string replaces the
    // built-in mapping.
    loadExpressions(BASIC_EXPRESSION_CLASS_NAMES, console, keywords);
    loadExpressions(expressionClassNames, console, keywords);
    
    // Sized from what loaded, so a class that failed to load leaves no empty slot.
    _keywords = new String[keywords.size()];
    keywords.copyInto(_keywords);
    // Keywords are kept sorted for listing.
    _keywords = QuickSort.sort(_keywords);
  }

  /**
   * Returns an expression registered against the given keyword
   * 
   * @param keyword The keyword with which to lookup the expression.
   * 
   * @return an expression registered against the given keyword.
   */  
  public Expression getExpression(String keyword) {
    return (Expression) _expressions.get(keyword);
  }
  
  /**
   * Loads the user implemented simple commands against the console instance held by this class.
   * These expressions are needed to be registered against a keyword for look up later on.
   * 
   * @param classNames The simple expression classes to be loaded and registered against the default console.
   * @param console The console instance against which the loaded expressions need to be registered.
   * @param keywords The vector to which the default command keywords is appended for look up later.
   */
  private void loadExpressions(String[] classNames, Console console, Vector keywords) {
    if (classNames == null) {
      return;
    }
    
    for (int i = 0; i < classNames.length; i++) {
      // A class that fails to load or instantiate is reported on the console, and loading
      // continues with the next one.
      try {
        Class clazz = Class.forName(classNames[i]);
        Expression exp = (Expression) clazz.newInstance();
        exp.setConsole(console);
        String[] keys = exp.getKeywords();
        // Lookup uses only the strings from getKeywords(); the canonical keyword is only listed,
        // so it should appear among those strings to be reachable.
        keywords.addElement(exp.getKeyword());
        
        if (keys != null) {
          for (int j = 0; j < keys.length; j++) {
            _expressions.put(keys[j], exp);
          }
        }
      } catch (ClassNotFoundException ex) {
        console.throwException(ex);
      } catch (SecurityException ex) {
        console.throwException(ex);
      } catch (IllegalAccessException ex) {
        console.throwException(ex);
      } catch (InstantiationException ex) {
        console.throwException(ex);
      } catch (Exception ex) {
        console.throwException(ex);
      }
    }
    
  }

  /**
   * Provides the fully qualified class names to be loaded and registered against the console.
   * 
   * @return fully qualified class names to be loaded and registered against the console.
   */
  protected String[] getExpressionClassNames() {
    return null;
  }

  /**
   * Returns the keywords for all expressions added or provided out of the box through default
   * basic commands.
   * 
   * @return command keywords for all expressions added.
   */  
  public String[] getKeywords() {
    return _keywords;
  }
  
  /**
   * Returns true when there is an expression registered against the given command name.
   * 
   * @param command The command for which to check the support.
   * 
   * @return true when there is an expression registered against the given command name otherwise false.
   */
  boolean isSupported(String command) {
    // Only the first space-delimited token is looked up.
    return _expressions.containsKey(parse(command));
  }
  
  /**
   * Executes the expression/command registered against the given command by parsing the command out of it.
   * 
   * @param command The command which needs to be parsed and executed through a lookup registry.
   * 
   * @return true when the expression is run and returns success has been determined.
   */
  boolean execute(String command) {
    Expression exp = (Expression) _expressions.get(parse(command));

    if (exp != null) {
      return exp.execute(command);
    } else {
      return false;
    }
  }
  
  /**
   * Returns the command or keyword name by parsing the first token out of command.
   * 
   * @param command The command that needs to be parsed for command keyword.
   * 
   * @return command keyword from the given command, or the whole command when it has no space.
   */
  String parse(String command) {
    String trimmed = command.trim();
    int index = trimmed.indexOf(' ');
    
    if (index > -1) {
      return trimmed.substring(0, index);
    } else {
      return trimmed;
    }
  }

  /**
   * Creates an expressions registry for the given console.
   * 
   * @param console The console instance using this expression.
   * 
   * @return an expressions executed by the console implementation.
   */
  static Expressions createExpressions(Console console) {
    return new Expressions(console);
  }
}

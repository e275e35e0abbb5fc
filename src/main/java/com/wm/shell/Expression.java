package com.wm.shell;

import com.wm.data.IData;

import java.util.StringTokenizer;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Defines a base class implementation for representing basic console commands or expressions.
 * Physical form of such expression is assumed to be a command line text entry. For functionality
 * reasons these commands or expressions model an IData node set and property of interests.
 *
 */
public abstract class Expression {
  /**
   * The compiler is shared across all instances; each instance has its own matcher, guarded by
   * synchronization.
   */
  private static PatternCompiler _compiler = new Perl5Compiler();
  private PatternMatcher _matcher = new Perl5Matcher();
  private Pattern _pattern;
  Console _console;
  
  private static final String UNABLE_TO_RETRIEVE_REG_EX = "Unable to retrieve a regular expression for this command";
  private static final String SYNTAX_IS_INCORRECT = "Syntax is incorrect";
  
  /**
   * Default constructor.
   */
  protected Expression() {
    super();
  }

  /**
   * Returns the console instance active for this expression.
   * 
   * @return the console instance active for this expression.
   */
  protected Console getConsole() {
    return _console;
  }
  
  /**
   * Sets the console instance active for this expression.
   * 
   * @param console The console to be set.
   */
  void setConsole(Console console) {
    _console = console;
  }

  /**
   * Splits the input into its space separated tokens.
   * 
   * @param input The character sequence to be tokenized.
   * 
   * @return the tokens of the input.
   */
  private String[] tokenize(String input) {
    // Runs of spaces yield no empty tokens; tabs are not separators.
    StringTokenizer tokenizer = new StringTokenizer(input, " ");
    String[] tokens = new String[tokenizer.countTokens()];

    for (int index = 0; index < tokens.length; index++) {
      if (tokenizer.hasMoreTokens()) {
        tokens[index] = tokenizer.nextToken();
      } else {
        break;
      }
    }
    
    return tokens;
  }
  
  /**
   * Returns a normalized input resulting out of arbitrary keyword aliases (presumably of 
   * assistance to other console commands).
   * 
   * @param input The character sequence to be normalized.
   * 
   * @return a normalized sequence of input expected to be fed as a command or expression as 
   *         a service invocation later on.
   */
  private String normalize(String input) {
    // The first token is replaced by getKeyword(), so any alias becomes the canonical keyword; the
    // remaining tokens are joined with single spaces.
    String[] tokens = tokenize(input);
    StringBuffer sb = new StringBuffer();
    
    for (int i = 0; i < tokens.length; i++) {
      if (i == 0) {
        tokens[0] = getKeyword();
      }
      
      sb.append(tokens[i]);

      if (i + 1 != tokens.length) {
        sb.append(' ');
      }
    }
    
    return sb.toString();
  }

  /**
   * Validates the given input against a regular expression.
   * 
   * @param input The characters sequence to be tested through regular expression.
   * 
   * @return true if input has passed the matching criteria otherwise false.
   */
  private boolean validate(String input) {
    // The pattern is compiled on first use and kept. A null or malformed expression is reported
    // and fails on every call, since nothing is cached.
    if (_pattern == null) {
      String regExp = getRegularExpression();
      
      if (regExp == null) {
        Exception ex = new RuntimeException(UNABLE_TO_RETRIEVE_REG_EX);
        getConsole().throwException(ex);
        return false;
      } else {
        try {
          _pattern = _compiler.compile(regExp);          
        } catch (MalformedPatternException mpe) {
          getConsole().throwException(mpe);
          return false;
        }
      }
    }

    boolean returnValue = false;
    // The matcher keeps state between calls, so concurrent matches on one instance are serialised.
    synchronized(_matcher) {
      returnValue = _matcher.matches(input, _pattern);
    }
    
    return returnValue;
  }
  
  /**
   * Returns the portions of input to be fed as controls or as publishable data to a service 
   * later on: object at index 0 is control data and object at index 1 is input data.
   * 
   * @param input The character sequence to be tokenized.
   * 
   * @return the portions of input to be used for service invocation.
   */
  private IData[] parse(String input) {
    IData[] dataArray = new IData[2];

    return dataArray;
  }

  /**
   * Executes the given input sequence as an expression or as a command (when applicable).
   *  
   * @param input The character sequence to be run as an expression or as a command (when applicable).
   * 
   * @return true when the execution is successful otherwise false.
   */
  boolean execute(String input) {
    // Validation sees the normalized form, so the regular expression has to accept the canonical
    // keyword, not its aliases.
    String normalizedInput = normalize(input);

    if (!validate(normalizedInput)) {
      getConsole().writeln(SYNTAX_IS_INCORRECT);
      printUsage();
      return false;
    } else {
      IData[] dataArray = parse(normalizedInput);
      // Index 0 is passed as values and index 1 as options.
      return execute(dataArray[0], dataArray[1]);
    }
  }
  
  /**
   * Provides the keyword aliases for this expression. Aliases are recognized by Expressions
   * as aliases unless if and until where they appear in an expression in the first token,
   * the case when argumented aliases are provided.
   * 
   * @return the keyword aliases for this expression.
   */
  public abstract String[] getKeywords();
  
  /**
   * The keyword for this expression. This is the keyword to be used by the keywords intended to be
   * aliases.
   * 
   * @return the keyword for this expression.
   */
  public abstract String getKeyword();
  
  /**
   * Provides a regular expression that validates the intended expression form for this expression.
   * If this method returns null, the expression cannot be validated.
   * 
   * @return the regular expression against which this expression is validated.
   */
  protected abstract String getRegularExpression();

  /**
   * Provides the schema for the editable items as values relative to this expression. If it has 
   * properties to be presented as question and answers, then those should be well reflected here. 
   * If it is more like a console expression where you do not have load a value holding document from
   * the console shell, this then should be null.
   * 
   * @return the schema hosting either the name-value(s) or the question and expected answer pairs.
   */
  protected abstract Object[][] getSchemaForValues();
  
  /**
   * Provides the schema for the options relative to this expression. If it has options as such,
   * to be presented as question and answers, then those should be well reflected here. If it is more 
   * like a console expression where you do not have operational options for a service invocation 
   * from the console shell , this then should be null.
   * 
   * @return the schema hosting either the name-value(s) or the question and expected answer pairs.
   */
  protected abstract Object[][] getSchemaForOptions();
  
  /**
   * Executes the given input as an expression.
   * 
   *  
   * @return true when the execution is successful otherwise false.
   */  
  protected abstract boolean execute(IData values, IData options);
  
  /**
   * Prints the help text to the console.
   */
  protected abstract void printUsage();

  /**
   * Returns a brief description characterizing the nature of this expression.
   * 
   * @return a brief description characterizing the nature of this expression.
   */
  public abstract String describe();  
}

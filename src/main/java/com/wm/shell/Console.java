/*
 * Runs a line-oriented command shell that reads lines from standard input or from a script file,
 * sends each non-empty line to an Expressions registry built by the subclass, and writes replies
 * to standard output. Input and output go through stacks of readers and writers, so a caller can
 * redirect them for a while and then restore them. Standard input and output sit at the bottom of
 * these stacks and can't be popped. Recognised commands are kept in a bounded history. main reads
 * the -b, -h and script arguments, sets the home directory, and then runs either the script or the
 * interactive loop.
 */
package com.wm.shell;

import com.wm.util.EncUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Stack;
import java.util.Vector;

/**
 * Defines an abstract implementation of console using streams.
 * Derived classes can define expressions which are recognized by this class.
 * The command line has a simple history with the most recent commands.
 *
 */
public abstract class Console {
  /**
   * Base for run(filename) and writeToFile; with a null value, File(null, name) uses the name as
   * given.
   */
  String _homeDirectory;
  /**
   * Always the top of _irStack; waitForInput reads from it.
   */
  BufferedReader _in;
  /**
   * Always the top of _owStack; every write goes here.
   */
  BufferedWriter _out;
  /**
   * Checked by run() only between commands, so the current command always finishes first.
   */
  boolean _shutdown;
  /**
   * Oldest first, capped at getHistorySize() entries.
   */
  Vector _history;
  Stack _irStack;
  Stack _owStack;  
  Expressions _expressions;  
  
  
  final static int HISTORY_SIZE = 100;
  final static String BANNER = "\nIS Shell\nAcme, USA\n\n";
  final static String PROMPT = "IS Shell\\>";
  final static String EXCEPTION_HEADER = "---- Shell Exception ----";

  final static String OPTIONAL_HOME_DIRECTORY = "-h";
  final static String BOOTSTRAP_DIRECTORY = "-b";  
  
  /**
   * createExpressions runs as the last step here, before the subclass constructor body, so
   * subclass fields aren't set up yet when it is called.
   */
  protected Console() {
    super();
    _in = new BufferedReader(new InputStreamReader(System.in));
    _out = new BufferedWriter(new OutputStreamWriter(System.out));
    _history = new Vector(getHistorySize());
    _irStack = new Stack();
    _owStack = new Stack();    
    
    // These base entries keep each stack at size one or more, and the pop methods keep it that
    // way.
    _irStack.push(_in);
    _owStack.push(_out);
    
    _expressions = createExpressions();        
  }
  
  public void setHomeDirectory(String homeDirectory) {
    _homeDirectory = homeDirectory;
  }
  
  public void setExpressions(Expressions exps) {
    _expressions = exps;
  }
  
  public Expressions getExpressions() {
    return _expressions;
  }
  
  public String getHomeDirectory() {
    return _homeDirectory;
  }
  
  /**
   * Returns one command per line, oldest first; an empty history gives an empty string.
   */
  public String getHistory() {
    StringBuffer sb = new StringBuffer();
    
    for (int index = 0; index < _history.size(); index++) {
      sb = sb.append((String) _history.elementAt(index));
      sb.append('\n');
    }
    
    return sb.toString();
  }
  
  public int getHistorySize() {
    return HISTORY_SIZE;
  }
  
  public String getBanner() {
    return BANNER;
  }
  
  public String getPrompt() {
    return PROMPT;
  }
  
  public String getExceptionHeader() {
    return EXCEPTION_HEADER;
  }
  
  /**
   * Runs every statement even after one fails. A null array returns false and an empty array
   * returns true. A blank or unrecognised statement counts as a failure.
   */
  public boolean bootstrap(String[] stmts) {
    if (stmts == null) {
      return false;
    }
    
    boolean successful = true;
    
    for (int i = 0; i < stmts.length; i++) {
      if (!execute(stmts[i])) {
        successful = false;
      }
    }
    
    return successful;
  }
    
  public void run() {
    write(getBanner());
    
    String input;
    
    // Loops until setShutdown is called or a null read (end of input or an IO error).
    while (!_shutdown && (input = waitForInput()) != null) {
      execute(input);
    }

    // Reached both after setShutdown and at end of input.
    shutdown();
  }
  
  /**
   * Reads the file in EncUtil's file encoding. An IOException stops reading at that point, and
   * commands already run stay in effect. _shutdown isn't checked here.
   */
  public void run(String filename) {
    BufferedReader in = null;
    
    try {
      InputStreamReader isr = new InputStreamReader( new FileInputStream(new File(getHomeDirectory(), filename)), EncUtil.getFileEncoding());
      in = new BufferedReader(isr);
      String command;

      while ((command = in.readLine()) != null) {
        execute(command);
      }
    } catch (IOException e) {
      write("Error occurred: while reading from file - " + filename + "\n");
    } finally {
      try {
        if (in != null) {
          in.close();
        }
      } catch (IOException eIgnored) {}
    }
  }
  
  /**
   * Doesn't throw: the header and text go to the console writer, and the stack trace goes to
   * standard error.
   */
  public void throwException(Exception ex) {
    writeln(EXCEPTION_HEADER);
    writeln(ex.toString());
    ex.printStackTrace();
  }
  
  /**
   * Flushes on every call so the prompt appears before readLine blocks. A failure is reported on
   * standard error, because throwException would write to the same failing writer.
   */
  public void write(String message) {
    try {
      _out.write(message);
      _out.flush();
    } catch (IOException ex) {
      System.err.println(EXCEPTION_HEADER);
      ex.printStackTrace();
    }
  }
  
  public void writeln(String message) {
    write(message + '\n');
  }
  
  public void write(StringBuffer sb) {
    write(sb.toString());
  }
  
  public void writeln(StringBuffer sb) {
    writeln(sb.toString());
  }

  public void writeNewLine() {
    try {
      // Not flushed; it appears with the next write.
      _out.newLine();
    } catch (IOException ex) {
      throwException(ex);
    }
  }
  
  /**
   * Opens, writes and closes the file on each call; append picks between appending and
   * overwriting.
   */
  public void writeToFile(String filename, String message, boolean append) {
    try {
      Writer out = new OutputStreamWriter( new FileOutputStream(new File(getHomeDirectory(), filename).getAbsolutePath(), append), EncUtil.getFileEncoding());
     
      out.write(message);
      out.flush();
      out.close();
    } catch (IOException e) {
      write("Error occurred: while writing to file - " + filename + "\n");
    }
  }

  public  void writeToFile(String filename, StringBuffer sb, boolean append) {
    writeToFile(filename, sb.toString(), append);
  }  
  
  public void setShutdown() {
    _shutdown = true;
  }
  
  protected void finalize() throws Throwable {
    super.finalize();
    _in.close();
    _out.close();
  }
  
  /**
   * An IOException is treated like end of input, and the null return ends run().
   */
  String waitForInput() {
    try {
      write(getPrompt());
      String input = _in.readLine();
      return input;
    } catch (IOException e) {
      return null;
    }
  }
  
  /**
   * A command goes into history before it runs, so recognised commands that fail are recorded too.
   * For "help topic", Expressions looks up "help".
   */
  private boolean execute(String command) {
    if (command != null && command.length() > 0) {

      if (_expressions.isSupported(command)) {
        addToHistory(command);
        return _expressions.execute(command);
      } else {
        writeln("Unrecognized command");
      }
    }
    
    return false;
  }
  
  private void addToHistory(String command) {
    // Once the history is full, the 101st command drops the oldest entry at index 0.
    if (_history.size() == getHistorySize()) {
      _history.removeElementAt(0);
    }

    _history.addElement(command);
  }
    
  /**
   * Sets the input reader to a BufferedReader.
   *
   * @param ir The reader to be set.
   */
  public void pushInputReader(BufferedReader ir) {
    _irStack.push(ir);
    // The new reader becomes current at once, so the next waitForInput reads from it.
    _in = ir;
  }

  /**
   * Restores the previous reader as the console input stream and returns the removed one.
   */
  public BufferedReader popInputReader() {
    // Size below two means only standard input is left; returns null rather than removing it.
    if (_irStack.size() < 2) {
      return null;
    }

    BufferedReader ir = (BufferedReader) _irStack.pop();
    // peek restores the previous reader and leaves it on the stack. The popped reader is not
    // closed here, so the caller still owns it.
    _in = (BufferedReader) _irStack.peek();
    
    return ir;    
  }
  
  public void pushOutputWriter(BufferedWriter ow) {
    _owStack.push(ow);
    _out = ow;    
  }
  
  public BufferedWriter popOutputWriter() {
    // Same rule as for readers: the standard output writer is never popped.
    if (_owStack.size() < 2) {
      return null;
    }

    BufferedWriter ow = (BufferedWriter) _owStack.pop();
    _out = (BufferedWriter) _owStack.peek();
    
    return ow;    
  }
  
  private void shutdown() {
    writeln("Shutting down ... ");    
  }
    
  protected abstract Expressions createExpressions();
  
  /**
   * Parsing works like this: "-b dir -h home script" gives the bootstrap directory dir, the home
   * directory home, and the script file script.
   */
  public static void main( String args[] ) {
    Console console = new SampleConsole();

    String scriptFile = null;
    String homeDirectory = null;
    String bootstrapDirectory = null;
    
    boolean homeDirectorySpecified = false;
    boolean bootstrapDirectorySpecified = false;
    
    if (args.length > 0) {
      for (int index = 0; index < args.length; index++) {
        if (args[index].equals(OPTIONAL_HOME_DIRECTORY)) {
          homeDirectorySpecified = true;
        } else if (args[index].equals(BOOTSTRAP_DIRECTORY)) {
          bootstrapDirectorySpecified = true;
        } else {
          // Any argument that isn't a flag is taken as the script; if there are several, the last
          // one wins.
          scriptFile = args[index];
        }
        
        if (homeDirectorySpecified) {
          if (index+1 < args.length) {
            homeDirectory = args[index+1];
            // Skips the consumed value so it isn't taken as the script.
            index++;
            homeDirectorySpecified = false;
          }
          
        }
        
        if (bootstrapDirectorySpecified) {
          if (index+1 < args.length) {
            bootstrapDirectory = args[index+1];
            index++;
            bootstrapDirectorySpecified = false;
          }          
        }
      }
    }
    
    // A flag given as the last argument leaves its flag set, so the usage message prints and the
    // program exits; -b is required.
    if (homeDirectorySpecified || bootstrapDirectorySpecified || bootstrapDirectory == null) {
      System.out.println("Usage: java com.wm.shell.Console " + BOOTSTRAP_DIRECTORY + " <bootstrapDirectory> [" + OPTIONAL_HOME_DIRECTORY + " <homeDirectory>] [script file]");
      System.out.println("\t bootstrapDirectory = a directory to boostrap from example, d:\\Acme\\server" );
      System.out.println("\t homeDirectory = user home directory");
      System.out.println("\t script file = console script file name");
      System.exit(0);
    }

    if (bootstrapDirectory != null) {
      console.setHomeDirectory(bootstrapDirectory);
    } else {
      console.setHomeDirectory(homeDirectory);
    }
    
    if (homeDirectory != null) {
      // -h, when given, overrides the bootstrap directory as the home directory.
      console.setHomeDirectory(homeDirectory);
    }
    
    if (scriptFile != null) {
      // Script mode runs the file and returns without the banner or the interactive loop.
      console.run(scriptFile);      
    } else {
      console.run();
    }    
  }
}

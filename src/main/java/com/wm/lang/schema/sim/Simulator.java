/*
 * Runs an interactive or scripted command interpreter for schema validation tests. main parses the
 * options and points the home directory at the -b directory while the bootstrap load statements
 * run. It then switches to the -h directory and either replays a script file or reads console
 * lines until a shutdown command. Each line is split on spaces and handed to the expression table,
 * and commands it recognises go into a bounded history. Commands share state through this object:
 * the namespace, the pipeline of named values, named stacks and the home directory used to resolve
 * file names.
 */
package com.wm.lang.schema.sim;

import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.Namespace;
import com.wm.util.EncUtil;
import com.wm.util.Values;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

public class Simulator {

  /**
   * Namespace that commands look up, delete from and validate against; fetched once when the
   * simulator is built.
   */
  Namespace       _namespace = DNamespace.current();
  /**
   * Named values that commands read and write; the validate command also merges its results in
   * here.
   */
  Values          _pipeline  = new Values();
  /**
   * Command table built with this simulator as its back reference; interpret(String[]) dispatches
   * through it.
   */
  Expressions     _expressions = Expression.createExpressions(this);
  StringTokenizer _tokenizer;
  /**
   * Holds at most HISTORY_SIZE recognised commands, oldest first, each stored as one line ending
   * in a newline.
   */
  Vector          _history = new Vector(HISTORY_SIZE);
  Hashtable       _stacks = new Hashtable();

  /**
   * Parent directory for script files read by run(String, String[]) and files written by
   * writeToFile; null means the working directory.
   */
  String          _homeDirectory;

  BufferedReader  _in;
  BufferedWriter  _out;

  /**
   * Checked by run() before each prompt, so the command that calls setShutdown still finishes
   * first.
   */
  boolean         _shutdown;

  /**
   * Non-null only when started through testMain; main uses it to pick its exit behaviour.
   */
  public static ArrayList<TestResult> results;

  static final String PROMPT       = "Simulator\\>";
  static final String BANNER       = "\nIntergation Server's Validation Simulator\n" +
                                     "webMethods, USA\n\n";

  static final int HISTORY_SIZE = 100;

  /**
   * Marks a script argument reference such as %1 in substitute.
   */
  static final char PERCENT = '%';

  static final String OPTIONAL_HOME_DIRECTORY = "-h";
  static final String BOOTSTRAP_DIRECTORY = "-b";

  /**
   * Interpreted while the home directory is the -b directory, so these relative paths resolve
   * under it.
   */
  static final String[] BOOTSTRAP_STATEMENTS = new String[] {
    "load schema packages/WmPublic/ns/pub/schema/w3c/structures/node.ndf",
    "load schema packages/WmPublic/ns/pub/schema/w3c/datatypes/node.ndf",
    "load schema packages/WmPublic/ns/pub/schema/w3c/xml/node.ndf",
    "load schema packages/WmPublic/ns/pub/schema/w3c/oct_2000/structures/node.ndf",
    "load schema packages/WmPublic/ns/pub/schema/w3c/oct_2000/datatypes/node.ndf",
    "load schema packages/WmPublic/ns/pub/schema/w3c/april_2000/structures/node.ndf",
    "load schema packages/WmPublic/ns/pub/schema/w3c/april_2000/datatypes/node.ndf",
  };

  public Simulator() {
    // Console streams use the platform default encoding, unlike script files, which use EncUtil's
    // file encoding.
    _in  = new BufferedReader(new InputStreamReader(System.in));
    _out = new BufferedWriter(new OutputStreamWriter(System.out));
    _shutdown = false;
  }

  public void run() {
       write(BANNER);

       while (true) {
           if (_shutdown)
               break;

           String input = waitForInput();
           interpret(input);
       }

       shutdown();
  }

  /**
   * Returns null both when the name is unknown and when the node exists but is not a record.
   */
  NSRecord getRecord(String key) {
      NSNode node = _namespace.getNode(NSName.create(key));

      if ((node != null) && (node.getNodeTypeObj().equals(NSRecord.TYPE))) {
          return (NSRecord)node;
      }

      return null;
  }

  Values getValues(String key) {
      return _pipeline.getValues(key);
  }

  Object getPipeLineObject(String key) {
      return _pipeline.get(key);
  }

  NSNode getNamespaceObject(String key) {
      return _namespace.getNode(NSName.create(key));
  }

  /**
   * A missing node or any failure from deleteNode is swallowed, so callers get no signal either
   * way.
   */
  void removeNamespaceObject(String key) {
      try {
          _namespace.deleteNode(getNamespaceObject(key));
      }
      catch (Exception e) { }
  }

  void putPipeLine(String key, Object object) {
      _pipeline.put(key, object);
  }

  Expression getExpression(String key) {
      return _expressions.getExpression(key);
  }

  Namespace getNamespace() {
      return _namespace;
  }

  Values getPipeLine() {
      return _pipeline;
  }

  void putStack(String key, Stack stack) {
      _stacks.put(key, stack);
  }

  Stack getStack(String key) {
      return (Stack)_stacks.get(key);
  }

  void removeStack(String key) {
      _stacks.remove(key);
  }

  /**
   * Returns null if reading fails; the prompt is flushed before readLine blocks.
   */
  String waitForInput() {
     try {
         write(PROMPT);
         String input = _in.readLine();
         return input;
     }
     catch (IOException ioException) {
         return null;
     }
  }

  /**
   * Splits on single spaces only: runs of spaces yield no empty tokens and tabs stay inside
   * tokens, so "load  schema x" gives three tokens.
   */
  String[] tokenize(String input) {
      _tokenizer = new StringTokenizer(input, " ");

      String[] tokens = new String[_tokenizer.countTokens()];

      for (int index = 0; index < tokens.length; index++) {
           if (_tokenizer.hasMoreTokens())
               tokens[index] = _tokenizer.nextToken();
           else
               break;
      }

      return tokens;
  }

  void interpret(String input) {
      interpret(tokenize(input));
  }

  void interpret(String[] context) {
      // A blank line tokenizes to an empty array and is ignored without being recorded.
      if ((context == null) || (context.length <= 0))
           return;

      boolean expressionFound = _expressions.interpret(context);

      // Only commands the table accepts are added to history.
      if (!expressionFound)
          write("Unrecognized command\n");

      else
          addToHistory(context);
  }

  /**
   * Each line has its %n references replaced from context and is then interpreted as if typed. An
   * IOException stops the remaining lines and is reported, and the reader is closed in every case.
   */
  void run(String fileName, String[] context) {
    BufferedReader scriptIn = null;

    try {
        InputStreamReader isr = new InputStreamReader(new FileInputStream(new File(getHomeDirectory(), fileName)), EncUtil.getFileEncoding());
        scriptIn = new BufferedReader(isr);
        String line;

        while ((line = scriptIn.readLine()) != null) {
            line = substitute(line, context);
            interpret(line);
        }
    }
    catch (IOException ioException) {
        write("Error occurred: while reading from file - " + fileName + "\n");
    }
    finally {
        try {
            if (scriptIn != null)
                scriptIn.close();
        }
        catch (IOException xException) { }
    }
  }

  /**
   * Flushes on every call so output interleaves correctly with prompts; write errors are ignored.
   */
  void write(String output) {
    try {
        _out.write(output);
        _out.flush();
    }
    catch (IOException ioException) {
    }
  }

  void writeln(String output) {
    write(output + '\n');
  }

  void writeNewLine() {
    try {
        _out.newLine();
    }
    catch (IOException ioException) {
    }
  }

  /**
   * Creates or overwrites the file under the home directory, in EncUtil's file encoding.
   */
  void writeToFile(String fileName, String output) {
    final Writer out;
    try
    {
      out = new OutputStreamWriter(new FileOutputStream(new File(getHomeDirectory(), fileName)), EncUtil.getFileEncoding());

      out.write(output);
      out.flush();
      out.close();
    }
    catch (IOException ioException)
    {
      write("Error occurred: while writing to file - " + fileName + "\n");
    }
  }

  void setShutdown() {
      _shutdown = true;
  }

  void shutdown() {
    write("Shutting down ... ");
    writeNewLine();
  }

  void cleanUp() {
    return;
  }

  protected void finalize() throws Throwable {
    super.finalize();
    _in.close();
    _out.close();
  }

  void addToHistory(String[] context) {
       // At capacity the oldest entry is dropped first, keeping the size at HISTORY_SIZE.
       if (_history.size() == HISTORY_SIZE) {
           _history.removeElementAt(0); // remove first element
       }

       String str = new String();

       // Tokens are joined with single spaces, then trimmed and terminated, so {"set","x"} is
       // stored as "set x\n".
       for (int index = 0; index < context.length; index++)
            str = str+context[index]+" ";

       str = str.trim()+"\n";

       _history.addElement(str);
  }

  String getHistory() {
      // Entries already end in a newline, so plain concatenation gives one command per line.
      StringBuffer bf = new StringBuffer();
      for (int index = 0; index < _history.size(); index++)
           bf = bf.append((String)_history.elementAt(index));

      return bf.toString();
  }

  String getHomeDirectory() {
    return _homeDirectory;
  }

  void setHomeDirectory(String homeDirectory) {
      _homeDirectory = homeDirectory;
  }

  /**
   * A % followed by a digit 1 to 9 is replaced by context[digit-1]; with context {"a.ndf"}, "load
   * %1" becomes "load a.ndf". The character after % is always consumed, so an out-of-range digit
   * or a non-digit disappears along with the %. A trailing % is kept, and only one digit is read,
   * so "%12" gives context[0] followed by "2".
   */
  String substitute(String string, String[] context) {
      if (context == null)
          return string;

      if (string == null)
          return string;

      StringBuffer sb        = new StringBuffer();
      int          size      = string.length();
      char         ch;
      int          argID;

      for (int i=0; i<size; i++) {
           ch = string.charAt(i);

           if ((ch == PERCENT) && (i+1 < size)) {
               i++;

               argID = Character.digit(string.charAt(i), 10);

               if ((argID > 0) && (argID <= context.length))
                   sb.append(context[argID-1]);
           }
           else
               sb.append(ch);
      }

      return sb.toString();
  }

  /**
   * Setting results first makes main return on success instead of exiting with 200, and exit with
   * 500 if an error is thrown.
   */
  public static void testMain(String[] args)
  {
    results = new ArrayList<>();
    main (args);
  }

  public static void main(String[] args) {

    try
    {

      String      script = null;
      String      initialDirectory = null;
      String      bootStrapDirectory = null;

      boolean     initial = false, bootStrap = false, script_given = false;

      Vector context = null;

      if (args.length > 0) {
          // Options are read until the first other argument, which becomes the script name; every
          // argument after it is collected as a script argument for %n substitution.
          for (int index = 0; index < args.length; index++) {
              if (script_given) {
                  if (context == null)
                      context = new Vector();

                  context.addElement(args[index]);
              }
              else {
                  if (args[index].equals(OPTIONAL_HOME_DIRECTORY)) {
                      initial = true;
                  }
                  else if (args[index].equals(BOOTSTRAP_DIRECTORY)) {
                      bootStrap = true;
                  }
                  else {
                      script = args[index];
                      script_given = true;
                  }
              }
              // -h and -b each consume the following argument as their directory; if none follows,
              // the flag stays set and the usage text is shown.
              if (initial && index+1 < args.length) {
                  initialDirectory = args[index+1];
                  index++;
                  initial = false;
              }
              if (bootStrap && index+1 < args.length) {
                  bootStrapDirectory = args[index+1];
                  index++;
                  bootStrap = false;
              }
          }
      }

      // A -b directory is mandatory; without it, or with a dangling flag, usage is printed and the
      // process exits with 0.
      if ((initial) || (bootStrap) || (bootStrapDirectory == null)) {
          System.out.println("Usage: java com.wm.lang.schema.sim.Simulator -b <serverDirectory> [-h <homeDirectory>] [script file]");
          System.out.println("\t serverDirectory = d:\\webMethods\\server, server directory");
          System.out.println("\t homeDirectory = user home directory");
          System.out.println("\t script file = simulator script file name");
          System.exit(0);
      }

      Simulator simulator = new Simulator();

      if (bootStrapDirectory != null)
          simulator.setHomeDirectory(bootStrapDirectory);
      else
          simulator.setHomeDirectory(initialDirectory);

      for (int i=0; i<BOOTSTRAP_STATEMENTS.length; i++)
          simulator.interpret(BOOTSTRAP_STATEMENTS[i]);

      // From here file names resolve against the -h directory, or the working directory when -h
      // was not given.
      simulator.setHomeDirectory(initialDirectory);

      if (script != null) {

          String[] strategies = null;

          // Script arguments are passed as an array, or as null when there are none, in which case
          // substitute leaves lines unchanged.
          if (context != null) {
              strategies = new String[context.size()];
              context.copyInto(strategies);
          }

          // In script mode the interactive loop never runs; the process ends after the last script
          // line.
          simulator.run(script, strategies);
      } else {
          simulator.run();
      }

      // Outside testMain a normal finish exits with 200, while a thrown error only prints its
      // stack trace.
      if (results == null)
        System.exit(200);
    } catch (Throwable t) {
      t.printStackTrace();
      if (results != null)
        System.exit(500);
    }
  }

}

/*
 * Implements the validate command: it checks a pipeline object, named by the second token, against
 * a namespace node named by the third. Options are scanned twice: first for -domain and -conforms
 * values needed before Validator.create, then for flags that configure the validator it returns.
 * After validation, -invalid may invert the isValid outcome. The result is stored in the pipeline
 * under "result", its entries are also copied into the pipeline itself, and a summary is printed.
 */
package com.wm.lang.schema.sim;

import com.wm.lang.ns.NSNode;
import com.wm.lang.schema.Validator;
import com.wm.lang.xml.Node;
import com.wm.util.Values;

public class ValidateExp extends Expression {

  static final String HELP_STRING =
  "Validates a values | node object in the PipeLine using a record | schema in the Namespace\n" +
  "\n" +
  "Syntax is \n" +
  "validate object-name NSName [-ignorecontent] [-maxerrors #] [-verbose] [-t]\n" +
  "\n" +
  "\tobject-name = name of the object to be validated\n" +
  "\tNSName = name of the record or schema in the Namespace that\n" +
  "\t\tcontains validatable information\n" +
  "\t-ignorecontent = ignores content during validation\n" +
  "\t-maxerrors # = specify maximum number of acceptable errors\n" +
  "\t-verbose = turn on verbose mode\n" +
  "\t\t(default is 1)\n" +
  "\t-t = measure time taken for validation\n";

  static final String OPTIONAL_IGNORE_CONTENT = "-ignorecontent";
  static final String OPTIONAL_MAXIMUM_ERRORS = "-maxerrors";
  static final String OPTIONAL_DOMAIN = "-domain";
  static final String OPTIONAL_CONFORMS = "-conforms";
  static final String OPTIONAL_MEASURE_TIME = "-t";
  static final String OPTIONAL_VERBOSE = "-verbose";
  static final String OPTIONAL_INVALID = "-invalid";
  static final String IS_VALID = "isValid";

  static final int NODE_SCHEMA = 20;

  public ValidateExp(Simulator simulator) {
        super(simulator);
        _help = HELP_STRING;
        // Needs the command word, the pipeline object name and the namespace name.
        _minimumTokens = 3;
  }

  @Override
  public void interpret(String[] context) {
      if (context.length < _minimumTokens) {
          usage();
          return;
      }

      Object schema = _simulator.getPipeLineObject(context[1]);

      if (schema == null) {
          _simulator.write("Error: PipeLine object \"" + context[1] + "\" not found\n");
          return;
      }

      NSNode node = _simulator.getNamespaceObject(context[2]);

      // A missing namespace node is an error only when the pipeline object is not an XML Node; a
      // Node goes on to Validator.create with a null node.
      if (node == null) {
          if (!(schema instanceof Node)) {
            _simulator.write("Error: Namespace object \"" + context[2] + "\" not found\n");
            return;
          }
      }

      String schemaDomain = null;
      String conformsTo = null;
      // First pass: -domain and -conforms each take the following token as their value, and a
      // missing value prints usage and stops.
      if (context.length > _minimumTokens) {
          for (int index = 3; index < context.length; index++) {
              if (context[index].equals(OPTIONAL_DOMAIN)) {
                  index++;
                  if ( index >= context.length ) {
                    usage();
                    return;
                  }
                  schemaDomain = context[index];
                  index++;
              } else if (context[index].equals(OPTIONAL_CONFORMS)) {
                  index++;
                  if ( index >= context.length ) {
                    usage();
                    return;
                  }
                  conformsTo = context[index];
                  index++;
              }
          }
      } // end of if

      Validator validator = Validator.create(schema, node, schemaDomain);

      // A null validator means Validator.create has no validator for this object and node
      // combination.
      if (validator == null) {
          _simulator.write("Error: Today, Integration Server does not support this type of validation\n");
          return;
      }

      validator.setNamespace(_simulator.getNamespace());

      // run

      Values result = null;

      boolean measureTime = false;
      long    startTime = 0;
      long    endTime = 0;

      boolean maxErrorsSpecified = false;

      boolean invalid = false;

      // Second pass over the same tokens: flags are applied directly to the validator or recorded
      // locally, and -maxerrors takes the next token as its limit. For example, "-maxerrors 5 -t"
      // sets a limit of 5 and turns on timing.
      if (context.length > _minimumTokens) {
          for (int index = 3; index < context.length; index++) {
              if (context[index].equals(OPTIONAL_IGNORE_CONTENT)) {
                  validator.setIgnoreContent(true);
              }
              else if (context[index].equals(OPTIONAL_MAXIMUM_ERRORS)) {
                  maxErrorsSpecified = true;
              }
              else if ((context[index].equals(OPTIONAL_MEASURE_TIME))) {
                  measureTime = true;
              }
              else if ((context[index].equals(OPTIONAL_VERBOSE))) {
                  validator.setVerbose(true);
              }
              else if ((context[index].equals(OPTIONAL_INVALID))) {
                  invalid = true;
              }
              // Only a parseable integer is consumed; otherwise the limit stays at the validator's
              // default and the next token is checked as an option in the following iteration.
              if (maxErrorsSpecified && index+1 < context.length) {
                  String number = context[index+1];
                  try {
                      int maxErrors = Integer.parseInt(number);
                      validator.setMaximumErrors(maxErrors);
                      index++;
                      maxErrorsSpecified = false;
                  } catch (NumberFormatException ne) {
                      maxErrorsSpecified = false;
                  } finally {
                      maxErrorsSpecified = false;
                  }
              }
          }
      }

      // Timing covers only the validate call and is wall-clock milliseconds.
      if (measureTime) {
          startTime = System.currentTimeMillis();
      }

      // On failure the stack trace is printed and the pipeline is left unchanged.
      try {
           result = Values.use(validator.validate());
      }
      catch(Exception ex) {
          _simulator.writeln("Unable to validate .. 'cos");
          ex.printStackTrace();

          return;
      }

      if (measureTime) {
          endTime = System.currentTimeMillis();
      }

      boolean outcome = result.getBoolean(IS_VALID);

      // With -invalid an expected failure counts as success: an invalid document yields false,
      // which flips to true.
      if (invalid)
        outcome = !outcome;

      // The possibly inverted outcome replaces isValid as its string form, and the messages below
      // are based on it.
      result.put(IS_VALID, Boolean.toString(outcome));

      _simulator.putPipeLine("result", result);

      // Besides the nested "result" entry, the result's own keys such as isValid become top-level
      // pipeline values for later commands.
      _simulator.getPipeLine().copyFrom(result);

      if (result.getBoolean(IS_VALID)) {
           if (invalid)
              _simulator.write("(In)validation successful\n");
           else
              _simulator.write("Validation successful\n");
      }
      else {
           if (invalid)
              _simulator.write("(In)alidation unsuccessful\n");
           else
              _simulator.write("Validation unsuccessful\n");
      }

      if (measureTime) {
          _simulator.write("Time taken = "+(endTime-startTime)+" (ms)\n");
      }

      _simulator.write("Use \"print values result\" to view complete results\n");
  }

}

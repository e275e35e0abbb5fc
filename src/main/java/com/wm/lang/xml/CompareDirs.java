/*
 * Command-line test driver that parses each XML file in an input directory and writes its
 * canonical markup to an output directory. The DTD can be written first if requested. It then runs
 * the external diff program against the input file, or against a same-named file in a reference
 * directory, and prints the result. main passes the arguments to doCompare, which calls parseFile
 * and then compareFiles for each file. The static writeDTD and writeContent flags, set while
 * reading options, control what parseFile writes. Argument errors are raised as
 * IllegalArgumentException and shown as the usage text.
 */
package com.wm.lang.xml;

import com.wm.util.EncUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
	CompareDirs - parses the XML files of a directory, writes canonical output
	and diffs it against the input or reference files
*/
public class CompareDirs {

	/**
	 * These flags are set by the -d and -c- options, and doCompare never resets them, so they
	 * persist across calls in the same JVM.
	 */
	static boolean writeDTD = false;
	static boolean writeContent = true;

	/**
		Command-line driver for executing tests
	*/
	public static void main(String[] args) {

		try {
			doCompare(args);
		}
		catch (IllegalArgumentException x) {
			usage(x.getMessage());
		}
		catch (Exception x) {
			x.printStackTrace();
		}
	}

	/**
	 * At least the input and output directories are required. A path naming an existing regular
	 * file is rejected, but a path that does not exist passes this check.
	 */
	static void doCompare(String[] args) throws Exception {
		if (args.length < 2) {
			throw new IllegalArgumentException("too few arguments");
		}
		
		File inputDir;
		File outputDir;
		File canonicalDir;
		File inputFile;
		File outputFile;
		File canonicalFile;
		String[] filenames;
		int i;
		
		canonicalDir = null;
		
		inputDir = new File(args[0]);
		if (inputDir.isFile()) {
			throw new IllegalArgumentException(inputDir.getPath() + " is not a directory");
		}
		
		outputDir = new File(args[1]);
		if (outputDir.isFile()) {
			throw new IllegalArgumentException(outputDir.getPath() + " is not a directory");
		}

		// Options match by prefix, so "-dtd" also turns on DTD output. Any other argument is taken
		// as the reference directory, and the last one wins.
		for (i=2; i<args.length; i++) {
			if (args[i].startsWith("-d")) {
				writeDTD = true;
			}
			else if (args[i].startsWith("-c-")) {
				writeContent = false;
			}
			else {
				canonicalDir = new File(args[i]);
				if (canonicalDir.isFile()) {
					throw new IllegalArgumentException(canonicalDir.getPath() + " is not a directory");
				}
			}
		}

		filenames = inputDir.list();
		
		for (i=0; i<filenames.length; i++) {
			inputFile = new File(inputDir.getPath(), filenames[i]);
			if (!inputFile.exists()) {
				throw new IllegalArgumentException(inputFile.getPath() + " doesn't exist");
			}
			else if (inputFile.isFile() && inputFile.getPath().toUpperCase().endsWith(".XML")) {
				outputFile = new File(outputDir, inputFile.getName());
				parseFile(inputFile, outputFile);
				
				if (canonicalDir != null) {
					canonicalFile = new File(canonicalDir, inputFile.getName());
					if (!canonicalFile.exists()) {
						throw new IllegalArgumentException(canonicalFile.getPath() + " doesn't exist");
					}
					else {
						// With a reference directory, the generated output is diffed against the
						// reference copy instead of the original input.
						inputFile = canonicalFile;
					}
				}
				
				compareFiles(outputFile, inputFile);
			}
		}
	}

	static void parseFile(File inputFile, File outputFile) throws Exception {
		FileInputStream inStream;
		FileOutputStream outputStream;
		OutputStreamWriter outputWriter;
		StringBuffer sb;
		String s;
		Document doc;
		
		inStream = new FileInputStream(inputFile);
		doc = new Document(inStream, inputFile.getName(), null, true, true);
		
		if (doc != null) {
			// Canonical mode changes how markup is generated: comment nodes write nothing and
			// CDATA text is written as canonicalized, escaped text.
			doc.setCanonicalize(true);
			outputStream = new FileOutputStream(outputFile);
			// Output is always encoded as UTF-8, whatever the platform default.
			outputWriter = new OutputStreamWriter(outputStream,"UTF8");

			sb = new StringBuffer();

			if (writeDTD) {
				DTD dtd = doc.getDTD();
				if (dtd == null) {
					sb.append("No DTD found.\n");
				}
				else {
					dtd.append(sb, true);
				}
			}

			if (writeContent) {
				doc.appendGeneratedMarkup(sb);
			}

			s = sb.toString();
			if (s != null) {
				outputWriter.write(s, 0, s.length());
			}
			
			outputWriter.close();
		}

	}
	
	static void compareFiles(File testFile, File canonicalFile) throws Exception {
		String[] exec;
		Runtime runtime;
		Process process;
		InputStream inputStream;
		InputStreamReader inputReader;
		BufferedReader reader;
		String line;
		
		// pass paths as separate arguments so spaces in them survive
		exec = new String[] {"diff", testFile.getPath(), canonicalFile.getPath()};
		runtime = Runtime.getRuntime();
		process = runtime.exec(exec);
		inputStream = process.getInputStream();
		inputReader = new InputStreamReader(inputStream, EncUtil.getFileEncoding());
		reader = new BufferedReader(inputReader);
		
		System.out.println();
		System.out.println("---------------------------------------------------------------");
		System.out.println(testFile.getName());
		System.out.println();
		
		while ((line = reader.readLine()) != null) {
			System.out.println(line);
		}
		
		process.waitFor();
	}

	static void usage(String message) {
		if (message != null) {
			System.out.println("Error: " + message);
		}
		System.out.println("java com.wm.xml.lang.CompareDirs <indir> <outdir> [<canonicaldir>] [options]");
		System.out.println();
		System.out.println("  <indir> Directory of documents to parse (may contain DTDs that affect parse)");
		System.out.println("  <outdir> Directory into which to write source generated from our parse trees");
		System.out.println("  <canonicaldir> Directory of files with which to compare generated files.\n     These files won't contain DTDs.  If <canonical-dir> is not provided,\n     output files will be compared with input files.");
		System.out.println("  -d  : Write the fully expanded DTD");
		System.out.println("  -c- : Don't write document content");
	}
}

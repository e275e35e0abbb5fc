/*
 * Prints a shell script of commands that run com.wm.lang.xml.Document on each .xml, .XML, .html or
 * .htm file in a directory, each redirecting its output to the file's path plus Result. main runs
 * generateBatchFile and turns an IllegalArgumentException into a usage message; other exceptions
 * print a stack trace.
 */
package com.wm.lang.xml;

import java.io.File;

public class parserTest{
	static boolean writeDTD = false;
	static boolean writeContent = true;

	public static void main(String[] args) {

		try {
			generateBatchFile(args);
		} catch (IllegalArgumentException x) {
			usage(x.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}



	}

	static void generateBatchFile(String[] args) throws Exception {

		boolean useOldReader = false;

		// The first argument is the directory, and an existing regular file there is rejected.
		if (args.length < 1) {
			throw new IllegalArgumentException("too few arguments");
		}

		File test;
		File d = new File(args[0]);

		if (d.isFile()) {
			throw new IllegalArgumentException(d.getPath() + " is not a directory!");
		}
		String opt = " ";
		// Arguments after the directory are copied into every command, except -oldReader, which is
		// matched ignoring case; e.g. dir -x -oldReader gives opt " -x " and useOldReader true.
		for (int j=1;j < args.length; j++) {
			if (args[j].equalsIgnoreCase("-oldReader") ) {
				useOldReader = true;
			} else {
				opt += (args[j] + " ");
			}
		}

		String osName = System.getProperty("os.name");
		// A shebang line is printed only when os.name is exactly Linux or Unix.
		if ( (osName.equals("Linux")) || (osName.equals("Unix")) ) {
			System.out.println("#!/bin/sh");
		}
		String[] filenames = d.list();

		for (int i=0; i<filenames.length;i++) {
			test = new File(d.getPath(), filenames[i]);
			if (!test.exists())	{
				throw new IllegalArgumentException(test.getPath()+" doesn't exist");
			}
			// Subdirectories and other extensions are skipped; matching is case sensitive, so
			// .HTML is skipped.
			if (!(test.isFile()) ||
				(!test.getPath().endsWith(".xml") &&
				 !test.getPath().endsWith(".XML") &&
				 !test.getPath().endsWith(".html") &&
				 !test.getPath().endsWith(".htm"))) {
				continue;
			}
			String f = test.getName();
			String encode = null;
			String key = "_encode";
			String key2 = ".";
			// An encoding is taken from the name between _encode and the next dot:
			// doc_encodeSJIS.xml gives SJIS, which is appended as -SJIS after the options.
			int ii = f.indexOf(key);
			if (ii >=0) {
				int jj = f.indexOf(key2, ii);
				if (jj > 0)	{
					encode = f.substring(ii+key.length(), jj);
				}
			}
			// With an encoding, -oldReader is not applied, and only one blank line precedes the
			// command.
			if (null != encode) {
				System.out.println();
				System.out.println("java com.wm.lang.xml.Document " + test.getAbsolutePath() + opt+"-"+encode + " > " + test.getAbsolutePath() + "Result");
			}else {
				System.out.println();
				// Without an encoding, -oldReader adds the watt.core.xmlreader=sun system property
				// to the command.
				if (useOldReader) {
					System.out.println("java -Dwatt.core.xmlreader=sun com.wm.lang.xml.Document " + test.getAbsolutePath() +opt+"> " + test.getAbsolutePath()+"Result");
				}else{
				System.out.println("java com.wm.lang.xml.Document " + test.getAbsolutePath() +opt+"> " + test.getAbsolutePath()+"Result");
				}
				System.out.println();
			}
		}
	}
	/**
	 * Prints the error first when msg is non-null, then the fixed usage text.
	 */
	static void usage(String msg)
	{
		if (msg != null)
			System.out.println("Error: " + msg);
		System.out.println("java ParserTest < file directory> [<options>] > <out put batch file>");
		System.out.println();
		System.out.println("<options>:");
		System.out.println("  -x  : force parsing as XML");
		System.out.println("  -h  : force parsing as HTML");
		System.out.println("  -s  : time source generation");
		System.out.println("  -d  : display generated source");
		System.out.println("  -o[<encoding>] < file> : output file");

		System.out.println("  -qf : display DTD without expanding it");
		System.out.println("  -qs : display DTD after expanding it");
		System.out.println("  -r  : test webtap reconstitution");
		System.out.println("  -n# : number of iterations");
		System.out.println("  -m  : parse from memory");
		System.out.println("  -e<encoding> : input document encoding");
		System.out.println("  -p<parser> : <parser> = SunSAX");
		System.out.println("  -!  : run temporary testing code");
		System.out.println("  -c  : display cannonical source");
		System.out.println("  -v  : verify expected properties");
		System.out.println("  -oldReader: use sun's xmlReader");

	}

}

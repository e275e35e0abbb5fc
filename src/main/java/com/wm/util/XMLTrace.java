package com.wm.util;

import com.wm.util.template.Reporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * The XMLTrace class implements the DebugLog  interface which specifies
 * the set of tracing methods ({@link #log}) to be used in order to produce
 * a trace in the form of a XML file. It relies on the definition of the XML
 * file and its content
 * in a template file. The XML file contains the definition
 * of the fields along with their explanatory string. The template file
 * contains the definition of the XML tags in which to insert the different fields.
 * <p>
 * The following is the syntax of a template XML file:
 * <pre>
 * ...
 * <!-- Standard IS log message with code, severity, facility, error, and time stamp fields -->
 * <!ENTITY xmlTemplate SYSTEM "d:template.xml">
 * <c:XMLTEMPLATE xmlns:c="http://caucho.com">
 * <error>
 * <code>
 * </code>
 * <errorString>
 * <severity>
 * </severity>
 * </errorString>
 * <time>
 * </time>
 * </error>
 * </c:XMLTEMPLATE>
 * ...
 * </pre>
 * <p>
 * A typical IS XML log file looks like the following:
 * <pre>
 * <?xml version="1.0" standalone="yes"?>
 * <!DOCTYPE IS_LOG [
 *     <!ENTITY e1 SYSTEM "c:\_reposit\packages\WmISServer\trace\server_trace.log">
 * ]>
 * <IS_LOG>
 * &e1;
 * ...
 * <c:XMLTEMPLATE xmlns:c="http://caucho.com">
 *     <error>
 *        <code>5219</code>
 *          <errorString>Executing service: pub.distlist:forEach</errorString>
 *        <severity>INFORMATION</severity>
 *          <time>2000-05-18T11:05:36.448-07:00</time>
 *     </error>
 * </c:XMLTEMPLATE>
 *     ...
 * </IS_LOG>
 * </pre>
 * <p>
 * NOTE: The integrity of the XML log file will not be guaranteed if tracing
 * is not properly finalized by calling the {@link #close} method. The
 * trace file has to contain a root pair of IS_LOG tags for the
 * <code>log folders</code> feature to work.
 *
 *  @see  Trace
 */
public class XMLTrace extends Trace
{
    /**
     * XML header.
     */
    private static String XML_HDR = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";

    /**
     * XML log start.
     */
    private static String XMLLOG_DELIM_BEG = "<IS_XML_LOG>\n";

    /**
     * XML log end.
     */
    private static String XMLLOG_DELIM_END = "</IS_XML_LOG>\n";

    /**
     * XML doctype delimiter.
     */
    private static String XMLDOCTYPE = "\n<!DOCTYPE IS_LOG [\n<!ENTITY e1 SYSTEM \"";

    /**
     * XML doctype delimiter.
     */
    private static String XMLDOCTYPE2 = "\">\n]>\n\n<IS_LOG>\n&e1;\n</IS_LOG>\n";

    /**
     * Reporter to generate the trace file.
     */
    private Reporter reporter;

    /**
     * Constructs an XML tracing object.
     *
     * @param      dictionaryFile file containing a dictionary of the XML
     * file and its content.
     * @param      outputFile the resulting trace file.
     * @param      outputTemplateFile the template containing the definition of the XML
     * tags in which to insert the different log fields.
     * @param      props Configurations values to control the verbosity and facility.
     * @exception  java.io.FileNotFoundException thrown when the trace and
     * template files cannot be found.
     * @exception  java.lang.Exception thrown when other exceptions occur.
     *
     * @see        Reporter
     * @see        TemplateCompiler
     */
    public XMLTrace(String dictionaryFile,
            String outputFile,
            String outputTemplateFile,
            Properties props)
            throws java.io.FileNotFoundException, Exception
    {
        // The superclass opens the trace output before the template is checked, so a missing
        // template still leaves the trace file created.
        super(dictionaryFile, outputFile, props);

        try
        {
            File f = new File(outputTemplateFile);

            // A directory or a missing path is rejected here rather than failing later inside the
            // Reporter.
            if (!f.isFile()) throw new FileNotFoundException(outputTemplateFile);

            // The Reporter takes the template name and its folder separately, so a bare name with
            // no parent folder gives a null folder.
            reporter = new Reporter(f.getName(), f.getParentFile());
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Writes the log entry to a file with the format specified in the
     * template file. The XML format of the file is as follows:
     * <pre>
     * &lt;?xml version="1.0" standalone="yes"?&gt;
     *         &lt;!DOCTYPE IS_LOG [
     *             &lt;!ENTITY e1 SYSTEM "d:\logfile.xml"&gt;
     *         ]&gt;
     * &lt;IS_LOG&gt;
     * &e1;
     *          ...
     * &lt;/IS_LOG&gt;
     * </pre>
     * <p>
     * This guarantees that the document is well-formed for the XML parser.
     *
     * @param      errorCode unique identifier of an error encountered.
     * @param      severity the level of the severity of the message.
     * @param      facility see list of facilities in the log files documentation.
     * @param      facilityMsg text describing the facility that generated the message.
     * @param      msg the text of the error message itself.
     * @param      group the product group of the facility (not written).
     * @param      component the product component of the facility (not written).
     */

    protected void WriteLog(int errorCode, int severity, int facility, String facilityMsg, String msg,
            String group, String component)
    {
        // Entries above the current level or from a facility that is not enabled are dropped
        // before any values are built.
        if (severity <= getLevel() && isFacilitySet(facility))
            try
            {
                Values out = new Values();
                out.put("errorCode", Integer.toString(errorCode));
                out.put("severity", getSeverityAsStr(severity));
                out.put("facility", facilityMsg);
                out.put("errorMsg", msg);
                out.put("time", getDateStamp());

                // Any failure while formatting or writing is swallowed, so one bad entry never
                // stops tracing.
                if (reporter != null) reporter.reportToOutput(out, log);
            }
            catch (Exception e)
            {
            }
    }

    /**
     * Writes the initialization line to the log file.
     */
    protected void writeInitLine()
    {
        // The root document is written only when the trace file was newly created; reopening an
        // existing log keeps the current root document.
        if (this.getOutFileCreated()) createRootDoc();
    }

    /**
     * Creates the document below which are appended the records.
     */
    private void createRootDoc()
    {
        try
        {
            File f = new File(getLogFile());
            StringBuffer rootDoc = new StringBuffer(f.getName());
            // For "server.xml" the root document is "rootDocserver.xml", placed in the same folder
            // as the log file.
            rootDoc.insert(0, "rootDoc");
            FileOutputStream fo = new FileOutputStream(new File(f.getParent(), rootDoc.toString()), false);
            fo.write(XML_HDR.getBytes());
            // The entity points to the log through a relative "./" path, so the root document and
            // the log must stay in the same folder.
            fo.write((XMLDOCTYPE + "./" + f.getName() + XMLDOCTYPE2).
                    getBytes());
            fo.close();
        }
        catch (java.lang.Exception e)
        {
        }
    }

    public static void main(String[] args)
    {
        XMLTrace dbgTrace = null;

        try
        {
            dbgTrace = new XMLTrace("d:\\logstr_en.txt", "d:\\server.xml",
                    "d:\\template.xml", null);
        }
        catch (Exception e)
        {
        }

        // If the constructor failed, dbgTrace is still null here and this call throws.
        dbgTrace.setFacility(1);
        dbgTrace.setLevel(VERBOSE5);

        for (int i = 0; i < 1; i++)
            dbgTrace.log(3, 1, "Hello");

        for (int i = 0; i < 1; i++)
            dbgTrace.log(3, 1, "Hello");

        for (int i = 0; i < 1; i++)
            dbgTrace.log(3, 1, "Hello");
    }
}

package com.wm.util.io;

import com.wm.util.security.WmSecureString;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

/**
 * class to handle prompting for a password
 * and turning off console echo during entry of the password
 * by pushing raw commands to stty.
 */
public class POSIXConsole extends Console
{
    private FileInputStream _in = new FileInputStream(
                                    FileDescriptor.in);
    private PrintWriter _out = new PrintWriter(System.out);

    // mask character written for each typed character
    private Character _mask = null;

    //in case this command fails
    private boolean _hasStty = false;

    public POSIXConsole(Character inMask)
    {
        this._mask = inMask;
    }

    /**
     * do NOT echo input from console to screen.
     * this is the POSIX compliant approach via stty
     * to turn off and on console echo capability.
     *
     * @param prompt Password prompt text to be printed to the console.
     * @param intro Introduction text to be printed to the console.
     * @return WmSecureString containing typed password.
     */
    public WmSecureString readLine(String prompt, String intro)
                                            throws IOException
    {
        String origSettings = null;

        try
        {
            // Cleared first so that a failure before echo is off makes putChar echo the real
            // character.
            this._hasStty = false;

            //try to get the original stty settings
            origSettings = stty("-g");

            //be sure we got back something interesting
            if (origSettings.length() == 0
                || 
                (origSettings.indexOf("=") == -1
                    &&
                origSettings.indexOf(":") == -1)
               )
            {
                // Output without '=' or ':' is taken as an error message rather than settings,
                // forcing the plain console fallback.
                throw new IOException("Invalid stty settings: " + origSettings);
            }

            if (intro != null && intro.length() > 0)
            {
                _out.println(intro);
                _out.flush();
            }

            if (prompt != null && prompt.length() > 0)
            {
                _out.write(prompt);
                _out.flush();
            }

            //echo off, no canonical input required
            stty("-icanon min 1");
            stty("-echo");
            _hasStty = true;

            return getLine(_mask);
        }
        catch (IOException ioe)
        {
            // fall back to the plain console
            Console c = new Console();
            return c.readLine(prompt, intro);
        }
        finally
        {
            //reset stty to what it was before the modification
            if (origSettings != null)
            {
                try
                {   
                    // Restore runs on every path, including the fallback, once settings were
                    // captured.
                    stty(origSettings);
                }
                catch (IOException ie)
                {}
            }
        }
    }

    protected WmSecureString getLine(Character mask) throws IOException
    {
        StringBuffer buf = new StringBuffer();
        int c;

        while ((c = _in.read()) != -1)
        {
            // CR or LF ends input; the terminal is in raw-ish mode so Enter may arrive as CR.
            if (c == 0x0a || c == 0x0d)  // [CR]
            {
                // keep the terminal 'neat'
                _out.write(System.getProperty("line.separator"));
                _out.flush();
                return new WmSecureString(buf.toString());
            }

            if (c == 0x7f)  // back_delete
            {
                if (buf.length() > 0) 
                {
                    buf.deleteCharAt(buf.length() - 1);                                
                    // Backspace, space, backspace erases one echoed mask character and moves the
                    // cursor back.
                    String erase = "\b \b";

                    // nothing was echoed in NO_ECHO mode, so there is
                    // nothing to erase on the screen
                    if (mask == null || !mask.equals(Console.NO_ECHO))
                    {
                        _out.write(erase);   
                        _out.flush();
                    }
                }
            }
            else 
            {
                buf.append((char)c);

                //write the mask char out
                this.putChar(c, mask);

                //just in case
                _out.flush();
            }
        }

        // end of input before a line terminator
        return null;
    }

    /*
     * method for reading out of the output and error streams
     */
    private void readStream(InputStream is, ByteArrayOutputStream boas) throws IOException
    {
        //read the bytes out of the stream
        //just keep reading the streams and buffering them
        int c;
        while ((c = is.read()) != -1)
            boas.write(c);
    }

    private String stty(String args) throws IOException
    {
        ByteArrayOutputStream boas = new ByteArrayOutputStream();
        String[] cmd = {"sh", 
                        "-c", 
                        "stty " + args + " < /dev/tty"};  
        Process p = Runtime.getRuntime().exec(cmd);
        try
        {
            // stdout is drained fully before stderr; a large stderr could block the child before
            // stdout closes.
            readStream(p.getInputStream(), boas);
            readStream(p.getErrorStream(), boas);
            p.waitFor();
        } 
        catch (InterruptedException ie)
        {
            //no harm, no foul :-)
        }

        // stderr text is appended to stdout, so an error message ends up in the returned string
        // and is checked by the caller.
        return boas.toString().trim();
    }

    private void putChar(int c, Character mask) throws IOException
    {
        //if there is 'stty problems, we really don't have a choice 
        //but to output the character
        if (!_hasStty || mask == null)
        {
            _out.write(c);
        }
        else if (mask.charValue() != 0)
        {
            //write the mask char out
            _out.write(mask.charValue());
        }
    }

   /***
    * main() used for testing purposes
    */
   public static void main(String[] args)
   {
       try
       {
           POSIXConsole c = new POSIXConsole(Console.NO_ECHO);
           WmSecureString pw = c.readLine("password: ", "looking for a password");

           System.out.println("pw: '" + pw + "'");
       }
       catch (Throwable t)
       {
           System.out.println("caught this: " + t.getClass().getName() 
                                    + "), msg(" + t.getMessage() + ")");
           t.printStackTrace(System.out);
       }
   }
}

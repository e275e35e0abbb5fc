package com.wm.util.io;

import com.wm.util.security.WmSecureString;

import java.io.IOException;

/**
 * class to handle prompting for a password
 * and turning off console echo during entry of the password.
 */
public class Console
{
    /**
     * return a new Console instance appropriate for the current OS.
     * this "factory" method is needed to allow a POSIX specific
     * class (ie, POSIXConsole) to try and send commands to stty
     * without affecting non-POSIX platforms.
     *
     * note that POSIXConsole will switch back to this one if it 
     * gets an IOException from running stty.
     */
    public static Console get(Character inMask)
    {
        // Any OS name not starting with "windows" gets the stty-based console, which falls back to
        // this class itself when stty fails.
        String os = System.getProperty("os.name").toLowerCase();
        return (os.startsWith("windows")) ? new Console()
                    : new POSIXConsole(inMask);
    }

    /**
     * Mask character constant indicating that typed
     * characters are not echoed at all.
     */
    public final static Character NO_ECHO = new Character('\0');

    /**
     * attempt to read a line from the console and do not echo
     * characters as they are typed.
     *
     * @param prompt Password prompt text to be printed to the console.
     * @param intro introduction text to be printed to the console.
     * @return WmSecureString containing typed password.
     */
    public WmSecureString readLine(String prompt, String intro) 
                                        throws IOException
    {
        StringBuffer buf = new StringBuffer();

        if ((intro != null) && (intro.length() > 0))
        {
            System.out.println(intro);
            System.out.flush();
        }

        // The masking thread starts before the first read so the prompt appears and echoed keys
        // are overwritten while the user types.
        ConsoleMaskingThread masker = new ConsoleMaskingThread(prompt);
        masker.start();

        for(;;)
        {
            // With echo on, System.in typically delivers nothing until Enter, so the masker is
            // stopped after the first byte arrives.
            int c = System.in.read();

            if (masker != null)
            {
                masker.end();
                masker = null;
            }

            // End of stream, LF or CR all end the line, so a CRLF pair leaves the LF unread in
            // System.in.
            if (c == -1 || c == 0x0a || c == 0x0d)
                break;
            else if (c == 0x7f)
            {
                // 0x7f removes the last buffered character and is never stored; on an empty buffer
                // it is ignored.
                if (buf.length() > 0) 
                    buf.deleteCharAt(buf.length() - 1);                                
            }
            else
                buf.append((char)c);
        }

        return new WmSecureString(buf.toString());
    }

    // Prints the prompt, then keeps overwriting the echoed input until stopped.
    private static class ConsoleMaskingThread 
                            extends Thread
    {
        /**
         * volatile so end(), called from the reading thread, is seen by the loop in run().
         */
        private volatile boolean stop = false;
        private String prompt =  null;

        public ConsoleMaskingThread(String prompt)
        {
            this.prompt = prompt;
            stop = false;
        }

        public void end()
        {
            stop = true;
        }

        public void run()
        {
            int savedPrio = Thread.currentThread().getPriority();
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            System.out.print(this.prompt);

            try
            {
                // Backspace then space overwrites the character just before the cursor; repeating
                // it every millisecond hides echoed keys.
                String MASK = "\b ";

                while(!this.stop) 
                {
                    System.out.print(MASK);

                    try
                    {
                        // Sleeping 1 ms keeps the overwrite frequent enough to hide typed
                        // characters without a pure busy loop.
                        this.sleep(1);
                    }
                    catch (InterruptedException ie)
                    {
                        break;
                    }
                }
            }
            finally
            {
                // Restores the priority raised at the start even if printing throws.
                Thread.currentThread().setPriority(savedPrio);
            }
        }
    }

   /***
    * main() used for testing purposes
    */
   public static void main(String[] args)
   {
       final String intro = "\nTesting console password prompt\n\n";
       final String prompt = "password: ";

       try
       {
           Console c = new Console();
           WmSecureString pw = c.readLine(prompt, intro);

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

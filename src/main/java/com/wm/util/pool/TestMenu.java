/*
 * Console menu: prints numbered entries, reads one choice from standard input, runs that entry's
 * test, and reports bad choices and exceptions thrown by the test.
 */
package com.wm.util.pool;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

public class TestMenu
{
    String title;

    public TestMenu(String name)
    {
        this.title = name;
    }

    Vector list = new Vector(10);

    public void addItem( TestMenuEntry tme )
    {
        list.addElement( tme );
    }

    public void runTest()
    {
        System.out.println("** " + title + " ** choose a test");
        System.out.println();
        for (int i = 0; i < list.size(); i++) {
            TestMenuEntry e = (TestMenuEntry)list.elementAt( i );
            System.out.println("  " + i + ") " +
                                    e.name );
        }
        System.out.println();
        System.out.print(" choose) ");
        System.out.flush();

        String choice = readLine();

        // Empty input or end of input exits quietly; the "error" that readLine returns on an I/O
        // failure fails parsing below.
        if ( choice == null || choice.length() <= 0 ) return;

        try
        {
            int c = Integer.parseInt( choice );
            // With three entries, only 0, 1 and 2 pass.
            if ( c < 0 || c >= list.size() )
            {
                System.err.println("Illegal choice: " + choice );
                return;
            }

            try
            {
                ((TestMenuEntry)list.elementAt( c )).test();
            }
            catch ( Exception e )
            {
                System.err.println("test aborted due to exception...");
                e.printStackTrace();
            }
        }
        catch ( Exception e )
        {
            // Reached only when parseInt rejects the choice; the inner handler catches the test's
            // exceptions.
            System.err.println("Illegal choice: " + choice );
        }
    }

    public static String readLine()
    {
        try
        {
            return (new BufferedReader(
                        new InputStreamReader(System.in))).readLine();
        }
        catch ( Exception e )
        {
        }
        return "error";
    }

}

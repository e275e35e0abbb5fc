/*
 * Base for menu tests: test() prompts for each named input in turn, reads one line per input, and
 * passes the answers to main in prompt order.
 */
package com.wm.util.pool;

public abstract class TestMenuEntry
{
    String name;
    String[] inputs;

    public TestMenuEntry(String name, String[] inputs)
    {
        this.name = name;
        this.inputs = inputs;
    }

    abstract public void main(String[] args);

    public void test()
    {
        System.out.println();
        System.out.println("--- " + name + " Inputs ---");

        String[] ret = new String[ inputs.length ];

        for ( int i = 0; i < inputs.length; i++ )
        {
            System.out.print("  " + inputs[i] + " = ");
            System.out.flush();
            ret[i] = TestMenu.readLine();
        }

        System.out.println();

        main(ret);
    }
}

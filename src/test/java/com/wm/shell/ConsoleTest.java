package com.wm.shell;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class ConsoleTest
{
    @Test
    void helpIsAnsweredAndInputEndStops()
    {
        PrintStream out = System.out, err = System.err;
        System.setOut(new PrintStream(new ByteArrayOutputStream()));
        System.setErr(new PrintStream(new ByteArrayOutputStream()));
        Console c;
        try {
            c = new Console() {
                protected Expressions createExpressions() {
                    return new Expressions(this) {
                        protected String[] getExpressionClassNames() {
                            return new String[] {"com.wm.shell.NoSuchExpression"};
                        }
                    };
                }
            };
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        StringWriter sw = new StringWriter();
        c.pushInputReader(new BufferedReader(new StringReader("help\n")));
        c.pushOutputWriter(new BufferedWriter(sw));
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> c.run());
        assertTrue(sw.toString().contains("help\t\thelp [command-name]"), sw.toString());
        assertTrue(sw.toString().endsWith("Shutting down ... \n"), sw.toString());
    }
}

/*
 * Copies a compiled nested class into a temporary folder and checks that AdvisoryClassLoader,
 * given that folder as its second URL array and no other URLs, defines the class itself.
 */
package com.wm.util.classloader;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdvisoryClassLoaderTest
{
    static class Probe { }

    @Test
    void classIsFoundInAnAdvisorFolder(@TempDir Path dir) throws Exception
    {
        // The nested class's binary name, with dots turned into slashes, gives its .class resource
        // path.
        String file = Probe.class.getName().replace('.', '/') + ".class";
        Path target = dir.resolve(file);
        Files.createDirectories(target.getParent());
        try (InputStream in = Probe.class.getClassLoader().getResourceAsStream(file)) {
            Files.copy(in, target);
        }
        AdvisoryClassLoader cl = new AdvisoryClassLoader(new URL[0], new URL[] { dir.toUri().toURL() }, null, null);
        Class c = cl.findClass(Probe.class.getName());
        // Getting this same loader back shows the class was defined from the copied file and not
        // taken from a parent loader.
        assertSame(cl, c.getClassLoader());
    }
}

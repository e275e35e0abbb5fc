package com.wm.app.passman.util;

import java.io.File;

/**
 * File names as given in a configuration, made usable on this platform.
 */
public class FileName
{
    private FileName()
    {
    }

    /** The name with either separator turned into this platform's, redundant "." parts dropped. */
    public static String normalize(String inName)
    {
        // Either separator is accepted, so "a/b" and "a\b" give the same name.
        String name = inName.replace('/', File.separatorChar).replace('\\', File.separatorChar);
        // Path.normalize also drops "name/.." pairs.
        return new File(name).toPath().normalize().toString();
    }
}

package com.wm.util.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * A small utility class that wraps a usual 'ObjectInputStream' but falls back to the
 * context class loader and then a configured class loader when class resolution fails.
 */
public class CodecObjectInputStream extends ObjectInputStream {

    /**
     * This is shared by every instance; setClassLoader changes it for all streams.
     */
    private static ClassLoader cloader = null;

    public CodecObjectInputStream(InputStream stream) throws IOException {

        super(stream);
    }

    public static void setClassLoader(ClassLoader cl) {

        cloader = cl;
    }

    protected Class resolveClass(ObjectStreamClass desc) 
        throws IOException, ClassNotFoundException {

        ClassNotFoundException notFound = null;
        try {
            // Default resolution runs first, then the context loader, then cloader. Null loaders
            // are skipped, and the last failure is rethrown.
            return super.resolveClass(desc);
        } catch (ClassNotFoundException e) {
            notFound = e;

            ClassLoader[] loaders = {
                Thread.currentThread().getContextClassLoader(), cloader };
            
            for( ClassLoader loader: loaders ) {
                if (loader != null) {
                    try {
                        return loader.loadClass(desc.getName());
                    } catch (ClassNotFoundException e2) {
                        notFound = e2;
                    }
                }
            }

            throw notFound;
        }
    }
}

/*
 * Extends URLClassLoader with a second, ordered list of advisory URLs that findClass searches
 * before the loader's normal URL path. loadClass is not overridden, so the parent is asked first
 * and findClass runs only for classes the parent cannot load. advise reads the class bytes from
 * the first advisory jar, zip or folder holding them; if none does, URLClassLoader's own findClass
 * runs. Each class found either way is cached by name so it is defined only once.
 */
package com.wm.util.classloader;

import com.wm.util.ClasspathUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandlerFactory;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AdvisoryClassLoader extends URLClassLoader
{
    /**
     * Declared above _nameToClassMap so its value, not 0, is in place when that field is
     * initialized.
     */
    private int INITIAL_CAPACITY = 10;
    /**
     * Advisory URLs in search order; the add methods keep out a second entry with the same path.
     */
    private Vector _advisoryPathElements = new Vector();
    private Hashtable _nameToClassMap =
            new Hashtable(INITIAL_CAPACITY);

    public static final String CLASS_SUFFIX = ".class";
    public static final String JAR_SUFFIX = ".jar";
    public static final String ZIP_SUFFIX = ".zip";

    /**
     * No URLs on either path; a null parent makes the bootstrap loader the parent.
     */
    public AdvisoryClassLoader()
    {
        this(new URL[0], null, null, null);
    }

    public AdvisoryClassLoader(ClassLoader aClassLoader)
    {
        this(new URL[0], null, aClassLoader, null);
    }

    public AdvisoryClassLoader(String theSystemClasspath,
            String theAdvisorsClasspath,
            ClassLoader aClassLoader,
            URLStreamHandlerFactory aURLStreamHandlerFactory)
    {
        this(ClasspathUtils.getURLsFromClasspath(theSystemClasspath),
                ClasspathUtils.getURLsFromClasspath(theAdvisorsClasspath),
                aClassLoader,
                aURLStreamHandlerFactory);
    }

    public AdvisoryClassLoader(URL[] someSystemClasspathURLs,
            URL[] someAdvisorClasspathURLs,
            ClassLoader aClassLoader,
            URLStreamHandlerFactory aURLStreamHandlerFactory)
    {
        super(someSystemClasspathURLs, aClassLoader, aURLStreamHandlerFactory);
        // The system URLs become the URLClassLoader search path; the advisory URLs are added
        // after, dropping duplicates by path.
        addAdvisorClasspathItems(someAdvisorClasspathURLs);
    }

    public Class findClass(String aClassName) throws ClassNotFoundException
    {
        Class clas = null;
        if (aClassName == null)
            throw new ClassNotFoundException(aClassName);

        // A cached class is returned at once; defining the same name a second time in this loader
        // would throw LinkageError.
        Class localClass = (Class) _nameToClassMap.get(aClassName);
        if (localClass != null)
        {
            return localClass;
        }

        byte[] classBytes = advise(aClassName);

        if (classBytes == null)
        {
            // Not on the advisory path, so the normal URL path is searched; its
            // ClassNotFoundException propagates and nothing is cached.
            clas = super.findClass(aClassName);
        }
        else
        {
            try
            {
                clas = defineClass(aClassName, classBytes, 0, classBytes.length);
            }
            catch (ClassFormatError cfe)
            {
                // Malformed bytes are logged and the error rethrown, so nothing is cached for that
                // name.
                System.out.println("ClassFormatError trying define the class bytes for \"" + aClassName + "\"" );
                cfe.printStackTrace();
                throw cfe;
            }
        }
        _nameToClassMap.put(aClassName, clas);
        return clas;
    }

    /**
     * Reads up to 4096 bytes at a time until read returns -1, treating an EOFException as the end,
     * then closes the stream; reads of 4096, 4096 and 1808 bytes yield a 10000-byte array.
     */
    public static byte[] getBytesFromStream(InputStream anInputStream) throws IOException
    {
        BufferedInputStream bis = new BufferedInputStream(anInputStream);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int capacity = 4096;
        byte[] byteBuffer = new byte[capacity];
        int read = 0;
        while (read != -1)
        {
            try
            {
                read = bis.read(byteBuffer);
            }
            catch (EOFException eofe)
            {
                read = -1;
            }
            if (read > 0)
            {
                baos.write(byteBuffer, 0, read);
            }
        }
        byte[] classBytes = baos.toByteArray();
        bis.close();
        baos.close();
        byteBuffer = null;
        return classBytes;

    }

    /**
     * Backslashes become slashes, the separator zip entry names use, so "pkg\sub\Foo.class" built
     * by advise on Windows finds "pkg/sub/Foo.class". Returns null when no entry matches or
     * reading fails; the caller closes the archive.
     */
    public static byte[] getBytesFromZip(String aFileName, java.util.zip.ZipFile aZipArchive)
    {
        ZipEntry ze = aZipArchive.getEntry(aFileName.replace('\\', '/'));
        if (ze == null)
        {
            return null;
        }
        byte[] classBytes = null;
        InputStream is = null;
        try
        {
            is = aZipArchive.getInputStream(ze);
            return getBytesFromStream(is);
        }
        catch (IOException ioe)
        {
            return null;
        }
    }

    protected byte[] advise(String aFullyQualifiedClassName)
    {
        if (aFullyQualifiedClassName == null)
        {
            return null;
        }
        byte[] bytes = null;
        // For example "pkg.sub.Foo" becomes "pkg/sub/Foo.class" with the platform separator.
        String className = aFullyQualifiedClassName.replace('.', File.separatorChar);
        if (!className.endsWith(".class"))
        {
            className = className.concat(".class");
        }

        // Elements are tried in the order added and the first match wins; an I/O failure on one
        // element is printed and the search moves on.
        for (int i = 0; i < _advisoryPathElements.size(); i ++)
        {
            try
            {
                java.net.URL anAdvisorPathElement = (java.net.URL) _advisoryPathElements.elementAt(i);
                String name = anAdvisorPathElement.getFile();
                name = name.replace('/', File.separatorChar);
                File fileFromName = new File(name);
                // Archives are recognized by file-name suffix alone; each lookup opens the archive
                // and the finally block closes it even if reading fails.
                if (name.endsWith(".jar") || name.endsWith(".zip"))
                {
                    java.util.zip.ZipFile zipArchive = new java.util.zip.ZipFile(fileFromName);
                    try
                    {
                        bytes = getBytesFromZip(className, zipArchive);
                    }
                    finally
                    {
                        zipArchive.close();
                    }
                    if (bytes != null)
                    {
                        return bytes;
                    }
                }
                else if (fileFromName.isDirectory())
                {
                    // The class file is looked up below the folder by its relative class path.
                    File classFile = new File(fileFromName, className);
                    if (classFile.isFile())
                    {
                        return getBytesFromStream(new FileInputStream(classFile));
                    }

                }
            }
            catch (FileNotFoundException fnfe)
            {
                fnfe.printStackTrace();
            }
            catch (java.io.IOException ioe)
            {
                ioe.printStackTrace();
            }
        }
        // Null makes findClass fall back to the normal URL path.
        return null;
    }

    public void addAdvisorClasspathItem(URL aURL)
    {
        if (aURL == null)
            return;
        URL[] list = (URL[]) _advisoryPathElements.toArray(new URL[0]);
        if (!isListed(list, aURL))
            _advisoryPathElements.add(aURL);
    }

    public void addAdvisorClasspathItems(URL[] someURLs)
    {
        if (someURLs == null)
        {
            return;
        }
        for (int i = 0; i < someURLs.length; i++)
        {
            // The list is rebuilt on every pass so a duplicate inside someURLs itself is also
            // caught.
            URL[] existingList = (URL[]) _advisoryPathElements.toArray(new URL[0]);
            URL urlToAdd = someURLs[i];
            if (!isListed(existingList, urlToAdd))
            {
                _advisoryPathElements.add(urlToAdd);
            }
        }
    }

    /**
     * Adds to the normal URLClassLoader path, which findClass searches only after the advisory
     * path, unless a URL with the same path is already there.
     */
    public void addClasspathItem(URL aURL)
    {
        if (aURL == null)
            return;
        URL[] existingList = super.getURLs();
        if (!isListed(existingList, aURL))
            super.addURL(aURL);
    }

    public void addClasspathItems(URL[] someURLs)
    {
        if (someURLs == null)
            return;
        for (int i = 0; i < someURLs.length; i++)
        {
            URL[] existingList = super.getURLs();
            URL urlToAdd = someURLs[i];
            if (!isListed(existingList, urlToAdd))
            {
                super.addURL(urlToAdd);
            }
        }
    }

    /**
     * A null array leaves the current advisory path in place; otherwise the path is emptied and
     * replaced, dropping duplicates.
     */
    public void setNewAdvisorPath(URL[] someAdvisorPathElements)
    {
        if (someAdvisorPathElements == null)
            return;
        if (_advisoryPathElements != null)
            _advisoryPathElements.clear();
        addAdvisorClasspathItems(someAdvisorPathElements);
    }

    /**
     * Returns a new array, so changing it does not alter the advisory path.
     */
    public URL[] getAdvisoryClasspathItems()
    {
        URL[] urls = new URL[_advisoryPathElements.size()];
        _advisoryPathElements.copyInto(urls);
        return urls;
    }

    /**
     * Compares paths only, so URLs differing just in protocol, host or query count as the same;
     * "/lib/a.jar?v=2" and "/lib/a.jar" match.
     */
    private static boolean isListed(URL[] someURLs, URL aURL)
    {
        if (someURLs == null)
            return false;
        if (aURL == null)
            return false;
        String checkedPath = getPath(aURL.getFile());
        for (int i = 0; i < someURLs.length; i++)
        {
            URL cursor = someURLs[i];
            if (cursor == null)
                continue;
            String cursorPath = getPath(cursor.getFile());
            if (cursorPath.equals(checkedPath))
                return true;
        }
        return false;
    }

    private static String getPath(String aUrlFilePath)
    {
        if (aUrlFilePath == null)
            return null;
        // Cuts at the first '#' and then at the last '?', leaving only the path.
        int poundCharInd = aUrlFilePath.indexOf('#');
        aUrlFilePath = poundCharInd < 0 ? aUrlFilePath : aUrlFilePath.substring(0, poundCharInd);

        int qCharInd = aUrlFilePath.lastIndexOf('?');
        if (qCharInd != (-1))
        {
            return aUrlFilePath.substring(0, qCharInd);
        }
        else
            return aUrlFilePath;
    }

}

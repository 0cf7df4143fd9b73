/*
 * Gives file system access through one static provider instance that a concrete subclass installs,
 * for example FileConnectionAccess.install. The static helpers openFile, resolvePath and rootNames
 * forward to that provider. The provider's open returns a new instance for one path. The final
 * wrappers on an instance call the abstract operations and turn ordinary failures into sentinel
 * results (null, -1 or false), while SecurityException still reaches the caller. A provider must
 * be installed before any static helper runs, because none of them checks it for null.
 */
package unnamed;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public abstract class FileAccess
{
    public static FileAccess provider = null;

    public final String name;

    public FileAccess(String name, int mode)
    {
        this.name = name;
    }

    public static boolean isSupported()
    {
        return true;
    }

    public static String resolvePath(String name)
    {
        return FileAccess.provider.resolve(name);
    }

    /**
     * SecurityException and IllegalArgumentException from the provider reach the caller unchanged,
     * but any other failure yields null, so callers must null-check the result.
     */
    public static FileAccess openFile(String path, int mode) throws IllegalArgumentException, SecurityException
    {
        if (!isSupported())
            throw new IllegalArgumentException();

        try {
            return provider.open(path, mode);
        } catch (SecurityException se) {
            throw se;
        } catch (IllegalArgumentException ex) {
            throw ex;
        } catch (Exception ex) {
            return null;
        }
    }

    public static String[] rootNames() throws SecurityException
    {
        try {
            return provider.listRoots();
        } catch (SecurityException se) {
            throw se;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Unlike the other wrappers, this one also swallows SecurityException and reports every
     * failure as false.
     */
    public final boolean tryClose()
    {
        try {
            close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public abstract String resolve(String name);

    public abstract FileAccess open(String path, int mode) throws Exception;
    public abstract void close() throws Exception;

    public abstract InputStream openInputStream() throws Exception;

    public final InputStream openStreamOrNull() throws SecurityException
    {
        try {
            return openInputStream();
        } catch (SecurityException se) {
            throw se;
        } catch (Exception ex) {
            return null;
        }
    }

    public abstract String[] listRoots() throws Exception;

    public abstract void delete() throws Exception;

    public final boolean tryDelete() throws SecurityException
    {
        try {
            delete();
            return true;
        } catch (SecurityException se) {
            throw se;
        } catch (Exception ex) {
            return false;
        }
    }

    public abstract long lastModified() throws Exception;

    public final long getLastModified() throws SecurityException
    {
        try {
            return lastModified();
        } catch (SecurityException se) {
            throw se;
        } catch (Exception ex) {
            return -1;
        }
    }

    public abstract long fileSize() throws Exception;

    public final long getFileSize() throws SecurityException
    {
        try {
            return fileSize();
        } catch (SecurityException se) {
            throw se;
        } catch (Exception ex) {
            return -1;
        }
    }

    public abstract String[] list() throws Exception;

    public final String[] getList() throws SecurityException
    {
        try {
            return list();
        } catch (SecurityException se) {
            throw se;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Drains the enumeration into a Vector first so the array can be sized exactly, then casts
     * each element to String and prepends prefix when it is not null. For example, roots "c:/" and
     * "e:/" with prefix "/" become "/c:/" and "/e:/".
     */
    public static final String[] toArray(Enumeration elements, String prefix)
    {
        final Vector vector = new Vector();
        while (elements.hasMoreElements())
            vector.addElement(elements.nextElement());
        final String[] result = new String[vector.size()];
        if (prefix == null) {
            for (int i = 0; i < result.length; i++)
                result[i] = (String)vector.elementAt(i);
        } else {
            for (int i = 0; i < result.length; i++)
                result[i] = prefix + (String)vector.elementAt(i);
        }
        return result;
    }

    /**
     * Returns the path the instance was opened with; the installed provider itself has a null
     * name.
     */
    public String toString()
    {
        return name;
    }
}

package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class FileConnectionAccess extends FileAccess
{
    /**
     * Set only by open and left null on the provider instance, so per-file operations work only on
     * instances that open returns.
     */
    public FileConnection connection = null;

    private FileConnectionAccess(String name, int mode)
    {
        super(name, mode);
    }

    /**
     * Installs a new FileConnectionAccess object as provider, if the
     * FileConnection API is available.
     */
    public static void install()
    {
        if (System.getProperty("microedition.io.file.FileConnection.version") != null) {
            FileAccess.provider = new FileConnectionAccess(null, 0);
        }
    }

    public final FileAccess open(String path, int mode) throws IOException
    {
        FileConnection fc = (FileConnection)Connector.open(new StringBuffer("file://").append(path).toString(), mode == 1 ? Connector.READ: Connector.READ_WRITE);
        final FileConnectionAccess fca = new FileConnectionAccess(path, mode);
        fca.connection = fc;
        return fca;
    }

    public final void close() throws Exception
    {
        connection.close();
    }

    public final long lastModified() throws Exception
    {
        return connection.lastModified();
    }

    public final long fileSize() throws Exception
    {
        return connection.fileSize();
    }

    public final String[] list() throws Exception
    {
        return toArray(connection.list(), null);
    }

    public final String[] listRoots() throws Exception
    {
        // Prefixes each root with a slash so the result can be passed straight back to open.
        return toArray(FileSystemRegistry.listRoots(), "/");
    }

    public final InputStream openInputStream() throws Exception
    {
        return connection.openInputStream();
    }

    public final void delete() throws Exception
    {
        connection.delete();
    }

    public final String resolve(String s)
    {
        // the device family bits of the flags select the platform specific paths
        if (s.equals("pia.file.uri.phone.pictures"))
        {
            if ((StatusCounter.getFlags() & 0xff000000) == 0x01000000)
                return "/c:/pictures/";
            if ((StatusCounter.getFlags() & 0xff000000) == 0x04000000)
                return "/root1/images/";
        }
        if (s.equals("pia.file.uri.phone.camera"))
        {
            // This combined top-and-low-byte check must stay ahead of the top-byte-only check
            // below. Any flags that pass it also pass that one and would otherwise get the other
            // folder.
            if ((StatusCounter.getFlags() & 0xff0000ff) == 0x01000001)
                return "/c:/camera/";
            if ((StatusCounter.getFlags() & 0xff000000) == 0x01000000)
                return "/c:/pictures/camera_semc/";
            if ((StatusCounter.getFlags() & 0xff000000) == 0x04000000)
                return "/root1/images/";
        }
        else if (s.equals("pia.file.uri.memstick.pictures"))
        {
            if ((StatusCounter.getFlags() & 0xff0000ff) == 0x01000001)
                return "/e:/picture/";
            return "/e:/MSSEMC/Media files/image/";
        }
        else if (s.equals("pia.file.uri.memstick.camera"))
        {
            if ((StatusCounter.getFlags() & 0xff0000ff) == 0x01000001)
                return "/e:/dcim/";
            return "/e:/DCIM/";
        }
        else if (s.equals("pia.file.uri.memstick"))
        {
            if ((StatusCounter.getFlags() & 0xff0000ff) == 0x01000004)
                return "/Ms/";
            return "/e:/";
        }
        else if (s.equals("pia.file.uri.phone"))
        {
            if ((StatusCounter.getFlags() & 0xff0000ff) == 0x01000004)
                return "/Nand/";
            return "/c:/";
        }
        // Reached for unknown keys, and for the phone pictures or camera keys when no tested flag
        // value matches. The memstick pictures, memstick camera, memstick and phone keys always
        // return a path before this point.
        return null;
    }
}

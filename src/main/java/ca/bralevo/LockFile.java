package ca.bralevo;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * Holds an exclusive OS lock on an existing file for as long as the channel stays open.
 */
public class LockFile
{
    String path;
    FileChannel channel;
    FileLock lock;
    boolean locked = false;

    public LockFile(String path) throws IOException
    {
        this.path = path;
        lock(Paths.get(path));
    }

    public FileChannel getChannel(){return channel;}
    public FileLock getFileLock(){return lock;}

    public void lock(Path path)throws IOException
    {
        // The file is not created. A path that does not exist throws NoSuchFileException.
        channel = FileChannel.open(path, StandardOpenOption.WRITE, StandardOpenOption.APPEND);
        // Blocks until the lock is granted. It does not guard against two threads in the same JVM;
        // that throws OverlappingFileLockException, and the channel is closed again.
        try {
            lock = channel.lock();
        } catch (IOException | RuntimeException e) {
            channel.close();
            throw e;
        }
        locked = true;
    }

    public boolean isLocked(String path)
    {
        if (path.equals(this.path))
        {
            if (locked)
            {
                return true;
            }
        }

        return false;
    }

    public void unlock()throws IOException
    {
        // Closing the channel also releases the lock.
        channel.close();
        locked = false;
    }
}

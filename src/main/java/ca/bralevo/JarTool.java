/*
 * Builds, edits and unpacks jar archives through static helpers that share static state: the
 * target name, one Manifest and the progress listeners. To build a jar, call startJar first, then
 * setMainClass or addToManifest, then openJar to get a stream that already holds the manifest.
 * Then call addDirectory, addDirectoryEntry or addFile, which name entries by path relative to a
 * base directory. append and deleteFromJar copy an existing jar into a ".tmp" sibling and swap it
 * in. unpack extracts entries under a directory and reports progress to listeners, with the last
 * constructed JarTool as the event source.
 */
package ca.bralevo;

import ca.bralevo.components.ProgressEvent;
import ca.bralevo.components.ProgressListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class JarTool
{
    /**
     * Set by each constructor call and used only as the source of unpack's ProgressEvents; it
     * stays null if no JarTool has been constructed.
     */
    private static JarTool instance;

    /**
     * Output path recorded by startJar and read only by openJar.
     */
    private static String jarFile;
    /**
     * Shared by startJar(), setMainClass() and addToManifest(), and written out by openJar().
     * startJar() begins a new one, so no attribute of one jar carries over into the next.
     */
    private static Manifest manifest = new Manifest();
    private List<String> excludes = new ArrayList<>();
    /**
     * Static, so every caller registers with the same list; addProgressListener keeps each
     * listener once by equals.
     */
    private static List<ProgressListener> listeners = new ArrayList<>();

    public JarTool()
    {
        // Each new instance overwrites the previous one, so events report the most recently
        // constructed JarTool.
        instance = this;
    }

    /**
     * Must run before setMainClass, addToManifest and openJar for the jar being built, because
     * replacing the manifest drops every attribute added earlier.
     */
    public static void startJar(String jarName) throws IOException
    {
//      Set jar file name
        jarFile = jarName;

//      Set manifest version
        manifest = new Manifest();
        // Manifest-Version becomes the first main attribute of the fresh manifest.
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    }

    public static void setMainClass(String mainClass)
    {
//      Set main class
        if (mainClass != null && mainClass.equals("") == false)
        {
            manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClass);
        }
    }

    public static void addToManifest(String key, String value)
    {
        // Attributes.Name rejects keys that are not valid header names (letters, digits, '-' and
        // '_', at most 70 characters) by throwing IllegalArgumentException.
        manifest.getMainAttributes().put(new Attributes.Name(key), value);
    }

    /**
     * Writes an empty entry for a single directory without recursing; baseDir must be a leading
     * prefix of the file's absolute path, e.g. baseDir "/src" and file "/src/a/b" give "a/b" and
     * then the entry "a/b/".
     */
    public static void addDirectoryEntry(JarOutputStream zos, String baseDir, File file) throws IOException
    {
        String relativePath = "";

//      Check for trailing slash
        if (baseDir.endsWith(File.separator))
        {
            // With the separator already on baseDir, e.g. "/src/", its full length (5) is cut, so
            // "/src/a/b" still yields "a/b".
            relativePath = file.getAbsolutePath().substring(baseDir.length());
        }
        else
//      No trailing slash
        {
            relativePath = file.getAbsolutePath().substring(baseDir.length() + 1);
        }

//      System dependent to generic name conversion
        String name = relativePath.replace("\\", "/");

//      Directory names require trailing slash
        if (name.endsWith("/") == false)
        {
            name = name + "/";
        }

        System.out.println("DirEntry: " + name);

        JarEntry entry = new JarEntry(name);
        entry.setTime(file.lastModified());
        // Opening and immediately closing the entry stores zero bytes, which is how a directory is
        // recorded in the archive.
        zos.putNextEntry(entry);
        zos.closeEntry();

    }

    /**
     * Recursively writes a directory entry for dir, then the whole tree of each subdirectory, then
     * dir's own files, so a directory's entry always precedes its contents.
     */
    public static void addDirectory(JarOutputStream zos, String baseDir, String dir)
    {
        String relativePath = "";

//      Check for trailing slash
        if (baseDir.endsWith(File.separator))
        {
            relativePath = dir.substring(baseDir.length());
        }
        else
//      No trailing slash
        {
            relativePath = dir.substring(baseDir.length() + 1);
        }

//      System dependent to generic name conversion
        String name = relativePath.replace("\\", "/");

        // An empty name, which comes from dir equal to baseDir written with its trailing
        // separator, gets no entry of its own. Because the name holds the whole relative path,
        // only a top-level directory named exactly META_INF is skipped.
        if (name.isEmpty() == false && name.equals("META_INF") == false)
        {
//          Directory names require trailing slash
            if (name.endsWith("/") == false)
            {
                name = name + "/";
            }

            System.out.println("Dir     : " + name);

            JarEntry entry = new JarEntry(name);
            entry.setTime(new File(dir).lastModified());

            try
            {
                zos.putNextEntry(entry);
                zos.closeEntry();
            }
            catch (IOException e)
            {
                // A failed entry is only logged; the walk still descends into the directory's
                // children.
                System.err.println("Unable to put entry: " + entry);
            }
        }

//      Do sub directories first
        File[] subDirs = new File(dir).listFiles();

        for (File subDir : subDirs)
        {
            if (subDir.isDirectory())
            {
                addDirectory(zos, baseDir, subDir.getAbsolutePath());
            }
        }

//      Add files after directory
        File[] files = new File(dir).listFiles();
        for (File file : files)
        {
            if (file.isFile())
            {
                // Finder metadata files are left out of the archive.
                if (file.getName().equals(".DS_Store") == false)
                {
                    addFile(zos, baseDir, file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Copies one file into the jar under its name relative to baseDir. Any path ending in
     * MANIFEST.MF is skipped because openJar has already written the manifest, and a second
     * META-INF/MANIFEST.MF entry would be a duplicate name.
     */
    public static void addFile(JarOutputStream zos, String baseDir, String filename)
    {
        BufferedInputStream bis = null;
        String relativePath = "";

//      Check for trailing slash
        if (baseDir.endsWith(File.separator))
        {
            relativePath = filename.substring(baseDir.length());
        }
        else
//      No trailing slash
        {
            relativePath = filename.substring(baseDir.length() + 1);
        }

//      System dependent to generic name conversion
        String name = relativePath.replace("\\", "/");

        System.out.println("File: " + filename);

        JarEntry entry = new JarEntry(name);

//      Skip manifest
        if (filename.endsWith("MANIFEST.MF") == false)
        {
            // The entry keeps the file's modification time rather than the time of archiving.
            entry.setTime(new File(filename).lastModified());

            try
            {
                zos.putNextEntry(entry);
            }
            catch (IOException e)
            {
                System.err.println("Unable to add entry: " + entry);
            }

            try
            {
                bis = new BufferedInputStream(new FileInputStream(filename));
            }
            catch (FileNotFoundException e)
            {
                // The entry stays empty, and the next one closes it.
                System.err.println("File not found: " + filename);
                return;
            }

            // Copies in 1 KB chunks; read returns -1 at end of file, and each chunk writes only
            // the bytesRead bytes it filled.
            byte[] data = new byte[1024];
            int bytesRead = 0;

            try
            {
                while ((bytesRead = bis.read(data)) != -1)
                {
                    zos.write(data, 0, bytesRead);
                }
                // The entry is closed only when the whole file was copied; on an IOException it
                // stays open until the next putNextEntry or close.
                zos.closeEntry();
            }
            catch (IOException e)
            {
                System.err.println("IO Exception: " + e + " : " + entry);
            }
            finally
            {
                try
                {
                    // bis is non-null here because the not-found path returned before this block.
                    bis.close();
                }
                catch (IOException e)
                {
                    System.err.println("Unable to close: " + entry);
                }
            }
        }
        else
        {
            System.out.println("Skipping: " + filename);
        }
    }

    /**
     * Linear scan with equals, so adding an equal listener twice leaves one registration.
     */
    public static void addProgressListener(ProgressListener listener)
    {
//      Only allow listener to be added once
        boolean match = false;

//      Check for duplicates
        for (int i = 0; i < listeners.size(); ++i)
        {
            if (listeners.get(i).equals(listener))
            {
                match = true;
                break;
            }
        }

//      Only add non-duplicates
        if (match == false)
        {
            listeners.add(listener);
        }
    }

//  Appends an entry to an existing jar
    public void append(String existingJar,
                       String baseDir,
                       File entry,
                       PrintWriter log) throws IOException
    {
        // Rewrites existingJar with one extra file or directory tree: every existing entry is
        // copied into existingJar plus ".tmp", then the new entry is added, and the temp file
        // takes the original's name.
        File inFile = new File(existingJar);
        JarFile jar = new JarFile(inFile);

        System.out.println(existingJar + " opened.");

        File tempFile = new File(existingJar + ".tmp");

        jar.getManifest();

        // No manifest is passed, so the existing META-INF/MANIFEST.MF is carried over as an
        // ordinary copied entry.
        JarOutputStream zos = new JarOutputStream(new FileOutputStream(tempFile));
        try
        {
//          Copy zip entries from original to temp file
            byte[] buffer = new byte[1024];
            int bytesRead = 0;

            Enumeration<JarEntry> enumeration = jar.entries();
            while (enumeration.hasMoreElements())
            {
//              Write existing entry to temp file
                JarEntry oldEntry = enumeration.nextElement();

                InputStream is = jar.getInputStream(oldEntry);

                // putNextEntry closes the previous entry first, so the loop does not call
                // closeEntry itself.
                zos.putNextEntry(oldEntry);

                bytesRead = 0;
                while ((bytesRead = is.read(buffer)) != -1)
                {
                    zos.write(buffer, 0, bytesRead);
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("Exception: " + e);
        }
        finally
        {
            // Only the source jar is closed here; zos stays open to receive the new entry.
            jar.close();
        }

        try
        {
//          Add entry
            if (entry.isFile() && entry.getName().equals(".DS_Store") == false)
            {
                // Names are made relative to baseDir as in addFile and addDirectory; an entry that
                // is neither a file nor a directory adds nothing.
                addFile(zos, baseDir, entry.getAbsolutePath());
            }
            else if (entry.isDirectory())
            {
                addDirectory(zos, baseDir, entry.getAbsolutePath());
            }
        }
        catch (Exception e)
        {
            System.out.println("Exception: " + e);
        }
        finally
        {
            zos.close();
        }

//      Replace original jar with temp file
        inFile.delete();
        // The original is deleted first so the temp file can take its name.
        tempFile.renameTo(inFile);
    }

    /**
     * Rebuilds the jar without any entry whose name equals entryName exactly, for example
     * "a/B.class". The original is replaced only when every other entry was copied.
     */
    public static void deleteFromJar(String jarName, String entryName) throws IOException
    {
        File inFile = new File(jarName);
        File tempFile = new File(jarName + ".tmp");

        JarFile jar = new JarFile(inFile);
        System.out.println(jarName + " opened.");

        boolean success = false;

        jar.getManifest();

        JarOutputStream zos = new JarOutputStream(new FileOutputStream(tempFile));

        try
        {
//          Copy zip entries from original to temp file
            byte[] buffer = new byte[1024];
            int bytesRead = 0;

            Enumeration<JarEntry> enumeration = jar.entries();
            while (enumeration.hasMoreElements())
            {
//              Write existing entry to temp file
                JarEntry entry = enumeration.nextElement();

                // Matching is exact and case-sensitive, so a directory entry needs its trailing
                // slash, e.g. "a/" rather than "a", and deleting it leaves the entries beneath it
                // in place.
                if (entry.getName().equals(entryName) == false)
                {
                    InputStream is = jar.getInputStream(entry);

                    zos.putNextEntry(entry);

                    bytesRead = 0;

                    while ((bytesRead = is.read(buffer)) != -1)
                    {
                        zos.write(buffer, 0, bytesRead);
                    }
                }
            }

            // Reached only after every remaining entry was copied; any exception leaves success
            // false.
            success = true;
        }
        catch (Exception e)
        {
            System.out.println(e);
            zos.putNextEntry(new JarEntry("stub"));
        }
        finally
        {
//          Close temp file
            zos.close();

//          Close original
            jar.close();

            System.out.println(jarName + " closed.");

//          Temp failure, erase
            if (success == false)
            {
                // On failure the partial temp file is discarded and the original jar is left as it
                // was.
                tempFile.delete();
            }

//          Temp success
            if (success)
            {
//              Erase original
                inFile.delete();
//              Rename temp to original
                tempFile.renameTo(inFile);

                System.out.println(jarName + " updated.");
            }
        }
    }

    /**
     * Delivers the event synchronously on the caller's thread in registration order; an exception
     * from one listener stops delivery to later ones and propagates to the caller.
     */
    public static void fireProgressEvent(ProgressEvent evt)
    {
//      Communicate event to each listener
        for (int i = 0; i < listeners.size(); ++i)
        {
            listeners.get(i).progressUpdated(evt);
        }
    }

    /**
     * Reads the jar sequentially and returns entry names whose suffix matches ".class" in any
     * case, with '/' turned into '.', e.g. "a/b/C.class" becomes "a.b.C.class" with the suffix
     * kept. Any exception ends the scan, and the names gathered so far are returned.
     */
    public static List<String> getClassNames(String jarName)
    {
        List<String> classes = new ArrayList<>();

        try (JarInputStream jarFile = new JarInputStream(new FileInputStream(jarName)))
        {
            JarEntry jarEntry;

            while (true)
            {
                jarEntry = jarFile.getNextJarEntry();
                String name = jarEntry.getName().replace('/', '.');
                if (jarEntry == null)
                {
                    break;
                }
                if (name.toLowerCase().endsWith(".class"))
                {
                    classes.add(name);
                }
            }
        }
        catch (Exception e)
        {
//          Do nothing
        }

        return classes;
    }

    /**
     * Like getClassNames but keeps every entry, so a directory "a/b/" appears as "a.b.".
     * JarInputStream consumes a leading manifest itself, so it normally does not appear in the
     * list.
     */
    public static List<String> getJarEntries(String jarName)
    {
        List<String> entries = new ArrayList<>();

        try (JarInputStream jarFile = new JarInputStream(new FileInputStream(jarName)))
        {
            JarEntry jarEntry;

            while (true)
            {
                jarEntry = jarFile.getNextJarEntry();
                String name = jarEntry.getName().replace('/', '.');
                if (jarEntry == null)
                {
                    break;
                }
                entries.add(name);
            }
        }
        catch (Exception e)
        {
//          Do nothing
        }

        return entries;
    }

    /**
     * The JarOutputStream constructor writes the manifest immediately as the first entry, so every
     * attribute must be set before this call. It returns null if the file cannot be opened, and
     * the caller owns and must close the stream.
     */
    public static JarOutputStream openJar()
    {
        JarOutputStream jos = null;

        try
        {
            jos = new JarOutputStream(new FileOutputStream(jarFile), manifest);
        }
        catch (IOException e)
        {
            System.out.println("Unable to open jar: " + jarFile);
        }

        return jos;
    }

    public static void removeProgressListener(ProgressListener listener)
    {
//      Check all instances to catch duplicates
        for (int i = listeners.size() - 1; i >= 0; --i)
        {
            if (listeners.get(i).equals(listener))
            {
                listeners.remove(i);
            }
        }
    }

    /**
     * Extracts every entry outside META-INF under out, failing on entries that resolve outside it,
     * and fires a progress event after each file plus a final 100.
     */
    public static void unpack(String pathToJar,
                              String out) throws IOException
    {
        JarFile jar = new JarFile(pathToJar);
        long jarSize = new File(pathToJar).length();

        // Canonical form resolves ".." and links, and the trailing separator keeps "/tmp/out2"
        // from passing as inside "/tmp/out".
        String basePath = new File(out + File.separator).getCanonicalPath();
        if (basePath.endsWith(File.separator) == false)
        {
            basePath = basePath + File.separator;
        }

        Enumeration<JarEntry> entries = jar.entries();

        // For example, 12345 bytes gives 123.45 bytes per percent.
        float bytesPerPercent = jarSize / 100f;
        long count = 0;

        int progress = (int)(count / bytesPerPercent);

        while (entries.hasMoreElements())
        {
            JarEntry entry = entries.nextElement();

//          Skip META-INF
            if (entry.getName().startsWith("META-INF") == false)
            {
                // Progress sums compressed sizes against the whole file length, which also counts
                // headers and the central directory, so it stays below 100 until the final event.
                long entrySize = entry.getCompressedSize();

                String fName = out + File.separator + entry.getName().replace('/', File.separatorChar);

                System.out.println("Writing: " + fName);

                File f = new File(fName);

                String targetPath = f.getCanonicalPath();
                // The first clause lets an entry resolve to out itself; otherwise, with out
                // "/tmp/o", an entry "../x" resolves to "/tmp/x", which lacks the "/tmp/o/" prefix
                // and aborts the whole unpack.
                if ((targetPath + File.separator).equals(basePath) == false && targetPath.startsWith(basePath) == false)
                {
                    jar.close();
                    throw new IOException("Entry is outside of the target directory: " + entry.getName());
                }

                File parentDir = f.getParentFile();

//              Create parent directories if needed
                if (parentDir.exists() == false)
                {
                    // A directory entry only creates its parent here; its own directory appears
                    // once a file inside it is written.
                    parentDir.mkdirs();
                }

//              Process file
                if (entry.isDirectory() == false)
                {
                    InputStream fis = jar.getInputStream(entry);
                    FileOutputStream fos = new FileOutputStream(f);

                    while (fis.available() > 0)
                    {
                        fos.write(fis.read());
                    }

                    count += entrySize;
//                  Calculate unpacking progress
                    progress = (int)(count / bytesPerPercent);

                    fireProgressEvent(new ProgressEvent(instance, progress));

                    fos.close();
                    fis.close();
                }
            }
        }

        jar.close();

        // Sent after the jar is closed, so listeners always end on 100 even when the summed sizes
        // fall short.
        fireProgressEvent(new ProgressEvent(instance, 100));
    }

    /**
     * Walks the jar's entries and, for each file entry outside META-INF, prints its name and the
     * path it maps to under out.
     */
    public static void unpackFile(String jar,
                                  String relativePath,
                                  String out)
    {
        JarFile jarFile = null;

        try
        {
            jarFile = new JarFile(jar);
        }
        catch (IOException e)
        {
            // An open failure is only logged; jarFile stays null and the method does nothing more.
            System.err.println("Unable to open jar file: " + jar);
        }

        if (jarFile != null)
        {
            Enumeration<JarEntry> entries = jarFile.entries();

            while (entries.hasMoreElements())
            {
                JarEntry entry = entries.nextElement();

//              Skip META-INF
                if (entry.getName().startsWith("META-INF") == false)
                {
                    if (entry.isDirectory() == false)
                    {
                        System.out.println("Entry: " + entry.getName());
                        String fName = out + File.separator + entry.getName().replace('/', File.separatorChar);
                        System.out.println("Path: " + fName);
                    }
                }
            }

            try
            {
                jarFile.close();
            }
            catch (IOException e)
            {
                System.err.println("Unable to close jar: " + jar);
            }
        }
    }
}

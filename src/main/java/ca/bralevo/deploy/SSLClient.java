package ca.bralevo.deploy;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.components.ProgressEvent;
import ca.bralevo.components.ProgressListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * This client allows users to manually interact with the server.  Each request is sent
 * to the server over its own SSL socket through a printWriter.  Requests handled are:
 *
 * <br>
 *
 * 1. PUT source destination
 * <br>
 * the source file is written to the socket.
 *
 * <br>
 *
 * 2. GET /source destination
 * <br>
 * the server's response is copied to the destination file.
 *
 * <br>
 *
 * 3. GET_ROOTS
 * <br>
 * the lines written by the server are collected and printed.
 *
 * <br>
 *
 * 4. GET_LIST path
 * <br>
 * the lines written by the server are collected and printed.
 *
 */
public class SSLClient
{

    /**
     * Set by the public constructor; main uses the private one, so it stays null there.
     */
    public static Deploy deployment;

    /**
     * Static and overwritten by every new instance; progress events use it as their source, so
     * they name the latest client made.
     */
    static SSLClient app;

    public static final String className = "SSLClient";
    private static boolean makeSecure;

    /**
     * Replaced with the JVM default factory at the start of every process call.
     */
    SSLSocketFactory  factory  = null;
    /**
     * A command whose socket creation fails leaves this holding the previous socket, so the null
     * check in process only works for the very first command.
     */
    SSLSocket         socket   = null;
    PrintWriter       out     = null;

    public static Properties properties;

    static List<ProgressListener> listeners = new ArrayList<ProgressListener>();

    /**
     * Replaced, not appended to, by every getLatest call.
     */
    List<String> latest = new ArrayList<String>();

    /**
     *
     * <br>Constructor
     *
     */
    private SSLClient()
    {
        // Runs for both constructors, so app always holds the most recent instance.
        app = this;
    }

    /**
     *
     * <br>Constructor
     *
     * @param aDeployment The deployment parent to this component
     *
     */
    public SSLClient(Deploy aDeployment)
    {
        this();
        deployment = aDeployment;
        // Stored in a static field, so a second client with a different deployment changes the
        // settings the first one reads.
        this.properties = deployment.getProperties();
        // The javax.net.ssl system properties must be set before the first
        // SSLSocketFactory.getDefault() call, because the default factory reads them only once per
        // JVM.
        doSetup();
    }

    /**
     *
     * <br>doInitialSetup
     *
     */
    public void doInitialSetup()
    {
        // Writes defaults without calling doSetup, so they only take effect once doSetup runs
        // again.
        properties.set(Data.DEBUG_SSL, "false");
        properties.set(Data.MAKE_SECURE, "false");
        properties.set(Data.REMOTE_HOST,      "localhost");
        properties.set(Data.REMOTE_PORT, "52821");
        properties.set(Data.REMOTE_KEYSTORE, ProjectPath.getSecurityPath() + "keystore_client");
        properties.set(Data.REMOTE_TRUSTSTORE, ProjectPath.getSecurityPath() + "truststore_client");
        properties.set(Data.REMOTE_KEYSTORE_PASS, "");
        properties.set(Data.REMOTE_TRUSTSTORE_PASS, "");
    }

    /**
     *
     * <br>doSetup
     *
     */
    public void doSetup()
    {
        if (properties == null)
            System.out.println("STORAGE: NULL");
        // A missing or unparsable DEBUG_SSL value counts as false.
        Boolean debugSSLBoolean = properties.getBoolean(Data.DEBUG_SSL);
        if (debugSSLBoolean == null)
                debugSSLBoolean = false;
        if (debugSSLBoolean)
            System.setProperty("javax.net.debug", "SSL:handshake,all");
        String keyStore = properties.getString(Data.REMOTE_KEYSTORE);
        String trustStore = properties.getString(Data.REMOTE_TRUSTSTORE);
        // These properties apply to the whole JVM, so any other default SSL socket in the process
        // uses the same stores.
        System.setProperty("javax.net.ssl.keyStore", keyStore);
        System.setProperty("javax.net.ssl.keyStorePassword", properties.getString(Data.REMOTE_KEYSTORE_PASS));
        System.setProperty("javax.net.ssl.trustStore", trustStore);
        System.setProperty("javax.net.ssl.trustStorePassword", properties.getString(Data.REMOTE_TRUSTSTORE_PASS));
    }

    /**
     *
     * <br>Returns the latest output
     *
     * @return List<String>
     */
    public List<String> getLatestOutput()
    {
        return latest;
    }

    /**
     *
     * <br>Gets the name of this component's properties file.
     *
     * @return The filename of the properties file.
     */
    public String getPropertiesFilename()
    {
        return properties.getPropertiesFilename();
    }

    /**
     *
     * <br>Get a reference to the Properties within this component.
     *
     * @return A reference to the Properties.
     */
    public Properties getPropeties()
    {
        return properties;
    }

    /**
     *
     * <br>
     *
     * @param args String[]
     */
    public static void main( String[] args )
    {
        // The console client keeps its own settings; a new settings file gets the defaults.
        SSLClient client = new SSLClient();
        properties = new Properties(ProjectPath.getPropertiesPath() + className);
        if (properties.wasCreated())
            client.doInitialSetup();
        client.doSetup();
        Scanner scanner = new Scanner(new InputStreamReader(System.in));

        String cmd = "";
        // "exit" is still sent to the server before the client stops; "quit" stops only the client
        // without sending anything.
        while (!cmd.toLowerCase().equals("exit"))
        {
            System.out.println("Enter a valid application request or 'exit' to shutdown client and server, or 'quit' to shutdown client only: ");
            cmd = scanner.nextLine().trim();
            if (cmd.toLowerCase().equals("quit"))
                System.exit(0);
            List<String> cmdList = new ArrayList<String>();
            cmdList.add(cmd);
            client.process(cmdList);
            if (cmd.toLowerCase().equals("exit"))
                System.exit(0);
        }
    }

    /**
     *
     * <br>Perform the actual process.
     *
     * @param aCmdList
     */
    public void process(List<String> aCmdList)
    {
        // Each command in the list gets its own connection, because the server's reply ends when
        // the socket closes.
        factory  = (SSLSocketFactory)SSLSocketFactory.getDefault();

        for (int i = 0; i < aCmdList.size(); i++)
        {
            try
            {
                socket   = (SSLSocket)factory.createSocket(properties.getString(Data.REMOTE_HOST), properties.getInt(Data.REMOTE_PORT));
            }
            catch (IOException e)
            {
                System.out.println("Unable to get socket: " + e);
            }
            if (socket != null)
            {
                try
                {
                    socket.startHandshake();
                }
                catch (IOException ioe)
                {
                    System.out.println("Unable to complete handshake: " + ioe);
                    // A failed handshake fails this command only.
                    continue;
                }
                try
                {
                    out = new PrintWriter (
                            new BufferedWriter (
                            new OutputStreamWriter(
                            socket.getOutputStream())));
                }
                catch (IOException e)
                {
                    System.out.println("Unable to open output stream: " + e);
                }
                if (socket != null && out != null)
                {
                    out.println(aCmdList.get(i));
                    // The empty line after the command tells the server where the request header
                    // ends.
                    out.println();
                    out.flush();
                    if (out.checkError())
                        System.out.println( className + ":  java.io.PrintWriter error");
                    String cmd = (aCmdList.get(i)).trim();
                    // The trailing space in "GET_LIST ", "PUT " and the slash in "GET /" mean that
                    // a bare keyword with no argument is sent but its reply is never read.
                    if (cmd.startsWith("GET_ROOTS"))
                    {
                        getLatest(socket, cmd);
                        printLatest();
                    }
                    else if (cmd.startsWith("GET_LIST "))
                    {
                        getLatest(socket, cmd);
                        printLatest();
                    }
                    else if (cmd.startsWith("GET /"))
                    {
                        getFile(socket, cmd);
                    }
                    else if (cmd.startsWith("PUT "))
                        putFile(socket, cmd);
                }
                else
                    System.out.println("Failure: socket: " + socket + " out: " + out);
            }
            else
                System.out.println("Unable to execute: " + aCmdList.get(i));
        }
    }

    /**
     *
     * <br>printLatest
     *
     */
    public void printLatest()
    {
        for (int i = 0; i < latest.size(); i++)
            System.out.println(latest.get(i));
    }

    /**
     *
     * <br>Obtains the latest result of associated command.
     *
     * @param socket
     * @param cmd
     * @return The latest result of associated command.
     */
    public List<String> getLatest(Socket socket, String cmd)
    {
        // This local list shadows the field, which is only replaced after reading has finished.
        List<String> latest = new ArrayList<String>();
        try
        {
            BufferedReader in =
                new BufferedReader(new InputStreamReader( socket.getInputStream() ) );

            String inData;
            // Reads until the server closes the stream, so this blocks for as long as the
            // connection stays open.
            while ((inData = in.readLine()) != null)
                latest.add(inData);
        }
        catch (IOException io)
        {
            System.out.println("getLatest: " + io);
        }
        this.latest = latest;
        return latest;
    }

    /**
     *
     * <br>getFile
     *
     * @param socket
     * @param cmd
     */
    public static void getFile(Socket socket, String cmd)
    {
        String destination = "";
        try
        {
            destination = getDestinationFilename(cmd);
            System.out.println("Destination: " + destination);
            // mkdirs is called on the whole destination path, so it also creates a directory with
            // the file's own name. Files.copy then fails to replace it, since a non-empty
            // directory cannot be overwritten.
            new File(destination).mkdirs();
            Files.copy(socket.getInputStream(), Paths.get(destination),
                                      StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException ioe)
        {
            System.out.println("Copying: " + destination + "\n" + ioe);
        }
    }

    /**
     *
     * <br>getSourceFilename
     *
     * @param requestHeader
     * @return
     * @throws IOException
     */
    public static String getSourceFilename(String requestHeader) throws IOException
    {
        // Skips the command word. For "PUT a.txt /b.txt" this gives "a.txt /b.txt", and the source
        // is "a.txt".
        String srcAfterCommand = requestHeader.substring(requestHeader.indexOf(' ') + 1);
        if (srcAfterCommand.startsWith("\""))
        {
            StringBuffer sourceFilename = new StringBuffer();
            for (int i = 1; i < srcAfterCommand.length(); i++)
            {
                if (srcAfterCommand.charAt(i) == '"')
                    return sourceFilename.toString();
                sourceFilename.append(srcAfterCommand.charAt(i));
            }
        }
        // Unquoted source, or a quoted one without a closing quote
        int endOfSource = srcAfterCommand.indexOf(' ');
        // A source with no destination after it, or a quoted source with no closing quote and no
        // space, is rejected.
        if (endOfSource == -1)
            throw new IOException("Malformed Request Header: '" + requestHeader + "'");
        return srcAfterCommand.substring(0, endOfSource);
    }

    /**
     *
     * <br>getDestinationFilename
     *
     * @param requestHeader
     * @return
     * @throws IOException
     */
    public static String getDestinationFilename(String requestHeader) throws IOException
    {
        String srcAfterCommand = requestHeader.substring(requestHeader.indexOf(' ') + 1);
        if (srcAfterCommand.startsWith("\""))
        {
            // Quoted form: skips past the closing quote and the single space after it. A destination
            // that is the last token is the rest of the header.
            srcAfterCommand = srcAfterCommand.substring(srcAfterCommand.indexOf("\"", 1) + 2);
            if (srcAfterCommand.indexOf(" ") == -1)
                return srcAfterCommand;
            return srcAfterCommand.substring(0, srcAfterCommand.indexOf(" "));
        }
        else
        {
            // The destination follows the space after the source, so "GET /x /y z" gives "/y". A
            // source with no destination after it is rejected; a destination that is the last
            // token is the rest of the header.
            int endOfSource = srcAfterCommand.indexOf(' ');
            if (endOfSource == -1)
                throw new IOException("Malformed Request Header: '" + requestHeader + "'");
            srcAfterCommand = srcAfterCommand.substring(endOfSource + 1);
            if (srcAfterCommand.indexOf(' ') == -1)
                return srcAfterCommand;
            return srcAfterCommand.substring(0, srcAfterCommand.indexOf(' '));
        }
    }

    /**
     *
     * <br>
     *
     * @param socket
     * @param cmd
     */
    public static void putFile(Socket socket, String cmd)
    {
        System.out.println("putFile: " + cmd);
        InputStream fileInputStream = null;
        String srcFilename = "";
        byte[] buf = new byte[8192];
        int count;
        long loadedTotal = 0L;
        int divisor = 0;
        try
        {
            srcFilename = getSourceFilename(cmd);
            fileInputStream = Files.newInputStream(Paths.get(new File(srcFilename).getAbsolutePath()));
            long length = new File(srcFilename).length();
            // The cast applies to length before the division, so files of 2 GB or more overflow.
            // For 250 bytes this gives 2, so percentages run up to 125; for a length under 100 it
            // is the whole length, so the result is 0 or 1. An empty or unreadable file leaves the
            // divisor at 0, which throws ArithmeticException in the loop.
            divisor = (int)length/100;
            if (divisor == 0)
                divisor = (int)length;
        }
        catch (IOException e)
        {
            System.out.println("putFile: " + e);
        }
        OutputStream socketOutputStream = null;
        try
        {
            socketOutputStream = socket.getOutputStream();
        }
        catch (IOException ioe)
        {
            System.out.println("putFile: Unable to read from socket: " + ioe);
        }
        if (fileInputStream != null && socketOutputStream != null)
        {
            try
            {
                while ((count = fileInputStream.read(buf)) != -1)
                {
                    socketOutputStream.write(buf, 0, count);
                    loadedTotal += count;
                    // This is the percentage of the file sent so far. It can go past 100 because
                    // the divisor was rounded down.
                    int percentage = (int)(loadedTotal/divisor);
                    fireProgressEvent(new ProgressEvent(app,  percentage));
                }
                socketOutputStream.flush();
                // Closing the socket's stream closes the socket, and that end of stream is what
                // marks the end of the upload for the server.
                socketOutputStream.close();
                // Always fired after a completed copy, so listeners see 100 even if the last
                // in-loop value was different.
                fireProgressEvent(new ProgressEvent(app, 100));
            }
            catch (IOException e)
            {
                System.out.println("putFile: reading and writing: " + e);
            }
            finally
            {
                try
                {
                    fileInputStream.close();
                }
                catch (IOException e)
                {
                    System.out.println("putFile: Unable to close: " + srcFilename);
                }
            }
        }
        else
            System.out.println("Failure: In: " + fileInputStream + " Out: " + socketOutputStream);
    }

    /**
     *
     * <br>Fires a <code>ProgressEvent</code> to all registered <code>ProgressListener</code>s.
     *
     * @param e The <code>ProgressEvent</code> to be sent to the listeners.
     */
    public static void fireProgressEvent(ProgressEvent e)
    {
        for (int i = 0; i < listeners.size(); i++)
            listeners.get(i).progressUpdated(e);
    }

    /**
     *
     * <br>Adds a <code>ProgressListener</code> to receive <code>ProgressEvent</code>s from this component.
     *
     * @param pl The listener to add.
     */
    public static void addProgressListener(ProgressListener pl)
    {
        // Uses equals, so listeners that are equal but not the same object are registered only
        // once.
        boolean alreadyRegistered = false;
        for (int i = 0; i < listeners.size(); i++)
        {
            if (listeners.get(i).equals(pl))
            {
                alreadyRegistered = true;
                break ;
            }
        }
        if (!alreadyRegistered)
            listeners.add(pl);
    }

    /**
     *
     * <br>Removes the given <code>ProgressListener</code> from receiving events from this component.
     *
     * @param pl The listener to remove.
     */
    public static void removeProgressListener(ProgressListener pl)
    {
        // Iterates backwards so that removing an entry does not skip the one after it.
        for (int i = listeners.size() - 1; i >= 0; i--)
        {
            if (listeners.get(i).equals(pl))
                listeners.remove(i);
        }
    }

}

/*
 * Stand-in for the deployment server that SSLClient and Deploy's Remote Host upload talk to,
 * which is not part of this project and can't be had here. One SSL connection a request, each on
 * its own thread, client certificates required; the request is one line followed by an empty line:
 *   PUT <source> <destination> unused   the file's bytes follow until the client closes
 *   GET /<source> <destination> unused  the source file's bytes are sent back
 *   GET_ROOTS                           one line per file system root
 *   GET_LIST <path>                     one line per entry of that folder (its full path)
 *   exit                                stops the server
 * Paths are this machine's; a path holding spaces is put in double quotes.
 *
 * Stores: stubs/make-stores.sh. Start:
 * mvn -q -B test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.DeployServer -Dexec.args="PORT KEYSTORE KEYSTORE_PASS TRUSTSTORE TRUSTSTORE_PASS"
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

public class DeployServer extends Thread {
	SSLServerSocket server;

	public static void main(String[] args) throws Exception {
		DeployServer stub = new DeployServer(Integer.parseInt(args[0]), args[1], args[2], args[3], args[4]);
		stub.start();
		System.out.println("Deployment server on localhost:" + stub.getPort());
	}

	/** Listens on localhost; port 0 takes a free one. */
	public DeployServer(int port, String keystore, String keystorePass, String truststore, String truststorePass) throws Exception {
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(KeyStore.getInstance(new File(keystore), keystorePass.toCharArray()), keystorePass.toCharArray());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(KeyStore.getInstance(new File(truststore), truststorePass.toCharArray()));
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		server = (SSLServerSocket)context.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("localhost"));
		server.setNeedClientAuth(true);
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Each connection is served on its own thread, so one left open does not stall the next. */
	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				Socket accepted = server.accept();
				new Thread(() -> {
					try (Socket socket = accepted) {
						serve(socket);
					} catch (IOException e) {
						System.err.println("DeployServer: " + e);
					}
				}).start();
			} catch (IOException e) {
				if (!server.isClosed())
					System.err.println("DeployServer: " + e);
			}
		}
	}

	void serve(Socket socket) throws IOException {
		InputStream in = socket.getInputStream();
		String request = readLine(in);
		while (!readLine(in).isEmpty()) {
		}
		System.out.println("DeployServer: " + request);
		List<String> words = split(request);
		String command = words.isEmpty() ? "" : words.get(0);
		OutputStream out = socket.getOutputStream();
		if (command.equals("PUT")) {
			Path destination = Paths.get(words.get(2));
			Files.createDirectories(destination.toAbsolutePath().getParent());
			Files.copy(in, destination, StandardCopyOption.REPLACE_EXISTING);
		} else if (command.equals("GET")) {
			Files.copy(Paths.get(words.get(1)), out);
		} else if (command.equals("GET_ROOTS")) {
			PrintWriter lines = new PrintWriter(out);
			for (File root : File.listRoots())
				lines.println(root.getPath());
			lines.flush();
		} else if (command.equals("GET_LIST")) {
			PrintWriter lines = new PrintWriter(out);
			try (Stream<Path> entries = Files.list(Paths.get(words.get(1)))) {
				entries.sorted().forEach(entry -> lines.println(entry.toAbsolutePath()));
			}
			lines.flush();
		} else if (command.equals("exit")) {
			server.close();
		} else {
			System.err.println("DeployServer: unknown request: " + request);
		}
	}

	/** One line of the request header, read byte by byte so no file bytes after it are taken. */
	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n')
			line.write(b);
		return line.toString().replace("\r", "");
	}

	/** Words split on spaces, a double-quoted word kept whole. */
	static List<String> split(String request) {
		List<String> words = new ArrayList<String>();
		StringBuilder word = new StringBuilder();
		boolean quoted = false;
		for (char c : request.trim().toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
			} else if (c == ' ' && !quoted) {
				if (word.length() > 0)
					words.add(word.toString());
				word.setLength(0);
			} else {
				word.append(c);
			}
		}
		if (word.length() > 0)
			words.add(word.toString());
		return words;
	}
}

/*
 * Drives the SSLClient console end to end. It starts a DeployServer with client-side and
 * server-side TLS stores, writes the client's connection settings to SSLClient's properties file,
 * runs SSLClient as a separate JVM and feeds it commands on standard input. The checks are that
 * 100000 random bytes survive a PUT and two GETs, that the listing names the stored file, and that
 * exit stops the server.
 */
package ca.bralevo.deploy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.TestHome;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import stubs.DeployServer;

public class SSLClientTest {
	@Test(timeout = 120000)
	public void consolePutsGetsListsAndStopsTheServer() throws Exception {
		Path dir = TestHome.project("sslconsole");
		TestHome.stores(dir.resolve("security"), dir.resolve("server"));
		// Port 0 lets the server take any free port, and getPort reads that port back for the
		// client settings.
		DeployServer server = new DeployServer(0, dir.resolve("server/keystore_server").toString(), "storepw1",
				dir.resolve("server/truststore_server").toString(), "storepw1");
		server.start();
		Properties settings = new Properties(ProjectPath.getPropertiesPath() + SSLClient.className);
		settings.set(Data.REMOTE_HOST, "localhost");
		settings.set(Data.REMOTE_PORT, server.getPort());
		settings.set(Data.REMOTE_KEYSTORE, dir.resolve("security/keystore_client").toString());
		settings.set(Data.REMOTE_KEYSTORE_PASS, "storepw1");
		settings.set(Data.REMOTE_TRUSTSTORE, dir.resolve("security/truststore_client").toString());
		settings.set(Data.REMOTE_TRUSTSTORE_PASS, "storepw1");
		byte[] bytes = new byte[100000];
		// A fixed seed gives the same bytes on every run, so a failure repeats the same way.
		new Random(7).nextBytes(bytes);
		Path source = Files.write(TestHome.write(dir.resolve("files/source.bin"), ""), bytes);
		Path stored = dir.resolve("server/stored/copy.bin");
		Path back = dir.resolve("back/copy.bin");
		Path last = dir.resolve("back/last.bin");

		// The child JVM gets this JVM's user.home and the runtime class path. Its error stream is
		// merged into out, so its messages show up in the assertion text.
		java.lang.Process client = new ProcessBuilder("java", "-Duser.home=" + System.getProperty("user.home"),
				"-cp", Platform.getRuntimePath(), "ca.bralevo.deploy.SSLClient").redirectErrorStream(true).start();
		try (OutputStream in = client.getOutputStream()) {
			// A failed PUT leaves its connection open; the server serves the next requests anyway.
			in.write(("PUT " + dir.resolve("missing.bin") + " " + dir.resolve("server/none.bin") + " unused\n"
					+ "PUT " + source + " " + stored + " unused\n"
					+ "GET " + stored + " " + back + " unused\n"
					+ "GET " + stored + " " + last + "\n"
					+ "GET_LIST " + stored.getParent() + "\n"
					+ "exit\n").getBytes());
		}
		// All output is read before waitFor, so the child never blocks on a full pipe. The read
		// ends when the child closes its output.
		String out = new String(client.getInputStream().readAllBytes());
		assertTrue(client.waitFor(60, TimeUnit.SECONDS));

		assertEquals(out, 0, client.exitValue());
		assertArrayEquals(bytes, Files.readAllBytes(stored));
		assertArrayEquals(bytes, Files.readAllBytes(back));
		assertArrayEquals(bytes, Files.readAllBytes(last));
		assertTrue(out, out.contains("\n" + stored + "\n"));
		// The server stops on its own thread after exit, so its liveness is polled for up to ten
		// seconds rather than checked once.
		assertTrue(TestHome.waitFor(() -> !server.isAlive(), 10000));
		assertFalse(out.contains("Unable"));
	}
}

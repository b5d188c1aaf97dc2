package ca.bralevo.deploy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ca.bralevo.TestHome;
import ca.bralevo.components.ProgressBar;
import ca.bralevo.components.ProgressEvent;
import ca.bralevo.components.ProgressListener;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSigner;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import stubs.DeployServer;
import stubs.TimestampServer;

public class DeployTest {
	Path project;
	Path settings;
	Deploy deploy;

	/** Deploy started as its main does, on a fresh settings file and a small project. */
	@Before
	public void startOnAFreshProject() throws Exception {
		project = TestHome.project("bralevo-0.2.0");
		TestHome.write(project.resolve("ca/x/App.java"), "package ca.x;\npublic class App {\n\tpublic static void main(String[] args) {}\n}\n");
		TestHome.write(project.resolve("ca/x/Util.java"), "package ca.x;\nclass Util {}\n");
		TestHome.write(project.resolve("security/keystore_client"), "secret");
		settings = project.resolve("properties/Deploy.properties");
		Deploy.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> {});
		deploy = Deploy.instance;
	}

	@Test
	public void deployNowBuildsTheJarWithItsManifest() throws Exception {
		Path jar = TestHome.documents().resolve("bralevo-0.2.0.jar");
		Files.deleteIfExists(jar);

		SwingUtilities.invokeAndWait(() -> {
			deploy.manifest.mainClassList.setSelectedValue("ca.x.App", true);
			deploy.manifest.attributes.setText("Implementation-Title: demo\nBuilt-By: tester\n");
			deploy.deployNow.doClick();
		});

		try (JarFile file = new JarFile(jar.toFile())) {
			assertNotNull(file.getEntry("ca/x/App.java"));
			assertNotNull(file.getEntry("ca/x/Util.java"));
			assertEquals(null, file.getEntry("security/keystore_client"));
			assertEquals(null, file.getEntry("properties/Deploy.properties"));
			Attributes main = file.getManifest().getMainAttributes();
			assertEquals("ca.x.App", main.getValue(Attributes.Name.MAIN_CLASS));
			assertEquals("demo", main.getValue("Implementation-Title"));
			assertEquals("tester", main.getValue("Built-By"));
		}
	}

	@Test
	public void signedJarVerifiesAndCarriesATimestamp() throws Exception {
		Path signed = TestHome.documents().resolve("signed-bralevo-0.2.0.jar");
		Files.deleteIfExists(signed);
		String keystore = project.resolve("security/signing.p12").toString();
		java.lang.Process keytool = new ProcessBuilder("keytool", "-genkeypair", "-keystore", keystore, "-storepass", "storepw1",
				"-keypass", "storepw1", "-alias", "signer", "-keyalg", "RSA", "-dname", "CN=Tester", "-validity", "30")
				.inheritIO().start();
		assertEquals(0, keytool.waitFor());
		HttpServer tsa = TimestampServer.start(0);

		SwingUtilities.invokeAndWait(() -> {
			deploy.signing.active.setSelected(true);
			deploy.signing.tsa.setText("http://localhost:" + tsa.getAddress().getPort() + "/");
			deploy.signing.keystore.setText(keystore);
			deploy.signing.keystorePass.setText("storepw1");
			deploy.signing.alias.setText("signer");
			deploy.signing.keyPass.setText("storepw1");
			deploy.deployNow.doClick();
		});
		tsa.stop(0);

		java.lang.Process verify = new ProcessBuilder("jarsigner", "-verify", signed.toString()).redirectErrorStream(true).start();
		String verified = new String(verify.getInputStream().readAllBytes());
		assertEquals(verified, 0, verify.waitFor());
		assertTrue(verified, verified.contains("jar verified."));
		try (JarFile file = new JarFile(signed.toFile(), true)) {
			JarEntry entry = file.getJarEntry("ca/x/App.java");
			try (InputStream in = file.getInputStream(entry)) {
				in.readAllBytes();
			}
			CodeSigner[] signers = entry.getCodeSigners();
			assertEquals(1, signers.length);
			assertNotNull(signers[0].getTimestamp());
		}
		// Make Secure is on by default: the typed passwords stay out of the settings file.
		assertFalse(Files.readString(settings).contains("storepw1"));
	}

	@Test
	public void signingPasswordsAreStoredOnlyWhenMakeSecureIsOff() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			deploy.secure.setSelected(false);
			deploy.signing.keystorePass.setText("shown11");
			deploy.signing.keyPass.setText("shown22");
		});
		String open = Files.readString(settings);
		assertTrue(open, open.contains("signing.keystore.pass: shown11"));
		assertTrue(open, open.contains("signing.key.pass: shown22"));

		SwingUtilities.invokeAndWait(() -> {
			deploy.secure.setSelected(true);
			deploy.signing.keystorePass.setText("hidden11");
			deploy.signing.keyPass.setText("hidden22");
		});
		String secure = Files.readString(settings);
		assertFalse(secure, secure.contains("hidden"));
		assertFalse(secure, secure.contains("shown"));
	}

	@Test
	public void remoteHostGetsTheJarWithTheTypedPasswordsUnderMakeSecure() throws Exception {
		Path serverDir = TestHome.project("deployserver");
		TestHome.stores(project.resolve("security"), serverDir);
		DeployServer server = new DeployServer(0, serverDir.resolve("keystore_server").toString(), "storepw1",
				serverDir.resolve("truststore_server").toString(), "storepw1");
		server.start();
		int[] last = { -1 };
		SSLClient.addProgressListener(new ProgressListener() {
			public void progressUpdated(ProgressEvent pe) {
				last[0] = pe.getPercent();
			}

			public ProgressBar getProgressBar() {
				return null;
			}
		});
		Path release = serverDir.resolve("release");

		SwingUtilities.invokeAndWait(() -> {
			deploy.remote.active.setSelected(true);
			deploy.remote.port.setText("" + server.getPort());
			deploy.remote.keystorePass.setText("storepw1");
			deploy.remote.truststorePass.setText("storepw1");
			deploy.remote.serverPath.setText(release + "/");
			deploy.deployNow.doClick();
		});

		byte[] built = Files.readAllBytes(TestHome.documents().resolve("bralevo-0.2.0.jar"));
		Path uploaded = release.resolve("bralevo-0.2.0.jar");
		assertTrue(TestHome.waitFor(() -> uploaded.toFile().length() == built.length, 10000));
		assertArrayEquals(built, Files.readAllBytes(uploaded));
		assertEquals(100, last[0]);
		assertFalse(Files.readString(settings).contains("storepw1"));
	}
}

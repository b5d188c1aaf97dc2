/*
 * Drives the Deploy frame through its Swing controls on a fresh project with one main class, then
 * inspects what it writes: the jar and its manifest, a zip backup, a jar signed against a local
 * timestamp server, uploads to a local deployment server, and the settings file. Before each test
 * Deploy is started as its main does and its instance kept. Tests change fields inside
 * invokeAndWait, so every listener has run before the assertions read any file.
 */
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
import ca.bralevo.components.TFrame;

import com.sun.net.httpserver.HttpServer;

import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSigner;
import java.util.Arrays;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipFile;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import stubs.DeployServer;
import stubs.TimestampServer;

public class DeployTest {
	/**
	 * Recreated empty before every test, then filled with two sources and a security file.
	 */
	Path project;
	Path settings;
	Deploy deploy;

	/** Deploy started as its main does, on a fresh settings file and a small project. */
	@Before
	public void startOnAFreshProject() throws Exception {
		project = TestHome.project("bralevo-0.2.0");
		TestHome.write(project.resolve("ca/x/App.java"), "package ca.x;\npublic class App {\n\tpublic static void main(String[] args) {}\n}\n");
		TestHome.write(project.resolve("ca/x/Util.java"), "package ca.x;\nclass Util {}\n");
		// A file under security, which must stay out of the jar.
		TestHome.write(project.resolve("security/keystore_client"), "secret");
		// The settings file Deploy writes for this project; tests read it to see what was stored.
		settings = project.resolve("properties/Deploy.properties");
		Deploy.main(new String[0]);
		// The empty task waits until the frame queued by main is built and Deploy.instance is set.
		SwingUtilities.invokeAndWait(() -> {});
		deploy = Deploy.instance;
	}

	@Test
	public void deployNowBuildsTheJarWithItsManifest() throws Exception {
		// The jar is expected in Documents under the project folder's name.
		Path jar = TestHome.documents().resolve("bralevo-0.2.0.jar");
		Files.deleteIfExists(jar);

		SwingUtilities.invokeAndWait(() -> {
			deploy.manifest.mainClassList.setSelectedValue("ca.x.App", true);
			// The blank line inside the attributes text must not end them: Built-By after it is
			// still expected in the manifest.
			deploy.manifest.attributes.setText("Implementation-Title: demo\n\nBuilt-By: tester\n");
			deploy.deployNow.doClick();
		});

		try (JarFile file = new JarFile(jar.toFile())) {
			assertNotNull(file.getEntry("ca/x/App.java"));
			assertNotNull(file.getEntry("ca/x/Util.java"));
			// The security and properties folders are left out of the jar.
			assertEquals(null, file.getEntry("security/keystore_client"));
			assertEquals(null, file.getEntry("properties/Deploy.properties"));
			Attributes main = file.getManifest().getMainAttributes();
			assertEquals("ca.x.App", main.getValue(Attributes.Name.MAIN_CLASS));
			assertEquals("demo", main.getValue("Implementation-Title"));
			assertEquals("tester", main.getValue("Built-By"));
		}

		SwingUtilities.invokeAndWait(() -> {
			// Choosing None removes Main-Class on the next build.
			deploy.manifest.mainClassList.setSelectedValue("None", true);
			deploy.deployNow.doClick();
		});
		try (JarFile file = new JarFile(jar.toFile())) {
			assertEquals(null, file.getManifest().getMainAttributes().getValue(Attributes.Name.MAIN_CLASS));
		}
	}

	/** Settings from an older start: no remote.active, no excluded paths, a quoted class path. */
	@Test
	public void startsFromSavedSettings() throws Exception {
		Path old = project.resolve("properties/Old.properties");
		SwingUtilities.invokeAndWait(() -> {
			deploy.properties = new ca.bralevo.Properties(old.toString());
			// Writes the current settings into the new file, giving a full file to edit into the
			// older form.
			deploy.setProperties();
		});
		// Example: "project.path: /x/" becomes "project.path: \"/x/\"".
		String text = Files.readString(old).replaceAll("remote.active: .*\n", "")
				.replaceAll("project.paths.excludes: .*", "project.paths.excludes: ")
				.replaceAll("project.path: (.*)", "project.path: \"$1\"");
		Files.writeString(old, text);
		Deploy[] started = { null };
		// The frame is named after the edited settings path without ".properties", and the new
		// Deploy starts from that file.
		SwingUtilities.invokeAndWait(() -> started[0] = new Deploy(new TFrame(old.toString().replace(".properties", ""))));

		// A missing remote.active counts as off.
		assertFalse(started[0].remote.active.isSelected());
		// An empty excludes value gives no excluded paths, not one blank path.
		assertEquals(0, started[0].project.projectExcludePathsModel.size());
		// None comes first, followed by each class that declares a main method.
		assertEquals(Arrays.asList("None", "ca.x.App"), Arrays.asList(started[0].manifest.mainClassModel.toArray()));
	}

	/** Clicks a Settings item that asks for a file, and picks that file in the chooser it shows. */
	void choose(JMenuItem item, Path file) throws Exception {
		// invokeLater, because the chooser is modal and the click does not return until it closes;
		// invokeAndWait would block the test thread.
		SwingUtilities.invokeLater(item::doClick);
		JFileChooser[] chooser = { null };
		// Polls until a showing dialog whose first content component is a JFileChooser appears.
		assertTrue(TestHome.waitFor(() -> {
			for (Window window : Window.getWindows())
				if (window.isShowing() && window instanceof JDialog
						&& ((JDialog)window).getContentPane().getComponent(0) instanceof JFileChooser)
					chooser[0] = (JFileChooser)((JDialog)window).getContentPane().getComponent(0);
			return chooser[0] != null;
		}, 10000));
		SwingUtilities.invokeAndWait(() -> {
			chooser[0].setSelectedFile(file.toFile());
			// Approving closes the dialog, and the menu action goes on with the chosen file.
			chooser[0].approveSelection();
		});
		// Lets the menu action that was waiting on the dialog finish before the test goes on.
		SwingUtilities.invokeAndWait(() -> {});
	}

	@Test
	public void deployNowBuildsFromTheOpenedSettings() throws Exception {
		// A second main class, chosen only in the later, unsaved set.
		TestHome.write(project.resolve("ca/x/Tool.java"), "package ca.x;\npublic class Tool {\n\tpublic static void main(String[] args) {}\n}\n");
		// This file lies outside the one project path saved in set B, so it must stay out of the
		// jar.
		TestHome.write(project.resolve("notes.txt"), "outside ca/x");
		Path saved = project.resolve("ca/bralevo/deploy/saved/B.properties");
		// The jar is named after the output prefix: "beta" gives beta.jar.
		Path jar = TestHome.documents().resolve("beta.jar");
		Files.deleteIfExists(jar);
		SwingUtilities.invokeAndWait(() -> {
			deploy.output.prefix.setText("beta");
			deploy.manifest.mainClassList.setSelectedValue("ca.x.App", true);
			deploy.manifest.attributes.setText("X-Set: B\n");
			deploy.project.projectPathsModel.removeAllElements();
			deploy.project.projectPathsModel.addElement(project.resolve("ca/x") + "/");
		});
		// Saves these values, set B, to B.properties.
		choose(deploy.saveAs, saved);

		SwingUtilities.invokeAndWait(() -> {
			// A new set is filled with different values, so opening B afterwards has to replace
			// every field.
			deploy.newSet.doClick();
			deploy.output.prefix.setText("alpha");
			deploy.manifest.mainClassList.setSelectedValue("ca.x.Tool", true);
			deploy.manifest.attributes.setText("X-Set: A\n");
		});
		assertEquals("ca.x.Tool", deploy.manifest.mainClassList.getSelectedValue());
		// Moving the frame must reach the main settings file; the wait on the window x line shows
		// that stores happen without a save.
		int x = deploy.frame.getX() + 13;
		SwingUtilities.invokeAndWait(() -> deploy.frame.setLocation(x, deploy.frame.getY()));
		ca.bralevo.File stored = new ca.bralevo.File(settings.toString());
		assertTrue(TestHome.waitFor(() -> ca.bralevo.File.getTextFile(stored).stream().anyMatch(line -> line.endsWith(".window.x: " + x)), 10000));
		// Set A's edits went to the main settings file, not into B.properties.
		assertTrue(ca.bralevo.File.getTextFile(stored).contains("output.prefix: alpha"));
		// Opening B must restore its prefix, main class, attributes and paths.
		choose(deploy.open, saved);
		SwingUtilities.invokeAndWait(() -> deploy.deployNow.doClick());

		// Everything here is from B: beta.jar, Main-Class ca.x.App and X-Set B; Tool.java is still
		// packed because it lies under ca/x.
		try (JarFile file = new JarFile(jar.toFile())) {
			assertNotNull(file.getEntry("ca/x/Tool.java"));
			assertEquals(null, file.getEntry("notes.txt"));
			Attributes main = file.getManifest().getMainAttributes();
			assertEquals("ca.x.App", main.getValue(Attributes.Name.MAIN_CLASS));
			assertEquals("B", main.getValue("X-Set"));
		}
	}

	@Test
	public void zipBackupKeepsTheProjectFolders() throws Exception {
		// Two files with the same name in different packages: both are expected under their own
		// folders in the zip.
		TestHome.write(project.resolve("ca/y/Util.java"), "package ca.y;\nclass Util { int other; }\n");
		Path zip = TestHome.documents().resolve("bralevo-0.2.0.zip");
		Files.deleteIfExists(zip);

		SwingUtilities.invokeAndWait(() -> {
			// With jar creation off, the click writes a zip named after the project.
			deploy.project.createJar.setSelected(false);
			deploy.deployNow.doClick();
		});

		// Each listed entry must hold exactly the bytes of its source file.
		try (ZipFile file = new ZipFile(zip.toFile())) {
			for (String name : new String[] { "ca/x/Util.java", "ca/y/Util.java" })
				try (InputStream in = file.getInputStream(file.getEntry(name))) {
					assertArrayEquals(Files.readAllBytes(project.resolve(name)), in.readAllBytes());
				}
		}
	}

	@Test
	public void signedJarVerifiesAndCarriesATimestamp() throws Exception {
		// The signed jar takes the default prefix "signed-" before the jar name.
		Path signed = TestHome.documents().resolve("signed-bralevo-0.2.0.jar");
		Files.deleteIfExists(signed);
		String keystore = project.resolve("security/signing.p12").toString();
		// keytool makes a new key pair under the alias the panel will name, in the project's
		// security folder.
		java.lang.Process keytool = new ProcessBuilder("keytool", "-genkeypair", "-keystore", keystore, "-storepass", "storepw1",
				"-keypass", "storepw1", "-alias", "signer", "-keyalg", "RSA", "-dname", "CN=Tester", "-validity", "30")
				.inheritIO().start();
		assertEquals(0, keytool.waitFor());
		// Port 0 lets the system pick a free port, read back for the timestamp URL.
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

		// jarsigner -verify exits with 0 and prints "jar verified." when the signature checks out.
		java.lang.Process verify = new ProcessBuilder("jarsigner", "-verify", signed.toString()).redirectErrorStream(true).start();
		String verified = new String(verify.getInputStream().readAllBytes());
		assertEquals(verified, 0, verify.waitFor());
		assertTrue(verified, verified.contains("jar verified."));
		// Opening with verification on and reading the entry fully is what fills its code signers.
		try (JarFile file = new JarFile(signed.toFile(), true)) {
			JarEntry entry = file.getJarEntry("ca/x/App.java");
			try (InputStream in = file.getInputStream(entry)) {
				in.readAllBytes();
			}
			CodeSigner[] signers = entry.getCodeSigners();
			assertEquals(1, signers.length);
			// A timestamp shows the local timestamp server answered during signing.
			assertNotNull(signers[0].getTimestamp());
			// No main class was chosen.
			assertEquals(null, file.getManifest().getMainAttributes().getValue(Attributes.Name.MAIN_CLASS));
		}
		// Make Secure is on by default: the typed passwords stay out of the settings file.
		assertFalse(Files.readString(settings).contains("storepw1"));
	}

	@Test
	public void signingPasswordsAreStoredOnlyWhenMakeSecureIsOff() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// With Make Secure off, each edit to a password field is written to the settings file
			// at once.
			deploy.secure.setSelected(false);
			deploy.signing.keystorePass.setText("shown11");
			deploy.signing.keyPass.setText("shown22");
		});
		// The file is read right after the edits, with no save action.
		String open = Files.readString(settings);
		assertTrue(open, open.contains("signing.keystore.pass: shown11"));
		assertTrue(open, open.contains("signing.key.pass: shown22"));

		SwingUtilities.invokeAndWait(() -> {
			// The next edit with Make Secure on writes both password keys empty, so the earlier
			// values are gone as well.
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
		// Makes client stores in the project's security folder and server stores in serverDir.
		TestHome.stores(project.resolve("security"), serverDir);
		// Port 0 lets the server pick a free port, read back with getPort.
		DeployServer server = new DeployServer(0, serverDir.resolve("keystore_server").toString(), "storepw1",
				serverDir.resolve("truststore_server").toString(), "storepw1");
		server.start();
		int[] last = { -1 };
		// Keeps the last percent the upload reports; 100 means the whole file was sent.
		SSLClient.addProgressListener(new ProgressListener() {
			public void progressUpdated(ProgressEvent pe) {
				last[0] = pe.getPercent();
			}

			public ProgressBar getProgressBar() {
				return null;
			}
		});
		Path release = serverDir.resolve("release");
		// No SSL server: the handshake fails, and only this upload with it.
		ServerSocket plain = new ServerSocket(0);
		new Thread(() -> {
			try {
				// Accepts one connection and closes it at once, so the TLS handshake fails.
				plain.accept().close();
			} catch (IOException e) {
			}
		}).start();
		SwingUtilities.invokeAndWait(() -> {
			deploy.remote.active.setSelected(true);
			deploy.remote.port.setText("" + plain.getLocalPort());
			deploy.remote.keystorePass.setText("storepw1");
			deploy.remote.truststorePass.setText("storepw1");
			deploy.deployNow.doClick();
		});
		plain.close();
		// Signing with no password signs nothing, so nothing is uploaded.
		String signing = TestHome.capture(() -> SwingUtilities.invokeAndWait(() -> {
			// Output is captured so the test can see whether an upload step was printed.
			deploy.signing.active.setSelected(true);
			deploy.remote.port.setText("" + server.getPort());
			deploy.remote.keystorePass.setText("storepw1");
			deploy.remote.truststorePass.setText("storepw1");
			deploy.deployNow.doClick();
			// Signing is turned off again in the same task, so the later uploads build unsigned
			// jars.
			deploy.signing.active.setSelected(false);
		}));
		// Any "putFile" in the output would mean an upload was attempted.
		assertFalse(signing, signing.contains("putFile"));

		SwingUtilities.invokeAndWait(() -> {
			deploy.remote.active.setSelected(true);
			deploy.remote.port.setText("" + server.getPort());
			deploy.remote.keystorePass.setText("storepw1");
			deploy.remote.truststorePass.setText("storepw1");
			// The upload is expected at release/ followed by the jar name.
			deploy.remote.serverPath.setText(release + "/");
			deploy.deployNow.doClick();
		});

		byte[] built = Files.readAllBytes(TestHome.documents().resolve("bralevo-0.2.0.jar"));
		Path uploaded = release.resolve("bralevo-0.2.0.jar");
		// The upload can finish after the click, so the test waits for the full length before
		// comparing bytes.
		assertTrue(TestHome.waitFor(() -> uploaded.toFile().length() == built.length, 10000));
		assertArrayEquals(built, Files.readAllBytes(uploaded));
		assertEquals(100, last[0]);
		// The typed remote passwords are not saved under Make Secure.
		assertFalse(Files.readString(settings).contains("storepw1"));

		// A jar that cannot be written, here a folder in its place, is not uploaded.
		Path jar = TestHome.documents().resolve("bralevo-0.2.0.jar");
		Files.delete(jar);
		// A folder in the jar's place makes writing the jar fail.
		Files.createDirectory(jar);
		String unwritable = TestHome.capture(() -> SwingUtilities.invokeAndWait(() -> {
			deploy.remote.keystorePass.setText("storepw1");
			deploy.remote.truststorePass.setText("storepw1");
			deploy.deployNow.doClick();
		}));
		Files.delete(jar);
		assertFalse(unwritable, unwritable.contains("putFile"));

		// A failed check, here the missing truststore, leaves the frame its window handling.
		Files.delete(project.resolve("security/truststore_client"));
		// No passwords are typed here; the missing truststore ends the deploy.
		SwingUtilities.invokeAndWait(() -> deploy.deployNow.doClick());
		assertTrue(Arrays.asList(deploy.frame.getWindowListeners()).contains(deploy.frame));
	}
}

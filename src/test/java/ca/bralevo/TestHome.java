package ca.bralevo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * Test helpers: fresh projects under the test home's Documents (user.home is set by the build),
 * files, jars, captured output and waiting.
 */
public class TestHome {
	public static Path documents() {
		return Paths.get(ProjectPath.getDocumentsPath());
	}

	/** An empty project folder ~/Documents/name, anything left by an earlier run removed. */
	public static Path project(String name) throws IOException {
		Path dir = documents().resolve(name);
		// Pruned first, so files from an earlier run cannot affect the assertions.
		Platform.prune(dir.toString());
		return Files.createDirectories(dir);
	}

	public static Path write(Path file, String text) throws IOException {
		Files.createDirectories(file.getParent());
		return Files.write(file, text.getBytes());
	}

	/** A jar holding one empty entry per name, such as "a/b/Thing.class". */
	public static Path jar(Path file, String... names) throws IOException {
		Files.createDirectories(file.getParent());
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(file))) {
			for (String name : names) {
				out.putNextEntry(new JarEntry(name));
				out.write(name.getBytes());
				out.closeEntry();
			}
		}
		return file;
	}

	/** Key stores made by stubs/make-stores.sh, all with the password "storepw1". */
	public static void stores(Path clientDir, Path serverDir) throws Exception {
		java.lang.Process script = new ProcessBuilder("bash", Paths.get(System.getProperty("basedir"), "stubs", "make-stores.sh").toString(),
				clientDir.toString(), serverDir.toString(), "storepw1").inheritIO().start();
		// A nonzero exit throws, so no test runs without its stores.
		if (script.waitFor() != 0)
			throw new IOException("make-stores.sh failed");
	}

	public interface Action {
		void run() throws Exception;
	}

	/** What the action prints on System.out and System.err. */
	public static String capture(Action action) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush puts everything in the buffer before it is read.
		PrintStream both = new PrintStream(bytes, true);
		System.setOut(both);
		// Both streams share one buffer, so their output keeps its order.
		System.setErr(both);
		try {
			action.run();
		} finally {
			// Restored even when the action throws.
			System.setOut(out);
			System.setErr(err);
		}
		return bytes.toString();
	}

	/** The files this JVM holds open, from /proc/self/fd. */
	public static java.util.List<String> openFiles() throws IOException {
		java.util.List<String> open = new java.util.ArrayList<>();
		// Linux only, since it reads /proc.
		try (java.nio.file.DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path fd : fds)
				try {
					// A descriptor closed between listing and reading is skipped.
					open.add(Files.readSymbolicLink(fd).toString());
				} catch (IOException closed) {
				}
		}
		return open;
	}

	public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		// Wall-clock deadline: 30000 ms allows about 300 polls at 100 ms each.
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			// The condition is tested before the deadline, so a late success still counts, and the
			// deadline may overrun by one sleep.
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(100);
		}
		return true;
	}
}

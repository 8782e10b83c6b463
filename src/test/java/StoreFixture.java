import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;

/** A temporary store named by an envset.txt beside the classes; runs the programs as README starts them. */
public class StoreFixture extends ExternalResource {
	public File root;
	public File docs;
	public File extract;
	public File index;
	public File log;
	public File result;
	public File classes;
	File[] classFolders;
	final List<File> besideClasses = new ArrayList<>();
	final String[] extraSettings;

	public StoreFixture(String... extraSettings) {
		this.extraSettings = extraSettings;
	}

	@Override
	protected void before() throws IOException {
		// Canonical, so that paths built from root carry no links or relative parts.
		root = Files.createTempDirectory("store").toFile().getCanonicalFile();
		docs = new File(root, "docs");
		docs.mkdirs();
		extract = new File(root, "searchStore/extract");
		index = new File(root, "searchStore/index");
		log = new File(root, "searchStore/log");
		result = new File(root, "searchStore/searchResult");
		result.mkdirs();
		classes = new File(extractText.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		// a program run as a process reads beside its classes, one called in this JVM beside the first folder of the class path
		classFolders = new File[] { classes, new File(extractText.class.getResource(".").getPath()) };
		besideClasses("envset.txt", "extractdir=" + extract + "\nindexdir=" + index + "\nlogdir=" + log
				+ "\nsearchresultdir=" + result + "\n" + String.join("\n", extraSettings) + "\n");
	}

	/** a file such as envset.txt or query.txt where the programs look for it; removed after the test */
	public void besideClasses(String name, String text) throws IOException {
		for (File folder : classFolders) {
			besideClasses.add(write(new File(folder, name), text));
		}
	}

	/** one more key=value line in the envset.txt beside the classes */
	public void addSetting(String line) throws IOException {
		for (File folder : classFolders) {
			// APPEND without CREATE needs the file to exist, so this only works after before().
			Files.write(new File(folder, "envset.txt").toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		}
	}

	public String run(String program, String... args) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				classes + File.pathSeparator + new File(classes.getParentFile(), "lib") + "/*", program));
		command.addAll(Arrays.asList(args));
		// output goes to a file, so that a program that hangs is ended and its test fails
		File output = File.createTempFile("run", ".out");
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
		// Closing input means a program that reads the console sees end of stream instead of
		// waiting.
		process.getOutputStream().close();
		// After 120 seconds the process is killed, then awaited so its output is complete.
		if (!process.waitFor(120, TimeUnit.SECONDS)) {
			process.destroyForcibly().waitFor();
		}
		String printed = read(output);
		output.delete();
		return printed;
	}

	/** what an in-process call prints */
	public static String printedBy(Runnable call) throws IOException {
		PrintStream console = System.out;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// UTF-8 keeps multibyte text intact whatever the platform charset is.
		System.setOut(new PrintStream(output, true, "UTF-8"));
		try {
			call.run();
		} finally {
			// Restored even when the call throws.
			System.setOut(console);
		}
		return output.toString("UTF-8");
	}

	/** the extract of a document: the store keeps it under the document's own path */
	public File extractOf(File document) {
		// The document's absolute path is appended under extract: docs/a.txt maps to extract
		// followed by the whole document path.
		return new File(extract, document.getPath());
	}

	public String extractTextOf(File document) throws IOException {
		return read(extractOf(document));
	}

	@Override
	protected void after() {
		// These files sit outside root, so they are removed one by one.
		for (File file : besideClasses) {
			file.delete();
		}
		deleteTree(root);
	}

	public static File write(File file, String text) throws IOException {
		// Parents are made so that nested names such as "sub/doc.txt" work.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	static void deleteTree(File file) {
		// listFiles is null for a plain file; children go first because a folder with contents
		// can't be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}
}

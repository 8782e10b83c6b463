/*
 * Runs extractText in its own process through StoreFixture and checks the extracts it writes under
 * the store's extract folder, each kept at its document's own path. It also checks the lists and
 * marker files left in the log folder. The input documents come from TestDocuments in every format
 * listed here. The tests cover new and update runs, folder, single-file and .dirlist inputs, and
 * the skip rules, and they check that all four programs print their usage when given no arguments.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;

public class ExtractTextTest {
	/**
	 * These are the extensions TestDocuments writes as real documents of that format. The last
	 * three are project plans written through MPXJ writers.
	 */
	static final String[] FORMATS = { "txt", "html", "docx", "xlsx", "xls", "pptx", "ppt", "pdf", "rtf", "odt", "mpx", "mspdi", "planner" };

	@Rule
	public StoreFixture store = new StoreFixture();

	@Test
	public void newSingleFileIsExtractedListedAndBatched() throws Exception {
		File document = TestDocuments.write(new File(store.docs, "report.docx"), "quokka");

		store.run("extractText", "new", document.getPath());

		String text = store.extractTextOf(document);
		assertTrue(text, text.contains("quokka"));
		// An extract ends with " ::>>:: " and the document's name without its extension, here
		// "report" from report.docx.
		assertTrue(text, text.endsWith(" ::>>:: report"));
		// extracttext.lst lies under the log folder at the path of the document's folder. Its
		// lines start with a document path and " <><> ".
		assertTrue(StoreFixture.read(new File(store.log, store.docs.getPath() + "/extracttext.lst")).startsWith(document.getPath() + " <><> "));
		// tempCurrent/0.extractcomp is the batch of newly extracted paths, one per line and each
		// ending in a newline. indexMain's modes 14 and 13 later take it.
		assertEquals(document.getPath() + "\n", StoreFixture.read(new File(store.log, "tempCurrent/0.extractcomp")));
		assertTrue(new File(store.log, "extractText.end").exists());
	}

	@Test
	public void newFolderExtractsEveryFormatAndMixedCaseNames() throws Exception {
		for (String format : FORMATS) {
			TestDocuments.write(new File(store.docs, "sub/doc." + format), format + "quokka");
		}
		File mixed = TestDocuments.write(new File(store.docs, "Zebra.TXT"), "stripes");
		File bare = TestDocuments.write(new File(store.docs, "NOTES"), "bare");
		// UTF-8 over 10 KB with a character across the 10240th byte
		File large = StoreFixture.write(new File(store.docs, "large.txt"), new String(new char[10239]).replace('\0', 'a') + "가 largequokka");

		// A single folder argument is walked down into sub, so files at both levels are extracted
		// in one run.
		store.run("extractText", "new", store.docs.getPath());

		for (String format : FORMATS) {
			String text = store.extractTextOf(new File(store.docs, "sub/doc." + format));
			assertTrue(format + ": " + text, text.contains(format + "quokka"));
		}
		assertTrue(store.extractTextOf(mixed).contains("stripes"));
		// TestDocuments writes "plain text bare" for a name with no dot. The marker then carries
		// the lower-cased name "notes".
		assertTrue(store.extractTextOf(bare).contains("plain text bare\n\n ::>>:: notes"));
		// The 10239 'a' bytes are followed by the three UTF-8 bytes of the Korean character. Its
		// first byte is the last of the first 10240 bytes and the other two fall after that point,
		// so this assertion checks that the character arrives whole.
		assertTrue(store.extractTextOf(large).contains("가 largequokka"));
		// The odt holds a heading, an empty paragraph, then the word, a <text:s/> space and "end".
		// The extract must show the paragraph break as a newline and the <text:s/> as a space.
		assertTrue(store.extractTextOf(new File(store.docs, "sub/doc.odt")).contains("\nodtquokka end"));
		// The upper-case .TXT still counts as an extractable document and is listed in the batch.
		assertTrue(StoreFixture.read(new File(store.log, "tempCurrent/0.extractcomp")).contains(mixed.getPath() + "\n"));
		for (String format : new String[] { "mpx", "mspdi", "planner" }) {
			String text = store.extractTextOf(new File(store.docs, "sub/doc." + format));
			// Project plans are flattened into task lines holding " : ", the task name and " ID=".
			// The task's notes and the assigned resource's name appear as well.
			assertTrue(format + ": " + text, text.contains(" : " + format + "quokka ID="));
			assertTrue(format + ": " + text, text.contains("task notes") && text.contains("Builder"));
		}
		for (String format : new String[] { "mpx", "mspdi" }) {
			// The two text fields are checked for mpx and mspdi only, not for planner.
			assertTrue(format, store.extractTextOf(new File(store.docs, "sub/doc." + format)).contains(" -- first text\n -- second text\n"));
		}
	}

	@Test
	public void dirlistExtractsEachFolderAndFileItNames() throws Exception {
		File inFolder = TestDocuments.write(new File(store.docs, "a/one.txt"), "first");
		File single = TestDocuments.write(new File(store.docs, "b/two.html"), "second");
		File list = StoreFixture.write(new File(store.root, "x.dirlist"), inFolder.getParent() + "\n" + single.getPath() + "\n");

		store.run("extractText", "new", list.getPath());

		assertTrue(store.extractTextOf(inFolder).contains("first"));
		assertTrue(store.extractTextOf(single).contains("second"));
		assertTrue(new File(store.log, "extractText.end").exists());
	}

	@Test
	public void updateExtractsOnlyTheChangedDocument() throws Exception {
		File kept = TestDocuments.write(new File(store.docs, "kept.txt"), "unchanged");
		File changed = TestDocuments.write(new File(store.docs, "changed.txt"), "before");
		store.run("extractText", "update", store.docs.getPath());
		// The hand-written marker would be overwritten if the second run extracted kept again.
		StoreFixture.write(store.extractOf(kept), "marker left by the first run");
		TestDocuments.write(changed, "after");
		// Pushing the modified time 60 s ahead makes changed newer than the first run, whatever
		// the clock's resolution.
		changed.setLastModified(System.currentTimeMillis() + 60000L);

		store.run("extractText", "update", store.docs.getPath());

		assertEquals("marker left by the first run", store.extractTextOf(kept));
		assertTrue(store.extractTextOf(changed).contains("after"));
		assertEquals(changed.getPath() + "\n", StoreFixture.read(new File(store.log, "tempCurrent/0.extractcomp")));
		assertTrue(new File(store.log, "extractJob.lastdate").exists());
	}

	@Test
	public void skipRulesLeaveOutSystemFilesAndFoldersAndMarkBinaries() throws Exception {
		// Left out here are a .lst file, desktop.ini, index.dat, a folder starting with a dot, a
		// folder in braces and an "engine" folder. None of them may get an extract.
		File[] skipped = { new File(store.docs, "notes.lst"), new File(store.docs, "desktop.ini"), new File(store.docs, "index.dat"),
				new File(store.docs, ".hidden/secret.txt"), new File(store.docs, "{guid}/inside.txt"), new File(store.docs, "engine/core.txt") };
		for (File file : skipped) {
			TestDocuments.write(file, "skipped");
		}
		File archive = TestDocuments.write(new File(store.docs, "setup.zip"), "binary");
		File hangul = TestDocuments.write(new File(store.docs, "letter.hwp"), "hangul");

		store.run("extractText", "new", store.docs.getPath());

		for (File file : skipped) {
			assertFalse(file.getPath(), store.extractOf(file).exists());
		}
		// Binaries still get an extract: the zip's starts with a run of tildes, and the hwp's
		// starts with "HWPCharge".
		assertTrue(store.extractTextOf(archive).startsWith("~~~~~~~~"));
		assertTrue(store.extractTextOf(hangul).startsWith("HWPCharge"));
	}

	@Test
	public void eachProgramPrintsItsUsageWithoutArguments() throws Exception {
		assertTrue(store.run("extractText").contains("Usage : extractText [update/new]"));
		assertTrue(store.run("extractTextIndex").contains("Input directory list to do extracting text."));
		assertTrue(store.run("indexMain").contains("Usage 2 : manual : indexMain [12"));
		assertTrue(store.run("searchMain").contains("Usage : searchMain [10(use query.txt file) / 11]"));
	}
}

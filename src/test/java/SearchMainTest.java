/*
 * Runs searchMain as a process against a store built by running extractText and indexMain. It
 * checks the two HTML reports written in the search result folder. The three documents are
 * fruit.txt and salad.html, which share "apple", and a Korean text. Keyword and file-name modes
 * are covered, reading either arguments or query.txt. Other tests cover a drive-letter extract
 * folder, an install folder whose name has a space, and direct calls to searchTest and indexDocs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.junit.Rule;
import org.junit.Test;

public class SearchMainTest {
	@Rule
	public StoreFixture store = new StoreFixture();

	File fruit;
	File salad;
	File korean;

	void extractDocuments() throws Exception {
		fruit = TestDocuments.write(new File(store.docs, "fruit.txt"), "apple banana cherry 2017");
		salad = TestDocuments.write(new File(store.docs, "salad.html"), "apple carrot lettuce");
		korean = TestDocuments.write(new File(store.docs, "korean.txt"), "홍길동 이야기");
		// Fixed times let the general report's date, printed as milliseconds in parentheses, be
		// matched.
		fruit.setLastModified(1500000000000L);
		salad.setLastModified(1500000100000L);
		store.run("extractText", "new", store.docs.getPath());
	}

	void indexDocuments() throws Exception {
		extractDocuments();
		store.run("indexMain", "10", "all");
	}

	String reports() throws Exception {
		return StoreFixture.read(new File(store.result, "exactM_result.html")) + StoreFixture.read(new File(store.result, "generalM_result.html"));
	}

	/** both reports list each hit by its original path, extension and date, and nothing else */
	void assertHits(File... hits) throws Exception {
		String exact = StoreFixture.read(new File(store.result, "exactM_result.html"));
		String general = StoreFixture.read(new File(store.result, "generalM_result.html"));
		for (File document : new File[] { fruit, salad, korean }) {
			// A report line is the rank, then "." and the original path, the text after the first
			// dot of the name as extension, and the date label. For example, "1.…/fruit.txt\t
			// Exten :txt\t last modified date : ". The leading "." matches any rank.
			String line = "." + document.getPath() + "\t Exten :" + document.getName().substring(document.getName().indexOf('.') + 1)
					+ "\t last modified date : ";
			boolean hit = java.util.Arrays.asList(hits).contains(document);
			// Comparing with hit checks both ways: expected documents appear, and every other
			// document is absent.
			assertEquals(document + "\n" + exact, hit, exact.contains(line));
			assertEquals(document + "\n" + general, hit, general.contains(line));
			assertEquals(hit, general.contains("(" + document.lastModified() + ")"));
		}
	}

	@Test
	public void keywordSearchesReportHitsByTheirOriginalPaths() throws Exception {
		indexDocuments();

		String output = store.run("searchMain", "11", "apple");
		assertTrue(output, output.contains("2 total matching documents about [ apple ]"));
		assertHits(fruit, salad);

		// Two separate arguments, banana and cherry, find only fruit.
		store.run("searchMain", "11", "banana", "cherry");
		assertHits(fruit);

		// Joining words with "+" finds only salad, the one document holding both apple and carrot.
		store.run("searchMain", "11", "apple+carrot");
		assertHits(salad);

		// filetype: limits hits to the listed extensions, so salad.html drops out.
		store.run("searchMain", "11", "apple", "filetype:txt,pdf");
		assertHits(fruit);

		store.besideClasses("query.txt", "홍길동\n");
		// Mode 10 reads its keywords from the first line of query.txt beside the classes.
		store.run("searchMain", "10");
		assertHits(korean);

		assertTrue(store.run("searchMain", "11").contains("First, input your search keyword."));

		// Digits in the text are searchable as a keyword.
		store.run("searchMain", "11", "2017");
		assertHits(fruit);

		// the exact report lists no more hits than hitsperpage, and no empty entries
		store.addSetting("hitsperpage=1");
		store.run("searchMain", "11", "apple");
		// With hitsperpage=1, an empty entry would show a blank extension.
		assertFalse(reports(), reports().contains("\t Exten :\t"));
	}

	@Test
	public void programsFindTheirSettingsInAFolderWithASpace() throws Exception {
		indexDocuments();
		File installed = new File(store.classes.getParentFile(), "search app");
		try {
			installed.mkdirs();
			// Only the files beside the classes are copied, not subfolders, into a folder whose
			// name holds a space.
			for (File file : store.classes.listFiles()) {
				if (file.isFile()) {
					Files.copy(file.toPath(), new File(installed, file.getName()).toPath());
				}
			}
			// run() builds the class path from store.classes and the lib folder beside it. The
			// copy has the same parent, so lib is still found.
			store.classes = installed;

			store.run("searchMain", "11", "cherry");

			assertHits(fruit);
		} finally {
			StoreFixture.deleteTree(installed);
		}
	}

	@Test
	public void fileNameSearchFindsDocumentsByName() throws Exception {
		indexDocuments();

		// Modes 21 and 20 search by file name, taken from the argument or from query.txt.
		store.run("searchMain", "21", "salad");
		assertHits(salad);

		store.besideClasses("query.txt", "fruit\n");
		store.run("searchMain", "20");
		assertHits(fruit);
	}

	@Test
	public void driveLetterExtractPathsKeepTheirDriveInReports() throws Exception {
		// The extract is written by hand, with no document behind it. Its first folder, "C---",
		// comes back in the report as the drive prefix "C:".
		StoreFixture.write(new File(store.extract, "C---/docs/windows.txt"), "windows document\n\n ::>>:: windows");
		store.run("indexMain", "10", "all");

		store.run("searchMain", "11", "windows");

		assertTrue(reports(), reports().contains("1.C:/docs/windows.txt\t Exten :txt"));
	}

	@Test
	public void searchTestSearchesTheStoreUnderARootFolder() throws Exception {
		indexDocuments();

		// The root is given here with a trailing slash and at 583 without one. Both forms must
		// reach the store's reports.
		new searchMain().searchTest(store.root.getPath() + "/", "cherry");

		assertHits(fruit);
	}

	@Test
	public void indexDocsIndexesAnExtractFolderForSearch() throws Exception {
		extractDocuments();
		// A hand-written extract with no extension and no document behind it still gets indexed,
		// which makes four documents.
		StoreFixture.write(store.extractOf(new File(store.docs, "NOTES")), "notes without an extension");
		IndexWriter writer = new IndexWriter(FSDirectory.open(store.index),
				new IndexWriterConfig(Version.LUCENE_35, new CJKAnalyzer(Version.LUCENE_35)).setOpenMode(IndexWriterConfig.OpenMode.CREATE));
		searchMain indexer = new searchMain();
		indexer.setEnvironment();

		indexer.indexDocs(writer, store.extract);
		writer.close();
		// an update pass over unchanged extracts leaves no index file open
		int openFiles = new File("/proc/self/fd").list().length;
		writer = new IndexWriter(FSDirectory.open(store.index),
				new IndexWriterConfig(Version.LUCENE_35, new CJKAnalyzer(Version.LUCENE_35)).setOpenMode(IndexWriterConfig.OpenMode.APPEND));
		indexer.indexDocs(writer, store.extract);
		writer.close();
		assertTrue(new File("/proc/self/fd").list().length <= openFiles);

		IndexReader reader = IndexReader.open(FSDirectory.open(store.index));
		assertEquals(4, reader.numDocs());
		boolean stored = false;
		for (int i = 0; i < reader.maxDoc(); i++) {
			if (reader.document(i).get("path").equals(store.extractOf(fruit).getPath())) {
				// The stored contents and lmdate come from the extract text and from the original
				// document's time.
				stored = reader.document(i).get("contents").contains("banana")
						&& reader.document(i).get("lmdate").equals(String.valueOf(fruit.lastModified()));
			}
			if (reader.document(i).get("path").equals(store.extractOf(korean).getPath())) {
				assertEquals(store.extractTextOf(korean), reader.document(i).get("contents"));
			}
		}
		reader.close();
		assertTrue(stored);
		new searchMain().searchTest(store.root.getPath(), "apple filetype:html");
		assertTrue(reports(), reports().contains("1." + salad.getPath() + "\t Exten :html"));
		assertFalse(reports().contains(fruit.getPath()));
	}
}

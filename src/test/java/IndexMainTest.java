/*
 * Checks indexMain's modes against the Lucene index it writes in the store's index folder. Each
 * test first extracts documents by running extractText, then reads the index back with an
 * IndexReader, keyed by the stored path field. Mode 10 builds an index from every extract and 11
 * updates one. Mode 12 takes one extract path or each path of a .indexdirlist. Modes 14 and 13
 * take the batch lists that extractText leaves in tempCurrent. The last test calls
 * searchSingleSentence inside this JVM, so its query.txt and envset.txt are read beside the class
 * path.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.store.FSDirectory;
import org.junit.Rule;
import org.junit.Test;

public class IndexMainTest {
	@Rule
	public StoreFixture store = new StoreFixture();

	/** the live documents of the index, by their path */
	Map<String, Document> indexed() throws Exception {
		Map<String, Document> documents = new HashMap<>();
		IndexReader reader = IndexReader.open(FSDirectory.open(store.index));
		for (int i = 0; i < reader.maxDoc(); i++) {
			if (!reader.isDeleted(i)) {
				documents.put(reader.document(i).get("path"), reader.document(i));
			}
		}
		reader.close();
		return documents;
	}

	File document(String name, String word) throws Exception {
		return TestDocuments.write(new File(store.docs, name), word);
	}

	@Test
	public void newIndexHoldsEveryExtractWithItsDocumentsDate() throws Exception {
		File text = document("a.txt", "apple");
		File word = document("sub/Pear-Tree.docx", "pear orchard");
		store.run("extractText", "new", store.docs.getPath());

		store.run("indexMain", "10", "all");

		Map<String, Document> index = indexed();
		assertEquals(2, index.size());
		Document doc = index.get(store.extractOf(word).getPath());
		assertEquals("docx", doc.get("extension"));
		// The filename field is the lower-cased name without its extension, then " ::" and the
		// same name with hyphens turned to spaces: "Pear-Tree.docx" gives "pear-tree ::pear tree".
		assertEquals("pear-tree ::pear tree", doc.get("filename"));
		// lmdate holds the original document's last-modified milliseconds as text, not the
		// extract's.
		assertEquals(String.valueOf(word.lastModified()), doc.get("lmdate"));
		assertEquals(String.valueOf(text.lastModified()), index.get(store.extractOf(text).getPath()).get("lmdate"));
		// No write.lock left behind means the run closed its IndexWriter.
		assertFalse(new File(store.index, "write.lock").exists());
	}

	@Test
	public void updateIndexAddsNewAndReplacesChangedDocumentsOnly() throws Exception {
		File kept = document("kept.txt", "kept");
		File changed = document("changed.txt", "before");
		store.run("extractText", "new", store.docs.getPath());
		store.run("indexMain", "10", "all");
		// Rewriting changed and pushing its time 60 s ahead makes it newer than its indexed
		// lmdate, so mode 11 must replace it.
		document("changed.txt", "after").setLastModified(System.currentTimeMillis() + 60000L);
		File added = document("added.txt", "added");
		store.run("extractText", "new", store.docs.getPath());

		String output = store.run("indexMain", "11", "all");

		assertTrue(output, output.contains("adding(update) " + store.extractOf(added)));
		assertTrue(output, output.contains("updating " + store.extractOf(changed)));
		// Only new and changed extracts are printed. The leading space keeps kept's path from
		// matching inside a longer printed path.
		assertFalse(output, output.contains(" " + store.extractOf(kept)));
		Map<String, Document> index = indexed();
		// Three live documents mean the old copy of changed was deleted, not kept beside the new
		// one.
		assertEquals(3, index.size());
		assertEquals(String.valueOf(changed.lastModified()), index.get(store.extractOf(changed).getPath()).get("lmdate"));
	}

	@Test
	public void specificIndexTakesAPathOrEachPathOfAnIndexdirlist() throws Exception {
		File one = document("one/a.txt", "first");
		File two = document("two/b.txt", "second");
		File three = document("three/c.txt", "third");
		store.run("extractText", "new", store.docs.getPath());

		store.run("indexMain", "12", store.extractOf(one).getPath());
		assertEquals(1, indexed().size());

		File list = StoreFixture.write(new File(store.root, "x.indexdirlist"),
				store.extractOf(two).getParent() + "\n" + store.extractOf(three).getPath() + "\n");
		// The list mixes a folder and a single extract. Together with the extract indexed by the
		// first call, the index then holds three documents.
		store.run("indexMain", "12", list.getPath());
		assertEquals(3, indexed().size());
		assertTrue(indexed().containsKey(store.extractOf(two).getPath()));

		File missing = new File(store.root, "missing");
		assertTrue(store.run("indexMain", "12", missing.getPath()).contains("[ " + missing + "] doesn't exist."));
	}

	@Test
	public void autoIndexTakesTheBatchListsOfExtractText() throws Exception {
		File first = document("a.txt", "apple");
		store.run("extractText", "new", store.docs.getPath());

		// Mode 14 indexes the batch in tempCurrent, moves it to finishCurrent, and leaves
		// index.end in the log folder.
		store.run("indexMain", "14", "all");

		assertTrue(indexed().containsKey(store.extractOf(first).getPath()));
		assertTrue(new File(store.log, "finishCurrent/0.extractcomp").exists());
		assertEquals(0, new File(store.log, "tempCurrent").list().length);
		assertTrue(new File(store.log, "index.end").exists());

		File second = document("b.txt", "banana");
		store.run("extractText", "new", store.docs.getPath());
		store.run("indexMain", "13", "all");

		assertEquals(2, indexed().size());
		assertTrue(indexed().containsKey(store.extractOf(second).getPath()));

		// a finished list that can't be renamed over is removed first, and the batch still moves on
		document("c.txt", "cherry");
		store.run("extractText", "new", store.docs.getPath());
		// A folder named like the finished list stops a plain rename onto that name.
		new File(store.log, "finishCurrent/0.extractcomp").mkdirs();
		store.run("indexMain", "13", "all");

		assertEquals(0, new File(store.log, "tempCurrent").list().length);
		assertTrue(new File(store.log, "finishCurrent/0.extractcomp").isFile());
	}

	@Test
	public void searchSingleSentenceListsHitsWithTheirOriginalPaths() throws Exception {
		File hit = document("a.txt", "apple pie 홍길동");
		document("b.txt", "banana");
		store.run("extractText", "new", store.docs.getPath());
		store.run("indexMain", "10", "all");
		store.besideClasses("query.txt", "apple\n");

		// This runs in this JVM so the printed text can be captured. The query comes from the
		// first line of the query.txt placed beside the classes.
		String printed = StoreFixture.printedBy(() -> {
			indexMain searcher = new indexMain();
			searcher.setEnvironment();
			searcher.searchSingleSentence();
		});

		assertTrue(printed, printed.contains("1 total matching documents"));
		// A hit is reported by the original document's path, not by its extract path.
		assertTrue(printed, printed.contains("1. <weekSimilar> " + hit.getPath() + "\t Score :"));
		assertTrue(printed, printed.contains("0 exactly same contents matching documents\n0 exactly same Filename matching documents\n"
				+ "1 similar contents/filename matching documents"));

		// a query in the configured code page, whatever the platform's charset is
		store.addSetting("codepage=EUC-KR");
		for (File folder : store.classFolders) {
			Files.write(new File(folder, "query.txt").toPath(), "홍길동\n".getBytes("EUC-KR"));
		}
		printed = StoreFixture.printedBy(() -> {
			indexMain searcher = new indexMain();
			searcher.setEnvironment();
			searcher.searchSingleSentence();
		});
		assertTrue(printed, printed.contains("1. <weekSimilar> " + hit.getPath() + "\t Score :"));
	}
}

/*
 * Runs the extractTextIndex program in its own process on a list file that names the extract
 * folder, then the log folder, then the document folders. It checks that each document under a
 * listed folder, at any depth, gets an extract at its own full path under the extract folder, and
 * that each listed folder gets an update.lst.
 */
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;

public class ExtractTextIndexTest {
	@Rule
	public StoreFixture store = new StoreFixture();

	@Test
	public void listFileExtractsItsFoldersIntoItsExtractDir() throws Exception {
		File extractDir = new File(store.root, "listed/extract");
		File logDir = new File(store.root, "listed/log");
		File mail = TestDocuments.write(new File(store.docs, "mail/Inbox.msg"), "wombat");
		File odt = TestDocuments.write(new File(store.docs, "office/plan.odt"), "platypus");
		// memo.docx sits in a subfolder of a listed folder without being listed itself, so its
		// extract and its line in the office folder's update.lst show that folders are walked
		// recursively.
		File docx = TestDocuments.write(new File(store.docs, "office/sub/memo.docx"), "echidna");
		File notes = TestDocuments.write(new File(store.docs, "office/NOTES"), "quokka");
		File list = StoreFixture.write(new File(store.root, "folders.lst"),
				extractDir + "\n" + logDir + "\n" + mail.getParent() + "\n" + odt.getParent() + "\n");

		store.run("extractTextIndex", list.getPath());

		assertTrue(StoreFixture.read(new File(extractDir, mail.getPath())).contains("wombat"));
		assertTrue(StoreFixture.read(new File(extractDir, odt.getPath())).contains("\nplatypus end"));
		// A file with no extension gets the same marker as other extracts, here with its name kept
		// as "NOTES".
		assertTrue(StoreFixture.read(new File(extractDir, notes.getPath())).contains("quokka\n\n ::>>:: NOTES"));
		assertTrue(StoreFixture.read(new File(extractDir, docx.getPath())).contains("echidna"));
		// Each listed folder's update.lst is kept under the log folder at that folder's own path,
		// and each of its lines starts with a document path and " <><> ".
		String updates = StoreFixture.read(new File(logDir, odt.getParent() + "/update.lst"));
		assertTrue(updates, updates.contains(odt.getPath() + " <><> ") && updates.contains(docx.getPath() + " <><> "));
		assertTrue(StoreFixture.read(new File(logDir, mail.getParent() + "/update.lst")).contains(mail.getPath()));
	}
}

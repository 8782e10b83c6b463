/*
 * Builds a small real document in a format chosen from the lower-cased text after the file's last
 * dot, and writes the given word into it. Office formats go through POI, PDF through PDFBox, ODT
 * through a hand-made zip, MSG through a POIFS file, and project plans through MPXJ writers.
 * Parent folders are made first. Any other extension gets a plain text file holding "plain text "
 * and the word. The File passed in is returned, so callers can use it directly in path assertions.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.sf.mpxj.Duration;
import net.sf.mpxj.Priority;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Resource;
import net.sf.mpxj.Task;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.mpx.MPXWriter;
import net.sf.mpxj.mspdi.MSPDIWriter;
import net.sf.mpxj.planner.PlannerWriter;
import net.sf.mpxj.writer.ProjectWriter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

/** Writes one document of a format, holding the given word, the way a user's program would. */
public class TestDocuments {

	public static File write(File file, String word) throws Exception {
		String name = file.getName().toLowerCase();
		// "Zebra.TXT" gives "txt". With no dot, lastIndexOf gives -1, so "NOTES" gives the whole
		// name "notes" and falls to the default case.
		String extension = name.substring(name.lastIndexOf('.') + 1);
		file.getParentFile().mkdirs();
		switch (extension) {
		case "html":
			return StoreFixture.write(file, "<html><head><title>t</title></head><body><p>" + word + "</p></body></html>");
		case "rtf":
			return StoreFixture.write(file, "{\\rtf1\\ansi{\\fonttbl\\f0\\fswiss Helvetica;}\\f0 " + word + "\\par}");
		case "docx":
			XWPFDocument docx = new XWPFDocument();
			docx.createParagraph().createRun().setText(word);
			// docx::write matches Writer, so save can open and close the stream.
			return save(file, docx::write);
		case "xlsx":
		case "xls":
			// Both workbook kinds share the ss Workbook API, so one line writes the word into cell
			// A1 of sheet "one".
			Workbook workbook = extension.equals("xls") ? new HSSFWorkbook() : new XSSFWorkbook();
			workbook.createSheet("one").createRow(0).createCell(0).setCellValue(word);
			return save(file, workbook::write);
		case "pptx":
			XMLSlideShow pptx = new XMLSlideShow();
			pptx.createSlide().createTextBox().addNewTextParagraph().addNewTextRun().setText(word);
			return save(file, pptx::write);
		case "ppt":
			HSLFSlideShow ppt = new HSLFSlideShow();
			HSLFTextBox box = new HSLFTextBox();
			box.setText(word);
			ppt.createSlide().addShape(box);
			return save(file, ppt::write);
		case "pdf":
			PDDocument pdf = new PDDocument();
			PDPage page = new PDPage();
			pdf.addPage(page);
			PDPageContentStream content = new PDPageContentStream(pdf, page);
			content.beginText();
			content.setFont(PDType1Font.HELVETICA, 12);
			// The word is drawn at position 100, 700 on a default page in Helvetica 12.
			content.moveTextPositionByAmount(100, 700);
			content.drawString(word);
			content.endText();
			content.close();
			pdf.save(file);
			pdf.close();
			return file;
		case "odt":
			// The zip holds only content.xml: a heading, an empty paragraph, then the word, a
			// <text:s/> space and "end". ExtractTextTest checks the extract's newline and space
			// from this layout.
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
				zip.putNextEntry(new ZipEntry("content.xml"));
				zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><office:document-content"
						+ " xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
						+ " xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\"><office:body><office:text>"
						+ "<text:h>Heading</text:h><text:p/><text:p>" + word + "<text:s/>end</text:p>"
						+ "</office:text></office:body></office:document-content>").getBytes(StandardCharsets.UTF_8));
			}
			return file;
		case "msg":
			// An MSG is written as an OLE2 file system with two UTF-16LE string streams: a subject
			// text, then the word.
			POIFSFileSystem msg = new POIFSFileSystem();
			msg.createDocument(new java.io.ByteArrayInputStream("Mail subject".getBytes(StandardCharsets.UTF_16LE)), "__substg1.0_0037001F");
			msg.createDocument(new java.io.ByteArrayInputStream(word.getBytes(StandardCharsets.UTF_16LE)), "__substg1.0_1000001F");
			return save(file, msg::writeFilesystem);
		case "mpx":
			return project(file, word, new MPXWriter());
		case "mspdi":
			return project(file, word, new MSPDIWriter());
		case "planner":
			// MPXJ 4.7.1's PlannerWriter leaves out percent-complete, which its PlannerReader needs
			project(file, word, new PlannerWriter());
			// The written file is read back and each task element with type normal gets a
			// percent-complete attribute before it.
			return StoreFixture.write(file, StoreFixture.read(file).replace(" type=\"normal\"", " percent-complete=\"10\" type=\"normal\""));
		default:
			return StoreFixture.write(file, "plain text " + word);
		}
	}

	/**
	 * The first task has no name or notes. The second carries the word as its name, notes, two
	 * text fields and an assigned resource named Builder. ExtractTextTest checks those values in
	 * the extract, and the same project goes to whichever writer is passed.
	 */
	static File project(File file, String word, ProjectWriter writer) throws IOException {
		ProjectFile project = new ProjectFile();
		project.getProjectHeader().setStartDate(new Date());
		Task unnamed = project.addTask(); // a task without a name or notes
		unnamed.setStart(new Date());
		unnamed.setFinish(new Date());
		unnamed.setWork(Duration.getInstance(1, TimeUnit.HOURS));
		unnamed.setPriority(Priority.getInstance(500));
		Task task = project.addTask();
		task.setStart(new Date());
		task.setFinish(new Date());
		task.setWork(Duration.getInstance(8, TimeUnit.HOURS));
		task.setPriority(Priority.getInstance(500));
		task.setName(word);
		task.setNotes("task notes");
		task.setText(1, "first text");
		task.setText(2, "second text");
		Resource resource = project.addResource();
		resource.setName("Builder");
		resource.setEmailAddress("builder@example.com");
		task.addResourceAssignment(resource);
		writer.write(project, file);
		return file;
	}

	/**
	 * This lets method references such as workbook::write and msg::writeFilesystem be passed to
	 * save.
	 */
	interface Writer {
		void write(OutputStream out) throws IOException;
	}

	static File save(File file, Writer writer) throws IOException {
		// try-with-resources closes the file even when the writer throws.
		try (OutputStream out = new FileOutputStream(file)) {
			writer.write(out);
		}
		return file;
	}
}

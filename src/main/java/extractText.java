/*
 * Walks chosen directories, a list of directories or the drives of a Windows machine, pulls plain
 * text out of office, project, PDF, RTF, HTML, OpenDocument and text files, and writes each result
 * as a UTF-8 file under extractDir at a path that mirrors the source, with each colon replaced by
 * "---". main calls setEnvironment first, which reads envset.txt, rotates the log folders and
 * opens the batch and error writers; a start method then drives extractDirectory or
 * extractTreeFiltered, which call extractFileText for each file and read its result from the
 * shared extractedText field. Paths of files that reach the parsers or the archive check are
 * appended to numbered batch files under logDir/tempCurrent, renamed to .extractcomp when full,
 * and each file with output gets a line in an extracttext.lst list. A run ends by writing the
 * extractText.end marker, closing the writers, renaming the last batch and calling System.exit.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Resource;
import net.sf.mpxj.ResourceAssignment;
import net.sf.mpxj.Task;
import net.sf.mpxj.mpd.MPDDatabaseReader;
import net.sf.mpxj.mpp.MPPReader;
import net.sf.mpxj.mpx.MPXReader;
import net.sf.mpxj.mspdi.MSPDIReader;
import net.sf.mpxj.planner.PlannerReader;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.apache.poi.hdgf.extractor.VisioTextExtractor;
import org.apache.poi.hpbf.extractor.PublisherTextExtractor;
import org.apache.poi.hslf.extractor.PowerPointExtractor;
import org.apache.poi.hsmf.extractor.OutlookTextExtactor;
import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xslf.XSLFSlideShow;
import org.apache.poi.xslf.extractor.XSLFPowerPointExtractor;
import org.apache.poi.xssf.extractor.XSSFExcelExtractor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.jdom.Element;
import org.jdom.Text;
import org.jdom.input.SAXBuilder;
import org.jsoup.Jsoup;

/**
 * State passes between methods through fields: extractFileText leaves its result in extractedText,
 * the start methods open listWriter before extractDirectory writes to it, and the batch counters
 * advance across all files of a run, so one instance serves one run.
 */
public class extractText {
	private Store mailStore;
	private Folder mailInbox;
	/**
	 * Connection settings used only by pop3; setEnvironment replaces each with the text after '='
	 * on a matching mailhost, mailuser or mailpassword line of envset.txt.
	 */
	private String mailHost = "pop.gmail.com";
	private String mailUser = "user@mail.example";
	private String mailPassword = "<password>";

	String baseDir = "";
	/**
	 * Root of the mirrored output tree, static and set by setEnvironment. If envset.txt exists but
	 * has no extractdir line it stays empty, so output paths then begin at "/".
	 */
	static String extractDir = "";
	/**
	 * Root for batch files, per-folder list files and run markers. This default survives only when
	 * envset.txt exists without a logdir line; a missing envset.txt or a failure while reading it
	 * resets it to a folder under baseDir.
	 */
	static String logDir = "D:/searchStore/log";
	/**
	 * Writer for the extracttext.lst of the folder being walked. extractDirectory and
	 * extractTreeFiltered write through it without opening it, so each caller opens it first and
	 * closes and nulls it afterwards.
	 */
	static BufferedWriter listWriter = null;
	/**
	 * Holds the stream of the output file being written; each writer closes and nulls it right
	 * after its single write.
	 */
	static FileOutputStream  outputStream = null;
	String encoding = "UTF8";
	/**
	 * Upper-case extensions filled by setEnvironment; a file whose text after the last dot equals
	 * one of them is answered with "NO" before any parser runs.
	 */
	Vector skipExtensions = null;
	/**
	 * Batch numbering: fileIndex names the open tempCurrent/<n>.extract file, batchCount counts
	 * paths logged since the last rollover, and batchLimit is the count that must be exceeded to
	 * roll over.
	 */
	int fileIndex = 0;
	int batchCount = 0;
	int batchLimit = 300;
	/**
	 * tempWriter writes to the open batch file in the encoding field; errorWriter receives paths
	 * that could not be written there, in finishCurrent/ExtractError.all.
	 */
	BufferedWriter tempWriter = null;
	BufferedWriter errorWriter = null;
	/**
	 * Name of the default charset as reported by an OutputStreamWriter on System.out;
	 * checkFileCodePage tries it first, and the .txt and HTML branches fall back to it.
	 */
	String consoleEncoding = "";

	/**
	 * Set by main from the first argument; when true, a finished run stores the current time in
	 * extractJob.lastdate.
	 */
	boolean updateMode = false;
	/**
	 * Loaded from extractJob.lastdate by setEnvironment; 0 when that file is missing, empty or not
	 * a number.
	 */
	long lastExtractTime = 0L;
	Date referenceDate = null;
	OutputStreamWriter outWriter;
	FileInputStream inputStream = null;
	POIFSFileSystem poiFileSystem = null;
	/**
	 * Result channel of extractFileText, which callers read instead of the return value and null
	 * afterwards. A length over 5 means output is written: "NO" (2 characters) and "" never
	 * produce a file, while the 8-character marker "~~~~~~~~" does.
	 */
	String extractedText = "";
	/**
	 * Upper-cased copy of the current path; the format tests in extractFileText match suffixes
	 * against it, so extension checks ignore case.
	 */
	String upperPath = "";
	StringBuffer textBuffer;

	char[] charBuffer;
	BufferedReader reader;

	HWPFDocument  wordDoc;
	XWPFDocument  docxDoc;
	XWPFWordExtractor  docxExtractor;
	PowerPointExtractor   pptExtractor;
	XSLFSlideShow  pptxSlideShow;
	XSLFPowerPointExtractor pptxExtractor;
	ExcelExtractor  xlsExtractor;
	VisioTextExtractor visioExtractor;
	OutlookTextExtactor outlookExtractor;
	PDDocument  pdfDoc;
	PDFTextStripper   pdfStripper;
	RTFEditorKit rtfKit;
	Document rtfDoc;
	BufferedReader rtfReader;

	// process to change encoding
	FileInputStream textStream = null;
	/**
	 * Used by the .txt and generic text branches; extractFileText clears all of these after each
	 * file so no channel or buffer from one file reaches the next.
	 */
	FileChannel fileChannel = null;
	ByteBuffer byteBuffer = null;
	String codePage = "";
	Charset charset = null;
	CharsetDecoder decoder = null;

	/**
	 * Accumulator filled by extractOdfNode while getTextFromODF walks content.xml; as a shared
	 * field it holds one document's text at a time.
	 */
	StringBuffer odfText;
	/**
	 * Characters decoded from the sample by the last successful tryCodePage call.
	 */
	String decodedSample = "";

	/**
	 * Opens INBOX read-only over pop3s with the mail fields, prints the message count, then for
	 * each message its first sender, its subject and at most the first 200 characters of its
	 * content's toString. Closing the folder with false leaves the messages unchanged on the
	 * server. Any exception ends the listing with the exception text printed, and main does not
	 * call this method.
	 */
	public void pop3()
	{
		try
		{
			Properties pop3Props= new Properties();
			pop3Props.put("mail.store.protocol", "pop3s");
			Session session = Session.getDefaultInstance(pop3Props);
			mailStore= session.getStore();
			mailStore.connect(mailHost,  mailUser, mailPassword);
			mailInbox = mailStore.getDefaultFolder().getFolder("INBOX");
			mailInbox.open(Folder.READ_ONLY);
			Message[] mailMessage = mailInbox.getMessages();
			int count = mailMessage.length;

			System.out.println((mailMessage.length));
			for (int index=0; index < count; index++) 
			{
				System.out.println(index + ": " + mailMessage[index].getFrom()[0] + "\t" + mailMessage[index].getSubject());
				String message = mailMessage[index].getContent().toString();

				if ( message.length() > 200) {
					message = message.substring(0,  200);
				}

				System.out.print(message);
			}

			mailInbox.close(false); 
			mailStore.close(); 
		}
		catch(Exception e)
		{
			System.out.println(e.toString());
		}
	}

	/**
	 * Expects a run type, "update" or "new", followed by a target. A run type that is neither
	 * stops after setEnvironment, which has already rotated the log folders and opened batch 0.
	 */
	public static void main(String[] args) {

		try
		{
		} catch (Exception e)  {}

		extractText extract = new extractText();

		String osName = null;
		// If reading os.name fails, osName stays null and an "all" run then throws into the outer
		// catch, so main ends without extracting.
		try { osName = System.getProperty("os.name").toLowerCase(); } catch (Exception e) { }
		String updateMode = "";
		String singleDirectory = "";

		try
		{
			// Fewer than two arguments print the usage text; valid calls look like "extractText
			// new D:/docs" or "extractText update all".
			if ( args.length <= 1)
			{
				System.out.println("Input directory list to do extracting text.");
				System.out.println("Usage : extractText [update/new] [ filepath / dirpath / xxx.dirlist / all] \n");
				System.out.println("      : update process-> comparision text-extracting date and file's last modified date");
				return;
			}
			else
			{
				String runType = args[0].trim();

				// The arguments after the run type are rejoined with single spaces, so an unquoted
				// path containing spaces arrives whole: {"new", "D:/My", "Docs"} builds " D:/My
				// Docs", trimmed to "D:/My Docs".
				try  { for (int index = 1; index < args.length; index++ ) { singleDirectory = singleDirectory + " " + args[index].trim(); } } catch (Exception e) {}
				singleDirectory = singleDirectory.trim();

				// setEnvironment must run before any start method, because it sets extractDir and
				// logDir and opens tempWriter and errorWriter, which the start methods close at
				// the end.
				extract.setEnvironment();

				if ( runType.equals("update"))
				{
					extract.updateMode = true;
					// extracting text

					if (singleDirectory.equals("all"))   // full scan
					{
						// call OS detecter
						if ( osName.indexOf("win")  != -1)
						{
							// The full scan runs only when os.name contains "win"; names
							// containing mac, nix or nux return at once, and other names fall
							// through to the end of main.
							extract.startExtractTextFullScan_win();
						}
						else if ( (osName.indexOf("mac") != -1) || (osName.indexOf("nix") != -1) || (osName.indexOf("nux") != -1) )
						{
							return;
						}
					}
					else
					{
						// Any target other than "all" is a file, a directory or a list file ending
						// in "dirlist"; startExtractText finishes with System.exit(0).
						extract.startExtractText(singleDirectory.trim());
						return;
					}
				}
				else if ( runType.equals("new") )
				{
					extract.updateMode = false;
					// extracting text

					if (singleDirectory.equals("all"))   // full scan
					{
						// call OS detecter
						if ( osName.indexOf("win")  != -1)
						{
							// windows process full scan
							extract.startExtractTextFullScan_win();
						}
						else if ( (osName.indexOf("mac") != -1) || (osName.indexOf("nix") != -1) || (osName.indexOf("nux") != -1) )
						{
							return;
						}
					}
					else
					{
						extract.startExtractText(singleDirectory.trim());
						return;
					}
				}

			}
		}
		catch (Exception e)
		{}
	}

	/**
	 * Prepares one run in a fixed order: reset the batch counters, fill the skip list, read
	 * envset.txt, rotate tempCurrent and finishCurrent, prune older underscore folders, open batch
	 * 0 and the error log, clear old end markers and load the last extract time. Each step catches
	 * its own exceptions, so a failed step leaves its fields at their defaults or previous values
	 * and the next step still runs.
	 */
	public void setEnvironment()
	{
		fileIndex = 0 ;
		batchCount = 0 ;
		batchLimit = 300 ;

		try  {
			// Entries are compared with the text after the last dot of the upper-cased path, so
			// they are kept in upper case without the dot.
			skipExtensions = new Vector();
			skipExtensions.add("TMP");
			skipExtensions.add("BIN");
			skipExtensions.add("LST");
			skipExtensions.add("CAB");
			skipExtensions.add("CLASS");
			skipExtensions.add("DLL");
			skipExtensions.add("EXE");
			skipExtensions.add("LNK");
			skipExtensions.add("SYS");
		} catch (Exception e) {  }

		try
		{
			// baseDir is the folder that holds this class, found through getResource("."). If
			// resolving it fails, the catch below builds both folders from a still empty baseDir,
			// giving "/searchStore/extract" and "/searchStore/log".
			baseDir = new File(this.getClass().getResource(".").toURI()).getPath();
			consoleEncoding = new OutputStreamWriter(System.out).getEncoding();

			String envFileName = baseDir + "/envset.txt";

			File envFile = new File(envFileName);
			if ( envFile.exists() )
			{
				BufferedReader envReader = new BufferedReader(new InputStreamReader(new FileInputStream(envFileName), encoding));
				String envLine = "";

				// Lines are matched by prefix in the order below, and everything after the first
				// '=' is trimmed: "logdir = E:/store/log" yields "E:/store/log". A line without
				// '=' yields the whole line, because indexOf gives -1 and the substring starts at
				// 0; a later line with the same key overwrites an earlier one.
				while ((envLine = envReader.readLine()) != null)
				{
					try  // extractdir=D:/searchStore/extract
					{
						if (envLine.startsWith("extractdir"))
						{
							extractDir = envLine.substring(envLine.indexOf("=") + 1).trim();
						}
						else if (envLine.startsWith("logdir"))
						{
							logDir = envLine.substring(envLine.indexOf("=") + 1).trim() ;
						}
						else if (envLine.startsWith("mailhost"))
						{
							mailHost = envLine.substring(envLine.indexOf("=") + 1).trim();
						}
						else if (envLine.startsWith("mailuser"))
						{
							mailUser = envLine.substring(envLine.indexOf("=") + 1).trim();
						}
						else if (envLine.startsWith("mailpassword"))
						{
							mailPassword = envLine.substring(envLine.indexOf("=") + 1).trim();
						}
					}
					catch (Exception e) {  }
				}
			}
			else
			{
				// Without envset.txt both folders sit under searchStore inside baseDir.
				extractDir = baseDir + "/searchStore/extract";
				logDir = baseDir + "/searchStore/log";
			}
		}
		catch (Exception e)
		{
			extractDir = baseDir + "/searchStore/extract";
			logDir = baseDir + "/searchStore/log";
		}


		// keep the last "tempCurrent" and "finishCurrent" folders as "_old" and recreate them empty

		try
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
			Calendar cal = Calendar.getInstance();
			dateFormat.format(cal.getTime());

			// Rotation: when tempCurrent exists, the files in tempCurrent_old are deleted, the
			// folder itself is removed, and tempCurrent is renamed to tempCurrent_old. File.delete
			// removes only files and empty folders, so a subfolder inside _old stays.
			File currentTempDirectory = new File(logDir + "/" + "tempCurrent");
			File currentFinishDirectory = new File(logDir + "/" + "finishCurrent");

			System.out.println(currentTempDirectory.getPath());

			if ( currentTempDirectory.exists() )
			{
				try
				{
					File oldTempDirectory = new File(currentTempDirectory.getPath() + "_old");
					File[] deleteTempFiles = oldTempDirectory.listFiles();
					for (int index=0; index < deleteTempFiles.length; index++)
					{
						try {
							deleteTempFiles[index].delete();
						}
						catch (Exception e) {}
					}
					oldTempDirectory.delete();
				}
				catch (Exception e)  {}
				currentTempDirectory.renameTo(new File(currentTempDirectory.getPath() + "_old"));
			}

			// After a successful rename tempCurrent no longer exists, listFiles returns null and
			// the loop throws into the catch; files are deleted here only when the rename did not
			// happen. mkdirs then recreates tempCurrent empty.
			try
			{
				File[] deleteTempFiles = currentTempDirectory.listFiles();
				for (int index=0; index < deleteTempFiles.length; index++)
				{
					try {
						deleteTempFiles[index].delete();
					}
					catch (Exception e) {}
				}
			}
			catch (Exception e) {}
			currentTempDirectory.mkdirs();

			// finishCurrent is rotated the same way, so the previous run's ExtractError.all ends
			// up in finishCurrent_old.
			if ( currentFinishDirectory.exists() )
			{
				try
				{
					File oldFinishDirectory = new File(currentFinishDirectory.getPath() + "_old");
					File[] deleteFinishFiles = oldFinishDirectory.listFiles();
					for (int index=0; index < deleteFinishFiles.length; index++)
					{
						try {
							deleteFinishFiles[index].delete();
						}
						catch (Exception e) {}
					}
					oldFinishDirectory.delete();
				}
				catch (Exception e)  {}

				currentFinishDirectory.renameTo(new File(currentFinishDirectory.getPath() + "_old"));
			}

			try
			{
				File[] deleteFinishFiles = currentFinishDirectory.listFiles();
				for (int index=0; index < deleteFinishFiles.length; index++)
				{
					try {
						deleteFinishFiles[index].delete();
					}
					catch (Exception e) {}
				}
			}
			catch (Exception e) {}
			currentFinishDirectory.mkdirs();
		}
		catch (Exception e) {}

		// Prunes folders in logDir whose name contains '_': in listing order a folder is kept only
		// if it is newer than every such folder before it, and a delete is tried on the others,
		// which succeeds only for an empty folder. Example: times 5, 3, 7 keep the first and third
		// and try to delete the second. The _old folders made above also contain '_' and take
		// part.
		try
		{
			File logDirFolder = new File(logDir);
			File[] logFiles = logDirFolder.listFiles();
			long lastmodifiedFile = 0L;

			for (int index=0; index < logFiles.length; index++)
			{
				if (logFiles[index].isDirectory() && logFiles[index].getName().indexOf("_") != -1 )
				{
					if (lastmodifiedFile < logFiles[index].lastModified())
					{
						lastmodifiedFile = logFiles[index].lastModified();
					}
					else
					{
						try { logFiles[index].delete(); } catch (Exception e) {}
					}
				}
			}
		}
		catch (Exception e) {}

		try
		{
			// fileIndex was just reset to 0, so each run starts again with tempCurrent/0.extract,
			// opened below in the encoding field.
			File newFile = new File(logDir + "/" + "tempCurrent/" + fileIndex + ".extract");
			newFile.createNewFile();
		} catch (Exception e) {}
		try
		{
			tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logDir + "/" + "tempCurrent/" + fileIndex + ".extract"), encoding));
		}
		catch (Exception e)  {}

		// The error log is opened in overwrite mode with the platform charset, unlike the batch
		// files, which use the encoding field.
		try
		{
			// error log for files that could not be listed
			errorWriter = new BufferedWriter(new FileWriter(logDir + "/" + "finishCurrent/" + "ExtractError" + ".all", false));
		}
		catch (Exception e)  {}

		try
		{
			// remove the end marker of a previous run
			File newFile = new File(logDir + "/" + "extractText.end");
			newFile.delete();
		}
		catch (Exception e)  {}

		// index.end is cleared like extractText.end; of the two, only extractText.end is written
		// again here, when a run finishes.
		try
		{
			File newFile = new File(logDir + "/" + "index.end");
			newFile.delete();
		}
		catch (Exception e)  {}

		try
		{
			// The file holds one line of epoch milliseconds, as written at the end of an update
			// run; an empty file makes readLine return null and trim throw, which, like a missing
			// file or a non-number, leaves lastExtractTime at 0.
			File lastModifyFile = new File(logDir + "/" + "extractJob.lastdate");
			BufferedReader reader = new BufferedReader(new FileReader(lastModifyFile));
			String confTime = reader.readLine();

			lastExtractTime = Long.parseLong(confTime.trim());
			reader.close();
			reader = null;
		}
		catch (Exception e)
		{
			lastExtractTime = 0L;
		}

		// start.extract is deleted here and again just before each start method exits.
		try {  File newFile = new File(logDir + "/" + "start.extract");  newFile.delete(); } catch (Exception e){}

	}

	/**
	 * Runs one command-line target. A path ending in "dirlist", in any case, is read as a UTF-8
	 * list with one path per line; anything else is handled as one path. Folders get mirrored
	 * extract and log folders, an extracttext.lst opened in append mode and a call to
	 * extractDirectory; files and missing paths go to startExtractOnly_SingleFileORDir. Every case
	 * ends with System.exit(0).
	 */
	public void startExtractText(String runDirectory)
	{
		String targetFilePath = "";

		System.out.println(runDirectory.toLowerCase());

		try
		{
			if ( runDirectory.trim().toLowerCase().endsWith("dirlist") )  // list file of directories to extract
			{
				BufferedReader singleReader = new BufferedReader(new InputStreamReader(new FileInputStream(runDirectory), encoding));
				String listLine;
				while ((listLine = singleReader.readLine()) != null)
				{
					// Each list line waits 10 ms before it is handled, as each folder entry does
					// in the walkers.
					Thread.sleep(10L);
					System.out.println("start adding text extracted from " + listLine + " !!!");
					File targetDirectory = new File(listLine);

					if (targetDirectory.isDirectory())
					{
						// Mapping example: "D:\data" becomes extractDir + "/D---\data"; the drive
						// colon is replaced because it cannot sit inside a Windows path segment.
						try { File newFile = new File(extractDir + "/" + listLine.replace(":", "---"));  newFile.mkdirs();  } catch (Exception e){}
						try { File newFile = new File(logDir + "/" + listLine.replace(":", "---"));  newFile.mkdirs();  } catch (Exception e){}
						try
						{
							File newFile = new File(logDir + "/" + listLine.replace(":", "---") + "/" + "extracttext.lst");
							newFile.createNewFile();
						}
						catch (Exception e){
							System.out.println(e.toString());
							System.out.println("  ==> " + logDir + "/" + listLine.replace(":", "---") + "/" + "extracttext.lst");
						}
						try
						{
							// Append mode keeps the lines of earlier runs, unlike the full scan
							// and the single-directory path, which overwrite the list.
							listWriter = new BufferedWriter(new FileWriter(logDir + "/" + listLine.replace(":", "---") + "/" + "extracttext.lst", true));
							extractDirectory(listLine);

							listWriter.flush();
							listWriter.close();
							listWriter = null;
						}
						catch (Exception e)
						{
							System.out.println(e.toString());
						}
					}
					else
					{
						startExtractOnly_SingleFileORDir(listLine);
					}
				}
				singleReader.close();
				singleReader = null;

				System.out.println("\nFinish extract text!");

				try
				{
					// end marker
					File newFile = new File(logDir + "/" + "extractText.end");
					BufferedWriter endWriter = new BufferedWriter(new FileWriter(newFile, false));
					endWriter.write("Finish");
					endWriter.flush();
					endWriter.close();
					endWriter = null;
				}
				catch (Exception e) {}

				// Both writers were opened by setEnvironment; if either is null this throws into
				// the outer catch, which skips the batch rename and the update-time write.
				tempWriter.close();
				errorWriter.close();

				tempWriter = null;
				errorWriter = null;

				try
				{
					// Renaming the open batch from .extract to .extractcomp gives the last batch
					// of the run the same suffix as the full ones; a 500 ms sleep follows each
					// such rename.
					File currentFile = new File(logDir + "/" + "tempCurrent/" + fileIndex + ".extract");
					File newFile = new File(logDir + "/" + "tempCurrent/" +  fileIndex + ".extractcomp");
					currentFile.renameTo(newFile);
					Thread.sleep(500L);
				} catch (Exception e) {}

			}
			else
			{
				targetFilePath = runDirectory;
				System.out.println("start adding text extracted from " + targetFilePath + " !!!");
				File targetDirectory = new File(targetFilePath);

				if (targetDirectory.isDirectory())
				{
					// create the target directory at first time for making text of list
					try { File newFile = new File(extractDir + "/" + targetFilePath.replace(":", "---"));  newFile.mkdirs();  } catch (Exception e){}
					try { File newFile = new File(logDir + "/" + targetFilePath.replace(":", "---"));  newFile.mkdirs();  } catch (Exception e){}
					try
					{
						File newFile = new File(logDir + "/" + targetFilePath.replace(":", "---") + "/" + "extracttext.lst");
						newFile.createNewFile();
					}
					catch (Exception e){
						System.out.println(e.toString());
						System.out.println("  ==> " + logDir + "/" + runDirectory.replace(":", "---") + "/" + "extracttext.lst");
					}

					try
					{
						listWriter = new BufferedWriter(new FileWriter(logDir + "/" + targetFilePath.replace(":", "---") + "/" + "extracttext.lst", true));
						extractDirectory(targetFilePath);

						listWriter.flush();
						listWriter.close();
						listWriter = null;
					}
					catch (Exception e)
					{
						System.out.println(e.toString());
					}

				}
				else
				{
					startExtractOnly_SingleFileORDir(runDirectory);
				}


				System.out.println("\nFinish extract text!");

				try
				{
					// end marker
					File newFile = new File(logDir + "/" + "extractText.end");
					BufferedWriter endWriter = new BufferedWriter(new FileWriter(newFile, false));
					endWriter.write("Finish");
					endWriter.flush();
					endWriter.close();
					endWriter = null;
				}
				catch (Exception e) {}

				tempWriter.close();
				errorWriter.close();

				tempWriter = null;
				errorWriter = null;

				try
				{
					File currentFile = new File(logDir + "/" + "tempCurrent/" + fileIndex + ".extract");
					File newFile = new File(logDir + "/" + "tempCurrent/" + fileIndex + ".extractcomp");
					currentFile.renameTo(newFile);
					Thread.sleep(500L);
				} catch (Exception e) {}
			}

			// The stored value is the current epoch milliseconds as decimal text, taken after all
			// extraction, and setEnvironment reads it back on the next run.
			if (updateMode == true)
			{
				File lastModifyFile = null;
				try  {
					lastModifyFile = new File(logDir + "/" + "extractJob.lastdate");
				} catch (Exception e) {}

				try {
					Thread.sleep(500L);
					BufferedWriter dateWriter = new BufferedWriter(new FileWriter(lastModifyFile, false));
					dateWriter.write(Calendar.getInstance().getTimeInMillis() + "");
					dateWriter.flush();
					dateWriter.close();
					dateWriter = null;
				} catch (Exception e) {}
			}

		}
		catch (Exception e)
		{
			// Reached when the list file cannot be opened or a step outside the inner catches
			// throws, such as closing a null writer.
			System.out.println("Debug Test version (Single directory) : " + runDirectory + " doesn't exist!.");
			System.out.println(e.toString());
		}

		// Both after success and after a caught exception the method ends the JVM here, so main
		// never continues past its call.
		try {  File newFile = new File(logDir + "/" + "start.extract");  newFile.delete(); } catch (Exception e){}

		System.exit(0);
	}

	/**
	 * Scans every root from File.listRoots except A: and B:. On C: each top-level entry whose
	 * lower-cased path contains none of the skip fragments is processed, with Users and Documents
	 * and Settings going through extractTreeFiltered and other folders through extractDirectory;
	 * other drives use the same fragments without "window" and always use extractDirectory. Each
	 * folder's extracttext.lst is overwritten, and the run ends like startExtractText with the end
	 * marker, the batch rename, the optional time stamp and System.exit.
	 */
	public void startExtractTextFullScan_win()
	{
		String singleDirectory = "";

		try
		{
			File[] winRoots  = File.listRoots();
			for (int index=0; index < winRoots.length; index++)
			{
				Thread.sleep(10L);
				try
				{
					// Root paths look like "C:\", so after upper-casing the drive letter is
					// matched by prefix.
					singleDirectory = winRoots[index].getPath().toUpperCase();
					if ( singleDirectory.startsWith("A:") ||  singleDirectory.startsWith("B:") )
					{
						// A: and B: are skipped
					}
					else
					{
						if (singleDirectory.startsWith("C:"))  // this is for under C drive which is common case 
						{
							File[] driveRoots  = winRoots[index].listFiles();
							for (int index2=0; index2 < driveRoots.length; index2++)
							{
								Thread.sleep(10L);
								// The path is lower-cased before the fragment tests, so
								// "C:\Program Files" matches "program file"; the same lower-case
								// string names the mirrored folders and is passed to the walkers,
								// so output paths for the full scan are lower-case.
								String targetFilePath = driveRoots[index2].getPath().toLowerCase();

								if ( (targetFilePath.indexOf("thumbs.db")  == -1) &&
										(targetFilePath.indexOf("msocache")  == -1) &&
										(targetFilePath.indexOf("program file")  == -1) &&
										(targetFilePath.indexOf("window")  == -1) &&
										(targetFilePath.indexOf("recycl")  == -1) &&
										(targetFilePath.indexOf("system volu")  == -1) )
								{
									if (driveRoots[index2].isDirectory())
									{
										System.out.println("start adding text extracted from " + targetFilePath + " !!!");

										try { File newFile = new File(extractDir + "/" + targetFilePath.replace(":", "---"));  newFile.mkdirs();  } catch (Exception e){}
										try { File newFile = new File(logDir + "/" + targetFilePath.replace(":", "---"));  newFile.mkdirs();  } catch (Exception e){}
										try
										{
											File newFile = new File(logDir + "/" + targetFilePath.replace(":", "---") + "/" + "extracttext.lst");
											newFile.createNewFile();
										}
										catch (Exception e){
											System.out.println("  ==> " + logDir + "/" + targetFilePath.replace(":", "---") + "/" + "extracttext.lst");
										}

										try
										{
											listWriter = new BufferedWriter(new FileWriter(logDir + "/" + targetFilePath.replace(":", "---") + "/" + "extracttext.lst", false));
											// The test is on the entry name, so only a top-level
											// folder named exactly Users or Documents and
											// Settings, in any case, gets the filtered walk.
											if ( driveRoots[index2].getName().toLowerCase().equals("users") || driveRoots[index2].getName().toLowerCase().equals("documents and settings") )
											{
												// extractDirectory method is full extract
												// extractTreeFiltered method is partial extract with skip filter
												extractTreeFiltered(targetFilePath);
											}
											else
											{
												extractDirectory(targetFilePath);
											}

											listWriter.flush();
											listWriter.close();
											listWriter = null;
										}
										catch (Exception e)
										{
											System.out.println(e.toString());
										}
									}
									else
									{
										// Loose files at the drive root go through the single-file
										// path, which appends its own list line.
										startExtractOnly_SingleFileORDir(targetFilePath);
									}
								}
							}
							driveRoots  = null;
						}
						else
						{
							// A root that cannot be listed, such as an empty drive, gives null
							// here, so the loop throws into the per-drive catch and the scan moves
							// on to the next root.
							File[] targetDrives  = winRoots[index].listFiles();

							for (int index2=0; index2 < targetDrives.length; index2++)
							{
								Thread.sleep(10L);
								String targetFilePath = targetDrives[index2].getPath().toLowerCase();

								if ( (targetFilePath.indexOf("thumbs.db")  == -1) &&
										(targetFilePath.indexOf("msocache")  == -1) &&
										(targetFilePath.indexOf("program file")  == -1) &&
										(targetFilePath.indexOf("recycl")  == -1) &&
										(targetFilePath.indexOf("system volu")  == -1) )
								{
									if (targetDrives[index2].isDirectory())
									{
										System.out.println("start adding text extracted from " + targetFilePath + " !!!");

										try { File newFile = new File(extractDir + "/" + targetFilePath.replace(":", "---"));  newFile.mkdirs();  } catch (Exception e){}
										try { File newFile = new File(logDir + "/" + targetFilePath.replace(":", "---"));  newFile.mkdirs();  } catch (Exception e){}
										try
										{
											File newFile = new File(logDir + "/" + targetFilePath.replace(":", "---") + "/" + "extracttext.lst");
											newFile.createNewFile();
										}
										catch (Exception e){
											System.out.println(e.toString());
											System.out.println("  ==> " + logDir + "/" + targetFilePath.replace(":", "---") + "/" + "extracttext.lst");
										}

										try
										{
											listWriter = new BufferedWriter(new FileWriter(logDir + "/" + targetFilePath.replace(":", "---") + "/" + "extracttext.lst", false));
											extractDirectory(targetFilePath);
											listWriter.flush();
											listWriter.close();
											listWriter = null;
										}
										catch (Exception e)
										{
											System.out.println(e.toString());
										}

									}
									else
									{
										startExtractOnly_SingleFileORDir(targetFilePath);
									}
								}
							}

							targetDrives = null;
						}
					}
				}
				catch (Exception e)
				{
					System.out.println("Loop drive error like cdrom : " + " doesn't exist!.");
					System.out.println(e.toString());
				}
			}

			winRoots = null;

			System.out.println("\nFinish extract text!");

			try
			{
				// end marker
				File newFile = new File(logDir + "/" + "extractText.end");
				BufferedWriter endWriter = new BufferedWriter(new FileWriter(newFile, false));
				endWriter.write("Finish");
				endWriter.flush();
				endWriter.close();
				endWriter = null;
			}
			catch (Exception e) {}

			tempWriter.close();
			errorWriter.close();

			tempWriter = null;
			errorWriter = null;

			try
			{
				File currentFile = new File(logDir + "/" + "tempCurrent/" + fileIndex + ".extract");
				File newFile = new File(logDir + "/" + "tempCurrent/" + fileIndex + ".extractcomp");
				currentFile.renameTo(newFile);
				Thread.sleep(500L);
			} catch (Exception e) {}

			if (updateMode == true)
			{
				File lastModifyFile = null;
				try  {
					lastModifyFile = new File(logDir + "/" + "extractJob.lastdate");
				} catch (Exception e) {}

				try {
					Thread.sleep(500L);
					BufferedWriter dateWriter = new BufferedWriter(new FileWriter(lastModifyFile, false));
					dateWriter.write(Calendar.getInstance().getTimeInMillis() + "");
					dateWriter.flush();
					dateWriter.close();
					dateWriter = null;
				} catch (Exception e) {}
			}
		}
		catch (Exception e)
		{
			System.out.println("Debug Test version (Single directory) : " + " doesn't exist!.");
			System.out.println(e.toString());
		}

		try {  File newFile = new File(logDir + "/" + "start.extract");  newFile.delete(); } catch (Exception e){}

		System.exit(0);
	}

	/**
	 * Recursive walk like extractDirectory, but a subfolder is skipped when its lower-cased path
	 * ends in cache or cookies, contains one of the fragment pairs or words below, contains "{" or
	 * an engine segment, or its name starts with a dot. The tests see the whole path, so a match
	 * in any ancestor blocks every folder below it: "c:/users/x/appdata/..." is never entered.
	 * Files are written the same way as in extractDirectory.
	 */
	private void extractTreeFiltered(String targetDirectory)
	{
		String fileAddress = "";
		String fileName = "";
		File backupDocumentDirectory = null;

		try
		{
			File fileTarget = new File(targetDirectory);
			if ( fileTarget.isDirectory() )
			{
				File[] fileList = fileTarget.listFiles();
				for (int index=0; index < fileList.length; index++)
				{
					Thread.sleep(10L);
					if ( fileList[index].isDirectory() )
					{
						System.out.println("  adding text extracted from " + fileList[index].getPath().replaceAll("\\\\", "/"));

						// skip filter for cache, template, temp, hidden and application data folders
						String filteredPath = fileList[index].getPath().toLowerCase();
						if ( filteredPath.endsWith("cache") || filteredPath.endsWith("cookies") ) {	}  // for browser temporary data
						else if ( (filteredPath.indexOf("microsoft") != -1) && (filteredPath.indexOf("template") != -1) ) { }  // for microsoft templates
						else if ( (filteredPath.indexOf("local") != -1) && (filteredPath.indexOf("temp") != -1) ) {  } // for temp folders
						else if ( (filteredPath.indexOf("settings") != -1) && (filteredPath.indexOf("temp") != -1) ) {  } // for temp folders
						else if ( fileList[index].getName().startsWith(".") ) {  }  // for hidden folders
						else if ( filteredPath.indexOf("{")  != -1)  {  }  // for skipping GUID ID folder
						else if ( filteredPath.indexOf("local settings")  != -1)  {  }  // for skipping
						else if ( filteredPath.indexOf("application data")  != -1)  {  }  // for skipping
						else if ( filteredPath.indexOf("appdata")  != -1)  {  }  // for skipping
						else if ( fileList[index].getPath().indexOf("/engine") != -1 ) {  }
						else if ( fileList[index].getPath().indexOf("\\engine") != -1 ) {  }
						else 
						{
							extractTreeFiltered(fileList[index].getPath().replaceAll("\\\\", "/"));
						}
					}
					else
					{
						try
						{
							// The parent with backslashes turned to '/' plus the original-case
							// name forms the path passed to extractFileText; the lower-cased name
							// serves only the archive-extension test and the name trailer.
							fileAddress = fileList[index].getParent().replaceAll("\\\\", "/");
							fileName = fileList[index].getName().toLowerCase();

							extractFileText(fileAddress + "/" + fileList[index].getName(), fileName);

							// A length over 5 filters out "NO" and the empty result of an
							// up-to-date file; the 8-character marker passes, so skipped archives
							// and binaries get an output file holding only the marker and the name
							// trailer.
							if ( extractedText.length() > 5 )
							{
								// List line format: original path, size in bytes and last-modified
								// epoch milliseconds, joined by " <><> "; the flush after each
								// file puts each line on disk before the next file starts.
								listWriter.write(fileList[index].getPath() + " <><> "  + fileList[index].length() + " <><> " + fileList[index].lastModified());
								listWriter.newLine();
								listWriter.flush();

								// Colons become "---" only for the output folder: "C:/docs" maps
								// to extractDir + "/C---/docs".
								fileAddress = fileAddress.replace(":", "---");
								try  {
									backupDocumentDirectory = new File(extractDir + "/" + fileAddress);
									backupDocumentDirectory.mkdirs();
								} catch (Exception e)  {}

								// The output keeps the source name and extension, so
								// extractDir/C---/docs/plan.doc holds the text of
								// C:/docs/plan.doc, and this is the pair extractFileText compares
								// for freshness.
								outputStream = new FileOutputStream (extractDir + "/" +  fileAddress + "/" + fileList[index].getName(), false);

								extractedText = extractedText + "\n\n";

								// Trailer example: the name "q3_report-v2.final.docx" gives the
								// bare name "q3_report-v2.final", so the appended lines are "
								// ::>>:: q3_report-v2.final" and " ::>>:: q3 report v2 final".
								String bareFileName = fileName.lastIndexOf(".") != -1 ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
								extractedText = extractedText + " ::>>:: " + bareFileName + "\n";
								extractedText = extractedText + " ::>>:: " + bareFileName.replace("_", " ").replace("-", " ").replace(".", " ").replace(",", " ");

								FileChannel outputChannel = outputStream.getChannel();
								// The whole text, trailer included, is encoded as UTF-8 whatever
								// encoding the source used.
								ByteBuffer byteBuffer = ByteBuffer.wrap(extractedText.getBytes("utf8"));

								outputChannel.write(byteBuffer);
								outputChannel.close();
								outputStream.close();
								outputStream = null;
								outputChannel = null;
								byteBuffer = null;

								extractedText = null;
							}
							extractedText = null;
						}
						catch (Exception e)  {}
					}
				}
				fileList=null;
			}
		}
		catch (Exception e)
		{
			System.out.println( "Error 02 in extractTextFromDirectory method : " + e.toString());
		}
	}

	/**
	 * Full recursive walk: every subfolder is entered except one whose path contains "/engine" or
	 * "\engine", whose name starts with a dot or whose path contains "{". Every file goes through
	 * extractFileText and, when the result is longer than 5 characters, gets a mirrored UTF-8
	 * output file and a line in listWriter. Each entry has its own try, so one failing file or
	 * folder does not stop its siblings.
	 */
	private void extractDirectory(String targetDirectory)
	{
		String fileAddress = "";
		String fileName = "";
		File backupDocumentDirectory = null;

		try
		{
			File fileTarget = new File(targetDirectory);
			if ( fileTarget.isDirectory() )
			{
				File[] fileList = fileTarget.listFiles();
				// listFiles gives null for an unreadable folder; the loop then throws into the
				// outer catch, which prints the folder and returns to the parent walk.
				for (int index=0; index < fileList.length; index++)
				{
					Thread.sleep(10L);

					try
					{
						if ( fileList[index].isDirectory() )
						{
							if ( fileList[index].getPath().indexOf("/engine") != -1 ) {  }
							else if ( fileList[index].getPath().indexOf("\\engine") != -1 ) {  }
							else
							{
								System.out.println("  adding text extracted from " + fileList[index].getPath().replaceAll("\\\\", "/"));
								if ( fileList[index].getName().startsWith(".") ) {  }
								else if ( fileList[index].getPath().indexOf("{") != -1 ) {  }
								else { extractDirectory(fileList[index].getPath()); }
							}
						}
						else
						{
							try
							{
								fileAddress = fileList[index].getParent().replaceAll("\\\\", "/");
								fileName = fileList[index].getName().toLowerCase();

								// The code below takes the result from extractedText, which
								// extractFileText sets as well as returning.
								extractFileText(fileAddress + "/" + fileList[index].getName(), fileName).trim();

								if ( extractedText.length() > 5 )
								{
									listWriter.write(fileList[index].getPath() + " <><> "  + fileList[index].length() + " <><> " + fileList[index].lastModified());
									listWriter.newLine();
									listWriter.flush();

									fileAddress = fileAddress.replace(":", "---");
									try  {
										backupDocumentDirectory = new File(extractDir + "/" + fileAddress);
										backupDocumentDirectory.mkdirs();
									} catch (Exception e)  {}

									outputStream = new FileOutputStream (extractDir + "/" +  fileAddress + "/" + fileList[index].getName(), false);

									extractedText = extractedText + "\n\n";

									String bareFileName = fileName.lastIndexOf(".") != -1 ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
									extractedText = extractedText + " ::>>:: " + bareFileName + "\n";
									extractedText = extractedText + " ::>>:: " + bareFileName.replace("_", " ").replace("-", " ").replace(".", " ").replace(",", " ");

									FileChannel outputChannel = outputStream.getChannel();
									ByteBuffer byteBuffer = ByteBuffer.wrap(extractedText.getBytes("utf8"));
									outputChannel.write(byteBuffer);

									outputChannel.close();
									outputChannel.close();
									outputStream.close();
									outputChannel = null;
									outputStream = null;
								}
								extractedText = null;
							}
							catch (Exception e)  {}
						}
					}
					catch (Exception e)  {}
				}
				fileList=null;
			}
		}
		catch (Exception e)
		{
			System.out.println( "Error 02 in extractTextFromDirectory method : " + targetDirectory + " :: " + e.toString());
		}
	}

	/**
	 * Decides how to read one file and leaves the result in extractedText, also returning it,
	 * except for an up-to-date file, which returns "NO" while the field stays empty. The order is:
	 * freshness check, archive and binary extensions (marker plus batch log), skip-list extensions
	 * ("NO"), Windows system files ("NO"), then a parser chosen by extension, with charset-tested
	 * decoding for everything else. Every file that reaches the parser stage, and every archive,
	 * is added to the batch log.
	 */
	private String extractFileText(String fileAddress, String fileName)
	{
		extractedText = "";

		try  {
			File documentFile = new File(fileAddress);
			// Freshness: the output path is the source path with colons replaced; if that output
			// exists and is at least as new as the source, the file is not read again. Example:
			// source modified at 1000, output at 1200 gives "NO"; after the source is touched at
			// 1300 it is extracted again.
			File outputFile = new File(extractDir + "/" + documentFile.getPath().replace(":", "---"));
			if ( outputFile.exists() && documentFile.lastModified() <= outputFile.lastModified() )
			{
				return "NO";
			}
		} catch (Exception tte)  {}

		try  // CAB , EXE , DLL , TMP , ZIP skip
		{
			// Matched on the lower-cased name; these files get the 8-character marker instead of
			// text, which still passes the callers' length test, and are logged to the batch like
			// parsed files.
			if ( fileName.endsWith(".cab") || fileName.endsWith(".exe") || fileName.endsWith(".dll") || fileName.endsWith(".tmp") || fileName.endsWith(".zip") )
			{
				extractedText = "~~~~~~~~";
				batchCount++ ;
				try
				{
					// Rollover: batchCount is raised first, so the 301st path finds 301 > 300,
					// closes n.extract and renames it to n.extractcomp, opens n+1.extract, writes
					// its path there and resets the count to 0. Batch 0 therefore holds 300 paths
					// and each later full batch holds 301.
					if ( batchCount > batchLimit )
					{
						try {
							tempWriter.close();
							tempWriter = null;
							File currentFile = new File(logDir + "/" + "tempCurrent/" + fileIndex + ".extract");
							File newFile = new File(logDir + "/" + "tempCurrent/" + fileIndex + ".extractcomp");
							currentFile.renameTo(newFile);
							Thread.sleep(500L);
						} catch (Exception e) {}
						batchCount = 0 ;
						fileIndex++ ;

						try
						{
							File newFile = new File(logDir + "/" + "tempCurrent/" + fileIndex + ".extract");
							newFile.createNewFile();

							tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logDir + "/" + "tempCurrent/" + fileIndex + ".extract"), encoding));

							tempWriter.write(fileAddress);
							tempWriter.newLine();
							tempWriter.flush();
						}
						catch (Exception e)  { System.out.println("2 : " + e.toString());  }
					}
					else
					{
						tempWriter.write(fileAddress);
						tempWriter.newLine();
						tempWriter.flush();
					}
				}
				catch (Exception e)  {
					// If writing to the batch fails, for example because tempWriter is null after
					// a failed rollover, the path goes to ExtractError.all instead.
					try
					{
						errorWriter.write(fileAddress);
						errorWriter.newLine();
						errorWriter.flush();
					}
					catch (Exception e1)  { }
				}


				try
				{
					textStream = null;
					fileChannel = null;
					byteBuffer = null;
					codePage = "";
					charset = null;
					decoder = null;
				}  catch (Exception e) {}


				return extractedText;
			}
		}
		catch (Exception e) {}

		upperPath = fileAddress.toUpperCase();

		// The extension is the text after the last dot of the upper-cased path; with no dot,
		// lastIndexOf gives -1 and the whole path is compared, so a dotless file is not skipped
		// here.
		if ( skipExtensions.contains(upperPath.substring(upperPath.lastIndexOf(".") + 1)))
		{
			extractedText = "NO";
			return extractedText;
		}

		// System and cache files are matched anywhere in the path and answered with "NO"; unlike
		// the parser branches they are not added to the batch log.
		if ( (upperPath.indexOf("INDEX.DAT") != -1) ||
				(upperPath.indexOf("NTUSER.DAT") != -1) ||
				(upperPath.indexOf("THUMBS.DB") != -1) ||
				(upperPath.indexOf("DESKTOP.INI") != -1) )
		{
			extractedText = "NO";
		}
		else
		{
			try
			{
				inputStream = null;
				poiFileSystem = null;
				// Starting from null means a parser that throws leaves no text from the previous
				// file; the callers' length test then throws into their catch and nothing is
				// written.
				extractedText = null;

				// Legacy .doc: the stream is opened as an OLE2 POIFS container and HWPF returns
				// the document text.
				if ( upperPath.endsWith(".DOC") )
				{
					inputStream = new FileInputStream(fileAddress);
					poiFileSystem = new POIFSFileSystem(inputStream);
					wordDoc = new HWPFDocument(poiFileSystem);

					extractedText = wordDoc.getText().toString();

					wordDoc = null;
					poiFileSystem = null;
					inputStream.close();
					inputStream = null;
				}
				else if ( upperPath.endsWith(".DOCX") || upperPath.endsWith(".DOCM") )
				{
					inputStream = new FileInputStream(fileAddress);
					docxDoc = new XWPFDocument(inputStream);
					docxExtractor = new XWPFWordExtractor(docxDoc);

					extractedText = docxExtractor.getText();
					inputStream.close();
					inputStream = null;

					docxExtractor = null;
					docxDoc = null;
				}
				else if ( upperPath.endsWith(".PPT") )
				{
					inputStream = new FileInputStream(fileAddress);
					poiFileSystem = new POIFSFileSystem(inputStream);
					pptExtractor = new PowerPointExtractor(poiFileSystem);
					// The two flags ask for slide text and notes text together.
					extractedText = pptExtractor.getText(true, true);

					pptExtractor = null;
					poiFileSystem = null;
					inputStream.close();
					inputStream = null;
				}
				else if ( upperPath.endsWith(".PPTX") || upperPath.endsWith(".PPTM") )  // pptx, pptm
				{
					pptxSlideShow = new XSLFSlideShow(fileAddress);
					pptxExtractor = new XSLFPowerPointExtractor(pptxSlideShow);
					extractedText = pptxExtractor.getText(true, true);
					// revert closes the package opened from the path without saving anything back
					// to the file.
					pptxSlideShow.getPackage().revert();

					pptxExtractor = null;
					pptxSlideShow = null;
				}
				else if ( upperPath.endsWith(".XLS") )
				{
					inputStream = new FileInputStream(fileAddress);
					poiFileSystem = new POIFSFileSystem(inputStream);
					xlsExtractor = new ExcelExtractor(poiFileSystem);
					extractedText = xlsExtractor.getText();

					xlsExtractor = null;
					poiFileSystem = null;
					inputStream.close();
					inputStream = null;
				}
				else if ( upperPath.endsWith(".XLSX") || upperPath.endsWith(".XLSM") )  // xlsx and xlsm
				{
					inputStream = new FileInputStream(fileAddress);

					XSSFWorkbook xlsxWorkBook = new XSSFWorkbook(inputStream);
					XSSFExcelExtractor xlsxExtractor = new XSSFExcelExtractor(xlsxWorkBook);

					extractedText =  xlsxExtractor.getText();

					xlsxWorkBook = null;
					xlsxExtractor = null;
					inputStream.close();
					inputStream = null;
				}
				else if ( upperPath.endsWith(".VSD") )
				{
					inputStream = new FileInputStream(fileAddress);
					poiFileSystem = new POIFSFileSystem(inputStream);
					visioExtractor = new VisioTextExtractor(poiFileSystem);

					extractedText = "";
					// The strings from getAllText are concatenated with no separator between them.
					for(int index=0; index < visioExtractor.getAllText().length; index++)
						extractedText = extractedText + visioExtractor.getAllText()[index];

					visioExtractor = null;
					poiFileSystem = null;
					inputStream.close();
					inputStream = null;
				}
				else if ( upperPath.endsWith(".PUB") )
				{
					inputStream = new FileInputStream(fileAddress);
					poiFileSystem = new POIFSFileSystem(inputStream);
					extractedText = new PublisherTextExtractor(poiFileSystem).getText().trim();

					poiFileSystem = null;
					inputStream.close();
					inputStream = null;
				}
				else if ( upperPath.endsWith(".MPP") || upperPath.endsWith(".MSPDI") || upperPath.endsWith(".MPX") || upperPath.endsWith(".MPD") || upperPath.endsWith(".PLANNER") )
				{
					// Project files: the reader is chosen by extension, then each task with a name
					// is written with a running count that starts at 1 and skips unnamed tasks,
					// plus notes, resource, start and finish, durations, baselines and custom text
					// fields.
					extractedText = "";
					ProjectFile projectFile = null;

					if ( upperPath.endsWith(".MPP") )
					{
						MPPReader reader = new MPPReader();
						projectFile = reader.read(fileAddress);
					}
					else if ( upperPath.endsWith(".MPX") )
					{
						MPXReader reader = new MPXReader();
						projectFile = reader.read(fileAddress);
					}
					else if ( upperPath.endsWith(".MSPDI") )
					{
						MSPDIReader reader = new MSPDIReader();
						projectFile = reader.read(fileAddress);
					}
					else if ( upperPath.endsWith(".MPD") )
					{
						MPDDatabaseReader reader = new MPDDatabaseReader();
						projectFile = reader.read(fileAddress);
					}
					else if ( upperPath.endsWith(".PLANNER") )
					{
						PlannerReader reader = new PlannerReader();
						projectFile = reader.read(fileAddress);
					}

					int count = 0;
					String resName = "";
					Resource resource = null;
					Task task;

					for (Iterator it = projectFile.getAllTasks().iterator(); it.hasNext(); )
					{
						task = (Task)it.next();
						if (task.getName()  != null)
						{
							count++;

							if ( task.getNotes()  != null && task.getNotes().trim().length() > 0 )
								extractedText = extractedText + "Notes : " + "\n" + task.getNotes() + "\n";

							resName = "";
							try
							{
								// With several assignments resName keeps only the last one; a
								// resource whose email contains '@' is shown as "name : email". A
								// null resource or email throws into the catch, keeping whatever
								// resName held before.
								for (ResourceAssignment ra: task.getResourceAssignments())
								{
									resource = ra.getResource();
									if ( resource.getEmailAddress().indexOf("@") != -1 )
										resName = resource.getName() + " : " + resource.getEmailAddress();
									else
										resName = resource.getName();
								}
							}
							catch (Exception e)  { }

							if ( resName != "" )
							{
								extractedText =  extractedText +  " - Task " + count + " : " + task.getName() + " ID=" + task.getID() + " Unique ID=" + task.getUniqueID() + "\n";
								// resource is the one left by the last pass of the assignment
								// loop.
								extractedText = extractedText + " -- Resource : " + resName + " : " + resource.getNotes() + "\n";
							}
							else
							{
								extractedText =  extractedText +  " - Task " + count + " : " + task.getName() + " ID=" + task.getID() + " Unique ID=" + task.getUniqueID() + "\n";
							}


							if (task.getStartText() != null)  extractedText = extractedText +  " -- " + task.getStartText() + "  ::  " + task.getFinishText() + "\n";
							if (task.getDurationText() != null)  extractedText = extractedText +  " -- " + task.getDurationText() + "\n";
							if (task.getBaselineStartText() != null)  extractedText = extractedText +  " -- " + task.getBaselineStartText() + "  ::  " + task.getBaselineFinishText() + "\n";
							if (task.getBaselineDurationText() != null)  extractedText = extractedText +  " -- " + task.getBaselineDurationText() + "\n";

							try
							{
								// Custom text fields are appended starting with Text1 and going
								// upward; the loop breaks at the first field that fails its check,
								// and a null field throws on trim into the catch, which also ends
								// the list for that task.
								if (task.getText(1).trim()  != null && task.getText(1).trim()  != "" )
								{
									for (int index=0; index < 30; index++)
									{
										if (index == 0)
											extractedText = extractedText +  " -- " + task.getText(1) + "\n";
										else if (index == 1)
										{
											if (task.getText(2).trim()  != null && task.getText(2).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(2) + "\n";
											else
												break;
										}

										else if (index == 2)
										{
											if (task.getText(3).trim()  != null && task.getText(3).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(3) + "\n";
											else
												break;
										}

										else if (index == 3)
										{
											if (task.getText(4).trim()  != null && task.getText(4).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(4) + "\n";
											else
												break;
										}

										else if (index == 4)
										{
											if (task.getText(5).trim()  != null && task.getText(5).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(5) + "\n";
											else
												break;
										}

										else if (index == 5)
										{
											if (task.getText(6).trim()  != null && task.getText(6).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(6) + "\n";
											else
												break;
										}

										else if (index == 6)
										{
											if (task.getText(7).trim()  != null && task.getText(7).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(7) + "\n";
											else
												break;
										}

										else if (index == 7)
										{
											if (task.getText(8).trim()  != null && task.getText(8).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(8) + "\n";
											else
												break;
										}

										else if (index == 8)
										{
											if (task.getText(9).trim()  != null && task.getText(9).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(9) + "\n";
											else
												break;
										}

										else if (index == 9)
										{
											if (task.getText(10).trim()  != null && task.getText(10).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(10) + "\n";
											else
												break;
										}

										else if (index == 10)
										{
											if (task.getText(11).trim()  != null && task.getText(11).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(11) + "\n";
											else
												break;
										}

										else if (index == 11)
										{
											if (task.getText(12).trim()  != null && task.getText(12).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(12) + "\n";
											else
												break;
										}

										else if (index == 12)
										{
											if (task.getText(13).trim()  != null && task.getText(13).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(13) + "\n";
											else
												break;
										}

										else if (index == 13)
										{
											if (task.getText(14).trim()  != null && task.getText(14).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(14) + "\n";
											else
												break;
										}

										else if (index == 14)
										{
											if (task.getText(15).trim()  != null && task.getText(15).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(15) + "\n";
											else
												break;
										}

										else if (index == 15)
										{
											if (task.getText(16).trim()  != null && task.getText(16).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(16) + "\n";
											else
												break;
										}

										else if (index == 16)
										{
											if (task.getText(17).trim()  != null && task.getText(17).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(17) + "\n";
											else
												break;
										}

										else if (index == 17)
										{
											if (task.getText(18).trim()  != null && task.getText(18).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(18) + "\n";
											else
												break;
										}

										else if (index == 18)
										{
											if (task.getText(19).trim()  != null && task.getText(19).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(19) + "\n";
											else
												break;
										}

										else if (index == 19)
										{
											if (task.getText(20).trim()  != null && task.getText(20).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(20) + "\n";
											else
												break;
										}
										else if (index == 20)
										{
											if (task.getText(21).trim()  != null && task.getText(21).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(21) + "\n";
											else
												break;
										}
										else if (index == 21)
										{
											if (task.getText(22).trim()  != null && task.getText(22).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(22) + "\n";
											else
												break;
										}
										else if (index == 22)
										{
											if (task.getText(23).trim()  != null && task.getText(23).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(23) + "\n";
											else
												break;
										}
										else if (index == 23)
										{
											if (task.getText(24).trim()  != null && task.getText(24).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(24) + "\n";
											else
												break;
										}
										else if (index == 24)
										{
											if (task.getText(25).trim()  != null && task.getText(25).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(25) + "\n";
											else
												break;
										}
										else if (index == 25)
										{
											if (task.getText(26).trim()  != null && task.getText(26).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(26) + "\n";
											else
												break;
										}
										else if (index == 26)
										{
											if (task.getText(27).trim()  != null && task.getText(27).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(27) + "\n";
											else
												break;
										}
										else if (index == 27)
										{
											if (task.getText(28).trim()  != null && task.getText(28).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(28) + "\n";
											else
												break;
										}

										else if (index == 28)
										{
											if (task.getText(29).trim()  != null && task.getText(29).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(29) + "\n";
											else
												break;
										}

										else if (index == 29)
										{
											if (task.getText(30).trim()  != null && task.getText(30).trim()  != "" )
												extractedText = extractedText +  " -- " + task.getText(30) + "\n";
											else
												break;
										}

										else if (index == 30)
										{
											break;
										}
									}
								}
							}
							catch ( Exception e )  { }
						}
					}
				}
				else if ( upperPath.endsWith(".PDF") )
				{
					// PDFBox loads the file by name and the stripper returns the text of every
					// page.
					pdfDoc = PDDocument.load(fileAddress);
					pdfStripper = new PDFTextStripper();
					extractedText = pdfStripper.getText(pdfDoc);
					pdfStripper = null;
					pdfDoc.close();
					pdfDoc = null;
				}
				else if ( upperPath.endsWith(".RTF") )
				{
					rtfKit = new RTFEditorKit();
					rtfDoc = rtfKit.createDefaultDocument();
					rtfReader = new BufferedReader(new FileReader(fileAddress));
					rtfKit.read(rtfReader, rtfDoc, 0);
					rtfReader.close();

					rtfKit = null;
					rtfReader = null;

					// The RTF text is turned into ISO-8859-1 bytes and decoded again with the
					// platform default charset, so characters the RTF reader produced one per byte
					// are regrouped under the default encoding; characters outside ISO-8859-1
					// become '?'.
					extractedText = new String(rtfDoc.getText(0, rtfDoc.getLength()).getBytes("8859_1"));
					rtfDoc = null;
				}
				else if ( upperPath.endsWith(".HTML") || upperPath.endsWith(".HTM") )
				{
					try
					{
						FileInputStream htmlInputStream = new FileInputStream(fileAddress);
						FileChannel htmlfileChannel = htmlInputStream.getChannel();

						// checkFileCodePage moves the channel while sampling, so the position is
						// set back to 0 before the whole file is read into a buffer sized from the
						// channel.
						String htmlCodePage  = checkFileCodePage(htmlfileChannel);
						htmlfileChannel.position(0);
						ByteBuffer htmlbyteBuffer = ByteBuffer.allocate((int) htmlfileChannel.size());

						htmlbyteBuffer.clear();
						htmlfileChannel.read(htmlbyteBuffer);
						htmlbyteBuffer.flip();

						// When no charset passed the sample test, the console charset is used
						// anyway; a decode error then lands in the catch and yields the marker.
						if ( !htmlCodePage.equals("none") )
						{
							Charset htmlcharset;
							htmlcharset = Charset.forName(htmlCodePage);
							CharsetDecoder htmldecoder = htmlcharset.newDecoder();
							extractedText = htmldecoder.decode(htmlbyteBuffer).toString().trim();

							htmldecoder = null;
							htmlcharset = null;

							htmlbyteBuffer.clear();
							htmlbyteBuffer = null;
						}
						else   // console encoding
						{
							Charset htmlcharset;
							htmlcharset = Charset.forName(consoleEncoding);
							CharsetDecoder htmldecoder = htmlcharset.newDecoder();
							extractedText = htmldecoder.decode(htmlbyteBuffer).toString().trim();

							htmldecoder = null;
							htmlcharset = null;

							htmlbyteBuffer.clear();
							htmlbyteBuffer = null;
						}

						htmlfileChannel.close();
						htmlInputStream.close();

						htmlInputStream = null;
						// Jsoup parses the decoded page and text() keeps its text content without
						// the tags.
						extractedText = Jsoup.parse(extractedText).text();
					}
					catch (Exception e)
					{
						extractedText = "~~~~~~~~";
					}
				}
				else if ( upperPath.substring(upperPath.lastIndexOf(".") + 1).startsWith("OD") )  // for documents with a .od? extension
				{
					// An extension after the last dot that starts with OD covers ODT, ODS, ODP and
					// any other suffix beginning that way, all read through content.xml.
					extractedText = getTextFromODF(fileAddress).trim();
					odfText = null;
				}
				else if ( upperPath.endsWith(".HWP") )
				{
					try
					{
						extractedText = getTextFromODF(fileAddress);
						odfText = null;
					}
					catch (Exception e) {}

					extractedText = "HWPCharge";
				}
				else if ( upperPath.endsWith(".TXT") )
				{
					try
					{
						// .txt files are decoded whole with no size limit, using the charset from
						// checkFileCodePage or the console charset when none passed; a decode
						// failure gives the marker.
						textStream = new FileInputStream(fileAddress);
						fileChannel = textStream.getChannel();
						codePage = checkFileCodePage(fileChannel);
						fileChannel.position(0);
						// fileChannel.size() is long, allocate needs int
						byteBuffer = ByteBuffer.allocate((int) fileChannel.size());

						byteBuffer.clear();
						fileChannel.read(byteBuffer);
						byteBuffer.flip();

						if ( !codePage.equals("none") )
						{
							charset = Charset.forName(codePage);
							decoder = charset.newDecoder();
							extractedText = decoder.decode(byteBuffer).toString().trim();

							decoder = null;
							charset = null;

							byteBuffer.clear();
							byteBuffer = null;
						}
						else   // console encoding
						{
							charset = Charset.forName(consoleEncoding);
							decoder = charset.newDecoder();
							extractedText = decoder.decode(byteBuffer).toString().trim();

							decoder = null;
							charset = null;

							byteBuffer.clear();
							byteBuffer = null;
						}

						fileChannel.close();
						textStream.close();

						fileChannel = null;
						textStream = null;
					}
					catch (Exception e)
					{
						extractedText = "~~~~~~~~";
						try { textStream.close(); } catch (Exception e2) {}
					}
				}
				else  // for assumption as text files
				{
					try
					{
						textStream = new FileInputStream(fileAddress);
						fileChannel = textStream.getChannel();
						codePage = checkFileCodePage(fileChannel);

						// Other files count as text only if their sample decodes under a tried
						// charset and the file is under 10,000,000 bytes; otherwise they get the
						// marker, which still produces an output file with the name trailer.
						if ( !codePage.equals("none") )
						{
							// fileChannel.size() is long, allocate needs int
							if ( fileChannel.size() < 10000000L )  // 10 MB
							{
								fileChannel.position(0);
								byteBuffer = ByteBuffer.allocate((int) fileChannel.size());

								byteBuffer.clear();
								fileChannel.read(byteBuffer);
								byteBuffer.flip();

								charset = Charset.forName(codePage);
								decoder = charset.newDecoder();
								extractedText = decoder.decode(byteBuffer).toString().trim();

								decoder = null;
								charset = null;

								byteBuffer.clear();
								byteBuffer = null;
							}
							else   // size limit
							{
								extractedText = "~~~~~~~~";
							}
						}
						else
						{
							extractedText = "~~~~~~~~";
						}

						fileChannel.close();
						textStream.close();
						fileChannel = null;
						textStream = null;
					}
					catch (Exception e)
					{
						extractedText = "~~~~~~~~";
						try { textStream.close(); } catch (Exception e2) {}
					}
				}

			}
			catch (Exception e)
			{
			}

			// Every file that reached the parser stage is logged to the batch, with the same
			// rollover rule as the archive branch.
			batchCount++ ;
			try
			{
				if ( batchCount > batchLimit )
				{
					try {
						tempWriter.close();
						tempWriter = null;
						File currentFile = new File(logDir + "/" + "tempCurrent/" + fileIndex + ".extract");
						File newFile = new File(logDir + "/" + "tempCurrent/" + fileIndex + ".extractcomp");
						currentFile.renameTo(newFile);
						Thread.sleep(500L);
					} catch (Exception e) {}
					batchCount = 0 ;
					fileIndex++ ;

					try
					{
						File newFile = new File(logDir + "/" + "tempCurrent/" + fileIndex + ".extract");
						newFile.createNewFile();

						tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logDir + "/" + "tempCurrent/" + fileIndex + ".extract"), encoding));

						tempWriter.write(fileAddress);
						tempWriter.newLine();
						tempWriter.flush();
					}
					catch (Exception e)  { System.out.println("2 : " + e.toString());  }
				}
				else
				{
					tempWriter.write(fileAddress);
					tempWriter.newLine();
					tempWriter.flush();
				}
			}
			catch (Exception e)  {
				try
				{
					errorWriter.write(fileAddress);
					errorWriter.newLine();
					errorWriter.flush();
				}
				catch (Exception e1)  { }
			}


			try
			{
				// Cleared so that the next file starts without the channel, buffer or charset of
				// this one.
				textStream = null;
				fileChannel = null;
				byteBuffer = null;
				codePage = "";
				charset = null;
				decoder = null;
			}  catch (Exception e) {}
		}

		return extractedText;
	}

	/**
	 * Opens the file as a ZIP archive, finds the first entry named content.xml and walks its
	 * parsed element tree with extractOdfNode, returning the collected text; an archive without
	 * that entry yields an empty string. The SAX parser has external general and parameter
	 * entities turned off. Any exception or error is passed on unchanged through rethrow, which
	 * lets checked exceptions leave without a throws clause.
	 */
	public String getTextFromODF(String filePath)
	{
		try  {
			// reads the text of content.xml in a zipped document

			odfText = new StringBuffer();
			ZipFile zipFile = new ZipFile(filePath);

			ZipEntry entry;
			Enumeration allEntry = zipFile.entries();

			while (allEntry.hasMoreElements())
			{
				entry = (ZipEntry) allEntry.nextElement();
				if (entry.getName().equals("content.xml"))
				{
					// initialize the destination StringBuffer
					odfText = new StringBuffer();

					SAXBuilder builder = new SAXBuilder();
					builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					org.jdom.Document doc = builder.build(zipFile.getInputStream(entry));
					Element docRoot = doc.getRootElement();

					// The walk fills odfText; the tree is then emptied and the loop stops at this
					// entry.
					extractOdfNode(docRoot);
					docRoot.removeContent();
					doc.removeContent();
					docRoot = null;
					doc = null;
					break;
				}
			}

			zipFile.close();
			return odfText.toString();
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Appends text to odfText by recursing through the JDOM tree. An element whose qualified name
	 * starts with "text" adds its direct text children and recurses into child elements; text:tab
	 * adds a tab, text:s one space, and only text:p ends with a newline. Other elements only
	 * recurse. Example: <text:h>Title</text:h><text:p>Hello<text:s/>world</text:p> gives
	 * "TitleHello world\n".
	 */
	private void extractOdfNode(Object obj)
	{
		String qname;
		List children;
		Iterator it;
		Object next;
		org.jdom.Text txt;

		if (obj instanceof Element)
		{
			Element element = (Element) obj;
			qname = element.getQualifiedName();
			if (qname.startsWith("text"))
			{
				// text node, which handles 'text:p' and 'text:h' types
				if (qname.equals("text:tab"))
				{
					odfText.append("\t");
				}
				else if (qname.equals("text:s"))
				{
					odfText.append(" ");
				}
				else
				{
					children = element.getContent();
					for (it = children.iterator(); it.hasNext(); ) {
						next = it.next();

						if (next instanceof Text) {
							txt = (Text) next;
							odfText.append(txt.getValue());
						}
						else {
							// recurse onto non-text elements
							// eg. '<text:s>' is considered to be whitespace
							extractOdfNode(next);
						}
					}

					// Clearing the live content list after the loop empties the element once it
					// has been read; clearing during the loop would break the iterator.
					children.clear();
					it = null;
					children = null;
				}


				// The newline follows the paragraph's whole content, nested spans included, so
				// each text:p becomes one line.
				if (qname.equals("text:p"))
				{
					// paragraph end marker
					odfText.append("\n");
				}
			}
			else
			{
				// not a text node: recurse into its children
				children = element.getContent();
				for (it = children.iterator(); it.hasNext(); ) {
					extractOdfNode(it.next());
				}

				children.clear();
			}
			element = null;
		}
	}

	/**
	 * Handles one path outside the folder walks. For a file it mirrors the parent folder with
	 * colons to "---" and backslashes to '/', extracts, and for a result over 5 characters writes
	 * the output file and appends one line to that folder's extracttext.lst. For a folder it
	 * mirrors the path with only colons replaced, overwrites the list and calls extractDirectory.
	 * A path that is neither does nothing, and any exception returns silently.
	 */
	public void startExtractOnly_SingleFileORDir(String runDirectory)
	{
		File singleFileORDirectoryFile = null;

		String targetFilePath = runDirectory ;

		try
		{
			singleFileORDirectoryFile = new File(targetFilePath);
			if ( singleFileORDirectoryFile.isFile() )   // extract a single file
			{
				try
				{
					// For a file at a root such as "C:\a.txt" the parent is "C:\", which maps to
					// "C---/".
					targetFilePath = singleFileORDirectoryFile.getParent();
				}  catch (Exception e)  {}
				try
				{
					targetFilePath = targetFilePath.replace(":", "---").replaceAll("\\\\", "/");
				}  catch (Exception e)  {}

				File newFile = new File(extractDir + "/" + targetFilePath);
				try {  newFile.mkdirs();  } catch (Exception e) { }

				File newlstFile = new File(logDir + "/" + targetFilePath);
				try {  newlstFile.mkdirs();  } catch (Exception e) { }

				extractFileText(runDirectory.replaceAll("\\\\", "/"), singleFileORDirectoryFile.getName());

				try
				{
					if ( extractedText.length() > 5 )
					{
						String fileName = singleFileORDirectoryFile.getName();

						outputStream = new FileOutputStream (extractDir + "/" +  targetFilePath + "/" + fileName, false);

						extractedText = extractedText + "\n\n";

						String bareFileName = fileName.lastIndexOf(".") != -1 ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
						extractedText = extractedText + " ::>>:: " + bareFileName + "\n";
						extractedText = extractedText + " ::>>:: " + bareFileName.replace("_", " ").replace("-", " ").replace(".", " ").replace(",", " ");

						FileChannel outputChannel = outputStream.getChannel();
						ByteBuffer byteBuffer = ByteBuffer.wrap(extractedText.getBytes("utf8"));
						outputChannel.write(byteBuffer);

						outputChannel.close();
						outputChannel.close();
						outputStream.close();
						outputChannel = null;
						outputStream = null;

						// drop the "extracttext.lst" if it is newer than the reference date
						try {
							File fileListChecker = new File(logDir + "/" + targetFilePath + "/" + "extracttext.lst");
							// The check has its own try, so when it cannot run the list file is
							// kept and the line below is appended to it.
							if ( (fileListChecker.lastModified() > referenceDate.getTime() )  )
								fileListChecker.delete();
						}  catch (Exception e) {}

						// A separate writer is opened in append mode and closed at once, since
						// this path does not use listWriter.
						BufferedWriter outListWriter = new BufferedWriter(new FileWriter(logDir + "/" + targetFilePath + "/" + "extracttext.lst", true));
						outListWriter.write(singleFileORDirectoryFile.getPath() + " <><> "  + singleFileORDirectoryFile.length()
								+ " <><> " + singleFileORDirectoryFile.lastModified());
						outListWriter.newLine();
						outListWriter.flush();
						outListWriter.close();
					}
				}
				catch (Exception e)  {}
			}
			else if ( singleFileORDirectoryFile.isDirectory() )  // extract a whole directory
			{
				System.out.println("Extract text from single directory : " + singleFileORDirectoryFile.getPath());

				try
				{
					targetFilePath = runDirectory.replace(":", "---");
				}  catch (Exception e)  {}

				File newFile = new File(extractDir + "/" + targetFilePath);
				try {  newFile.mkdirs();  } catch (Exception e) { }

				File newlstFile = new File(logDir + "/" + targetFilePath);
				try {  newlstFile.mkdirs();  } catch (Exception e) { }

				// listWriter is opened in overwrite mode before extractDirectory, which writes
				// through it.
				listWriter = new BufferedWriter(new FileWriter(logDir + "/" + targetFilePath + "/" + "extracttext.lst", false));
				extractDirectory(runDirectory);

				listWriter.flush();
				listWriter.close();

				listWriter = null;
			}
		}
		catch (Exception e)
		{
			return;
		}

		singleFileORDirectoryFile = null;
	}

	/**
	 * Tries charsets in a fixed order, the console default, then UTF8, then utf16, and returns the
	 * first whose sample decodes without error, else "none". UTF8 is reported as "utf8"; both
	 * names resolve to the same Charset. Each try moves the channel position, so callers set it
	 * back to 0 before reading.
	 */
	public String checkFileCodePage(FileChannel fileChannel)
	{
		if ( tryCodePage(fileChannel, consoleEncoding).equals(consoleEncoding) )
			return consoleEncoding;
		else if ( tryCodePage(fileChannel, "UTF8").equals("UTF8") )
			return "utf8";
		else if ( tryCodePage(fileChannel, "utf16").equals("utf16") )
			return "utf16";

		return "none";
	}

	/**
	 * Reads up to 10240 bytes from the start of the channel and decodes them into a CharBuffer of
	 * the same size. On success the text is kept in decodedSample and the given name is returned;
	 * a malformed or unmappable sequence, or a charset name that cannot be resolved, returns
	 * "none".
	 */
	private String tryCodePage(FileChannel fileChannel, String codePage)
	{
		try
		{
			Charset charset;
			CharsetDecoder decoder;
			decodedSample = "";
			fileChannel.position(0);

			ByteBuffer byteBuffer = ByteBuffer.allocate(10240);
			byteBuffer.clear();
			fileChannel.read(byteBuffer);
			byteBuffer.flip();

			try
			{
				charset = Charset.forName(codePage);
				decoder = charset.newDecoder();
				// a sample cut inside a character is not malformed: only the whole file's end is
				CharBuffer sampleChars = CharBuffer.allocate(10240);
				// endOfInput is true only when the whole file fits in the sample. Example: a
				// 20,000-byte UTF-8 file whose sample ends inside a three-byte character decodes
				// with underflow before the partial bytes, so UTF8 is accepted.
				if ( decoder.decode(byteBuffer, sampleChars, fileChannel.size() <= 10240).isError() )
					throw new CharacterCodingException();
				decodedSample = sampleChars.flip().toString();
				decoder = null;
				charset = null;
				byteBuffer.clear();
				byteBuffer.clear();

				byteBuffer = null;
				return codePage;
			}
			catch (Exception e)  {
				byteBuffer.clear();
				byteBuffer = null;
				return "none";
			}
		}
		catch (Exception e)  {}

		return "none";
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked, and T is inferred as an unchecked type at the call site, so
		// any Throwable, checked or not, leaves unchanged; the RuntimeException return type only
		// lets callers write throw rethrow(...).
		throw (T) thrown;
	}

}

/*
 * Walks the directories named in a list file, or the top entries of each Windows drive, and
 * extracts plain text from each document it meets. The text is written to a mirror of the source
 * path under an extract directory, with the file's base name appended as extra search lines, and
 * each written file is logged as "path <><> size <><> lastModified" in an update.lst under a log
 * directory. main must call setVariables first, because it fills the skip list, the charset and
 * the two root directories that every later method reads. Each walk opens the static updateWriter
 * before it calls the recursive directory methods and closes it afterwards, since they write to it
 * without opening it. extractFileText chooses a reader by file extension and passes its text back
 * through the shared result field, which the callers then extend and write out.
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
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.apache.poi.hdgf.extractor.VisioTextExtractor;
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
import org.jdom.Text;
import org.jdom.input.SAXBuilder;
import org.jsoup.Jsoup;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

//  <a>  Make index using extracted text from every documents such as PDF, Open/MS office and Hangul file </a>
//   Running //
//   첨부 파일이 들어 있는 디렉토리 목록을 담은 파일을 만들어 놓는다 (목록 예 : d:\temp\allDirList.lst)
//   Command  : java extractTextIndex [ list file (if file exist) / all (in window)]
//    예>   java extractTextIndex  d:\temp\allDirList.lst



public class extractTextIndex {   
	
    /**
     * Directory of the compiled class, taken from getResource("."); it is the root of the fallback
     * extract and log directories when no list file is found.
     */
    private String              appPath          =  "";
    /**
     * Root for the extracted text files. Source paths are placed under it with ":" replaced by
     * "___", so the text of "D:\docs\a.pdf" is written to extractDir + "/D___\docs/a.pdf".
     */
    private static String       extractDir       =  "";
    /**
     * Default only; setVariables always replaces it, either with the list file's second line or
     * with a path under appPath.
     */
    private static String       logDir           =  "D:/searchStore/log";
    /**
     * Shared log writer for the walk in progress. extractFromListFile and extractAllDrives open it
     * per top directory, and the recursive methods append one record per extracted file. If it is
     * null when a file is written, the NullPointerException is caught per file and that file's
     * text is not written.
     */
    private static BufferedWriter     updateWriter    =  null;                
    /**
     * Reused for every text file written; each writer closes it and sets it back to null before
     * moving to the next file.
     */
    private static FileOutputStream   outputStream    =  null;    
    /**
     * Charset of a default OutputStreamWriter on System.out, which is the platform default. It is
     * used both to read the list file and plain text files and to encode every output file.
     */
    private String             encoding         = null;
    /**
     * Upper-case extensions without the dot. Only the fallback branch of extractFileText checks
     * them; the named formats are read whatever this list holds.
     */
    private Vector             skipExtensions   = null;    
    private FileInputStream    inputStream      = null;
    private POIFSFileSystem    poiFileSystem    = null;
    /**
     * Carries text from extractFileText to its callers, which append the name lines to it and then
     * set it to null.
     */
    private String             result           = "";
    /**
     * Upper-cased copy of the path, so extension checks match any case. The fallback branch
     * overwrites it with the bare extension.
     */
    private String             upperName        = "";
    private StringBuffer       textBuffer;       
    private java.io.File       file;
    private char[]             charBuffer;
    private BufferedReader     charReader;    
    private HWPFDocument       hwpfDocument;            // Doc is HWPFDocument Format
	private XWPFDocument       xwpfDocument;            // Docx is XWPFDocument (for word processor) Format
	private XWPFWordExtractor  xwpfWordExtractor;
	private PowerPointExtractor    powerPointExtractor; // Extract Ppt 
	private XSLFSlideShow          xslfSlideShow;       // Pptx is XSLF (for presentation) Format
	private XSLFPowerPointExtractor  xslfPowerPointExtractor;   
	private ExcelExtractor           excelExtractor;     // Extract XLS  97-2003
	private VisioTextExtractor       visioTextExtractor;
	private OutlookTextExtactor      outlookTextExtractor;
	private PDDocument               pdDocument;
	private PDFTextStripper          pdfTextStripper;
	private RTFEditorKit             rtfEditorKit;
	private Document                 rtfDocument;
	private BufferedReader           rtfReader;
	/**
	 * Text gathered by appendOdfElementText; extractOdfText creates a new buffer at its start and
	 * returns its contents.
	 */
	private StringBuffer             xmlText;    
  

		
    /**
     * All arguments are joined with single spaces and then trimmed. An unquoted path split by the
     * shell is rebuilt this way: {"d:\my", "list.lst"} becomes "d:\my list.lst". The exact word
     * all starts a whole-drive walk, and any other value is treated as a list file path.
     */
    public static void main( String args[]  )  { 

   	  extractTextIndex  exTextIndex  =  new extractTextIndex();

      String           osName           = null;
 
      String           shellCommand     = "";
      String           listFile         = "";
      
      // The name is lowercased so that a value such as "Windows" matches the "win" test below.
      try {         osName =  System.getProperty("os.name").toLowerCase();               
      } catch( Exception e ) {}

      
      try {

          if (args.length > 0) {
        	 
        	 for (int i = 0;  i < args.length; i++) { shellCommand = shellCommand + " " + args[i].trim();  }
             listFile =  shellCommand.trim();  
             // setVariables must run before either walk, because both read extractDir, logDir,
             // encoding and skipExtensions.
             exTextIndex.setVariables(listFile);
            
             if (!listFile.equals("all")) {  exTextIndex.extractFromListFile(listFile); } 
             else {              
            	 // On an operating system whose name lacks "win", the argument all does nothing.
            	 if (osName.indexOf("win") != -1)     exTextIndex.extractAllDrives();        		 
            	 }  
         } else  { 
        	 // Reached only when no arguments are given.
        	 System.out.println("Input directory list to do extracting text.");        	  
             }        	          	 	            
      		
      } catch( Exception e ) {  }
  }


    
    /**
     * Fills the skip list, takes the platform charset, and then sets the two root directories,
     * either from the list file or under appPath.
     */
    private void setVariables(String listFile) {      
                
        try {            
        	
    		// Files with these extensions are not read as raw text in the fallback branch of
    		// extractFileText. That branch returns only the path without its extension, which the
    		// caller then writes as the file's text.
    		skipExtensions  =  new Vector();
    		skipExtensions.add("CAB");       skipExtensions.add("GZ");         skipExtensions.add("ZIP");         skipExtensions.add("RAR");
    		skipExtensions.add("JPG");       skipExtensions.add("GIF");        skipExtensions.add("PNG");         skipExtensions.add("BMP");
    		skipExtensions.add("AI");        skipExtensions.add("PSD");        skipExtensions.add("MP3");         skipExtensions.add("MP4");
    		skipExtensions.add("MPEG");      skipExtensions.add("OGG");        skipExtensions.add("AVI");         skipExtensions.add("MKV");
    		skipExtensions.add("RM");        skipExtensions.add("EXE");        skipExtensions.add("DLL");         skipExtensions.add("JAR");
    		skipExtensions.add("SYS");       skipExtensions.add("BIN");        skipExtensions.add("CLASS");            		
    		
        } catch( Exception e ) {}
        
        
     try {     	 
     	// The writer is created only so that its charset can be read; nothing is written through
     	// it.
     	OutputStreamWriter encodedWriter = new OutputStreamWriter(System.out);	
     	encoding = encodedWriter.getEncoding();
     } catch( Exception e ) {}	 

        try {
               // If this step or the list file read throws, the catch below still sets both
               // directories under appPath, which stays "" when this line was the one that failed.
               appPath     =  new File(this.getClass().getResource(".").toURI()).getPath();            
    		   File listFileObject  = new File(listFile);
    		   
    		   // If the list file exists, its first two lines hold the extract and log directories.
    		   
                if (listFileObject.exists()) {            			
        			// The list file's first line becomes extractDir and its second becomes logDir.
        			// extractFromListFile skips these same two lines before treating the remaining
        			// lines as directories. For the argument all, this branch runs only if a file
        			// with that name exists in the working directory.
        			BufferedReader   listReader = new BufferedReader(new InputStreamReader( new FileInputStream(listFile),encoding));	
        			extractDir  =  listReader.readLine();         			
        		    logDir      =  listReader.readLine();         			                       		         		
        			listReader.close(); 
                } else { 
                	      extractDir  =  appPath + "/searchStore/extract";   	         
                	 	  logDir      =  appPath + "/searchStore/log";
                       }            
        }  catch( Exception e ) { extractDir  =  appPath + "/searchStore/extract"; logDir  =  appPath + "/searchStore/log"; }
        
      
      
    }  

    
    // Single file (One File) to text file 
    
    private void processSingleFile(  String singleFile)   {

    	 // Extracts one plain file into extractDir under its full path, or walks a directory given
    	 // in its place. extractAllDrives calls it for entries that are not directories.
    	 BufferedWriter    insertWriter     =  null;                
    	 java.io.File      fileObject       = null;                   
    	 String            dirPath          = null;
    	  
    	 
        try {
              
        fileObject  = new java.io.File(singleFile); 
        
        try {
        dirPath     = fileObject.getPath();
        // A drive letter cannot sit inside a path segment, so "c:\notes.txt" becomes
        // "c___\notes.txt" and is placed under extractDir.
        dirPath     = dirPath.replace(":", "___");    		
			
		} catch (Exception e0) {
		}

        try {  //  Replace Bad Characters in window directory 
        dirPath     = dirPath.replace(":", "___");    			
			
		} catch (Exception e0) {
		}

        
        if (fileObject.isFile()) {
        	
            try {  java.io.File extractFile = null;
            	   // Creates the parent directories of the output file, not the file itself;
            	   // FileOutputStream creates the file below.
            	   extractFile  = new java.io.File(extractDir + "/" + dirPath).getParentFile(); extractFile.mkdirs();
            } catch (Exception ex) { }
            
            // extractFileText runs before the output stream opens, so a failed extraction still
            // leaves an output file here, holding "NO" plus the name lines.
            result  =  extractFileText(fileObject.getPath());            

            try {              
            	// false truncates any earlier output, so running again replaces the text instead
            	// of adding to it.
            	outputStream  =  new FileOutputStream( extractDir + "/"  + dirPath , false);  
          	    result  =  result   + "\n\n";
         	    
         	    // The base name is added as search text in up to three forms. For
         	    // "my-report_v2.pdf" the lines are "my-report_v2", then "my report_v2", and then
         	    // "my report v2", each with the " ::>>:: " prefix.
         	    String myName = fileObject.getName();
         	    if (myName.lastIndexOf(".") != -1) myName = myName.substring(0, myName.lastIndexOf("."));
         	    
         	    result  =  result   + " ::>>:: " + myName  + "\n";
         	    if (myName.indexOf("-") !=  -1)  { myName = myName.replaceAll("-", " "); result  =  result   + " ::>>:: " + myName  + "\n"; }
         	    if (myName.indexOf("_") !=  -1)  { myName = myName.replaceAll("_", " "); result  =  result   + " ::>>:: " + myName  + "\n";              }

	            FileChannel fout =  outputStream.getChannel();
                    // The text is encoded with the same platform charset that the other readers
                    // and writers use.
                    fout.write(ByteBuffer.wrap( result.getBytes(encoding)  ));
                    fout.close();
                    fout.close();                
                 outputStream.close();  outputStream = null;                                   	            
                 // The log is opened with append false, so singleUpdate.lst holds only the record
                 // of the most recent single file processed.
                 insertWriter   =  new BufferedWriter( new FileWriter( logDir + "/singleUpdate.lst", false ));
                 insertWriter.write(fileObject.getPath() + " <><> " + fileObject.length() + " <><> " +  fileObject.lastModified() );   
                 insertWriter.flush();      insertWriter.close();                    insertWriter = null;

            } catch (Exception e) { }                             
            
        } else if (fileObject.isDirectory()) {         
          
            // For a directory this mirrors the setup of the list walk, but its update.lst is
            // truncated rather than appended to, and the recursive walk writes into it through the
            // static updateWriter.
            System.out.println("Extract text from single directory : " + fileObject.getPath());
            java.io.File dirFile     = new java.io.File(extractDir + "/" + dirPath);            try { dirFile.mkdirs();}  catch (Exception e1) {}                
            java.io.File logFile  = new java.io.File(logDir + "/" + dirPath);   try { logFile.mkdirs(); } catch (Exception e1) {}                                                
            updateWriter   =  new BufferedWriter( new FileWriter( logDir + "/" + dirPath + "/update.lst", false ));                
            extractFromDirectory(fileObject.getPath());                
            updateWriter.flush();      updateWriter.close();                    updateWriter = null;
        }     
               
        } catch( Exception e ) {     }
        
        return;
    }     

    

    
	// Check  list which have directories to extract text                

    
    private void extractFromListFile(   String listFile) {  
        
    	 BufferedReader	pathListReader    =  null;    
    	 String            line              = "";  
    	 
        try {        	
        	            
     	    	// Reopens the same list file that setVariables read, using the platform charset.
     	    	pathListReader    =  new BufferedReader(new InputStreamReader(new FileInputStream(listFile), encoding));  
     	    	// The first two lines are the extract and log directories
     	    	pathListReader.readLine();        		  
     	    	// The first two lines are the extract and log roots and have already been read by
     	    	// setVariables, so they are skipped here.
     	    	pathListReader.readLine(); 
     	    	
     	    	// Each remaining line is a source directory. A failure on one line is printed and
     	    	// the loop moves on, so one bad entry does not stop the others.
     	    	while((line = pathListReader.readLine()) != null)    			     	                
     	    	 {      		
     	    	
     	    	// Pauses 1 ms between entries; the same pause appears before each entry in every
     	    	// walk loop.
     	    	Thread.sleep(1L);

            System.out.println("start adding text extracted from " + line + " !!!");    			
         	
            try {    java.io.File   dirFile     =  new java.io.File(extractDir + "/" + line.replace(":", "___"));    dirFile.mkdirs();
            } catch (Exception e1) {}
            
            try {   java.io.File  logFile  = new java.io.File(logDir + "/" + line.replace(":", "___"));    logFile.mkdirs();    			
            } catch (Exception e1) {}
            
            try { // Replace Bad Characters in window directory  
        	// Creates an empty update.lst up front, so the file exists even when the directory
        	// yields nothing.
        	java.io.File  logFile   = new java.io.File(logDir + "/"  + line.replace(":", "___") + "/update.lst");                            
                logFile.createNewFile();
             } catch (Exception e1) {
            	 System.out.println(e1.toString());
            	 System.out.println("  ==> " + logDir + "/"  + line.replace(":", "___") + "/update.lst");            	 
            }
            
            
            // Append mode keeps the records of earlier runs. The writer has to be open before
            // extractFromDirectory runs, because the recursive walk writes to the static field
            // directly.
            try {   updateWriter   =  new BufferedWriter( new FileWriter( logDir + "/" + line.replace(":", "___") + "/update.lst", true ));                
                    extractFromDirectory(line);                
                    updateWriter.flush();      updateWriter.close();                    updateWriter = null;
            } catch ( Exception e) { System.out.println(e.toString());            }
            
            
   		 }          
     	    	
     	 pathListReader.close();    
        System.out.println("\n Finish extract text!");                

        } catch( Exception e ) {   System.out.println("Debug Test version (Single directory) : " + listFile + " doesn't exist!.");
                                   System.out.println(e.toString());    }                                               
    } 
	
    
    // Extract from All driver related to main OS in case of Windows
    
    private void extractAllDrives() {  
        
    		// Walks the top level of each filesystem root. It uses extractFromUserDirectory for
    		// the users folders on C: and extractFromDirectory for every other directory, and
    		// sends plain files to processSingleFile.
    		File[]              topDirectory      = null;          
   		    File[]              subDirectory      = null;                      
   		    String              checkDir          = null;
   		    String              dirPath           = null;
   		    
        try {        	
        	 
     	    	topDirectory  =  File.listRoots();
     	    	
     	    	File[]  wsDirectories  = null;      	    	
                	 
     	    	for (int i=0; i < topDirectory.length; i++) {
     	    		
     	    		Thread.sleep(1L);
     	    		
     	    		checkDir  =  topDirectory[i].getPath().toUpperCase();
     	    		     	    		
     	    		// Drives A: and B: are skipped entirely.
     	    		if (checkDir.startsWith("A:") || checkDir.startsWith("B:"))   continue;
     	    		
     	    		// On C: the entry filter also excludes any path containing "window"; on other
     	    		// drives that word is allowed.
     	    		if (checkDir.startsWith("C:"))   {
        	    	

                 subDirectory   =  topDirectory[i].listFiles(); 
                 for (int j=0; j < subDirectory.length; j++) {
                	 
              		Thread.sleep(1L);
                	
                 checkDir   = subDirectory[j].getPath().toLowerCase();   
                 
                 // These are substring tests on the whole path. Any top-level entry whose path
                 // contains one of these fragments is skipped together with everything beneath it;
                 // "program file" covers both "Program Files" and "Program Files (x86)".
                 if ( checkDir.indexOf("thumbs.db")  == -1     &&      // Skip Files and Direcotry          
            	      checkDir.indexOf("msocache")  == -1      &&      
            	      checkDir.indexOf("program file")  == -1  &&     
            	      checkDir.indexOf("window")  == -1        &&      
            	      checkDir.indexOf("recycl")  == -1        &&      
            	  	  checkDir.indexOf("system volu")  == -1    ) {
            	        	  
                  dirPath   = checkDir;            	          
                	          
                   if (subDirectory[j].isDirectory()) {            	    		
            	                                                                  

            System.out.println("start adding text extracted from " + dirPath + " !!!");    			
         	
            try {    java.io.File   dirFile     =  new java.io.File(extractDir + "/" + dirPath.replace(":", "___"));    dirFile.mkdirs();
            } catch (Exception e1) {}
            
            try {    java.io.File  logFile  = new java.io.File(logDir + "/" + dirPath.replace(":", "___"));    logFile.mkdirs();
            } catch (Exception e1) {}
            
            try { // Replace Bad Characters in window directory   
        	java.io.File  logFile   = new java.io.File(logDir + "/"  + dirPath.replace(":", "___") + "/update.lst");                           
                logFile.createNewFile();
             } catch (Exception e1) {
            	 System.out.println(e1.toString());
            	 System.out.println("  ==> " + logDir + "/"  + dirPath.replace(":", "___") + "/update.lst");            	 
            }                                    
            

            try {   updateWriter   =  new BufferedWriter( new FileWriter( logDir + "/" + dirPath.replace(":", "___")  + "/update.lst", true ));                

				// getName is compared rather than the lowercased path, so only a top-level folder
				// named exactly users or documents and settings, in any case, takes the filtered
				// user walk.
				if (subDirectory[j].getName().toLowerCase().equals("users") || subDirectory[j].getName().toLowerCase().equals("documents and settings"))
					extractFromUserDirectory(dirPath);
				else
					extractFromDirectory(dirPath);
                    
                    updateWriter.flush();      updateWriter.close();                    updateWriter = null;
            } catch ( Exception e) { System.out.println(e.toString());            }
            
            }  else processSingleFile(dirPath); 
        	

            }  // Non Skipped File 
                 }  // Inside file List   
     	    		
                 } else {
                	 
                 // Drives other than A:, B: and C: use the shorter filter below and always take
                 // the unfiltered extractFromDirectory walk.
                 wsDirectories   =  topDirectory[i].listFiles();
                     for (int k=0; k < wsDirectories.length; k++) {
                    	 
                   		Thread.sleep(1L);
                     	
                    	 checkDir   =  wsDirectories[k].getPath().toLowerCase();              	  
                        
                    	    if ( checkDir.indexOf("thumbs.db")  == -1     &&      // Skip Files and Direcotry          
                     	         checkDir.indexOf("msocache")  == -1      &&      
                     	       	 checkDir.indexOf("program file")  == -1  &&
                     	       	 checkDir.indexOf("recycl")  == -1        &&   
                     	       	 checkDir.indexOf("system volu")  == -1    // Skip system file
                     	       	) { 
                	 
                      	  dirPath   = checkDir;                	  
                              
                if (wsDirectories[k].isDirectory()) {            	    		
                           
                     System.out.println("start adding text extracted from " + dirPath + " !!!");    			
                    
                    try {   java.io.File   dirFile     =  new java.io.File(extractDir + "/" + dirPath.replace(":", "___"));    dirFile.mkdirs();
                   } catch (Exception e1) {}

                    try {   java.io.File  logFile  = new java.io.File(logDir + "/" + dirPath.replace(":", "___"));    logFile.mkdirs();
                   } catch (Exception e1) {}

                   try { // Replace Bad Characters in window directory   
                         java.io.File  logFile   = new java.io.File(logDir + "/"  + dirPath.replace(":", "___") + "/update.lst");                           
                         logFile.createNewFile();
                        } catch (Exception e1) {
                     	    System.out.println(e1.toString());
                     	    System.out.println("  ==> " + logDir + "/"  + dirPath.replace(":", "___") + "/update.lst");            	 
                    }
                                                         

                   try {   updateWriter   =  new BufferedWriter( new FileWriter( logDir + "/" + dirPath.replace(":", "___")  + "/update.lst", true ));                
                           // The record and directory handling here matches the C: branch, without
                           // the users special case.
                           extractFromDirectory(dirPath);                
                           updateWriter.flush();      updateWriter.close();                    updateWriter = null;
                   } catch ( Exception e) { System.out.println(e.toString());            }

                   }  else processSingleFile(dirPath); 
                    	  
                    }            
                   }                    
                 }     
     	    	             
     	    	}
     	    	
        System.out.println("\n Finish extract text!");                
        } catch( Exception e ) {   System.out.println("Debug Test version (Single directory) : " +   " doesn't exist!.");
                                   System.out.println(e.toString());    }                                               
    } 
    

    // Extract All file in User_Directory
    
    private void extractFromUserDirectory( String rootDir) {
        // Recursive walk like extractFromDirectory, with two differences: it prunes cache, cookie
        // and temp-like folders, and it lowercases file names before extraction and output.
        try  {
             	              	 
         	 java.io.File      fileObject     = null;                        	 
                                  
         	 File[]   childDirs   = null;
        	 
        	 String   curDirectory   =  null;
        	 String   fileName       =  null;
        	 String   keyName        =  null;
        	 
               fileObject  = new java.io.File( rootDir); 
               
               if (fileObject.isDirectory()) {
            	                               	
            	   childDirs    =  fileObject.listFiles();                
                
                for (int i=0; i < childDirs.length; i++) {
                	
                Thread.sleep(1L);
                
                if (childDirs[i].isDirectory()) {     
                	
                	System.out.println("  adding text extracted from " + childDirs[i].getPath());    
                	               
                	String childDir  =  childDirs[i].getPath().toLowerCase();  
                	// Pruning happens before recursion, so nothing below a skipped folder is
                	// visited.
                	if (childDir.endsWith("cache") || childDir.endsWith("cookies"))    {  continue; }
                	
                	if (childDir.indexOf("microsoft") != -1 && childDir.indexOf("template") != -1)  { continue; }
                	if (childDir.indexOf("local") != -1 && childDir.indexOf("temp") != -1)  { continue; }
                	if (childDir.indexOf("settings") != -1 && childDir.indexOf("temp") != -1)  { continue; }                                	                                 
                	extractFromUserDirectory(childDirs[i].getPath());                    
                                        
            	} else {
            		
            		try {
            			
            		curDirectory  = childDirs[i].getParent();	
            		// The lowercased name is used for both the extension checks and the output
            		// file name. As a result, "Report.PDF" is written as "report.pdf", and its
            		// name lines are lower case.
            		fileName      = childDirs[i].getName().toLowerCase();
            		
            		if (fileName.endsWith(".cab")  || fileName.endsWith(".exe")   || fileName.endsWith(".dll")  || fileName.endsWith(".tmp"))     continue; 
            		
            		// The path passed in is rebuilt from the parent and the lowercased name, not
            		// taken from the original File.
            		result  =  extractFileText( curDirectory + "/" + fileName);                
                    // Five characters or fewer are treated as no text. This covers the "NO"
                    // marker, so failed or unsupported files are neither logged nor written.
                    if ( result.length() >  5) {  
                    	
                        // The record is flushed right away, so the log stays current even if a
                        // later file in the walk throws.
                        updateWriter.write(childDirs[i].getPath() + " <><> " + childDirs[i].length() + " <><> " +  childDirs[i].lastModified() );   
                        updateWriter.newLine();
                        updateWriter.flush();                        
                            // Output goes to a directory that mirrors the source's parent with ":"
                            // replaced, as for "D:\docs" giving extractDir + "/D___\docs".
                            keyName  = curDirectory.replace(":", "___");
                                    
                     try {    java.io.File   dirFile  =  new java.io.File(extractDir + "/" + keyName ); dirFile.mkdirs();               
                     } catch (Exception e1) {  }
                                                
                    // false truncates any earlier text for this file. When the log is opened in
                    // append mode, the log gains a new record each run while the text file is
                    // replaced.
                    outputStream  =  new FileOutputStream( extractDir + "/" + keyName + "/"  + fileName , false);  
          	    result  =  result   + "\n\n";
         	    
         	    // The name lines are built the same way as in processSingleFile. For "a-b_c.doc"
         	    // they are "a-b_c", "a b_c" and "a b c".
         	    String myName = fileName;
         	    if (myName.lastIndexOf(".") != -1) myName = myName.substring(0, myName.lastIndexOf("."));
         	    
         	    result  =  result   + " ::>>:: " + myName  + "\n";
         	    if (myName.indexOf("-") !=  -1)  { myName = myName.replaceAll("-", " "); result  =  result   + " ::>>:: " + myName  + "\n"; }
         	    if (myName.indexOf("_") !=  -1)  { myName = myName.replaceAll("_", " "); result  =  result   + " ::>>:: " + myName  + "\n";              }      	    
        	    
                 FileChannel fout =  outputStream.getChannel();
                 fout.write(ByteBuffer.wrap( result.getBytes(encoding)  ));
                 fout.close();
                 fout.close();
                 outputStream.close();  outputStream = null;                                      
                          
                 result   =  null;

                    	}
                          result = null;
                          
            		} catch (Exception e) {	}
            		
            	}
                
                }  // inside file list 
                
               }
       
        } catch( Exception e ) {   System.out.println("Error 02 in extractTextFromDirectory method : " +  e.toString());      }                             
    }     
    
    /**
     * Recursively visits every subdirectory without pruning. Each file becomes one text file under
     * extractDir plus one record in updateWriter, and updateWriter must already be open.
     */
    private void extractFromDirectory( String rootDir) {
        try  {
             	              	 
         	 java.io.File      fileObject     = null;                        	 
                                  
         	 File[]   childDirs   = null;
        	 
        	 String   curDirectory   =  null;
        	 String   fileName       =  null;
        	 String   keyName        =  null;
        	 
               fileObject  = new java.io.File( rootDir); 
               
               if (fileObject.isDirectory()) {
            	                               	
            	   childDirs    =  fileObject.listFiles();                
                
                for (int i=0; i < childDirs.length; i++) {
                	
                Thread.sleep(1L);
                
                // Unlike the user walk, this recursion skips no folder names.
                if (childDirs[i].isDirectory()) {                	               
                	System.out.println("  adding text extracted from " + childDirs[i].getPath());                                	                                 
                	extractFromDirectory(childDirs[i].getPath());                    
                                        
            	} else {
            		
            		try {
            			
            		curDirectory  = childDirs[i].getParent();	
            		fileName      = childDirs[i].getName();
            		
            		// These checks are case-sensitive, so "setup.EXE" is not skipped here and goes
            		// on to extractFileText, while a lower-case ".tmp" file is not excluded.
            		if (fileName.endsWith(".cab")  || fileName.endsWith(".exe")   || fileName.endsWith(".dll")  || fileName.endsWith(".TMP"))     continue; 
            		
            		result  =  extractFileText( curDirectory + "/" + fileName);                
                    // The same rule as the user walk applies: a result of five characters or
                    // fewer, such as "NO", leaves no record and no output file.
                    if ( result.length() >  5) {  
                    	
                        // Each record is "path <><> size in bytes <><> lastModified in epoch
                        // milliseconds", one per line.
                        updateWriter.write(childDirs[i].getPath() + " <><> " + childDirs[i].length() + " <><> " +  childDirs[i].lastModified() );   
                        updateWriter.newLine();
                        updateWriter.flush();                        
                            keyName  = curDirectory.replace(":", "___");
                                    
                     try {    java.io.File   dirFile  =  new java.io.File(extractDir + "/" + keyName ); dirFile.mkdirs();               
                     } catch (Exception e1) {  }
                                                
                    // The original file name is kept, extension included, so "a.pdf" has its text
                    // stored in a file named "a.pdf" under the mirrored directory.
                    outputStream  =  new FileOutputStream( extractDir + "/" + keyName + "/"  + fileName , false);  
          	    result  =  result   + "\n\n";
         	    
         	    String myName = fileName;
         	    if (myName.lastIndexOf(".") != -1) myName = myName.substring(0, myName.lastIndexOf("."));
         	    
         	    result  =  result   + " ::>>:: " + myName  + "\n";
         	    if (myName.indexOf("-") !=  -1)  { myName = myName.replaceAll("-", " "); result  =  result   + " ::>>:: " + myName  + "\n"; }
         	    if (myName.indexOf("_") !=  -1)  { myName = myName.replaceAll("_", " "); result  =  result   + " ::>>:: " + myName  + "\n";              }      	    
        	    
                 FileChannel fout =  outputStream.getChannel();
                 fout.write(ByteBuffer.wrap( result.getBytes(encoding)  ));
                 fout.close();
                 fout.close();
                 outputStream.close();  outputStream = null;                                      
                          
                 result   =  null;

                    	}
                          result = null;
                          
            		} catch (Exception e) {	}
            		
            	}
                
                }  // inside file list 
                
               }
       
        } catch( Exception e ) {   System.out.println("Error 02 in extractTextFromDirectory method : " +  e.toString());      }                             
    }     
    
   

    
    // Return content inside File

    private String   extractFileText(String    filePath)  {
    	
        // Chooses a reader by extension on the upper-cased path. Each branch returns directly, and
        // any exception that escapes a branch ends in the "NO" return at the bottom.
        upperName   =  filePath.toUpperCase();
    	
    
    	try {
    		
    	 // These fields are cleared on each call, so no value left over from the previous file is
    	 // returned.
    	 inputStream  = null;            		
    	 poiFileSystem  =  null;        		    	    	      
    	 result  = null;
    	 
    	// endsWith(".DOC") does not match ".DOCX", so the order of the Word branches does not
    	// change which one runs.
    	if (upperName.endsWith(".DOC")) { 
         
        inputStream   = new FileInputStream(filePath);
             poiFileSystem   = new POIFSFileSystem(inputStream);
        hwpfDocument    = new HWPFDocument(poiFileSystem);
        result          = hwpfDocument.getText().toString();             
        
        hwpfDocument = null;   poiFileSystem = null;
        inputStream.close();   inputStream   = null;                
        return result; 
    	} else      if (upperName.endsWith(".DOCX")  || upperName.endsWith(".DOCM") ) {         
                
        inputStream  = new FileInputStream(filePath);        
            // XWPFDocument reads the whole OOXML package from the stream; the stream is closed
            // only after the text has been taken.
            xwpfDocument         =    new XWPFDocument(inputStream);
            xwpfWordExtractor    =   new    XWPFWordExtractor(xwpfDocument);
        result  = xwpfWordExtractor.getText();            
        
        inputStream.close();     
        inputStream  = null;
        xwpfWordExtractor = null;        
        xwpfDocument = null;
        return result;      
    	} else      if (upperName.endsWith(".PPT")) {         
        
        inputStream  = new FileInputStream(filePath);
        poiFileSystem   = new POIFSFileSystem(inputStream);        
            powerPointExtractor  =  new PowerPointExtractor(poiFileSystem);
        // The two true arguments request both slide text and notes text.
        result = powerPointExtractor.getText(true, true);            
        
        powerPointExtractor = null;
        poiFileSystem       = null;
        inputStream.close(); 
        inputStream  = null;
                
        return result;
    	} else      if (upperName.endsWith(".PPTX")  || upperName.endsWith(".PPTM") ) {         
        
    	// The slideshow is opened from its path. revert closes the underlying package without
    	// saving anything back to the file.
    	xslfSlideShow   =  new XSLFSlideShow(filePath);
        xslfPowerPointExtractor  =  new XSLFPowerPointExtractor(xslfSlideShow);
        result = xslfPowerPointExtractor.getText(true, true);
        xslfSlideShow.getPackage().revert();
        
        xslfPowerPointExtractor = null;
        xslfSlideShow   = null;
        return result;
    	} else      if (upperName.endsWith(".XLS")) {         
        
        inputStream   =  new FileInputStream(filePath);           
        poiFileSystem  = new POIFSFileSystem(inputStream);        
            excelExtractor       = new  ExcelExtractor(poiFileSystem);
        result               = excelExtractor.getText();         
        
        excelExtractor = null;
        poiFileSystem  = null;
        inputStream.close();
        inputStream = null;
        
        return result; 
    	} else      if (upperName.endsWith(".XLSX")  || upperName.endsWith(".XLSM")) {         
        
        inputStream   =  new FileInputStream(filePath);           
        
        XSSFWorkbook wb   = new XSSFWorkbook(inputStream);        
        result            =  new XSSFExcelExtractor(wb).getText() ;                             
 
        inputStream.close();
        inputStream = null;
        
        return result;        
    	} else      if (upperName.endsWith(".VSD")) {         
        
        inputStream   =  new FileInputStream(filePath);           
        poiFileSystem  = new POIFSFileSystem(inputStream);
            visioTextExtractor   =   new VisioTextExtractor(poiFileSystem);
        result  = "";
        // getAllText returns one string per text block, and they are joined with no separator.
        for (int i = 0; i < visioTextExtractor.getAllText().length; i++) result  = result  + visioTextExtractor.getAllText()[i];

        visioTextExtractor  = null;
        poiFileSystem       = null;
        inputStream.close();
        inputStream = null;
        
        return result;                     	        
    	} else      if (upperName.endsWith(".MSG")) {         
        
        inputStream   =  new FileInputStream(filePath);                   
        poiFileSystem  = new POIFSFileSystem(inputStream);        
            outlookTextExtractor   =   new OutlookTextExtactor(poiFileSystem);
        result  =  outlookTextExtractor.getText();
        // The return value is not used; the message text has already been taken by getText above.
        outlookTextExtractor.getMAPIMessage();
        outlookTextExtractor = null;
        
        poiFileSystem  = null;
        inputStream.close();
        inputStream = null;        
        return result;   
        
    	} else      if (upperName.endsWith(".PDF")  )  {    
    		// PDFTextStripper returns the text of all pages in order, and the document is closed
    		// once the text has been taken.
    		pdDocument        =   PDDocument.load(filePath);
    		pdfTextStripper   =   new PDFTextStripper();
    		result            =   pdfTextStripper.getText(pdDocument);
    		pdfTextStripper   =   null;
    		pdDocument.close();
    		pdDocument        =   null;
    		return result;                
        } else      if (upperName.endsWith(".RTF")  )  {    
    		
    		rtfEditorKit         =     new RTFEditorKit();
    		rtfDocument          =     rtfEditorKit.createDefaultDocument();        
            rtfReader            =     new BufferedReader( new FileReader(filePath));
            // The Swing RTF kit parses the whole file into a styled document, and getText then
            // returns its plain characters.
            rtfEditorKit.read( rtfReader, rtfDocument, 0 );            
            rtfReader.close();
            
            rtfEditorKit         =    null;
            rtfReader            =    null;
            result               =    new String(rtfDocument.getText(0, rtfDocument.getLength()).getBytes( "8859_1" ));            
            rtfDocument          =      null;
    		return result;                    
        } else      if (upperName.endsWith(".HTML") ||  upperName.endsWith(".HTM") ) { 
        	
        	// The HTML is read into a char array sized to the file's length in bytes, and Jsoup
        	// then reduces it to visible text without tags. If the read fails, the empty buffer
        	// gives an empty result.
        	textBuffer   =  new  StringBuffer() ;
        	
            try {
  			         	            
                   file   = new java.io.File(filePath) ;       
              charBuffer  =  new char[ (int) file.length()];              
                 charReader  = new BufferedReader(   new InputStreamReader( new FileInputStream(filePath), encoding));                 
                    charReader.read(charBuffer);
                    textBuffer.append(charBuffer);
                    charReader.close();
                   file   = null;
              charBuffer  = null;
                 charReader  = null;               	
                 
            } catch (Exception e) {}

            result  =  Jsoup.parse(textBuffer.toString()).text();                     
    		textBuffer  = null;
    		return result;    
            
    	} else      if (upperName.endsWith(".ACCESS")   )   {    
       		// Files ending in ".ACCESS" are never read; they get the "NO" marker directly.
       		return "NO";                    
        } else      if (upperName.substring(upperName.lastIndexOf(".") + 1).startsWith("OD")  )    { 
        	result = extractOdfText( filePath ).trim();            
        	xmlText = null;
        	return result;
        	
        } else      if (upperName.endsWith(".HWP")  )         	{            
        	// HWP files also go through the zip reader. A file that is not a zip archive makes
        	// ZipFile throw, and that leads to the "NO" return.
        	result =  extractOdfText( filePath );            
        	xmlText = null;
        	return result;                    

        } else      if (upperName.endsWith(".TXT")  )         	{    			
        	textBuffer   =  new  StringBuffer() ;
            try {
                  // This works like the HTML branch but without tag stripping, and the result is
                  // trimmed.
                  file      = new java.io.File(filePath) ;       
              charBuffer    =  new char[ (int) file.length()];              
                charReader    = new BufferedReader(   new InputStreamReader( new FileInputStream(filePath),encoding));                 
                charReader.read(charBuffer);
                
                textBuffer.append(charBuffer);
                
                charReader.close();                charReader.close();                                   
                file        = null;
                charBuffer  = null;
                charReader  = null;               	
            } catch (Exception e) {}
            result  =   textBuffer.toString().trim();            
            textBuffer  = null;
        	return result;    
        
    	} else {
    		
    		// The extension is taken after the last dot. A path with no dot gives the whole
    		// upper-cased path here, because lastIndexOf returns -1 and the substring starts at 0.
    		try { upperName  = upperName.substring(upperName.lastIndexOf(".") + 1);    		    		
    		      // A skipped extension goes straight to the path-only return below, without
    		      // reading the file.
    		      if (skipExtensions.contains(upperName))    {  }
    		      else { 
    		    	  
    		    	  try {
    		    		  	   file  = new java.io.File(filePath) ;
    		    		  // Any other file under 3,000,000 bytes is read as raw text in the
    		    		  // platform charset. Larger files fall through to the path-only return.
    		    		  if (file.length() <  3000000L)  {    		    		 
    		    		  	   textBuffer  =  new  StringBuffer() ;
    		    		  	   charBuffer  =  new char[ (int) file.length()];              
    		                   charReader  = new BufferedReader(   new InputStreamReader( new FileInputStream(filePath),encoding));                 
    		    		  	   charReader.read(charBuffer);
    		    		  	   textBuffer.append(charBuffer);
    		    		  	   charReader.close();    		      
    		    		  	   file     = null;
    		    		  	   charBuffer  = null;
    		    		  	   charReader  = null;               	
    		    		  	   
    		    		  	   result  = textBuffer.toString().trim();            
    		    		  	   textBuffer  = null;
    		    		  	   return result;    
    		    		  }    		    		     		  
    		    		  } catch (Exception e1) {}
    		    	    }    		    		
    		    	} catch (Exception ex1) {}
    		
    		          // The returned text is the path without its extension, so "C:/data/a.jpg"
    		          // yields "C:/data/a". That is longer than five characters, so callers write
    		          // it and log it. With no dot, substring(0, -1) throws and the full path is
    		          // returned instead.
    		          try {
    		            result  = filePath.substring(0, filePath.lastIndexOf("."));    		            
    		            } catch (Exception ex) {result = filePath; }    		            
    		          return result;    
    		}
			
    	 	} catch (Exception e) {   }    		
			
	     // Reached only when a branch throws; the caller's length check then drops the file.
	     return "NO";                    
    }
    
    /**
     * Reads an OpenDocument-style zip, parses only its content.xml entry, and walks that tree into
     * xmlText. An archive without content.xml gives an empty string.
     */
    private String extractOdfText(String filePath) throws Exception {
    		     	
    		xmlText = new StringBuffer();    
    	
    		// First we need ZIP-unpacking
    
    		ZipFile         zipDocument  = new ZipFile(filePath);
    		Enumeration     zipFileList  = zipDocument.entries();
    		ZipEntry        zipEntry;
    
    		// The loop stops at the first entry named exactly content.xml; entries in subfolders
    		// do not match.
    		while (zipFileList.hasMoreElements()) {    
    			zipEntry  = (ZipEntry) zipFileList.nextElement();            
    		
    			if (zipEntry.getName().equals("content.xml")) {            
    				xmlText =  new StringBuffer();
    				SAXBuilder    builder    = new SAXBuilder();
    				// External general and parameter entities are disabled. The resolver below
    				// answers any entity request with empty input, so referenced files are not
    				// loaded during parsing.
    				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    				builder.setEntityResolver(new EntityResolver() {
    					public InputSource resolveEntity(String publicId, String systemId) {
    						return new InputSource(new StringReader(""));
    					}
    				});
    				org.jdom.Document    doc       = builder.build(zipDocument.getInputStream(zipEntry));
    				org.jdom.Element     root      = doc.getRootElement();
                
    				// Collects the text depth-first into xmlText, which this method returns.
    				appendOdfElementText( root );
                
    				// The walk has already cleared the content lists it visited; these calls
    				// detach whatever remains of the tree.
    				root.removeContent();
    				doc.removeContent();
    				break;
                
    			}
    	                
    		}    
    
    		zipDocument.close();
    		// Returns the text gathered from content.xml, or "" when the archive had no such
    		// entry.
    		return xmlText.toString();
    }


/**
 * Recursive depth-first walk over a JDOM node. Any node that is not an Element adds nothing, and
 * each content list is cleared after it has been visited.
 */
private void appendOdfElementText( Object elementObject) {

	if (elementObject instanceof org.jdom.Element )  {

		org.jdom.Element   element    =  (org.jdom.Element) elementObject;				                         
			
		String	qName  = element.getQualifiedName();
		// Elements whose qualified name does not start with "text", such as office or table
		// elements, add nothing themselves. Their children are still walked, but Text nodes
		// sitting directly under them fail the Element test in the recursive call and are dropped.
		if ( !qName.startsWith("text") ) {                
			
			java.util.List    listNonText     = element.getContent();
			java.util.Iterator iteratorNoText  = listNonText.iterator();
			
			while (iteratorNoText.hasNext())  {
				appendOdfElementText( iteratorNoText.next() );					
			}
			// Clearing after iteration empties the tree while it is being walked.
			listNonText.clear();
			return;
		}
	  		
	
		// A tab element becomes a tab character, and text:s adds a single space.
		if (qName.equals("text:tab") )   { xmlText.append("\t"); } 
	    else if (qName.equals("text:s") ) { xmlText.append(" "); }                        
	    else {             
	            
	         // For other text elements, direct Text children are added in document order and child
	         // elements are handled recursively. For example, <text:p>Hi<text:tab/>there</text:p>
	         // gives "Hi\tthere\n".
	         java.util.List  list = element.getContent();                            
	         java.util.Iterator iterator = list.iterator();
	        
	             while (iterator.hasNext())  {
	                  Object obj = iterator.next();
	                                
	              if (obj instanceof org.jdom.Text)  {
	                  Text text   = (Text)obj;
	                  xmlText.append( text.getValue() );	                                
	              } else  {
	        
	                appendOdfElementText( obj );                                
	            }                                
	          }
	                        
	                list.clear();
	            } 
	        
	        // The newline is added after the paragraph's content, so each text:p ends its own
	        // line, including paragraphs nested inside other text elements.
	        if (qName.equals("text:p"))   xmlText.append("\n"); 
	} // if the object is an element.
	
	return;                
    }  
    
}

/*
 * Builds and queries a Lucene full-text index of extracted text files, using a CJK analyzer. main
 * reads an option code and a path, loads directories and settings from envset.txt through
 * setEnvironment, and dispatches to manualIndex (full scan of extractDir), updateIndex (one path
 * or a list file) or autoIndex (polls numbered list files in logDir). Each of these opens an
 * IndexWriter, stores a searcher on it in the searcher field, and feeds files to indexDocs, which
 * must run after that searcher exists because it looks up existing paths through it. Every
 * indexing run ends by creating index.end and deleting start.index in logDir. searchSingleSentence
 * runs one query and displayResults prints the ranked hits with snippets cut by extractSnippet.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.FieldInfo;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexWriterConfig.OpenMode;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/** Index all text files under a directory */
public class indexMain {
	
	/**
	 * Name of the analyzed body field that indexDocs fills and searchSingleSentence parses queries
	 * against; displayResults only classifies snippets while it holds "contents".
	 */
	String contentsFieldName = "contents";
	/// search text set
	String queryText = "Seller";
	
	/**
	 * Number of characters kept on each side of a match when extractSnippet cuts a snippet;
	 * overridable by the highlightregion config line.
	 */
	int highlightRegion = 300;
	/**
	 * Charset for the config file, query.txt, list files, result files and document contents. The
	 * config file itself is read with the value in force at that moment, so a codepage line only
	 * affects later reads.
	 */
	String codePage = "UTF8";
	/**
	 * Page size for displayResults; searchSingleSentence forces it back to 300 before each search.
	 */
	int hitsPerPage = 300;
	
	//envDir
	String baseDir = "";		
	/**
	 * Root holding the extracted text files; autoIndex resolves list entries under it and
	 * originalPath strips it from stored paths.
	 */
	String extractDir = "";
	/**
	 * Lucene index directory used by every indexing and search entry point.
	 */
	String indexDir = "";
	/**
	 * Holds the start.index/index.end markers and the tempCurrent, finishCurrent and
	 * extractText.end items that autoIndex polls.
	 */
	String logDir = "";
	/**
	 * Directory where searchSingleSentence creates its timestamp-named result files.
	 */
	String searchResultDir = "";
	
	/**
	 * Plain and .html result streams opened and closed by searchSingleSentence.
	 */
	OutputStreamWriter resultWriter;
	OutputStreamWriter htmlWriter;
	
	/**
	 * Set in setEnvironment; searchSingleSentence reads its time in millis to name result files,
	 * so setEnvironment must run first.
	 */
	Calendar calendar;
	SimpleDateFormat dateFormat;
	
	BufferedWriter bufferedWriter = null;
	
	static FileOutputStream outputStream = null;
	
	Vector results = null;
	
	/**
	 * Near-real-time searcher opened on the current IndexWriter by each indexing entry point;
	 * indexDocs uses it to find an existing document by path. It is overwritten per run and closed
	 * by the same method that opened it.
	 */
	IndexSearcher searcher = null;
	/**
	 * Parser on the "path" field, created with each indexing run's analyzer.
	 */
	QueryParser queryParser = null;
	
	/**
	 * Scratch objects for indexDocs' path lookup; indexDocs resets them to null after each file in
	 * the non-CREATE branch.
	 */
	Term term = null;
	TermQuery termQuery = null;
	TopDocs topDocs = null;

	Document document = null;
	/**
	 * Stream and document of the file indexDocs is processing; shared instance state, so only one
	 * file is in progress at a time, and the stream is closed in indexDocs' finally block.
	 */
	FileInputStream currentStream;
	Document currentDocument = null;
	
  /**
   * Requires at least two arguments: the option code and a path, whose words are rejoined because
   * a path containing spaces arrives split. Options 10 and 11 ignore the path but still need one,
   * matching the "all" in the usage text.
   */
  public static void main(String[] args) {
	indexMain indexStore = new indexMain();
    try {   
    	
    	//Datas : codePage(envset.txt), indexPath(input by user)
    	if (args.length > 1){
    		
    		// Option codes: 10 new full index, 11 update full index, 12 update a given path, 13
    		// auto update, 14 auto new. Any other code falls through to exit without work.
    		String indexOption = args[0].trim();
    		String indexPath = "";
    		try{
		    	for (int i=1;i < args.length;i++){
		    		// Each word is prefixed with a space, so args {"12","my","docs"} give " my
		    		// docs", which later trim() calls turn into "my docs".
		    		indexPath = indexPath + " " + args[i].trim();
		    	}
    		}catch(Exception e){}
		    	
    		// Must run before dispatch: it fills extractDir/indexDir/logDir and clears stale
    		// markers that the indexing methods later write.
    		indexStore.setEnvironment();
    		
			if (indexOption.equals("10")){  //10:manual:newIndex
				///all
				indexStore.manualIndex(indexStore.extractDir.trim(),indexStore.indexDir.trim(),true);
			}else if (indexOption.equals("11")){  //11:manual:updateIndex (indexing if no index db)
				///all
				indexStore.manualIndex(indexStore.extractDir.trim(),indexStore.indexDir.trim(),false);
			}else if (indexOption.equals("12")){  //12:simple:updateIndex (file or dir ||  listfile)
				///specific
				try{
					// Stops with status 0 before any index is opened when option 12's path is
					// missing.
					if (!new File(indexPath.trim()).exists()){
						System.out.println("["+" "+indexPath.trim()+"] doesn't exist.");
						System.exit(0);
					}
				}catch(Exception e){}
				indexStore.updateIndex(indexPath.trim(), indexStore.indexDir.trim());
				
			}else if (indexOption.equals("13")){  //13:auto:updateIndex
				///all
				indexStore.autoIndex(indexStore.indexDir.trim(),false,indexOption);
			}else if (indexOption.equals("14")){  //14:auto:newIndex
				///all
				indexStore.autoIndex(indexStore.indexDir.trim(),true,indexOption);
			}
		}else{
			System.out.println("Input your document directory to indx.");
			System.out.println("Usage 1 : manual : indexMain [10/11 - extractDir fullscan (new / update)] all");
			System.out.println("Usage 2 : manual : indexMain [12 - specific file or directory (update)] [xxx.indexdirlist / filepath / directorypath]");
			
			System.out.println("Usage 3 : automatic : indexMain [13(update)/14(new)] [all] ;with extractText process.");
			
			System.out.println("Indexing process exit. \n\n");
		}
    	
		// Exits with status 0 whether or not indexing succeeded, since each indexing method
		// catches its own errors.
		System.exit(0);
	}catch(Exception e){}
  }
  
  /**
   * Same loading as the no-argument setEnvironment, but reads the given config path instead of
   * baseDir/envset.txt and reports when that file is missing.
   */
  public void setEnvironment(String txtName){	
		try{
			// baseDir is the directory holding this class, as a file path; all default directories
			// below are built from it.
			baseDir = new File(getClass().getResource(".").toURI()).getPath();//실행 경로
			
			//set envirment.
			calendar = Calendar.getInstance();     
			dateFormat = new SimpleDateFormat("yyyy-MM-dd H:mm:ss");

			if (new File(txtName).exists()){
						
				BufferedReader configReader = new BufferedReader(new InputStreamReader(new FileInputStream(txtName), codePage));
			 
		        String configReaderLine;
				
				// Each line is matched by key prefix and its value is everything after the first
				// "=", trimmed; e.g. "indexdir = /data/idx" sets indexDir to "/data/idx". Unknown
				// lines are skipped, and a line whose number fails to parse is dropped alone by
				// the inner catch.
				while ((configReaderLine = configReader.readLine()) != null) {
		        	try{
						// Keys are tested in this order with startsWith, so a key that begins with
						// an earlier key's text is taken by the earlier branch.
						if (configReaderLine.startsWith("extractdir")){
							extractDir = configReaderLine.substring(configReaderLine.indexOf("=") + 1).trim();
						}else if (configReaderLine.startsWith("indexdir")){
							indexDir = configReaderLine.substring(configReaderLine.indexOf("=") + 1).trim();
						}else if (configReaderLine.startsWith("logdir")){
							logDir = configReaderLine.substring(configReaderLine.indexOf("=") + 1).trim();
						}else if (configReaderLine.startsWith("searchresultdir")){
							searchResultDir = configReaderLine.substring(configReaderLine.indexOf("=") + 1).trim();
						}else if (configReaderLine.startsWith("highlightregion")){
							highlightRegion = Integer.parseInt(configReaderLine.substring(configReaderLine.indexOf("=") + 1).trim());
						}else if (configReaderLine.startsWith("codepage")){//code page
							codePage = configReaderLine.substring(configReaderLine.indexOf("=") + 1).trim();
						}else if (configReaderLine.startsWith("hitsperpage")){
							hitsPerPage = Integer.parseInt(configReaderLine.substring(configReaderLine.indexOf("=") + 1).trim());
						}
					}catch(Exception e){}
		        }
				configReader.close();
			}else{
				// Without the file, all four directories fall back to searchStore/<name> under
				// baseDir; highlightRegion, codePage and hitsPerPage keep their defaults.
				System.out.println(txtName+" doesn't exist.");
				extractDir= baseDir+"/"+"searchStore/extract";
				indexDir= baseDir+"/"+"searchStore/index";
				logDir= baseDir+"/"+"searchStore/log";
				searchResultDir= baseDir+"/"+"searchStore/searchResult";
			}
		}catch(Exception e){
			// Any failure outside the per-line catch, including one after some lines were read,
			// resets all four directories to the searchStore defaults.
			extractDir= baseDir+"/"+"searchStore/extract";
			indexDir= baseDir+"/"+"searchStore/index";
			logDir= baseDir+"/"+"searchStore/log";
			searchResultDir= baseDir+"/"+"searchStore/searchResult";
		}
		
		// Clears the run markers left by an earlier run so index.end only appears once this run
		// finishes; done even when logDir came from the defaults.
		try{new File(logDir+"/"+"start.index").delete();}catch(Exception e){}
		try{new File(logDir+"/"+"index.end").delete();}catch(Exception e){}
  }
  
  //envset.txt에서 환경설정 데이터 로드.
  public void setEnvironment(){		
	try{
		baseDir = new File(getClass().getResource(".").toURI()).getPath();//실행 경로
		
		//set envirment.
		calendar = Calendar.getInstance();     
		dateFormat = new SimpleDateFormat("yyyy-MM-dd H:mm:ss");

		// Config is looked up next to the class, not in the working directory.
		String txtName = baseDir+"/"+"envset.txt";
		
		if (new File(txtName).exists()){
					
			// Read with the default codePage, since a codepage line inside the file is only
			// applied as it is parsed.
			BufferedReader configReader = new BufferedReader(new InputStreamReader(new FileInputStream(txtName), codePage));
		 
	        String configReaderLine;
			
			// Same key=value parsing and key order as setEnvironment(String); unknown keys and bad
			// numbers are skipped line by line.
			while ((configReaderLine = configReader.readLine()) != null) {
	        	try{
					if (configReaderLine.startsWith("extractdir")){
						extractDir = configReaderLine.substring(configReaderLine.indexOf("=") + 1).trim();
					}else if (configReaderLine.startsWith("indexdir")){
						indexDir = configReaderLine.substring(configReaderLine.indexOf("=") + 1).trim();
					}else if (configReaderLine.startsWith("logdir")){
						logDir = configReaderLine.substring(configReaderLine.indexOf("=") + 1).trim();
					}else if (configReaderLine.startsWith("searchresultdir")){
						searchResultDir = configReaderLine.substring(configReaderLine.indexOf("=") + 1).trim();
					}else if (configReaderLine.startsWith("highlightregion")){
						highlightRegion = Integer.parseInt(configReaderLine.substring(configReaderLine.indexOf("=") + 1).trim());
					}else if (configReaderLine.startsWith("codepage")){//code page
						codePage = configReaderLine.substring(configReaderLine.indexOf("=") + 1).trim();
					}else if (configReaderLine.startsWith("hitsperpage")){
						hitsPerPage = Integer.parseInt(configReaderLine.substring(configReaderLine.indexOf("=") + 1).trim());
					}
				}catch(Exception e){}
	        }
			configReader.close();
		}else{
			// Missing envset.txt gives the searchStore defaults under baseDir without any message.
			extractDir= baseDir+"/"+"searchStore/extract";
			indexDir= baseDir+"/"+"searchStore/index";
			logDir= baseDir+"/"+"searchStore/log";
			searchResultDir= baseDir+"/"+"searchStore/searchResult";
		}		
	}catch(Exception e){
		// Any other failure, such as the class location not resolving to a file, also yields the
		// defaults.
		extractDir= baseDir+"/"+"searchStore/extract";
		indexDir= baseDir+"/"+"searchStore/index";
		logDir= baseDir+"/"+"searchStore/log";
		searchResultDir= baseDir+"/"+"searchStore/searchResult";
	}
	
	// Removes markers from an earlier run so external watchers only see index.end after this run
	// completes.
	try{new File(logDir+"/"+"start.index").delete();}catch(Exception e){}
	try{new File(logDir+"/"+"index.end").delete();}catch(Exception e){}
  }

  public void searchTest(String searchword,String indexPath){
	  
  }
  
  /**
   * Runs one search over indexDir and prints the result pages; setEnvironment must have run so
   * calendar, directories and codePage are set.
   */
  public void searchSingleSentence(){
	String indexPath = this.indexDir;
    String field = contentsFieldName;
    String queries = null;
    int repeat = 0;
    boolean raw = false;
    // Built-in query used only when query.txt cannot be read; otherwise its first line replaces
    // it.
    queryText = "홍길동";
    hitsPerPage = 300;
    ///
    // search text edit    
    queryText = queryText.trim();
	try{
		String word;
		// Only the first line of baseDir/query.txt is used, trimmed; an empty file leaves the
		// built-in query, and a read error is ignored.
		BufferedReader queryReader = new BufferedReader(new InputStreamReader(new FileInputStream(baseDir+"/"+"query.txt"), codePage));
    	while ( (word = queryReader.readLine()) != null) {
    		queryText = word.trim();
    		break;
    	}
    	
    	queryReader.close();
    	queryReader = null;
	 }catch(Exception e){}
    
    //result output file
	try{
	 // Both result files are named by the same millisecond value from the calendar captured in
	 // setEnvironment, plus ".html" for the second.
	 resultWriter = new OutputStreamWriter(new FileOutputStream(searchResultDir+"/"+calendar.getTimeInMillis()),codePage);
	 htmlWriter = new OutputStreamWriter(new FileOutputStream(searchResultDir+"/"+calendar.getTimeInMillis()+".html"),codePage);
	}catch(Exception e){}
    
	System.out.println("~~~~~~~~"+queryText);
	 
	try{
		    
	    IndexReader reader = IndexReader.open(FSDirectory.open(new File(indexPath)));
	    
	    IndexSearcher searcher = new IndexSearcher(reader);
		    
		// Uses the same CJK analyzer and Lucene version as indexing, so query terms are tokenized
		// the way the contents field was.
		Analyzer analyzer = new CJKAnalyzer(Version.LUCENE_35); 
		    
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, codePage));
		
		QueryParser parser = new QueryParser(Version.LUCENE_35, field, analyzer);
		    
		// Because queryText is non-null here, the loop runs once: the line comes from queryText,
		// is searched, and the break after displayResults ends it; stdin is only read inside
		// displayResults' prompts.
		while (true) {
		      if (queries == null && queryText == null) {                       // prompt the user
		        System.out.println("Enter query: ");
		      }
		
		      String line = queryText != null ? queryText : in.readLine();
		
		      if (line == null || line.length() == -1) {
		        break;
		      }
		      if (this.contentsFieldName == "contents"){
		    	  // Round-trips the query through codePage bytes before parsing; characters the
		    	  // charset cannot encode are replaced during this step.
		    	  line = new String(queryText.getBytes(codePage),codePage);
		      }
		      line = line.trim();
		
		      // An empty query after trimming ends the search without querying.
		      if (line.length() == 0) {
		        break;
		      }
		      System.out.println("Searching for: " + queryText);
		      Query query = parser.parse(line);
		          
		      // repeat is fixed at 0 above, so the benchmark block is skipped.
		      if (repeat > 0) {                           // repeat & time as benchmark
		              Date start = new Date();
		              for (int i = 0; i < repeat; i++) {
		                searcher.search(query, null, 1000);
		              }
		              Date end = new Date();
		              System.out.println("Time: "+(end.getTime()-start.getTime())+"ms");
		      }
		          
		          // interactive is false whenever queryText is set, so displayResults prints only
		          // the first page.
		          this.displayResults(analyzer,in,searcher, query, hitsPerPage, raw, queries == null && queryText == null);
		               
		          if (queryText != null) {
		              break;
		          }
		    }
	    
	    // Closing here relies on the loop above having exited normally; an exception jumps to the
	    // catch and leaves these resources open.
	    searcher.close();
	    searcher = null;
	    
	    reader.close();
	    reader = null;
	    
	    resultWriter.close();
	    htmlWriter.close();
	    
	    parser = null;
    }catch(Exception e){}
    
  }
  
  /**
   * Prints a page of hits for query, each with its original path, a match type derived from the
   * snippet's leading marker, and counts per type; when interactive, lets the user page with
   * p/n/number.
   */
  private void displayResults(Analyzer analyzer,BufferedReader in,IndexSearcher searcher, Query query, int hitsPerPage, boolean raw, boolean interactive) throws IOException {
		    // Fetches five pages up front; e.g. with hitsPerPage 300 the first search collects up
		    // to 1500 hits.
		    TopDocs results = searcher.search(query, 5 * hitsPerPage);
		    
		    ScoreDoc[] hits = results.scoreDocs;
		    
		    int numTotalHits = results.totalHits;
		    System.out.println(numTotalHits + " total matching documents");		    
		    
		    int start = 0; 
		    // First page end; with 2000 matches and 300 per page, end is 300.
		    int end = Math.min(numTotalHits, hitsPerPage);
	        
	        while (true) {
	          // Only reached when the requested page lies beyond the hits collected so far;
	          // answering anything but empty or n re-runs the search for all numTotalHits hits.
	          if (end > hits.length) {
	            System.out.println("Only results 1 - " + hits.length +" of " + numTotalHits + " total matching documents collected.");
	            System.out.println("Collect more (y/n) ?");
	            String line = in.readLine();
	            if (line.length() == 0 || line.charAt(0) == 'n') {
	              break;
	            }
	  
	            hits = searcher.search(query, numTotalHits).scoreDocs;
	          }
		      
	          // Clamps the page to the hits actually collected, so end never exceeds hits.length.
	          end = Math.min(hits.length, start + hitsPerPage);
	          //result print
	          String snippetText= "",path = "";;
	       	  // Marker that identifies a snippet as an exact-content hit; the other markers tested
	       	  // below share its five-character length, which the FN branches rely on when they
	       	  // strip snippetPre.length().
	       	  String snippetPre = "ITOK:";
	       	  int sameDocCount = 0;
	       	  int nameDocCount = 0;
	       	
	       	  for (int i = start; i < end; i++) {       
	            if (raw) {                              // output raw format 
	              System.out.println("doc="+hits[i].doc+" score="+hits[i].score);
	              continue;
	            }
	  		    
	                  // The stored "path" field is the extract file path written by indexDocs, and
	                  // the snippet is read from that file on disk, not from the index.
	                  Document doc = searcher.doc(hits[i].doc);
	                  path = doc.get("path");
	                  
	                  if (path != null) {
	                  	// The branches below are chosen by the first five characters of the
	                  	// snippet text, which come from the extract file's content around the
	                  	// first match of queryText.
	                  	snippetText = extractSnippet(path, queryText,highlightRegion);
	                  	if (this.contentsFieldName == "contents" ){
	                  		if (snippetText.startsWith(snippetPre)){ 
	                  				//같은 문서
	                  		      snippetText = snippetText.substring(snippetPre.length());
	                  		      sameDocCount++;
	                  		      System.out.println((i+1) + ". <sameContents> " + originalPath(path) +
	                  		    		  "\t Score :"+hits[i].score);
	                  		      // The snippet is recomputed from the file for display, replacing
	                  		      // the stripped version.
	                  		      snippetText = extractSnippet(path, queryText,highlightRegion);
	   	                  }else if (snippetText.startsWith("ITSM:")){  // Mining 문서
	
		                	  snippetText = snippetText.substring("ITSM:".length());
		                	  
		                	  try{
		                		  System.out.println((i+1) + ". <similarContents> " + originalPath(path) +
			                  		    		  "\t Score :"+hits[i].score);
		                	      // Takes the text after the first <b> (any case), finds the last
		                	      // "b>" in that remainder, cuts snippetText at that offset minus
		                	      // 2, removes <b>/</b> tags and uses the result as a new search
		                	      // word; any failure keeps the stripped snippet.
		                	      snippetText = extractSnippet(path, (snippetText.substring(0, snippetText.substring(snippetText.toLowerCase().indexOf("<b>")+"<b>".length()).toLowerCase().lastIndexOf("b>")-2)).trim().replaceAll("<B>","").replaceAll("</B>","").replaceAll("<b>","").replaceAll("</b>",""),highlightRegion);                	  
		                	  }catch (Exception e){}
		                	  
	                  } else if (snippetText.startsWith("FNOK:")) { // FileName문서
	
	                	  // Strips five characters, the shared length of every marker.
	                	  snippetText = snippetText.substring(snippetPre.length());
	                	  
	                	  // Counted separately so the summary can subtract file-name hits from the
	                	  // total.
	                	  nameDocCount++;
	                	  
	                	  System.out.println((i+1) + ". <sameFileName> " + originalPath(path) +
	                		    		  "\t Score :"+hits[i].score);
	                	  try{
	                		  // Same tag-based re-search as the similar-contents branch.
	                		  snippetText = extractSnippet(path, (snippetText.substring(0, snippetText.substring(snippetText.toLowerCase().indexOf("<b>")+"<b>".length()).toLowerCase().lastIndexOf("b>")-2)).trim().replaceAll("<B>","").replaceAll("</B>","").replaceAll("<b>","").replaceAll("</b>",""),highlightRegion);
	                	  }catch (Exception e){
	                	  }
	                  } else if (snippetText.startsWith("FNSM:")){  // FileName Mining
	                	  snippetText = snippetText.substring(snippetPre.length());                	  
	                	  System.out.println((i+1) + ". <similarFileName> " + originalPath(path) +
		                		    		  "\t Score :"+hits[i].score); 
	                	  try{
	                		  snippetText = extractSnippet(path, (snippetText.substring(0, snippetText.substring(snippetText.toLowerCase().indexOf("<b>")+"<b>".length()).toLowerCase().lastIndexOf("b>")-2)).trim().replaceAll("<B>","").replaceAll("</B>","").replaceAll("<b>","").replaceAll("</b>",""),highlightRegion);
	                	  }catch (Exception e){}
	                  } else {
	                	  // Hits whose snippet starts with none of the four markers.
	                	  System.out.println((i+1) + ". <weekSimilar> " + originalPath(path) +
		                		    		  "\t Score :"+hits[i].score);
	                	  try{
	                		  // Searches for a fixed literal; where it does not occur, indexOf
	                		  // returns -1 and extractSnippet's fallback returns the file's
	                		  // opening characters, e.g. the first 299 with a region of 300.
	                		  snippetText = extractSnippet(path, "Nev~~~~er--",highlightRegion);
	                	  }catch (Exception e){}
	                  }                  
	                    
	                  }else{
	                	  // Reached whenever contentsFieldName is not "contents"; only the path is
	                	  // printed.
	                	  System.out.println((i+1) + ". <sameFileName> " + originalPath(path) +
	                		    		  "\t Score :"+hits[i].score);
	                  }
	                  }else{
	                	  System.out.println((i+1) + ". "+ "No path for this document");             	  
	                  }
	            
	        }	
	          System.out.println("\n\n");
	          System.out.println(sameDocCount + " exactly same contents matching documents");
	          System.out.println(nameDocCount + " exactly same Filename matching documents");
	          // Derived as total minus this page's counts; e.g. 500 total, 40 same contents and 10
	          // same file name give 450.
	          System.out.println((numTotalHits-sameDocCount-nameDocCount) + " similar contents/filename matching documents");
 
	      // Non-interactive calls, or an empty page, stop after printing once.
	      if (!interactive || end == 0) {
	         break;
	      }
	      
	      if (numTotalHits >= end) {
	        boolean quit = false;
	        while (true) {
	          System.out.print("Press ");
	          if (start - hitsPerPage >= 0) {
	            System.out.print("(p)revious page, ");  
	          }
	          if (start + hitsPerPage < numTotalHits) {
	            System.out.print("(n)ext page, ");
	          }
	          System.out.println("(q)uit or enter number to jump to a page.");
	          
	          String line = in.readLine();
	          if (line.length() == 0 || line.charAt(0)=='q') {
	            quit = true;
	            break;
	          }
	          if (line.charAt(0) == 'p') {
	            // Previous page never goes below 0.
	            start = Math.max(0, start - hitsPerPage);
	            break;
	          } else if (line.charAt(0) == 'n') {
	            // Next is ignored on the last page, leaving start unchanged.
	            if (start + hitsPerPage < numTotalHits) {
	              start+=hitsPerPage;
	            }
	            break;
	          } else {
	            // A page number is 1-based; with 300 per page and 750 hits, "3" gives start 600
	            // and end 750, while "4" gives 900 >= 750 and prints "No such page". A non-number
	            // throws NumberFormatException out of the method.
	            int page = Integer.parseInt(line);
	            if ((page - 1) * hitsPerPage < numTotalHits) {
	              start = (page - 1) * hitsPerPage;
	              break;
	            } else {
	              System.out.println("No such page");
	            }
	          }
	        }
	        if (quit) break;
	        // Recomputes end for the new start before the outer loop prints that page.
	        end = Math.min(numTotalHits, start + hitsPerPage);
	      }
	    }
  }
  
  /**
   * Returns up to snippetLength characters on each side of the first case-insensitive match of
   * searchWord in the file, then cuts at the first "::>>" when the snippet contains "::>>::".
   */
  private String extractSnippet(String filePathName, String searchWord, int snippetLength){
	    StringBuffer sb = null;
	    String snippet = "";
	    int indexTemp = 0;
	    try{
	    	File file = new File(filePathName);
	    	sb = new StringBuffer();
	    	// Buffer is sized from the file's byte length and filled with one read call; the file
	    	// is decoded with FileReader's platform default charset, not codePage.
	    	char[] cbuf = new char[(int) file.length()];
	    	
	    	BufferedReader readFile = new BufferedReader(new FileReader(filePathName));
	    	
	    	readFile.read(cbuf);
	    	
	    	sb.append(cbuf);
	    	readFile.close();
	    	readFile=null;
	    	cbuf=null;
	    	
			indexTemp = sb.toString().toLowerCase().indexOf(searchWord.toLowerCase());
	    	
			// The direct cut throws when the window runs past either end, and the catch below
			// clamps it. E.g. a 1000-character file with the match at 100 and length 300 asks for
			// 100-300, which is negative, so the fallback returns characters 0 to 400.
			snippet = sb.substring(indexTemp-snippetLength, indexTemp+snippetLength).trim();
	    }catch (Exception e){
		    	try{
			    	// Also handles a missing word: indexTemp -1 is <= snippetLength, so the result
			    	// is the file start up to snippetLength-1 characters, or the whole text if
			    	// shorter.
			    	if (indexTemp <= snippetLength){
			    		if (indexTemp+snippetLength >= sb.length()){
			    			snippet = sb.toString();
			    		}else{
			    			snippet = sb.substring(0, indexTemp+snippetLength);
			    		}
			    	}else{
			    		// Match near the end: returns from snippetLength before the match to the
			    		// end of the text.
			    		if (indexTemp+snippetLength >= sb.length()){
			    			snippet = sb.substring(indexTemp-snippetLength);
			    		}else{
			    			snippet = sb.substring(indexTemp-snippetLength, indexTemp+snippetLength);
			    		}
			    	}
		    	}catch (Exception e1){}
	    }
	    
	    // Text after a "::>>" marker is dropped; if that cut throws, the whole file text is
	    // returned instead.
	    if (snippet.toLowerCase().indexOf("::>>::")!=-1){
	    	try{
	    		snippet = snippet.substring(0, snippet.indexOf("::>>")).trim();
	    	}catch (Exception e){ snippet = sb.toString();}
	    }
    
	    return snippet;
  }
  
  /**
   * Indexes files named in numbered list files that another process drops into logDir/tempCurrent,
   * in numeric order, moving each finished list to finishCurrent and committing after it. Stops
   * once tempCurrent is empty and logDir/extractText.end exists.
   */
  private void autoIndex(String indexPath,boolean createIndex,String indexOption) {
	    
	    try {
	    
		  
	      Date start = new Date();
	      
	      System.out.println("Auto-Indexing to directory '" + indexPath + "'...");
	      
	      Directory dir = FSDirectory.open(new File(indexPath));
	      
	      Analyzer analyzer = new CJKAnalyzer(Version.LUCENE_35);
	      
	      IndexWriterConfig iwc = new IndexWriterConfig(Version.LUCENE_35, analyzer);
	
	      
	      // Only 13 and 14 set a mode; 14 wipes the index, 13 appends to it or creates it.
	      if (indexOption.equals("13")){ //13:auto:updateIndex
	    	  iwc.setOpenMode(OpenMode.CREATE_OR_APPEND);
	      }else if (indexOption.equals("14")){//14:auto:newIndex
	    	  iwc.setOpenMode(OpenMode.CREATE);
	      }
	      
	      iwc.setRAMBufferSizeMB(256.0);
	      
	      IndexWriter writer = new IndexWriter(dir, iwc);
	      
	      // Near-real-time reader on the writer without applying deletes; it shows the index as it
	      // was when opened, so documents added later in this run are not seen by indexDocs' path
	      // lookups.
	      searcher = new IndexSearcher(IndexReader.open(writer, false));
			
          queryParser = new QueryParser(Version.LUCENE_35, "path", analyzer);
          
          File checkTempCurrent = new File(this.logDir+"/"+"tempCurrent");
          File checkFinishCurrent = new File(this.logDir+"/"+"finishCurrent");
          File checkTextEnd = new File(this.logDir+"/"+"extractText.end");
          
          // Nothing pending at start ends the process with status 0 before any file is indexed.
          if (checkTempCurrent.listFiles().length == 0){
        	  System.out.println("There are no listfiles to index. \n");
        	  System.exit(0);
          }
          
		// find the first pending list file
		boolean startCheck = true;
		int currentCount = 0; 
		File actFile = null;
		
		// When an earlier run left finished lists or extraction is already done, numbering may not
		// start at 0, so this scans 0, 1, 2, ... until N.extractcomp exists in tempCurrent. E.g.
		// with 0 to 2 already in finishCurrent and 3.extractcomp pending, currentCount becomes 3.
		if (checkTextEnd.exists() || checkFinishCurrent.listFiles().length > 1){
			
		    while (startCheck){
		    	
		    	Thread.sleep(10);
		        actFile = new File(checkTempCurrent.getPath()+"/"+currentCount+".extractcomp");
		        
		        if (actFile.exists()){
		        	startCheck = false;
		        	
		        }else{
		        	//idx count
		        	currentCount++;
		        }		        
		    }
		}		
		Object[] fileNames = null; int fileCount = 0;
		BufferedReader compReader = null;
		boolean idxstatus = true;
		String compFilePath = "";
		
		File renameFile;
		
        while (idxstatus){
        	
        	// Polls every two seconds; an empty tempCurrent keeps waiting until extractText.end
        	// appears.
        	Thread.sleep(2000L);
        	
        	// read tempCurrent in currentCount order
        	fileNames = checkTempCurrent.listFiles();
        	
        	if (fileNames.length == 0){
        		if (checkTextEnd.exists()){
        			idxstatus = false;
        		}
        		continue;        		
        	}
        	
        	// waits until as many list files as were found have been indexed
        	for (fileCount=0;fileCount < fileNames.length;){
        		
        		Thread.sleep(10);
        		
        		try{        		        		
        			actFile = new File(checkTempCurrent.getPath()+"/"+currentCount+".extractcomp");
        	        
        	        if (actFile.exists()){//참조하는 명단 존재?
        	        	
        	        	Thread.sleep(5);
        	        	
        	        	// Each line of a list is one extracted file path, read in codePage.
        	        	compReader = new BufferedReader(new InputStreamReader(new FileInputStream(actFile.getPath()), codePage));
        	        	
        	        	while ( (compFilePath = compReader.readLine()) != null) {
        	        		
        	        		Thread.sleep(10);
        	        		
        	        		try{
        	        			// Inverse of originalPath: "C:/docs/a.txt" becomes
        	        			// "C---/docs/a.txt" and is resolved as extractDir +
        	        			// "/C---/docs/a.txt".
        	        			compFilePath=compFilePath.replace(":", "---");
	        	        		compFilePath=this.extractDir+"/"+compFilePath;
	        	        		
	        	        		//index add
	        	        		indexDocs(writer, new File(compFilePath));
        	        		}catch(Exception e){
        	        			System.out.println(e.toString());
        	        			System.out.println(" new Index stage error --> "+compFilePath);	        	        			
        	        		}
        	        	}
        	        	
        	        	compReader.close();
        	        	compReader = null;
        	        	
        	        	fileCount++;
        	        	// Advances the sequence only after the whole list was read.
        	        	currentCount++;
        	        	
        	        	try{
        	        		// Moves the list by swapping the tempCurrent path segment for
        	        		// finishCurrent; if the rename fails, an existing target is deleted
        	        		// and the rename retried once.
        	        		if (!actFile.renameTo(new File(actFile.getPath().replace("tempCurrent", "finishCurrent") )      )) throw new IOException("rename failed");
        	        	}catch(Exception e){
        	    			renameFile = new File(actFile.getPath().replace("tempCurrent", "finishCurrent"));
        	    			renameFile.delete();
        	    			actFile.renameTo(renameFile);
        	    		}
        	        	
        	        	// Commits after each list so a stop mid-run keeps every finished list in
        	        	// the index.
        	        	writer.commit();
        	        }
    			}catch(Exception e){}		        
            }
        }
	      
	      try{
	    	  // The searcher is closed before its NRT reader, and both before the writer they were
	    	  // opened from.
	    	  searcher.close();
	    	  searcher.getIndexReader().close();
	    	  writer.close();
	    	  writer = null;
	    	  
	    	  dir.close();
	    	  dir = null;
	      }catch (Exception  e){}
	      
	      Date end = new Date();
	      System.out.println("Auto-Indexing : " + (end.getTime() - start.getTime()) + " total milliseconds");

	    } catch (Exception  e) {
	      System.out.println(" caught a " + e.getClass() +
	    		  "\n with message: " + e.getMessage());
	    }
	    
	    //자동 인덱싱 끝.
	    try{
	        // Marker writing runs outside the main try, so index.end is created and start.index
	        // removed even when indexing failed.
	        File fp = new File(this.logDir+"/"+"index.end");
	        fp.createNewFile();
	        fp = null;
		    }catch(Exception e){}
	    
		try{
			File fp = new File(this.logDir+"/"+"start.index");fp.delete();fp=null;}catch(Exception e){}
	    
  }
  
  /**복수 문서, 단일문서 add.
   * Index all text files under a directory. */
  private void manualIndex(
		  String docsPath,
		  String indexPath,
		  boolean create) {
	    
        
        
	    // Walks docsPath recursively into one index commit; exits with status 1 when the directory
	    // is missing or unreadable.
	    final File docDir = new File(docsPath);
	    if (!docDir.exists() || !docDir.canRead()) {
	      System.out.println("Document directory '" +docDir.getAbsolutePath()+ "' does not exist or is not readable, please check the path");
	      System.exit(1);
	    }
	    
	    Date start = new Date();
	    try {
	      System.out.println("Indexing to directory '" + indexPath + "'...");
	      
	      Directory dir = FSDirectory.open(new File(indexPath));
	      
	      Analyzer analyzer = new CJKAnalyzer(Version.LUCENE_35);
	      IndexWriterConfig iwc = new IndexWriterConfig(Version.LUCENE_35, analyzer);
	
	      
	      // Update mode probes for an existing index: if a reader opens, append; if it throws,
	      // e.g. on an empty index directory, switch to CREATE. So option 11 on a fresh directory
	      // behaves like option 10.
	      if (!create) { // 기존 인덱스가 없다면 create
	        // Add new documents to an existing index:
	    	
    	    try{
    	    	
    	    	IndexReader.open(FSDirectory.open(new File(indexPath))).close();
    	    	create = false;
    	    	
    	    }catch (Exception e){
    	    	create = true;
    	    }
	      }
	
	      
	      if (create){
	    	  iwc.setOpenMode(OpenMode.CREATE);
	      }else{
	    	  iwc.setOpenMode(OpenMode.CREATE_OR_APPEND);
	      }
	      
	      iwc.setRAMBufferSizeMB(256.0);
	      
	      IndexWriter writer = new IndexWriter(dir, iwc);
	      
	      // Set before indexDocs, which reads this.searcher for path lookups outside CREATE mode.
	      searcher = new IndexSearcher(IndexReader.open(writer, false));
			
	      queryParser = new QueryParser(Version.LUCENE_35, "path", analyzer);
	      
	      System.out.println("Start manual adding index : "+docDir.getPath());
	      
	      indexDocs(writer, docDir);
	      // A single commit at the end, so a failure mid-walk commits nothing from this run.
	      writer.commit();
	
	      searcher.close();
	      searcher.getIndexReader().close();
	      writer.close();

	      Date end = new Date();
	      System.out.println(end.getTime() - start.getTime() + " total milliseconds");
	      
		      writer = null;
		      dir.close();
		      dir = null;
		      
	    } catch (Exception  e) {
	      System.out.println(" caught a " + e.getClass() +
	    		  "\n with message: " + e.getMessage());
	    }
		      
		    		      
		    // Written even after a caught failure, so index.end marks the end of the run, not
		    // success.
		    try{
		        File fp = new File(this.logDir+"/"+"index.end");
		        fp.createNewFile();
		        fp = null;
		    }catch(Exception e){}
		        
			try{
				File fp = new File(this.logDir+"/"+"start.index");fp.delete();fp=null;}catch(Exception e){}
		        
  }

  /**문서 갱신.   
   * Index all text files under a directory. */
  private void updateIndex(String fileName,String indexPath) {
    
    
    Date start = new Date();
    
    try {
      System.out.println("Update process : Indexing to directory '" + indexPath + "'...");
      Directory dir = FSDirectory.open(new File(indexPath));
      Analyzer analyzer = new CJKAnalyzer(Version.LUCENE_35);
      IndexWriterConfig iwc = new IndexWriterConfig(Version.LUCENE_35, analyzer);
      
      // Append mode routes each file through indexDocs' lookup by path, so unchanged files are
      // skipped and changed ones replaced.
      iwc.setOpenMode(OpenMode.CREATE_OR_APPEND);
      
      iwc.setRAMBufferSizeMB(256.0);
      
      
      IndexWriter writer = new IndexWriter(dir, iwc);
      
      this.searcher = new IndexSearcher(IndexReader.open(writer, false));

      this.queryParser = new QueryParser(Version.LUCENE_35, "path", analyzer);
      
      // Case-insensitive check; "Jobs.IndexDirList" counts as a list file. Each of its lines is
      // passed as a path, with no trimming.
      if (fileName.toLowerCase().indexOf(".indexdirlist") != -1){
          
    	  BufferedReader listFileReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), codePage));
          String listFileInfo = "";
          
          while ((listFileInfo = listFileReader.readLine()) != null) {
        	  
        	  indexDocs(writer, new File(listFileInfo));
        	  
          }
          
          listFileReader.close();
          listFileReader = null;
          
      }else{
    	  indexDocs(writer, new File(fileName));
      }
      
      // One commit after all paths, then searcher, its reader and the writer are closed in that
      // order.
      writer.commit();
      searcher.close();
      searcher.getIndexReader().close();
      writer.close();

      Date end = new Date();
      System.out.println("Update process : " + (end.getTime() - start.getTime()) + " total milliseconds");
      writer = null;
      
      dir.close();
      dir = null;
      
    } catch (Exception  e) {
      System.out.println(" caught a " + e.getClass() +
    		  "\n with message: " + e.getMessage());
    }

    // Markers are updated even after a failure, matching the other indexing methods.
    try{
        File fp = new File(this.logDir+"/"+"index.end");fp.createNewFile();fp=null;}catch(Exception e){}
        
	try{
		File fp = new File(this.logDir+"/"+"start.index");fp.delete();fp=null;}catch(Exception e){}
        
  }
  
  
  // the original document of an extract path: "C---" stands for "C:", a path without a drive lies under extractDir
  private String originalPath(String path){
	  // Keeps one character before the first "---" as the drive letter; e.g.
	  // "/store/extract/C---/docs/a.txt" becomes "C:/docs/a.txt", with backslashes turned into
	  // slashes.
	  if (path.indexOf("---") != -1) return path.substring(path.indexOf("---")-1).replace("---", ":").replace("\\", "/");
	  String storePath = new File(extractDir).getPath();
	  // Otherwise strips the extractDir prefix, as normalized by File.getPath(); paths outside it
	  // are returned unchanged.
	  return path.startsWith(storePath) ? path.substring(storePath.length()) : path;
  }
  
  /**
   * Indexes the given file using the given writer, or if a directory is given,
   * recurses over files and directories found under the given directory.
   *  
   * @param writer Writer to the index where the given file/dir info will be stored
   * @param file The file to index, or the directory to recurse into to find files to index
   * @throws IOException If there is a low-level I/O error
   * @throws InterruptedException If the pause between files is interrupted
   */
  public void indexDocs(IndexWriter writer, File file)
    throws IOException, InterruptedException {//인덱스는 += 문서 추가하는 역할.
    		//인덱싱 경로를 받고, 문서 IO를 열어서 writer에 집어넣음. 
	  
		Thread.sleep(10);
	    // do not try to index files that cannot be read
	    if (file.canRead()) {
	      // Directories recurse entry by entry with a 10 ms pause each; list() returns null on an
	      // I/O error, in which case nothing under it is indexed.
	      if (file.isDirectory()) {
	        String[] files = file.list();
	        if (files != null) {
	          for (int i = 0; i < files.length; i++) {
	        	Thread.sleep(10);
	        	System.out.println("adding index : "+files[i]);
	        	
	            indexDocs(writer, new File(file, files[i]));
	          }
	        }        
	      } else {
	
	        try {
	          // A file that cannot be opened is skipped silently.
	          currentStream = new FileInputStream(file);
	        } catch (FileNotFoundException fnfe) {
	          return;
	        }
	        
	        try {
	          currentDocument = new Document();
	          
	          // Path is stored and indexed as one untokenized term, which lets the update branch
	          // find the document with an exact TermQuery on the same path string.
	          Field pathField = new Field("path", file.getPath(), Field.Store.YES, Field.Index.NOT_ANALYZED);
	          
	          pathField.setIndexOptions(FieldInfo.IndexOptions.DOCS_ONLY);
	          
	          currentDocument.add(pathField);

	          try{

	        	  
	    	      if (file.getName().lastIndexOf(".") != -1){   
		    		  // Base name without extension, lowercased, followed by " ::" and a copy with
		    		  // _ - . , turned into spaces; e.g. "My_Report-v2.txt" yields "my_report-v2
		    		  // ::my report v2", so both forms are searchable.
		    		  String nameToken = (file.getName().substring(0, file.getName().lastIndexOf("."))).toLowerCase();
	    	    	  try{
	    	    		  nameToken += " ::"+(nameToken.replace("_", " ").replace("-", " ").replace(".", " ").replace(",", " "));
		    	      }catch (Exception e){}
		    	    	  Field nameContentField = new Field("filename",nameToken,Field.Store.YES, Field.Index.ANALYZED);
		    	          			          		
		    	          		currentDocument.add(nameContentField);
			    	      		 
		    	          		
		    	          		// Extension after the last dot, lowercased; names without a dot
		    	          		// get "none" instead.
		    	          		Field extensionField = new Field("extension", file.getName().substring(file.getName().lastIndexOf(".")+1).toLowerCase(), Field.Store.YES, Field.Index.NOT_ANALYZED);
		    	          		
		    	          		extensionField.setIndexOptions(FieldInfo.IndexOptions.DOCS_ONLY);
		    	          		
		    	          		currentDocument.add(extensionField);					        
	    			  
	    	      }else{		  
	    	    	  String nameToken = (file.getName()).toLowerCase();
	    	    	  try{
	    	    		  nameToken += " ::"+(nameToken.replace("_", " ").replace("-", " ").replace(".", " ").replace(",", " "));
		    	      }catch (Exception e){}
		    	    	  Field nameContentField = new Field("filename",nameToken,Field.Store.YES, Field.Index.ANALYZED);
		    	          
		    	          currentDocument.add(nameContentField);
		    	          		
		    	          				
		    	          Field extensionField =new Field("extension", "none", Field.Store.YES, Field.Index.NOT_ANALYZED);
		    	          
		    	          extensionField.setIndexOptions(FieldInfo.IndexOptions.DOCS_ONLY);
		    	          
		    	          currentDocument.add(extensionField);
	    	      }
	          }catch (Exception e){}
	          
	          //최근 갱신일.
	          File updateFile = null;
	          try{
	        	  // lmdate comes from the original document that the extract path maps to;
	        	  // File.lastModified() returns 0 for a missing file, giving "0".
	        	  updateFile = new File(originalPath(file.getPath()));        	  
	          }catch (Exception e){}
              
            Field dateField =new Field("lmdate", String.valueOf(updateFile.lastModified()), Field.Store.YES, Field.Index.NOT_ANALYZED);
            dateField.setIndexOptions(FieldInfo.IndexOptions.DOCS_ONLY);
	        currentDocument.add(dateField);
	          
	          // CREATE mode starts from an empty index, so no lookup is needed before adding.
	          if ( writer.getConfig().getOpenMode()== OpenMode.CREATE) {
	            // New index, so we just add the document (no old document can be there):
	            System.out.println("  adding " + file.getPath());
	            
	            // A Reader-based field is tokenized and not stored, and it is consumed during
	            // addDocument, which is why the add must happen before the finally block closes
	            // currentStream.
	            currentDocument.add(new Field("contents", new BufferedReader(new InputStreamReader(currentStream, codePage))));
	            
	            writer.addDocument(currentDocument);
	          } else{

		        // Existing index: add if the path is not indexed yet,
		        // otherwise compare the modify date and replace the old document if it changed.
		        try{
		        	term = new Term("path", file.getPath());
			        termQuery = new TermQuery(term);
			        // Finds existing documents with this exact path; only the first hit's stored
			        // lmdate is compared.
			        topDocs = searcher.search(termQuery, 100);
			        
			        if (topDocs.scoreDocs.length == 0){
			            currentDocument.add(new Field("contents", new BufferedReader(new InputStreamReader(currentStream, codePage))));
			            writer.addDocument(currentDocument);
			            System.out.println("  adding(update) " + file.getPath());
			        }else{
				        int scoreId = topDocs.scoreDocs[0].doc;
				        document = searcher.doc(scoreId);
				        	
				        // Replacement only when the stored dates differ as strings; an identical
				        // date skips the file and its stream is closed unread.
				        if (!(currentDocument.get("lmdate").trim()).equals(document.get("lmdate").trim())){
				        	System.out.println("  updating " + file.getPath());
				        	currentDocument.add(new Field("contents", new BufferedReader(new InputStreamReader(currentStream, codePage))));
				        	// Deletes every document with this path before adding the fresh one,
				        	// so any duplicates for the path are removed too.
				        	writer.deleteDocuments(termQuery);
				        	writer.addDocument(currentDocument);
				        }
			        }
		        }catch (Exception e){
		        	// A lookup or write failure is reported and this file is left as it was in the
		        	// index.
		        	System.out.println("IndexUpdate section : TermQuery error ~~ \n  ->"+ file.getPath()+"\n  ->"+e.toString()); 
		        }
		        topDocs = null;
		        termQuery = null;
		        term = null;
		        document = null;
		        currentDocument = null;	 		        
	          }
	        } finally {
    		  // Always closes the stream, whether the document was added, skipped or failed.
    		  currentStream.close();   
    		  currentStream = null;
    		  
    	  }
	      }
	    }
  }
}

/*
 * Searches a Lucene 3.5 index of extracted text files from the command line and writes two
 * timestamped .html report files per run: one for exact phrase matches and one for general keyword
 * matches. main loads directories through setEnvironment and then calls search. search opens both
 * report outputs, strips a trailing filetype: filter and runs runExactSearch. It then builds a
 * general query whose shape depends on whether the cleaned text holds "+", spaces or a single
 * word. The query helpers and report writers share mutable instance state, chiefly queryString,
 * hitCount, keyword, logText and the two open outputs, so they must run in the order search calls
 * them. indexDocs builds the documents such an index holds, with path, extension, lmdate and
 * contents fields.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.FieldInfo;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

public class searchMain {
    /**
     * Index field the query parsers search. main switches it to "filename" for modes 20 and 21,
     * and resolveKeyword and resolveSingleWord pass it to toString when they turn a parsed query
     * back into text.
     */
    public String field;
    /**
     * The query text as last cleaned. search replaces the constructor value before use.
     * resolveKeyword and the report writers strip "*" and "?" from it while they run, so its value
     * depends on how far the search has got.
     */
    public String queryString;
    /**
     * Characters kept on each side of a match when extractSnippet cuts a window around it; set by
     * the highlightregion key.
     */
    int highlightRegion;
    /**
     * Charset name used to read envset.txt, query.txt and indexed files, and to encode the text
     * written to both reports.
     */
    String codePage;
    /**
     * Upper bound on the top documents each report fetches, so a report lists at most this many
     * hits even when totalHits is larger.
     */
    int hitsPerPage;
    String indexDir;
    String logDir;
    public String searchResultDir;
    String extractDir;
    String wordBuffer;
    boolean active;
    /**
     * Writer for the exact-match report. search opens it before runExactSearch, which writes to
     * it, and writeExactReport flushes and closes it.
     */
    OutputStreamWriter exactMatchWriter;
    OutputStreamWriter generalWriter;
    OutputStreamWriter auxWriter;
    OutputStreamWriter fallbackWriter;
    /**
     * Stream and channel for the general report. Log lines go through logChannel as bytes encoded
     * with codePage, and the general report writers force, sync and close both.
     */
    FileOutputStream generalStream;
    FileChannel logChannel;
    /**
     * Scratch string holding the next log line; many methods overwrite it, so its value only holds
     * right after it is set.
     */
    String logText;
    /**
     * Path that the latest search computed for a sendWeb_ file in the month folder; search only
     * records it here and creates no file at that path.
     */
    public String sendWebFileName;
    String baseDir;
    Calendar calendar;
    SimpleDateFormat dateFormat;
    /**
     * Lower-cased extensions taken from a filetype: filter. search recreates it on each call, and
     * every query builder turns each entry into an extension prefix clause.
     */
    Vector fileTypes;
    boolean exactSearching;
    String[] tokens;
    /**
     * Scratch count of top-10 hits from the latest probe query. Several methods use it as a loop
     * condition, so each one sets it right before reading it.
     */
    int hitCount;
    int matchCount;
    int pendingCount;
    int skipCount;
    int spareCount;
    /**
     * Dominant part of a word as picked by classifyKeyword. resolveKeyword and resolveSingleWord
     * reset it to empty before classifying, so a word with no dominant part leaves it empty.
     */
    String keyword;
    String contentBuffer;
    String snippet;
    String lastSnippet;
    String pathPrefix;

    /**
     * Only sets defaults. The directories stay empty until setEnvironment or searchTest fills
     * them, and search needs them set before it runs.
     */
    public searchMain()
    {
        this.field = "contents";
        this.queryString = "Seller";
        this.highlightRegion = 100;
        this.codePage = "UTF8";
        this.hitsPerPage = 1100;
        this.indexDir = "";
        this.logDir = "";
        this.searchResultDir = "";
        this.extractDir = "";
        this.wordBuffer = "";
        this.active = true;
        this.exactMatchWriter = null;
        this.generalWriter = null;
        this.auxWriter = null;
        this.fallbackWriter = null;
        this.generalStream = null;
        this.logChannel = null;
        this.logText = "";
        this.sendWebFileName = "";
        this.baseDir = "";
        this.calendar = null;
        this.dateFormat = null;
        this.fileTypes = null;
        this.exactSearching = false;
        this.tokens = null;
        this.hitCount = 0;
        this.matchCount = 0;
        this.pendingCount = 0;
        this.skipCount = 0;
        this.spareCount = 0;
        this.keyword = "";
        this.contentBuffer = "";
        this.snippet = "";
        this.lastSnippet = "";
        this.pathPrefix = "";
    }

    /**
     * The mode is args[0]. Modes 10 and 20 read the query from query.txt, while 11 and 21 join the
     * remaining arguments with single spaces; the 2x modes search the filename field instead of
     * contents. For example, "11 annual report" searches "annual report". An unknown mode runs
     * nothing, and the method ends with System.exit(0).
     */
    public static void main(String[] args) {
        searchMain engine = new searchMain();
        try {
            // Failures are ignored here because setEnvironment already falls back to the default
            // directory layout on any exception.
            engine.setEnvironment();
        }
        catch (Exception ex) {
        }
        try {
            if (args.length > 0) {
                String searchOption = args[0].trim();
                String keywords = "";
                try {
                    // Each argument is trimmed and prefixed with a space, so the joined text
                    // starts with a space that the later trim removes.
                    for (int i = 1; i < args.length; ++i) {
                        keywords = keywords + " " + args[i].trim();
                    }
                }
                catch (Exception exception) {
                    // empty catch block
                }
                if (searchOption.equals("10")) {
                    engine.searchFromFile();
                } else if (searchOption.equals("11")) {
                    engine.search(keywords.trim());
                } else if (searchOption.equals("20")) {
                    engine.field = "filename";
                    engine.searchFromFile();
                } else if (searchOption.equals("21")) {
                    engine.field = "filename";
                    engine.search(keywords.trim());
                }
            } else {
                // With no arguments a search still runs, on the literal text "indexDir+ extract".
                // That text holds "+", so it takes the plus branches before the usage lines are
                // printed.
                engine.search("indexDir+ extract");
                System.out.println("Usage : searchMain [10(use query.txt file) / 11] [ search keyword - use in case of 11 ]");
                System.out.println("Input your query to search files.");
                System.out.println("Searching process exit. \n\n");
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
        System.exit(0);
    }

    /**
     * baseDir is the directory that the class's own resource URL resolves to, so envset.txt and
     * query.txt are looked up beside the compiled class. Each envset.txt line is matched by key
     * prefix, and its value is everything after the first "=", trimmed; for example "hitsperpage =
     * 500" sets hitsPerPage to 500. A line whose number fails to parse is skipped on its own, and
     * absent keys keep their constructor values.
     */
    public void setEnvironment() {
        try {
            this.baseDir = new File(this.getClass().getResource(".").toURI()).getPath();
            this.calendar = Calendar.getInstance();
            this.dateFormat = new SimpleDateFormat("yyyy-MM-dd H:mm:ss");
            String envFile = this.baseDir + "/envset.txt";
            if (new File(envFile).exists()) {
                // Read with the initial codePage; a codepage line changes only later reads, not
                // this one.
                BufferedReader envFileBR = new BufferedReader(new InputStreamReader(new FileInputStream(envFile), this.codePage));
                String rdLine = "";
                while ((rdLine = envFileBR.readLine()) != null) {
                    try {
                        if (rdLine.startsWith("extractdir")) {
                            this.extractDir = rdLine.substring(rdLine.indexOf("=") + 1).trim();
                            continue;
                        }
                        if (rdLine.startsWith("indexdir")) {
                            this.indexDir = rdLine.substring(rdLine.indexOf("=") + 1).trim();
                            continue;
                        }
                        if (rdLine.startsWith("logdir")) {
                            this.logDir = rdLine.substring(rdLine.indexOf("=") + 1).trim();
                            continue;
                        }
                        if (rdLine.startsWith("searchresultdir")) {
                            this.searchResultDir = rdLine.substring(rdLine.indexOf("=") + 1).trim();
                            continue;
                        }
                        if (rdLine.startsWith("highlightregion")) {
                            this.highlightRegion = Integer.parseInt(rdLine.substring(rdLine.indexOf("=") + 1).trim());
                            continue;
                        }
                        if (rdLine.startsWith("codepage")) {
                            this.codePage = rdLine.substring(rdLine.indexOf("=") + 1).trim();
                            continue;
                        }
                        // Lines matching no known key are skipped here.
                        if (!rdLine.startsWith("hitsperpage")) continue;
                        this.hitsPerPage = Integer.parseInt(rdLine.substring(rdLine.indexOf("=") + 1).trim());
                    }
                    catch (Exception exception) {}
                }
                envFileBR.close();
            } else {
                // Without envset.txt every directory sits under baseDir/searchStore.
                this.extractDir = this.baseDir + "/searchStore/extract";
                this.indexDir = this.baseDir + "/searchStore/index";
                this.logDir = this.baseDir + "/searchStore/log";
                this.searchResultDir = this.baseDir + "/searchStore/searchResult";
            }
        }
        catch (Exception ex) {
            // Any failure, such as getResource returning null, falls back to the searchStore
            // layout. baseDir may then still be empty, which gives paths like
            // "/searchStore/index". A failure midway through envset.txt also resets directories
            // that were already read.
            this.extractDir = this.baseDir + "/searchStore/extract";
            this.indexDir = this.baseDir + "/searchStore/index";
            this.logDir = this.baseDir + "/searchStore/log";
            this.searchResultDir = this.baseDir + "/searchStore/searchResult";
        }
    }

    public void searchTest(String rootDir, String queryText) {
        // Bypasses envset.txt: every directory is derived from rootDir, so a caller can run search
        // against any searchStore tree, while highlightRegion, codePage and hitsPerPage keep their
        // current values.
        this.baseDir = rootDir;
        this.extractDir = this.baseDir + "/searchStore/extract";
        this.indexDir = this.baseDir + "/searchStore/index";
        this.logDir = this.baseDir + "/searchStore/log";
        this.searchResultDir = this.baseDir + "/searchStore/searchResult";
        this.search(queryText);
    }

    /**
     * Only the first line of query.txt is used. A missing file, or an empty one whose readLine
     * gives null, throws before search is called, and the catch swallows it, so nothing is
     * searched.
     */
    private void searchFromFile() {
        try {
            String queryFilePath = this.baseDir + "/query.txt";
            BufferedReader queryReader = new BufferedReader(new InputStreamReader(new FileInputStream(queryFilePath), this.codePage));
            String queryString = queryReader.readLine();
            queryString = queryString.trim();
            queryReader.close();
            this.search(queryString);
        }
        catch (Exception e) {
            // empty catch block
        }
    }

    public void search(String queryText) {
        // A "test:" prefix points every directory at a fixed absolute base and removes everything
        // up to the first ":", so "test: invoice" searches "invoice".
        if (queryText.startsWith("test:")) {
            this.baseDir = "D:/Gmail/newWatcherV/AcmeSearchEngine_winV_client/searchFile_winClient_singleV/bin/Debug/engine";
            this.extractDir = this.baseDir + "/searchStore/extract";
            this.indexDir = this.baseDir + "/searchStore/index";
            this.logDir = this.baseDir + "/searchStore/log";
            this.searchResultDir = this.baseDir + "/searchStore/searchResult";
            queryText = queryText.substring(queryText.indexOf(":") + 1).trim();
        }
        try {
            this.fileTypes = new Vector();
            this.fileTypes.clear();
        }
        catch (Exception exception) {
            // empty catch block
        }
        // One Calendar reading stamps the month folder and both report names, so paired exactM_
        // and generalM_ files share a suffix. For example, a search at 14:05:09 on the 3rd writes
        // exactM_03_140509.html. Two searches in the same second reuse the names, and the later
        // one overwrites them.
        this.calendar = Calendar.getInstance();
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy_MM");
        SimpleDateFormat timeFormat = new SimpleDateFormat("dd_HHmmss");
        File monthDir = null;
        try {
            // mkdirs also creates searchResultDir if it is missing.
            monthDir = new File(this.searchResultDir + "/" + monthFormat.format(this.calendar.getTime()));
            monthDir.mkdirs();
        }
        catch (Exception e) {
            // empty catch block
        }
        File exactResultFile = null;
        File generalResultFile = null;
        try {
            // createNewFile only reports an existing file by returning false, so a repeated name
            // does not stop the run here.
            exactResultFile = new File(monthDir.getPath() + "/exactM_" + timeFormat.format(this.calendar.getTime()) + ".html");
            exactResultFile.createNewFile();
        }
        catch (Exception exception) {
            // empty catch block
        }
        try {
            generalResultFile = new File(monthDir.getPath() + "/generalM_" + timeFormat.format(this.calendar.getTime()) + ".html");
            generalResultFile.createNewFile();
        }
        catch (Exception exception) {
            // empty catch block
        }
        this.sendWebFileName = monthDir.getPath() + "/sendWeb_" + timeFormat.format(this.calendar.getTime()) + ".html";
        try {
            // Removes a previous sendWeb.html from the result root; File.delete reports a missing
            // file by returning false, not by throwing.
            new File(this.searchResultDir + "/sendWeb.html").delete();
        }
        catch (Exception e) {
            // empty catch block
        }
        try {
            // The exact report is written as characters encoded with codePage, while the general
            // report is written as raw bytes through logChannel. Both must be open before
            // runExactSearch, which writes to exactMatchWriter.
            this.exactMatchWriter = new OutputStreamWriter(new FileOutputStream(exactResultFile), this.codePage);
            this.generalStream = new FileOutputStream(generalResultFile);
            this.logChannel = this.generalStream.getChannel();
        }
        catch (Exception e1) {
            System.out.println(e1.toString());
        }
        try {
            if (queryText.indexOf("filetype:") != -1) {
                // Everything after the last "filetype:" is the filter, and it is removed from the
                // query. For "budget report filetype:PDF,xls" the query becomes "budget report"
                // and fileTypes gets "pdf" and "xls".
                String filetype = queryText.substring(queryText.lastIndexOf("filetype:") + 9).trim().toLowerCase();
                queryText = queryText.substring(0, queryText.lastIndexOf("filetype:")).trim();
                try {
                    String types[];
                    int i;
                    if (filetype.indexOf(",") != -1) {
                        types = filetype.split(",");
                        for (i = 0; i < types.length; ++i) {
                            // Comma-separated entries are deduplicated after lower-casing but are
                            // not trimmed, so "pdf, xls" stores " xls"; the builders trim each
                            // entry before parsing it.
                            if (this.fileTypes.contains(types[i].toLowerCase())) continue;
                            this.fileTypes.add(types[i].toLowerCase());
                        }
                    } else {
                        this.fileTypes.add(filetype.trim());
                    }
                }
                catch (Exception e) {
                    // empty catch block
                }
            }
        }
        catch (Exception e) {
            // empty catch block
        }
        // The exact search runs first on the same text, and an empty query ends the process inside
        // it with exit status 0.
        this.runExactSearch(queryText.trim());
        this.queryString = queryText.trim();
        System.out.println("Start general searching : " + queryText);
        String field = null;
        boolean raw = false;
        this.queryString = queryText.trim();
        if (this.queryString.trim().length() < 1) {
            System.out.println("First, input your search keyword.");
        }
        try {
            // Each search opens its own reader on indexDir. CJKAnalyzer splits non-Latin runs into
            // overlapping character pairs, so Latin words and CJK text go through the same parser.
            IndexReader reader = IndexReader.open(FSDirectory.open(new File(this.indexDir)));
            IndexSearcher searcher = new IndexSearcher(reader);
            Analyzer analyzer = new CJKAnalyzer(Version.LUCENE_35);
            QueryParser parser = new QueryParser(Version.LUCENE_35, this.field, analyzer);
            QueryParser extparser = new QueryParser(Version.LUCENE_35, "extension", analyzer);
            // resultQuery collects the OR of extension clauses. mainQuery is what the report
            // writer runs, with each required group added as MUST.
            BooleanQuery resultQuery = new BooleanQuery();
            BooleanQuery mainQuery = new BooleanQuery();
            this.logText = "\nSearching for before filtering general query sentence : " + this.queryString;
            this.logText = this.logText + "\n#############################################\n";
            try {
                this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
            }
            catch (Exception e) {
                System.out.println(e);
            }
            String filtered = this.queryString.trim();
            if (this.queryString.indexOf(" ") == -1) {
                // a single word that looks like an e-mail address keeps its punctuation
                if (this.queryString.indexOf("@") == -1 || this.queryString.indexOf(".") == -1) {
                    this.queryString = this.queryString.replace("   ", " ");
                    this.queryString = this.queryString.replace("  ", " ");
                    filtered = filtered.replace("   ", " ").replace("  ", " ").replace(".", " ").replace("@", " ").replace(")", " ").replace("(", " ").replace("(", " ").replace("{", " ").replace("}", " ").replace("[", " ").replace("]", " ").replace("-", " ").replace("_", " ").replace(":", " ").replace(";", " ");
                }
            } else {
                this.queryString = this.queryString.replace("   ", " ");
                this.queryString = this.queryString.replace("  ", " ");
                filtered = filtered.replace("   ", " ").replace("  ", " ").replace(".", " ").replace("@", " ").replace(")", " ").replace("(", " ").replace("(", " ").replace("{", " ").replace("}", " ").replace("[", " ").replace("]", " ").replace("-", " ").replace("_", " ").replace(":", " ").replace(";", " ");
            }
            // "+" survives the filtering above. Each part between plus signs is built by
            // buildSubQuery and is required, and a part that throws while being built is left out
            // instead of failing the whole search.
            if (filtered.indexOf("+") != -1) {
                System.out.println("Original plusQuery : " + this.queryString);
                this.logText = "\nOriginal plusQuery : " + this.queryString + "\n";
                this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
                // Parts keep their surrounding spaces here; buildSubQuery splits on single spaces,
                // and the empty tokens that result are dropped there.
                String[] plusQuery = filtered.split("\\+");
                int j = 0;
                while (j < plusQuery.length) {
                    try {
                        mainQuery.add(this.buildSubQuery(plusQuery[j], searcher, parser), BooleanClause.Occur.MUST);
                    }
                    catch (Exception e) {
                        // empty catch block
                    }
                    ++j;
                }
                try {
                    // Each extension becomes a prefix query such as "pdf*" on the extension field.
                    // Any one of them may match, but the group as a whole is required, so only
                    // files with a listed extension are reported.
                    if (this.fileTypes.size() > 0) {
                        Iterator extrIt = this.fileTypes.iterator();
                        while (extrIt.hasNext()) {
                            Query extrQuery = extparser.parse(extrIt.next().toString().trim() + "*");
                            this.hitCount = searcher.search(extrQuery, 10).scoreDocs.length;
                            if (this.hitCount == -1) continue;
                            resultQuery.add(extrQuery, BooleanClause.Occur.SHOULD);
                        }
                        mainQuery.add(resultQuery, BooleanClause.Occur.MUST);
                    }
                }
                catch (Exception exception) {
                    // empty catch block
                }
                // The plus branch lists hits with scores through writeRankedReport, without
                // content classification.
                this.writeRankedReport(analyzer, searcher, mainQuery, this.hitsPerPage, raw, field == null && this.queryString == null);
            } else if (filtered.indexOf(" ") != -1) {
                BooleanQuery keywordsQuery = new BooleanQuery();
                // Leading or trailing wildcards cause every "*" to be removed from both copies, so
                // "*report data" is searched as "report data".
                if (this.queryString.startsWith("*") || this.queryString.endsWith("*")) {
                    this.queryString = this.queryString.replace("*", "");
                    filtered = filtered.replace("*", "");
                }
                if (this.queryString.startsWith("?") || this.queryString.endsWith("?")) {
                    this.queryString = this.queryString.replace("?", "");
                    filtered = filtered.replace("?", "");
                }
                System.out.println("Original sentenceQuery : " + this.queryString);
                this.logText = "\nOriginal sentenceQuery : " + this.queryString + "\n";
                this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
                // The text is split on single spaces. resolveKeyword returns an empty string for
                // an empty token or an unresolvable word, and the length check then skips it
                // without counting it.
                String[] sentenceQuery = filtered.split(" ");
                filtered = "";
                int validKeywordCount = 0;
                int j = 0;
                while (j < sentenceQuery.length) {
                    String word = this.resolveKeyword(sentenceQuery[j].trim(), searcher, parser).trim();
                    try {
                        if (word.trim().length() > 0) {
                            ++validKeywordCount;
                            Query keywordQuery = null;
                            // Words of three or more characters are parsed as resolved. A shorter
                            // word is tried as a prefix, and if "ab*" finds nothing in the top
                            // ten, it falls back to its first character alone, "a".
                            if (word.length() >= 3) {
                                keywordQuery = parser.parse(word);
                            } else {
                                String prefixWord = word + "*";
                                keywordQuery = parser.parse(prefixWord);
                                this.hitCount = searcher.search(keywordQuery, 10).scoreDocs.length;
                                if (this.hitCount == 0) {
                                    keywordQuery = parser.parse(prefixWord.substring(0, 1));
                                }
                            }
                            keywordsQuery.add(keywordQuery, BooleanClause.Occur.SHOULD);
                        }
                    }
                    catch (Exception e) {
                        // empty catch block
                    }
                    ++j;
                }
                // Required matches loosen with length: with up to 4 keywords all must match, 5 or
                // 6 allow one miss, 7 to 10 allow two, and more than 10 allow three. For 8
                // keywords, 6 must match.
                if (validKeywordCount > 10) {
                    keywordsQuery.setMinimumNumberShouldMatch(validKeywordCount - 3);
                } else if (validKeywordCount > 6) {
                    keywordsQuery.setMinimumNumberShouldMatch(validKeywordCount - 2);
                } else if (validKeywordCount > 4) {
                    keywordsQuery.setMinimumNumberShouldMatch(validKeywordCount - 1);
                } else {
                    keywordsQuery.setMinimumNumberShouldMatch(validKeywordCount);
                }
                try {
                    if (this.fileTypes.size() > 0) {
                        Iterator extrIt = this.fileTypes.iterator();
                        while (extrIt.hasNext()) {
                            Query extrQuery = extparser.parse(extrIt.next().toString().trim() + "*");
                            this.hitCount = searcher.search(extrQuery, 10).scoreDocs.length;
                            if (this.hitCount == -1) continue;
                            resultQuery.add(extrQuery, BooleanClause.Occur.SHOULD);
                        }
                        mainQuery.add(resultQuery, BooleanClause.Occur.MUST);
                    }
                }
                catch (Exception exception) {
                    // empty catch block
                }
                mainQuery.add(keywordsQuery, BooleanClause.Occur.MUST);
                // The multi-word branch reports through writeClassifiedReport.
                this.writeClassifiedReport(analyzer, searcher, mainQuery, this.hitsPerPage, raw, field == null && this.queryString == null);
            } else {
                System.out.println("Original singleWordQuery : " + this.queryString);
                this.logText = "\nOriginal singleWordQuery : " + this.queryString + "\n";
                this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
                // Unlike the multi-word branch, this wildcard check looks at filtered, not at
                // queryString.
                if (filtered.startsWith("*") || filtered.endsWith("*")) {
                    this.queryString = this.queryString.replace("*", "");
                    filtered = filtered.replace("*", "");
                }
                if (filtered.startsWith("?") || filtered.endsWith("?")) {
                    this.queryString = this.queryString.replace("?", "");
                    filtered = filtered.replace("?", "");
                }
                // resolveSingleWord may return an empty string when nothing matches. Parsing that
                // throws, and the outer catch then ends the general search without writing a
                // general report.
                String word = this.resolveSingleWord(filtered, searcher, parser);
                Query keywordQuery = parser.parse(word);
                try {
                    if (this.fileTypes.size() > 0) {
                        Iterator extrIt = this.fileTypes.iterator();
                        while (extrIt.hasNext()) {
                            Query extrQuery = extparser.parse(extrIt.next().toString().trim() + "*");
                            this.hitCount = searcher.search(extrQuery, 10).scoreDocs.length;
                            if (this.hitCount == -1) continue;
                            resultQuery.add(extrQuery, BooleanClause.Occur.SHOULD);
                        }
                        mainQuery.add(resultQuery, BooleanClause.Occur.MUST);
                    }
                }
                catch (Exception exception) {
                    // empty catch block
                }
                mainQuery.add(keywordQuery, BooleanClause.Occur.MUST);
                // The single-word branch reports through writeDetailedReport.
                this.writeDetailedReport(analyzer, searcher, mainQuery, this.hitsPerPage, raw, field == null && this.queryString == null);
            }
            field = null;
            searcher.close();
            reader.close();
            try {
                this.logChannel.force(true);
                this.generalStream.getFD().sync();
            }
            catch (Exception exception) {
                // empty catch block
            }
            this.exactMatchWriter.close();
            this.exactMatchWriter = null;
            this.generalWriter.close();
            this.generalWriter = null;
        }
        catch (Exception exception) {
            // empty catch block
        }
        try {
            // Each timestamped report is passed to FileUtil.fileCopyMapped with a fixed-name
            // target in searchResultDir. This happens whether or not the searches succeeded,
            // because both files were created earlier.
            FileUtil.fileCopyMapped(exactResultFile.getPath(), this.searchResultDir + "/exactM_result.html");
        }
        catch (Exception e) {
            // empty catch block
        }
        try {
            FileUtil.fileCopyMapped(generalResultFile.getPath(), this.searchResultDir + "/generalM_result.html");
        }
        catch (Exception e) {
            // empty catch block
        }
    }

    /**
     * Builds one "+" part as an OR of its resolved keywords with a minimum-match count, using the
     * same keyword steps as the multi-word branch of search. A part whose keywords all resolve to
     * empty yields a BooleanQuery with no clauses, whose minimum is 0.
     */
    private Query buildSubQuery(String queryPart, IndexSearcher searcher, QueryParser parser) {
        BooleanQuery resultQuery = new BooleanQuery();
        if (queryPart.startsWith("*") || queryPart.endsWith("*")) {
            queryPart = queryPart.replace("*", "");
        }
        if (queryPart.startsWith("?") || queryPart.endsWith("?")) {
            queryPart = queryPart.replace("?", "");
        }
        try {
            this.logText = "\nOriginal plusQuery-sub : " + queryPart + "\n";
            this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
            // The same line also goes to the exact report writer; a failure of either write skips
            // the rest of this block and nothing else.
            this.exactMatchWriter.write(this.logText);
        }
        catch (Exception e) {
            // empty catch block
        }
        String[] sentenceQuery = queryPart.split(" ");
        int validKeywordCount = 0;
        int j = 0;
        while (j < sentenceQuery.length) {
            String word = this.resolveKeyword(sentenceQuery[j].trim(), searcher, parser).trim();
            try {
                if (word.trim().length() > 0) {
                    ++validKeywordCount;
                    Query keywordQuery = null;
                    // Same short-word rule as in search: fewer than three characters go to a
                    // prefix probe with a one-character fallback.
                    if (word.length() >= 3) {
                        keywordQuery = parser.parse(word);
                    } else {
                        String prefixWord = word + "*";
                        keywordQuery = parser.parse(prefixWord);
                        this.hitCount = searcher.search(keywordQuery, 10).scoreDocs.length;
                        if (this.hitCount == 0) {
                            keywordQuery = parser.parse(prefixWord.substring(0, 1));
                        }
                    }
                    resultQuery.add(keywordQuery, BooleanClause.Occur.SHOULD);
                }
            }
            catch (Exception e) {
                // empty catch block
            }
            ++j;
        }
        // This table is looser than the one in search. With 3 or 4 keywords one may miss, 5 or 6
        // allow two misses, 7 to 10 allow three, more than 10 allow four, and 1 or 2 require all.
        // For 3 keywords, 2 must match.
        if (validKeywordCount > 10) {
            resultQuery.setMinimumNumberShouldMatch(validKeywordCount - 4);
        } else if (validKeywordCount > 6) {
            resultQuery.setMinimumNumberShouldMatch(validKeywordCount - 3);
        } else if (validKeywordCount > 4) {
            resultQuery.setMinimumNumberShouldMatch(validKeywordCount - 2);
        } else if (validKeywordCount == 4) {
            resultQuery.setMinimumNumberShouldMatch(validKeywordCount - 1);
        } else if (validKeywordCount == 3) {
            resultQuery.setMinimumNumberShouldMatch(validKeywordCount - 1);
        } else {
            resultQuery.setMinimumNumberShouldMatch(validKeywordCount);
        }
        return resultQuery;
    }

    /**
     * Turns one typed word into query text that has hits in the index, or into an empty string.
     * classifyKeyword picks the path. A mostly Latin or numeric word keeps only its dominant part
     * and is tried as a prefix and then as an exact term, so "report2020" is searched as "report*"
     * when that prefix has hits. A word of several mostly non-Latin characters instead loses
     * trailing characters until it has hits. Results come back as the parsed query's text form,
     * with ":" turned into spaces.
     */
    private String resolveKeyword(String word, IndexSearcher searcher, QueryParser parser) {
        String keywordLogical = word;
        this.keyword = "";
        if (word.startsWith("*") || word.endsWith("*")) {
            // Wildcards are removed from the shared queryString as a side effect, which the report
            // writers later read.
            this.queryString = this.queryString.replace("*", "");
            word = word.replace("*", "");
        }
        if (word.startsWith("?") || word.endsWith("?")) {
            this.queryString = this.queryString.replace("?", "");
            word = word.replace("?", "");
        }
        try {
            Query orgQuery = null;
            // Class 0 also takes this path, with keyword empty, so it is rejected as too short.
            if (this.classifyKeyword(keywordLogical) != 3) {
                // A dominant part of one character is rejected, so "x9" resolves to nothing: its
                // single letter and single digit are both too short.
                if (this.keyword.length() <= 1) {
                    System.out.println("Keyword is too short.");
                    return "";
                }
                keywordLogical = this.keyword + "*";
                Query prefixQuery = parser.parse(keywordLogical);
                // The prefix form is tried first because it also covers longer indexed words; the
                // exact term is the fallback when the prefix finds nothing.
                if (searcher.search(prefixQuery, 10).scoreDocs.length == 0) {
                    keywordLogical = this.keyword;
                    prefixQuery = parser.parse(keywordLogical);
                    if (searcher.search(prefixQuery, 10).scoreDocs.length == 0) {
                        System.out.println("There is no search result.");
                        return "";
                    }
                }
                // toString(field) leaves terms of the default field unprefixed, while any other
                // field prefix becomes a separate space-separated word.
                keywordLogical = prefixQuery.toString(this.field).replace(":", " ");
            } else if (keywordLogical.length() != 1) {
                orgQuery = parser.parse(keywordLogical);
                // If no prefix of the word has hits, the word shrinks to empty, the parse of the
                // empty string throws, and the catch returns that empty string.
                this.hitCount = searcher.search(orgQuery, 10).scoreDocs.length;
                // drop trailing characters until the word has hits
                while (this.hitCount == 0) {
                    keywordLogical = keywordLogical.substring(0, keywordLogical.length() - 1).trim();
                    if (keywordLogical.startsWith("*") || keywordLogical.endsWith("*")) {
                        keywordLogical = keywordLogical.replace("*", "").trim();
                    }
                    if (keywordLogical.startsWith("?") || keywordLogical.endsWith("?")) {
                        keywordLogical = keywordLogical.replace("?", "").trim();
                    }
                    orgQuery = parser.parse(keywordLogical);
                    this.hitCount = searcher.search(orgQuery, 10).scoreDocs.length;
                }
                orgQuery = parser.parse(keywordLogical);
                keywordLogical = orgQuery.toString(this.field).replace(":", " ").trim();
                Query leftQuery = parser.parse(keywordLogical);
                int leftHitCount = searcher.search(leftQuery, 10).scoreDocs.length;
                String leftWord = keywordLogical;
                // drop trailing tokens of the analyzed word until it has hits
                while (leftHitCount == 0) {
                    // Cuts the analyzed text at its last space. A text with no space makes
                    // substring throw, and the catch returns the text as it stood.
                    keywordLogical = leftWord.substring(0, leftWord.lastIndexOf(" ")).trim();
                    if (keywordLogical.length() == 0) {
                        keywordLogical = leftWord.substring(0, leftWord.length() - 1).trim();
                    }
                    leftWord = keywordLogical;
                    leftQuery = parser.parse(leftWord);
                    leftHitCount = searcher.search(leftQuery, 10).scoreDocs.length;
                    if (leftHitCount == 0) continue;
                    leftWord = leftWord.trim();
                    keywordLogical = leftWord;
                    break;
                }
                if (keywordLogical.equals("*")) {
                    System.out.println("There is no search result...");
                    return "";
                }
            } else {
                // A single non-Latin character is only checked for hits and is not shortened.
                orgQuery = parser.parse(keywordLogical);
                keywordLogical = orgQuery.toString(this.field).replace(":", " ");
                Query wordQuery = parser.parse(keywordLogical);
                int wordHitCount = searcher.search(wordQuery, 10).scoreDocs.length;
                if (wordHitCount == 0) {
                    System.out.println("There is no search result..");
                    return "";
                }
            }
            // Each successful resolution is logged to the general report as an "its_word:" line.
            this.logText = "its_word: " + keywordLogical.trim() + "\n";
            this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
        }
        catch (Exception e) {
            // empty catch block
        }
        return keywordLogical;
    }

    /**
     * Runs the same steps as resolveKeyword, with the same effects on keyword, queryString,
     * hitCount and logText; search uses it for the single-word branch.
     */
    private String resolveSingleWord(String word, IndexSearcher searcher, QueryParser parser) {
        String keywordLogical = word;
        this.keyword = "";
        if (word.startsWith("*") || word.endsWith("*")) {
            this.queryString = this.queryString.replace("*", "");
            word = word.replace("*", "");
        }
        if (word.startsWith("?") || word.endsWith("?")) {
            this.queryString = this.queryString.replace("?", "");
            word = word.replace("?", "");
        }
        try {
            Query orgQuery = null;
            if (this.classifyKeyword(keywordLogical) != 3) {
                if (this.keyword.length() <= 1) {
                    System.out.println("Keyword is too short.");
                    return "";
                }
                keywordLogical = this.keyword + "*";
                Query prefixQuery = parser.parse(keywordLogical);
                if (searcher.search(prefixQuery, 10).scoreDocs.length == 0) {
                    keywordLogical = this.keyword;
                    prefixQuery = parser.parse(keywordLogical);
                    if (searcher.search(prefixQuery, 10).scoreDocs.length == 0) {
                        System.out.println("There is no search result.");
                        return "";
                    }
                }
                keywordLogical = prefixQuery.toString(this.field).replace(":", " ");
            } else if (keywordLogical.length() != 1) {
                orgQuery = parser.parse(keywordLogical);
                this.hitCount = searcher.search(orgQuery, 10).scoreDocs.length;
                // drop trailing characters until the word has hits
                while (this.hitCount == 0) {
                    keywordLogical = keywordLogical.substring(0, keywordLogical.length() - 1).trim();
                    if (keywordLogical.startsWith("*") || keywordLogical.endsWith("*")) {
                        keywordLogical = keywordLogical.replace("*", "").trim();
                    }
                    if (keywordLogical.startsWith("?") || keywordLogical.endsWith("?")) {
                        keywordLogical = keywordLogical.replace("?", "").trim();
                    }
                    orgQuery = parser.parse(keywordLogical);
                    this.hitCount = searcher.search(orgQuery, 10).scoreDocs.length;
                }
                orgQuery = parser.parse(keywordLogical);
                keywordLogical = orgQuery.toString(this.field).replace(":", " ").trim();
                Query leftQuery = parser.parse(keywordLogical);
                int leftHitCount = searcher.search(leftQuery, 10).scoreDocs.length;
                String leftWord = keywordLogical;
                // drop trailing tokens of the analyzed word until it has hits
                while (leftHitCount == 0) {
                    keywordLogical = leftWord.substring(0, leftWord.lastIndexOf(" ")).trim();
                    if (keywordLogical.length() == 0) {
                        keywordLogical = leftWord.substring(0, leftWord.length() - 1).trim();
                    }
                    leftWord = keywordLogical;
                    leftQuery = parser.parse(leftWord);
                    leftHitCount = searcher.search(leftQuery, 10).scoreDocs.length;
                    if (leftHitCount == 0) continue;
                    leftWord = leftWord.trim();
                    keywordLogical = leftWord;
                    break;
                }
                if (keywordLogical.equals("*")) {
                    System.out.println("There is no search result...");
                    return "";
                }
            } else {
                orgQuery = parser.parse(keywordLogical);
                keywordLogical = orgQuery.toString(this.field).replace(":", " ");
                Query wordQuery = parser.parse(keywordLogical);
                int wordHitCount = searcher.search(wordQuery, 10).scoreDocs.length;
                if (wordHitCount == 0) {
                    System.out.println("There is no search result..");
                    return "";
                }
            }
            this.logText = "its_word: " + keywordLogical.trim() + "\n";
            this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
        }
        catch (Exception e) {
            // empty catch block
        }
        return keywordLogical;
    }

    /**
     * Runs the exact-match half of a search. The query, with leading or trailing wildcards
     * removed, becomes one phrase query per "+" part, each part required, plus the same extension
     * group as the general search. It writes only to exactMatchWriter, which writeExactReport
     * closes, and it sets exactSearching while it runs.
     */
    private void runExactSearch(String queryText) {
        this.exactSearching = true;
        String field = null;
        boolean raw = false;
        this.queryString = queryText.trim();
        if (this.queryString.trim().length() < 1) {
            // System.exit here ends the whole process, so the general search does not run for an
            // empty query.
            System.out.println("First, input your search keyword.");
            System.exit(0);
        }
        try {
            IndexReader reader = IndexReader.open(FSDirectory.open(new File(this.indexDir)));
            IndexSearcher searcher = new IndexSearcher(reader);
            Analyzer analyzer = new CJKAnalyzer(Version.LUCENE_35);
            QueryParser parser = new QueryParser(Version.LUCENE_35, this.field, analyzer);
            QueryParser extparser = new QueryParser(Version.LUCENE_35, "extension", analyzer);
            if (this.queryString.startsWith("*") || this.queryString.endsWith("*")) {
                this.queryString = this.queryString.replace("*", "");
            }
            if (this.queryString.startsWith("?") || this.queryString.endsWith("?")) {
                this.queryString = this.queryString.replace("?", "");
            }
            try {
                this.exactMatchWriter.write("Searching for exact matching original query : " + this.queryString + "\n");
                this.exactMatchWriter.write("#############################################\n");
            }
            catch (Exception e) {
                System.out.println(e.toString());
            }
            BooleanQuery resultQuery = new BooleanQuery();
            BooleanQuery extQuery = new BooleanQuery();
            // Unlike the general search, the "+" split works on queryString as typed, with
            // punctuation intact, so the phrases keep characters such as "." and "-".
            if (this.queryString.indexOf("+") != -1) {
                String[] plusQuery = this.queryString.split("\\+");
                int i = 0;
                while (i < plusQuery.length) {
                    try {
                        // Parts whose phrase finds no hits come back as BooleanQuery objects with
                        // no clauses, and they are still added as required clauses, since a hit
                        // count is not negative.
                        Query exactQuery = this.buildExactQuery(plusQuery[i].trim().trim(), searcher, parser);
                        this.hitCount = searcher.search(exactQuery, 10).scoreDocs.length;
                        if (this.hitCount != -1) {
                            resultQuery.add(exactQuery, BooleanClause.Occur.MUST);
                        }
                    }
                    catch (Exception e) {
                        // empty catch block
                    }
                    ++i;
                }
                try {
                    if (this.fileTypes.size() > 0) {
                        Iterator extrIt = this.fileTypes.iterator();
                        while (extrIt.hasNext()) {
                            Query extrQuery = extparser.parse(extrIt.next().toString().trim() + "*");
                            this.hitCount = searcher.search(extrQuery, 10).scoreDocs.length;
                            if (this.hitCount == -1) continue;
                            extQuery.add(extrQuery, BooleanClause.Occur.SHOULD);
                        }
                        resultQuery.add(extQuery, BooleanClause.Occur.MUST);
                    }
                }
                catch (Exception e) {
                    // empty catch block
                }
                System.out.println("Searching for exact matching original query : " + resultQuery.toString());
                this.exactMatchWriter.write("Searching for exact matching original query : " + resultQuery.toString() + "\n");
                this.writeExactReport(analyzer, searcher, resultQuery, this.hitsPerPage, raw, field == null && this.queryString == null);
                System.out.println("\n\n\n");
            } else {
                // Without "+", the whole text is one phrase attempt; the extension group below is
                // added beside it.
                Query query = this.buildExactQuery(this.queryString, searcher, parser);
                resultQuery.add(query, BooleanClause.Occur.MUST);
                try {
                    if (this.fileTypes.size() > 0) {
                        Iterator extrIt = this.fileTypes.iterator();
                        while (extrIt.hasNext()) {
                            Query extrQuery = extparser.parse(extrIt.next().toString().trim() + "*");
                            this.hitCount = searcher.search(extrQuery, 10).scoreDocs.length;
                            if (this.hitCount == -1) continue;
                            extQuery.add(extrQuery, BooleanClause.Occur.SHOULD);
                        }
                        resultQuery.add(extQuery, BooleanClause.Occur.MUST);
                    }
                }
                catch (Exception e) {
                    // empty catch block
                }
                this.writeExactReport(analyzer, searcher, resultQuery, this.hitsPerPage, raw, field == null && this.queryString == null);
            }
            field = null;
            searcher.close();
            reader.close();
        }
        catch (Exception e1) {
            // empty catch block
        }
        this.exactSearching = false;
    }

    /**
     * Returns a BooleanQuery holding at most one required phrase clause. A single word is tried as
     * a one-word phrase and is shortened one character at a time while it finds no hits and is at
     * least four characters long; "reporting" tries "reportin", "reporti" and "report" and stops
     * at the first that hits. A multi-word text is tried once as a phrase, without shortening.
     * When no attempt hits, the query is returned with no clauses.
     */
    private Query buildExactQuery(String queryText, IndexSearcher searcher, QueryParser parser) {
        BooleanQuery resultQuery = new BooleanQuery();
        try {
            String phrase = queryText.trim();
            if (phrase.indexOf(" ") == -1) {
                if (phrase.startsWith("*") || phrase.endsWith("*")) {
                    phrase = phrase.replace("*", "").trim();
                }
                if (phrase.startsWith("?") || phrase.endsWith("?")) {
                    phrase = phrase.replace("?", "").trim();
                }
                // The quotes make QueryParser build a phrase, so CJK pairs or several words must
                // appear adjacent and in order.
                Query phraseQuery = parser.parse("\"" + phrase + "\"");
                this.hitCount = searcher.search(phraseQuery, 10).scoreDocs.length;
                // shorten the word one character at a time until the phrase has hits
                while (this.hitCount == 0 && phrase.length() >= 4) {
                    phrase = phrase.substring(0, phrase.length() - 1).trim();
                    if (phrase.startsWith("*") || phrase.endsWith("*")) {
                        phrase = phrase.replace("*", "").trim();
                    }
                    if (phrase.startsWith("?") || phrase.endsWith("?")) {
                        phrase = phrase.replace("?", "").trim();
                    }
                    phraseQuery = parser.parse("\"" + (phrase = phrase.trim()) + "\"");
                    this.hitCount = searcher.search(phraseQuery, 10).scoreDocs.length;
                }
                if (this.hitCount != 0) {
                    // The report line pairs the typed text with the form that matched.
                    this.exactMatchWriter.write("its_word: " + queryText.trim() + " : " + phrase + "\n");
                    resultQuery.add(phraseQuery, BooleanClause.Occur.MUST);
                }
                return resultQuery;
            }
            if (phrase.startsWith("*") || phrase.endsWith("*")) {
                phrase = phrase.replace("*", "").trim();
            }
            if (phrase.startsWith("?") || phrase.endsWith("?")) {
                phrase = phrase.replace("?", "").trim();
            }
            Query phraseQuery = parser.parse("\"" + phrase + "\"");
            this.hitCount = searcher.search(phraseQuery, 10).scoreDocs.length;
            if (this.hitCount != 0) {
                this.exactMatchWriter.write("its_word: " + phrase + " : " + phrase + "\n\n");
                resultQuery.add(phraseQuery, BooleanClause.Occur.MUST);
            }
        }
        catch (Exception e) {
            // empty catch block
        }
        return resultQuery;
    }

    /**
     * Runs the final query once, logs the total, then writes one line per listed hit with its
     * original path, extension, modification time and score. At the end it forces, syncs and
     * closes the general report stream and channel. Any throwable is rethrown unchecked through
     * sneakyThrow and propagates to search.
     */
    private void writeDetailedReport(Analyzer analyzer, IndexSearcher searcher, Query query, int hitsPerPage, boolean raw, boolean interactive) {
        try {
            System.out.println("~~~~~~~~~~~~ use it to highlight words in contents :" + query.toString());
            this.logText = "~~~~~~~~~~~~ use it to highlight words in contents :" + query.toString() + "\n";
            this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
            TopDocs results = searcher.search(query, hitsPerPage);
            ScoreDoc[] hits = results.scoreDocs;
            int numTotalHits = results.totalHits;
            System.out.println(numTotalHits + " total matching documents about [ " + this.queryString + " ]");
            this.logText = numTotalHits + " total matching documents about [ " + this.queryString + " ] \n";
            this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
            int logQueryValue = 0;
            // totalHits can exceed the fetched array, so the loop bound is the smaller of the two;
            // for 2500 matches and hitsPerPage 1100, 1100 lines are logged.
            int listedHits = Math.min(numTotalHits, hits.length);
            int countSameContent = 0;
            int countSameName = 0;
            try {
                int exp2 = 0;
                int exp1 = 0;
                // keep the longer side of a wildcard
                if (this.queryString.indexOf("*") != -1) {
                    // For "data*base" the star is at index 4 and 5 characters remain from it, so
                    // the right side "base" is kept. For "reports*" the star is at 7 with 1
                    // remaining, so "reports" is kept.
                    exp1 = this.queryString.indexOf("*");
                    exp2 = this.queryString.length() - exp1;
                    if (exp2 < exp1) {
                        this.queryString = this.queryString.substring(0, this.queryString.indexOf("*"));
                    } else {
                        this.queryString = this.queryString.substring(this.queryString.indexOf("*") + 1);
                    }
                }
                if (this.queryString.indexOf("?") != -1) {
                    exp1 = this.queryString.indexOf("?");
                    exp2 = this.queryString.length() - exp1;
                    if (exp2 < exp1) {
                        this.queryString = this.queryString.substring(0, this.queryString.indexOf("?"));
                    } else {
                        this.queryString = this.queryString.substring(this.queryString.indexOf("?") + 1);
                    }
                }
            }
            catch (Exception e) {
                // empty catch block
            }
            int i = 0;
            while (i < listedHits) {
                String logfilepath = "";
                String extension = "";
                String logldate = "";
                String logformattedDate = null;
                String logfileContents = "";
                try {
                    // A hit without a stored lmdate makes the date parse throw, and its line then
                    // shows null for both date parts.
                    Document logdoc = searcher.doc(hits[i].doc);
                    logfilepath = logdoc.get("path");
                    extension = logdoc.get("extension");
                    logldate = logdoc.get("lmdate");
                    SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    logformattedDate = dateTimeFormatter.format(new Date(Long.parseLong(logldate)));
                }
                catch (Exception e) {
                    // empty catch block
                }
                if (logQueryValue != -1) {
                    // Dates are stored as millisecond strings and are shown formatted next to the
                    // raw value.
                    this.logText = (i + 1) + "." + this.originalPath(logfilepath) + "\t Exten :" + extension + "\t last modified date : " + logformattedDate + " (" + logldate + ") " + "\t score :" + hits[i].score + "\n";
                    this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
                } else if (logfilepath != null) {
                    try {
                        FileInputStream fis = new FileInputStream(logfilepath);
                        FileChannel fc = fis.getChannel();
                        fc.position(0);
                        // The whole file is read into one buffer sized to the channel length and
                        // decoded as UTF-8, whatever codePage is.
                        ByteBuffer bbuf = ByteBuffer.allocate((int)fc.size());
                        bbuf.clear();
                        fc.read(bbuf);
                        bbuf.flip();
                        logfileContents = Charset.forName("utf8").newDecoder().decode(bbuf).toString().trim();
                        bbuf.clear();
                        fc.close();
                        fis.close();
                    }
                    catch (Exception e) {
                        // empty catch block
                    }
                    String extractedContent = this.extractSnippet(logfileContents, this.queryString, this.highlightRegion);
                    // The tag prefix on the snippet picks the log label. ITOK counts as same
                    // contents and FNOK as same file name, and these counts feed the closing
                    // summary.
                    if (extractedContent.startsWith("ITOK:")) {
                        extractedContent = extractedContent.substring(5);
                        ++countSameContent;
                        this.logText = " (sameContents) " + (i + 1) + "." + this.originalPath(logfilepath) + "\t Exten :" + extension + "\t last modified date : " + logformattedDate + " (" + logldate + ") " + "\n";
                        this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
                    } else if (extractedContent.startsWith("ITSM:")) {
                        extractedContent = extractedContent.substring(5);
                        this.logText = " (similarContents) " + (i + 1) + "." + this.originalPath(logfilepath) + "\t Exten :" + extension + "\t last modified date : " + logformattedDate + " (" + logldate + ") " + "\n";
                        this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
                    } else if (extractedContent.startsWith("FNOK:")) {
                        extractedContent = extractedContent.substring(5);
                        ++countSameName;
                        this.logText = " (sameFileName) " + (i + 1) + "." + this.originalPath(logfilepath) + "\t Exten :" + extension + "\t last modified date : " + logformattedDate + " (" + logldate + ") " + "\n";
                        this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
                    } else if (extractedContent.startsWith("FNSM:")) {
                        extractedContent = extractedContent.substring(5);
                        this.logText = " (similarContents) " + (i + 1) + "." + this.originalPath(logfilepath) + "\t Exten :" + extension + "\t last modified date : " + logformattedDate + " (" + logldate + ") " + "\n";
                        this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
                    } else {
                        this.logText = " (weekSimilar) " + (i + 1) + "." + this.originalPath(logfilepath) + "\t Exten :" + extension + "\t last modified date : " + logformattedDate + " (" + logldate + ") " + "\n";
                        this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
                    }
                    this.logText = "";
                } else {
                    System.out.println((i + 1) + ". " + "No path for this document");
                }
                ++i;
            }
            System.out.println(countSameContent + " exactly same contents matching documents");
            System.out.println(countSameName + " exactly same Filename matching documents");
            // The similar count is whatever remains of totalHits after the two exact counts, so it
            // includes hits beyond the listed ones.
            System.out.println((numTotalHits - countSameContent - countSameName) + " similar contents/filename matching documents");
            System.out.println("Acme search finished!\n\n");
            hits = null;
            try {
                this.logChannel.force(true);
                this.generalStream.getFD().sync();
                this.logChannel.close();
                this.generalStream.close();
            }
            catch (Exception e) {
                // empty catch block
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Produces the same listing as writeDetailedReport, without scores or snippet tags, and writes
     * it through exactMatchWriter. It flushes and closes that writer, so later writes to it throw
     * IOException.
     */
    private void writeExactReport(Analyzer analyzer, IndexSearcher searcher, Query query, int hitsPerPage, boolean raw, boolean interactive) {
        try {
            this.exactMatchWriter.write("~~~~~~~~~~~~ use it to highlight words in contents :" + query.toString() + "\n");
            TopDocs results = searcher.search(query, hitsPerPage);
            ScoreDoc[] hits = results.scoreDocs;
            int numTotalHits = results.totalHits;
            System.out.println(numTotalHits + " total matching documents about [ " + this.queryString + " ]");
            this.exactMatchWriter.write(numTotalHits + " total matching documents about [ " + this.queryString + " ] \n");
            int logQueryValue = 0;
            // Same bound as the general reports: at most hitsPerPage lines, even when more
            // documents match.
            int listedHits = Math.min(numTotalHits, hits.length);
            int countSameContent = 0;
            int countSameName = 0;
            try {
                int exp2 = 0;
                int exp1 = 0;
                // keep the longer side of a wildcard
                if (this.queryString.indexOf("*") != -1) {
                    exp1 = this.queryString.indexOf("*");
                    exp2 = this.queryString.length() - exp1;
                    if (exp2 < exp1) {
                        this.queryString = this.queryString.substring(0, this.queryString.indexOf("*"));
                    } else {
                        this.queryString = this.queryString.substring(this.queryString.indexOf("*") + 1);
                    }
                }
                if (this.queryString.indexOf("?") != -1) {
                    exp1 = this.queryString.indexOf("?");
                    exp2 = this.queryString.length() - exp1;
                    if (exp2 < exp1) {
                        this.queryString = this.queryString.substring(0, this.queryString.indexOf("?"));
                    } else {
                        this.queryString = this.queryString.substring(this.queryString.indexOf("?") + 1);
                    }
                }
            }
            catch (Exception e) {
                // empty catch block
            }
            int i = 0;
            while (i < listedHits) {
                String logfilepath = "";
                String extension = "";
                String logldate = "";
                String logformattedDate = null;
                try {
                    Document doc = searcher.doc(hits[i].doc);
                    logfilepath = doc.get("path");
                    extension = doc.get("extension");
                    logldate = doc.get("lmdate");
                    SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    logformattedDate = dateTimeFormatter.format(new Date(Long.parseLong(logldate)));
                }
                catch (Exception e) {
                    // empty catch block
                }
                try {
                    // Exact report lines carry no score, and a failed write skips only that hit.
                    this.logText = (i + 1) + "." + this.originalPath(logfilepath) + "\t Exten :" + extension + "\t last modified date : " + logformattedDate + " (" + logldate + ") \n";
                    this.exactMatchWriter.write(this.logText);
                }
                catch (Exception e) {
                    // empty catch block
                }
                ++i;
            }
            System.out.println(countSameContent + " exactly same contents matching documents");
            System.out.println(countSameName + " exactly same Filename matching documents");
            System.out.println((numTotalHits - countSameContent - countSameName) + " similar contents/filename matching documents");
            System.out.println("Acme exactMatch-search finished!\n\n");
            hits = null;
            try {
                this.exactMatchWriter.flush();
                this.exactMatchWriter.close();
            }
            catch (Exception e) {
                // empty catch block
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Lists the plus-branch hits with their scores in the general report, with no content
     * classification and no summary counts. It then forces, syncs and closes logChannel and
     * generalStream.
     */
    private void writeRankedReport(Analyzer analyzer, IndexSearcher searcher, Query query, int hitsPerPage, boolean raw, boolean interactive) {
        try {
            System.out.println("~~~~~~~~~~~~ use it to highlight words in contents :" + query.toString());
            this.logText = "~~~~~~~~~~~~ use it to highlight words in contents :" + query.toString() + "\n";
            this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
            TopDocs results = searcher.search(query, hitsPerPage);
            ScoreDoc[] hits = results.scoreDocs;
            int numTotalHits = results.totalHits;
            System.out.println(numTotalHits + " total matching documents about [ " + this.queryString + " ]");
            this.logText = numTotalHits + " total matching documents about [ " + this.queryString + " ] \n";
            this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
            int logQueryValue = 0;
            int listedHits = Math.min(numTotalHits, hits.length);
            try {
                int exp2 = 0;
                int exp1 = 0;
                // keep the longer side of a wildcard
                if (this.queryString.indexOf("*") != -1) {
                    exp1 = this.queryString.indexOf("*");
                    exp2 = this.queryString.length() - exp1;
                    if (exp2 < exp1) {
                        this.queryString = this.queryString.substring(0, this.queryString.indexOf("*"));
                    } else {
                        this.queryString = this.queryString.substring(this.queryString.indexOf("*") + 1);
                    }
                }
                if (this.queryString.indexOf("?") != -1) {
                    exp1 = this.queryString.indexOf("?");
                    exp2 = this.queryString.length() - exp1;
                    if (exp2 < exp1) {
                        this.queryString = this.queryString.substring(0, this.queryString.indexOf("?"));
                    } else {
                        this.queryString = this.queryString.substring(this.queryString.indexOf("?") + 1);
                    }
                }
            }
            catch (Exception e) {
                // empty catch block
            }
            int i = 0;
            while (i < listedHits) {
                String logfilepath = "";
                String extension = "";
                String logldate = "";
                String logformattedDate = null;
                try {
                    Document logdoc = searcher.doc(hits[i].doc);
                    logfilepath = logdoc.get("path");
                    extension = logdoc.get("extension");
                    logldate = logdoc.get("lmdate");
                    SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    logformattedDate = dateTimeFormatter.format(new Date(Long.parseLong(logldate)));
                }
                catch (Exception e) {
                    // empty catch block
                }
                // Unlike the other general writers, this line is outside a per-hit try, so a write
                // failure ends the listing through sneakyThrow.
                this.logText = (i + 1) + "." + this.originalPath(logfilepath) + "\t Exten :" + extension + "\t last modified date : " + logformattedDate + " (" + logldate + ") " + "\t score :" + hits[i].score + "\n";
                this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
                ++i;
            }
            System.out.println("Acme search finished!\n\n");
            hits = null;
            try {
                this.logChannel.force(true);
                this.generalStream.getFD().sync();
                this.logChannel.close();
                this.generalStream.close();
            }
            catch (Exception e) {
                // empty catch block
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Same flow as writeDetailedReport, but the content tags come from buildFallbackSnippet, which
     * only tells matching contents from non-matching contents.
     */
    private void writeClassifiedReport(Analyzer analyzer, IndexSearcher searcher, Query query, int hitsPerPage, boolean raw, boolean interactive) {
        try {
            System.out.println("~~~~~~~~~~~~ use it to highlight words in contents :" + query.toString());
            this.logText = "~~~~~~~~~~~~ use it to highlight words in contents :" + query.toString() + "\n";
            this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
            TopDocs results = searcher.search(query, hitsPerPage);
            ScoreDoc[] hits = results.scoreDocs;
            int numTotalHits = results.totalHits;
            System.out.println(numTotalHits + " total matching documents about [ " + this.queryString + " ]");
            this.logText = numTotalHits + " total matching documents about [ " + this.queryString + " ] \n";
            this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
            int logQueryValue = 0;
            int listedHits = Math.min(numTotalHits, hits.length);
            int countSameContent = 0;
            int countSameName = 0;
            try {
                int exp2 = 0;
                int exp1 = 0;
                // keep the longer side of a wildcard
                if (this.queryString.indexOf("*") != -1) {
                    exp1 = this.queryString.indexOf("*");
                    exp2 = this.queryString.length() - exp1;
                    if (exp2 < exp1) {
                        this.queryString = this.queryString.substring(0, this.queryString.indexOf("*"));
                    } else {
                        this.queryString = this.queryString.substring(this.queryString.indexOf("*") + 1);
                    }
                }
                if (this.queryString.indexOf("?") != -1) {
                    exp1 = this.queryString.indexOf("?");
                    exp2 = this.queryString.length() - exp1;
                    if (exp2 < exp1) {
                        this.queryString = this.queryString.substring(0, this.queryString.indexOf("?"));
                    } else {
                        this.queryString = this.queryString.substring(this.queryString.indexOf("?") + 1);
                    }
                }
            }
            catch (Exception e) {
                // empty catch block
            }
            int i = 0;
            while (i < listedHits) {
                String logfilepath = "";
                String extension = "";
                String logldate = "";
                String logformattedDate = null;
                String logfileContents = "";
                try {
                    Document logdoc = searcher.doc(hits[i].doc);
                    logfilepath = logdoc.get("path");
                    extension = logdoc.get("extension");
                    logldate = logdoc.get("lmdate");
                    SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    logformattedDate = dateTimeFormatter.format(new Date(Long.parseLong(logldate)));
                }
                catch (Exception e) {
                    // empty catch block
                }
                if (logQueryValue != -1) {
                    this.logText = (i + 1) + "." + this.originalPath(logfilepath) + "\t Exten :" + extension + "\t last modified date : " + logformattedDate + " (" + logldate + ") " + "\t score :" + hits[i].score + "\n";
                    this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
                } else if (logfilepath != null) {
                    try {
                        FileInputStream fis = new FileInputStream(logfilepath);
                        FileChannel fc = fis.getChannel();
                        fc.position(0);
                        ByteBuffer bbuf = ByteBuffer.allocate((int)fc.size());
                        bbuf.clear();
                        fc.read(bbuf);
                        bbuf.flip();
                        logfileContents = Charset.forName("utf8").newDecoder().decode(bbuf).toString().trim();
                        bbuf.clear();
                        fc.close();
                        fis.close();
                    }
                    catch (Exception e) {
                        // empty catch block
                    }
                    // buildFallbackSnippet returns either "NO" or an ITOK-tagged text, so only the
                    // sameContents and weekSimilar labels can follow from it.
                    String extractedContent = this.buildFallbackSnippet(logfileContents, this.queryString, this.highlightRegion);
                    if (extractedContent.startsWith("ITOK:")) {
                        extractedContent = extractedContent.substring(5);
                        ++countSameContent;
                        this.logText = " (sameContents) " + (i + 1) + "." + this.originalPath(logfilepath) + "\t Exten :" + extension + "\t last modified date : " + logformattedDate + " (" + logldate + ") " + "\n";
                        this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
                    } else if (extractedContent.startsWith("ITSM:")) {
                        extractedContent = extractedContent.substring(5);
                        this.logText = " (similarContents) " + (i + 1) + "." + this.originalPath(logfilepath) + "\t Exten :" + extension + "\t last modified date : " + logformattedDate + " (" + logldate + ") " + "\n";
                        this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
                    } else if (extractedContent.startsWith("FNOK:")) {
                        extractedContent = extractedContent.substring(5);
                        ++countSameName;
                        this.logText = " (sameFileName) " + (i + 1) + "." + this.originalPath(logfilepath) + "\t Exten :" + extension + "\t last modified date : " + logformattedDate + " (" + logldate + ") " + "\n";
                        this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
                    } else if (extractedContent.startsWith("FNSM:")) {
                        extractedContent = extractedContent.substring(5);
                        this.logText = " (similarContents) " + (i + 1) + "." + this.originalPath(logfilepath) + "\t Exten :" + extension + "\t last modified date : " + logformattedDate + " (" + logldate + ") " + "\n";
                        this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
                    } else {
                        this.logText = " (weekSimilar) " + (i + 1) + "." + this.originalPath(logfilepath) + "\t Exten :" + extension + "\t last modified date : " + logformattedDate + " (" + logldate + ") " + "\n";
                        this.logChannel.write(ByteBuffer.wrap(this.logText.getBytes(this.codePage)));
                    }
                    this.logText = "";
                } else {
                    System.out.println((i + 1) + ". " + "No path for this document");
                }
                ++i;
            }
            System.out.println(countSameContent + " exactly same contents matching documents");
            System.out.println(countSameName + " exactly same Filename matching documents");
            System.out.println((numTotalHits - countSameContent - countSameName) + " similar contents/filename matching documents");
            System.out.println("Acme search finished!\n\n");
            hits = null;
            try {
                this.logChannel.force(true);
                this.generalStream.getFD().sync();
                this.logChannel.close();
                this.generalStream.close();
            }
            catch (Exception e) {
                // empty catch block
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Cuts a region around the first match and tags it: ITOK/ITSM for contents, FNOK for the file name part after "::>>::".
    private String extractSnippet(String contents, String word, int region) {
        String snippet = "";
        int index = 0;
        try {
            // Matching is case-insensitive and uses the first occurrence. No occurrence returns
            // "NO", with no tag.
            index = contents.toLowerCase().indexOf(word.toLowerCase());
            if (index == -1) {
                return "NO";
            }
            // For a match at least region characters from both ends, this is the window. Otherwise
            // substring throws and the catch below clamps it: with region 100, a match at 40 in
            // 500 characters yields characters 0 to 139, and a match at 450 yields 350 to the end.
            snippet = contents.substring(index - region, index + region).trim();
        }
        catch (Exception e) {
            try {
                if (index <= region) {
                    if (index + region >= contents.length()) {
                        snippet = contents;
                    } else {
                        snippet = contents.substring(0, index + region);
                    }
                } else if (index + region >= contents.length()) {
                    snippet = contents.substring(index - region);
                } else {
                    snippet = contents.substring(index - region, index + region);
                }
            }
            catch (Exception ee) {
                snippet = contents;
            }
        }
        try {
            // Without the separator in the window, the window holds the word whenever the word is
            // no longer than region, giving ITOK. A longer word can be cut off by the window, and
            // the tag then depends on the file name part.
            if (snippet.toLowerCase().indexOf("::>>::") == -1) {
                if (snippet.toLowerCase().indexOf(word.toLowerCase()) != -1) {
                    snippet = "ITOK:" + snippet;
                } else if (contents.substring(contents.lastIndexOf("::>>::") + 6).trim().toLowerCase().indexOf(word.toLowerCase()) != -1) {
                    snippet = "FNOK:" + snippet;
                } else {
                    snippet = "ITSM:" + snippet;
                }
            } else if (snippet.substring(0, snippet.indexOf("::>>::")).trim().toLowerCase().indexOf(word.toLowerCase()) != -1) {
                snippet = "ITOK:" + snippet;
            } else if (snippet.substring(snippet.indexOf("::>>::") + 6).trim().toLowerCase().indexOf(word.toLowerCase()) != -1) {
                try {
                    // Uses the highlightRegion field here, not the region argument.
                    snippet = contents.substring(0, this.highlightRegion);
                }
                catch (Exception hrex) {
                    snippet = contents;
                }
                snippet = "FNOK:" + snippet;
                try {
                    snippet = snippet.substring(0, snippet.indexOf("::>>")).trim();
                }
                catch (Exception e) {
                    // empty catch block
                }
            }
        }
        catch (Exception e) {
            // empty catch block
        }
        contents = null;
        return snippet;
    }

    /**
     * Resets the shared counters, then returns "NO" when the word is absent. Otherwise it returns
     * "ITOK:" followed by the first 200 characters, or by the whole text when that is shorter and
     * substring throws.
     */
    private String buildFallbackSnippet(String contents, String word, int region) {
        this.snippet = "";
        this.tokens = null;
        this.matchCount = 0;
        this.pendingCount = 0;
        this.skipCount = 0;
        this.hitCount = 0;
        this.spareCount = 0;
        try {
            if (contents.toLowerCase().indexOf(word.toLowerCase()) == -1) {
                return "NO";
            }
            return "ITOK:" + contents.substring(0, 200);
        }
        catch (Exception e) {
            return "ITOK:" + contents;
        }
    }

    /**
     * Adds or refreshes one document per readable file under file, recursing through directories;
     * unreadable entries and files that vanish before opening are skipped. Each document stores
     * path and extension as single untokenized terms, lmdate as the original file's modification
     * time in milliseconds, and the text as the analyzed contents field. In CREATE mode each file
     * is added. Otherwise a file is looked up by its exact path and re-added only when it is new
     * or its lmdate differs.
     */
    public void indexDocs(IndexWriter writer, File file) {
        try {
            if (!file.canRead()) {
                return;
            }
            if (file.isDirectory()) {
                // File.list returns null on an I/O error, and that directory is then skipped.
                String[] files = file.list();
                if (files != null) {
                    int i = 0;
                    while (i < files.length) {
                        this.indexDocs(writer, new File(file, files[i]));
                        ++i;
                    }
                }
                return;
            }
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
            }
            catch (FileNotFoundException fnfe) {
                return;
            }
            try {
                Document doc = new Document();
                StringBuffer fileContents = new StringBuffer();
                // The whole file is read with a single read call into a buffer sized by its byte
                // length. An empty file makes read return -1, and Math.max turns that into an
                // empty append.
                char[] fileLineCharStr = new char[(int)file.length()];
                BufferedReader fileStream = new BufferedReader(new InputStreamReader(fis, this.codePage));
                int fileLineLength = fileStream.read(fileLineCharStr);
                fileContents.append(fileLineCharStr, 0, Math.max(fileLineLength, 0));
                fileStream.close();
                Field pathField = new Field("path", file.getPath(), Field.Store.YES, Field.Index.NOT_ANALYZED);
                pathField.setIndexOptions(FieldInfo.IndexOptions.DOCS_ONLY);
                doc.add(pathField);
                // The extension is the text after the last dot. A name with no dot keeps its whole
                // name, so "README" is indexed with extension "README".
                Field extField = new Field("extension", file.getName().substring(file.getName().lastIndexOf(".") + 1), Field.Store.YES, Field.Index.NOT_ANALYZED);
                extField.setIndexOptions(FieldInfo.IndexOptions.DOCS_ONLY);
                doc.add(extField);
                // the original file path is encoded in the extracted file's path, with "---" standing for the drive colon
                File afile = null;
                try {
                    // lmdate comes from the original document that the extract path encodes, found
                    // through originalPath. A missing original gives lastModified 0, which is
                    // stored as "0".
                    afile = new File(this.originalPath(file.getPath()));
                }
                catch (Exception e) {
                    // empty catch block
                }
                Field lmdate = new Field("lmdate", String.valueOf(afile.lastModified()), Field.Store.YES, Field.Index.NOT_ANALYZED);
                lmdate.setIndexOptions(FieldInfo.IndexOptions.DOCS_ONLY);
                doc.add(lmdate);
                // CREATE skips the lookup because the index starts empty.
                if (writer.getConfig().getOpenMode() == IndexWriterConfig.OpenMode.CREATE) {
                    doc.add(new Field("contents", fileContents.toString(), Field.Store.YES, Field.Index.ANALYZED));
                    writer.addDocument(doc);
                } else {
                    Term term = new Term("path", file.getPath());
                    TermQuery termQuery = new TermQuery(term);
                    // A near-real-time reader opened from the writer sees documents added earlier
                    // in the same run, so a repeated path within one run is found too.
                    IndexSearcher isearcher = new IndexSearcher(IndexReader.open(writer, false));
                    TopDocs results = isearcher.search(termQuery, 50);
                    ScoreDoc[] hits = results.scoreDocs;
                    if (hits.length == 0) {
                        doc.add(new Field("contents", fileContents.toString(), Field.Store.YES, Field.Index.ANALYZED));
                        writer.addDocument(doc);
                    } else {
                        Document indexedDoc = isearcher.doc(hits[0].doc);
                        // Equal lmdate strings leave the indexed copy as it is. Otherwise every
                        // document with this path is deleted before the new one is added, and only
                        // then is the contents field built.
                        if (!doc.get("lmdate").trim().equals(indexedDoc.get("lmdate").trim())) {
                            System.out.println("updating " + file);
                            doc.add(new Field("contents", fileContents.toString(), Field.Store.YES, Field.Index.ANALYZED));
                            writer.deleteDocuments(termQuery);
                            writer.addDocument(doc);
                        }
                    }
                    // Closing an IndexSearcher built on a reader does not close that reader, so
                    // the reader is closed explicitly.
                    isearcher.close();
                    isearcher.getIndexReader().close();
                }
            }
            finally {
                fis.close();
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // The original document of an extract path: "C---" stands for "C:", a path without a drive lies under extractDir.
    private String originalPath(String path) {
        if (path.indexOf("---") != -1) {
            // A path such as "D:/store/extract/C---/docs/a.txt" becomes "C:/docs/a.txt": the
            // substring starts one character before "---", at the drive letter, and backslashes
            // become forward slashes.
            return path.substring(path.indexOf("---") - 1).replace("---", ":").replace("\\", "/");
        }
        // Otherwise the extractDir prefix is removed, so with extractDir "/srv/extract" the path
        // "/srv/extract/docs/a.txt" becomes "/docs/a.txt"; any other path is returned unchanged.
        String storePath = new File(this.extractDir).getPath();
        return path.startsWith(storePath) ? path.substring(storePath.length()) : path;
    }

    // Returns 1 for mostly Latin text, 3 for mostly other scripts, 2 for digits, 0 otherwise; stores the dominant part in keyword.
    private int classifyKeyword(String word) {
        Vector digits = new Vector();
        digits.add("0");
        digits.add("1");
        digits.add("2");
        digits.add("3");
        digits.add("4");
        digits.add("5");
        digits.add("6");
        digits.add("7");
        digits.add("8");
        digits.add("9");
        String englishPart = "";
        String numberPart = "";
        String languagePart = "";
        int i = 0;
        while (i < word.length()) {
            // Digits are matched only as ASCII 0 to 9. BASIC_LATIN also takes spaces and
            // punctuation such as "*", so those count toward the Latin part.
            if (digits.contains(String.valueOf(word.charAt(i)))) {
                numberPart = numberPart + word.charAt(i);
            } else if (Character.UnicodeBlock.of(word.charAt(i)) == Character.UnicodeBlock.BASIC_LATIN) {
                englishPart = englishPart + word.charAt(i);
            } else {
                languagePart = languagePart + word.charAt(i);
            }
            ++i;
        }
        i = 0;
        // "ab" gives 1 and "2020" gives 2. Ties pass neither of the first two tests: two Latin
        // letters with two other-script characters fall through, and with fewer than two digits
        // the result is 0 with keyword left untouched.
        if (englishPart.trim().length() > 1 && englishPart.trim().length() > languagePart.trim().length()) {
            i = 1;
            this.keyword = englishPart.trim();
        } else if (languagePart.trim().length() > 0 && englishPart.trim().length() < languagePart.trim().length()) {
            i = 3;
            this.keyword = languagePart.trim();
        } else if (numberPart.trim().length() > 1) {
            i = 2;
            this.keyword = numberPart.trim();
        }
        return i;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so the original throwable is
        // thrown unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(t) where the compiler expects a throw.
        throw (T) thrown;
    }
}

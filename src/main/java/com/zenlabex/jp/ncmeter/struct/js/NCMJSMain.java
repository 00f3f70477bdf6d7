/*
 * Runs the JavaScript metrics tool from the command line: reads options, checks that an output
 * folder and base name were given, then parses and scans the first source file and writes its
 * results. run drives the sequence processOptions, checkRequireOptions, processSource, and the
 * process exits with 0 only when parsing, scanning and both result files succeed. Option values
 * are kept in instance fields that later steps read, and a Rhino CompilerEnvirons wired to a
 * ToolErrorReporter serves both for parsing and for collecting argument and file errors.
 */
package com.zenlabex.jp.ncmeter.struct.js;

import com.zenlabex.jp.ncmeter.cmn.log.NCMCmnLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ResourceBundle;

import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Parser;
import org.mozilla.javascript.tools.SourceReader;
import org.mozilla.javascript.tools.ToolErrorReporter;

/*
 * JavaScript Parser Main.
 *
 */
public class NCMJSMain 
{

    // 出力ディレクトリ保持
    private String outputDir = "";
    // 基本ファイル名保持
    private String sourceID = "";

    /**
     * These suffixes are appended to sourceID, so --n foo yields foo_LineInfo.csv and
     * foo_FuncInfo.csv in outputDir.
     */
    private final String outputLineFile = "_LineInfo.csv";
    private final String outputFuncFile = "_FuncInfo.csv";

    // デバッグモード時行情報出力ファイル名
    private final String outputLineFileDebug = "_LineInfo_dbg.csv";

    private static final int exitSuccess = 0;
    private static final int exitError = -1;

    private boolean bDebug = false;
    
    private ToolErrorReporter reporter;
    private CompilerEnvirons compilerEnv;
    
    private String targetName;

    /**
     * This stays null unless --charset is given and is passed to SourceReader unchanged.
     */
    private String characterEncoding;

    /**
     * JS Parserメイン処理 
     * 
     * @param args 引数リスト
     */
    public static void main(String[] args) {
    	
        ResourceBundle myResources = null;

        NCMJSMain main = new NCMJSMain();
        // run finishes before the bundle is loaded, so the exit code can be appended to the final
        // debug message.
        int exitCode = main.run(args);

        try {
        	myResources = ResourceBundle.getBundle("com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
        } catch (Exception ex) {
            // なにもしない
        }

        try {
	        if (myResources != null) {
	            String msg = myResources.getString("MSG_LOG_ID_JAVA_00000092_01");
	            NCMCmnLog.outputLogDebug(msg + exitCode);
	        }
        } catch (Exception ex) {
            NCMCmnLog.outputLogDebug(ex.toString());
        }
    
        System.exit(exitCode);
    }

    /**
     * 実処理
     * 
     * @param args 引数リスト
     */
    public int run(String[] args) 
    {
        String[] sources;
        // The code starts as the error value and becomes success only when processSource returns
        // true.
        int exitCode = exitError;
        boolean success = false;

        // 入力パラメータ取得
        sources = processOptions(args);

        // Later checks run only if the earlier ones pass: option parsing must yield files, both
        // required options must be set, and the reporter must hold no errors from parsing the
        // arguments.
        if( (sources != null) && checkRequireOptions() && !reporter.hasReportedError()){
        	success = processSource(sources);
        }

        if( success ){
            exitCode = exitSuccess;
        }

        return exitCode;
    }
    
    public NCMJSMain() {
        reporter = new ToolErrorReporter(true);
        compilerEnv = new CompilerEnvirons();
        // The Parser built in processSource takes this reporter from compilerEnv, so syntax errors
        // and the errors raised in addError go to the same reporter.
        compilerEnv.setErrorReporter(reporter);
    }

    private String[] processOptions(String[] args) {
        compilerEnv.setGenerateDebugInfo(false);

        // Options are read until the first argument without a leading dash; that argument and all
        // after it become the file list.
        for (int i=0; i < args.length; i++) {
            String arg = args[i];
            if (!arg.startsWith("-")) {
                // For args --m out --n foo a.js b.js, i is 4 at a.js, so tail is 2 and the result
                // is [a.js, b.js].
                int tail = args.length - i;
                if (targetName != null && tail > 1) {
                    addError("msg.multiple.js.to.file", targetName);
                    return null;
                }
                String[] result = new String[tail];
                for (int j=0; j != tail; ++j) {
                    result[j] = args[i+j];
                }
                return result;
            }

            try {
                if (arg.equals("-version")) {
                    ++i;
                    if (i < args.length) {
                        // A value that is not an integer jumps to the catch, where args[i] is
                        // already the bad value, not -version.
                        int version = Integer.parseInt(args[i]);
                        compilerEnv.setLanguageVersion(version);
                        continue;
                    }
                }
            } catch (NumberFormatException e) {
                badUsage(args[i]);
                return null;
            }
            
            // If a value-taking option is the last argument, i passes the end, the continue is
            // skipped and the option falls through to badUsage at the bottom.
            if (arg.equals("--m")) {
            	++i;
                if (i < args.length) {
                    outputDir = args[i];
                    continue;
                }
            }
            if( arg.equals("--n")) {
            	++i;
                if ( i < args.length) {
                	sourceID = args[i];
                    continue;
                }
            }

            if ( arg.equals("--debug")) {
            	NCMJSIface.setDebugLevel(NCMCmnLog.LEVEL.ERROR);
            	continue;
            }
            
            // --debug2 raises logging to DEBUG and also enables the debug line file; --debug only
            // sets the ERROR level.
            if ( arg.equals("--debug2")) {
            	NCMJSIface.setDebugLevel(NCMCmnLog.LEVEL.DEBUG);
                bDebug = true;
            	continue;
            }

            // 文字コード指定
            if ( arg.equals("--charset")) {
            	++i;
                if ( i < args.length) {
                	characterEncoding = args[i];
                    continue;
                }
            }
            
            badUsage(arg);
            return null;
        }
        // Reached when every argument was an option, so no source file was named.
        NCMCmnLog.outputLogError(ToolErrorReporter.getMessage("msg.no.file"));
        return null;
    }

    private static void badUsage(String s) {
        System.err.println(ToolErrorReporter.getMessage(
            "msg.jsc.bad.usage", NCMJSMain.class.getName(), s));
    }

    /**
     * 入力チェック 
     * 
     */
    private boolean checkRequireOptions() {
        ResourceBundle myResources = null;

        try {
        	myResources = ResourceBundle.getBundle("com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
        } catch (Exception ex) {
            // なにもしない
        }

        // 出力ディレクトリ取得
		if( outputDir.length() == 0 ){
			// An empty outputDir means --m was not given, since the field starts as the empty
			// string; validation fails even if the message bundle is missing.
			try {
		        if (myResources != null) {
		            String msg = myResources.getString("MSG_LOG_ID_JAVA_00000094_01");
		            NCMCmnLog.outputLogError(msg);
		        }
	        } catch (Exception ex) {
	            NCMCmnLog.outputLogDebug(ex.toString());
	        }
			return false;
		}
		try {
            if (myResources != null) {
                String msg = myResources.getString("MSG_LOG_ID_JAVA_00000095_01");
                NCMCmnLog.outputLogInfo(msg + outputDir);
            }
		} catch (Exception ex) {
			NCMCmnLog.outputLogDebug(ex.toString());
		}

		// The same rule applies to sourceID, which --n sets and which prefixes both output file
		// names.
		if( sourceID.length() == 0 ){
			try {
		        if (myResources != null) {
		            String msg = myResources.getString("MSG_LOG_ID_JAVA_00000096_01");
		            NCMCmnLog.outputLogError(msg);
		        }
	        } catch (Exception ex) {
	            NCMCmnLog.outputLogDebug(ex.toString());
	        }
			return false;
		}
		try {
            if (myResources != null) {
                String msg = myResources.getString("MSG_LOG_ID_JAVA_00000097_01");
                NCMCmnLog.outputLogInfo(msg + sourceID);
            }
		} catch (Exception ex) {
			NCMCmnLog.outputLogDebug(ex.toString());
		}

		return true;
	}


    /**
     * 解析結果を出力する
     * 
     */
    private boolean outputResultFile(){
        // 出力書き込み
        boolean bRet = false;

        // 関数情報出力
        bRet = NCMJSIface.outputFunctionList(outputDir, sourceID + outputFuncFile);
        // The line file is written only after the function file succeeds, so a failure leaves at
        // most the function file behind.
        if(!bRet) return bRet;
        bRet = NCMJSIface.outputMetricsList(outputDir, sourceID + outputLineFile);
        return bRet;
    }

    /**
     * 解析デバッグ結果を出力する
     * 
     * @param source
     */
    private boolean outputResultFileDebug( String source){
    	// デバッグ用出力書き込み
    	boolean bRet = false;
    	// The debug result does not feed into processSource's return value, which reflects only
    	// the two main files.
    	if(source != null){
    		bRet = NCMJSIface.outputMetricsListDebug(outputDir, sourceID + outputLineFileDebug, source);
    	}
    	return bRet;
    }

    /**
     * 解析本体処理(先頭のファイルのみ処理する)
     * 
     * @param filenames
     */
    private boolean processSource(String[] filenames) {
        // 入力ファイル取得処理
        boolean bRet = false;
        if (filenames.length != 0) {
            // Only the first name is processed; any further file arguments are ignored.
            String filename = filenames[0];
	        File f = new File(filename);
	        String source = readSource(f);
	        // ファイル読み取りエラー
	        if (source == null) { 
            	bRet = false;
            }
	        else {
				try{
			        Parser p = new Parser(this.compilerEnv, this.compilerEnv.getErrorReporter());
			        // The parse result is discarded; the call only has to complete without
			        // throwing before the scanner runs and output is written.
			        p.parse(source, filename, 1);
			        // ソースを走査し構造解析情報を通知する
			        new NCMJSScanner(source).scan();
			        
			        // 出力ファイル書き込み
			        bRet = outputResultFile();
			        if(bDebug){
			        	// デバッグ用出力ファイル書き込み
				        outputResultFileDebug(source);
			        }
		        } 
		        catch (EvaluatorException e) {
		        	// A parse or evaluation error skips the scan and all output and makes the run
		        	// fail.
		        	NCMCmnLog.outputLogError(e.getMessage());
		            	bRet = false;
		        }
		        catch( Exception e){
		        	NCMCmnLog.outputLogError(e.getMessage());
		        	e.printStackTrace();
		            	bRet = false;
		        }
	        }
        }
        return bRet;
    }
    
    /**
     * 入力ファイル読み込み
     * 
     * @param f
     */
    private String readSource(File f) {
        String absPath = f.getAbsolutePath();
        // A missing path or a directory is reported through the reporter and yields null, which
        // processSource treats as failure.
        if (!f.isFile()) {
            addError("msg.jsfile.not.found", absPath);
            return null;
        }
        try {
            // The true flag asks SourceReader for a String rather than bytes, which the cast
            // relies on.
            return (String) SourceReader.readFileOrUrl(absPath, true, this.characterEncoding);
        } catch (FileNotFoundException ex) {
            addError("msg.couldnt.open", absPath);
        } catch (IOException ioe) {
            addFormatedError(ioe.toString());
        }
        return null;
    }
    
    private void addError(String messageId, String arg) {
        String msg;
        if (arg == null) {
            msg = ToolErrorReporter.getMessage(messageId);
        } else {
            msg = ToolErrorReporter.getMessage(messageId, arg);
        }
        addFormatedError(msg);
    }
    
    private void addFormatedError(String message)
    {
        // The null source name and -1 line and column positions record the error with no location.
        reporter.error(message, null, -1, null, -1);
    }

}

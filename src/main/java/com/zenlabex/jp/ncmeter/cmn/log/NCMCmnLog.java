/*
 * Static logging facade over java.util.logging. When the class loads, it replaces the global
 * LogManager configuration with a fixed console-only setup whose formatter is NCMCmnLogFormatter.
 * It then sets the shared logger to SEVERE, so only errors appear until setLogger is called. The
 * four output methods forward to a single Logger named after the formatter class. setLogger maps
 * the LEVEL enum onto JUL levels. Problems during setup are reported through the same logger,
 * using bundle texts where the bundle is available.
 */
package com.zenlabex.jp.ncmeter.cmn.log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class NCMCmnLog 
{
    /** ログフォーマッタの完全修飾名 */
    private static final String logfmt = NCMCmnLogFormatter.class.getName();
    
    /** Loggerインスタンス */
    private static final Logger logger = Logger.getLogger(NCMCmnLog.logfmt);
    
    /** ログレベル */
    public static enum LEVEL {
        OFF, DEBUG, INFO, WARN, ERROR;
    }
    
    /** logging.properties の設定値 */
    protected static final String LOGGING_PROPERTIES_DATA = 
          "handlers=java.util.logging.ConsoleHandler\n"
        + "java.util.logging.ConsoleHandler.level=ALL\n"
        + "java.util.logging.ConsoleHandler.formatter=" + NCMCmnLog.logfmt;
    
    /**
     * 静的初期化<br>
     * JUL の logging.properties の設定を行う。
     */
    static {
        // This bundle is local to the static initializer and is separate from the per-call bundle
        // in NCMCmnFile.
        ResourceBundle myResources = null;
        try {
        	myResources = ResourceBundle.getBundle("com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
        } catch (Exception  ex) {
        	myResources = null;
        }
        InputStream inStream = null;
        try {
            // コンソールログ出力のためシステムプロパティに依存した logging.properties の設定値ではなく、
            // 固定値を適用する。
            inStream = new ByteArrayInputStream(LOGGING_PROPERTIES_DATA.getBytes("UTF-8"));
            try {
                // readConfiguration resets the LogManager, which clears logger levels. That is why
                // the level is set only after this call.
                LogManager.getLogManager().readConfiguration(inStream);
            } catch (IOException e) {
            	try {
            		if(myResources != null) {
            			String errmsg = myResources.getString("MSG_LOG_ID_JAVA_00000059_01");
            			// If configuration failed, this warning goes out through whatever handlers
            			// the logger still has, not through the fixed setup.
            			logger.warning(errmsg + e.toString());
            		}
            	} catch (Exception  ex) {
            		logger.warning(ex.toString());
            	}
            }
            
            // 初期ログレベルは ERROR
            logger.setLevel(Level.SEVERE);
        } catch (UnsupportedEncodingException e) {
        	// The UTF-8 charset is always supported by the platform, so this branch only guards
        	// the checked exception declared by getBytes.
        	try {
        		if(myResources != null) {
        			String errmsg = myResources.getString("MSG_LOG_ID_JAVA_00000060_01");
        			logger.severe(errmsg + e.toString());
        		}
        	} catch (Exception  ex) {
        		logger.severe(ex.toString());
        	}
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
            	try {
            		if(myResources != null) {
            			String errmsg = myResources.getString("MSG_LOG_ID_JAVA_00000061_01");
            			logger.warning(errmsg + e.toString());
            		}
            	} catch (Exception  ex) {
            		logger.warning(ex.toString());
            	}
            }
        }
    }
    
    /**
     * ログレベル設定
     * @param level ログレベル
     */
    public static void setLogger(LEVEL level) {
        // OFF has no case of its own and keeps this default. A null level makes the switch throw
        // NullPointerException.
        Level outLvl = Level.OFF;
        switch (level) {
            case DEBUG:
                outLvl = Level.FINE; // Level.FINE が DEBUG に相当
                break;
            case INFO:
                outLvl = Level.INFO;
                break;
            case WARN:
                outLvl = Level.WARNING; // Level.WARNING が WARN に相当
                break;
            case ERROR:
                outLvl = Level.SEVERE; // Level.SEVERE が ERROR に相当
                break;
        }
        // Example: WARN maps to Level.WARNING, so outputLogInfo is dropped while outputLogWarn and
        // outputLogError are printed.
        logger.setLevel(outLvl);
    }

    /**
     * DEBUGログ出力
     * @param msg ログ後続文字列
     */
    public static void outputLogDebug(String msg) {
        // FINE records are printed only after setLogger(DEBUG). The initial SEVERE level drops
        // them.
        logger.fine(msg);
    }

    /**
     * INFOログ出力
     * @param msg ログ後続文字列
     */
    public static void outputLogInfo(String msg) {
        logger.info(msg);
    }

    /**
     * WARNログ出力
     * @param msg ログ後続文字列
     */
    public static void outputLogWarn(String msg) {
        logger.warning(msg);
    }

    /**
     * ERRORログ出力
     * @param msg ログ後続文字列
     */
    public static void outputLogError(String msg) {
        logger.severe(msg);
    }
}

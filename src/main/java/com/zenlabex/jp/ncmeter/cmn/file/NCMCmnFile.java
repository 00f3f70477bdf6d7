/*
 * Writes text to a file as UTF-8, with an optional header written first, and replaces any content
 * already in the file. The public method joins a directory and a file name, then calls the private
 * method that takes a path. That method loads the message bundle again on every call and reports
 * only success or failure. I/O failures are logged through NCMCmnLog, using bundle texts where the
 * bundle is available, and are not thrown to the caller.
 */
package com.zenlabex.jp.ncmeter.cmn.file;

import com.zenlabex.jp.ncmeter.cmn.log.NCMCmnLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ResourceBundle;

public class NCMCmnFile {

	/**
	 * Instance state shared by every call on this object and overwritten at the start of each
	 * write. When it is null, every bundle-based log branch is skipped.
	 */
	private ResourceBundle myResources = null;

	private boolean outputFile(String targetName, String head, String msg) {
		boolean result = false;
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		try {
			myResources = ResourceBundle.getBundle("com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
		} catch (Exception  ex) {
			myResources = null;
		}
		try {
			// The false flag truncates an existing file rather than appending to it.
			fos = new FileOutputStream(targetName, false);
			osw = new OutputStreamWriter(fos, "UTF-8");
			if(head != null) {
				osw.write(head);
			}
			osw.write(msg);
			// The result is set before the streams are closed, so a failure while closing is only
			// logged and the method still returns true.
			result = true;
		} catch (IOException e) {
			try {
				if(this.myResources != null) {
					// getString throws MissingResourceException for an unknown key. The catch
					// below then logs the raw exception message instead.
					String errmsg = this.myResources.getString("MSG_LOG_ID_JAVA_00000056_01");
					NCMCmnLog.outputLogError(errmsg + e.getMessage());
				}
			} catch (Exception  ex) {
				NCMCmnLog.outputLogError(e.getMessage());
			}
		} finally {
			try {
				if(osw != null) {
					// Closing the writer flushes its buffered text and also closes fos. The
					// separate fos close covers the case where the writer was never built, for
					// example when the OutputStreamWriter constructor failed.
					osw.close();
					osw = null;
				}
			} catch (IOException e) {
				try {
					if(this.myResources != null) {
						String errmsg = this.myResources.getString("MSG_LOG_ID_JAVA_00000057_01");
						NCMCmnLog.outputLogWarn(errmsg + e.getMessage());
					}
				} catch (Exception  ex) {
					NCMCmnLog.outputLogError(e.getMessage());
				}
			}
			try {
				if(fos != null) {
					fos.close();
					fos = null;
				}
			} catch (IOException e) {
				try {
					if(this.myResources != null) {
						String errmsg = this.myResources.getString("MSG_LOG_ID_JAVA_00000058_01");
						NCMCmnLog.outputLogWarn(errmsg + e.getMessage());
					}
				} catch (Exception  ex) {
					NCMCmnLog.outputLogError(e.getMessage());
				}
			}
		}
		return result;
	}

	public boolean outputFile(String path, String fileName, String head, String msg) {
		// new File(path, fileName) joins the two parts with the platform separator. For example,
		// "out" and "a.txt" become "out/a.txt" on Unix.
		return this.outputFile(new File(path, fileName).getPath(), head, msg);
	}

}

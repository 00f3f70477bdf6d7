/*
 * Records per-line source metrics and a flat list of top-level functions in one shared instance
 * while a parser reports what it sees, then writes both out as CSV text. The parser calls
 * addMetricsList to open each new line record. The update, add and set methods then mark or
 * accumulate values on that current record (cachedMdata). setStartFunction and setEndFunction tag
 * records with function ids between the two calls. The output methods serialize funcList and
 * metricsList through NCMCmnFile, and can append each line's slice of the source text to its row.
 */
package com.zenlabex.jp.ncmeter.struct;

import com.zenlabex.jp.ncmeter.cmn.file.NCMCmnFile;
import com.zenlabex.jp.ncmeter.cmn.log.NCMCmnLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

/**
 * The single static instance holds all state, so records and counters from every call pile up on
 * it across calls.
 */
public class NCMStructData {
	/**
	 * These are only starting capacities for the lists and builders; the collections grow past
	 * them as needed.
	 */
	private final static int initialLineNum	= 2000;
	private final static int initialFuncNum	= 100;
	private final static int initialStringBuff	= 1024;

	/**
	 * These hold the line numbers already marked by updateELOC and updateCLOC on the current
	 * record. addMetricsList resets both to 0, so the first update for any nonzero line on a new
	 * record takes effect.
	 */
	private int cachedELOCLine		= 0;
	private int cachedCLOCLine		= 0;
	/**
	 * This is the line number the current record had just before the latest addMetricsList call;
	 * updateBLOC will not mark that line as blank.
	 */
	private int lastLine			= 0;

	/**
	 * The record every update/add method writes to; it is always the last element of metricsList,
	 * so it is never null.
	 */
	private NCMMetricsTable cachedMdata	= null;

	/**
	 * Incremented by setStartFunction, so the first function gets id 1; records outside any
	 * function get id 0.
	 */
	private int iFunctionIndex		= 0;
	/**
	 * These are running nesting totals kept apart for code inside and outside functions; neither
	 * is reset when a function ends.
	 */
	private int nestOutFuncLevel	= 0;
	private int nestInFuncLevel		= 0;

	private boolean isInlineFunc	= false;
	private boolean isCondition		= false;

	private ArrayList<NCMFunctionTable>	funcList = null;
	private ArrayList<NCMMetricsTable>	metricsList = null;

	/**
	 * Created eagerly when the class loads, so getStructData returns the same object on every
	 * call.
	 */
	private static NCMStructData structData = new NCMStructData();

	private ResourceBundle myResources = null;

	private NCMStructData() {
		funcList	= new ArrayList<NCMFunctionTable>(initialFuncNum);
		metricsList	= new ArrayList<NCMMetricsTable>(initialLineNum);
		NCMMetricsTable mdata = new NCMMetricsTable();
		mdata.line_number = 1;
		mdata.iStartOffset = 1;
		mdata.iEndOffset = 1;
		cachedMdata = mdata;

		metricsList.add(mdata);
	}

	public static NCMStructData getStructData() {
		return structData;
	}

	public boolean getCondition() {
		return isCondition;
	}
	public void setDebugLevel(NCMCmnLog.LEVEL level) {
		NCMCmnLog.setLogger(level);
	}

	/**
	 * Only functions reported with nested == 0 are stored; nested ones are built and then dropped.
	 * The index argument becomes the func_id written to the CSV.
	 */
	public void addFuncList(int index, String name, String param,
							int startLine, int endLine, int startColum,
							int nested) {
		NCMFunctionTable fdata = new NCMFunctionTable();
		fdata.func_id = index;
		fdata.func_name = name;
		fdata.func_startline = startLine;
		fdata.func_endline = endLine;
		fdata.param_name = param;
		fdata.internalfunc = nested;
		if(nested == 0) {
			funcList.add(fdata);
		}
	}

	public void addMetricsList(int line, int offset) {
		try {
			// The bundle is looked up on each call; if the lookup fails, only the debug message is
			// skipped.
			myResources = ResourceBundle.getBundle(
			"com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
		} catch(Exception ex) {
			myResources = null;
		}
		// Captured before the record can be relabeled, so updateBLOC sees the line number the
		// record had before this call.
		lastLine = cachedMdata.line_number;
		try {
			if(myResources != null) {
				String msg06301 = myResources.getString(
						"MSG_LOG_ID_JAVA_00000063_01");
				String msg06302 = myResources.getString(
						"MSG_LOG_ID_JAVA_00000063_02");
				NCMCmnLog.outputLogDebug(msg06301 + line + msg06302 + offset);
			}
		} catch(Exception ex) {
			NCMCmnLog.outputLogDebug(ex.toString());
		}

		// The end is only moved back when the new offset is past the start; a call at the same
		// offset leaves end equal to start.
		if(cachedMdata.iStartOffset < offset) {
			cachedMdata.iEndOffset = offset - 1;
		}
		if(cachedMdata.effective_line == NCMMetricsTable.LINEDTL_EFFECTIVE_NONE &&
		   cachedMdata.comment_line == NCMMetricsTable.LINEDTL_COMMENT_NONE &&
		   cachedMdata.blank_line == NCMMetricsTable.LINEDTL_BLANK_NONE) {
			cachedMdata.line_number = line;
			cachedMdata.iStartOffset = offset;
			cachedMdata.iEndOffset = offset;
		}
		else {
			NCMMetricsTable mdata = new NCMMetricsTable();
			mdata.line_number = line;
			mdata.iStartOffset = offset;
			mdata.iEndOffset = offset;
			// A new record takes its function membership from whether a setStartFunction is still
			// open.
			if(isInlineFunc == true) {
				mdata.func_id = iFunctionIndex;
				mdata.func_line = NCMMetricsTable.LINEDTL_FUNC_LINE_IN;
			}
			else {
				mdata.func_id = 0;
				mdata.func_line = NCMMetricsTable.LINEDTL_FUNC_LINE_OUT;
			}
			mdata.line_number = line;
			cachedMdata = mdata;
			metricsList.add(mdata);
		}
		// Clears the per-line guards so ELOC and CLOC marks apply again to the fresh record.
		cachedELOCLine = 0;
		cachedCLOCLine = 0;
	}

	/**
	 * Tags the current record, the line where the function opens, with a new id and a start bit.
	 * Records created afterwards get the same id until setEndFunction.
	 */
	public void setStartFunction(int line) {
		try {
			myResources = ResourceBundle.getBundle(
			"com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
		} catch(Exception ex) {
			myResources = null;
		}
		try {
			if(myResources != null) {
				String msg06401 = myResources.getString(
						"MSG_LOG_ID_JAVA_00000064_01");
				NCMCmnLog.outputLogDebug(msg06401 + line);
			}
		} catch(Exception ex) {
			NCMCmnLog.outputLogDebug(ex.toString());
		}
		iFunctionIndex ++;
		isInlineFunc = true;
		// The bits are ORed in, so a function that opens and closes on one record carries both
		// start and end bits.
		cachedMdata.func_delim |= NCMMetricsTable.LINEDTL_FUNC_DELIM_START;
		cachedMdata.func_id = iFunctionIndex;
		cachedMdata.func_line = NCMMetricsTable.LINEDTL_FUNC_LINE_IN;
	}

	/**
	 * Sets the end bit on the current record but keeps its func_id, so the closing line still
	 * belongs to the function. Records added later get id 0 and the outside marker.
	 */
	public void setEndFunction(int line) {
		try {
			myResources = ResourceBundle.getBundle(
			"com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
		} catch(Exception ex) {
			myResources = null;
		}
		try {
			if(myResources != null) {
				String msg06501 = myResources.getString(
						"MSG_LOG_ID_JAVA_00000065_01");
				NCMCmnLog.outputLogDebug(msg06501 + line);
			}
		} catch(Exception ex) {
			NCMCmnLog.outputLogDebug(ex.toString());
		}
		isInlineFunc = false;
		cachedMdata.func_delim |= NCMMetricsTable.LINEDTL_FUNC_DELIM_END;
	}

	/**
	 * The flag is only stored here and read back through getCondition.
	 */
	public void setStartCondition() {
		isCondition = true;
	}
	public void setEndCondition() {
		isCondition = false;
	}

	public void updateELOC(int line, int kind) {
		try {
			myResources = ResourceBundle.getBundle(
			"com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
		} catch(Exception ex) {
			myResources = null;
		}
		if(cachedELOCLine != line) {
			cachedELOCLine = line;
			cachedMdata.effective_line = NCMMetricsTable.LINEDTL_EFFECTIVE_LINE;
			cachedMdata.eloc_kind = kind;
			try {
				if(myResources != null) {
					String msg06601 = myResources.getString(
							"MSG_LOG_ID_JAVA_00000066_01");
					NCMCmnLog.outputLogDebug(msg06601 + line);
				}
			} catch(Exception ex) {
				NCMCmnLog.outputLogDebug(ex.toString());
			}
		}
	}

	/**
	 * Works like updateELOC, but sets the comment mark and cloc_kind, guarded by cachedCLOCLine.
	 */
	public void updateCLOC(int line, int kind) {
		try {
			myResources = ResourceBundle.getBundle(
			"com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
		} catch(Exception ex) {
			myResources = null;
		}
		if(cachedCLOCLine != line) {
			cachedCLOCLine = line;
			cachedMdata.comment_line = NCMMetricsTable.LINEDTL_COMMENT_LINE;
			cachedMdata.cloc_kind = kind;
			try {
				if(myResources != null) {
					String msg06701 = myResources.getString(
							"MSG_LOG_ID_JAVA_00000067_01");
					NCMCmnLog.outputLogDebug(msg06701 + line);
				}
			} catch(Exception ex) {
				NCMCmnLog.outputLogDebug(ex.toString());
			}
		}
	}

	/**
	 * Marks the current record blank only when the line has no ELOC or CLOC mark yet and is not
	 * the line the record held before the last addMetricsList.
	 */
	public void updateBLOC(int line) {
		try {
			myResources = ResourceBundle.getBundle(
			"com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
		} catch(Exception ex) {
			myResources = null;
		}
		if(( cachedELOCLine != line) &&
		   ( cachedCLOCLine != line) &&
		   ( lastLine != line)) {
			cachedMdata.blank_line = NCMMetricsTable.LINEDTL_BLANK_LINE;
			try {
				if(myResources != null) {
					String msg06801 = myResources.getString(
							"MSG_LOG_ID_JAVA_00000068_01");
					NCMCmnLog.outputLogDebug(msg06801 + line);
				}
			} catch(Exception ex) {
				NCMCmnLog.outputLogDebug(ex.toString());
			}
		}
	}

	/**
	 * Adds the given amount to the current record's control_statements and returns the new total;
	 * a negative argument lowers it.
	 */
	public int addCycro(int iCycro) {
		try {
			myResources = ResourceBundle.getBundle(
			"com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
		} catch(Exception ex) {
			myResources = null;
		}
		try {
			if(myResources != null) {
				String msg06901 = myResources.getString(
						"MSG_LOG_ID_JAVA_00000069_01");
				NCMCmnLog.outputLogDebug(msg06901 + iCycro);
			}
		} catch(Exception ex) {
			NCMCmnLog.outputLogDebug(ex.toString());
		}
		cachedMdata.control_statements += iCycro;
		return (cachedMdata.control_statements);
	}

	/**
	 * Accumulates cyclowc on the current record the same way and returns the new total.
	 */
	public int addCycroWC(int iCycroWC) {
		try {
			myResources = ResourceBundle.getBundle(
			"com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
		} catch(Exception ex) {
			myResources = null;
		}
		try {
			if(myResources != null) {
				String msg07001 = myResources.getString(
						"MSG_LOG_ID_JAVA_00000070_01");
				NCMCmnLog.outputLogDebug(msg07001 + iCycroWC);
			}
		} catch(Exception ex) {
			NCMCmnLog.outputLogDebug(ex.toString());
		}
		cachedMdata.cyclowc += iCycroWC;
		return (cachedMdata.cyclowc);
	}

	/**
	 * Accumulates branches on the current record and returns the new total.
	 */
	public int addBranch(int iBranch) {
		try {
			myResources = ResourceBundle.getBundle(
			"com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
		} catch(Exception ex) {
			myResources = null;
		}
		try {
			if(myResources != null) {
				String msg07101 = myResources.getString(
						"MSG_LOG_ID_JAVA_00000071_01");
				NCMCmnLog.outputLogDebug(msg07101 + iBranch);
			}
		} catch(Exception ex) {
			NCMCmnLog.outputLogDebug(ex.toString());
		}
		cachedMdata.branches += iBranch;
		return (cachedMdata.branches);
	}

	/**
	 * Accumulates cndops on the current record and returns the new total.
	 */
	public int addCndOps(int iCndOps) {
		try {
			myResources = ResourceBundle.getBundle(
			"com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
		} catch(Exception ex) {
			myResources = null;
		}
		try {
			if(myResources != null) {
				String msg07201 = myResources.getString(
						"MSG_LOG_ID_JAVA_00000072_01");
				NCMCmnLog.outputLogDebug(msg07201 + iCndOps);
			}
		} catch(Exception ex) {
			NCMCmnLog.outputLogDebug(ex.toString());
		}
		cachedMdata.cndops += iCndOps;
		return (cachedMdata.cndops);
	}

	/**
	 * Applies a nesting delta to the inside or outside running level. The record's nest_level
	 * keeps the highest level reached while it is current. Example: outside a function at level 0,
	 * two addNest(1) calls set the level and nest_level to 2. Then addNest(-1) drops the level to
	 * 1, and nest_level stays 2.
	 */
	public int addNest(int iNest) {
		try {
			myResources = ResourceBundle.getBundle(
			"com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
		} catch(Exception ex) {
			myResources = null;
		}
		try {
			if(myResources != null) {
				String msg07301 = myResources.getString(
						"MSG_LOG_ID_JAVA_00000073_01");
				NCMCmnLog.outputLogDebug(msg07301 + iNest);
			}
		} catch(Exception ex) {
			NCMCmnLog.outputLogDebug(ex.toString());
		}

		if(isInlineFunc == true) {
			nestInFuncLevel += iNest;
			if(nestInFuncLevel > cachedMdata.nest_level) {
				cachedMdata.nest_level = nestInFuncLevel;
			}
		}
		else {
			nestOutFuncLevel += iNest;
			if(nestOutFuncLevel > cachedMdata.nest_level) {
				cachedMdata.nest_level = nestOutFuncLevel;
			}
		}
		return (cachedMdata.nest_level);
	}

	public void setLineContinue() {
		cachedMdata.line_continuation = NCMMetricsTable.LINEDTL_CONTINUATION_LINE;
	}

	public void setCommentContinue() {
		cachedMdata.comment_continuation = NCMMetricsTable.LINEDTL_COMMENT_CONTINUATION_TRUE;
	}

	/**
	 * Returns the line number of the current record: the latest line passed to addMetricsList, or
	 * 1 before any call.
	 */
	public  int getTLOC() {
		return cachedMdata.line_number;
	}

	/**
	 * The body is built before the header, and the result of NCMCmnFile.outputFile is returned
	 * unchanged.
	 */
	public boolean outputFunctionList(String dir, String name) {
		boolean isSuccess = true;
		String data = createFunctionList();
		String head = createFunctionHead();

		NCMCmnFile file = new NCMCmnFile();
		isSuccess = file.outputFile(dir, name, head, data);


		return (isSuccess);
	}

	/**
	 * Eight columns, in the same order createFunctionList writes each row.
	 */
	private String createFunctionHead() {
		StringBuilder sb = new StringBuilder(initialStringBuff);
		sb.append("\"Func ID\",");
		sb.append("\"Func Name\",");
		sb.append("\"Func_StartLine\",");
		sb.append("\"Func EndLine\",");
		sb.append("\"PARMS\",");
		sb.append("\"Param Name\",");
		sb.append("\"Internal\",");
		sb.append("\"Status\"");
		sb.append("\n");

		return (sb.toString());
	}

	/**
	 * One row per stored top-level function in the order they were added; the PARMS column is
	 * always written as a quoted dash.
	 */
	private String createFunctionList() {
		StringBuilder sb = new StringBuilder(initialStringBuff);

		Iterator<NCMFunctionTable> it = funcList.iterator();
		while(it.hasNext()) {
			NCMFunctionTable fdata = it.next();
			sb.append(fdata.func_id);
			sb.append(",\"");
			sb.append(fdata.func_name);
			sb.append("\",");
			sb.append(fdata.func_startline);
			sb.append(",");
			sb.append(fdata.func_endline);
			sb.append(",\"");
			sb.append("-");
			sb.append("\",\"");
			sb.append(fdata.param_name);
			sb.append("\",");
			sb.append(fdata.internalfunc);
			sb.append(",");
			sb.append(fdata.status);

			sb.append("\n");
		}

		return (sb.toString());
	}

	/**
	 * Passes a null source, so no row gets the trailing source-text column.
	 */
	public boolean outputMetricsList(String dir, String name) {
		try {
			myResources = ResourceBundle.getBundle(
			"com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
		} catch(Exception ex) {
			myResources = null;
		}
		try {
			if(myResources != null) {
				String msg07401 = myResources.getString(
						"MSG_LOG_ID_JAVA_00000074_01");
				NCMCmnLog.outputLogDebug(msg07401 + getTLOC());
			}
		} catch(Exception ex) {
			NCMCmnLog.outputLogDebug(ex.toString());
		}
		boolean isSuccess = true;
		String head = createMetricsHead();
		String data = createMetricsList(null);

		NCMCmnFile file = new NCMCmnFile();
		isSuccess = file.outputFile(dir, name, head, data);

		return (isSuccess);
	}

	/**
	 * With a source string, each row whose offsets fit inside it gets an extra quoted column
	 * holding that line's text.
	 */
	public boolean outputMetricsList(String dir, String name, String source) {
		boolean isSuccess = true;
		String head = createMetricsHead();
		String data = createMetricsList(source);

		NCMCmnFile file = new NCMCmnFile();
		isSuccess = file.outputFile(dir, name, head, data);

		return (isSuccess);
	}

	/**
	 * Twenty-six columns, matching the fixed fields createMetricsList writes before any source
	 * column.
	 */
	private String createMetricsHead() {
		StringBuilder sb = new StringBuilder(initialStringBuff);
		sb.append("\"Line Number\",");
		sb.append("\"Status\",");
		sb.append("\"namespace Delim\",");
		sb.append("\"Class Delim\",");
		sb.append("\"Func Delim\",");
		sb.append("\"Func ID\",");
		sb.append("\"Func Line\",");
		sb.append("\"Effective Line\",");
		sb.append("\"Comment Line\",");
		sb.append("\"Blank Line\",");
		sb.append("\"ELOC Kind\",");
		sb.append("\"PREP Kind\",");
		sb.append("\"CLOC Kind\",");
		sb.append("\"Statements\",");
		sb.append("\"Control Statement\",");
		sb.append("\"CLOCWC\",");
		sb.append("\"Control Kind\",");
		sb.append("\"BRANCHS\",");
		sb.append("\"CNDOPS\",");
		sb.append("\"Nest Level\",");
		sb.append("\"Line Continuation\",");
		sb.append("\"Comment Continuation\",");
		sb.append("\"Attribute Line\",");
		sb.append("\"EVALS\",");
		sb.append("\"EVALR\",");
		sb.append("\"AVALS\"");
		sb.append("\n");
		return (sb.toString());
	}

	/**
	 * Writes one row per record in metricsList order, including the seeded line-1 record if it was
	 * never relabeled.
	 */
	private String createMetricsList(String source) {
		try {
			myResources = ResourceBundle.getBundle(
			"com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
		} catch(Exception ex) {
			myResources = null;
		}
		StringBuilder sb = new StringBuilder(initialStringBuff);

		StringBuilder sbSource = null;
		int iSourceLength = 0;
		if(source != null) {
			sbSource = new StringBuilder(source);
			iSourceLength = source.length();
		}
		
		Iterator<NCMMetricsTable> it = metricsList.iterator();
		while(it.hasNext()) {
			NCMMetricsTable mdata = it.next();
			sb.append(mdata.line_number);
			sb.append(",");
			sb.append(mdata.status);
			sb.append(",");
			sb.append(mdata.namespace_delim);
			sb.append(",");
			sb.append(mdata.class_delim);
			sb.append(",");
			sb.append(mdata.func_delim);
			sb.append(",");
			sb.append(mdata.func_id);
			sb.append(",");
			sb.append(mdata.func_line);
			sb.append(",");
			sb.append(mdata.effective_line);
			sb.append(",");
			sb.append(mdata.comment_line);
			sb.append(",");
			sb.append(mdata.blank_line);
			sb.append(",");
			sb.append(mdata.eloc_kind);
			sb.append(",");
			sb.append(mdata.prep_kind);
			sb.append(",");
			sb.append(mdata.cloc_kind);
			sb.append(",");
			sb.append(mdata.statements);
			sb.append(",");
			sb.append(mdata.control_statements);
			sb.append(",");
			sb.append(mdata.cyclowc);
			sb.append(",");
			sb.append(mdata.control_kind);
			sb.append(",");
			sb.append(mdata.branches);
			sb.append(",");
			sb.append(mdata.cndops);
			sb.append(",");
			sb.append(mdata.nest_level);
			sb.append(",");
			sb.append(mdata.line_continuation);
			sb.append(",");
			sb.append(mdata.comment_continuation);
			sb.append(",");
			sb.append(mdata.attibute_line);
			sb.append(",");
			sb.append(mdata.evals);
			sb.append(",");
			sb.append(mdata.evalr);
			sb.append(",");
			sb.append(mdata.avals);
			if(sbSource != null) {
				// Offsets are 1-based and inclusive, so substring(start - 1, end) covers them.
				// Example: start 5 and end 9 give indices 4 to 8, five characters. A record whose
				// end is past the source length, or whose start is not positive, gets no source
				// column and a warning instead.
				if(iSourceLength >= mdata.iEndOffset &&
				   mdata.iStartOffset > 0) {
					String line = sbSource.substring(mdata.iStartOffset - 1,
													 mdata.iEndOffset);
					// Carriage returns, line feeds, backslashes and double quotes become @, so the
					// field stays on one CSV line inside its quotes; the pattern "\\\\" is a regex
					// matching a single backslash.
					line = line.replaceAll("[\r\n]","@");
					line = line.replaceAll("\\\\","@");
					line = line.replace("\"","@");
					sb.append(",");
					sb.append("\"" + line + "\"");
				}
				else {
					try {
						if(myResources != null) {
							String msg07501 = myResources.getString(
									"MSG_LOG_ID_JAVA_00000075_01");
							String msg07502 = myResources.getString(
									"MSG_LOG_ID_JAVA_00000075_02");
							NCMCmnLog.outputLogWarn(msg07501 +
									mdata.iStartOffset + msg07502 +
									mdata.iEndOffset);
						}
					} catch(Exception ex) {
						NCMCmnLog.outputLogDebug(ex.toString());
					}
				}
			}
			// Every row ends with a newline, whether or not the source column was added.
			sb.append("\n");
		}

		return (sb.toString());
	}

}

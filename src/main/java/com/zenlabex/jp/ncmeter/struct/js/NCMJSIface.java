/*
 * Collects structural metrics for a JavaScript source by turning scanner callbacks into updates on
 * the object returned by NCMStructData.getStructData(). The class keeps no state of its own: every
 * method fetches that object and forwards to it, so all counters, nesting, line records and the
 * condition flag live there. Token callbacks mark lines as code and track brace nesting, while the
 * visit methods add to the cycro, cycroWC, branch and cndOps counters for each statement kind. The
 * output methods hand a folder and file name to the same object and return its success flag.
 */
package com.zenlabex.jp.ncmeter.struct.js;

import com.zenlabex.jp.ncmeter.cmn.log.NCMCmnLog;
import com.zenlabex.jp.ncmeter.struct.NCMMetricsTable;
import com.zenlabex.jp.ncmeter.struct.NCMStructData;

import java.util.ResourceBundle;

import org.mozilla.javascript.Token;

/**
 * 構造解析インターフェースクラス
 *
 */
public final class NCMJSIface {

    /**
     * token チェック処理。
     *
     * @param line 行番号
     * @param token token種別
     * @param target token文字列
     * @param offset 行内オフセット
     */
    public static void checkToken( int line, int token, String target, int offset){
        // EOF and EOL fall out of the switch without touching any counter; every other token kind
        // reaches default and is counted.
        switch( token) {
        case Token.EOF:
        case Token.EOL:
            // 有効行としてカウントしない
            break;
        default:
            // Because && binds tighter than ||, the third test matches a FUNCTION token, or a NAME
            // token whose text is exactly get or set; target is only dereferenced for NAME tokens,
            // so a null target is harmless for the other kinds.
            if( token == Token.LC){
                visitBlockStart();
            } else if( token == Token.RC){
                visitBlockEnd();
            } else if( token == Token.FUNCTION || token == Token.NAME && ((target.equals("get")) || (target.equals("set")))){
                // 関数、または getter / setter の場合に行情報を追加する。
                NCMJSIface.addMetricsList(line, offset);
            }
            // This runs after the brace and function checks for every token that reaches default,
            // so lines holding only a brace or the function keyword are still marked as code.
            NCMJSIface.updateELOC(line);
            break;
        }
    }

    /**
     * All seven values go to NCMStructData unchanged; nothing here checks that startLine <=
     * endLine or that nested is non-negative.
     */
    public static void addFuncList(int index, String name, String param, int startLine, int endLine, int startColum, int nested){
        NCMStructData mdata = NCMStructData.getStructData();
    	mdata.addFuncList(index, name, param, startLine, endLine, startColum, nested);
    }

    public static void addMetricsList(int line, int offset) {
        NCMStructData mdata = NCMStructData.getStructData();
    	mdata.addMetricsList(line, offset);
    }
    
    /**
     * Besides recording the start line, each function adds 1 to cycro, cycroWC and branch, so a
     * function with no decisions still contributes a base of 1 to each.
     */
    public static void setStartFunction(int line){
        NCMStructData mdata = NCMStructData.getStructData();
        mdata.setStartFunction(line);
        // 関数とみなす処理
        mdata.addCycro(1);
        mdata.addCycroWC(1);
        mdata.addBranch(1);
    }
    
    /**
     * The metrics entry is recorded one column past the given offset, e.g. offset 10 is stored as
     * 11, whereas setEOF stores its offset unchanged.
     */
    public static void setEndFunction(int line, int offset){
        NCMStructData mdata = NCMStructData.getStructData();
        mdata.setEndFunction(line);
        mdata.addMetricsList(line , offset+1);
    }

    /**
     * EOF時の処理
     *
     */
    public static void setEOF(int line, int offset){
        // The end-of-file entry uses the offset as given, and the three counters again rise by 1,
        // as in setStartFunction.
        NCMStructData mdata = NCMStructData.getStructData();
        mdata.addMetricsList(line, offset);
        mdata.addCycro(1);
        mdata.addCycroWC(1);
        mdata.addBranch(1);
    }

    /**
     * 条件文開始時のインタフェース
     *
     */
    public static void setStartCondition(){
        // Of this class's methods, only this one and setEndCondition touch the condition state
        // that visitBinaryExpr reads through getCondition.
        NCMStructData mdata = NCMStructData.getStructData();
        mdata.setStartCondition();
    }

    /**
     * 条件文終了時のインタフェース
     *
     */
    public static void setEndCondition(){
        NCMStructData mdata = NCMStructData.getStructData();
        mdata.setEndCondition();
    }

    public static void updateELOC(int line){
        NCMStructData mdata = NCMStructData.getStructData();
        // Lines are marked with the code kind; comment and blank lines go through updateCLOC and
        // updateBLOC instead.
        mdata.updateELOC(line, NCMMetricsTable.LINEDTL_ELOC_KIND_CODE);
    }

    public static void updateSingleCLOC(int line){
        NCMStructData mdata = NCMStructData.getStructData();
        // The single-line variant passes kind 1 to updateCLOC, and updateMultiCLOC passes kind 2
        // to the same method.
        mdata.updateCLOC(line, 1);
    }

    public static void updateMultiCLOC(int line){
        NCMStructData mdata = NCMStructData.getStructData();
        mdata.updateCLOC(line, 2);
    }

    public static void updateBLOC(int line){
        NCMStructData mdata = NCMStructData.getStructData();
        mdata.updateBLOC(line);
    }

    public static void setLineContinue(int line){
        NCMStructData mdata = NCMStructData.getStructData();
        mdata.setLineContinue();
    }

    public static void setCommentContinue(int line){
        NCMStructData mdata = NCMStructData.getStructData();
        mdata.setCommentContinue();
    }

    /**
     * 関数情報出力インタフェース
     *
     * @param folder ... 出力対象フォルダ名
     * @param fileName ... 出力対象ファイル名
     */
    public static boolean outputFunctionList(String folder, String fileName){
        NCMStructData mdata = NCMStructData.getStructData();
        // The boolean comes straight from NCMStructData; NCMJSMain stops before writing the
        // metrics list when this returns false.
        return mdata.outputFunctionList(folder, fileName);
    }

    /**
     * メトリックス出力インタフェース
     *
     * @param folder ... 出力対象フォルダ名
     * @param fileName ... 出力対象ファイル名
     */
    public static boolean outputMetricsList(String folder, String fileName){
        NCMStructData mdata = NCMStructData.getStructData();
        return mdata.outputMetricsList(folder, fileName);
    }

    public static boolean outputMetricsListDebug(String folder, String fileName, String buffer){
        NCMStructData mdata = NCMStructData.getStructData();
        // Uses the three-argument overload of outputMetricsList, passing the raw buffer as the
        // extra argument.
        return mdata.outputMetricsList(folder, fileName, buffer);
    }

    /**
     * Visit "IF" Statement
     * e.x,
     * if() {}, if() {} else ...
     * cycro, cycroWC, branch にカウントアップする。
     */
    public static void visitIf() {

        // The bundle is looked up on every call; if the lookup throws, myResources stays null, the
        // debug message is skipped and the counters below are still updated.
        ResourceBundle myResources = null;

        try {
        	myResources = ResourceBundle.getBundle("com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
        } catch (Exception ex) {
            // なにもしない
        }

        try {
	        if (myResources != null) {
	            // A missing key or other failure here is logged as debug text from the exception
	            // and does not stop the counting that follows.
	            String msg = myResources.getString("MSG_LOG_ID_JAVA_00000076_01");
	            NCMCmnLog.outputLogDebug(msg);
	        }
        } catch (Exception ex) {
            NCMCmnLog.outputLogDebug(ex.toString());
        }

        NCMStructData mdata = NCMStructData.getStructData();
        // An if adds 1 to each of cycro, cycroWC and branch, regardless of whether an else
        // follows.
        mdata.addCycro(1);
        mdata.addCycroWC(1);
        mdata.addBranch(1);
    }

    /**
     * Visit "SWITCH" Statement
     * e.x.
     * switch( num ){
     * case 1:
     * ....
     * }
     * cycro にカウントアップする。
     */
    public static void visitSwitch() {

        ResourceBundle myResources = null;

        try {
        	myResources = ResourceBundle.getBundle("com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
        } catch (Exception ex) {
            // なにもしない
        }

        try {
	        if (myResources != null) {
	            String msg = myResources.getString("MSG_LOG_ID_JAVA_00000077_01");
	            NCMCmnLog.outputLogDebug(msg);
	        }
        } catch (Exception ex) {
            NCMCmnLog.outputLogDebug(ex.toString());
        }

        NCMStructData mdata = NCMStructData.getStructData();
        // Only cycro rises for the switch itself; each case adds to cycroWC and branch, so a
        // switch with 3 cases and a default gives cycro +1, cycroWC +3, branch +3.
        mdata.addCycro(1);
    }

    /**
     * Visit "CASE" Statement
     * e.x.
     * case 1:
     * case 2:
     * cycroWC, branch にカウントアップする。
     */
    public static void visitCase() {

        ResourceBundle myResources = null;

        try {
        	myResources = ResourceBundle.getBundle("com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
        } catch (Exception ex) {
            // なにもしない
        }

        try {
	        if (myResources != null) {
	            String msg = myResources.getString("MSG_LOG_ID_JAVA_00000078_01");
	            NCMCmnLog.outputLogDebug(msg);
	        }
        } catch (Exception ex) {
            NCMCmnLog.outputLogDebug(ex.toString());
        }

        NCMStructData mdata = NCMStructData.getStructData();
        // A case label adds 1 to cycroWC and branch but not to cycro, which visitSwitch already
        // counted once.
        mdata.addCycroWC(1);
        mdata.addBranch(1);
    }

    /**
     * Visit "Default" Statement
     * カウントアップしない。
     */
    public static void visitDefault() {

        ResourceBundle myResources = null;

        try {
        	myResources = ResourceBundle.getBundle("com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
        } catch (Exception ex) {
            // なにもしない
        }

        try {
	        if (myResources != null) {
	            // Only the debug message is emitted; a default label changes no counter.
	            String msg = myResources.getString("MSG_LOG_ID_JAVA_00000079_01");
	            NCMCmnLog.outputLogDebug(msg);
	        }
        } catch (Exception ex) {
            NCMCmnLog.outputLogDebug(ex.toString());
        }
    }

    /**
     * Visit "WHILE" Statement
     * e.x,
     * while() {}
     * cycro, cycroWC, branch にカウントアップする。
     */
    public static void visitWhile() {

        ResourceBundle myResources = null;

        try {
        	myResources = ResourceBundle.getBundle("com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
        } catch (Exception ex) {
            // なにもしない
        }

        try {
	        if (myResources != null) {
	            String msg = myResources.getString("MSG_LOG_ID_JAVA_00000080_01");
	            NCMCmnLog.outputLogDebug(msg);
	        }
        } catch (Exception ex) {
            NCMCmnLog.outputLogDebug(ex.toString());
        }

        NCMStructData mdata = NCMStructData.getStructData();
        // A while adds 1 to all three counters, the same as visitIf, visitDo and visitFor.
        mdata.addCycro(1);
        mdata.addCycroWC(1);
        mdata.addBranch(1);
    }

    /**
     * Visit "DO" Statement
     * e.x,
     * do {
     * } while();
     * cycro, cycroWC, branch にカウントアップする。
     */
    public static void visitDo() {

        ResourceBundle myResources = null;

        try {
        	myResources = ResourceBundle.getBundle("com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
        } catch (Exception ex) {
            // なにもしない
        }

        try {
	        if (myResources != null) {
	            String msg = myResources.getString("MSG_LOG_ID_JAVA_00000081_01");
	            NCMCmnLog.outputLogDebug(msg);
	        }
        } catch (Exception ex) {
            NCMCmnLog.outputLogDebug(ex.toString());
        }

        NCMStructData mdata = NCMStructData.getStructData();
        mdata.addCycro(1);
        mdata.addCycroWC(1);
        mdata.addBranch(1);
    }

    /**
     * Visit "FOR" Statement
     * e.x,
     * for(i = 0; i < 3; i ++){
     * }
     * cycro, cycroWC, branch にカウントアップする。
     */
    public static void visitFor() {

        ResourceBundle myResources = null;

        try {
        	myResources = ResourceBundle.getBundle("com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
        } catch (Exception ex) {
            // なにもしない
        }

        try {
	        if (myResources != null) {
	            String msg = myResources.getString("MSG_LOG_ID_JAVA_00000082_01");
	            NCMCmnLog.outputLogDebug(msg);
	        }
        } catch (Exception ex) {
            NCMCmnLog.outputLogDebug(ex.toString());
        }

        NCMStructData mdata = NCMStructData.getStructData();
        mdata.addCycro(1);
        mdata.addCycroWC(1);
        mdata.addBranch(1);
    }

    /**
     * Visit "TRY" Statement
     * e.x,
     * try{
     * }catch(Exception e){
     * }
     * カウントアップしない。
     */
    public static void visitTry() {

        ResourceBundle myResources = null;

        try {
        	myResources = ResourceBundle.getBundle("com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
        } catch (Exception ex) {
            // なにもしない
        }

        try {
	        if (myResources != null) {
	            String msg = myResources.getString("MSG_LOG_ID_JAVA_00000083_01");
	            // A try statement is logged only; its catch blocks add nothing here.
	            NCMCmnLog.outputLogDebug(msg);
	        }
        } catch (Exception ex) {
            NCMCmnLog.outputLogDebug(ex.toString());
        }
    }

    /**
     * Visit "WITH" Statement
     * カウントアップしない。
     */
    public static void visitWith() {

        ResourceBundle myResources = null;

        try {
        	myResources = ResourceBundle.getBundle("com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
        } catch (Exception ex) {
            // なにもしない
        }

        try {
	        if (myResources != null) {
	            String msg = myResources.getString("MSG_LOG_ID_JAVA_00000084_01");
	            NCMCmnLog.outputLogDebug(msg);
	        }
        } catch (Exception ex) {
            NCMCmnLog.outputLogDebug(ex.toString());
        }

    }

    /**
     * Visit "LET" Statement
     * カウントアップしない。
     */
    public static void visitLet() {

        ResourceBundle myResources = null;

        try {
        	myResources = ResourceBundle.getBundle("com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
        } catch (Exception ex) {
            // なにもしない
        }

        try {
	        if (myResources != null) {
	            String msg = myResources.getString("MSG_LOG_ID_JAVA_00000085_01");
	            NCMCmnLog.outputLogDebug(msg);
	        }
        } catch (Exception ex) {
            NCMCmnLog.outputLogDebug(ex.toString());
        }

    }

    /**
     * Visit Block Begin
     * ネストレベルをインクリメントする。
     */
    public static void visitBlockStart() {

        ResourceBundle myResources = null;

        try {
        	myResources = ResourceBundle.getBundle("com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
        } catch (Exception ex) {
            // なにもしない
        }

        try {
	        if (myResources != null) {
	            String msg = myResources.getString("MSG_LOG_ID_JAVA_00000086_01");
	            NCMCmnLog.outputLogDebug(msg);
	        }
        } catch (Exception ex) {
            NCMCmnLog.outputLogDebug(ex.toString());
        }

        NCMStructData mdata = NCMStructData.getStructData();
        // checkToken calls this on every LC token and visitBlockEnd on every RC, so balanced
        // braces such as { { } } go +1, +1, -1, -1 and end at the starting level.
        mdata.addNest(1);
        
    }

    /**
     * Visit Block End
     * ネストレベルをデクリメントする。
     */
    public static void visitBlockEnd() {

        ResourceBundle myResources = null;

        try {
        	myResources = ResourceBundle.getBundle("com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
        } catch (Exception ex) {
            // なにもしない
        }

        try {
	        if (myResources != null) {
	            String msg = myResources.getString("MSG_LOG_ID_JAVA_00000087_01");
	            NCMCmnLog.outputLogDebug(msg);
	        }
        } catch (Exception ex) {
            NCMCmnLog.outputLogDebug(ex.toString());
        }

        NCMStructData mdata = NCMStructData.getStructData();
        // Nothing here stops the level from going below its starting value when closing braces
        // outnumber opening ones.
        mdata.addNest(-1);
        
    }

    /**
     * Visit Function Statement
     * カウントアップしない。
     */
    public static void visitFunction() {

        ResourceBundle myResources = null;

        try {
        	myResources = ResourceBundle.getBundle("com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
        } catch (Exception ex) {
            // なにもしない
        }

        try {
	        if (myResources != null) {
	            String msg = myResources.getString("MSG_LOG_ID_JAVA_00000088_01");
	            NCMCmnLog.outputLogDebug(msg);
	        }
        } catch (Exception ex) {
            NCMCmnLog.outputLogDebug(ex.toString());
        }
    }

    /**
     * Visit Semi
     * カウントアップしない。
     */
    public static void visitSemi() {

        ResourceBundle myResources = null;

        try {
        	myResources = ResourceBundle.getBundle("com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
        } catch (Exception ex) {
            // なにもしない
        }

        try {
	        if (myResources != null) {
	            String msg = myResources.getString("MSG_LOG_ID_JAVA_00000089_01");
	            NCMCmnLog.outputLogDebug(msg);
	        }
        } catch (Exception ex) {
            NCMCmnLog.outputLogDebug(ex.toString());
        }
    }

    /**
     * Visit ConditionalExpr
     * e.x.
     * (cond[bool condition]) ? A:B
     * cndOps にカウントアップする。
     */
    public static void visitConditionalExpr() {

        ResourceBundle myResources = null;

        try {
        	myResources = ResourceBundle.getBundle("com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
        } catch (Exception ex) {
            // なにもしない
        }

        try {
	        if (myResources != null) {
	            String msg = myResources.getString("MSG_LOG_ID_JAVA_00000090_01");
	            NCMCmnLog.outputLogDebug(msg);
	        }
        } catch (Exception ex) {
            NCMCmnLog.outputLogDebug(ex.toString());
        }

        NCMStructData mdata = NCMStructData.getStructData();
        // A ternary expression only adds to cndOps; cycro, cycroWC and branch are left unchanged.
        mdata.addCndOps(1);
    }

    /**
     * 二項演算子通知処理
     * e.x.
     * if( a && b ){
     *
     * 条件文中の場合、branch にカウントアップする。
     */
    public static void visitBinaryExpr() {

        ResourceBundle myResources = null;

        try {
        	myResources = ResourceBundle.getBundle("com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage");
        } catch (Exception ex) {
            // なにもしない
        }

        try {
	        if (myResources != null) {
	            String msg = myResources.getString("MSG_LOG_ID_JAVA_00000091_01");
	            NCMCmnLog.outputLogDebug(msg);
	        }
        } catch (Exception ex) {
            NCMCmnLog.outputLogDebug(ex.toString());
        }

        NCMStructData mdata = NCMStructData.getStructData();
    	// Every binary expression reaches here, but branch grows only while the shared condition
    	// flag is set, so a && outside a condition adds nothing.
    	if(mdata.getCondition()){
            mdata.addBranch(1);
    	}
    }

    // 無名関数の関数名用の名称を生成する。
    // "anonymous_" + 開始行数 + "_" +開始列数
    public static String createAnonymousFuncName(int startLine, int startColum){
   		// For startLine 12 and startColum 5 the result is anonymous_12_5.
   		return "anonymous_" + startLine + "_" + startColum;
   	}
    
    /**
     * デバッグログ レベル設定
     * 
     * @param level ログレベル
     */
    public static void setDebugLevel(NCMCmnLog.LEVEL level){
    	NCMStructData mdata = NCMStructData.getStructData();
    	// NCMJSMain calls this with ERROR for --debug and with DEBUG for --debug2.
    	mdata.setDebugLevel(level);
    }

    
}

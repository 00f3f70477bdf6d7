package com.zenlabex.jp.ncmeter.struct.js;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.javascript.Token;

/**
 * ソース走査クラス
 * ソース文字列を先頭から順に一度だけ読み、NCMJSIface へ構造解析情報を通知する。
 *
 */
public class NCMJSScanner {

    // 字句パターン(グループ番号: 1 改行, 2 空白, 3 行コメント, 4 ブロックコメント, 5 文字列, 6 識別子・予約語, 7 数値, 8 区切り子)
    private static final Pattern TOKEN = Pattern.compile(
          "(\\r\\n|\\r|\\n)"
        + "|([\\t\\u000B\\f \\u00A0\\uFEFF\\p{Zs}]++)"
        + "|(//[^\\r\\n]*+)"
        + "|(/\\*[\\s\\S]*?\\*/)"
        + "|(\"(?:[^\"\\\\\\r\\n]++|\\\\(?:\\r\\n|[\\s\\S]))*+\"|'(?:[^'\\\\\\r\\n]++|\\\\(?:\\r\\n|[\\s\\S]))*+')"
        + "|([\\p{javaJavaIdentifierStart}][\\p{javaJavaIdentifierPart}]*+)"
        + "|(0[xX][0-9a-fA-F]++|(?:\\d++\\.?\\d*+|\\.\\d++)(?:[eE][+-]?\\d++)?)"
        + "|(>>>=|>>>|===|!==|<<=|>>=|&&|\\|\\||==|!=|<=|>=|<<|>>|\\+\\+|--|[-+*/%&|^]=|::|\\.\\.|[\\s\\S])");

    // 正規表現リテラル
    private static final Pattern REGEXP = Pattern.compile(
        "/(?![*/])(?:[^/\\\\\\r\\n\\[]++|\\\\[^\\r\\n]|\\[(?:[^\\]\\\\\\r\\n]++|\\\\[^\\r\\n])*+\\])++/[\\p{javaJavaIdentifierPart}]*+");

    // getter / setter ("get 名前(" / "set 名前(") の判定
    private static final Pattern ACCESSOR = Pattern.compile(
        "\\s+([\\p{javaJavaIdentifierStart}][\\p{javaJavaIdentifierPart}]*+|\"[^\"]*\"|'[^']*'|\\d+)\\s*\\(");

    // 予約語・区切り子と Rhino 1.7R2 の token種別
    private static final String[] WORDS = {
        "break", "case", "catch", "const", "continue", "debugger", "default", "delete",
        "do", "else", "false", "finally", "for", "function", "if", "in",
        "instanceof", "let", "new", "null", "return", "switch", "this", "throw",
        "true", "try", "typeof", "var", "void", "while", "with", "yield",
        "{", "}", "(", ")", "[", "]", ";", ",", "?", ":", "::", ".", "..",
        "=", "==", "===", "!=", "!==", "!", "~", "<", "<=", "<<", "<<=",
        ">", ">=", ">>", ">>=", ">>>", ">>>=", "+", "+=", "++", "-", "-=", "--",
        "*", "*=", "/", "/=", "%", "%=", "&", "&=", "&&", "|", "|=", "||", "^", "^="};
    private static final int[] CODES = {
        Token.BREAK, Token.CASE, Token.CATCH, Token.CONST, Token.CONTINUE, Token.DEBUGGER, Token.DEFAULT, Token.DELPROP,
        Token.DO, Token.ELSE, Token.FALSE, Token.FINALLY, Token.FOR, Token.FUNCTION, Token.IF, Token.IN,
        Token.INSTANCEOF, Token.LET, Token.NEW, Token.NULL, Token.RETURN, Token.SWITCH, Token.THIS, Token.THROW,
        Token.TRUE, Token.TRY, Token.TYPEOF, Token.VAR, Token.VOID, Token.WHILE, Token.WITH, Token.YIELD,
        Token.LC, Token.RC, Token.LP, Token.RP, Token.LB, Token.RB, Token.SEMI, Token.COMMA, Token.HOOK, Token.COLON, Token.COLONCOLON, Token.DOT, Token.DOTDOT,
        Token.ASSIGN, Token.EQ, Token.SHEQ, Token.NE, Token.SHNE, Token.NOT, Token.BITNOT, Token.LT, Token.LE, Token.LSH, Token.ASSIGN_LSH,
        Token.GT, Token.GE, Token.RSH, Token.ASSIGN_RSH, Token.URSH, Token.ASSIGN_URSH, Token.ADD, Token.ASSIGN_ADD, Token.INC, Token.SUB, Token.ASSIGN_SUB, Token.DEC,
        Token.MUL, Token.ASSIGN_MUL, Token.DIV, Token.ASSIGN_DIV, Token.MOD, Token.ASSIGN_MOD, Token.BITAND, Token.ASSIGN_BITAND, Token.AND, Token.BITOR, Token.ASSIGN_BITOR, Token.OR, Token.BITXOR, Token.ASSIGN_BITXOR};
    private static final HashMap<String, Integer> tokenCodes = new HashMap<String, Integer>();
    static {
        for (int i = 0; i < WORDS.length; i++) {
            tokenCodes.put(WORDS[i], CODES[i]);
        }
    }

    /** 関数情報保持 */
    private static class FuncInfo {
        int id;
        String name;
        StringBuilder params = new StringBuilder();
        int startLine;
        int startColum;
        int nested;          // 関数の入れ子の深さ(0: 最上位)
        int stage;           // 0: 名前, 1: 引数, 2: 本体の { 待ち
        int bodyLevel;       // 本体の { のネストレベル
    }

    private final String source;
    private final Matcher accessor;

    private int line = 1;
    private int lineStart = 0;
    private int braceLevel = 0;
    private int parenLevel = 0;
    // 条件文の ( のネストレベル(-1: 条件文外)
    private int conditionLevel = -1;
    private boolean conditionNext = false;
    private boolean regexpAllowed = true;
    private int prevCode = Token.EOF;
    private int funcCount = 0;

    private FuncInfo pendingFunc = null;
    private ArrayList<FuncInfo> funcStack = new ArrayList<FuncInfo>();
    // do 文の { のネストレベル
    private ArrayList<Integer> doLevels = new ArrayList<Integer>();

    public NCMJSScanner(String source) {
        this.source = source;
        this.accessor = ACCESSOR.matcher(source);
    }

    /**
     * ソース走査処理
     *
     */
    public void scan() {
        int length = source.length();
        Matcher m = TOKEN.matcher(source);
        Matcher r = REGEXP.matcher(source);
        int index = 0;
        while (index < length) {
            if (regexpAllowed && source.charAt(index) == '/' && r.region(index, length).lookingAt()) {
                visitToken(Token.REGEXP, r.group(), index, r.end());
                index = r.end();
                continue;
            }
            m.region(index, length).lookingAt();
            int end = m.end();
            if (m.group(1) != null) {
                endLine(end);
            } else if (m.group(3) != null) {
                NCMJSIface.updateSingleCLOC(line);
            } else if (m.group(4) != null) {
                NCMJSIface.updateMultiCLOC(line);
                scanLineBreaks(index, end, true);
            } else if (m.group(5) != null) {
                visitToken(Token.STRING, m.group(), index, end);
                scanLineBreaks(index, end, false);
            } else if (m.group(6) != null) {
                Integer code = tokenCodes.get(m.group());
                visitToken(code != null ? code : Token.NAME, m.group(), index, end);
            } else if (m.group(7) != null) {
                visitToken(Token.NUMBER, m.group(), index, end);
            } else if (m.group(8) != null) {
                Integer code = tokenCodes.get(m.group());
                visitToken(code != null ? code : Token.ERROR, m.group(), index, end);
            }
            index = end;
        }
        NCMJSIface.setEOF(line, length + 1);
    }

    /**
     * 行末処理
     *
     * @param next 次の行の先頭位置
     */
    private void endLine(int next) {
        NCMJSIface.updateBLOC(line);
        if (next < source.length()) {
            NCMJSIface.addMetricsList(line + 1, next + 1);
            line++;
            lineStart = next;
        }
    }

    /**
     * ブロックコメント・文字列内の改行処理
     *
     * @param comment true: ブロックコメント, false: 継続した文字列
     */
    private void scanLineBreaks(int start, int end, boolean comment) {
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c == '\r' || c == '\n') {
                if (c == '\r' && i + 1 < end && source.charAt(i + 1) == '\n') {
                    i++;
                }
                endLine(i + 1);
                if (comment) {
                    NCMJSIface.updateMultiCLOC(line);
                    NCMJSIface.setCommentContinue(line);
                } else {
                    NCMJSIface.setLineContinue(line);
                    NCMJSIface.updateELOC(line);
                }
            }
        }
    }

    /**
     * token 通知処理
     *
     * @param code token種別
     * @param text token文字列
     * @param index 開始位置
     * @param end 終了位置
     */
    private void visitToken(int code, String text, int index, int end) {
        NCMJSIface.checkToken(line, code, text, index + 1);
        switch (code) {
        case Token.IF:
            NCMJSIface.visitIf();
            conditionNext = true;
            break;
        case Token.WHILE:
            // do 文を閉じる while はカウントしない
            int last = doLevels.size() - 1;
            if (last >= 0 && doLevels.get(last) == braceLevel && (prevCode == Token.RC || prevCode == Token.SEMI)) {
                doLevels.remove(last);
            } else {
                NCMJSIface.visitWhile();
            }
            conditionNext = true;
            break;
        case Token.DO:
            NCMJSIface.visitDo();
            doLevels.add(braceLevel);
            break;
        case Token.FOR:
            NCMJSIface.visitFor();
            conditionNext = true;
            break;
        case Token.SWITCH:
            NCMJSIface.visitSwitch();
            break;
        case Token.CASE:
            NCMJSIface.visitCase();
            break;
        case Token.DEFAULT:
            NCMJSIface.visitDefault();
            break;
        case Token.TRY:
            NCMJSIface.visitTry();
            break;
        case Token.WITH:
            NCMJSIface.visitWith();
            break;
        case Token.LET:
            NCMJSIface.visitLet();
            break;
        case Token.HOOK:
            NCMJSIface.visitConditionalExpr();
            break;
        case Token.AND:
        case Token.OR:
            NCMJSIface.visitBinaryExpr();
            break;
        case Token.SEMI:
            NCMJSIface.visitSemi();
            break;
        case Token.FUNCTION:
            NCMJSIface.visitFunction();
            startFunction(null, index);
            break;
        case Token.NAME:
            if ((text.equals("get") || text.equals("set")) && (prevCode == Token.LC || prevCode == Token.COMMA)
                    && accessor.region(end, source.length()).lookingAt()) {
                startFunction(accessor.group(1).replaceAll("[\"']", ""), index);
            } else if (pendingFunc != null && pendingFunc.stage == 0 && pendingFunc.name == null) {
                pendingFunc.name = text;
            } else if (pendingFunc != null && pendingFunc.stage == 1) {
                pendingFunc.params.append(pendingFunc.params.length() > 0 ? "," : "").append(text);
            }
            break;
        case Token.LP:
            parenLevel++;
            if (conditionNext && conditionLevel < 0) {
                conditionLevel = parenLevel;
                NCMJSIface.setStartCondition();
            }
            conditionNext = false;
            if (pendingFunc != null && pendingFunc.stage == 0) {
                pendingFunc.stage = 1;
            }
            break;
        case Token.RP:
            if (parenLevel == conditionLevel) {
                conditionLevel = -1;
                NCMJSIface.setEndCondition();
            }
            parenLevel--;
            if (pendingFunc != null && pendingFunc.stage == 1) {
                pendingFunc.stage = 2;
            }
            break;
        case Token.LC:
            braceLevel++;
            if (pendingFunc != null && pendingFunc.stage == 2) {
                pendingFunc.bodyLevel = braceLevel;
                funcStack.add(pendingFunc);
                pendingFunc = null;
            }
            break;
        case Token.RC:
            if (!funcStack.isEmpty() && funcStack.get(funcStack.size() - 1).bodyLevel == braceLevel) {
                endFunction(index);
            }
            braceLevel--;
            break;
        }
        regexpAllowed = !(code == Token.NAME || code == Token.NUMBER || code == Token.STRING || code == Token.REGEXP
                || code == Token.RP || code == Token.RB || code == Token.RC
                || code == Token.THIS || code == Token.NULL || code == Token.TRUE || code == Token.FALSE);
        prevCode = code;
    }

    /**
     * 関数開始処理(最上位の関数のみ行情報へ通知する)
     *
     * @param name 関数名(無名の場合 null)
     * @param index 開始位置
     */
    private void startFunction(String name, int index) {
        FuncInfo func = new FuncInfo();
        func.name = name;
        func.startLine = line;
        func.startColum = index - lineStart + 1;
        func.nested = funcStack.size();
        if (func.nested == 0) {
            funcCount++;
            NCMJSIface.setStartFunction(line);
        }
        func.id = funcCount;
        pendingFunc = func;
    }

    /**
     * 関数終了処理
     *
     * @param index 本体を閉じる } の位置
     */
    private void endFunction(int index) {
        FuncInfo func = funcStack.remove(funcStack.size() - 1);
        if (func.nested == 0) {
            NCMJSIface.setEndFunction(line, index + 1);
        }
        String name = func.name != null ? func.name : NCMJSIface.createAnonymousFuncName(func.startLine, func.startColum);
        NCMJSIface.addFuncList(func.id, name, func.params.toString(), func.startLine, line, func.startColum, func.nested);
    }
}

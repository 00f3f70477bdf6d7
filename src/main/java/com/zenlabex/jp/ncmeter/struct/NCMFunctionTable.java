/*
 * Plain mutable record for one measured function or method. It holds an ID, a name, start and end
 * lines, parameter data, an inner function count and a status code.
 */
package com.zenlabex.jp.ncmeter.struct;

public class NCMFunctionTable
{
    public static final int FUNCDTL_STATUS_NORMAL = 0;              /* 正常 */
    public static final int FUNCDTL_STATUS_ERROR = 1;               /* 計測エラー */
    public static final int FUNCDTL_STATUS_ERROR_PARSE = 2;         /* パースエラー */



    public int      func_id;             /* ID */
    public String   func_name;           /* 関数(メソッド)名 */
    public int      func_startline;      /* 関数(メソッド)定義開始行 */
    public int      func_endline;        /* 関数(メソッド)定義終了行 */
    public int      param_cnt;           /* 引数の数 */
    public String   param_name;          /* 引数 */
    public int      internalfunc;        /* 内部関数・内部メソッド数 */
    /**
     * Intended to hold a FUNCDTL_STATUS_* value. The default of 0 equals FUNCDTL_STATUS_NORMAL,
     * and nothing in this class enforces the range.
     */
    public int      status;              /* 計測結果status */
}

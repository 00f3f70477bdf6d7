/*
 * Mutable per-line record of source metrics, made of public int fields with the constant group
 * that applies to each kind field declared just above it. In every group, 0 is the "none", "out"
 * or "other" value, and 0 is also NORMAL for status. A freshly constructed instance therefore
 * reads as a normal, non-comment, non-blank, non-delimiter line outside any function. No value is
 * checked against its group.
 */
package com.zenlabex.jp.ncmeter.struct;

public class NCMMetricsTable
{
    /** 計測結果(status)定数定義 **/
    public static final int LINEDTL_STATUS_NORMAL = 0;        /* 正常 */
    public static final int LINEDTL_STATUS_ERROR = 1;         /* 計測エラー */
    public static final int LINEDTL_STATUS_ERROR_PARSE = 2;   /* パースエラー */

    public int      status;              /* 計測結果status */

    public static final int LINEDTL_NAMESPACE_DELIM_NONE = 0;  /* 要素区切りなし */
    public static final int LINEDTL_NAMESPACE_DELIM_START = 1; /* 名前空間スコープ区切り開始 */
    public static final int LINEDTL_NAMESPACE_DELIM_END = 2;   /* 名前空間スコープ区切り終了 */

    /**
     * Holds a LINEDTL_NAMESPACE_DELIM_* value. START and END mark the lines that open and close a
     * namespace scope.
     */
    public int      namespace_delim;

    public int      line_number;

    public static final int LINEDTL_CLASS_DELIM_NONE = 0;  /* 要素区切りなし */
    public static final int LINEDTL_CLASS_DELIM_START = 1; /* クラス・構造体スコープ区切り開始 */
    public static final int LINEDTL_CLASS_DELIM_END = 2;   /* クラス・構造体スコープ区切り終了 */

    public int      class_delim;

    public static final int LINEDTL_FUNC_DELIM_NONE = 0;  /* 要素区切りなし */
    public static final int LINEDTL_FUNC_DELIM_START = 1; /* 関数(メソッド)スコープ区切り開始 */
    public static final int LINEDTL_FUNC_DELIM_END = 2;   /* 関数(メソッド)スコープ区切り終了 */

    public int      func_delim;

    /**
     * Has the same name and type as NCMFunctionTable.func_id.
     */
    public int      func_id;             /* ID */

    public static final int LINEDTL_FUNC_LINE_IN = 1;     /* 関数(メソッド)スコープ内に含まれる */
    public static final int LINEDTL_FUNC_LINE_OUT = 0;    /* 関数(メソッド)スコープ内に含まれない */

    /**
     * Holds LINEDTL_FUNC_LINE_IN or LINEDTL_FUNC_LINE_OUT. Note that IN is 1 and OUT is 0, even
     * though OUT is declared second.
     */
    public int      func_line;

    public static final int LINEDTL_EFFECTIVE_LINE = 1; /* 有効行種別 有効行 */
    public static final int LINEDTL_EFFECTIVE_NONE = 0;  /* 有効行種別 非有効行 */

    public int      effective_line;

    public static final int LINEDTL_COMMENT_LINE = 1;   /* コメント行種別 コメント行 */
    /**
     * Value 2 marks a line that carries both a line comment and a block comment. Value 1 marks a
     * line comment only.
     */
    public static final int LINEDTL_COMMENT_BLOCK = 2;  /* コメント行種別 行コメントとブロックコメント */
    public static final int LINEDTL_COMMENT_NONE = 0;   /* コメント行種別 非コメント行 */

    public int      comment_line;

    public static final int LINEDTL_BLANK_LINE = 1;   /* 空白行種別 空白 */
    public static final int LINEDTL_BLANK_NONE = 0;   /* 空白行種別 空白行でない */

    public int      blank_line;

    public static final int LINEDTL_ELOC_KIND_CODE = 1;   /* 実カロク行種別 コード */
    public static final int LINEDTL_ELOC_KIND_PREP = 2;   /* 実カロク行種別 前処理 */
    public static final int LINEDTL_ELOC_KIND_SKIP = 3;   /* 実カロク行種別 計測対象外 */
    /**
     * OTHER is 0, so an unset eloc_kind counts as neither code, preprocessor nor skipped.
     */
    public static final int LINEDTL_ELOC_KIND_OTHER = 0;  /* 実カロク行種別 それ以外 */

    public int      eloc_kind;

    public static final int LINEDTL_PREP_NONE = 0;         /* 前処理指令行種別 前処理指令行でない */
    public static final int LINEDTL_PREP_CONST = 1;        /* 前処理指令行種別 定数 */
    public static final int LINEDTL_PREP_EXTSOURCE = 2;    /* 前処理指令行種別 外部ソース */
    public static final int LINEDTL_PREP_IF = 3;           /* 前処理指令行種別 IF */
    public static final int LINEDTL_PREP_REGION = 4;       /* 前処理指令行種別 REGION */
    public static final int LINEDTL_PREP_EXTCHKSUM = 5;    /* 前処理指令行種別 外部チェックサム */
    /**
     * OTHER is 6 rather than 0, which separates unrecognized directive lines from non-directive
     * lines (NONE, which is 0).
     */
    public static final int LINEDTL_PREP_OTHER = 6;        /* 前処理指令行種別 それ以外の前処理指令 */

    public int      prep_kind;

    public static final int LINEDTL_CLOC_KIND_NOMAL = 1;   /* コードロク行種別 通常 */
    public static final int LINEDTL_CLOC_KIND_NONE = 0;    /* コードロク行種別 コードロク行を含まない */

    public int      cloc_kind;
    /**
     * This field and the counters down to nest_level have no constant group declared here and hold
     * raw counts or codes.
     */
    public int      statements;
    public int      control_statements;
    public int      cyclowc;
    public int      control_kind;

    public int      branches;
    public int      cndops;
    public int		nest_level;
    public static final int LINEDTL_CONTINUATION_LINE = 1;  /* 継続行種別 継続行 */
    public static final int LINEDTL_CONTINUATION_NONE = 0;  /* 継続行種別 非継続行 */

    /**
     * Holds LINEDTL_CONTINUATION_LINE or LINEDTL_CONTINUATION_NONE.
     */
    public int      line_continuation;

    public static final int LINEDTL_COMMENT_CONTINUATION_TRUE = 1;  /* コメント継続行種別 コメント継続行 */
    public static final int LINEDTL_COMMENT_CONTINUATION_NONE = 0;  /* コメント継続行種別 非コメント継続行 */

    /**
     * Holds LINEDTL_COMMENT_CONTINUATION_TRUE or LINEDTL_COMMENT_CONTINUATION_NONE.
     */
    public int      comment_continuation;
    public int      attibute_line;
    public int      evals;
    public int      evalr;
    public int      avals;

    public int      iStartOffset;        /* 開始位置のタグからのオフセット */
    public int      iEndOffset;          /* 終了位置のタグからのオフセット */

}

/*
 * Runs NCMJSMain.run through four failure paths, each of which must return -1: no --m option, a
 * source with a syntax error, an input file that does not exist, and an output path that is a
 * regular file. The first also checks the logged message, and the second checks that no tables
 * were written.
 */
package com.zenlabex.jp.ncmeter.struct.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenlabex.jp.ncmeter.cmn.log.NCMCmnLog;
import com.zenlabex.jp.ncmeter.cmn.log.NCMCmnLogFormatter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * エラー経路のテスト
 */
public class NCMJSMainErrorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void missingOutputDirIsLoggedAndFails() throws Exception {
        // ログ設定の初期化(ハンドラの再設定)を済ませてから受け取る
        NCMCmnLog.setLogger(NCMCmnLog.LEVEL.ERROR);
        final List<String> logged = new ArrayList<String>();
        // The handler stores each record's unformatted message, so the assertion below compares
        // against the raw resource-bundle text rather than formatted output.
        Logger.getLogger(NCMCmnLogFormatter.class.getName()).addHandler(new Handler() {
            public void publish(LogRecord rec) { logged.add(rec.getMessage()); }
            public void flush() {}
            public void close() {}
        });
        File js = tmp.newFile("a.js");

        // Only --n and the input are given, so the run has no --m output folder and must fail.
        int exitCode = new NCMJSMain().run(new String[] {"--n", "x", js.getPath()});

        assertEquals(-1, exitCode);
        String msg = ResourceBundle.getBundle("com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage")
                .getString("MSG_LOG_ID_JAVA_00000094_01");
        assertTrue(logged.contains(msg));
    }

    @Test
    public void syntaxErrorWritesNoTables() throws Exception {
        File js = tmp.newFile("bad.js");
        // The parameter list of f is never closed, so the file has a syntax error.
        Files.write(js.toPath(), "function f( {\n".getBytes(StandardCharsets.UTF_8));
        File dir = tmp.newFolder("out");

        assertEquals(-1, new NCMJSMain().run(new String[] {"--m", dir.getPath(), "--n", "x", js.getPath()}));
        // A failed parse must leave the output folder without either table.
        assertFalse(new File(dir, "x_FuncInfo.csv").exists());
        assertFalse(new File(dir, "x_LineInfo.csv").exists());
    }

    @Test
    public void missingInputFileFails() throws Exception {
        File dir = tmp.newFolder("out");

        // The input path names a file that is never created.
        assertEquals(-1, new NCMJSMain().run(new String[] {"--m", dir.getPath(), "--n", "x", new File(dir, "none.js").getPath()}));
    }

    @Test
    public void unwritableOutputFolderFails() throws Exception {
        File js = tmp.newFile("a.js");
        Files.write(js.toPath(), "var a = 1;\n".getBytes(StandardCharsets.UTF_8));
        // 通常ファイルの下には出力できない
        File notDir = tmp.newFile("file");

        assertEquals(-1, new NCMJSMain().run(new String[] {"--m", notDir.getPath(), "--n", "x", js.getPath()}));
    }
}

package com.zenlabex.jp.ncmeter.struct.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlabex.jp.ncmeter.cmn.log.NCMCmnLog;
import com.zenlabex.jp.ncmeter.cmn.log.NCMCmnLogFormatter;

import java.io.File;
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
        Logger.getLogger(NCMCmnLogFormatter.class.getName()).addHandler(new Handler() {
            public void publish(LogRecord rec) { logged.add(rec.getMessage()); }
            public void flush() {}
            public void close() {}
        });
        File js = tmp.newFile("a.js");

        int exitCode = new NCMJSMain().run(new String[] {"--n", "x", js.getPath()});

        assertEquals(-1, exitCode);
        String msg = ResourceBundle.getBundle("com/zenlabex/jp/ncmeter/struct/js/CDMtrMessage")
                .getString("MSG_LOG_ID_JAVA_00000094_01");
        assertTrue(logged.contains(msg));
    }
}

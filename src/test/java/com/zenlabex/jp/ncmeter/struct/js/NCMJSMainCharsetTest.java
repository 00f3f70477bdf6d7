/*
 * Writes a two-line script in Shift_JIS, measures it with --charset Shift_JIS and --debug2, and
 * checks that the debug line table, read back as UTF-8, keeps the Japanese comment and string
 * text.
 */
package com.zenlabex.jp.ncmeter.struct.js;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * --charset 指定のテスト
 */
public class NCMJSMainCharsetTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void shiftJisSourceReadsRight() throws Exception {
        File js = tmp.newFile("sjis.js");
        Files.write(js.toPath(), "// 日本語のコメント\nvar s = \"表示\";\n".getBytes("Shift_JIS"));
        File dir = tmp.newFolder("out");

        assertEquals(0, new NCMJSMain().run(new String[] {"--m", dir.getPath(), "--n", "j", "--charset", "Shift_JIS", "--debug2", js.getPath()}));

        List<String> rows = Files.readAllLines(new File(dir, "j_LineInfo_dbg.csv").toPath(), StandardCharsets.UTF_8);
        assertEquals("\"// 日本語のコメント@\"", rows.get(1).substring(rows.get(1).indexOf('"')));
        assertEquals("\"var s = @表示@;@\"", rows.get(2).substring(rows.get(2).indexOf('"')));
    }
}

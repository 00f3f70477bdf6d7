/*
 * Checks that a function using let fails to measure by default and succeeds when run with -version
 * 170, then inspects the tables from the successful run.
 */
package com.zenlabex.jp.ncmeter.struct.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * -version 指定のテスト
 */
public class NCMJSMainVersionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void letNeedsVersion170() throws Exception {
        File js = tmp.newFile("let.js");
        Files.write(js.toPath(), "function f() {\n    let x = 1;\n    return x;\n}\n".getBytes(StandardCharsets.UTF_8));
        File dir = tmp.newFolder("out");

        assertEquals(-1, new NCMJSMain().run(new String[] {"--m", dir.getPath(), "--n", "v", js.getPath()}));
        // Both runs share the output folder and the name v, so the tables read below come from
        // this second run.
        assertEquals(0, new NCMJSMain().run(new String[] {"--m", dir.getPath(), "--n", "v", "-version", "170", js.getPath()}));

        List<String> funcs = Files.readAllLines(new File(dir, "v_FuncInfo.csv").toPath(), StandardCharsets.UTF_8);
        assertEquals("1,\"f\",1,4,\"-\",\"\",0,0", funcs.get(1));
        List<String> lines = Files.readAllLines(new File(dir, "v_LineInfo.csv").toPath(), StandardCharsets.UTF_8);
        assertTrue(lines.get(2).startsWith("2,0,0,0,0,1,1,1,0,0,1,"));
    }
}

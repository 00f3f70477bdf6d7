/*
 * Measures one sample script once, in a class-level fixture, and checks the three tables it
 * produces: functions, per-line records, and the debug copy of the line records with their source
 * text. The sample mixes comments, blank lines, an if with &&, a ternary, for, switch with case
 * and default, do-while, while, a nested function expression, a regex literal, an object getter
 * and an immediately invoked anonymous function.
 */
package com.zenlabex.jp.ncmeter.struct.js;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 関数表・行情報表・デバッグ表のテスト(1回の計測結果を検査する)
 */
public class NCMJSMainTablesTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File dir;

    @BeforeClass
    public static void measure() throws Exception {
        // The sample is joined with \n and ends with a line break, so it has 33 lines; the line
        // numbers in the expectations below refer to this list.
        String source = String.join("\n",
            "// sample: two functions",
            "var total = 0;",
            "",
            "/* adds",
            "   two numbers */",
            "function add(a, b) {",
            "    if (a > 0 && b > 0) {",
            "        return a + b;",
            "    }",
            "    return a > b ? a : b;",
            "}",
            "",
            "function loop(n) {",
            "    for (var i = 0; i < n; i++) {",
            "        switch (i) {",
            "        case 1:",
            "            total++;",
            "            break;",
            "        default:",
            "            break;",
            "        }",
            "    }",
            "    do { n--; } while (n > 0 || total < 0);",
            "    while (n < 3 && total) n++;",
            "    var f = function () { return \"{\"; };",
            "    return /}/.test(\"x\" + f());",
            "}",
            "var obj = {",
            "    get size() { return total; }",
            "};",
            "(function () {",
            "    total = obj.size || 0;",
            "})();") + "\n";
        dir = tmp.newFolder("out");
        File js = tmp.newFile("sample.js");
        Files.write(js.toPath(), source.getBytes(StandardCharsets.UTF_8));
        assertEquals(0, new NCMJSMain().run(new String[] {"--m", dir.getPath(), "--n", "s", "--debug2", js.getPath()}));
    }

    /**
     * Reads a table as UTF-8 and drops its first line, the header, so index 0 is the first record.
     */
    private static List<String> rows(String name) throws Exception {
        List<String> lines = Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8);
        return lines.subList(1, lines.size());
    }

    @Test
    public void functionTable() throws Exception {
        assertEquals(Arrays.asList(
            "1,\"add\",6,11,\"-\",\"a,b\",0,0",
            "2,\"loop\",13,27,\"-\",\"n\",0,0",
            "3,\"size\",29,29,\"-\",\"\",0,0",
            "4,\"anonymous_31_2\",31,33,\"-\",\"\",0,0"), rows("s_FuncInfo.csv"));
    }

    @Test
    public void lineTable() throws Exception {
        assertEquals(Arrays.asList(
            "1,0,0,0,0,0,0,0,1,0,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0",
            "2,0,0,0,0,0,0,1,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0",
            "3,0,0,0,0,0,0,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0",
            "4,0,0,0,0,0,0,0,1,0,0,0,2,0,0,0,0,0,0,0,0,0,0,0,0,0",
            "5,0,0,0,0,0,0,0,1,0,0,0,2,0,0,0,0,0,0,0,0,1,0,0,0,0",
            "6,0,0,0,1,1,1,1,0,0,1,0,0,0,1,1,0,1,0,1,0,0,0,0,0,0",
            "7,0,0,0,0,1,1,1,0,0,1,0,0,0,1,1,0,2,0,2,0,0,0,0,0,0",
            "8,0,0,0,0,1,1,1,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0",
            "9,0,0,0,0,1,1,1,0,0,1,0,0,0,0,0,0,0,0,1,0,0,0,0,0,0",
            "10,0,0,0,0,1,1,1,0,0,1,0,0,0,0,0,0,0,1,0,0,0,0,0,0,0",
            "11,0,0,0,2,1,1,1,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0",
            "12,0,0,0,0,0,0,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0",
            "13,0,0,0,1,2,1,1,0,0,1,0,0,0,1,1,0,1,0,1,0,0,0,0,0,0",
            "14,0,0,0,0,2,1,1,0,0,1,0,0,0,1,1,0,1,0,2,0,0,0,0,0,0",
            "15,0,0,0,0,2,1,1,0,0,1,0,0,0,1,0,0,0,0,3,0,0,0,0,0,0",
            "16,0,0,0,0,2,1,1,0,0,1,0,0,0,0,1,0,1,0,0,0,0,0,0,0,0",
            "17,0,0,0,0,2,1,1,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0",
            "18,0,0,0,0,2,1,1,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0",
            "19,0,0,0,0,2,1,1,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0",
            "20,0,0,0,0,2,1,1,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0",
            "21,0,0,0,0,2,1,1,0,0,1,0,0,0,0,0,0,0,0,2,0,0,0,0,0,0",
            "22,0,0,0,0,2,1,1,0,0,1,0,0,0,0,0,0,0,0,1,0,0,0,0,0,0",
            "23,0,0,0,0,2,1,1,0,0,1,0,0,0,1,1,0,2,0,2,0,0,0,0,0,0",
            "24,0,0,0,0,2,1,1,0,0,1,0,0,0,1,1,0,2,0,0,0,0,0,0,0,0",
            "25,0,0,0,0,2,1,1,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0",
            "25,0,0,0,0,2,1,1,0,0,1,0,0,0,0,0,0,0,0,2,0,0,0,0,0,0",
            "26,0,0,0,0,2,1,1,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0",
            "27,0,0,0,2,2,1,1,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0",
            "28,0,0,0,0,0,0,1,0,0,1,0,0,0,0,0,0,0,0,1,0,0,0,0,0,0",
            "29,0,0,0,3,3,1,1,0,0,1,0,0,0,1,1,0,1,0,1,0,0,0,0,0,0",
            "30,0,0,0,0,0,0,1,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0",
            "31,0,0,0,0,0,0,1,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0",
            "31,0,0,0,1,4,1,1,0,0,1,0,0,0,1,1,0,1,0,1,0,0,0,0,0,0",
            "32,0,0,0,0,4,1,1,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0",
            "33,0,0,0,2,4,1,1,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0",
            "33,0,0,0,0,0,0,1,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0",
            "33,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,0,1,0,0,0,0,0,0,0,0"), rows("s_LineInfo.csv"));
    }

    @Test
    public void debugTableHoldsEachRecordsText() throws Exception {
        List<String> rows = rows("s_LineInfo_dbg.csv");
        assertEquals(37, rows.size());
        assertEquals("1,0,0,0,0,0,0,0,1,0,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,\"// sample: two functions@\"", rows.get(0));
        assertEquals("\"function () { return @{@; };@\"", rows.get(25).substring(rows.get(25).indexOf('"')));
        assertEquals("\"    return /}/.test(@x@ + f());@\"", rows.get(26).substring(rows.get(26).indexOf('"')));
        // ファイル最終行のテキストも出力される
        assertEquals("\")();@\"", rows.get(35).substring(rows.get(35).indexOf('"')));
    }
}

/*
 * Runs the app through AppHost's line-by-line script against the local API server and checks the
 * console log. The script's waits, JavaScript module call, back press and icon tap are fed through
 * a reader. System.out is swapped for a UTF-8 buffer during the run, restored in finally even if
 * run throws, and the captured text is then echoed to the real console.
 */
package com.milemex;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsMainThenTheAdAndAnswersJavaScript() throws Exception {
        TestServer.ensureStarted();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            new AppHost().run(new BufferedReader(new StringReader(
                    "wait 2000\nUmPushModule.getSystemModel\nback\nwait 300\nicon\nwait 4500\n")));
        } finally {
            System.setOut(console);
        }
        String shown = out.toString("UTF-8");
        console.print(shown);
        // In order: main opens, an ad opens and closes with result 11, the JavaScript call
        // resolves, back closes main, and the icon opens a second ad. That ad's countdown runs
        // from 3 down to 1 before it closes. (?s) lets .* span lines.
        assertTrue(shown, shown.matches("(?s)open com.milemex.MainActivity\n.*open com.talvidor.mylibrary.AdsActivity\n"
                + ".*close com.talvidor.mylibrary.AdsActivity result 11\n.*UmPushModule.getSystemModel resolved robolectric\n"
                + ".*close com.milemex.MainActivity.*open com.talvidor.mylibrary.AdsActivity\n"
                + ".*iv_ad_img=image .*跳过  3.*跳过  1.*close com.talvidor.mylibrary.AdsActivity result 11\n.*"));
    }
}

/*
 * Starts a Driver, which owns the replacement server, and launches the app, then reads commands
 * until quit or end of input and closes the Driver. Each line that is neither blank nor a #
 * comment is echoed, split into a command word and up to two arguments, and passed to the matching
 * Driver call. After every command the screen text from show() is printed again, even after an
 * error. The default branch prints the list of known commands.
 */
package com.lorneria.android.bsl.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * The start command's session: the app in Robolectric from its launcher, the replacement server
 * beside it, commands one a line from standard input or the file in system property bsl.script.
 * Run by {@link Start}; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRun {
    @Test
    public void run() throws Exception {
        Driver d = new Driver();
        System.out.println("server: " + d.server.baseUrl());
        d.launch();
        System.out.print(d.show());
        String script = System.getProperty("bsl.script");
        BufferedReader in = new BufferedReader(script == null ? new InputStreamReader(System.in) : new FileReader(script));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // The limit of 3 keeps the rest of the line whole in w[2], so "type name some words"
            // types "some words" into name.
            String[] w = line.split("\\s+", 3);
            try {
                switch (w[0]) {
                    // tap and pick use everything after the command word, because substring(4)
                    // skips "tap " or "pick", so a label with spaces stays one argument; a bare
                    // "tap" throws an index exception that the catch below prints.
                    case "tap": d.tap(line.substring(4).trim()); break;
                    case "type": d.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "enter": d.enter(w[1]); break;
                    case "back": d.back(); break;
                    case "wait": d.waitFor(Long.parseLong(w[1])); break;
                    case "show": break;
                    case "shot": d.shot(w[1]); break;
                    case "pick": d.pick(line.substring(4).trim().split("\\s+")); break;
                    case "wechat": d.wechat(w.length > 1 ? w[1] : ""); break;
                    case "im": d.im(w[1], w.length > 2 ? w[2] : ""); break;
                    // quit returns at once, so the final close and the screen print are skipped.
                    case "quit": d.close(); return;
                    default: System.out.println("commands: tap, type, enter, back, wait, show, shot, pick, wechat, im, quit");
                }
            } catch (RuntimeException e) {
                // Only RuntimeException is caught, so a missing argument or a bad number for wait
                // prints an error and the session goes on; checked exceptions end run().
                System.out.println("error: " + e);
            }
            System.out.print(d.show());
        }
        d.close();
    }
}

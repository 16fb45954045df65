/*
 * Runs only HostRun.run through JUnitCore. Before that it puts an optional script path into
 * bsl.script and turns off Robolectric's preinstrumented jars. It prints each failure's trace and
 * exits 0 only on success.
 */
package com.lorneria.android.bsl.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;

/** The start command's entry: runs {@link HostRun} under Robolectric's runner. */
public class Start {
    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("bsl.script", args[0]);
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = new JUnitCore().run(Request.method(HostRun.class, "run"));
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}

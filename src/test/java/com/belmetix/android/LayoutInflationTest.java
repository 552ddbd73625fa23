/*
 * Inflates every layout file in the layout folder. Each xml file name is turned into a layout
 * resource id and inflated against a throwaway FrameLayout parent without attaching to it. Every
 * failure is collected instead of stopping at the first, and one assertion at the end lists them
 * all. The test runs on a plain Application, so the app's own startup code isn't involved.
 */
package com.belmetix.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Inflates every layout in src/main/res/layout; the list is read from the folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutInflationTest {

    @Test
    public void everyLayoutInflates() {
        Context context = RuntimeEnvironment.getApplication();
        // The path is relative, so the test must run with the module directory as its working
        // directory; list() returns null when the folder is absent.
        String[] files = new File("src/main/res/layout").list();
        assertNotNull("src/main/res/layout not found", files);
        // Sorting keeps the order of the failure report stable from run to run.
        Arrays.sort(files);
        List<String> failures = new ArrayList<String>();
        int inflated = 0;
        for (String file : files) {
            if (!file.endsWith(".xml")) {
                continue;
            }
            // Strips the four-character .xml suffix; for example, item_job.xml becomes item_job.
            String name = file.substring(0, file.length() - 4);
            int id = context.getResources().getIdentifier(name, "layout", "com.belmetix.android");
            // Throwable is caught so that a missing id and an inflation error alike are recorded,
            // and the loop continues.
            try {
                assertTrue("no id for layout " + name, id != 0);
                assertNotNull(LayoutInflater.from(context).inflate(id, new FrameLayout(context), false));
                inflated++;
            } catch (Throwable e) {
                failures.add(name + ": " + e);
            }
        }
        assertTrue(failures.size() + " layouts failed:\n" + join(failures), failures.isEmpty());
        // Keeps a folder with no xml files from passing vacuously.
        assertTrue("no layout inflated", inflated > 0);
    }

    private static String join(List<String> lines) {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }
}

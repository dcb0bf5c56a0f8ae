package com.wellabex.jukeBox;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import java.io.File;

/**
 * Starts the app under Robolectric, as start.sh runs it: the launcher Activity that the manifest
 * names (-Dtv=true: the TV one), the user's "Allow", the music folder (-Dfolder) typed into the
 * box, then what the screen shows. The folder also stands in for the device's music folder.
 */
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        String folder = new File(System.getProperty("folder", ".")).getCanonicalPath() + "/";
        MainActivity.musicDirectory = folder;
        TvActivity.musicDirectory = folder;
        boolean tv = Boolean.getBoolean("tv");
        Activity screen = launch(tv ? Intent.CATEGORY_LEANBACK_LAUNCHER : Intent.CATEGORY_LAUNCHER).get();
        allow(screen);
        PhoneFlowTest.type(screen, folder);

        System.out.println("\n" + screen.getClass().getSimpleName());
        System.out.println("[" + PhoneFlowTest.box(screen) + "]");
        for (String row : rows((ListView) screen.findViewById(android.R.id.list))) {
            System.out.println("  " + row);
        }
    }
}

/*
 * Resolves the phone launcher from the manifest and checks that it opens MainActivity, whose
 * folder list shows only its five blank rows before any permission is granted or folder typed.
 */
package com.wellabex.jukeBox;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;

public class LaunchTest extends AppTest {
    @Test
    public void launcherIsMainActivityWithFiveBlankRows() throws Exception {
        Activity screen = launch(Intent.CATEGORY_LAUNCHER).get();

        assertEquals(MainActivity.class, screen.getClass());
        assertEquals(Arrays.asList(" ", " ", " ", " ", " "), rows((ListView) screen.findViewById(android.R.id.list)));
    }
}

/*
 * Runs the TV screens, TvActivity and TvSelect2, through the helpers of PhoneFlowTest. It covers
 * browsing folders, what the box shows when the screen comes back after TvSelect2, the box
 * listener being wired only once, and playing a queue to its end. The last test checks that
 * MainActivity takes a layout with top padding when the UI mode is television. TvSelect2 reads and
 * moves TvActivity.musicDirectory rather than MainActivity's.
 */
package com.wellabex.jukeBox;

import static com.wellabex.jukeBox.PhoneFlowTest.BLANK;
import static com.wellabex.jukeBox.PhoneFlowTest.box;
import static com.wellabex.jukeBox.PhoneFlowTest.click;
import static com.wellabex.jukeBox.PhoneFlowTest.idle;
import static com.wellabex.jukeBox.PhoneFlowTest.songs;
import static com.wellabex.jukeBox.PhoneFlowTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class TvFlowTest extends AppTest {
    static String started(Activity screen) {
        // The class of the next Activity that the screen started; if it started none, this fails
        // with a NullPointerException.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tvLauncherBrowsesFoldersAndOpensTvSelect2() throws Exception {
        String music = musicFolder();
        @SuppressWarnings("unchecked")
        ActivityController<Activity> controller = (ActivityController<Activity>) launch("android.intent.category.LEANBACK_LAUNCHER");
        Activity screen = controller.get();
        assertEquals(TvActivity.class, screen.getClass());
        ListView list = screen.findViewById(android.R.id.list);
        assertEquals(BLANK, rows(list));

        allow(screen);
        assertEquals(Arrays.asList("\u27F5", "Jazz", "Rock", " ", " "), type(screen, music));
        TextView row = list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1);
        // On the TV, rows are drawn in jukeboxBlack; row 1 is Jazz.
        assertEquals(ContextCompat.getColor(screen, R.color.jukeboxBlack), row.getCurrentTextColor());
        assertEquals(Arrays.asList("\u27F5", " ", " ", " ", " "), click(screen, 2));
        assertEquals(music + "Rock/", box(screen));

        screen.findViewById(R.id.button1).performClick();
        assertEquals(TvSelect2.class.getName(), started(screen));
        // back from TvSelect2, which did not move: the box keeps its folder
        controller.pause().stop().restart().start().resume();
        // The screen is not relisted here, so no wait is needed.
        assertEquals(music + "Rock/", box(screen));
        ((EditText) screen.findViewById(R.id.editText1)).setText(music + "missing/");
        screen.findViewById(R.id.button1).performClick();
        // As on the phone, a missing folder gets a toast.
        assertEquals("Folder does not exist.", ShadowToast.getTextOfLatestToast());

        // back from TvSelect2, which moved to Jazz: the box shows where it went
        controller.pause().stop();
        // The shared directory moves while the screen is stopped; on restart the screen reads it
        // and lists it again.
        MainActivity.cdir(music + "Jazz/");
        // The adapter is taken before the restart, so the wait catches the new listing that the
        // restart starts.
        ListAdapter old = list.getAdapter();
        controller.restart().start().resume();
        waitForNewAdapter(list, old);
        assertEquals(music + "Jazz/", box(screen));
        // Jazz has no subfolders of its own in this folder tree, so only the arrow is listed.
        assertEquals(Arrays.asList("\u27F5", " ", " ", " ", " "), rows(list));
    }

    @Test
    public void heldPermissionWiresTheTvBoxOnce() throws Exception {
        String music = musicFolder();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<TvActivity> controller = Robolectric.buildActivity(TvActivity.class).setup();
        // One round of pause and resume is enough to show that the listener is not added again.
        controller.pause().resume();
        TvActivity screen = controller.get();

        // search can be read as a field of TvActivity; only the EditText's mListeners needs
        // reflection.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(screen.search, "mListeners")).size());
        assertEquals(Arrays.asList("\u27F5", "Jazz", "Rock", " ", " "), type(screen, music));
        screen.findViewById(R.id.button1).performClick();
        assertEquals(TvSelect2.class.getName(), started(screen));
    }

    @Test
    public void tvSelect2QueuesSongsBrowsesAndPlaysThemToTheEnd() throws Exception {
        String music = musicFolder();
        // Jazz/four.mp3 lasts 1000 ms, so its end falls inside an 1100 ms step.
        song(new File(music, "Jazz/four.mp3"), "Four", "Di", "Fourth", 1000);
        // TvSelect2 starts from TvActivity.musicDirectory.
        TvActivity.musicDirectory = music;
        Activity songs = Robolectric.buildActivity(TvSelect2.class).setup().get();
        ListView folders = songs.findViewById(R.id.list_cd);
        waitForNewAdapter(folders, null);

        assertEquals(Arrays.asList("One / Ada - First", "Two / Bo - Second", PhoneFlowTest.GONE), songs(songs));
        songs.findViewById(R.id.button1).performClick();
        // With nothing queued yet, button1 starts nothing.
        assertNull(shadowOf(songs).getNextStartedActivity());

        ListAdapter old = folders.getAdapter();
        // Row 1 of the folder panel is Jazz, and TvSelect2 moves TvActivity.musicDirectory there.
        folders.performItemClick(null, 1, 1);
        waitForNewAdapter(folders, old);
        assertEquals(music + "Jazz/", TvActivity.musicDirectory);
        assertEquals(Arrays.asList("Four / Di - Fourth"), songs(songs));
        ((ListView) songs.findViewById(R.id.list_song)).performItemClick(null, 0, 0);
        ((ListView) songs.findViewById(R.id.list_song)).performItemClick(null, 0, 0);
        songs.findViewById(R.id.button1).performClick();

        Intent player = shadowOf(songs).getNextStartedActivity();
        assertEquals(TvSecond.class.getName(), player.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(TvSecond.class, player).setup().get();
        assertEquals("Four", ((TextView) screen.findViewById(R.id.textView4)).getText().toString());
        screen.findViewById(R.id.imageButton1).performClick();
        idle(1100);
        // After 1100 ms the first Four has ended, but the second one is playing, so nothing is
        // started.
        assertNull(shadowOf(screen).getNextStartedActivity());
        idle(1100);
        // After 2200 ms both of the 1000 ms songs have ended, and TvSelect2 is opened.
        assertEquals(TvSelect2.class.getName(), started(screen));
    }

    @Test
    public void mainActivityOnATvUsesTheTvLayout() {
        UiModeManager ui = (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
        // In television mode MainActivity is expected to pick its TV layout, whose root view has
        // top padding.
        shadowOf(ui).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();

        // activity_title_3_tv keeps the TV's overscan margins free
        assertTrue(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).getPaddingTop() > 0);
    }
}

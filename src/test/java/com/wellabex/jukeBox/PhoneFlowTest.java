/*
 * Drives the phone screens under Robolectric, from the first launch to the end of playback: the
 * permission request, typing or clicking through folders, the song screen Select2 and the player
 * TvSecond. Folder listings arrive from the app's own threads, so the static helpers here each act
 * and then wait for the list to get a new adapter; TvFlowTest and StartApp reuse them. The folder
 * passes between screens through the static MainActivity.musicDirectory and the queue that the
 * whole process shares, so a test sets these before it builds a screen and reads them afterwards.
 */
package com.wellabex.jukeBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class PhoneFlowTest extends AppTest {
    /**
     * The padding a folder list shows when nothing is listed: five rows, each a single space.
     */
    static final List<String> BLANK = Arrays.asList(" ", " ", " ", " ", " ");

    /** Types into the box, then waits for the listing that a path ending in '/' starts. */
    static List<String> type(Activity screen, String text) {
        // Used on any list with android.R.id.list, on the phone and on the TV screens alike.
        ListView list = screen.findViewById(android.R.id.list);
        // The adapter is read before the text changes, so a listing that lands at once is not
        // missed.
        ListAdapter old = list.getAdapter();
        ((EditText) screen.findViewById(R.id.editText1)).setText(text);
        // Even a text that lists nothing has to bring a new adapter, here holding only padding, or
        // waitFor fails after ten seconds; listingRules relies on this.
        waitForNewAdapter(list, old);
        return rows(list);
    }

    /**
     * Clicks a row as the user would, with null for its view, then returns the rows of the folder
     * that the click lists.
     */
    static List<String> click(Activity screen, int row) {
        ListView list = screen.findViewById(android.R.id.list);
        ListAdapter old = list.getAdapter();
        list.performItemClick(null, row, row);
        waitForNewAdapter(list, old);
        return rows(list);
    }

    /**
     * The path box, which the screen rewrites when a folder row is clicked.
     */
    static String box(Activity screen) {
        return ((EditText) screen.findViewById(R.id.editText1)).getText().toString();
    }

    /** A first launch on the phone: Allow, then the music folder typed into the box. */
    static Activity folderScreen(Class<? extends Activity> type, String music) {
        // Set before the screen is built, so the screen starts with it, as on a device.
        MainActivity.musicDirectory = music; // the device's music folder
        Activity screen = Robolectric.buildActivity(type).setup().get();
        // Before Allow, the list holds only the padding.
        assertEquals(BLANK, rows((ListView) screen.findViewById(android.R.id.list)));
        allow(screen);
        assertEquals(Arrays.asList("\u27F5", "Jazz", "Rock", " ", " "), type(screen, music));
        return screen;
    }

    @Test
    public void mainActivityBrowsesFoldersAndOpensSelect2() throws Exception {
        String music = musicFolder();
        Activity screen = folderScreen(MainActivity.class, music);

        // Row 0 is the arrow, row 1 Jazz and row 2 Rock; Rock has no subfolders, so only the arrow
        // is listed, and the box takes Rock's path with its '/'.
        assertEquals(Arrays.asList("\u27F5", " ", " ", " ", " "), click(screen, 2));
        assertEquals(music + "Rock/", box(screen));
        // The arrow goes up one level, and the box shows the music folder exactly as it was typed.
        assertEquals(Arrays.asList("\u27F5", "Jazz", "Rock", " ", " "), click(screen, 0));
        assertEquals(music, box(screen));

        // With an existing folder in the box, button1 starts Select2.
        screen.findViewById(R.id.button1).performClick();
        assertEquals(Select2.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        ((EditText) screen.findViewById(R.id.editText1)).setText(music + "missing/");
        // Cleared, so the check below sees only what the second click might start.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.button1).performClick();
        // A missing folder gets a toast, and nothing is started.
        assertEquals("Folder does not exist.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void listingRules() throws Exception {
        String music = musicFolder();
        Activity screen = folderScreen(MainActivity.class, music);

        // padding rows are not folders: a click on one changes nothing
        ((ListView) screen.findViewById(android.R.id.list)).performItemClick(null, 4, 4);
        // Row 4 is a blank row, and the box still holds the music folder.
        assertEquals(music, box(screen));
        // only a path that ends in '/' is listed
        assertEquals(BLANK, type(screen, music + "Rock"));
        // Even "/", which does end in '/', is expected to show only the padding.
        assertEquals(BLANK, type(screen, "/"));
    }

    @Test
    public void aDeniedPermissionIsAskedForAgain() throws Exception {
        String music = musicFolder();
        // The rationale flag set to true puts the screen in the state of a user who once said no.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // The permission is denied again on each pass, because allow grants it to the whole
        // application.
        for (Class<? extends Activity> type : Arrays.asList(MainActivity.class, MainActivity_O.class, TvActivity.class)) {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            Activity screen = Robolectric.buildActivity(type).setup().get();
            // allow first checks that the screen asked again, then grants the permission and
            // answers the request.
            allow(screen);
            assertEquals(Arrays.asList("\u27F5", "Jazz", "Rock", " ", " "), type(screen, music));
        }
    }

    @Test
    public void deniedOrOtherUserGetsAToast() throws Exception {
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The request is answered as denied by hand, without allow, and the screen shows a toast.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("You do not have the correct permissions", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // As a user other than the system user, the screen toasts as soon as it is built and asks
        // for no permission.
        shadowOf((UserManager) RuntimeEnvironment.getApplication().getSystemService(Context.USER_SERVICE)).setIsSystemUser(false);
        screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("You do not have the correct permissions", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getLastRequestedPermission());
    }

    @Test
    public void heldPermissionWiresTheBoxOnce() throws Exception {
        String music = musicFolder();
        // Granted before any screen is built, so no request is made and no
        // onRequestPermissionsResult arrives to wire the box.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        for (Class<? extends Activity> type : Arrays.asList(MainActivity.class, MainActivity_O.class)) {
            // The device's music folder is missing, yet the screen must still start, and typing
            // the real folder lists it.
            MainActivity.musicDirectory = music + "missing/"; // the device has no music folder yet
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
            // Two rounds of pause and resume: a count of 1 below shows that resuming does not add
            // the box's listener again.
            controller.pause().resume().pause().resume();
            Activity screen = controller.get();

            assertNull(shadowOf(screen).getLastRequestedPermission());
            // The screen's private field search and the EditText's own mListeners are read by
            // reflection.
            assertEquals(1, ((List<?>) ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "search"), "mListeners")).size());
            assertEquals(Arrays.asList("\u27F5", "Jazz", "Rock", " ", " "), type(screen, music));
            screen.findViewById(R.id.button1).performClick();
            assertEquals(Select2.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void lastScreenIsReopened() throws Exception {
        // One song is queued, so that there is a player to go back to.
        Select2.Queue(musicFolder() + "one.mp3", 0);
        for (Class<?> last : new Class<?>[] {Select2.class, TvSecond.class}) {
            // The simple class name is stored under last_activity and written at once with commit.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("last_activity", last.getSimpleName()).commit();
            // Only create runs: going back to the last screen is expected to happen there, before
            // anything is shown.
            Activity screen = Robolectric.buildActivity(MainActivity.class).create().get();
            assertEquals(last.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        // a new process has an empty queue: there is no player to reopen
        new TvSecond().deQueue();
        for (Class<? extends Activity> launcher : Arrays.asList(MainActivity.class, TvActivity.class)) {
            // With an empty queue neither launcher starts anything, although last_activity still
            // names TvSecond.
            assertNull(shadowOf(Robolectric.buildActivity(launcher).create().get()).getNextStartedActivity());
        }
    }

    @Test
    public void olderScreenOpensSelect2OnItsFolder() throws Exception {
        String music = musicFolder();
        // Rock/three.mp3 gives the Rock folder a song of its own.
        song(new File(music, "Rock/three.mp3"), "Three", "Cy", "Third", 5000);
        Activity screen = folderScreen(MainActivity_O.class, music);
        assertEquals(Arrays.asList("\u27F5", " ", " ", " ", " "), click(screen, 2));
        assertEquals(music + "Rock/", box(screen));

        screen.findViewById(R.id.button1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Select2.class.getName(), next.getComponent().getClassName());
        // Once Select2 has started from MainActivity_O's intent, MainActivity.musicDirectory is
        // expected to be the Rock folder.
        Robolectric.buildActivity(Select2.class, next).setup();
        assertEquals(music + "Rock/", MainActivity.musicDirectory);
    }

    /** Select2 on the music folder, once its folder panel is listed. */
    static Activity select2(String music) {
        // Select2 lists the folder in MainActivity.musicDirectory, so it is set before the build.
        MainActivity.musicDirectory = music;
        Activity songs = Robolectric.buildActivity(Select2.class).setup().get();
        ListView folders = songs.findViewById(R.id.list_cd);
        // The folder panel list_cd starts with no adapter, so waiting for any adapter at all, with
        // old as null, means its first listing has arrived.
        waitForNewAdapter(folders, null);
        return songs;
    }

    /** Each song row's two lines, "title / artist - album". */
    static List<String> songs(Activity screen) {
        // Rows from two panels, list_song for the songs and list_cd for the folders, are read
        // separately.
        ListView list = screen.findViewById(R.id.list_song);
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            TextView second = list.getAdapter().getView(i, null, list).findViewById(android.R.id.text2);
            rows.set(i, rows.get(i) + " / " + second.getText());
        }
        // Sorted in natural order, because the test compares content and not the order shown: "One
        // / Ada - First" comes before "Two / Bo - Second", which comes before "Unknown Title /
        // ...".
        rows.sort(null);
        return rows;
    }

    static void clickSong(Activity screen, String title) {
        ListView list = screen.findViewById(R.id.list_song);
        // The row is found by its first line, so the first row whose title matches is the one
        // clicked.
        int row = rows(list).indexOf(title);
        list.performItemClick(null, row, row);
    }

    @Test
    public void select2ListsSongsQueuesThemAndBrowses() throws Exception {
        String music = musicFolder();
        // LOUD.MP3 adds an untagged entry with an upper-case extension, yet among all the untagged
        // entries only one placeholder row, GONE, is expected.
        new File(music, "LOUD.MP3").createNewFile();
        song(new File(music, "Rock/three.mp3"), "Three", "Cy", "Third", 5000);
        Activity screen = select2(music);

        // Rock/three.mp3 does not appear: only the current folder's songs are listed.
        assertEquals(Arrays.asList("One / Ada - First", "Two / Bo - Second", GONE), songs(screen));
        ListView folders = screen.findViewById(R.id.list_cd);
        assertEquals(Arrays.asList("\u27F5", "Jazz", "Rock", " ", " "), rows(folders));

        screen.findViewById(R.id.button1).performClick();
        // With nothing queued, button1 starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        clickSong(screen, "Two");
        // Clicking a song adds its full path to the queue, where here it becomes the head.
        assertEquals(music + "two.wav", new TvSecond().getFilename());
        screen.findViewById(R.id.button1).performClick();
        // Now that the queue holds a song, button1 opens the player.
        assertEquals(TvSecond.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        ListAdapter old = folders.getAdapter();
        // Row 2 of the folder panel is Rock; the screen moves MainActivity.musicDirectory there
        // and lists both panels again.
        folders.performItemClick(null, 2, 2);
        waitForNewAdapter(folders, old);
        assertEquals(music + "Rock/", MainActivity.musicDirectory);
        assertEquals(Arrays.asList("Three / Cy - Third"), songs(screen));
        assertEquals(Arrays.asList("\u27F5", " ", " ", " ", " "), rows(folders));
    }

    @Test
    public void songScreensOnAFolderThatIsNotThere() throws Exception {
        String music = musicFolder();
        // with no trailing '/', as the default folder, and with one
        for (String missing : Arrays.asList(music + "missing", music + "missing/")) {
            for (Class<? extends Activity> type : Arrays.asList(Select2.class, TvSelect2.class)) {
                MainActivity.musicDirectory = missing;
                TvActivity.musicDirectory = missing;
                Activity screen = Robolectric.buildActivity(type).setup().get();
                ListView folders = screen.findViewById(R.id.list_cd);
                // The first adapter of any kind shows that the first listing has finished.
                waitFor(() -> folders.getAdapter() != null);
                // The song list stays empty, and the folder panel holds only padding.
                assertEquals(0, ((ListView) screen.findViewById(R.id.list_song)).getCount());
                assertEquals(BLANK, rows(folders));
                folders.performItemClick(null, 0, 0);
                // Select2 keeps its folder in MainActivity and TvSelect2 in TvActivity, and a
                // click on the blank row 0 leaves either one as it was, with or without its '/'.
                assertEquals(missing, type == Select2.class ? MainActivity.musicDirectory : TvActivity.musicDirectory);
            }
        }
    }

    /**
     * The row of a song whose tags cannot be read.
     */
    static final String GONE = "Unknown Title / Unknown Artist - Unknown Album";

    @Test
    public void aSongThatCannotBeOpenedShowsPlaceholders() throws Exception {
        // The untagged song is queued first and Two after it, so the player opens on the song it
        // cannot read.
        ActivityController<TvSecond> player = player(select2(musicFolder()), "Unknown Title", "Two");

        assertEquals(Arrays.asList("Unknown Title", "Unknown Artist", "Unknown Album"), labels(player.get()));
        player.pause().resume();
        press(player.get(), R.id.imageButton1); // it cannot be played: the next song plays
        assertEquals("Two", text(player.get(), R.id.textView4));
        // Two really plays after the skip.
        assertTrue(TvSecond.mediaPlayer.isPlaying());
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The player's title, artist and album. */
    static List<String> labels(Activity player) {
        return Arrays.asList(text(player, R.id.textView4), text(player, R.id.textView3), text(player, R.id.textView5));
    }

    /** Queues the songs by title on the song screen, then opens the player with its button. */
    static ActivityController<TvSecond> player(Activity songs, String... titles) {
        // Titles are clicked in the order given, which becomes the queue's order.
        for (String title : titles) {
            clickSong(songs, title);
        }
        songs.findViewById(R.id.button1).performClick();
        // The player is built from the very intent that the song screen started.
        return Robolectric.buildActivity(TvSecond.class, shadowOf(songs).getNextStartedActivity()).setup();
    }

    static void idle(long ms) {
        // idleFor moves the main looper's clock forward and runs the tasks that fall due, such as
        // the progress updates and the end of a song, with no real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Clicks a player button and returns the toast it showed, or null. */
    static String press(Activity screen, int id) {
        // Reset first, so a button that shows no toast gives null and not an earlier toast.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void playerPlaysTheQueueToItsEnd() throws Exception {
        String music = musicFolder();
        Activity songs = select2(music);
        // The queue is Two (12 s) and then One (1.5 s).
        ActivityController<TvSecond> controller = player(songs, "Two", "One");
        Activity player = controller.get();
        SeekBar seek = player.findViewById(R.id.seekBar1);

        assertEquals(Arrays.asList("Two", "Bo", "Second"), labels(player));
        // imageButton3 jumps 5 s back; at 0 s it refuses with a toast.
        assertEquals("Cannot jump backward 5 seconds", press(player, R.id.imageButton3));
        assertEquals("Playing sound", press(player, R.id.imageButton1));
        // The seek bar's maximum is the song's length in ms: the 12000 that song() gave two.wav.
        assertEquals(12000, seek.getMax());
        idle(2000);
        assertEquals("0 min, 2 sec", text(player, R.id.textView1));
        assertTrue(seek.getProgress() >= 2000);

        // imageButton4 jumps 5 s forward without a toast, from about 2 s to about 7 s.
        assertNull(press(player, R.id.imageButton4));
        idle(100);
        assertEquals("0 min, 7 sec", text(player, R.id.textView1));
        // A second jump forward is refused: about 7.1 s plus 5 s is about 12.1 s, past the 12 s
        // end.
        assertEquals("Cannot jump forward 5 seconds", press(player, R.id.imageButton4));
        // Back 5 s, from about 7 s to about 2 s.
        assertNull(press(player, R.id.imageButton3));
        idle(100);
        assertEquals("0 min, 2 sec", text(player, R.id.textView1));
        // imageButton6 goes back to the start of the song.
        press(player, R.id.imageButton6);
        idle(100);
        assertEquals("0 min, 0 sec", text(player, R.id.textView1));

        // imageButton2 pauses, and the play button is enabled again.
        assertEquals("Pausing sound", press(player, R.id.imageButton2));
        assertFalse(TvSecond.mediaPlayer.isPlaying());
        assertTrue(player.findViewById(R.id.imageButton1).isEnabled());

        // imageButton5 skips to the next song, One, which plays at once with a maximum of 1500.
        press(player, R.id.imageButton5);
        assertEquals(1500, seek.getMax());
        assertEquals("One", text(player, R.id.textView4));
        assertTrue(TvSecond.mediaPlayer.isPlaying());
        // 2000 ms runs past One's 1500 ms; with the queue now empty, the player opens TvSelect2
        // and finishes.
        idle(2000);
        assertEquals(TvSelect2.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, new TvSecond().isEmpty());
        assertTrue(player.isFinishing());
        controller.pause(); // TvSelect2 comes to the front

        // a second player screen in the same process, on a longer track
        clickSong(songs, "Two");
        controller = Robolectric.buildActivity(TvSecond.class).setup();
        press(controller.get(), R.id.imageButton1);
        // A maximum of 12000 shows that the new player loaded Two and not the One it had before.
        assertEquals(12000, ((SeekBar) controller.get().findViewById(R.id.seekBar1)).getMax());
        // turned, the screen starts anew and lets its playing player go
        MediaPlayer playing = TvSecond.mediaPlayer;
        controller.recreate();
        // END is the state the shadow player reaches once it has been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }
}

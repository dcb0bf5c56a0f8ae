package com.wellabex.jukeBox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the device's part (the music folder, the media decoder, the user's
 * "Allow"), the start of an Activity as the manifest names it, and reading what a list shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String START_DIR = System.getProperty("user.dir") + "/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void decoder() {
        // The app opens each song itself: its tags are found by the path behind the descriptor.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            if (fd == null) {
                throw new IllegalArgumentException("no file"); // as the device's decoder refuses it
            }
            try {
                Field f = FileDescriptor.class.getDeclaredField("fd");
                f.setAccessible(true);
                return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + f.getInt(fd))).toString();
            } catch (ReflectiveOperationException | IOException e) {
                throw new IllegalStateException(e);
            }
        });
        // The device's player refuses calls that its state does not allow.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    @After
    public void restore() {
        // cdir moves the whole JVM; the queue lives as long as the process.
        MainActivity.cdir(START_DIR);
        TvSecond player = new TvSecond();
        while (player.isEmpty() == 0) {
            player.deQueue();
        }
    }

    /**
     * A music folder, ending in '/': subfolders Jazz and Rock, the songs one.mp3 (1.5 s) and
     * two.wav (12 s) with their tags, notes.txt, the hidden .three.mp3 and gone.mp3, a link to a
     * song that is no more.
     */
    protected String musicFolder() throws IOException {
        File music = new File(tmp.getRoot().getCanonicalFile(), "music");
        new File(music, "Rock").mkdirs();
        new File(music, "Jazz").mkdirs();
        song(new File(music, "one.mp3"), "One", "Ada", "First", 1500);
        song(new File(music, "two.wav"), "Two", "Bo", "Second", 12000);
        new File(music, "notes.txt").createNewFile();
        new File(music, ".three.mp3").createNewFile();
        Files.createSymbolicLink(Paths.get(music.getPath(), "gone.mp3"), Paths.get(music.getPath(), "nowhere.mp3"));
        return music.getPath() + "/";
    }

    /** A song file, with the duration and tags that the device's decoder would read from it. */
    protected static void song(File file, String title, String artist, String album, int ms) throws IOException {
        file.createNewFile();
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + path), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /** Starts the Activity that the manifest names for MAIN and this launcher category. */
    @SuppressWarnings("unchecked")
    protected static ActivityController<? extends Activity> launch(String category) throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(category)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(type, main).setup();
    }

    /** The user's "Allow" on the storage permission request that the screen made. */
    protected static void allow(Activity activity) {
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestCode >= 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
    }

    /** Runs the main looper until the condition holds, while the app's threads work. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until the list gets a new adapter, as the app's listing threads give it. */
    protected static void waitForNewAdapter(ListView list, ListAdapter old) {
        waitFor(() -> list.getAdapter() != old);
    }

    /** The first line of text of each row, as the list shows it. */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView text = adapter.getView(i, null, list).findViewById(android.R.id.text1);
            rows.add(text.getText().toString());
        }
        return rows;
    }
}

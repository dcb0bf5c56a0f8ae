/*
 * Calls the app's static queue and folder methods directly, with no screen, through each of the
 * classes that expose them, and checks that all these classes share one state: the song queue, the
 * process's working directory and its JUKEBOX_PWD variable. Because that state outlives a test,
 * each test relies on AppTest's restore to empty the queue and move back to the start folder
 * afterwards. The folder tests build their tree with musicFolder, so the expected paths follow
 * from it.
 */
package com.wellabex.jukeBox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.File;

public class NativeTest extends AppTest {
    @Test
    public void queueKeepsItsOrder() {
        TvSecond player = new TvSecond();
        // On an empty queue isEmpty gives 1 and Filename gives -1; after that, Queue returns the
        // new length, so the three calls give 1, 2 and 3 whichever class they go through.
        assertEquals(1, Select2.isEmpty());
        assertEquals(-1, Select2.Filename());

        assertEquals(1, Select2.Queue("/m/a.mp3", 0));
        assertEquals(2, new TvSelect2().Queue("/m/b.mp3", 0));
        assertEquals(3, Select2.Queue("/m/c.mp3", 0));
        assertEquals(0, player.isEmpty());
        assertEquals(3, player.printQueue());
        // getFilename reads the head, the first path queued, and getTail reads the last path
        // added.
        assertEquals("/m/a.mp3", player.getFilename());
        assertEquals("/m/c.mp3", MainActivity.getTail());

        // deQueue drops the head: the first two calls leave a song behind and return 0, and the
        // third takes the last song and returns -1.
        assertEquals(0, player.deQueue());
        assertEquals("/m/b.mp3", player.getFilename());
        assertEquals(0, player.deQueue());
        assertEquals(-1, player.deQueue());
        // Once the last song is gone, the queue has no head and no tail, and any class reports it
        // empty.
        assertEquals(1, new TvSelect2().isEmpty());
        assertNull(player.getFilename());
        assertNull(MainActivity.getTail());
    }

    @Test
    public void ldirListsSubfoldersSortedWithParent() throws Exception {
        String music = musicFolder();
        // Only subfolders are listed, ".." first and then the names in order, each as a full path
        // under the folder given; the songs, notes.txt and the link in musicFolder do not appear.
        String[] expected = {music + "..", music + "Jazz", music + "Rock"};

        assertArrayEquals(expected, MainActivity.ldir(music));
        assertArrayEquals(expected, new FileExplorer().ldir(music));
        // MainActivity_O gets the folder without its trailing '/' and still returns the same
        // paths.
        assertArrayEquals(expected, MainActivity_O.ldir(music.substring(0, music.length() - 1)));
        // A folder that does not exist gives null, not an empty array.
        assertNull(TvActivity.ldir(music + "missing"));
    }

    @Test
    public void cdirMovesAndSetsPwd() throws Exception {
        String music = musicFolder();

        // cdir resolves "Rock/.." and returns 0, and JUKEBOX_PWD then holds the plain path with a
        // trailing '/'; dir gives it back whether it is asked by name or given null.
        assertEquals(0, MainActivity.cdir(music + "Rock/../Jazz"));
        assertEquals(music + "Jazz/", MainActivity.dir("JUKEBOX_PWD"));
        assertEquals(music + "Jazz/", TvActivity.dir(null));
        assertEquals(music + "Jazz/", new FileExplorer().dir());

        // A failed cdir, on a missing folder or on null, returns -1 and leaves the directory and
        // JUKEBOX_PWD as they were.
        assertEquals(-1, MainActivity_O.cdir(music + "missing/"));
        assertEquals(-1, TvActivity.cdir(null));
        assertEquals(music + "Jazz/", MainActivity.dir("JUKEBOX_PWD"));
        assertEquals(music + "Jazz/", MainActivity.dir(null));
    }

    @Test
    public void renvRemovesAVariable() throws Exception {
        // JUKEBOX_PWD is set here first, so the test does not hang on what an earlier test left
        // behind.
        MainActivity.cdir(tmp.getRoot().getCanonicalPath());
        assertEquals(tmp.getRoot().getCanonicalPath() + File.separator, TvActivity.dir("JUKEBOX_PWD"));

        assertEquals(0, MainActivity_O.renv("JUKEBOX_PWD"));
        assertNull(MainActivity.dir("JUKEBOX_PWD"));
        // Removing one variable leaves the others: HOME still matches the process environment.
        assertEquals(System.getenv("HOME"), MainActivity.dir("HOME"));
    }
}

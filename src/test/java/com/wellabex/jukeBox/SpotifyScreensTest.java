package com.wellabex.jukeBox;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import webapi.WebApiStandIn;

/** SpotBox and the song screens' artist search, against the Web API stand-in, two items a page. */
public class SpotifyScreensTest extends AppTest {
    static final List<String> FOX_ALBUMS = Arrays.asList("1fox1", "1fox2", "1fox3", "1fox4", "1fox5");
    WebApiStandIn api;

    @Before
    public void startApi() throws Exception {
        api = new WebApiStandIn(Paths.get("stubs/webapi/catalogue.txt").toAbsolutePath(), 2, 0);
        SpotifyQuery.API = api.base();
    }

    @After
    public void stopApi() {
        api.stop();
        SpotifyQuery.API = WebApiTest.REAL_API;
    }

    static List<String> click(ListView list, int row) {
        list.performItemClick(null, row, row);
        return rows(list);
    }

    @Test
    public void spotBoxShowsAlbumsThenTracksThenAlbumsAgain() {
        SpotBox box = Robolectric.buildActivity(SpotBox.class).setup().get();
        box.createArtistList();
        box.listArtists(R.id.spinner);
        box.spinner.setPrompt("Foxglove");
        box.listAlbums();
        ListView list = box.getListView();
        assertEquals(FOX_ALBUMS, rows(list));

        assertEquals(Arrays.asList("moorings", "gulls", "Back"), click(list, 1));
        assertEquals(FOX_ALBUMS, click(list, 2));
        assertEquals(Arrays.asList("ember", "kindling", "Back"), click(list, 0));
    }

    /** The user types the artist into the song screen's search field and submits it. */
    static List<String> search(Activity screen, String artist) {
        EditText field = screen.findViewById(R.id.editText1);
        field.setText(artist);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return rows((ListView) screen.findViewById(R.id.list_cd));
    }

    @Test
    public void select2SearchListsTheArtistsAlbums() throws Exception {
        Activity songs = PhoneFlowTest.select2(musicFolder());
        assertEquals(FOX_ALBUMS, search(songs, "Foxglove"));
        assertEquals(Arrays.asList("1tide1", " ", " ", " ", " "), search(songs, "Tidewater"));
    }

    @Test
    public void tvSelect2SearchListsTheArtistsAlbums() throws Exception {
        TvActivity.musicDirectory = musicFolder();
        Activity songs = Robolectric.buildActivity(TvSelect2.class).setup().get();
        waitForNewAdapter((ListView) songs.findViewById(R.id.list_cd), null);
        assertEquals(Arrays.asList("1tide1", " ", " ", " ", " "), search(songs, "Tidewater"));
    }
}

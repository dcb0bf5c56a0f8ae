package com.wellabex.jukeBox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.spotify.sdk.android.player.Player;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import webapi.WebApiStandIn;

/**
 * SpotifyQuery and JSONParse against the Web API stand-in, two items a page, then SpotBox and the
 * song screens' artist search, which read it.
 */
public class WebApiTest extends AppTest {
    static final String REAL_API = SpotifyQuery.API;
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
        SpotifyQuery.API = REAL_API;
    }

    @Test
    public void artistIdAndItsFallback() throws Exception {
        assertEquals("0tide", SpotifyQuery.getArtistID("Tidewater"));
        assertEquals("ggggg", SpotifyQuery.getArtistID("Nobody"));
        ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        closed.close();
        SpotifyQuery.API = "http://127.0.0.1:" + closed.getLocalPort() + "/v1/";
        assertEquals("ggggg", SpotifyQuery.getArtistID("Tidewater"));
    }

    @Test
    public void artistTrackIdIsTheTopHit() {
        assertArrayEquals(new String[] {"Tidewater", "2tide1b"}, SpotifyQuery.getArtistTrackID("tidewater", "Ember"));
        assertArrayEquals(new String[] {"Foxglove", "2fox1a"}, SpotifyQuery.getArtistTrackID("foxglove", "|ember|"));
        assertArrayEquals(new String[2], SpotifyQuery.getArtistTrackID("Tidewater", "Pistons"));
        assertArrayEquals(new String[] {"Marrow Bell", "2marrow1a"}, SpotifyQuery.getArtistTrackID("Marrow Bell", "Salt & Wire"));
    }

    @Test
    public void artistAlbumsAreReadAcrossPages() {
        assertEquals(FOX_ALBUMS, SpotifyQuery.getArtistAlbumsId("0fox"));
        assertEquals(Arrays.asList("1tide1"), SpotifyQuery.getArtistAlbumsId("0tide"));
        assertEquals(Collections.emptyList(), SpotifyQuery.getArtistAlbumsId("ggggg"));
    }

    @Test
    public void albumTracksMapLowercasedNamesToIds() {
        List<Map<String, String>> expected = new ArrayList<>();
        expected.add(Collections.singletonMap("ebb", "2tide1a"));
        expected.add(Collections.singletonMap("ember", "2tide1b"));
        assertEquals(expected, new ArrayList<Map<String, String>>(SpotifyQuery.getAlbumTrackId("1tide1")));
        // only the first page is read
        assertEquals(2, SpotifyQuery.getAlbumTrackId("1fox2").size());
    }

    @Test
    public void userProduct() {
        assertEquals("free", SpotifyQuery.getUserProduct("token"));
        api.setProduct("premium");
        assertEquals("premium", SpotifyQuery.getUserProduct("token"));
        assertEquals("", SpotifyQuery.getUserProduct(""));
    }

    @Test
    public void playTrackHandsThePlayerTheTrack() {
        List<Object> played = new ArrayList<>();
        Player.OperationCallback callback = new Player.OperationCallback() { };
        Player player = (cb, uri, index, position) -> played.addAll(Arrays.asList(cb, uri, index, position));

        SpotifyQuery.playTrack("2fox1a", player, callback);
        assertEquals(Arrays.asList(callback, "https://api.spotify.com/v1/tracks/2fox1a", 0, 0), played);
    }

    @Test
    public void urlDataIsTheBodyOrEmpty() throws Exception {
        assertEquals("{\"id\":\"listener\",\"product\":\"free\"}", JSONParse.getURLData(api.base() + "me?access_token=t"));
        assertEquals("", JSONParse.getURLData("not an address"));

        HttpServer text = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        text.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("plain".getBytes());
            exchange.close();
        });
        text.start();
        try {
            assertEquals("", JSONParse.getURLData("http://127.0.0.1:" + text.getAddress().getPort() + "/"));
        } finally {
            text.stop(0);
        }
    }

    @Test
    public void setlistArtistsAndNames() {
        assertArrayEquals(new String[] {"2", "{\"@name\":\"Foxglove\"}"},
                JSONParse.setJSONObj("{\"artists\":{\"@total\":\"2\",\"artist\":{\"@name\":\"Foxglove\"}}}"));
        String names = "[{\"@name\":\"Foxglove\"},{\"@name\":\"Tidewater\"}]";
        assertEquals(Arrays.asList("Foxglove", "Tidewater"), JSONParse.setJSONAry(names));
        assertEquals(Arrays.asList("Foxglove", "Tidewater"), JSONParse.setJSONAryS(names));
    }

    static String setlist(String tour, String sets) {
        return "{\"setlists\":{\"setlist\":{\"@eventDate\":\"01-08-2026\"," + tour
                + "\"artist\":{\"@name\":\"Foxglove\"},\"venue\":{\"@name\":\"Pier Hall\",\"city\":{\"@name\":\"Harwick\","
                + "\"@state\":\"Coast\",\"country\":{\"@name\":\"Nowhere\"}}},\"sets\":{\"set\":" + sets + "}}}}";
    }

    @Test
    public void setlistMarksSetsSongsAndTapes() {
        List<List<String>> several = JSONParse.setJSONObjS(setlist("\"@tour\":\"Harbour Tour\",",
                "[{\"@name\":\"Main\",\"song\":[{\"@name\":\"Ember\"},{\"@name\":\"Intro\",\"@tape\":\"true\"}]},"
                        + "{\"@name\":\"Late\",\"@encore\":\"1\",\"song\":{\"@name\":\"Gulls\"}},"
                        + "{\"@encore\":\"2\",\"song\":[{\"@name\":\"Compass\"}]}]"));
        assertEquals(Arrays.asList("01-08-2026", "Harbour Tour", "Foxglove"), several.get(0));
        assertEquals(Arrays.asList("Pier Hall", "Harwick", "Coast", "Nowhere"), several.get(1));
        assertEquals(Arrays.asList("Main@name", "Ember@song", "Intro@tape", "1@enco", "Gulls@song", "2@enco", "Compass@song"),
                several.get(2));

        List<List<String>> lone = JSONParse.setJSONObjS(setlist("",
                "{\"song\":[{\"@name\":\"Ebb\"},{\"@name\":\"Intro\",\"@tape\":\"true\"}]}"));
        assertEquals(" ", lone.get(0).get(1));
        assertEquals(Arrays.asList("Ebb@song", "Intro@song"), lone.get(2));
        assertEquals(Arrays.asList("Gulls@song"), JSONParse.setJSONObjS(setlist("", "{\"song\":{\"@name\":\"Gulls\"}}")).get(2));
        assertEquals(new ArrayList<>(), JSONParse.setJSONObjS(""));
    }

    static List<String> click(ListView list, int row) {
        list.performItemClick(null, row, row);
        return rows(list);
    }

    @Test
    public void spotBoxShowsAlbumsThenTracksThenAlbumsAgain() {
        SpotBox box = Robolectric.buildActivity(SpotBox.class).setup().get();
        box.createArtistList();
        box.artists.addAll(Arrays.asList("Tidewater", "Foxglove"));
        box.listArtists(R.id.spinner);
        box.spinner.setSelection(1);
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
        assertEquals(Arrays.asList("1marrow1", " ", " ", " ", " "), search(songs, "Marrow Bell"));
        assertEquals(PhoneFlowTest.BLANK, search(songs, ""));
    }

    @Test
    public void tvSelect2SearchListsTheArtistsAlbums() throws Exception {
        TvActivity.musicDirectory = musicFolder();
        Activity songs = Robolectric.buildActivity(TvSelect2.class).setup().get();
        waitForNewAdapter((ListView) songs.findViewById(R.id.list_cd), null);
        assertEquals(Arrays.asList("1tide1", " ", " ", " ", " "), search(songs, "Tidewater"));
    }
}

/*
 * Shows the audio files of MainActivity.musicDirectory in the list_song list, each as a title line
 * and an "artist - album" line, and shows sub-folders or artist search results in the list_cd
 * list. onCreate fills the song list in one of two ways, depending on MainActivity.client, and
 * then calls cdList. Tapping a song passes its full path to the native Queue. The play button
 * opens TvSecond only when the native isEmpty returns 0. Tapping a folder changes directory
 * through MainActivity, rereads musicDirectory, then calls getSongs and cdList again, so both
 * lists show the new folder. The list rows, the songs and songData arrays, and listDirectories are
 * all indexed by row position, so they must be rebuilt together.
 */
package com.wellabex.jukeBox;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The three native methods are bound to the MediaPlayer library, which the static block loads when
 * the class is first used. That happens before onCreate can call any of them.
 */
public class Select2 extends Activity {

	private static final String TAG = "Select2";
	/**
	 * Song paths in display order. Each one is musicDirectory joined directly to the file name.
	 */
	String[] songs;
	/**
	 * Parallel to songs: row i holds column 0, the title, and column 1, "artist - album". Column 2
	 * is allocated but never filled here.
	 */
	String[][] songData;
	byte[] art;
	MediaMetadataRetriever metaRetriver;
	private SimpleAdapter songAdapter;
	private Button playButton;
	private ListView lv1;
	private ListView lv2;
	/**
	 * Folder entries shown by list_cd, one per row. cdList replaces the array, and the click
	 * handlers compare the tapped position with its length so that padding rows are ignored.
	 */
	public String[] listDirectories = {" ", " ", " ", " ", " ", " "};

	public EditText artistSearch;

	private AdView mAdView;
	/**
	 * An ad request is sent in onCreate only while this is 1.
	 */
	public static int ads = 1;
	/**
	 * Backs list_song. getSongs and getSongsS clear it before refilling, so calling them again
	 * does not duplicate rows.
	 */
	ArrayList<HashMap<String, String>> list1 = new ArrayList<HashMap<String, String>>();
	/**
	 * Backs list_cd, which holds either folder rows or album search results. Every rebuild clears
	 * it and pads it to at least five rows.
	 */
	ArrayList<HashMap<String, String>> list2 = new ArrayList<HashMap<String, String>>();


	/**
	 * Matched with endsWith, which is case-sensitive. For example, "a.MP3" is not listed.
	 */
	String[] encodings = new String[] {".mp3", ".wav"};

    // Used to load the 'MediaPlayer' library on application startup.
    static { System.loadLibrary("MediaPlayer"); }

    public static boolean qF = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, including the ones inside
		// getSongsS and cdList.
		setContentView(R.layout.list_item);
		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - AAA");

		if(ads == 1) {
			mAdView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}

		// Submitting the search field (its editor action, once per Enter) lists the artist's albums.
		artistSearch = findViewById(R.id.editText1);
		// This runs on the UI thread, so spotifySearch and the SpotifyQuery calls it makes block
		// the screen until they return.
		artistSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true for every call consumes the action, including the key-up event
				// that does not trigger a search.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
					spotifySearch();
				return true;
			}
		});

		playButton = findViewById(R.id.button1);

        // Both branches install the adapter on list_song. cdList then runs whichever branch was
        // taken.
        if(!MainActivity.client) {
			getSongsS();
		} else {
			getSongList();
		}

	  	playButton.setOnClickListener(new Button.OnClickListener() {
             public void onClick(View v) {
            	 // The native isEmpty decides whether the player screen opens. Any nonzero result
            	 // leaves the tap without effect.
            	 if(isEmpty() == 0)
            		 playerCreate(); 
             }
        });
        cdList();
	}

	@Override
	public void onResume() {
	    // Records the simple class name, "Select2", under "last_activity". commit writes
	    // synchronously before super.onResume runs.
	    SharedPreferences.Editor editPrefs = PreferenceManager.getDefaultSharedPreferences(this).edit();
	    editPrefs.putString("last_activity", getClass().getSimpleName());
	    editPrefs.commit();
	    super.onResume();
	    Log.d(TAG, "onResume()");
	}


	private void sendSongList() {

		Log.d(TAG,"######### - sendSongList() - #########");
		// run() is called directly instead of start(), so the runnable executes on the calling
		// thread, not on the new Thread.
		Thread serverThread = new Thread(new Runnable() {
			public void run() {
			}
		});
		serverThread.run();
	}

	/**
	 * songList supplies the paths, and getMetaData is then read again for each one. The rows added
	 * to list1 therefore line up index for index with songs and songData.
	 */
	protected void getSongsS() {
		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - BBB");
		list1.clear();
		songs = songList(encodings);
		songData = new String[songs.length][3];
		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - CCC");
		for(int i=0; i<songs.length; i++) {
			String[] temp = getMetaData(songs[i]);
			songData[i][0] = temp[0];
			songData[i][1] = temp[1];
		}
		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - DDD");
		for (int i=0; i<songs.length; i++) {
			Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - " + i + i + i);
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("line1", songData[i][0]);
			item.put("line2", songData[i][1]);
			list1.add(item);
		}

		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - EEE");
		for ( int i = 0; i<songs.length; i++) {
			Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - " + list1.get(i).get("line1"));
		}
		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - FFF");

		// SimpleAdapter copies "line1" into text1 and "line2" into text2. getView resets both
		// colors on every bind because recycled views are reused.
		songAdapter = new SimpleAdapter(this, list1, android.R.layout.two_line_list_item, new String[] {"line1", "line2" }, new int[] {android.R.id.text1, android.R.id.text2})
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				TextView text1 = (TextView) view.findViewById(android.R.id.text1);
				text1.setTextColor(Color.parseColor("#282827"));

				TextView text2 = (TextView) view.findViewById(android.R.id.text2);
				text2.setTextColor(Color.parseColor("#282827"));

				return view;
			}
		};
		lv1 = findViewById(R.id.list_song);
		lv1.setAdapter(songAdapter);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	    {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
			{
		    	Log.v(songs[position], songData[position][0] + " - " + songData[position][1]);
		    	// Queues the tapped file's full path with index 0, so position 2 queues songs[2].
		    	// The returned int is ignored.
		    	Queue(songs[position], 0);
			}
	    });
	}

	/**
	 * songListLength is 0, so both loops are skipped. The adapter shows list1 as it already
	 * stands, which is empty on a first create because this method does not fill it.
	 */
	private void getSongList() {

		int songListLength = 0;

		for (int i=0; i<songListLength; i++) {
			Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - " + i + i + i);
			HashMap<String, String> item = new HashMap<>();
			item.put("line1", songData[i][0]);
			item.put("line2", songData[i][1]);
			list1.add(item);
		}

		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - EEE");
		for ( int i = 0; i<songListLength; i++) {
			Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - " + list1.get(i).get("line1"));
		}
		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - FFF");

		songAdapter = new SimpleAdapter(this, list1, android.R.layout.two_line_list_item, new String[] {"line1", "line2" }, new int[] {android.R.id.text1, android.R.id.text2})
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				TextView text1 = (TextView) view.findViewById(android.R.id.text1);
				text1.setTextColor(Color.parseColor("#282827"));

				TextView text2 = (TextView) view.findViewById(android.R.id.text2);
				text2.setTextColor(Color.parseColor("#282827"));

				return view;
			}
		};
		lv1 = findViewById(R.id.list_song);
		lv1.setAdapter(songAdapter);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// Clicks here only log the row. Nothing is queued.
				Log.v(TAG, songData[position][0] + " - " + songData[position][1]);
			}
		});
	}

	/**
	 * Used after a folder tap has updated musicDirectory. It differs from getSongsS by logging
	 * every path and by calling Filename after each queue.
	 */
	protected void getSongs() {
		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - BBB");
		list1.clear();
		songs = songList(encodings);
		songData = new String[songs.length][3];
		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - CCC");
		for (int i = 0; i < songs.length; i++)
			Log.d(TAG, songs[i]);
		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - CCC");
		for(int i=0; i<songs.length; i++) {
			String[] temp = getMetaData(songs[i]);
			songData[i][0] = temp[0];
			songData[i][1] = temp[1];
		}
		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - DDD");
		for (int i=0; i<songs.length; i++) {
			Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - " + i + i + i);
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("line1", songData[i][0]);
			item.put("line2", songData[i][1]);
			list1.add(item);
		}

		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - EEE");
		for ( int i = 0; i<songs.length; i++) {
			Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - " + list1.get(i).get("line1"));
		}
		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - FFF");
		
		songAdapter = new SimpleAdapter(this, list1, android.R.layout.two_line_list_item, new String[] {"line1", "line2" }, new int[] {android.R.id.text1, android.R.id.text2})
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				TextView text1 = (TextView) view.findViewById(android.R.id.text1);
				text1.setTextColor(Color.parseColor("#282827"));

				TextView text2 = (TextView) view.findViewById(android.R.id.text2);
				text2.setTextColor(Color.parseColor("#282827"));

				return view;
			}
		};
		lv1 = findViewById(R.id.list_song);
		lv1.setAdapter(songAdapter);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	    {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
			{
		    	Log.v(songs[position], songData[position][0] + " - " + songData[position][1]);
		    	Queue(songs[position], 0);
		    	
		    	// Runs after Queue on every tap. Its returned int is ignored.
		    	Filename();
			}
	    });
	}


	protected void playerCreate() {
		Intent second = new Intent(this, TvSecond.class);
		startActivity(second);
	}
	
	// Creates the list of songs from the selected directory
    protected String[] songList(String[] encodings) {
    	Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - " + MainActivity.musicDirectory);
    	File directory = new File(MainActivity.musicDirectory);
    	Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - " + directory.getAbsolutePath());
		// File.list() returns null when the path is not a listable directory: it has no songs.
		String[] dirListing = directory.list(); 
		if (dirListing == null) dirListing = new String[0];
        // Sized to the whole listing. It receives each song's metadata but is not returned.
        String[][] songNamesTemp = new String[dirListing.length][2];
        Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - " + dirListing.length);
        // Find how many song files are in the directory
        int numSongs = 0;
        for (int i = 0; i < dirListing.length; i++) {
	      	 for (int j = 0; j < encodings.length; j++) {
			     if (dirListing[i].length() > 3 && dirListing[i].endsWith(encodings[j]) && !dirListing[i].startsWith(".")) {
				 	numSongs++;}
			 }
        }
        String[] songNames = new String[numSongs];
        
        // Create the list of song names
        int index = 0;
        for (int i = 0; i < dirListing.length; i++) {
	      	 for (int j = 0; j < encodings.length; j++) {
		     	if (dirListing[i].length() > 3 && dirListing[i].endsWith(encodings[j]) && !dirListing[i].startsWith(".")) {
		     		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ " + dirListing[i]);
			      	// No separator is added, so musicDirectory must end with "/". For example,
			      	// "/sdcard/Music/" + "a.mp3" gives "/sdcard/Music/a.mp3".
			      	songNames[index] = MainActivity.musicDirectory + dirListing[i];
			      	songNamesTemp[index] = getMetaData(songNames[index]);
			      	index++;}
         	}
        }

        for (int i = 0; i < songNames.length; i++) {
        	Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ " + songNames[i]);
		}
        Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@");
		return songNames;
    }
    
    //  creates a play list for playing the music
    protected void createPlaylist() {
    	File mediaDirectory = new File(MainActivity.musicDirectory);

		String[] dirListing = mediaDirectory.list();
	    String path = MainActivity.musicDirectory;
	    
	    for (String file : dirListing) {
	    	Queue(path + file, 0);
	    }
    }
    

	// Uses the metadata retriever class to get the song title, artist and album
    protected String[] getMetaData(String filePath) {
    	// The result has two entries: [0] is the title and [1] is "artist - album". The "Unknown"
    	// defaults remain if the file cannot be opened, if extractMetadata throws, or if a tag is
    	// missing.
    	String[] songResults = {"", ""};
    	// For example, a file tagged with title "Song" and album "LP" but no artist yields
    	// ["Song", "Unknown Artist - LP"].
    	File metaFile = new File(filePath);
    	Log.d("PATH: ", metaFile.getAbsolutePath());
    	FileDescriptor fd = null;
    	FileInputStream fis = null;
    	try {
			fis = new FileInputStream(metaFile);
			// The descriptor stays valid only while fis is open, so the stream is closed only
			// after the retriever has been released.
			fd = fis.getFD();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The metaRetriver field is replaced on every call and released before returning, so it
		// never holds a live retriever between calls.
		metaRetriver = new MediaMetadataRetriever();
		if (fd != null) metaRetriver.setDataSource(fd);
		String Title = "Unknown Title";
		String Artist = "Unknown Artist";
		String Album = "Unknown Album";

		try{
			Title = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE); } catch (Exception e){} 
		try {   
			Artist = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST); } catch (Exception e){}
		try {
			Album = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM); } catch (Exception e){}
		if (Title == null) Title = "Unknown Title";
		if (Artist == null) Artist = "Unknown Artist";
		if (Album == null) Album = "Unknown Album";
		try {
			metaRetriver.release();
			if (fis != null) fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		songResults[0] = Title;
		songResults[1] = Artist + " - " + Album;
		
    	return songResults;
    }

	 /**
	  * These are static, so the anonymous listeners call them without referring to the activity.
	  */
	 native static public int Queue(String filePath, int index);
	 native static public int	isEmpty();
	 native static public int Filename();


	void spotifySearch() {
		// The artist id comes from the typed text, and the returned strings, not names, become the
		// row labels.
		String id = SpotifyQuery.getArtistID(this.artistSearch.getText().toString());
		final List<String> artistAlbums = SpotifyQuery.getArtistAlbumsId(id);

		this.artistSearch = findViewById(R.id.editText1);
		list2.clear();

		Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
		// Each album string becomes a row in list2, in the order that getArtistAlbumsId returns
		// them.
		for (int i = 0; i < artistAlbums.size(); i++) {
			Log.e(TAG, "777 - blank");
			HashMap<String, String> item = new HashMap<>();
			item.put("line1", artistAlbums.get(i));
			item.put("line2", " ");
			list2.add(item);
		}

		// Pads the list to five rows. For example, two albums give three blank rows, at positions
		// 2 to 4.
		while( list2.size() < 5)
		{
			HashMap<String, String> item = new HashMap<>();
			item.put("line2", " ");
			item.put("line1", " ");
			list2.add(item);
		}

		// This reuses the songAdapter field. list_song keeps the adapter it was already given, so
		// only the field changes.
		songAdapter = new SimpleAdapter(this, list2, android.R.layout.simple_list_item_1, new String[] {"line1"}, new int[] {android.R.id.text1})
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				ViewGroup.LayoutParams params = view.getLayoutParams();
				// Sets the row height to 80 raw pixels, not density-independent units, on every
				// bind.
				params.height = 80;
				view.setLayoutParams(params);

				TextView text1 = (TextView) view.findViewById(android.R.id.text1);
				text1.setTextColor(Select2.this.getResources().getColor(R.color.jukeboxBlack));
				text1.setTextSize(15f);

				return view;
			}
		};
		ListView lv = findViewById(R.id.list_cd);
		lv.setAdapter(songAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// Padding rows fail this test, so tapping them does nothing. A real album row asks
				// SpotifyQuery for that album's tracks.
				if(position < artistAlbums.size()) {
					SpotifyQuery.getAlbumTrackId(artistAlbums.get(position));
				}

			}
		});


	}


	public void cdList() {

		// A directory of length 0 or 1, or one without a trailing "/", gets five blank rows. For
		// example, "/" and "/sdcard/Music" both take this branch, while "/sdcard/Music/" is
		// listed.
		if(MainActivity.musicDirectory.length() <= 1 || MainActivity.musicDirectory.charAt(MainActivity.musicDirectory.length() - 1) != '/' )
		{
			list2.clear();
			// No folder is listed, so no row is one.
			listDirectories = new String[0];


			Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
			for (int i = 0; i < 5; i++) {
				Log.e(TAG, "777 - blank");
				HashMap<String, String> item = new HashMap<>();
				item.put("line1", " ");
				item.put("line2", " ");
				list2.add(item);
			}

			songAdapter = new SimpleAdapter(this, list2, android.R.layout.simple_list_item_1, new String[] {"line1"}, new int[] {android.R.id.text1})
			{
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = super.getView(position, convertView, parent);

					ViewGroup.LayoutParams params = view.getLayoutParams();
					params.height = 80;
					view.setLayoutParams(params);

					TextView text1 = (TextView) view.findViewById(android.R.id.text1);
					text1.setTextColor(Select2.this.getResources().getColor(R.color.jukeboxBlack));
					text1.setTextSize(15f);

					return view;
				}
			};
			ListView lv = findViewById(R.id.list_cd);
			lv.setAdapter(songAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
				{
					// Rows at or beyond listDirectories.length are padding and do nothing.
					if(position < listDirectories.length) {
						Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ " + listDirectories[position]);
						// listDirectories was just set to an empty array, so this block is reached
						// only if another call has replaced it since.
						MainActivity.cdir(listDirectories[position] + '/');
						MainActivity.musicDirectory = MainActivity.dir("JUKEBOX_PWD");
						getSongs();
						cdList();
					}

				}
			});



		}
		else {
			Log.d(TAG, "5 @@@@@@@@@@@@@@@@@@@@ - " + MainActivity.musicDirectory.charAt(MainActivity.musicDirectory.length() - 1));
			// The directory calls run off the UI thread. Views and list2 are touched only inside
			// runOnUiThread. An exception is printed and leaves the previous rows in place.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {

					Log.d(TAG, "6 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
					try {

						Log.d(TAG, "6 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");

						Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - cdir: dir: " + MainActivity.dir(null));
						// Runs cdir with null before listing musicDirectory.
						MainActivity.cdir(null);
						Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - cdir: dir: " + MainActivity.dir(null));
						// The field is replaced on the UI thread, with the rows. Click listeners read
						// listDirectories when the click happens, so they index the listing shown.
						final String[] found = MainActivity.ldir(MainActivity.musicDirectory);

						Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - listDirectories.length: " + MainActivity.musicDirectory.length());
						Select2.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A folder that ldir cannot open shows five blank rows, as an
								// empty one does.
								listDirectories = found == null ? new String[0] : found;
								list2.clear();


								if (listDirectories != null) {
									if (listDirectories.length == 0) {
										Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
										for (int i = 0; i < 5; i++) {
											Log.e(TAG, "777 - blank");
											HashMap<String, String> item = new HashMap<>();
											item.put("line1", " ");
											item.put("line2", " ");
											list2.add(item);
										}

									} else {

										for (int i = 0; i < listDirectories.length; i++) {
											Log.e(TAG, "777 - " + listDirectories[i]);
											HashMap<String, String> item = new HashMap<String, String>();
											// An entry without a trailing slash is labelled by its
											// last segment, and line2 gets a "/" appended. For
											// example, "/sdcard/Music/Rock" gives "Rock" and
											// "/sdcard/Music/Rock/". A ".." segment is shown as an
											// arrow.
											if(listDirectories[i].lastIndexOf('/') != listDirectories[i].length() - 1)
											{
												String Album = listDirectories[i];
												item.put("line2", Album + '/');
												String tmp = listDirectories[i].substring(listDirectories[i].lastIndexOf('/') + 1);
												if(tmp.equals(".."))
												{
													item.put("line1", "⟵");
												}
												else {
													item.put("line1", listDirectories[i].substring(listDirectories[i].lastIndexOf('/') + 1));
												}

											}
											else
											{
												// The entry already ends in "/". For example,
												// "/sdcard/Music/Rock/" gives j at the slash before
												// "Rock", so the label is "Rock".
												item.put("line2", listDirectories[i]);
												// index of the last slash before the trailing one
												int j = listDirectories[i].lastIndexOf('/', listDirectories[i].length() - 2);

												// With no earlier slash, j is -1, so the label
												// starts at index 0. For example, "Rock/" gives
												// "Rock".
												String tmp = (listDirectories[i].substring(j + 1, listDirectories[i].length() - 1));
												if (tmp.equals("..")) {
													item.put("line1", "⟵");
												} else {
													item.put("line1", (listDirectories[i].substring(j + 1, listDirectories[i].length() - 1)));
												}
											}

											list2.add(item);
										}
										while( list2.size() < 5)
										{
											HashMap<String, String> item = new HashMap<>();
											item.put("line2", " ");
											item.put("line1", " ");
											list2.add(item);
										}

									}

									// Only one target id is given, so only "line1" is displayed
									// and "line2" is never bound.
									songAdapter = new SimpleAdapter(Select2.this, list2, android.R.layout.simple_list_item_1, new String[] {"line1", "line2"}, new int[] {android.R.id.text1})
									{
										@Override
										public View getView(int position, View convertView, ViewGroup parent) {
											View view = super.getView(position, convertView, parent);

											ViewGroup.LayoutParams params = view.getLayoutParams();
											params.height = 80;
											view.setLayoutParams(params);

											TextView text1 = (TextView) view.findViewById(android.R.id.text1);
											text1.setTextColor(Select2.this.getResources().getColor(R.color.jukeboxBlack));
											text1.setTextSize(15f);

											return view;
										}
									};
									ListView lv = (ListView) findViewById(R.id.list_cd);
									lv.setAdapter(songAdapter);
									lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
											if (position < listDirectories.length) {
												Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ " + listDirectories[position]);
												// Order matters here. musicDirectory must be reread
												// after cdir and before getSongs, because getSongs
												// builds paths from it. cdList then lists the new
												// folder on a fresh thread. An entry that already
												// ends in "/" is passed with a second slash
												// appended.
												MainActivity.cdir(listDirectories[position] + "/");
												MainActivity.musicDirectory = MainActivity.dir("JUKEBOX_PWD");
												getSongs();
												cdList();
											}

										}
									});

								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}
	}
}

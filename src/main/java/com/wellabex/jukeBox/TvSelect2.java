/*
 * Shows a jukebox screen with two lists: the audio files in the current music folder, labelled
 * with title, artist and album, and the subfolders of that folder. getSongs fills the song list
 * using songList and getMetaData. Tapping a song passes its path to the native Queue, and the play
 * button opens TvSecond when the native isEmpty returns 0. cdList gets the folder listing from
 * MainActivity on a worker thread and rebinds the folder list on the UI thread. Tapping a folder
 * moves TvActivity.musicDirectory there and rebuilds both lists, and submitting the search field
 * replaces the folder list with album entries from SpotifyQuery.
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

public class TvSelect2 extends Activity 
{
	private final static String TAG = "TvSelect2";
	private Button playButton;
	byte []	art;
	/**
	 * Starts as six one-space placeholders. cdList replaces it with the listed folder paths, and
	 * its length decides which folder rows respond to a tap.
	 */
	public  String[] listDirectories = {" "," "," "," "," "," "};
	/**
	 * Backs the song list: line1 holds the title and line2 holds "artist - album", in the same
	 * order as songs.
	 */
	ArrayList<HashMap<String, String>> list1 = new ArrayList<HashMap<String, String>>();
	/**
	 * Backs the lower list in R.id.list_cd, which holds folder rows from cdList or album rows from
	 * spotifySearch, padded to at least five rows.
	 */
	ArrayList<HashMap<String, String>> list2 = new ArrayList<HashMap<String, String>>();

    /**
     * Any value other than 1 skips loading the banner ad in onCreate.
     */
    public static int ads = 1;
    private AdView mAdView;

	private ListView songListView;
	public  EditText artistSearch;
	private ListView lv2;
	
	/**
	 * Holds full paths in the same order as songData and list1, so one list position indexes all
	 * three.
	 */
	public static String[] songs;
	String encodings[] = new String[]{".mp3", ".wav"};
	/**
	 * Row i holds the title and the "artist - album" text for songs[i]; getSongs leaves the third
	 * column unset.
	 */
	String[][] songData;

	/**
	 * Each getMetaData call creates and releases a new retriever, so this field only refers to the
	 * latest one.
	 */
	MediaMetadataRetriever metaRetriver;

	/**
	 * The song list and the folder or album list each reassign this field, so it only refers to
	 * the adapter built last.
	 */
	private SimpleAdapter listAdapter;

	public static boolean qF = false;

	/**
	 * Loads the native library behind Queue, isEmpty and printQueue when the class is initialised,
	 * before any of them can be called.
	 */
	static
	{
		System.loadLibrary("MediaPlayer");	
		qF = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_item_tv);

		// Submitting the search field (its editor action, once per Enter) lists the artist's albums.
		artistSearch = (EditText) findViewById(R.id.editText1);
		artistSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// event is null when the keyboard's action button submits. Returning true consumes
				// every editor action, even those that do not search.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
					spotifySearch();
				return true;
			}
		});

		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - AAA");
        // The ad view is only looked up and loaded when ads is 1; otherwise mAdView stays null.
        if (ads == 1)
        {
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        playButton = (Button) findViewById(R.id.button1);
		// songList reads TvActivity.musicDirectory, so it must already be set when this activity
		// is created.
		getSongs();

        playButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap with a nonzero isEmpty result does nothing at all.
				if (isEmpty() == 0)
				{
					playerCreate();
				}
			}
		});
		
		cdList();
	}

    @Override
    public void onResume()
    {
        // Records the simple class name, "TvSelect2", under last_activity. commit writes it
        // synchronously before super.onResume runs.
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(this).edit();
        e.putString("last_activity", getClass().getSimpleName());
        e.commit();

        super.onResume();
        Log.d(TAG, "onResume()");
    }

	private void sendSongList()
	{
		Log.d(TAG, "######### - sendSongList() - #########");
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
			}
		}); 
		
		t.run();
	}
	
	// Populate the song list
    protected void getSongs()
    {
    	int i;
    	
    	Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - BBB");

        // Clearing first means a rerun after a folder change replaces the old songs instead of
        // appending to them.
        list1.clear();
    	
    	songs = songList(encodings);
    	// Sized from the filtered paths, so an empty or unreadable folder gives zero rows and an
    	// empty song list.
    	songData = new String[songs.length][3];
    	
		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - CCC");
    	for (i = 0; i < songs.length; i++)
    	{
    		// getMetaData returns {title, artist - album, path}; only the first two entries are
    		// copied.
    		String temp1[] =	getMetaData(songs[i]);
    		songData[i][0] = temp1[0];
    		songData[i][1] = temp1[1];
    	}


		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - DDD");
    	for (i = 0; i < songs.length; i++)
    	{
    		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - " + i + i + i );
    		HashMap<String, String> item = new HashMap<String, String>();
			item.put("line1", songData[i][0]);
			item.put("line2", songData[i][1]);
    		list1.add( item );
    	}

		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - EEE");
    	for (i = 0; i < songs.length; i++)
    	{
    		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - " + list1.get(i).get("line1") );
    	}

		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - FFF");
    	// getView recolours both lines of every row, new or recycled, to #282827.
    	listAdapter = new SimpleAdapter(this, list1, 
    			android.R.layout.two_line_list_item, 
    			new String[] { "line1", "line2" }, 
    			new int[] { android.R.id.text1, android.R.id.text2 }) 
    			{
					public View getView(int position, View convertView, ViewGroup parent)
					{
						View view = super.getView(position, convertView, parent);

						TextView tv1 = (TextView) view.findViewById(android.R.id.text1);
						tv1.setTextColor(Color.parseColor("#282827"));

						TextView tv2 = (TextView) view.findViewById(android.R.id.text2);
						tv2.setTextColor(Color.parseColor("#282827"));

						return view;
					}
    			};
	    		songListView = (ListView) findViewById(R.id.list_song);
	    	    songListView.setAdapter(listAdapter);
	    	    // Positions map straight to songs because list1 was built in songs order. Each tap
	    	    // queues that path with id 0, so tapping the same song twice calls Queue twice.
	    	    songListView.setOnItemClickListener(  new AdapterView.OnItemClickListener()
	        	{
					public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		        	{
						Log.v(songs[position], songData[position][0] +" - "+ songData[position][1]);
						Queue(songs[position], 0);
		        	}
		        });
    }
    
    protected void playerCreate()
    {
    	printQueue();
    	// printQueue runs before TvSecond starts. This activity is not finished, so it stays
    	// behind TvSecond.
    	Intent i = new Intent(this, TvSecond.class);
        startActivity(i);
    }
    
    protected String[] songList(String[] encodings)
    {
    	Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - " + TvActivity.musicDirectory);
		File path = new File(TvActivity.musicDirectory);
		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - " + path.getAbsolutePath());
		// Returns bare file names, not paths, in whatever order the file system gives.
		String[] songs = path.list();
		// A path that is not a listable directory has no songs.
		if (songs == null)
			songs = new String[0];
		String[][] songInfo = new String[songs.length][3];

		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - " + songs.length);
		
		int numSongs =0;
		for(int i=0; i< songs.length; i++)
		{
			Log.d(TAG, "@@@@@@@@@@@@@@@ -> "+songs[i]);
			for(int j =0; j< encodings.length; j ++)
			{

				// This test must stay identical to the one in the filling loop below, because numSongs
				// sizes songNames. A name qualifies only if it is longer than 3 characters, ends with
				// ".mp3" or ".wav" (case-sensitive), and does not start with ".", so "a.mp3" is
				// listed while ".a.mp3" and "A.MP3" are not.
				if ((songs[i].length() > 3) && songs[i].endsWith(encodings[j]) && (songs[i].startsWith(".") == false ))
				{
					numSongs++;

				}
			}
		}
		
		
		// Sized by the counting pass, so the filling pass writes exactly numSongs entries.
		String[] songNames = new String[numSongs];
		int k =0;
		for(int i=0; i< songs.length; i++)
		{
			for(int j =0; j< encodings.length; j ++)
			{

				if ((songs[i].length() > 3) && songs[i].endsWith(encodings[j]) && (songs[i].startsWith(".") == false ))
				{
					Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ " + songs[i]);
					// File names are appended to musicDirectory as they stand, so it needs a
					// trailing '/'. For example, "/music/" and "a.mp3" give "/music/a.mp3".
					songNames[k] = TvActivity.musicDirectory + songs[i];
					songInfo[k] = getMetaData(songNames[k]);
					k++;

				}
			}
		}
		
		for(int i=0; i< songNames.length; i++)
		{
			Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ " + songNames[i]);
		}
		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@" );
		return songNames;
    }
    
    protected void createPlaylist()
    {
    	// Queues every directory entry with id 0, in path.list order and without the extension and
    	// hidden-name filter that songList applies.
    	File path = new File(TvActivity.musicDirectory);
		String[] songs = path.list();
		String p = TvActivity.musicDirectory; 
		
		for(String song : songs)
			Queue(p+song, 0);
    }
    
	protected String[] getMetaData(String song)
	{

		// Index 0 is the title, 1 is "artist - album" and 2 is the path as passed in.
		String songInfo[] = { "", "", ""};

		File metaFile = new File(song);
		Log.d("PATH: ", metaFile.getAbsolutePath());
		 FileDescriptor fd = null;
		 FileInputStream inputStream = null;

		try
		{
						 inputStream = new FileInputStream(metaFile);
						 fd = inputStream.getFD();
		}
		catch (IOException e1)
		{
						 e1.printStackTrace();
		}
		
		metaRetriver = new MediaMetadataRetriever();
		// A file that cannot be opened keeps the fallback texts.
		if (fd != null)
			metaRetriver.setDataSource(fd);
		
		try
		{
			// The fallback text is used when extraction throws or the key is absent.
			songInfo[0] = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
		}
		catch(Exception e)
		{
			songInfo[0] = "Unknown Title";
		}
		if (songInfo[0] == null)
			songInfo[0] = "Unknown Title";
		
		String Artist = "Unknown Artist";
		// Each key is read in its own try block, so a failure on one key leaves the other keys and
		// the default text in place.
		try
		{
			Artist = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
		}
		catch (Exception e1) {}
		
		String Album = "Unknown Album";
		try
		{
			Album = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);

		}
		catch(Exception e){}
		// extractMetadata returns null for a missing key, and that null overwrites the default, so
		// a second check is needed. An untagged file gives "Unknown Title" and "Unknown Artist -
		// Unknown Album".
		if (Artist == null)
			Artist = "Unknown Artist";
		if (Album == null)
			Album = "Unknown Album";
		try
		{
			// The retriever is released before the stream closes; both belong to this call only.
			metaRetriver.release();
			if (inputStream != null)
				inputStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		songInfo[1] = Artist + " - " + Album;
		songInfo[2] = song;
		
		return songInfo;
	} // end of getMetaData

	public void cdList()
	{
		// "/music/" passes this check and is listed on a worker thread, while "/" or "/music" fall
		// to the five blank rows below.
		if (TvActivity.musicDirectory.length() > 1 &&  	TvActivity.musicDirectory.charAt(TvActivity.musicDirectory.length() - 1) == '/')
		{
			Log.d(TAG, "5 @@@@@@@@@@@@@@@@@@@@ - " + TvActivity.musicDirectory.charAt(TvActivity.musicDirectory.length() - 1));


			// The folder listing runs off the UI thread; list2, listDirectories and the adapter
			// are only changed inside runOnUiThread.
			Thread t = new Thread(new Runnable()
			{
				public void run()
				{
					Log.d(TAG, "6 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
					try
					{
						Log.d(TAG, "6 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");

						// change directories to fill up lists

						Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - cdir: dir: " + MainActivity.dir(null));
						// Any exception from these MainActivity calls is caught below and only
						// printed, which leaves the previous folder list on screen.
						MainActivity.cdir(null);
						Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - cdir: dir: " + MainActivity.dir(null));

						final String[] found = MainActivity.ldir(TvActivity.musicDirectory);

						Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - listDirectories.length: " + TvActivity.musicDirectory.length());
						// list2 backs the adapter on screen, so it is rebuilt on the UI thread, and
						// listDirectories with it.
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
						// A folder that cannot be opened shows five blank rows, as an empty one does.
						listDirectories = found == null ? new String[0] : found;
						list2.clear();
						if (listDirectories != null)
						{
							if (listDirectories.length == 0)
							{
								Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");

								for(int i = 0; i < 5; i++)
								{
									Log.e(TAG,"777 - blank");
									HashMap<String, String> item = new HashMap<String, String>();
									item.put("line1", " ");
									item.put("line2", " ");
									list2.add( item );
								}
							}
							else
							{
								for(int i = 0; i < listDirectories.length; i++)
								{
									Log.e(TAG,"777 - " + listDirectories[i] );
									HashMap<String, String> item = new HashMap<String, String>();
									if (listDirectories[i].lastIndexOf('/') != listDirectories[i].length()-1)
									{
										item.put("line2", listDirectories[i] + "/");
										if (listDirectories[i].substring(listDirectories[i].lastIndexOf('/') + 1).equals(".."))
										{
											item.put("line1", "\u27f5");
										}
										else
										{
											item.put("line1", listDirectories[i].substring(listDirectories[i].lastIndexOf('/') + 1));
										}
									}
									else
									{
										item.put("line2", listDirectories[i]);
										// slash before the last path segment, ignoring the trailing one
										int indexNum = listDirectories[i].lastIndexOf('/', listDirectories[i].length() - 2);

										// For "/music/rock/", indexNum is 6 and substring(7, 11)
										// gives "rock".
										if (listDirectories[i].substring(indexNum+1, listDirectories[i].length()-1).equals(".."))
										{
											item.put("line1", "\u27f5");
										}
										else
										{
											item.put("line1", listDirectories[i].substring(indexNum + 1,
													listDirectories[i].length() - 1));
										}
									}
									list2.add(item);
								}

								// fill in some blank spots
								while(list2.size() < 5)
								{
									HashMap<String, String> item = new HashMap<String, String>();
									item.put("line2", " ");
									item.put("line1", " ");
									list2.add( item );
								}
							}
						}

								// work you need to do on the main UI thread
								if (listDirectories != null)
								{
									// The row shows only line1 in text1. getView fixes each row at
									// 80 pixels high with 15 sp text.
									listAdapter = new SimpleAdapter(TvSelect2.this, list2, 
											android.R.layout.simple_list_item_1, 
											new String[] {  "line1", "line2" }, 
											new int[] { android.R.id.text1 }) 
									{
										public View getView(int position, View convertView, ViewGroup parent)
										{
											View view = super.getView(position, convertView, parent);
											android.view.ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
											layoutParams.height = 80;
											view.setLayoutParams(layoutParams);

											TextView tv = (TextView) view.findViewById(android.R.id.text1);
											tv.setTextColor(getResources().getColor(R.color.jukeboxBlack));
											tv.setTextSize(15);
											return view;

										}
									};


									ListView lv2 = (ListView)findViewById(R.id.list_cd);
									lv2.setAdapter(listAdapter);
									lv2.setOnItemClickListener(new AdapterView.OnItemClickListener()
									{
										public void onItemClick(AdapterView<?> parent, View v, int position, long id)
										{
											// musicDirectory is set from dir("JUKEBOX_PWD") before
											// getSongs, because songList reads it. cdList then
											// lists the new folder and replaces this adapter.
											if (position < listDirectories.length )
											{
												Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ " + listDirectories[position]);
												MainActivity.cdir(listDirectories[position] + "/");
												TvActivity.musicDirectory = MainActivity.dir("JUKEBOX_PWD");
												Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@ " + TvActivity.musicDirectory);
												getSongs();
												cdList();
											}
										}
									});
								}
							}
						});
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			t.start();
		}
		else
		{
			// Leaves list2 with exactly five blank rows, which is the same screen an empty folder
			// produces.
			list2.clear();
			// No folder is listed, so no row is one.
			listDirectories = new String[0];
			Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");

			for(int i = 0; i < 5; i++)
			{
				Log.e(TAG,"777 - blank");
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("line1", " ");
				item.put("line2", " ");
				list2.add( item );
			}

			// Binds only line1 and is styled the same way as the worker-thread adapter.
			listAdapter = new SimpleAdapter(this, list2, 
					android.R.layout.simple_list_item_1, 
					new String[] {  "line1" }, 
					new int[] { android.R.id.text1 }) 
			{
				public View getView(int position, View convertView, ViewGroup parent)
				{
					View view = super.getView(position, convertView, parent);
					android.view.ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
					layoutParams.height = 80;
					view.setLayoutParams(layoutParams);

					TextView tv = (TextView) view.findViewById(android.R.id.text1);
					tv.setTextColor(getResources().getColor(R.color.jukeboxBlack));
					tv.setTextSize(15);
					return view;

				}
			};


			ListView lv2 = (ListView)findViewById(R.id.list_cd);
			lv2.setAdapter(listAdapter);
			lv2.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View v, int position, long id)
				{
					// listDirectories is empty in this branch, so every row here ignores taps.
					if (position < listDirectories.length )
					{
						Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ " + listDirectories[position]);
						MainActivity.cdir(listDirectories[position] + "/");
						TvActivity.musicDirectory = MainActivity.dir("JUKEBOX_PWD");
						getSongs();
						cdList();
					}
				}
			});
		}
	}

	void spotifySearch()
	{

		// The text typed in the field goes to getArtistID, and its result goes straight to
		// getArtistAlbumsId. Both calls run on the UI thread inside the editor listener.
		String artistID = SpotifyQuery.getArtistID(artistSearch.getText().toString());
		final List<String> artistAlbums = SpotifyQuery.getArtistAlbumsId(artistID);
		artistSearch = (EditText) findViewById(R.id.editText1);
		// This adapter replaces the folder adapter in list_cd, so folder rows come back only when
		// cdList runs again.
		list2.clear();

		Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");

		for(int i = 0; i < artistAlbums.size(); i++)
		{
			Log.e(TAG,"777 - blank");
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("line1", artistAlbums.get(i));
			item.put("line2", " ");
			list2.add( item );
		}
		// Pads to five rows, so a search with no albums shows five blank rows.
		while(list2.size() < 5)
		{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("line2", " ");
			item.put("line1", " ");
			list2.add( item );
		}
		listAdapter = new SimpleAdapter(this, list2,
				android.R.layout.simple_list_item_1,
				new String[] {  "line1" },
				new int[] { android.R.id.text1 })
		{
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View view = super.getView(position, convertView, parent);
				android.view.ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height = 80;
				view.setLayoutParams(layoutParams);

				TextView tv = (TextView) view.findViewById(android.R.id.text1);
				tv.setTextColor(getResources().getColor(R.color.jukeboxBlack));
				tv.setTextSize(15);
				return view;

			}
		};


		ListView lv2 = (ListView)findViewById(R.id.list_cd);
		lv2.setAdapter(listAdapter);
		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// Only real album rows respond; padding rows fall beyond artistAlbums.size().
				if (position < artistAlbums.size() )
				{
					SpotifyQuery.getAlbumTrackId(artistAlbums.get(position));
				}
			}
		});
	}

	// jni functions
	public native int 		 Queue(String file, int id);
	/**
	 * Returning 0 is the only result that lets the play button open TvSecond.
	 */
	public native int 	isEmpty();
	public native int 	printQueue();
}

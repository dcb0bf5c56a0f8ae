package com.wellabex.jukeBox;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


/**
 * Shows albums and then tracks in the one list of this ListActivity by swapping its adapter. A row
 * click only ever passes the album id onward.
 */
public class SpotBox extends ListActivity
{
        private static final String TAG = "MainActivity";
       
    public ArrayAdapter<String> artistNameAdapter; 
    public ArrayList<String> artists; 
   
    public Spinner spinner; 
    /**
     * The rows shown. Each call to listAlbums or listTracks fills its list anew.
     */
    ArrayList        <HashMap<String, String>> listAlbums      = new ArrayList<HashMap<String, String>>();
    ArrayList        <HashMap<String, String>> listTracks      = new ArrayList<HashMap<String, String>>();
    private SimpleAdapter albumAdapter;
    private SimpleAdapter trackAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spot_box);
    }
   
    public void createArtistList() {
		   
         // list of artists to be displayed
	     artists = new ArrayList<String>();
		   
	}
   
	/**
	 * createArtistList must run first. The adapter reads the artists list itself, so items added
	 * to it later show up once the adapter is notified.
	 */
	public void listArtists(int spinnerId) {
		   
		spinner = (Spinner) findViewById(spinnerId); 

        artistNameAdapter = new ArrayAdapter<String>(this,
                              android.R.layout.simple_spinner_item,artists);
        
        // assigning that list to the spinner adapter so every time the list
        // populates, that value goes to the spinner adapter.

        spinner.setAdapter(artistNameAdapter);
	}

	/**
	 * Needs spinner set by listArtists. The artist name is the spinner's selected item.
	 */
	public void listAlbums() {		
			 
			// getting the title from spinner 
			List<String> albumIds = SpotifyQuery.getArtistAlbumsId(SpotifyQuery.getArtistID(spinner.getSelectedItem().toString()));	 
		 
			// display the Albums	
			listAlbums.clear();
			// Creating a map list item for every album that comes in
		
			for (int i = 0; i < albumIds.size() ; i++) {    
				        HashMap<String, String> item = new HashMap<String, String>();
				        // "line1" holds the album id. The click handler below reads it back and
				        // passes it to listTracks. The keys must match the "from" array of the
				        // adapter.
				        item.put( "line1", albumIds.get(i));
				        item.put( "line2", "");
			
				        listAlbums.add( item );
			
			}	
		
			// Simple List Adapter	
			albumAdapter = new SimpleAdapter
					(this, listAlbums, android.R.layout.two_line_list_item,
				     new String[] {"line1", "line2" },
				     new int[]     {android.R.id.text1, android.R.id.text2}  );
		
			// setting Adapter	
			setListAdapter(albumAdapter); 
			
	       	// Selecting from list
	       	ListView listView = (ListView) findViewById(android.R.id.list);
	       	// Replaces any earlier listener on the list. The position indexes listAlbums directly.
	       	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	       		@Override
				public void onItemClick(AdapterView<?> parent, final View view,
	       				int position, long id) {
	       		
	       	        listTracks(listAlbums.get(position).get("line1")); 

	       		}
	       	});

	}
	
	public void listTracks(String albumId) {		
		 
		// getting the tracks of the selected album
		List <HashMap<String, String>> tracks = SpotifyQuery.getAlbumTrackId(albumId);	 
		
		// Creating a map list item for every track that comes in
		listTracks.clear();
		
		for (int i = 0; i < tracks.size() ; i++) {  
			Log.e(TAG, "AAA - " +  tracks.get(i).keySet().size());
			        HashMap<String, String> item = new HashMap<String, String>();
			        // Each map from getAlbumTrackId holds exactly one entry, lowercased name to
			        // id. So the first key is the track name shown.
			        item.put( "line1", tracks.get(i).keySet().toArray()[0].toString());
			        item.put( "line2", "");
		
			        listTracks.add( item );
		
		}
		
		// The Back row is always added last. Clicks find it by its "line2" marker, not by its
		// position.
		HashMap<String, String> listEnd = new HashMap<String, String>();
        listEnd.put( "line1", "Back");
        listEnd.put( "line2", "\u21B5");
        listTracks.add(listEnd);

		// Simple List Adapter	
		trackAdapter = new SimpleAdapter
				(this, listTracks, android.R.layout.two_line_list_item,
			     new String[] {"line1", "line2" },
			     new int[]     {android.R.id.text1, android.R.id.text2}  );
	
		// setting Adapter	
		setListAdapter(trackAdapter); 
		
       	// Selecting from list
       	ListView listView = (ListView) findViewById(android.R.id.list);
       	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

       		@Override
			public void onItemClick(AdapterView<?> parent, final View view,
       				int position, long id) {
       			
       			// Track rows have an empty "line2", so only the Back row matches.
       			if (listTracks.get(position).get("line2").equals("\u21B5")) {
       				// "Back" entry selected: show the artist's albums again
       				listAlbums();
       			}

       		}
       	});

	}

}

/*
 * Looks up artist, album, track and account data in the Spotify Web API and pulls ids and names
 * out of the JSON replies. Each lookup appends a path to API, fetches the text with
 * JSONParse.getURLData and parses it with JSONTokener. The results chain: an artist name gives an
 * artist id, that id gives album ids, and an album id gives track entries. On a JSONException each
 * lookup prints the trace and returns what it holds so far.
 */
package com.wellabex.jukeBox;

import android.net.Uri;
import android.util.Log;

import com.spotify.sdk.android.player.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpotifyQuery {
	private static final String TAG = "SpotifyQuery";
	/**
	 * Set to 1 to log every item's name and id in the album and track lookups, and each page's
	 * next link and offset in the album lookup.
	 */
	public static int DEBUG = 0;
	// Base address of the Web API, where the five queries below fetch from.
	public static String API = "https://api.spotify.com/v1/";
    
	//Get artist name and track ID
	public static String[] getArtistTrackID(String artist, String track) {
		
	        // Index 0 gets the first match's first artist name and index 1 the track id. Both stay
	        // null if the reply fails to parse.
	        String[] trackInfo = new String[2];

			try{
		    	Log.e(TAG, "getArtistTrackID - " + track.replace("|"," "));
		    	// Vertical bars in the track name become spaces before trimming and encoding, and
		    	// limit=1 asks for only the top match.
		    	JSONObject json = (JSONObject)new JSONTokener(JSONParse.getURLData(API + "search?q=track:" + Uri.encode(track.replace("|"," ").trim()) + "%20artist:" + Uri.encode(artist.trim()) + "&type=track&offset=0&limit=1")).nextValue();
				json = json.getJSONObject("tracks");
		    	JSONArray messages = json.getJSONArray("items");
		    	
        		Log.e(TAG, "getArtistTrackID - " + messages.getJSONObject(0).getString("id") + "; " + messages.getJSONObject(0).getJSONArray("artists").getJSONObject(0).getString("name"));
		     		
        		trackInfo[0] = messages.getJSONObject(0).getJSONArray("artists").getJSONObject(0).getString("name");
        		trackInfo[1] = messages.getJSONObject(0).getString("id");
        		
		    } catch (JSONException e) {
		        e.printStackTrace();
		    }
	        return trackInfo;

		}
    
	//Get Artist ID
	public static String getArtistID(String artist) {
		
    // This value is returned unchanged when the reply fails to parse.
    String id = "ggggg";

	
	try{
    	// Only the first search result is used, since limit=1.
    	JSONObject json = (JSONObject)new JSONTokener(JSONParse.getURLData(API + "search?q=" + Uri.encode(artist) +"&type=artist&offset=0&limit=1")).nextValue();
		json = json.getJSONObject("artists");
    	JSONArray messages = json.getJSONArray("items");

        		Log.e(TAG, "getArtistID - " + messages.getJSONObject(0).getString("id"));
		     		
        		id = messages.getJSONObject(0).getString("id");
        
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
		return id;
	}

	//Get AlbumId
	public static List<String> getArtistAlbumsId(String id) {

	    List <String> albumID = new ArrayList<String>();
	    int i = 0;
	    
	    try {
	      	JSONObject json = (JSONObject)new JSONTokener(JSONParse.getURLData(API + "artists/" + id +"/albums")).nextValue();
	      	JSONArray messages = json.getJSONArray("items");
	
	      	// Each pass adds the ids on the current page, then loads the page named by "next". The
	      	// last page has none.
	      	while (json != null) {
        		
        		if (DEBUG == 1){
	        		Log.e(TAG, "getArtistAlbumsId - " + json.getString("next"));
	        		Log.e(TAG, "getArtistAlbumsId - " + i + ", " + json.getString("offset"));
	        	
        		}
        		// JSONArray.isNull is true past the end of the array, so this walks the page to
        		// its length. A page of three albums adds indexes 0, 1 and 2, then stops at 3.
        		while (messages.isNull(i) == false) {
        			
        			if (DEBUG == 1){
        				Log.e(TAG, "getArtistAlbumsId - " + messages.getJSONObject(i).getString("name") + "; "  + messages.getJSONObject(i).getString("id"));
        			}
        			
	        		albumID.add(messages.getJSONObject(i).getString("id"));
	        		i++;
			     		
	        	}
				// Reset so the next page is read from its first item.
				i = 0;
		
				// A null next link ends the outer loop. Otherwise the next page is fetched from
				// the full address given in the reply.
				json = json.isNull("next") ? null : (JSONObject)new JSONTokener(JSONParse.getURLData(json.getString("next"))).nextValue();
	    		if (json != null) messages = json.getJSONArray("items");

	    	}
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
		return albumID;

	}
		
	//Get Track
	public static List <HashMap<String, String>> getAlbumTrackId(String id) {

	    List <HashMap<String, String>> trackID = new ArrayList<HashMap<String, String>>();
	    int i = 0;
	    
	    try {
	      	JSONObject json = (JSONObject)new JSONTokener(JSONParse.getURLData(API + "albums/" + id +"/tracks")).nextValue();
	      	JSONArray messages = json.getJSONArray("items");
	
	      	// Only the first page of the album's tracks is read here.
	      	while (messages.isNull(i) == false) {
        		
        		HashMap<String, String> item = new HashMap<String, String>();
	      		
	        	if (DEBUG == 1){
	        		Log.e(TAG, "getAlbumTrackId - " + messages.getJSONObject(i).getString("name") + ", "  + messages.getJSONObject(i).getString("id"));
	        	}
				
	        	// Each map holds a single entry: the track name in lower case mapped to its id.
	        	// SpotBox.listTracks displays that single key.
	        	item.put(messages.getJSONObject(i).getString("name").toLowerCase(), messages.getJSONObject(i).getString("id"));
				 
				trackID.add(item);
				i++;
		     		
	       	}
	      	
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
		return trackID;

	}
	
	// Get Users product Type
	public static String getUserProduct(String accessToken) {
		
		String product;
		
		try{
	    	// The access token goes in the query string, and the reply's product field is
	    	// returned.
	    	JSONObject json = (JSONObject)new JSONTokener(JSONParse.getURLData(API + "me?access_token=" + accessToken)).nextValue();
	    	product = json.getString("product");
            
	    } catch (JSONException e) {
	        e.printStackTrace();
	        // A reply that fails to parse yields an empty string.
	        product = "";
	    }
		return product;
		
	}

	// Play the selected track
	public static void playTrack(String trackId, Player mPlayer, Player.OperationCallback mOperationCallback) {
		
		// This method catches nothing, so any failure is reported through the player and its
		// callback.
		mPlayer.playUri(mOperationCallback, "https://api.spotify.com/v1/tracks/" + trackId, 0,0);
		
	}

}

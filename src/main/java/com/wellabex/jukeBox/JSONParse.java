package com.wellabex.jukeBox;

import android.util.Log;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONParse {
	private static final String TAG = "JSONParse";
	
	/**
	 * Returns the body of site as one string, with the line breaks dropped. It returns an empty
	 * string if the URL is malformed, the request fails, or the content type is exactly plain
	 * UTF-8 text.
	 */
	public static String getURLData(String site){
		Log.e(TAG, "777 - " + site);
		
		String objs = "";

		//...create an object to connect to the website
		URL url;
		try {
			url = new URL(site);

			//...connect to the website with object
			HttpURLConnection urlConnection;
			try {
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.connect(); 

				//...test to be sure that there is data from the website
				if (urlConnection.getContentType().equals("text/plain; charset=UTF-8")) {
					Log.e(TAG, "AAA - @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
				} else {
					Log.e(TAG, "AAA - %%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
					String obj;
					

					try {
						//...read the data from the website
						BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

						Log.e(TAG, "AAA - @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");

						//...put the data into a string
						while ((obj = in.readLine()) != null) {
							Log.e(TAG, "3 - " + obj);
							objs += obj;
						}
						in.close();
					} catch (EOFException e) {
						Log.e(TAG, "EOF - @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
					} finally {
						//...close the connection.
						urlConnection.disconnect();
					}

				}
			}catch (IOException e1) {	e1.printStackTrace();}

		}catch (MalformedURLException e1) { e1.printStackTrace(); }

		//..an empty result stays an empty string
		if (objs.length() == 0) {
			objs = "";
		}

		return objs;
	}

	/**
	 * Returns a two-element array holding the artists total and the artist text. Any slot not
	 * reached before a JSON error stays null.
	 */
	public static String[] setJSONObj(String objs){
		Log.e(TAG, "777 - " + objs);

		String [] quote = new String[2];
		
		try {
			
			//...put the string into a JSONObject so we can iterate over the data.
    		JSONObject jObj = (JSONObject) (new JSONTokener(objs)).nextValue();
    		
    		Log.e(TAG, "777 - " + jObj.getJSONObject("artists").getString("@total") + "; " + jObj.getJSONObject("artists").getString("artist"));
    		
    		
    		quote[0] = jObj.getJSONObject("artists").getString("@total");
    		quote[1] = jObj.getJSONObject("artists").getString("artist");
    		
    	} catch (JSONException e) { e.printStackTrace(); }
    	
    	return quote;
    }
	
	public static List<String> setJSONAry(String objs){
		Log.e(TAG, objs);
		String name;
		int i=0;
		
		List <String> lookup = new ArrayList<String>();
		
    	try {
    		
    		JSONArray jArrayAll = (JSONArray) (new JSONTokener(objs)).nextValue();
    		
    		while(!jArrayAll.isNull(i)){	
        		JSONObject jObj = jArrayAll.getJSONObject(i);
        		
        		Log.e(TAG, jObj.getString("@name"));
            	
        		name = jObj.getString("@name");

        		i++;
        		
				lookup.add(name); 
    		}
			
    	} catch (JSONException e) {
			e.printStackTrace();
		}
    	return lookup;  	
    }
	
	public static List<List<String>> setJSONObjS(String objs){
		Log.e(TAG, "777 - " + objs);

		int i=0, j=0;
		
		List<List<String>> quote = new ArrayList<List<String>>();
		
		if(!objs.equals("")){
		    	try{

		    		//...put the string into a JSONObject so we can iterate over the data.
		    		JSONObject jObj = (JSONObject) (new JSONTokener(objs)).nextValue();

		    		List <String> setlists = new ArrayList<String>();
		    		List <String> venue = new ArrayList<String>();
		    		List <String> sets = new ArrayList<String>();
		    		
		    		//..pull out date and tour from the master list of tour dates
		    		setlists.add(jObj.getJSONObject("setlists").getJSONObject("setlist").getString("@eventDate"));
		    		
		    		if(jObj.getJSONObject("setlists").getJSONObject("setlist").has("@tour")){
		    			setlists.add(jObj.getJSONObject("setlists").getJSONObject("setlist").getString("@tour"));
		    		}else{
		    			// A single space fills the tour slot, so the artist always sits at index
		    			// 2.
		    			setlists.add(" ");
		    		}

		    		//..pull out artist from the master list of tour dates
		    		setlists.add(jObj.getJSONObject("setlists").getJSONObject("setlist").getJSONObject("artist").getString("@name"));
		    		quote.add(setlists);
		    		
		    		//..pull out venue info from the master list of tour dates
		    		venue.add(jObj.getJSONObject("setlists").getJSONObject("setlist").getJSONObject("venue").getString("@name"));
		    		venue.add(jObj.getJSONObject("setlists").getJSONObject("setlist").getJSONObject("venue").getJSONObject("city").getString("@name"));
		    		venue.add(jObj.getJSONObject("setlists").getJSONObject("setlist").getJSONObject("venue").getJSONObject("city").getString("@state"));
		    		venue.add(jObj.getJSONObject("setlists").getJSONObject("setlist").getJSONObject("venue").getJSONObject("city").getJSONObject("country").getString("@name"));
		    		quote.add(venue);

		    		
		    		//... determine if there are multiple sets.  If yes, pull the song list of each set, else pull the song list of the single set
		    		if(jObj.getJSONObject("setlists").getJSONObject("setlist").getJSONObject("sets").optJSONArray("set") != null){
		    			JSONArray jArrayAll = jObj.getJSONObject("setlists").getJSONObject("setlist").getJSONObject("sets").getJSONArray("set");

		    			//..cycle through the set list objects (if more than one)
		    			while(!jArrayAll.isNull(i)){	
		    	    		// j indexes the current set's songs, so it restarts at zero for every
		    	    		// set.
		    	    		j=0;

		    	    		//..determine if the set is an encore and/or has a name
		    	    		if(jArrayAll.getJSONObject(i).has("@name") && jArrayAll.getJSONObject(i).has("@encore")){

		    	    			Log.e(TAG, i + "" +i+i + " - Encore: " +jArrayAll.getJSONObject(i).getString("@encore"));
		    	    			sets.add(jArrayAll.getJSONObject(i).getString("@encore")+ "@enco");

		    	    		}else{
		    	    			if(jArrayAll.getJSONObject(i).has("@name")){
		    	    				Log.e(TAG, i + "" +i+i + " - " + jArrayAll.getJSONObject(i).getString("@name"));
		    	    				sets.add(jArrayAll.getJSONObject(i).getString("@name") + "@name");

		    	    			}else if(jArrayAll.getJSONObject(i).has("@encore")){
		    	    				Log.e(TAG, i + "" +i+i + " - Encore: " +jArrayAll.getJSONObject(i).getString("@encore"));
		    	    				sets.add(jArrayAll.getJSONObject(i).getString("@encore")+ "@enco");
		    	    			}	
		    	    		}
		    	    		
		    	    		//...a single song is an object, several songs are an array
		    	    		if(jArrayAll.getJSONObject(i).optJSONObject("song") != null){
		    	    			Log.e(TAG, j + "" + j+j + " - \t" +jArrayAll.getJSONObject(i).getJSONObject("song").getString("@name"));
		    	    			sets.add(jArrayAll.getJSONObject(i).getJSONObject("song").getString("@name")+ "@song");	

		    	    		}else{
		    	    			JSONArray jArrayTmp = jArrayAll.getJSONObject(i).getJSONArray("song");

		    	    			//..for each song check for a tape version and add it with an @ marker
		    	    			while(!jArrayTmp.isNull(j)){

		    	    				if(jArrayTmp.getJSONObject(j).has("@tape")){
		    	    					Log.e(TAG, j + "" + j+j + " - \t" +jArrayTmp.getJSONObject(j).getString("@name"));
		    	    					sets.add(jArrayTmp.getJSONObject(j).getString("@name")+ "@tape");

		    	    				}else{
		    	    					Log.e(TAG, j + "" + j+j + " - \t" +jArrayTmp.getJSONObject(j).getString("@name"));
		    	    					sets.add(jArrayTmp.getJSONObject(j).getString("@name")+ "@song");
		    	    				}
		    	    				j++;
		    	    			}
		    	    		}

		    	    		i++;
		    	    	}
		    		}else{
		    			
		    			//..get the single set and then pull the songs
		    			JSONObject jObj2 = jObj.getJSONObject("setlists").getJSONObject("setlist").getJSONObject("sets").getJSONObject("set");
		    			// Songs in a lone set are not checked for @tape, so each one gets the
		    			// @song suffix. A single song is an object, several songs are an array.
		    			if (jObj2.optJSONObject("song") != null) {
		    				sets.add(jObj2.getJSONObject("song").getString("@name") + "@song");
		    			}
		    			while(jObj2.optJSONArray("song") != null && !jObj2.optJSONArray("song").isNull(j)){
		    				sets.add(jObj2.getJSONArray("song").getJSONObject(j).getString("@name") + "@song");
		    				j++;
		    			}
		    		}
		    		
		    		quote.add(sets);
		    		
		    	} catch (JSONException e) {
		    		e.printStackTrace();
		    	}
		}
	
    	return quote;
    }
	
	public static List<String> setJSONAryS(String objs){
		Log.e(TAG, objs);
		String name;
		int i=0;
		
		List <String> lookup = new ArrayList<String>();
		
    	try {
    		
    		JSONArray jArrayAll = (JSONArray) (new JSONTokener(objs)).nextValue();
    		
    		while(!jArrayAll.isNull(i)){	
        		JSONObject jObj = jArrayAll.getJSONObject(i);
        		
        		Log.e(TAG, jObj.getString("@name"));
            	
        		name = jObj.getString("@name");

        		i++;
        		
				lookup.add(name); 
    		}
			
    	} catch (JSONException e) {
			e.printStackTrace();
		}
    	return lookup;  	
    }
}

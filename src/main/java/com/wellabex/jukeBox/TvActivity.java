/*
 * Lets a TV user pick a music folder, either by typing a path or by walking a list of entries, and
 * then opens TvSelect2 for it. onCreate may set up an interstitial ad, may reopen the screen
 * stored under last_activity, calls native helpers and shows five blank rows. onResume saves this
 * screen's name and, for the system user only, either asks for storage read access or wires the
 * box and button. Once read access is held, a text watcher lists any path ending in '/' through
 * ldir on a worker thread and rebuilds the rows on the UI thread. Tapping a row passes a folder to
 * cdir and writes dir("JUKEBOX_PWD") back into the box, which fires the watcher again. The list,
 * listDirectories, musicDirectory and simpleAdapter are shared by every rebuild.
 */
package com.wellabex.jukeBox;

import android.Manifest;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A ListActivity, so setListAdapter and the view with id android.R.id.list carry the folder rows.
 */
public class TvActivity extends ListActivity implements RewardedVideoAdListener {

	static { System.loadLibrary("MediaPlayer"); }
	
	/**
	 * Stays null until listCDInit or a storage grant assigns it. onResume treats null as "box and
	 * button not wired yet".
	 */
	private Button driverButton;
    public ActivityCompat activityCompat;
    public ContextCompat contextCompat;
    public UserManager um;

    /**
     * Raw entries from the last ldir call. Row i shows entry i, and rows at or past its length are
     * blank padding that clicks ignore.
     */
    public String[] listDirectories;
    /**
     * Request code passed to requestPermissions and matched by the switch in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 13;

	/**
	 * Rows backing simpleAdapter. Each map has line1, the label shown in text1, and line2, the
	 * entry's path ending in '/' or a blank. Every rebuild clears the list and refills it to at
	 * least five rows.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();  
    private SimpleAdapter simpleAdapter;
    public EditText search;
    public int screenWidth = 0;
    public int screenHeight = 0;
	private Context context;
	
    public static String ip;

	private InterstitialAd mInterstitialAd;
	private RewardedVideoAd mRewardedVideoAd;

	/**
	 * Folder last relisted. It is set from the box whenever an edit ends in '/', read by the
	 * worker thread for ldir, and read by the song log in the wiring code.
	 */
	public static String musicDirectory = "/sdcard/Music";

    private static final String TAG = "TvActivity";

    /**
     * A value of 1 turns on the interstitial setup in onCreate. Any other value leaves
     * mInterstitialAd null, and its listener is then never attached.
     */
    public static int ads = 1;
 	public static String filepath="";

	// Native helpers provided by libMediaPlayer
	public native static int cdir(String path);
	public native static int memUsage();
	public native static int cpuUsage();
	/**
	 * Called by onStop with JUKEBOX_PWD, the same key that onRestart and the row clicks read
	 * through dir.
	 */
	public native static int renv(String key);
	public native static int note();
	/**
	 * Callers treat the returned String as possibly null, as onRestart does.
	 */
	public native static String dir(String key);
	/**
	 * Returns the entries of a folder path, or null; the watcher turns null into an empty array.
	 */
	public native static String[] ldir(String path);

    /**
     * Runs once per instance and before onResume, so um and search are set before onResume reads
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
    	Log.d(TAG,"Running on a TV Device");
    	
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_title_3_tv); 
        
		//initialize the Mobile Ads SDK
	    MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // Only when ads is 1. The listener shows each ad as soon as it loads and requests another
        // when one is closed, so each close leads to a new load and then another show.
        if (ads == 1) {
        	mInterstitialAd = new InterstitialAd(this);
        	mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        	mInterstitialAd.setAdListener(new AdListener() {
        		@Override
        		public void onAdLoaded() {
        			showInterstitial();
        		}

        		@Override
        		public void onAdClosed() {
        			AdRequest adRequest = new AdRequest.Builder().build();
        			mInterstitialAd.loadAd(adRequest);
        		}
        	});

	        // Create an AdRequest object.
   	        AdRequest adRequest = new AdRequest.Builder().build();

		    // Start loading the ad in the background.
   	        mInterstitialAd.loadAd(adRequest);
        }
	    
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    final String lastClass = prefs.getString( "last_activity", "");                                      
	    // The key is written in onResume. When the stored name is TvSecond or Select2, that activity
	    // is started on top of this one with request code 1, TvSecond only while the queue holds a
	    // song. The empty default on a first run starts neither.
	    if(TvSecond.class.getSimpleName().equals(lastClass) && Select2.isEmpty() == 0) {
	        this.startActivityForResult(new Intent(this, TvSecond.class), 1);
        }
	    if(Select2.class.getSimpleName().equals(lastClass)) {
	        this.startActivityForResult(new Intent(this, Select2.class), 1);
	    }
        
        // Called on every create. On API 25 (N_MR1) and below, the CPU and memory helpers are
        // called as well, and their results are discarded.
        note();
        if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.N_MR1) { 
	        cpuUsage();
            memUsage();
        }
        
        // Kept for onResume, which asks it whether this is the system user.
        um = (UserManager) (this.getSystemService(Context.USER_SERVICE));
        
		// The folder box. Its watcher is attached later, and only once read access is held.
		search = (EditText)findViewById(R.id.editText1);

        // fill the list with blank rows while no folder is entered
    	if (search.getText().toString().length() == 0) {
      	  Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
      	  for (int i = 0; i < 5; i++) { 
      		  Log.e(TAG, "777 - blank");
      	    HashMap<String, String> item = new HashMap<String, String>();  
      	    item.put("line1", " ");  
      	    item.put("line2", " ");
      	    list.add(item);  
      	  }   
      	  // Only line1 is mapped, onto text1 of the platform one-line row.
      	  simpleAdapter = new SimpleAdapter(this, list, android.R.layout.simple_list_item_1,
	                     new String[] {"line1"}, new int[] {android.R.id.text1})
	        {
		     @Override
		     public View getView(int position, View convertView, ViewGroup parent) {
		       // Every row is forced to a height of 80 pixels, since LayoutParams heights are in
		       // pixels, and gets black 15sp text.
		       View view = super.getView(position, convertView, parent);

		       ViewGroup.LayoutParams params = view.getLayoutParams();
		       params.height = 80;
		       view.setLayoutParams(params);

		       TextView tv = (TextView) view.findViewById(android.R.id.text1);
		       tv.setTextColor(ContextCompat.getColor(TvActivity.this, R.color.jukeboxBlack));
		       tv.setTextSize(15);

		       return view;
		     }
	      };
		  
	      // If the box already held text, this block is skipped, no adapter is set, and the list
	      // stays empty until the watcher runs.
	      setListAdapter(simpleAdapter);
    	}

    }

	private void loadRewardedVideoAd() {
		mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
				new AdRequest.Builder().build());
		}
	
	private void showInterstitial() {
		if (mInterstitialAd.isLoaded()) {
			Runnable mRunnable = new Runnable() {
				public void run() {
					mInterstitialAd.show();
					
					// Create an AdRequest object.
					AdRequest adRequest = new AdRequest.Builder().build();

					// Start loading the ad in the background.
					mInterstitialAd.loadAd(adRequest);
				}
			};
		}    		
		
		mInterstitialAd.show();

	}
	
	/**
	 * Only logs. The button handler attached after a grant calls it just before driverCreate.
	 */
	public void tvMode() {
		Thread serverThread = new Thread(new Runnable() {
   	        public void run() {
 		      Log.d(TAG, "#########");
   	        }
   	    });
   	    serverThread.run();
    }
	
    public void nonTvMode() {
    }

    /**
     * Runs after onCreate and again on every return to this screen, so the permission check
     * repeats each time. The driverButton test keeps the wiring to one pass.
     */
    @Override
    public void onResume(){
    	
      // This class's name is written first, with commit() so the write finishes before the rest of
      // onResume runs. onCreate reads it on the next launch.
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
      SharedPreferences.Editor e = prefs.edit();
      e.putString("last_activity", this.getClass().getSimpleName());
      e.commit();
    	
      Log.d(TAG, "onRestart()");		
      super.onResume();
      Log.d(TAG, "onResume()");		
        
        	// Only the system user enters the permission flow. Any other user gets a toast, and
        	// the box is never wired.
        	if(um.isSystemUser()) {
        		Log.d(TAG, "&&&&&&&&&&&&&&&&&&&& - IS SYSTEM USER" );
        		Log.d(TAG, "&&&&&&&&&&&&&&&&&&&& - IS SYSTEM USER" );
        		Log.d(TAG, "&&&&&&&&&&&&&&&&&&&& - IS SYSTEM USER" );
        		Log.d(TAG, "&&&&&&&&&&&&&&&&&&&& - IS SYSTEM USER" );
        		Log.d(TAG, "&&&&&&&&&&&&&&&&&&&& - IS SYSTEM USER" );
        	
        		// checkSelfPermission, shouldShowRequestPermissionRationale and requestPermissions
        		// are static, so these calls resolve by type and read nothing from contextCompat or
        		// activityCompat.
        		if (contextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        			// The user has said no before: the permission is asked for again.
        			if (activityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        				Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@");        				
        				Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@");        				
        				Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@");        				
        				Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@");
        				Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@");        				
        				activityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        			}
        			else {
        				// On a first request, or when no rationale is due, the same request is
        				// made. The outcome arrives in onRequestPermissionsResult with request
        				// code 13.
        				activityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

        				Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE");        				
        			}
        		}
        		else if (driverButton == null) {
        			// The permission is already held: wire the box and the button, once.
        			listCDInit();
        		}
        	}
        	else {
        		Log.d(TAG, "%%%%%%%%%%%%%%%%%%%% - IS NOT SYSTEM USER" );
        		Log.d(TAG, "%%%%%%%%%%%%%%%%%%%% - IS NOT SYSTEM USER" );
        		Log.d(TAG, "%%%%%%%%%%%%%%%%%%%% - IS NOT SYSTEM USER" );
        		Log.d(TAG, "%%%%%%%%%%%%%%%%%%%% - IS NOT SYSTEM USER" );
        		Log.d(TAG, "%%%%%%%%%%%%%%%%%%%% - IS NOT SYSTEM USER" );

	           // The toast's message is centred when its view contains a TextView with id
	           // android.R.id.message.
	           runOnUiThread(new Runnable() {
		          @Override
		          public void run() {
           	          Toast toast = Toast.makeText(getBaseContext(), "You do not have the correct permissions", Toast.LENGTH_LONG);
		          TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
		          if( v != null) v.setGravity(Gravity.CENTER);
		          toast.show();
		    }
		   });
        	}
	}	
    
    @Override
    public void onRestart(){
    	super.onRestart();
    	// When the song screen moved to another folder, JUKEBOX_PWD holds it: restoring the text
    	// fires the watcher, if one is attached, and relists the folder. Unset, the box keeps its
    	// folder.
    	String pwd = dir("JUKEBOX_PWD");
    	if (pwd != null)
    		search.setText(pwd);
        Log.d(TAG, "onRestart()");
    }

    @Override
    public void onStop(){
    	super.onStop();
    	
    	// Runs each time the screen is hidden, before onRestart reads JUKEBOX_PWD on return.
    	renv("JUKEBOX_PWD");
        Log.d(TAG, "onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }


	/**
	 * Only the storage request code is handled. Any other code reaches default and does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, 
                                             String permissions[], 
                                             int[] grantResults) {  

		switch (requestCode) {
	        case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
	    	
	        // The folder watcher and the button listener are attached here after a grant (listCDInit
	        // attaches them when the permission is already held). An empty grantResults array or a
	        // denial skips this block and falls through to the permission toast below.
	        if  (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	        	 search.addTextChangedListener(new TextWatcher() {

		                @Override
		                public void onTextChanged(CharSequence s,
		                                          int start, int before,
		                                          int count
		                                         ) {
		                	
		       			   Log.d(TAG, "0 @@@@@@@@@@@@@@@@@@@@ - " + start + " " + before + " " +count + " " + s);

		                 	// A relist needs at least two characters with '/' last. '/' alone and
		                 	// '/sdcard/M' take the else branch and show five blank rows, while
		                 	// '/sdcard/' lists that folder.
		                 	if (s.length() > 1 && s.charAt(s.length()-1) == '/') {
		                   	   Log.d(TAG, "5 @@@@@@@@@@@@@@@@@@@@ - " + s.charAt(s.length()-1));
		                  	   // Read from the box, which holds the same text as s. It is stored
		                  	   // before the thread starts so the worker reads this value.
		                  	   musicDirectory = search.getText().toString();  
		                     // ldir runs off the UI thread. Each qualifying edit starts its own
		                     // thread, and whichever thread posts its rows last sets what is
		                     // shown.
		                     Thread thread = new Thread(new Runnable() {
		              				  
		        		           @Override
		               	    	   public void run() {
		 	       	              Log.d(TAG, "6 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
		 	       		       try {
		 	       	       	      Log.d(TAG, "6 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
   	          	       		      final String[] found = ldir(musicDirectory);
   	          	       		      // The rows are rebuilt on the UI thread, because the list backs the adapter on screen.
   	          	       		      runOnUiThread(new Runnable() {
   	          	       		      @Override
   	          	       		      public void run() {
   	          	       		      // A folder that ldir cannot open shows five blank rows, as an empty one does.
   	          	       		      listDirectories = found == null ? new String[0] : found;
 		 	       			      Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - listDirectories.length: " + listDirectories.length);
		 	       			      // The old rows are dropped here, on the UI thread, just before
		 	       			      // the new ones are added.
		 	       			      list.clear();
		 	       			
               			          if(listDirectories != null) {  
               			        	  // An empty result, including one from a folder ldir could
               			        	  // not open, gives five blank rows.
               			        	  if (listDirectories.length == 0) {
               			        		 Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                      		    	 	 for (int i = 0; i < 5; i++) { 
            	        					          Log.e(TAG, "777 - blank");
         	            	                  HashMap<String, String> item = new HashMap<String, String>();  
         	            	                  item.put("line1", " ");  
         	            	                  item.put("line2", " ");
         	            	                  list.add(item);  
                      		    	     }   
        	                   	    	}
       	                     			else {
    			                            for (int i = 0; i < listDirectories.length; i++) {	    
        	                             	    Log.e(TAG, "777 - " + listDirectories[i]);
        	                    				    HashMap<String, String> item = new HashMap<String, String>();  
        	                    				    if (listDirectories[i].lastIndexOf('/') != listDirectories[i].length() - 1) {
         	                   	                    item.put("line2", listDirectories[i] + "/");
                      	                   	     	if (listDirectories[i].substring(listDirectories[i].lastIndexOf('/') + 1).equals("..")) 
                      	                   	     		item.put("line1", "\u27F5");
                 	                   	         	else
                 	                   	         		item.put("line1", listDirectories[i].substring(listDirectories[i].lastIndexOf('/') + 1));
                 	                   	            }
               	                    		  	else {
                	                   	          	 // For an entry already ending in '/', temp1 is the
                	                   	          	 // '/' before the final one. /sdcard/Music/Rock/
                	                   	          	 // (length 19) gives temp1 13 and the label
                	                   	          	 // substring(14, 18), which is Rock.
                	                   	          	 item.put("line2", listDirectories[i]);
                	                   	        	 Log.e(TAG, "777 - " + listDirectories[i] + listDirectories[i].lastIndexOf('/') + listDirectories[i].lastIndexOf("..") + (listDirectories[i].length() - 2));
               	                    			 	int temp1 = listDirectories[i].lastIndexOf('/', listDirectories[i].length() - 2);
               	                    			 	if (listDirectories[i].lastIndexOf("..") == listDirectories[i].length() - 2)
                           	                   	     	item.put("line1", "\u27F5");
               	                    		 	 	else
               	                    		 		item.put("line1", listDirectories[i].substring(temp1 + 1, listDirectories[i].length() - 1));	 
               	                    		  	 }
                                             list.add(item);  
            	                 		   }
           			                   // Pads short results: two entries become five rows, with
           			                   // blank rows at positions 2 to 4.
           			                   while (list.size() < 5) {
        		                    	  HashMap<String, String> item = new HashMap<String, String>();  
     	        	                      item.put("line2", " ");  
   	            	                      item.put("line1", " "); 
 	                      		    	  list.add(item);
        		                   	   }
           			                }    
   		                            }      
           	       	      	            if(listDirectories != null) {  
                       		      		   // A new adapter is built over the same list object on
                       		      		   // each relist. text1 is the only target view, paired
                       		      		   // with line1, so line2 is not shown.
                       		      		   simpleAdapter = new SimpleAdapter(TvActivity.this, list, android.R.layout.simple_list_item_1,
               		                   	   	new String[] {"line1", "line2"}, new int[] {android.R.id.text1})
             	       		      	      	{
           	       		      		      		@Override
           	       		      		      		public View getView(int position, View convertView, ViewGroup parent) {
            	       		      		          View view = super.getView(position, convertView, parent);
            	       		      		          ViewGroup.LayoutParams params = view.getLayoutParams();
            	       		      		          params.height = 80;
            	       		      		          view.setLayoutParams(params);
            	       		      		          TextView tv = (TextView) view.findViewById(android.R.id.text1);
            	       		      		          tv.setTextColor(ContextCompat.getColor(TvActivity.this, R.color.jukeboxBlack));
            	       		      		          tv.setTextSize(15);
            	       		      		          return view;
            	       		      		        }
            	       		      		      };
              	 		      
            	 		      	       	setListAdapter(simpleAdapter);
            	 		      	       	// setOnItemClickListener replaces the previous relist's
            	 		      	       	// listener, so a click reads whatever listDirectories
            	 		      	       	// holds at the moment it happens.
            	 		      	       	ListView lv1 = (ListView)findViewById(android.R.id.list);
            	 		      	       	lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            	 		           	     @Override
            		                     public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

           	 		             	         // Blank padding rows sit at positions at or past
           	 		             	         // listDirectories.length and do nothing when clicked.
           	 		             	         if(position < listDirectories.length) {
           	                         	       // A parent entry drops /.. and then its last
           	                         	       // segment. /sdcard/Music/Rock/.. becomes
           	                         	       // /sdcard/Music/Rock, then /sdcard/Music, and cdir
           	                         	       // receives /sdcard/Music/.
           	                         	       if (listDirectories[position].endsWith("/..")){
           							            String temp = listDirectories[position].replace("/..", "");
           	             	        		    Log.d(TAG, "99 @@@@@@@@@@@@@@@@@@@@ -" + temp);
           	                         	        Log.d(TAG, "99 @@@@@@@@@@@@@@@@@@@@ -" + temp.substring(0, temp.lastIndexOf('/')));
                                                       
   	                                            cdir(temp.substring(0, temp.lastIndexOf('/')) + "/");
                                        	        
           		                                // The text read back from JUKEBOX_PWD goes into the
           		                                // box. If it is longer than one character and ends
           		                                // in '/', this same watcher relists it; otherwise
           		                                // the rows go blank.
           		                                search.setText(dir("JUKEBOX_PWD"));
           	                          	       }
      	                                       else {	
           	 		                            // Any other entry is passed to cdir with '/'
           	 		                            // appended.
           	 		                            cdir(listDirectories[position] + "/");
  	                               
                                               	search.setText(dir("JUKEBOX_PWD"));
           	                                   }
           	             	                  }
            		                         }	
            	 		      	       	});        
            	                     }
            	       	      }
            	       	  });     
            	     } catch (Exception e) {
        			     // An exception from ldir is printed and no rebuild is posted, so the rows
        			     // keep their last state.
        			     e.printStackTrace();
        			}
          		  }
          	    });
          	    thread.start();
	    	    } 
          	    else {
             	   // Any other edit, including deleting the trailing '/', clears the list back to
             	   // five blank rows mapped on line1 only.
             	   list.clear();
         
         		   Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
             	   for (int i = 0; i < 5; i++) { 
          	             Log.e(TAG, "777 - blank");
    	            	  HashMap<String, String> item = new HashMap<String, String>();  
      	            	 item.put("line1", " ");  
  	            	 item.put("line2", " ");
  	            	      list.add(item);  
            		   }   
         	   
           	   simpleAdapter = new SimpleAdapter(TvActivity.this, list, android.R.layout.simple_list_item_1,
     	                    new String[] {"line1"}, new int[] {android.R.id.text1})
        	   {
        		      @Override
   		     public View getView(int position, View convertView, ViewGroup parent) {
   		       View view = super.getView(position, convertView, parent);

   		       ViewGroup.LayoutParams params = view.getLayoutParams();
   		       params.height = 80;
   		       view.setLayoutParams(params);

   		       TextView tv = (TextView) view.findViewById(android.R.id.text1);
   		       tv.setTextColor(ContextCompat.getColor(TvActivity.this, R.color.jukeboxBlack));
   		       tv.setTextSize(15);

   		       return view;
   		     }
        		   };
        	    setListAdapter(simpleAdapter);
        	  }

	     }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			} 	         	 	     
	     });


        // Logs the names in musicDirectory once, when the watcher is attached. A missing folder
        // logs nothing.
        File path = new File( musicDirectory );
	    String[] songs = path.list();

	    // list() returns null when the folder is missing or unreadable
	    if (songs != null)
	    for (int i = 0; i < songs.length; i++)
		       Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - " + songs[i]);
	       

	     // Assigning driverButton here also stops onResume from running listCDInit afterwards.
	     driverButton=(Button)findViewById(R.id.button1);
	     driverButton.setOnClickListener(new View.OnClickListener() {

	     public void onClick(View v) {

	    	Thread folderCheckThread = new Thread(new Runnable() {
	           	@Override
           	  	public void run() {
			   	// On this path the typed folder must exist and be readable. tvMode then logs, and
			   	// driverCreate opens TvSelect2; otherwise a toast says the folder does not exist.
			   	File fp= new File(search.getText().toString());
				   	if(fp.exists() && fp.canRead()) {
				           		tvMode();
				    	    driverCreate();
				   	}
				   	else {
				    	  runOnUiThread(new Runnable() {
					       @Override
					       public void run() {
					    	   Toast toast = Toast.makeText(getBaseContext(), "Folder does not exist.", Toast.LENGTH_LONG);
					    	   TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
					    	   if( v != null) v.setGravity(Gravity.CENTER);
					    	   toast.show();
					       }
				         });
					}

	    	    }
			});
	    	folderCheckThread.run();
      		    }
     	     }); 
	        break;
	        }

	           runOnUiThread(new Runnable() {
		          @Override
		          public void run() {
           	          Toast toast = Toast.makeText(getBaseContext(), "You do not have the correct permissions", Toast.LENGTH_LONG);
		          TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
		          if( v != null) v.setGravity(Gravity.CENTER);
		          toast.show();
		    }
		   });
	        
	          break;

	        default:
	          break;
     }
	}

	/**
	 * Attaches the folder watcher and button handler for the case where read access is already
	 * held at onResume. Because it assigns driverButton, onResume calls it at most once per
	 * instance.
	 */
	public void listCDInit() { 	             	 	     
	     search.addTextChangedListener(new TextWatcher() {        

         @Override
         public void onTextChanged(CharSequence s,
                                   int start, int before,
                                   int count
                                  ) {
			   Log.d(TAG, "0 @@@@@@@@@@@@@@@@@@@@ - " + start + " " + before + " " +count + " " + s);

          	// Same trigger as the grant path: at least two characters, with '/' as the last one.
          	if (s.length() > 1 && s.charAt(s.length()-1) == '/') {
        	   Log.d(TAG, "5 @@@@@@@@@@@@@@@@@@@@ - " + s.charAt(s.length()-1));
      	  	   musicDirectory = search.getText().toString(); 
              Thread thread = new Thread(new Runnable() {
  				  
           @Override
    	   public void run() {
       	       Log.d(TAG, "6 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
       		try {
       	  Log.d(TAG, "6 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
 			   final String[] found = ldir(musicDirectory);
 			   // The rows are rebuilt on the UI thread, because the list backs the adapter on screen.
 			   runOnUiThread(new Runnable() {
 			   @Override
 			   public void run() {
 			   // A folder that ldir cannot open shows five blank rows, as an empty one does.
 			   listDirectories = found == null ? new String[0] : found;
 			   Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - listDirectories.length: " + listDirectories.length);
 			   list.clear();
 			
		          if(listDirectories != null) {
		                          	           	 if (listDirectories.length == 0) {
		                                    	  	 Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
              		    			 for (int i = 0; i < 5; i++) { 
    	        					      Log.e(TAG, "777 - blank");
 	            	              	  HashMap<String, String> item = new HashMap<String, String>();  
 	            	              	  item.put("line1", " ");  
 	            	              	  item.put("line2", " ");
 	            	              	  list.add(item);  
              		    			 }   
	                    	 }
					else {
					    // Logs every entry once before any row is built.
					    for (int i = 0; i < listDirectories.length; i++) {
						Log.e(TAG, "999 - " + listDirectories[i]);
					    }
					    for (int i = 0; i < listDirectories.length; i++) {
				        Log.e(TAG, "777 - " + listDirectories[i]);
				   	      HashMap<String, String> item = new HashMap<String, String>();  
				             if (listDirectories[i].lastIndexOf('/') != listDirectories[i].length() - 1) {
                           	  item.put("line2", listDirectories[i] + "/");
                           	  if (listDirectories[i].substring(listDirectories[i].lastIndexOf('/') + 1).equals("..")) 
                           		  item.put("line1", "\u27F5");
                     	   	  else
                     		  item.put("line1", listDirectories[i].substring(listDirectories[i].lastIndexOf('/') + 1));
                     	  }
	                    		  else {
	                   	          	 item.put("line2", listDirectories[i]);
	                   	          	 Log.e(TAG, "777 - " + listDirectories[i] + listDirectories[i].lastIndexOf('/') + listDirectories[i].lastIndexOf("..") + (listDirectories[i].length() - 2));
					         // /sdcard/Music/ (length 14) gives temp 7 and the label substring(8,
					         // 13), which is Music.
					         int temp = listDirectories[i].lastIndexOf('/', listDirectories[i].length() - 2);
					         if (listDirectories[i].lastIndexOf("..") == listDirectories[i].length() - 2)
	                       	     item.put("line1", "\u27F5");
	           		 else
	           	        item.put("line1", listDirectories[i].substring(temp + 1, listDirectories[i].length() - 1));	 
	                   		  }
	                         list.add(item);  
	       		}
	                    	  // Pads to five rows, so a single entry leaves four blank rows that
	                    	  // clicks ignore.
	                    	  while (list.size() < 5) {
 		          	   HashMap<String, String> item = new HashMap<String, String>();  
	       	               item.put("line2", " ");  
              	           item.put("line1", " "); 
			 		   list.add(item);
	        		}
	       		    }    
	       	   }
        	        			      	 
        		        		Log.d(TAG, "7 $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
           	      	              if(listDirectories != null) {  
                    		      	 // Rebuilt over the same list, with text1 paired with line1 as
                    		      	 // in the grant path.
                    		      	 simpleAdapter = new SimpleAdapter(TvActivity.this, list, android.R.layout.simple_list_item_1,
        	                    					new String[] {"line1", "line2"}, new int[] {android.R.id.text1})
         	       		      		 {
           	       		      		        @Override
           	       		      		        public View getView(int position, View convertView, ViewGroup parent) {
            	       		      		          View view = super.getView(position, convertView, parent);

            	       		      		          ViewGroup.LayoutParams params = view.getLayoutParams();
            	       		      		          params.height = 80;
            	       		      		          view.setLayoutParams(params);

            	       		      		          TextView tv = (TextView) view.findViewById(android.R.id.text1);
            	       		      		          tv.setTextColor(ContextCompat.getColor(TvActivity.this, R.color.jukeboxBlack));
            	       		      		          tv.setTextSize(15);

            	       		      		          return view;
            	       		      		        }
            	       		      		      };
              	 		      
            	 		      	       		setListAdapter(simpleAdapter);
            	 		      	       		ListView lv1 = (ListView)findViewById(android.R.id.list);
            	 		      	       		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            	 		           	  @Override
            		                  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

           	 		             	 // Only rows backed by a real entry respond to a click.
           	 		             	 if(position < listDirectories.length) {
           	                         if (listDirectories[position].endsWith("/..")){
           							 String temp = listDirectories[position].replace("/..", "");
           	             	        	Log.d(TAG, "99 @@@@@@@@@@@@@@@@@@@@ -" + temp);
           	                         	Log.d(TAG, "99 @@@@@@@@@@@@@@@@@@@@ -" + temp.substring(0, temp.lastIndexOf('/')));
                                                       
      	                                             // At the top level the parent step can empty the
      	                                             // path: /sdcard/.. becomes /sdcard, then the empty
      	                                             // string, so cdir receives /.
      	                                             cdir(temp.substring(0, temp.lastIndexOf('/')) + "/");
                                         	        
            		                                 search.setText(dir("JUKEBOX_PWD"));
            	                          	 }
       	                                  else {	
            	 		                            cdir(listDirectories[position] + "/");
  	                               
                                            	// The box gets the folder from JUKEBOX_PWD, and the
                                            	// watcher relists it when it ends in '/'.
                                            	search.setText(dir("JUKEBOX_PWD"));
            	                         }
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
      	        // The worker thread is started here; the rows change only when its posted rebuild
      	        // runs.
      	        thread.start();
          	    }    
          	else {
            	   // Edits that do not end in '/' reset the list to five blank rows, as in the
            	   // grant path.
            	   list.clear();
        
        		   Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
            	   for (int i = 0; i < 5; i++) { 
         	                Log.e(TAG, "777 - blank");
   	            	HashMap<String, String> item = new HashMap<String, String>();  
     	            	item.put("line1", " ");  
 	            	item.put("line2", " ");
 	            		list.add(item);  
           		   }   
        	   
          	   simpleAdapter = new SimpleAdapter(TvActivity.this, list, android.R.layout.simple_list_item_1,
    	                    				new String[] {"line1"}, new int[] {android.R.id.text1})
       	   {
       		      @Override
  		     public View getView(int position, View convertView, ViewGroup parent) {
  		       View view = super.getView(position, convertView, parent);

  		       ViewGroup.LayoutParams params = view.getLayoutParams();
  		       params.height = 80;
  		       view.setLayoutParams(params);

  		       TextView tv = (TextView) view.findViewById(android.R.id.text1);
  		       tv.setTextColor(ContextCompat.getColor(TvActivity.this, R.color.jukeboxBlack));
  		       tv.setTextSize(15);

  		       return view;
  		     }
       		   };
       	    setListAdapter(simpleAdapter);
       	  }
	     }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			} 	         	 	     
	     });


	      File path = new File( musicDirectory );
	      String[] songs = path.list();

	      // list() returns null when the folder is missing or unreadable
	      if (songs != null)
	      for (int i = 0; i < songs.length; i++)
		       Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - " + songs[i]);
	       

	     driverButton=(Button)findViewById(R.id.button1);
	     driverButton.setOnClickListener(new View.OnClickListener() {

	     public void onClick(View v) {

	    	Thread folderCheckThread = new Thread(new Runnable() {
	         @Override
           	  public void run() {
				   	File fp= new File(search.getText().toString());
					   	// Here the folder only has to exist. Readability is not checked and tvMode
					   	// is not called before TvSelect2 opens.
					   	if(fp.exists()) {
						    driverCreate();
					   	}
					   	else {
					    	  runOnUiThread(new Runnable() {
					              @Override
					              public void run() {
					               	 Toast toast = Toast.makeText(getBaseContext(), "Folder does not exist.", Toast.LENGTH_LONG);
					               	 TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
					               	 if( v != null) v.setGravity(Gravity.CENTER);
					               	 toast.show();
					              }
					          });
					}

	    	      }
		    });
	    	  folderCheckThread.run();
      		    }
     	    }); 
	}
	
         
    /**
     * Opens TvSelect2 without waiting for a result. This screen stays underneath, so returning to
     * it runs onRestart and then onResume.
     */
    protected void driverCreate() {
    	Intent intent = new Intent(this,  TvSelect2.class);
        startActivity(intent);
	}
    
	/**
	 * Appends five blank rows to whatever the list already holds, without clearing it, and sets a
	 * one-column adapter over all of them.
	 */
	public void listCd() {
  	  Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
  	  for (int i = 0; i < 5; i++) { 
  		  Log.e(TAG, "777 - blank");
  	    HashMap<String, String> item = new HashMap<String, String>();  
  	    item.put("line1", " ");  
  	    item.put("line2", " ");
  	    list.add(item);  
  	  }   
  	  simpleAdapter = new SimpleAdapter(this, list, android.R.layout.simple_list_item_1,
            new String[] {"line1"}, new int[] {android.R.id.text1})
	   {
		     @Override
		     public View getView(int position, View convertView, ViewGroup parent) {
		       View view = super.getView(position, convertView, parent);

		       ViewGroup.LayoutParams params = view.getLayoutParams();
		       params.height = 80;
		       view.setLayoutParams(params);

		       TextView tv = (TextView) view.findViewById(android.R.id.text1);
		       tv.setTextColor(ContextCompat.getColor(TvActivity.this, R.color.jukeboxBlack));
		       tv.setTextSize(15);

		       return view;
		     }
	      };
	  
      setListAdapter(simpleAdapter);
	}

	/**
	 * All seven rewarded-video callbacks in this class are empty.
	 */
	@Override
	public void onRewarded(RewardItem arg0) {
	}

	@Override
	public void onRewardedVideoAdClosed() {
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int arg0) {
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
	}

	@Override
	public void onRewardedVideoAdLoaded() {
	}

	@Override
	public void onRewardedVideoAdOpened() {
	}

	@Override
	public void onRewardedVideoStarted() {
	}
	
}

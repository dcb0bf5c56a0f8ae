/*
 * Runs the jukebox's launcher screen, a folder browser driven by a text box that holds a path and
 * by native methods that list and change directories. onCreate picks a TV or phone layout, may
 * load ads, may reopen the last saved screen, and fills the list with five blank rows. onResume
 * records this screen as the last one and, for the system user, asks for storage read permission;
 * once it is held, listCDInit attaches a text watcher to the box and a click handler to the
 * button. Typing a path that ends in '/' lists that folder on a background thread and swaps the
 * rows in on the UI thread. Tapping a row moves into that folder or up one level and writes the
 * new directory back into the box, which starts the next listing, while the button opens Select2
 * when the typed folder exists and is readable.
 */
package com.wellabex.jukeBox;

import android.Manifest;
import android.app.ListActivity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends ListActivity implements RewardedVideoAdListener {
    /**
     * Backing data for every SimpleAdapter built here; each row is a map whose "line1" is the
     * shown label and whose "line2" holds a path or a blank. Adapters wrap this same object, so it
     * is cleared and refilled in place rather than replaced.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    public int screenWidth = 0;
    public int screenHeight = 0;
    public static boolean client = false;
    private static final String TAG = "MainActivity";
    /**
     * Last array returned by ldir, or an empty array when ldir returned null; the row click
     * handler indexes into it by list position.
     */
    public String[] listDirectories;
    /**
     * Folder handed to ldir. It is static, so within one process it keeps the last typed path
     * across instances of this activity; listCDInit also uses it for its startup log.
     */
    public static String musicDirectory = "/sdcard/Music";
    /**
     * Stays null until listCDInit runs; onResume treats null as "browser not yet wired".
     */
    private Button driverButton;
    public EditText search;
    private SimpleAdapter directoryAdapter;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * When 1, onCreate loads the banner and the rewarded video. It is static, so a change made
     * before this screen is created affects that load.
     */
    public static int ads = 1;
    private Context context;
    public UserManager um;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final static int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 13;
    public ActivityCompat activityCompat;
    public ContextCompat contextCompat;
    public static String filepath = "";
    static {
        // Loads the native library that backs the native methods declared at the end of the class;
        // it runs once, when the class is initialised. If the library cannot be found, class
        // initialisation fails and the activity cannot start.
        System.loadLibrary("MediaPlayer");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // Both layouts must provide the views looked up below (adView, editText1, button1 and the
        // list), because each lookup is used without a null check.
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            Log.d(TAG, "Running on a TV Device");
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_title_3_tv);
        } else {
            Log.d(TAG, "Running on a non-TV Device");
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_title_3);
        }
        if (this.ads == 1) {
            // Load ads into Banner Ad
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // The rewarded video instance is tied to this activity, which is also its listener.
            // Because loadAd returns before an ad arrives, show() runs only if the instance
            // already reports a loaded ad at this point.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(this);
            loadRewardedVideoAd();
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            }

        }
        // Reopens the last screen on launch. Each activity's onResume stores its own simple class
        // name under "last_activity". MainActivity stores its own name too, so only TvSecond or
        // Select2 trigger a relaunch here, TvSecond only while the queue holds a song. Both use
        // request code 1.
        String last_activity = PreferenceManager.getDefaultSharedPreferences(this).getString("last_activity", "");
        if (last_activity.equals(TvSecond.class.getSimpleName()) && Select2.isEmpty() == 0) {
            startActivityForResult(new Intent(this, TvSecond.class), 1);
        } else if (last_activity.equals(Select2.class.getSimpleName())) {
            startActivityForResult(new Intent(this, Select2.class), 1);
        }
        note();
        // cpuUsage and memUsage are called only on API level 25 (N_MR1) and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            cpuUsage();
            memUsage();
        }

        // Kept in a field because onResume reads it, and onResume always runs after onCreate has
        // set it.
        um = (UserManager) getSystemService(Context.USER_SERVICE);

        search = (EditText) findViewById(R.id.editText1);
        // With an empty box the list gets five blank rows, so the screen shows rows of the same
        // size as a real listing before any folder is read.
        if (search.getText().toString().length() == 0) {
            Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
            for (int i = 0; i < 5; i++) {
                Log.e(TAG, "777 - blank");
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("line1", " ");
                item.put("line2", " ");
                list.add(item);
            }
            // Only line1 is bound to text1. Each row is forced to 80 px tall with black text at
            // size 15 (scaled pixels); the same getView override is repeated for every adapter in
            // this class.
            directoryAdapter = new SimpleAdapter(this, list, android.R.layout.simple_list_item_1,
                    new String[]{"line1"}, new int[]{android.R.id.text1}) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = 80;
                    view.setLayoutParams(params);
                    TextView tv = (TextView) view.findViewById(android.R.id.text1);
                    tv.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.jukeboxBlack));
                    tv.setTextSize(15);
                    return view;
                }
            };
            setListAdapter(directoryAdapter);
        }
    }

    // Shows the interstitial ad.
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            Runnable r = new Runnable() {
                public void run() {
                    mInterstitialAd.show();

                    // Load the next interstitial.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                }
            };
        }
        mInterstitialAd.show();
    }

    // Non TV Mode
    public void nonTvMode() {
        // NOP
    }

    private void loadRewardedVideoAd() {
        // The result arrives through the listener methods below, which do nothing, so no retry
        // follows a failed load.
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
    }

    @Override
    public void onResume() {
        // commit writes synchronously, so this name is stored before onCreate reads
        // "last_activity" on a later launch.
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(this).edit();
        e.putString("last_activity", this.getClass().getSimpleName());
        e.commit();
        super.onResume();
        // Only the system user gets the permission flow and the browser. Any other user sees a
        // toast, and the list keeps whatever rows it already has.
        if (um.isSystemUser()) {
            Log.d(TAG, "&&&&&&&&&&&&&&&&&&&& - IS SYSTEM USER");
            Log.d(TAG, "&&&&&&&&&&&&&&&&&&&& - IS SYSTEM USER");
            Log.d(TAG, "&&&&&&&&&&&&&&&&&&&& - IS SYSTEM USER");
            Log.d(TAG, "&&&&&&&&&&&&&&&&&&&& - IS SYSTEM USER");
            Log.d(TAG, "&&&&&&&&&&&&&&&&&&&& - IS SYSTEM USER");
             
            // checkSelfPermission and shouldShowRequestPermissionRationale are static, so calling
            // them through the contextCompat and activityCompat fields resolves on the class, and
            // the fields' values play no part.
            if (contextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The user has said no before: the permission is asked for again, and the outcome
                // arrives in onRequestPermissionsResult.
                if (activityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            	    Log.d(TAG,"@@@@@@@@@@@@@@@@@@@@");
            	    Log.d(TAG,"@@@@@@@@@@@@@@@@@@@@");
            	    Log.d(TAG,"@@@@@@@@@@@@@@@@@@@@");
            	    Log.d(TAG,"@@@@@@@@@@@@@@@@@@@@");
            	    Log.d(TAG,"@@@@@@@@@@@@@@@@@@@@");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    
                } else {
                    // No explanation needed, we can request the permission.
                   ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            	    // The outcome arrives in onRequestPermissionsResult.
            	    Log.d(TAG,"@@@@@@@@@@@@@@@@@@@@ - RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE");
                }
            } else if (driverButton == null) {
                // The permission is already held: wire the box and the button, once.
                listCDInit();
            }
   
        } else {
            Log.d(TAG, "%%%%%%%%%%%%%%%%%%%% - IS NOT SYSTEM USER");
            Log.d(TAG, "%%%%%%%%%%%%%%%%%%%% - IS NOT SYSTEM USER");
            Log.d(TAG, "%%%%%%%%%%%%%%%%%%%% - IS NOT SYSTEM USER");
            Log.d(TAG, "%%%%%%%%%%%%%%%%%%%% - IS NOT SYSTEM USER");
            Log.d(TAG, "%%%%%%%%%%%%%%%%%%%% - IS NOT SYSTEM USER");
            // onResume already runs on the UI thread, so runOnUiThread runs this at once. The
            // message view is looked up only to centre its text; if the toast's view has no such
            // id, the text keeps its default alignment.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast toast = Toast.makeText(getBaseContext(), "You do not have the correct permissions", Toast.LENGTH_LONG);
                    TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
                    if (v != null) {
                        v.setGravity(Gravity.CENTER);
                    }
                    toast.show();
                }
            });
        }


    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart()");

    }

    @Override
    public void onStop() {
        super.onStop();
        // renv gets the same key that dir reads after a row tap; its int result is ignored.
        renv("JUKEBOX_PWD");
        Log.d(TAG, "onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }

     @Override
     public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
         // Only the storage request code is handled, and any other code passes through the switch
         // with no effect. A grant here calls listCDInit directly, without the driverButton check
         // used in onResume.
         switch (requestCode) {
             case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                 // If request is cancelled, the result arrays are empty.
                 if (grantResults.length > 0
                         && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                     // Permission was granted: set up the directory browser.
                     listCDInit();

                 } else {

                     // Permission denied: tell the user.
                     runOnUiThread(new Runnable() {
                         public void run() {
                             Toast toast = Toast.makeText(getBaseContext(), "You do not have the correct permissions", Toast.LENGTH_LONG);
                             TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
                             if (v != null) {
                                 v.setGravity(Gravity.CENTER);
                             }
                             toast.show();
                         }
                     });
                 }
                 return;
             }
         }
     }

     public void listCDInit() {
         // Each call adds one more watcher to the box. The driverButton check in onResume keeps
         // repeated resumes from adding more.
         search.addTextChangedListener(new TextWatcher() {
             public void afterTextChanged(final Editable ch) {
                // Don't implement - does nothing
             }
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                 // Don't implement
             }
             public void onTextChanged(CharSequence s, int start, int before, int count) {
                 Log.d(TAG, "0 @@@@@@@@@@@@@@@@@@@@ - " + start + " " + before + " " + count + " " + s);
                 // A listing starts only when the text is longer than one character and ends in
                 // '/'. For example, typing "/sdcard/Music/" fires when the final slash is
                 // entered, while a lone "/" or "/sdcard/Music" goes to the blank-row branch
                 // below.
                 if (s.length() > 1 && s.charAt(s.length() -1) == '/') {
                     Log.d(TAG, "5 @@@@@@@@@@@@@@@@@@@@ - " + s.charAt(s.length() -1));
                     // The full box text, trailing slash included, becomes the folder the worker
                     // thread lists.
                     musicDirectory = search.getText().toString();
                     // A new thread starts for every qualifying edit, so reading a slow folder
                     // does not block typing.
                     Thread thread = new Thread(new Runnable() {
                         @Override
                         public void run() {
                             Log.d(TAG, "6 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                             try {
                                 Log.d(TAG, "6 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                                 Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - " + musicDirectory);
                                 // ldir is called off the UI thread. The row code below treats
                                 // each returned entry as a path that may or may not end in '/',
                                 // with ".." as its last segment for the parent.
                                 final String[] found = ldir(musicDirectory);
                                 // The rows, the adapter and the click listener are swapped in on
                                 // the UI thread, because the list backs the adapter on screen and
                                 // views may only be touched there.
                                 runOnUiThread(new Runnable() {
                                     public void run() {
                                 // A folder that ldir cannot open shows five blank rows, as an
                                 // empty one does.
                                 listDirectories = found == null ? new String[0] : found;
                                 Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - listDirectories.length: "+listDirectories.length);
                                 for (int i = 0; i < listDirectories.length; i++) {
                                     if (listDirectories[i] != null || listDirectories[i].equals("")) {
                                         Log.d(TAG, listDirectories[i]);
                                     } else {
                                         if (listDirectories[i] != null) {
                                             Log.d(TAG, "@@@@@@@@@");
                                         } else if (listDirectories[i].equals("")) {
                                             Log.d(TAG, "#########");
                                         }
                                     }
                                 }
                                 Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - listDirectories.length: "+listDirectories.length);
                                 // Cleared rather than replaced because the adapter built below
                                 // wraps this same list object.
                                 list.clear();
                                 if (listDirectories != null) {
                                     if (listDirectories.length == 0) {
                                         Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                                         for (int i = 0; i < 5; i++) {
                                             Log.e(TAG, "777 - blank");
                                             HashMap<String, String> item = new HashMap<String, String>();
                                             item.put("line1", " ");
                                             item.put("line2", " ");
                                             list.add(item);
                                         }
                                     } else {
                                         for (int i = 0; i < listDirectories.length; i++) {
                                             Log.e(TAG, "777 - " + listDirectories[i]);
                                             HashMap<String, String> item = new HashMap<String, String>();
                                             if (listDirectories[i] != null || listDirectories[i].equals("")) {
                                                 // Entries without a trailing slash: line2 gets one
                                                 // appended and line1 is the last segment. For
                                                 // example, "/sdcard/Music/Rock" gives line1 "Rock"
                                                 // and line2 "/sdcard/Music/Rock/", while
                                                 // "/sdcard/Music/.." gives the back arrow U+27F5 as
                                                 // line1.
                                                 if (listDirectories[i].lastIndexOf('/') != listDirectories[i].length() - 1) {
                                                     item.put("line2", listDirectories[i] + "/");
                                                     if (listDirectories[i].substring(listDirectories[i].lastIndexOf('/') + 1).equals("..")) {
                                                         item.put("line1", "\u27F5");
                                                     } else {
                                                         item.put("line1", listDirectories[i].substring(listDirectories[i].lastIndexOf('/') + 1));
                                                     }
                                                 } else {
                                                     item.put("line2", listDirectories[i]);
                                                     Log.e(TAG, "777 - " + i + " " + listDirectories[i] + " " + listDirectories[i].lastIndexOf('/') + " " + listDirectories[i].lastIndexOf("..") + " " + (listDirectories[i].length() - 2));
                                                     // index of the last slash before the trailing one
                                                     int j = listDirectories[i].lastIndexOf('/', listDirectories[i].length() - 2);
                                                     if (listDirectories[i].lastIndexOf("..") == listDirectories[i].length() - 2) {
                                                         item.put("line1", "\u27F5");
                                                     } else {
                                                         // For example, "/sdcard/Music/Rock/" has length 19,
                                                         // so j = lastIndexOf('/', 17) = 13, and
                                                         // substring(14, 18) gives "Rock".
                                                         item.put("line1", listDirectories[i].substring(j + 1, listDirectories[i].length() - 1));
                                                     }
                                                 }
                                                 list.add(item);
                                             }
                                         }
                                         // Pad the list to at least five rows
                                         while (list.size() < 5) {
                                             // Padding rows sit at positions at or beyond
                                             // listDirectories.length, which the click guard below
                                             // ignores.
                                             HashMap<String, String> item = new HashMap<String, String>();
                                             item.put("line2", " ");
                                             item.put("line1", " ");
                                             list.add(item);
                                         }
                                     }
                                 }
                                         if (listDirectories != null) {
                                             // A fresh adapter is built for each listing.
                                             // SimpleAdapter pairs from and to by index, and to
                                             // names only text1, so only line1 is shown.
                                             directoryAdapter = new SimpleAdapter(MainActivity.this, list, android.R.layout.simple_list_item_1,
                                                     new String[]{"line1", "line2"}, new int[]{android.R.id.text1}) {
                                                 @Override
                                                 public View getView(int position, View convertView, ViewGroup parent) {
                                                     View view = super.getView(position, convertView, parent);
                                                     ViewGroup.LayoutParams params = view.getLayoutParams();
                                                     params.height = 80;
                                                     view.setLayoutParams(params);
                                                     TextView tv = (TextView) view.findViewById(android.R.id.text1);
                                                     tv.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.jukeboxBlack));
                                                     tv.setTextSize(15);
                                                     return view;
                                                 }
                                             };
                                             setListAdapter(directoryAdapter);
                                             ListView lv1 = (ListView) findViewById(android.R.id.list);
                                             // The handler reads the listDirectories field when a
                                             // row is tapped, so it indexes whichever listing was
                                             // stored last.
                                             lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                 public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                                     // Positions past the listing are padding rows and do
                                                     // nothing.
                                                     if (position < listDirectories.length) {
                                                         if (listDirectories[position].endsWith("/..")) {
                                                             // Going up one level: "/sdcard/Music/Rock/.."
                                                             // becomes "/sdcard/Music/Rock", is cut at its last
                                                             // '/' to "/sdcard/Music", and cdir gets
                                                             // "/sdcard/Music/".
                                                             String temp = listDirectories[position].replace("/..", "");
                                                             Log.d(TAG, "99 @@@@@@@@@@@@@@@@@@@@ -" + temp);
                                                             Log.d(TAG, "99 @@@@@@@@@@@@@@@@@@@@ -" + temp.substring(0, temp.lastIndexOf('/')));
                                                             cdir(temp.substring(0, (temp.lastIndexOf('/'))) + "/");
                                                             // setText fires this watcher's onTextChanged. When
                                                             // the string from dir ends in '/', that starts the
                                                             // listing of the new folder; otherwise the rows
                                                             // reset to blanks.
                                                             search.setText(dir("JUKEBOX_PWD"));
                                                         } else {
                                                             // cdir gets the entry with a '/' appended, the same
                                                             // form as a path typed into the box.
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
                                 // An exception from ldir is printed here and the rows stay as
                                 // they were. The code posted to the UI thread runs outside this
                                 // try.
                                 e.printStackTrace();
                             }
                         }
                     });
                     thread.start();
                 } else {
                     // Any text that does not qualify resets the rows to five blanks, with an
                     // adapter that binds only line1.
                     list.clear();
                     Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                     for (int i = 0; i < 5; i++) {
                         Log.e(TAG, "777 - blank");
                         HashMap<String, String> item = new HashMap<String, String>();
                         item.put("line1", " ");
                         item.put("line2", " ");
                         list.add(item);
                     }
                     directoryAdapter = new SimpleAdapter(MainActivity.this, list, android.R.layout.simple_list_item_1,
                             new String[]{"line1"}, new int[]{android.R.id.text1}) {
                         @Override
                         public View getView(int position, View convertView, ViewGroup parent) {
                             View view = super.getView(position, convertView, parent);
                             ViewGroup.LayoutParams params = view.getLayoutParams();
                             params.height = 80;
                             view.setLayoutParams(params);
                             TextView tv = (TextView) view.findViewById(android.R.id.text1);
                             tv.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.jukeboxBlack));
                             tv.setTextSize(15);
                             return view;
                         }
                     };
                     setListAdapter(directoryAdapter);
                 }
             }
         });
         // File.list() returns null when musicDirectory is not a readable directory: nothing is
         // logged then.
         File path = new File(musicDirectory);
         // This local array shadows the list field for the rest of the method. It is only logged,
         // and the field is untouched.
         String[] list = path.list();
         for (int i = 0; list != null && i < list.length; i++) {
             Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - " + list[i]);
         }
         // Assigning the button here is what marks the browser as wired for onResume.
         driverButton = (Button) findViewById(R.id.button1);
         driverButton.setOnClickListener(new Button.OnClickListener() {
             public void onClick(View view) {
                 // The check uses the box's current text, not musicDirectory. A readable folder
                 // typed without a trailing slash therefore still opens Select2, even though it
                 // was never listed.
                 File fp = new File(search.getText().toString());
                 if (fp.exists() && fp.canRead()) {
                     driverCreate();
                 } else {
                     runOnUiThread(new Runnable() {
                         public void run() {
                             Toast toast = Toast.makeText(getBaseContext(), "Folder does not exist.", Toast.LENGTH_LONG);
                             TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
                             if (v != null) {
                                 v.setGravity(Gravity.CENTER);
                             }
                             toast.show();
                         }
                     });
                 }
             }
         });
     }

    protected void driverCreate() {

        // Select2 starts here without a request code, unlike the relaunch in onCreate, which uses
        // request code 1.
        Intent intent = new Intent(this, Select2.class);
        startActivity(intent);
    }

    /**
     * Appends five blank rows without clearing list first, so each call adds five more to the rows
     * already there, then shows them with an adapter that binds only line1.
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
        directoryAdapter = new SimpleAdapter(MainActivity.this, list, android.R.layout.simple_list_item_1,
                new String[]{"line1"}, new int[]{android.R.id.text1}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = 80;
                view.setLayoutParams(params);
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                tv.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.jukeboxBlack));
                tv.setTextSize(15);
                return view;
            }
        };
        setListAdapter(directoryAdapter);

    }
    /**
     * renv is called from onStop with the key "JUKEBOX_PWD", and its int result is ignored.
     */
    public static native int renv(String key);
    public static native String getTail();
    /**
     * dir is called with "JUKEBOX_PWD" after each row tap, and its string is written into the
     * search box.
     */
    public static native String dir(String key);
    /**
     * note is called once in onCreate, and its result is ignored.
     */
    public static native int note();
    /**
     * ldir runs on a worker thread with the typed folder. A null result is treated as an empty
     * listing.
     */
    public static native String[] ldir(String directory);
    /**
     * cdir is given a folder path ending in '/', and its result is ignored. The row tap reads the
     * new folder back with dir.
     */
    public static native int cdir(String directory);
    public static native int cpuUsage();
    public static native int memUsage();
    
    /**
     * Every method of RewardedVideoAdListener must be implemented. None reacts to ad events, so a
     * rewarded video is shown only by the check in onCreate.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        // NOP
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // NOP
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // NOP
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        // NOP
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // NOP
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // NOP
    }

    @Override
    public void onRewardedVideoStarted() {
        // NOP
    }

}

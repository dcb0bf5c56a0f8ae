/*
 * Lets the user pick a music folder by typing its path into a text box and browsing its
 * subfolders. Each time the text ends in '/', the native ldir call lists that folder on a worker
 * thread, and the list view shows the result as at least five rows. Before the box and button are
 * wired, onResume checks that the user is the system user and that storage read access is held.
 * The wiring is done by listCDInit, or by onRequestPermissionsResult after a fresh grant. Tapping
 * a row calls cdir and writes the JUKEBOX_PWD value back into the box, which starts the watcher
 * again.
 */
package com.wellabex.jukeBox;

import android.app.ListActivity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.UserManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every adapter built here reads the one shared list field. Each rebuild refills that list and
 * sets a new SimpleAdapter on the activity's list view, so the rows on screen always come from the
 * latest fill.
 */
public class MainActivity_O extends ListActivity {

    private static final String TAG = "MainActivity";

    /**
     * Found and loaded only when ads is 1; otherwise it stays null.
     */
    private AdView mAdView;
    private Context context;
    /**
     * Paths from the latest ldir listing, in row order. The click handlers map a tapped position
     * to a path through this array, and rows at or past its length are padding. It is written only
     * on the UI thread, in the runnable posted after each listing.
     */
    public String[] listDirectories;
    public static String musicDirectory = "/sdcard/Music";
    /**
     * Request code given to requestPermissions and matched again in onRequestPermissionsResult; a
     * result with any other code falls through the switch and is ignored.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 13;
    /**
     * When this is 1, onCreate looks up the ad view and starts loading a banner; with any other
     * value, no ad code runs.
     */
    public static int ads = 1;
    public static String filepath = "";

    public ContextCompat contextCompat;
    public ActivityCompat activityCompat;
    /**
     * Set in onCreate and read in onResume, which always follows it, so it is present when
     * onResume asks whether this is the system user.
     */
    public UserManager um;
    /**
     * The path box. Its text drives the folder listing through the watchers added below, and the
     * button reads it to test whether the path exists.
     */
    public EditText search;

    /**
     * Null until the box and button are wired, either by listCDInit or by a grant in
     * onRequestPermissionsResult. onResume takes null to mean the wiring is still to do, so it is
     * done once per activity instance.
     */
    private Button driverButton;

    private SimpleAdapter simpleAdapter;
    /**
     * Row data for the list view. Each map holds the shown name under line1 and the full path, or
     * a blank, under line2. Every build either starts from an empty list or clears it, except
     * listCd, which appends.
     */
    ArrayList<HashMap<String, String>> list =
            new ArrayList<HashMap<String, String>>();

    static {
        // Loads the native library that provides dir, ldir, renv and cdir. It runs once, when the
        // class is first initialised, which is before onCreate, so every later native call can be
        // resolved.
        System.loadLibrary("MediaPlayer");
    }

    // Native, gets the Environment Variable
    public static native String dir(String key);

    // Native, lists files in a directory
    public static native String[] ldir(String dir);

    // Native, removes an Environment Variable
    public static native int renv(String key);

    // Native, changes Directory
    public static native int cdir(String dir);

    /**
     * Filled in onCreate from the default display's size in pixels; each value stays 0 until then.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            Log.d(TAG, "Running on a TV Device");
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_title_3_tv);
        } else {
            Log.d(TAG, "Running on a non-TV Device");
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_title_3);
        }

        // Both layouts must contain a view with id adView for this branch, since the ad request is
        // sent straight to the view that is found.
        if (ads == 1) {
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
            mAdView.loadAd(adRequest);
        }

        um = (UserManager) getSystemService(USER_SERVICE);

        search = (EditText) findViewById(R.id.editText1);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getSize writes the usable display width and height, in pixels, into size.
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // With the box empty, five blank rows give the list a fixed block of height before any
        // folder has been chosen.
        if (search.getText().toString().length() == 0) {

            Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
            for (int i = 0; i < 5; i++) {
                Log.e(TAG, "777 - blank");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("line1", " ");
                map.put("line2", " ");
                list.add(map);
            }
            // Only the line1 key is mapped, to text1 in the built-in one-line row layout, so blank
            // rows show a single space.
            simpleAdapter = new SimpleAdapter(this, list, android.R.layout.simple_list_item_1,
                    new String[]{"line1"},
                    new int[]{android.R.id.text1}) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // Each row is forced to 80 pixels, because layout param heights are in pixels.
                    // The text size of 15 is in scaled pixels, the unit setTextSize(float) uses.
                    // Every adapter in this class styles its rows this same way.
                    params.height = 80;
                    view.setLayoutParams(params);
                    TextView tv = (TextView) view.findViewById(android.R.id.text1);
                    tv.setTextColor(ContextCompat.getColor(MainActivity_O.this, R.color.jukeboxBlack));
                    tv.setTextSize(15);
                    return view;
                }
            };
            setListAdapter(simpleAdapter);
        }
    }

    public void tvMode(Bundle savedInstanceState) {


    }

    public void nonTvMode(Bundle savedInstanceState) {


    }

    @Override
    public void onResume() {
        super.onResume();

        if (um.isSystemUser()) {
            Log.d(TAG, "&&&&&&&&&&&&&&&&&&&& - IS SYSTEM USER");
            Log.d(TAG, "&&&&&&&&&&&&&&&&&&&& - IS SYSTEM USER");
            Log.d(TAG, "&&&&&&&&&&&&&&&&&&&& - IS SYSTEM USER");
            Log.d(TAG, "&&&&&&&&&&&&&&&&&&&& - IS SYSTEM USER");
            Log.d(TAG, "&&&&&&&&&&&&&&&&&&&& - IS SYSTEM USER");

            // checkSelfPermission and shouldShowRequestPermissionRationale are static. A static
            // call through a reference does not dereference it, so contextCompat and activityCompat
            // need no value for these calls.
            if (contextCompat.checkSelfPermission(MainActivity_O.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation? The user has said no before: the permission is
                // asked for again.
                if (activityCompat.shouldShowRequestPermissionRationale(MainActivity_O.this,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@");
                    Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@");
                    Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@");
                    Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@");
                    Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@");
                    // The answer comes back later, in onRequestPermissionsResult, with this same
                    // request code; nothing is wired at this point.
                    activityCompat.requestPermissions(MainActivity_O.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                } else {

                    // No explanation needed, we can request the permission.
                    activityCompat.requestPermissions(MainActivity_O.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

                    // MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE is an
                    // app-defined int constant. The callback method gets the
                    // result of the request.
                    Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE");
                }
            } else if (driverButton == null) {
                // Permission has already been granted: wire the box and the button, once.
                listCDInit();
            }

        } else {
            Log.d(TAG, "%%%%%%%%%%%%%%%%%%%% - IS NOT SYSTEM USER");
            Log.d(TAG, "%%%%%%%%%%%%%%%%%%%% - IS NOT SYSTEM USER");
            Log.d(TAG, "%%%%%%%%%%%%%%%%%%%% - IS NOT SYSTEM USER");
            Log.d(TAG, "%%%%%%%%%%%%%%%%%%%% - IS NOT SYSTEM USER");
            Log.d(TAG, "%%%%%%%%%%%%%%%%%%%% - IS NOT SYSTEM USER");

            // onResume already runs on the UI thread, so runOnUiThread runs this toast at once
            // rather than posting it.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast toast = Toast.makeText(MainActivity_O.this.getBaseContext(), "You do not have the correct permissions",
                            Toast.LENGTH_LONG);
                    // The toast's view may hold no message text view, so the lookup is
                    // null-checked before the text is centred.
                    TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
                    if (v != null) v.setGravity(Gravity.CENTER);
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
        renv("JUKEBOX_PWD");   //  removes an environment variable
        Log.d(TAG, "onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // grantResults is empty when the request was cut short, so its length is checked
                // before index 0 is read; an empty result counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    search.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void afterTextChanged(Editable s) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            Log.d(TAG, "0 @@@@@@@@@@@@@@@@@@@@ - " + start + " " + before + " " + count + " " + s);

                            // Acts only when the text is longer than one character and ends with
                            // '/'. For example, "/sdcard/" is listed, while "/" alone or
                            // "/sdcard/Mus" fall to the blank-row branch below.
                            if (s.length() > 1 && s.charAt(s.length() - 1) == '/') {

                                Log.d(TAG, "5 @@@@@@@@@@@@@@@@@@@@ - " + s.charAt(s.length() - 1));

                                // The path is kept in the static musicDirectory of MainActivity,
                                // which is where the worker thread reads it from.
                                MainActivity.musicDirectory = search.getText().toString();

                                // ldir runs on a new thread so the folder read stays off the UI
                                // thread. Each edit that ends in '/' starts its own thread, so
                                // several listings can be in flight at once, and whichever posts
                                // last sets the rows.
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Log.d(TAG, "6 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                                        try {

                                            Log.d(TAG, "6 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");

                                            final String[] found = ldir(MainActivity.musicDirectory);

                                            // The list, the adapter and the views may only be
                                            // changed on the UI thread, so the listing is handed
                                            // back there before any of them is touched.
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    // The listing is taken up here, with the rows that show it. A folder that
                                                    // ldir cannot open shows five blank rows, as an empty one does.
                                                    listDirectories = found == null ? new String[0] : found;
                                                    Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - listDirectories.length: " + listDirectories.length);

                                                    // Cleared first so that no rows from the last
                                                    // listing are left behind.
                                                    list.clear();

                                                    if (listDirectories != null) {

                                                        if (listDirectories.length == 0) {

                                                            Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                                                            for (int i = 0; i < 5; i++) {
                                                                Log.e(TAG, "777 - blank");

                                                                HashMap<String, String> map = new HashMap<String, String>();
                                                                map.put("line1", " ");
                                                                map.put("line2", " ");
                                                                list.add(map);
                                                            }

                                                        } else {

                                                            // One row per listed path. Each row holds a display
                                                            // name under line1 and the path with a trailing '/'
                                                            // under line2.
                                                            for (int i = 0; i < listDirectories.length; i++) {
                                                                Log.e(TAG, "777 - " + listDirectories[i]);

                                                                HashMap<String, String> map = new HashMap<String, String>();

                                                                // Path with no trailing '/': line2 gets one added,
                                                                // and line1 is the part after the last '/'. For
                                                                // "/sdcard/Music/Rock", the last '/' is at index 13,
                                                                // which gives "Rock" and "/sdcard/Music/Rock/". A
                                                                // last part of ".." is shown as an arrow character
                                                                // instead.
                                                                if (listDirectories[i].lastIndexOf('/') != listDirectories[i].length() - 1) {
                                                                    map.put("line2", listDirectories[i] + "/");
                                                                    if (listDirectories[i].substring(listDirectories[i].lastIndexOf('/') + 1).equals("..")) {
                                                                        map.put("line1", "\u27F5");
                                                                    } else {
                                                                        map.put("line1", listDirectories[i].substring(listDirectories[i].lastIndexOf('/') + 1));
                                                                    }
                                                                } else {
                                                                    // Path that already ends in '/': it is kept as it
                                                                    // is, and the name lies between the '/' before the
                                                                    // trailing one and the end.
                                                                    map.put("line2", listDirectories[i]);
                                                                    // last '/' before the trailing one
                                                                    int j = listDirectories[i].lastIndexOf('/', listDirectories[i].length() - 2);
                                                                    // For "/sdcard/Music/Jazz/", j is 13 and the name is
                                                                    // "Jazz". When there is no earlier '/', j is -1, so
                                                                    // the name starts at index 0.
                                                                    if (listDirectories[i].substring(j + 1, listDirectories[i].length() - 1).equals("..")) {
                                                                        map.put("line1", "\u27F5");
                                                                    } else {
                                                                        map.put("line1", listDirectories[i].substring(j + 1, listDirectories[i].length() - 1));
                                                                    }
                                                                }
                                                                list.add(map);
                                                            }
                                                            // Short listings are padded with blank rows so the
                                                            // list always holds at least five; a folder with two
                                                            // entries gets three blank rows after them.
                                                            while (list.size() < 5) {

                                                                HashMap<String, String> map = new HashMap<String, String>();
                                                                map.put("line2", " ");
                                                                map.put("line1", " ");

                                                                list.add(map);
                                                            }
                                                        }

                                                        // Two keys are given but only one target id.
                                                        // SimpleAdapter binds by the target ids, so only
                                                        // line1 appears in a row, and line2 is carried along
                                                        // unshown.
                                                        simpleAdapter = new SimpleAdapter(MainActivity_O.this, list, android.R.layout.simple_list_item_1,
                                                                new String[]{"line1", "line2"},
                                                                new int[]{android.R.id.text1}) {

                                                            @Override
                                                            public View getView(int position, View convertView, ViewGroup parent) {
                                                                View view = super.getView(position, convertView, parent);
                                                                ViewGroup.LayoutParams params = view.getLayoutParams();
                                                                params.height = 80; //set desired height here
                                                                view.setLayoutParams(params);
                                                                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                                                                tv.setTextColor(ContextCompat.getColor(MainActivity_O.this, R.color.jukeboxBlack));
                                                                tv.setTextSize(15);
                                                                return view;
                                                            }
                                                        };

                                                        setListAdapter(simpleAdapter);
                                                        ListView lv1 = (ListView) findViewById(android.R.id.list);
                                                        // The listener is set again after each listing and
                                                        // replaces the one before. It reads listDirectories
                                                        // when a row is tapped, so taps are always matched
                                                        // against the array held at that moment.
                                                        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                                // Padding rows sit at or past the listing's length,
                                                                // so tapping them does nothing.
                                                                if (position < listDirectories.length) {

                                                                    if (listDirectories[position].endsWith("/..")) {   //  if the entry is the parent, ".."
                                                                        // For "/sdcard/Music/..", replace gives
                                                                        // "/sdcard/Music", and cutting at the last '/' gives
                                                                        // "/sdcard", so cdir gets "/sdcard/". replace
                                                                        // removes every "/.." in the path, not just the last
                                                                        // one.
                                                                        String temp = listDirectories[position].replace("/..", "");
                                                                        Log.d(TAG, "99 @@@@@@@@@@@@@@@@@@@@ -" + temp);
                                                                        Log.d(TAG, "99 @@@@@@@@@@@@@@@@@@@@ -" + temp.substring(0, temp.lastIndexOf('/')));
                                                                        cdir(temp.substring(0, temp.lastIndexOf('/')) + "/");
                                                                        // Writing the box fires onTextChanged again. When
                                                                        // the JUKEBOX_PWD value ends in '/', the new folder
                                                                        // is listed straight away, which is how browsing
                                                                        // moves from folder to folder.
                                                                        search.setText(dir("JUKEBOX_PWD"));
                                                                    } else {

                                                                        // A child entry is passed to cdir with '/' added,
                                                                        // and the box is then filled the same way as for the
                                                                        // parent case.
                                                                        cdir(listDirectories[position] + "/");
                                                                        search.setText(dir("JUKEBOX_PWD"));

                                                                    }
                                                                }
                                                            }
                                                        });
                                                    }

                                                }   // end run
                                            });

                                        } catch (Exception e) {
                                            // An exception from ldir or from posting is only
                                            // printed; no runnable reaches the UI, so the list
                                            // keeps the rows it had.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                thread.start();

                            } else {

                                // Any other text resets the list to five blank rows, using a
                                // one-key adapter as onCreate does.
                                list.clear();

                                Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                                for (int i = 0; i < 5; i++) {

                                    Log.e(TAG, "777 - blank");
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("line1", " ");
                                    map.put("line2", " ");
                                    list.add(map);
                                }
                                simpleAdapter = new SimpleAdapter(MainActivity_O.this, list, android.R.layout.simple_list_item_1,
                                        new String[]{"line1"},
                                        new int[]{android.R.id.text1}) {

                                    @Override
                                    public View getView(int position, View convertView, ViewGroup parent) {
                                        View view = super.getView(position, convertView, parent);
                                        ViewGroup.LayoutParams params = view.getLayoutParams();
                                        params.height = 80; //set desired height here
                                        view.setLayoutParams(params);
                                        TextView tv = (TextView) view.findViewById(android.R.id.text1);
                                        tv.setTextColor(ContextCompat.getColor(MainActivity_O.this, R.color.jukeboxBlack));
                                        tv.setTextSize(15);
                                        return view;
                                    }
                                };
                                setListAdapter(simpleAdapter);
                            }
                        }
                    });
                    // Only logs the names found in the stored music folder. File.list returns null
                    // when the path is not a readable directory, hence the null check before the
                    // loop.
                    File path = new File(MainActivity.musicDirectory);
                    String[] songs = path.list();

                    if (songs != null) {
                        for (int i = 0; i < songs.length; i++) {
                            Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - " + songs[i]);
                        }
                    }

                    // The button reads the box when clicked, tests whether that path exists on
                    // disk, and then either opens the next screen or shows a toast.
                    driverButton = (Button) findViewById(R.id.button1);
                    driverButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Thread folderCheckThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // ****************** check if file exists ******************
                                    File fp = new File(search.getText().toString());
                                    // exists is true for a file as well as a folder, so any
                                    // existing path passes this test.
                                    if (fp.exists()) {
                                        driverCreate();
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast toast = Toast.makeText(MainActivity_O.this.getBaseContext(), "Folder does not exist.",
                                                        Toast.LENGTH_LONG);
                                                TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
                                                if (v != null) v.setGravity(Gravity.CENTER);
                                                toast.show();
                                            }
                                        });
                                    }
                                }
                            });
                            folderCheckThread.run();
                        }
                    });

                } else {

                    // permission denied
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(MainActivity_O.this.getBaseContext(), "You do not have the correct permissions",
                                    Toast.LENGTH_LONG);
                            TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
                            if (v != null) v.setGravity(Gravity.CENTER);
                            toast.show();
                        }
                    });
                }
                return;
            }
        }
    }

    /**
     * Wires the search box's text watcher and the button, the same wiring
     * onRequestPermissionsResult does after a grant. onResume calls it when storage access is
     * already held and driverButton is still null. Each call adds one more watcher to the box, so
     * wiring twice would list a folder twice for every change.
     */
    public void listCDInit() {

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "0 @@@@@@@@@@@@@@@@@@@@ - " + start + " " + before + " " + count + " " + s);

                // The same gate as the grant path: a listing starts only for text of two or more
                // characters ending in '/'.
                if (s.length() > 1 && s.charAt(s.length() - 1) == '/') {

                    Log.d(TAG, "5 @@@@@@@@@@@@@@@@@@@@ - " + s.charAt(s.length() - 1));

                    MainActivity.musicDirectory = search.getText().toString();

                    // The native read happens here, off the UI thread. Only the found array
                    // crosses back to the UI thread, captured as a final local.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            Log.d(TAG, "6 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                            try {

                                Log.d(TAG, "6 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");

                                Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - " + MainActivity.musicDirectory);

                                final String[] found = ldir(MainActivity.musicDirectory);

                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The listing is taken up here, with the rows that show it. A folder that
                                        // ldir cannot open shows five blank rows, as an empty one does.
                                        listDirectories = found == null ? new String[0] : found;
                                        Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - listDirectories.length: " + listDirectories.length);

                                        list.clear();

                                        if (listDirectories != null) {

                                            // An empty folder and an unreadable one both end here
                                            // and show five blank rows.
                                            if (listDirectories.length == 0) {

                                                Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                                                for (int i = 0; i < 5; i++) {
                                                    Log.e(TAG, "777 - blank");

                                                    HashMap<String, String> map = new HashMap<String, String>();
                                                    map.put("line1", " ");
                                                    map.put("line2", " ");
                                                    list.add(map);
                                                }

                                            } else {

                                                for (int i = 0; i < listDirectories.length; i++) {
                                                    Log.e(TAG, "777 - " + listDirectories[i]);

                                                    HashMap<String, String> map = new HashMap<String, String>();

                                                    // Naming works as in the grant path. For
                                                    // "/sdcard/Music/Pop", line1 is "Pop" and line2 is
                                                    // "/sdcard/Music/Pop/".
                                                    if (listDirectories[i].lastIndexOf('/') != listDirectories[i].length() - 1) {
                                                        map.put("line2", listDirectories[i] + "/");
                                                        if (listDirectories[i].substring(listDirectories[i].lastIndexOf('/') + 1).equals("..")) {
                                                            map.put("line1", "\u27F5");
                                                        } else {
                                                            map.put("line1", listDirectories[i].substring(listDirectories[i].lastIndexOf('/') + 1));
                                                        }
                                                    } else {
                                                        map.put("line2", listDirectories[i]);
                                                        // last '/' before the trailing one
                                                        int j = listDirectories[i].lastIndexOf('/', listDirectories[i].length() - 2);
                                                        if (listDirectories[i].substring(j + 1, listDirectories[i].length() - 1).equals("..")) {
                                                            map.put("line1", "\u27F5");
                                                        } else {
                                                            map.put("line1", listDirectories[i].substring(j + 1, listDirectories[i].length() - 1));
                                                        }
                                                    }
                                                    list.add(map);
                                                }
                                                // Pads with blank maps until there are five rows, so
                                                // a one-entry folder shows one named row and four
                                                // blank ones.
                                                while (list.size() < 5) {

                                                    HashMap<String, String> map = new HashMap<String, String>();
                                                    map.put("line2", " ");
                                                    map.put("line1", " ");

                                                    list.add(map);
                                                }
                                            }

                                            simpleAdapter = new SimpleAdapter(MainActivity_O.this, list, android.R.layout.simple_list_item_1,
                                                    new String[]{"line1", "line2"},
                                                    new int[]{android.R.id.text1}) {

                                                @Override
                                                public View getView(int position, View convertView, ViewGroup parent) {
                                                    View view = super.getView(position, convertView, parent);
                                                    ViewGroup.LayoutParams params = view.getLayoutParams();
                                                    params.height = 80; //set desired height here
                                                    view.setLayoutParams(params);
                                                    TextView tv = (TextView) view.findViewById(android.R.id.text1);
                                                    tv.setTextColor(ContextCompat.getColor(MainActivity_O.this, R.color.jukeboxBlack));
                                                    tv.setTextSize(15);
                                                    return view;
                                                }
                                            };

                                            // Setting a new adapter replaces the old one on the
                                            // list view, which then redraws from the refilled
                                            // list.
                                            setListAdapter(simpleAdapter);
                                            ListView lv1 = (ListView) findViewById(android.R.id.list);
                                            lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                    // Only rows backed by a real listed path respond to
                                                    // a tap.
                                                    if (position < listDirectories.length) {

                                                        if (listDirectories[position].endsWith("/..")) {   //  if the entry is the parent, ".."
                                                            String temp = listDirectories[position].replace("/..", "");
                                                            Log.d(TAG, "99 @@@@@@@@@@@@@@@@@@@@ -" + temp);
                                                            Log.d(TAG, "99 @@@@@@@@@@@@@@@@@@@@ -" + temp.substring(0, temp.lastIndexOf('/')));
                                                            // The parent is found by text alone: the "/.." is
                                                            // stripped and the result is cut back to its last
                                                            // '/'. For "/a/b/..", cdir gets "/a/".
                                                            cdir(temp.substring(0, temp.lastIndexOf('/')) + "/");
                                                            search.setText(dir("JUKEBOX_PWD"));
                                                        } else {

                                                            cdir(listDirectories[position] + "/");
                                                            // The box now shows the JUKEBOX_PWD value; if that
                                                            // ends in '/', the watcher above lists it next.
                                                            search.setText(dir("JUKEBOX_PWD"));

                                                        }
                                                    }
                                                }
                                            });
                                        }

                                    }   // end run
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    thread.start();

                } else {

                    // The text does not end in '/', or is a single character, so the rows return
                    // to five blanks.
                    list.clear();

                    Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                    for (int i = 0; i < 5; i++) {

                        Log.e(TAG, "777 - blank");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("line1", " ");
                        map.put("line2", " ");
                        list.add(map);
                    }
                    simpleAdapter = new SimpleAdapter(MainActivity_O.this, list, android.R.layout.simple_list_item_1,
                            new String[]{"line1"},
                            new int[]{android.R.id.text1}) {

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            ViewGroup.LayoutParams params = view.getLayoutParams();
                            params.height = 80; //set desired height here
                            view.setLayoutParams(params);
                            TextView tv = (TextView) view.findViewById(android.R.id.text1);
                            tv.setTextColor(ContextCompat.getColor(MainActivity_O.this, R.color.jukeboxBlack));
                            tv.setTextSize(15);
                            return view;
                        }
                    };
                    setListAdapter(simpleAdapter);
                }
            }
        });
        // The stored path is only read for logging; the listing shown on screen comes from ldir in
        // the watcher.
        File path = new File(MainActivity.musicDirectory);
        String[] songs = path.list();

        if (songs != null) {
            for (int i = 0; i < songs.length; i++) {
                Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - " + songs[i]);
            }
        }

        // Looking the button up here also sets driverButton, which onResume checks to avoid wiring
        // a second time.
        driverButton = (Button) findViewById(R.id.button1);
        driverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Thread folderCheckThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // ****************** check if file exists ******************
                        File fp = new File(search.getText().toString());
                        // On success the next screen opens; otherwise a toast says the folder was
                        // not found, posted through runOnUiThread.
                        if (fp.exists()) {
                            driverCreate();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast toast = Toast.makeText(MainActivity_O.this.getBaseContext(), "Folder does not exist.",
                                            Toast.LENGTH_LONG);
                                    TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
                                    if (v != null) v.setGravity(Gravity.CENTER);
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
     * Opens the Select2 screen over this one; the button reaches it only after the typed path was
     * found to exist.
     */
    protected void driverCreate() {
        Intent intent = new Intent(this, Select2.class);
        startActivity(intent);
    }

    /**
     * Appends five blank rows to whatever the list already holds, without clearing it first, then
     * sets a new adapter that shows only line1.
     */
    public void listCd() {
        Log.d(TAG, "7 @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
        for (int i = 0; i < 5; i++) {
            Log.e(TAG, "777 - blank");

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("line1", " ");
            map.put("line2", " ");
            list.add(map);
        }

        simpleAdapter = new SimpleAdapter(this, list, android.R.layout.simple_list_item_1,
                new String[]{"line1"},
                new int[]{android.R.id.text1}) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = 80; //set desired height here
                view.setLayoutParams(params);
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                tv.setTextColor(ContextCompat.getColor(MainActivity_O.this, R.color.jukeboxBlack));
                tv.setTextSize(15);
                return view;
            }
        };
        setListAdapter(simpleAdapter);
    }
}

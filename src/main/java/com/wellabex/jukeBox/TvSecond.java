package com.wellabex.jukeBox;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Player screen for local files. The queue lives in the native library loaded below, and
 * mediaPlayer is static, so it is shared by every instance.
 */
public class TvSecond extends Activity {
    public static MediaPlayer mediaPlayer;
	/**
	 * getFilename gives the path that is both played and read for metadata. deQueue moves to the
	 * next entry.
	 */
	public native String getFilename();
	public native int isEmpty();
	public native int deQueue();
	public native int printQueue();
  	public void getInit() {}
   
    /**
     * Set to 1 by the first play(). The seek bar max is set by every play(), to the duration of
     * the track that it starts.
     */
    public static int oneTimeOnly = 0;
    public static int ads = 1;
    private static int adCounter = 0;
    private static final String TAG = "TvSecond";
    
    TextView artist, album, genre;
    MediaMetadataRetriever metaRetriver;
    byte[] art;
    ImageView album_art;
    private AdView mAdView;
  
    private double startTime = 0;
	private double finalTime = 0;

	private Handler myHandler = new Handler();
	
	private int forwardTime = 5000;
	private int backwardTime = 5000;
	
	public TextView songName, startTimeField, songArtist, songAlbum;
	private SeekBar seekbar;
    boolean startP = false;
	
	private ImageButton playButton, pauseButton, nextButton;
	
	static {
        // Runs once per class load, before any native method can be called.
        System.loadLibrary("MediaPlayer");
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_tv);

        if (ads == 1) {
        	//Initiate ads
        	mAdView = (AdView) findViewById(R.id.adView);
        	AdRequest adRequest = new AdRequest.Builder().build();
        	mAdView.loadAd(adRequest);
        }
        
        Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - 1");

        String filename = getFilename(); 
        
        songName = (TextView)findViewById(R.id.textView4);
        songArtist = (TextView)findViewById(R.id.textView3);
        songAlbum = (TextView)findViewById(R.id.textView5);
        startTimeField =(TextView)findViewById(R.id.textView1);

        seekbar = (SeekBar)findViewById(R.id.seekBar1); 
        
        playButton = (ImageButton)findViewById(R.id.imageButton1);
        pauseButton = (ImageButton)findViewById(R.id.imageButton2);

		nextButton = (ImageButton)findViewById(R.id.imageButton5);

        Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - 2");       
        
        // Must follow the findViewById calls, because getMetaData writes into songName, songAlbum
        // and songArtist.
        getMetaData(filename);
        
        Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - 3");
        
        // create() also prepares the player, so play() can start it straight away. The player of an
        // earlier screen (this one before a rotation, say) is released first.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(this, Uri.fromFile(new File(filename)));
        
        Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - 4");

        seekbar.setClickable(false);
        // Pause is meaningless until play() has run.
        pauseButton.setEnabled(false); 
 
    } 
 
    @Override
    //When the app focuses off of this activity, update the button states
    protected void onPause() { 
 
        // The buttons mirror whether audio is actually playing. There is no player once the queue
        // has run out, nor for a song that cannot be opened.
        if(mediaPlayer != null && mediaPlayer.isPlaying() && mediaPlayer.getDuration()>0) {
        	
        	playButton.setEnabled(false); 
            pauseButton.setEnabled(true); 
        	
        } else {

        	playButton.setEnabled(true);
        	pauseButton.setEnabled(false);

        }
    	
        Log.d(TAG,"onPause()");

        super.onPause();
    }
    
    @Override
    //When the app focuses back onto this activity, refresh metadata and button states
    protected void onResume() { 
    	
    	// store the current activity class name
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = mPrefs.edit();
		// Saves this screen's class name under "last_activity".
		editor.putString("last_activity", getClass().getSimpleName());
		editor.commit();
		
        String filename = getFilename(); 
		
        getMetaData(filename);
        
        // The buttons are only refreshed once play() has set startP.
        if (startP) {	
 
        	if(mediaPlayer.isPlaying() && mediaPlayer.getDuration()>0) { 

        		playButton.setEnabled(false); 
        		pauseButton.setEnabled(true); 

        	} else {

        		playButton.setEnabled(true);
        		pauseButton.setEnabled(false);

        	}

        }
    	
        Log.d(TAG,"onResume()");

        super.onResume();
    } 

    public void play(View view){  
 
        // A song that cannot be opened has no player: playback moves on to the next one.
        if(mediaPlayer == null) {
        	next(view);
        	return;
        }

        if(mediaPlayer.isPlaying()) { 
 
        } else { 
            Toast.makeText(getApplicationContext(), "Playing sound",  Toast.LENGTH_SHORT).show(); 
            mediaPlayer.start(); 
        }
 
        startP = true;
        
        // Both values are in milliseconds.
        finalTime = mediaPlayer.getDuration(); 
        startTime = mediaPlayer.getCurrentPosition(); 
        
        seekbar.setMax((int)finalTime); 
        oneTimeOnly = 1; 
        
        // Example: 125000 ms gives "2 min, 5 sec", that is 125 s minus 2×60.
        startTimeField.setText(String.format("%d min, %d sec", 
                TimeUnit.MILLISECONDS.toMinutes((long) startTime), 
                TimeUnit.MILLISECONDS.toSeconds((long) startTime) - 
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime)))); 

        seekbar.setProgress((int)startTime); 

        // Starts the refresh loop. UpdateSongTime reposts itself every 100 ms.
        myHandler.postDelayed(UpdateSongTime,100); 

        pauseButton.setEnabled(true); 

        playButton.setEnabled(false); 

	    // When a track finishes, playback moves to the next one. next() calls play() again, which
	    // attaches this listener to the new player.
	    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	
	    	@Override
	    	public void onCompletion(MediaPlayer mp) {
	
	    		next(view);
	    		
	    	}

        });
        
    } 

    public void pause(View view){  
        Toast.makeText(getApplicationContext(),"Pausing sound", Toast.LENGTH_SHORT).show(); 
        mediaPlayer.pause();  
        pauseButton.setEnabled(false); 
        playButton.setEnabled(true); 
    } 

    public void forward(View view) {  
 
        // check if we can go forward at least by 5 seconds 
        int temp = (int)startTime;  

        // Example: at 58000 ms of 60000 ms, 63000 exceeds the duration, so the jump is refused.
        if((temp+forwardTime)<=finalTime) { 
        
        	startTime = startTime + forwardTime;
            mediaPlayer.seekTo((int) startTime); 
        
        } else { 
        
        	Toast.makeText(getApplicationContext(),  
                    "Cannot jump forward 5 seconds",  Toast.LENGTH_SHORT).show(); 
        } 
    } 

    public void rewind(View view) {  

    	// check if we can go back at least by 5 seconds 
        int temp = (int)startTime; 

        // The result must stay strictly above 0, so at exactly 5000 ms the rewind is refused.
        if((temp-backwardTime)>0) { 
        
        	startTime = startTime - backwardTime;  
            mediaPlayer.seekTo((int) startTime); 
        
        } else { 
        
        	Toast.makeText(getApplicationContext(),  
                    "Cannot jump backward 5 seconds", Toast.LENGTH_SHORT).show();  

        } 
    } 
    
    public void previous(View view) {  

    	// Restarts the current track. It does not go to an earlier queue entry.
    	startTime = 0;  
        
    	mediaPlayer.seekTo((int) startTime); 

    } 

    public void getMetaData(String filename) {

        Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@ - a");

		File metaFile = new File(filename);

		Log.d("PATH: ",metaFile.getAbsolutePath());

		FileInputStream fis = null;

		FileDescriptor fd = null;

		try {                       

			// If opening fails, the trace is printed and fd stays null, and the labels below show
			// the placeholders.
			fis = new FileInputStream(metaFile);

			fd = fis.getFD();

		} catch(IOException e) {

			e.printStackTrace();

		}
 
		metaRetriver = new MediaMetadataRetriever();

		// Any exception while opening the file or reading tags shows all three placeholder labels.
		try {

			 metaRetriver.setDataSource(fd);

             songName.setText(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
             songAlbum.setText(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
             songArtist.setText(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));

		} catch(Exception e) {  

		        songName.setText("Unknown Title");
		        songAlbum.setText("Unknown Album");
		        songArtist.setText("Unknown Artist");
        } 

		// The tags are read: the retriever and the file are let go.
		try {
			metaRetriver.release();
			if (fis != null) fis.close();
		} catch(IOException e) {
			e.printStackTrace();
		}

    } 

    /**
     * Keeps startTime current, and forward() and rewind() compute their jumps from it. It runs
     * until next() removes it when the queue is empty, or until the screen is destroyed.
     */
    private Runnable UpdateSongTime = new Runnable() {
	
		public void run() {
			
			startTime = mediaPlayer.getCurrentPosition();

		    startTimeField.setText(String.format("%d min, %d sec", 
		    TimeUnit.MILLISECONDS.toMinutes((long) startTime), 
		    TimeUnit.MILLISECONDS.toSeconds((long) startTime) - 
		    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime)))); 

		    seekbar.setProgress((int)startTime); 

		    myHandler.postDelayed(this, 100);
		
		}

    }; 

    public void next(View view) {  
    	
    	adCounter++;
        
    	// The old player is released before a new one is created. It cannot be reused after
    	// release, so mediaPlayer is reassigned below, or dropped when the queue is empty.
    	if (mediaPlayer != null) {
    		mediaPlayer.stop(); 
    		mediaPlayer.release();
    	}

    	// A negative result ends playback: updates stop and TvSelect2 opens in place of this
    	// screen, which has nothing left to play.
    	if (deQueue() >= 0) {
			  	
	        String filename = getFilename(); 
             
	        getMetaData(filename);
	        	        
	        mediaPlayer = MediaPlayer.create(this, Uri.fromFile(new File(filename)));
	
	        play(view); 
	
    	} else {
    		
 			nextButton.setEnabled(false); 
			myHandler.removeCallbacks(UpdateSongTime);
			mediaPlayer = null;

    	    Intent intent = new Intent(TvSecond.this, TvSelect2.class);
            startActivity(intent);
            finish();
    		
		}
    }

    @Override
    protected void onDestroy() {
    	myHandler.removeCallbacks(UpdateSongTime);
    	super.onDestroy();
    }
		
}

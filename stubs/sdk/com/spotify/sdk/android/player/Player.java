/* Stand-in for the Spotify Android player SDK's Player, which is not served here: only the
 * members that jukeBox calls. The caller of SpotifyQuery.playTrack hands in the Player. */
package com.spotify.sdk.android.player;

public interface Player {
    /** Told how a play request ended. */
    interface OperationCallback {
    }

    void playUri(OperationCallback callback, String uri, int index, int positionInMs);
}

/*
 * Plays one audio clip at a time through a single shared MediaPlayer held in static fields and
 * keyed by the URL last started. play hands its work to a background thread, which either pauses
 * or seeks the current clip or releases it and prepares a new one asynchronously; the prepared
 * callback starts playback and records the URL. While audio plays, a Timer ticks each second,
 * adding 1000 ms to the URL's progress in PlaybackStore and posting it to that URL's listener
 * through a Handler. When a tick finds playback stopped, it resets progress to 0, releases the
 * player and reports completion. play, release and each tick hold the AudioPlayer class lock while
 * they touch the player.
 */
package com.zoho.livechat.android.articles;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.zoho.livechat.android.LiveChatSdk;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer {

    /**
     * Replaced on every start; only the timer held here is the one that stopProgressTimer cancels.
     */
    private static Timer progressTimer;
    private static MediaPlayer mediaPlayer;
    /**
     * Set only once a player is prepared, and cleared by the final progress post, not by release.
     */
    private static String currentAudioUrl;
    private static TimerTask progressTask;

    /**
     * Built without a Looper argument, so it posts to the looper of the thread that first loads
     * this class.
     */
    private static Handler mainHandler = new Handler();

    /**
     * Leaves currentAudioUrl in place so the last tick can still report completion for it.
     */
    public static synchronized void release() {
        if (mediaPlayer != null) {
            stopProgressTimer();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static String getCurrentUrl() {
        return currentAudioUrl;
    }

    /**
     * Work runs on a new thread each call. For the current URL, a seekPosition of -1 pauses and
     * any other value seeks and resumes. Any other URL gets a fresh player. Calls run one at a
     * time. A setup error releases the new player, so playback silently does not start.
     */
    public static void play(final String url, final Uri uri, final int seekPosition) {
        new Thread() {
            @Override
            public void run() {
                synchronized (AudioPlayer.class) {
                    // A matching URL whose player is already released falls through and builds a
                    // new player.
                    if (url.equals(currentAudioUrl) && mediaPlayer != null) {
                        // A seek position of -1 pauses the current audio
                        if (seekPosition == -1) {
                            mediaPlayer.pause();
                            stopProgressTimer();
                        } else {
                            mediaPlayer.seekTo(seekPosition);
                            mediaPlayer.start();
                            // Stopping first keeps a single timer running; two timers would each
                            // add 1000 ms per second.
                            stopProgressTimer();
                            startProgressTimer();
                        }
                    } else {
                        // Stops the old clip and its timer before the shared field is overwritten.
                        release();
                        try {
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(LiveChatSdk.getInstance().getContext(), uri);
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    synchronized (AudioPlayer.class) {
                                        // A player that a later call has released meanwhile stays silent.
                                        if (mp != mediaPlayer) {
                                            return;
                                        }
                                        // A fresh start with -1 begins at 0; for example,
                                        // play(url, uri, 30000) starts 30 s in.
                                        mp.seekTo(seekPosition == -1 ? 0 : seekPosition);
                                        mp.start();
                                        // Until this runs, isPlaying(url) is false for the new URL
                                        // and currentAudioUrl still names the previous one.
                                        currentAudioUrl = url;
                                        startProgressTimer();
                                    }
                                }
                            });
                            // Returns at once; playback begins only when onPrepared fires.
                            mediaPlayer.prepareAsync();
                        } catch (Exception e) {
                            // A failed setup leaves currentAudioUrl unchanged.
                            release();
                        }
                    }
                }
            }
        }.start();
    }

    private static void createProgressTask() {
        progressTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (AudioPlayer.class) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        // Progress counts ticks rather than reading the player position, and the
                        // first tick fires at delay 0, so stored progress goes from 0 to 1000 as
                        // soon as playback starts.
                        PlaybackStore.setProgress(currentAudioUrl, PlaybackStore.getProgress(currentAudioUrl) + 1000);
                    } else {
                        // Pausing cancels the timer, so this branch mostly sees a clip that has
                        // finished or a player that has been released.
                        PlaybackStore.setProgress(currentAudioUrl, 0);
                        release();
                        // A timer started while another thread released the player is not the one that
                        // release() stops, so the task ends itself once playback has stopped.
                        cancel();
                    }
                }
                // Runs after every tick; the listener gets isCompleted true once the player is
                // gone.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PlaybackStore.PlaybackListener listener = PlaybackStore.getListener(currentAudioUrl);
                        if (listener != null) {
                            listener.onProgress(PlaybackStore.getProgress(currentAudioUrl), mediaPlayer == null);
                        }
                        // The URL is cleared only after the listener has been looked up, so the
                        // final report still reaches it.
                        if (mediaPlayer == null) {
                            currentAudioUrl = null;
                        }
                    }
                });
            }
        };
    }

    public static boolean isPlaying(String url) {
        return url.equals(currentAudioUrl) && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Creates a new Timer each time, so callers stop the old one first, as play does.
     */
    private static void startProgressTimer() {
        progressTimer = new Timer();
        createProgressTask();
        // A delay of 0 followed by a 1000 ms period, matching the 1000 ms added on each tick.
        progressTimer.schedule(progressTask, 0, 1000);
    }

    private static void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }
}

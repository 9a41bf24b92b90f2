/*
 * Plays one audio or video file with MediaPlayer, placed on an editing timeline between a start
 * and end time in milliseconds and offset into the file by a trim. play builds and prepares a new
 * player but does not start it; playback then follows refreshTimeLineMills, which starts or pauses
 * the player as timeline time enters or leaves the window, and seekTo, which maps timeline time to
 * file time. The player loops back to the trim point on completion while isLooper is set. Until
 * play is called, and again after release, every instance method does nothing or returns 0 or
 * false.
 */
package com.valtara.time3d.util;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;

public class SoundPlayer implements ICustPlayer {
    /**
     * Null before play and after release; each instance method checks it before use.
     */
    MediaPlayer mMediaPlayer;
    /**
     * Read by the completion listener when the file ends, so changing it after play still takes
     * effect.
     */
    boolean isLooper=true;
    /**
     * Kept here so play can apply it to each new player it creates.
     */
    float volume=1.0f;
    /**
     * Timeline window in milliseconds; the defaults cover every non-negative time, so the sound
     * plays throughout unless setPlayTimeRange narrows it.
     */
    int startMillsInTimeLine=0;
    int endMillsInTimeLine= Integer.MAX_VALUE;
    /**
     * Offset into the file where playback begins and where each loop restarts.
     */
    int trimInMills=0;

    /**
     * Uses a throwaway player prepared synchronously and returns seconds, so 2500 ms gives 2.5;
     * any failure returns 0.
     */
    public static float getDurationS(String path) {
        //计算时长
        int duration=0;
        MediaPlayer mediaPlayer=null;
        try{
            mediaPlayer=new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            duration=mediaPlayer.getDuration();
        }catch(Exception e) {
            e.printStackTrace();
            return 0;
        }finally {
            // Runs on the failure path too, so the temporary player is released even after the
            // return in catch.
            if(mediaPlayer!=null)
                mediaPlayer.release();
        }
        return duration/1000.0f;
    }


    public int getCurrentPosition() {
        // Reports 0 while paused, not the position where playback stopped.
        return (mMediaPlayer!= null && mMediaPlayer.isPlaying()) ? mMediaPlayer.getCurrentPosition():0;
    }

    public int getDuration() {

        return mMediaPlayer!=null ?mMediaPlayer.getDuration():0;
    }

    public boolean isPlaying() {
        return mMediaPlayer!=null ? mMediaPlayer.isPlaying():false;
    }

    @Override
    public void pause() {
        if(mMediaPlayer!=null&& mMediaPlayer.isPlaying()){
            try {
                mMediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
public void play(String path){
    play(path,null);
}

    @Override
    public void refreshTimeLineMills(int timeMills) {
        // Here both ends of the window are inclusive, so at exactly endMillsInTimeLine the sound
        // still plays, while seekTo ignores that same position.
        if(timeMills<startMillsInTimeLine){
            if(isPlaying()){
                pause();
            }
        }else if(timeMills>endMillsInTimeLine){
            if(isPlaying()){
                pause();
            }

        }else{
            if(!isPlaying()){
                // start does not seek, so playback picks up at the file's current position;
                // callers seek first to align it with the timeline.
                start();
            }
        }

    }


    @Override
    public void release() {
        if(mMediaPlayer!=null){
            // Stops an active player first, then releases it.
            if(mMediaPlayer.isPlaying()){
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            // Nulling lets play skip a second release and turns later calls into no-ops.
            mMediaPlayer=null;
        }
    }

    @Override
    public void resume() {
        if(mMediaPlayer!=null&& !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    @Override
    public void seekTo(int positionMills) {
        if(mMediaPlayer!= null){

            // Positions outside the window are ignored, leaving the file position unchanged.
            if(positionMills<startMillsInTimeLine|| positionMills>=endMillsInTimeLine){
                return;
            }
            try {
                int playDuration=getDuration()-trimInMills;
                // Skips the seek when the trim reaches or passes the file's end, which also keeps
                // the modulo below from dividing by zero.
                if(playDuration>0){

                    // Maps timeline time to file time, wrapping by the file's duration minus
                    // trimInMills, the length of one loop. Example: start 1000, duration 4000,
                    // trim 0, position 9500 gives 8500 % 4000 = 500, then trimInMills is added.
                    positionMills=  (positionMills-startMillsInTimeLine) % playDuration;
                    // The seek mode argument only exists from API 26; older devices use the
                    // one-argument seekTo.
                    if (Build.VERSION.SDK_INT >= 26) {
                        mMediaPlayer.seekTo(positionMills+trimInMills, MediaPlayer.SEEK_CLOSEST_SYNC);
                    } else {
                        mMediaPlayer.seekTo(positionMills+trimInMills);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setLooper(boolean looper) {
        isLooper = looper;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        if(mMediaPlayer!=null){
            mMediaPlayer.setOnPreparedListener(l);
        }
    }

    /**
     * Replaces the looping listener that play installs, so isLooper no longer affects this player
     * afterwards; both setters only reach the current player, so call them after play.
     */
    public void setPlayOnCompleteListener(MediaPlayer.OnCompletionListener l) {
        if(mMediaPlayer!=null){
             mMediaPlayer.setOnCompletionListener(l);
        }
    }

    @Override
    public void setPlayTimeRange(int startMsInTimeline, int endMsInTimeline) {
        startMillsInTimeLine=startMsInTimeline;
        endMillsInTimeLine=endMsInTimeline;
    }

    @Override
    public void setTrimInTime(float startTrimInSec) {
        // Truncates to whole milliseconds: 1.2345 s becomes 1234.
        trimInMills= (int) (startTrimInSec*1000);
    }

    @Override
    public void setVolume(float volume) {
        this.volume=volume;
        if(mMediaPlayer!=null){
            mMediaPlayer.setVolume(volume,volume);
        }

    }

    @Override
    public boolean start() {
        // Returns true whenever a start was attempted, even if start threw.
        if(mMediaPlayer!=null&& !mMediaPlayer.isPlaying()){
            try {
                mMediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
          return true;
        }
        return false;
    }

    @Override
    public void stop() {
        if(mMediaPlayer!=null){
            try {
                mMediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void play(String path, final Surface surface) {
        if (mMediaPlayer != null) {
            release();
        }
        try{
            mMediaPlayer= new MediaPlayer();
            // The new player plays at the stored volume.
            mMediaPlayer.reset();

            mMediaPlayer.setVolume(volume,volume);

            mMediaPlayer.setDataSource(path);
            if(surface!=null){
                mMediaPlayer.setSurface(surface);
            }


            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Loops from the trim point regardless of the timeline window;
                    // refreshTimeLineMills pauses it once time leaves the window.
                    if(isLooper){
                        mMediaPlayer.seekTo(trimInMills);
                        mMediaPlayer.start();
                    }
                }
            });
            // prepare is synchronous and blocks until the file is ready; playback is not started
            // here.
            mMediaPlayer.prepare();
            if(trimInMills>0){
                mMediaPlayer.seekTo(trimInMills);
            }
        }catch (Exception e){
            // After a failure mMediaPlayer can still hold a player that never prepared, so later
            // calls act on it.
            e.printStackTrace();
        }
    }
}

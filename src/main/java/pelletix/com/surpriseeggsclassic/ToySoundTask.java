package pelletix.com.surpriseeggsclassic;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw sound on a background thread. The player, context and resource id are static. All
 * instances therefore share one current MediaPlayer, which is only touched under the class lock,
 * and the latest constructor call decides what any pending run plays.
 */
public class ToySoundTask implements Runnable {
    public static MediaPlayer player;
    private static Context context;
    private static int soundResId;

    public ToySoundTask(Context context, int soundResId){
        ToySoundTask.context = context;
        ToySoundTask.soundResId = soundResId;

    }


    /**
     * Stops and frees the shared player. An exception from stopping it, as from a player in an
     * error state, is swallowed and the player is still freed. The completion listeners call it so
     * the player is freed once a sound ends.
     */
    public static synchronized void releasePlayer(){
        try {
            if (player != null) {
                player.stop();
                player.reset();
                player.release();
                player = null;
            }
        }
        catch (Exception ex)
        {
            player.release();
            player = null;
        }
    }

    @Override
    public void run() {
        synchronized (ToySoundTask.class) {
            try{
                if(player != null)
                {
                    player.stop();
                    player.reset();
                    player.release();
                    player = null;
                }

                // MediaPlayer.create returns null when the sound cannot be prepared. The next call
                // then throws, and the catch below retries once, ignoring a second failure.
                player = MediaPlayer.create(context, soundResId);
                player.setOnCompletionListener(new SoundCompletionListener());

                player.start();
            }
            catch(Exception ex)
            {
                try{
                    if(player != null)
                    {
                        player.stop();
                        player.reset();
                        player.release();
                        player = null;
                    }
                    ex.printStackTrace();

                    player = MediaPlayer.create(context, soundResId);
                    player.setOnCompletionListener(new SoundReleaseListener());

                    player.start();
                }
                catch (Exception e) {
                }

            }
        }
    }

    class SoundReleaseListener implements MediaPlayer.OnCompletionListener{

        @Override
        public void onCompletion(MediaPlayer player) {
            ToySoundTask.releasePlayer();
        }
    }

    class SoundCompletionListener implements MediaPlayer.OnCompletionListener{

        @Override
        public void onCompletion(MediaPlayer player) {
            ToySoundTask.releasePlayer();
        }
    }
}

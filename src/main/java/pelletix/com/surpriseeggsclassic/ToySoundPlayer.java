/*
 * Picks a raw sound resource, either at random or by name, and plays it through ToySoundTask on a
 * new thread. Before each play it frees the shared player left by the previous task.
 */
package pelletix.com.surpriseeggsclassic;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.Random;

public class ToySoundPlayer {

    private int soundIndex;
    private Runnable playingTask;

    private Random random = new Random();

    private int pickRandomToySound(Context context)
    {
        random = new Random();
        // Gives 1 to 4, choosing toy_sound_1 to toy_sound_4. A name with no matching raw resource
        // yields id 0.
        soundIndex = random.nextInt(4) + 1;
        String resourceName = "toy_sound_" + soundIndex;
        return context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());
    }
    private int getRawResourceId(Context context, String soundFileName){
        return context.getResources().getIdentifier(soundFileName, "raw", context.getPackageName());
    }

    private void playRaw(Context context, MediaPlayer player, int toySoundId)
    {
        // Skipped only before this instance's first play; after that the shared player is freed
        // before the new thread starts.
        if(playingTask != null)
        {
            ToySoundTask.releasePlayer();
        }

        playingTask = new ToySoundTask(context, toySoundId);
        new Thread(playingTask).start();
    }

    public void playToySound(Context context, MediaPlayer player)
    {
        int toySoundId = pickRandomToySound(context);
        playRaw(context, player, toySoundId);
    }

    public void playSound(Context context, MediaPlayer player, String soundFileName){
        int soundRawResourceId = getRawResourceId(context, soundFileName);
        playRaw(context, player, soundRawResourceId);

    }

    public void playBeep(Context context, MediaPlayer player){
        // nextInt(9) + 1 gives 1 to 9, so the resource is beep1 to beep9.
        soundIndex = random.nextInt(9) + 1;
        int beepSoundResourceId = getRawResourceId(context, "beep" + soundIndex);
        playRaw(context, player, beepSoundResourceId);
    }



}

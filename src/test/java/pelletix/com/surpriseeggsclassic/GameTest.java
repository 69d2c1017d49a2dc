/*
 * Drives MainActivity under Robolectric as a player would, by clicking the big egg and the 24 grid
 * eggs and checking the resource names of the drawables shown. The tests cover five things: one
 * egg through its frames to a toy, all ten level boards and backgrounds through to the Completed
 * screen, re-rolls of a toy already found with a scripted Random, the zoom animations of
 * ToyAnimator, and the double back press to leave. Each test starts from a freshly set-up
 * activity, and every media player gets a short fake duration.
 */
package pelletix.com.surpriseeggsclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroro.privacy.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private MainActivity game;
    private ImageView bigEgg;

    @Before
    public void launch() {
        // Gives every media source a 250 ms duration and no preparation delay, so the players the
        // activity creates can be prepared and played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        bigEgg = game.findViewById(R.id.eggButton);
    }

    /**
     * Reads back the drawable's resource entry name through its shadow; this only works for images
     * set from a resource id.
     */
    private String shown(View view) {
        ImageView image = (ImageView) view;
        return game.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private void tap(int times) {
        for (int i = 0; i < times; i++) {
            bigEgg.performClick();
        }
    }

    /**
     * Grid slots are looked up by the id names egg1 to egg24.
     */
    private ImageView gridEgg(int slot) {
        return game.findViewById(game.getResources().getIdentifier("egg" + slot, "id", game.getPackageName()));
    }

    /**
     * Selects the egg on the grid and taps it from its first frame to the revealed toy.
     */
    private void openEgg(int slot) {
        // Six taps finish an egg: the first four step through frames 2 to 5, the fifth reveals the
        // toy, and the sixth puts the toy's _small image on the grid slot.
        gridEgg(slot).performClick();
        tap(6);
    }

    @Test
    public void tapsOneEggFromWrapperToToyAndOnToTheNextEgg() {
        String type = shown(bigEgg).replace("_egg_1", "");
        // One tap advances the wrapper to its second frame of the same egg type.
        tap(1);
        assertEquals(type + "_egg_2", shown(bigEgg));
        tap(3);
        assertEquals("kinder_egg_5", shown(bigEgg));
        tap(1);
        String toy = shown(bigEgg);
        // The fifth tap reveals the toy: the back view shows and the big egg is shrunk to 0.6.
        assertTrue(toy.matches("toy\\d+"));
        assertEquals(View.VISIBLE, game.findViewById(R.id.eggBack).getVisibility());
        assertEquals(0.6f, bigEgg.getScaleX(), 0.001f);
        // The sixth tap keeps the toy on the big egg, puts its _small image on grid slot 1 and
        // restores the scale to 1.
        tap(1);
        assertEquals(toy, shown(bigEgg));
        assertEquals(toy + "_small", shown(gridEgg(1)));
        assertEquals(1f, bigEgg.getScaleX(), 0.001f);
        // Three more taps bring up the next egg's first frame, while slot 1 keeps the found toy.
        tap(3);
        assertTrue(shown(bigEgg).endsWith("_egg_1"));
        assertEquals(toy + "_small", shown(gridEgg(1)));
        // Only one ad view sits in the ad layout after all these taps.
        assertEquals(1, ((android.view.ViewGroup) game.findViewById(R.id.adViewLayout)).getChildCount());
    }

    /**
     * The expected grid of each level, as image names with their counts in name order; each line
     * adds up to 24 (level 1 is 4 types times 6).
     */
    private static final String[] BOARDS = {
            "barbie_egg=6, frozen_egg=6, kinder_egg=6, spider_egg=6",
            "barbie_egg=4, frozen_egg=5, frozendisney_egg_1=4, kinder_egg=5, nemo_egg_1=2, spider_egg=4",
            "barbie_egg=3, cars_egg_1=6, frozen_egg=3, frozendisney_egg_1=3, kinder_egg=3, nemo_egg_1=3, spider_egg=3",
            "animal_egg_1=5, barbie_egg=2, cars_egg_1=4, cats_egg_1=6, frozen_egg=2, kinder_egg=3, spider_egg=2",
            "barbie_egg=2, birds_egg_1=6, cars_egg_1=3, cats_egg_1=4, frozen_egg=3, frozendisney_egg_1=2, kinder_egg=2, spider_egg=2",
            "barbie_egg=2, birds_egg_1=3, cars_egg_1=3, cats_egg_1=3, dwarf_egg_1=5, frozen_egg=2, kinder_egg=2, nemo_egg_1=2, spider_egg=2",
            "animal_egg_1=2, barbie_egg=2, birds_egg_1=3, cars_egg_1=2, cats_egg_1=3, dwarf_egg_1=2, frozen_egg=2, kinder2_egg_1=6, spider_egg=2",
            "animal2_egg_1=6, animal_egg_1=2, barbie_egg=1, birds_egg_1=3, cars_egg_1=2, cats_egg_1=3, dwarf_egg_1=2, frozen_egg=1, kinder2_egg_1=3, spider_egg=1",
            "animal2_egg_1=2, barbie_egg=2, birds_egg_1=2, cars_egg_1=2, cats_egg_1=3, dwarf_egg_1=2, frozen_egg=2, girls_egg=6, kinder2_egg_1=3",
            "animal2_egg_1=2, birds_egg_1=2, cars_egg_1=2, cats_egg_1=2, dwarf_egg_1=2, girls_egg=4, kinder2_egg_1=2, sport_egg_1=8",
    };

    /**
     * Counts the image names over all 24 slots in a TreeMap, whose toString gives sorted
     * "name=count, ..." text; the braces are cut off to match BOARDS.
     */
    private String board() {
        Map<String, Integer> counts = new TreeMap<>();
        for (int slot = 1; slot <= 24; slot++) {
            counts.merge(shown(gridEgg(slot)), 1, Integer::sum);
        }
        String text = counts.toString();
        return text.substring(1, text.length() - 1);
    }

    @Test
    public void playsAllTenLevelsEachWithItsOwnBoardThenCompletes() {
        View screen = game.findViewById(R.id.activity_main);
        for (int level = 1; level <= 10; level++) {
            assertEquals("level " + level, BOARDS[level - 1], board());
            // Level 1 uses bg2, levels 2 to 9 use lvl<level>bg, and level 10 reuses lvl5bg.
            String background = level == 1 ? "bg2" : "lvl" + (level == 10 ? 5 : level) + "bg";
            assertEquals(background, game.getResources().getResourceEntryName(
                    shadowOf(screen.getBackground()).getCreatedFromResId()));
            for (int slot = 1; slot <= 24; slot++) {
                openEgg(slot);
            }
            // After the tenth board no popup is checked; the game moves on to the Completed screen
            // instead.
            if (level == 10) {
                break;
            }
            PopupWindow popup = shadowOf(game.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            // Only on level 1 the popup's privacy link is tried, and it opens WebviewActivity.
            if (level == 1) {
                popup.getContentView().findViewById(R.id.tv_privacy).performClick();
                Intent page = shadowOf(game).getNextStartedActivity();
                assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
            }
            // Start again closes the popup, and the next pass expects the next level's board.
            popup.getContentView().findViewById(R.id.btnStartAgain).performClick();
            assertTrue(!popup.isShowing());
        }
        Intent end = shadowOf(game).getNextStartedActivity();
        assertEquals(Completed.class.getName(), end.getComponent().getClassName());
        // Once the game completes, the grid is back to the level 1 board.
        assertEquals("back from the end", BOARDS[0], board());
        Completed completed = Robolectric.buildActivity(Completed.class, end).setup().get();
        completed.findViewById(R.id.btnNewGame).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(completed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aToyAlreadyFoundInTheLevelIsDrawnAgainUntilTheReRollsRunOut() {
        // Collects the kinder_egg slots so that three eggs of one type are opened in turn.
        List<Integer> kinderSlots = new ArrayList<>();
        for (int slot = 1; slot <= 24; slot++) {
            if (shown(gridEgg(slot)).equals("kinder_egg")) {
                kinderSlots.add(slot);
            }
        }
        int[] draws = {3, 3, 7};
        // Swaps the game's Random for a script that ignores the bound and returns 3, 3, 7 and then
        // 3 forever.
        game.random = new Random() {
            int next;

            @Override
            public int nextInt(int bound) {
                return next < draws.length ? draws[next++] : 3;
            }
        };
        // The first draw, 3, reveals toy17.
        openEgg(kinderSlots.get(0));
        assertEquals("toy17", shown(bigEgg));
        // The second draw, 3, gives toy17 again, which is already found in this level, so the game
        // re-rolls; 7 then gives toy58.
        openEgg(kinderSlots.get(1));
        assertEquals("toy58", shown(bigEgg));
        // The 15 re-rolls of the level run out on toy17 again: the fallback toy is revealed.
        openEgg(kinderSlots.get(2));
        assertEquals("toy83", shown(bigEgg));
        assertEquals("toy83_small", shown(gridEgg(kinderSlots.get(2))));
    }

    /**
     * Reflection reaches ToyAnimator's private fields so the test can fix its Random and read its
     * animations.
     */
    private static Field field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void zoomPlaysInThenOutAndAFreshSoundPlayerCanBeep() throws Exception {
        ToyAnimator animator = new ToyAnimator();
        // Makes every draw return 0, so playRandom takes the same choice on each run; the
        // assertions below show it is the zoom.
        field(animator, "random").set(animator, new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        });
        animator.playRandom(game, bigEgg);
        Animation zoomIn = (Animation) field(animator, "zoomInAnimation").get(animator);
        Animation zoomOut = (Animation) field(animator, "zoomOutAnimation").get(animator);
        assertSame(zoomIn, bigEgg.getAnimation());
        // One second of main-looper time lets the zoom in end and the zoom out that follows it end
        // too.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(zoomIn.hasEnded() && zoomOut.hasEnded());

        // A new ToySoundPlayer is given a null second argument; the test passes as long as the
        // call does not throw.
        new ToySoundPlayer().playBeep(game, null);
    }

    /**
     * Gives a text toast the view that Android hands out below target 30.
     */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        @Override
        protected View getView() {
            // The TextView is created only once; setView makes later calls return that same view.
            if (super.getView() == null) {
                setView(new TextView(RuntimeEnvironment.getApplication()));
            }
            return super.getView();
        }
    }

    private void pressBack() {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    @Config(shadows = TextToast.class)
    public void backLeavesOnlyOnASecondPressWithinOneSecond() {
        // The first press only shows the rounded toast and does not finish the activity.
        pressBack();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(R.drawable.corner_toast_bg, shadowOf(ShadowToast.getLatestToast().getView().getBackground()).getCreatedFromResId());
        assertFalse(game.isFinishing());
        // Waiting 1001 ms lets the one-second window lapse, so the next press counts as a first
        // press again and shows a second toast.
        ShadowLooper.idleMainLooper(1001, TimeUnit.MILLISECONDS);
        pressBack();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(game.isFinishing());
        // A press within a second of the last one finishes the activity and shows no further
        // toast.
        pressBack();
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(game.isFinishing());
    }
}

/*
 * Runs a level-based egg-opening game on a board of 24 egg buttons. resetGame gives each board
 * slot an egg type by random rolls held to per-level quotas, which add up to 24 at every level.
 * Each tap on the large egg image moves a string state kept in toytag through five unwrap frames,
 * then a boxed toy, then the loose toy, and then another unopened egg is chosen. Board state lives
 * in parallel arrays indexed by egg number minus one, with egg as the current selection. When
 * every egg is open the level advances and shows a level popup, or a completed screen after the
 * last level, while ads, analytics and a rating dialog hook into the lifecycle callbacks.
 */
package pelletix.com.surpriseeggsclassic;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aloha.business.ads.BannerAd;
import com.aloha.business.ads.InterstitialAd;
import com.aloha.business.config.AdConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorroro.privacy.WebPageParams;
import com.dorroro.privacy.WebviewActivity;
import com.umeng.analytics.MobclickAgent;

import pelletix.com.surpriseeggsclassic.a.RaterDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends BaseActivity implements Handler.Callback {
    private ToyAnimator eggAnimator;
    private ToySoundPlayer soundPlayer;
    private Handler handler;
    private MediaPlayer mediaPlayer;
    private BannerAd bannerAd;
    private InterstitialAd interstitialAd;

    private Boolean[] frozentoy = new Boolean[24];
    /**
     * Each toy group has a pair of counters. The ...toylevel field is how many board eggs of that
     * type the current level wants, set by setLevelLimits. The ...toyplaced field counts how many
     * of them randomEggType has handed out so far. resetCounters sets both back to zero.
     */
    private int animal2toylevel = 0;
    private int animal2toyplaced = 0;

    /**
     * The group arrays hold drawable base names. pickToy picks one at random and shows the bare
     * name, and onImageClick builds the board thumbnail by replacing "_box" with "_small" in the
     * tag.
     */
    private String[] animal2toy = {"toy40", "toy2", "toy75", "toy77",
            "toy80", "toy93", "toy95", "toy108", "toy115"};
    private int animaltoylevel = 0;
    private int animaltoyplaced = 0;

    private String[] animaltoy = {"toy69", "toy70", "toy48",
            "toy3", "toy23", "toy24", "toy130", "toy133", "toy134"};
    /**
     * The egg type of each board slot, indexed by egg number minus one and refilled by resetGame.
     */
    private EggType[] eggtypes = new EggType[24];
    private int barbietoylevel = 0;
    private int barbietoyplaced = 0;

    private String[] barbietoy = {"toy29", "toy26", "toy50",
            "toy12", "toy83", "toy96", "toy97", "toy98", "toy99", "toy114"};
    private int birdtoylevel = 0;
    private int birdtoyplaced = 0;

    private String[] birdtoy = {"toy1", "toy6", "toy8",
            "toy25", "toy31", "toy52"};
    private int cartoylevel = 0;
    private int cartoyplaced = 0;

    private String[] cartoy = {"toy16", "toy19", "toy37",
            "toy46", "toy47", "toy55", "toy94", "toy100", "toy102", "toy104", "toy105", "toy113", "toy116", "toy138"};
    /**
     * Starts at 1 and counts each move to a new egg in advanceEggCount; every multiple of 5
     * triggers an interstitial load.
     */
    private int eggcount = 1;
    private int eggroll;

    /**
     * The current egg as a 1-based number, so every array lookup uses egg - 1.
     */
    private int egg = 1;
    /**
     * Taps on the loose toy since the current egg was shown. The third tap moves on to the next
     * egg.
     */
    private int toytapcount = 0;
    /**
     * Drives onImageClick. It holds a frame name containing "_egg_N" while unwrapping, "toyN_box"
     * once the toy appears, and the bare "toyN" after the toy has been taken out.
     */
    private String toytag = "kinder_egg_1";
    private ImageView eggbackview;
    private ImageView eggfrontview;
    private int dwarftoylevel = 0;
    private int dwarftoyplaced = 0;

    private String[] dwarftoy = {"toy11", "toy14", "toy15",
            "toy20", "toy21", "toy22"};
    /**
     * Index i holds the board button for egg i + 1. onEggClick reads the egg number from the
     * button's tag, so each tag must be that 1-based number.
     */
    private int[] eggButtons = new int[]{R.id.egg1, R.id.egg2, R.id.egg3,
            R.id.egg4, R.id.egg5, R.id.egg6, R.id.egg7, R.id.egg8, R.id.egg9,
            R.id.egg10, R.id.egg11, R.id.egg12, R.id.egg13, R.id.egg14,
            R.id.egg15, R.id.egg16, R.id.egg17, R.id.egg18, R.id.egg19,
            R.id.egg20, R.id.egg21, R.id.egg22, R.id.egg23, R.id.egg24};
    /**
     * True once the toy of that slot has been taken out; allOpened checks it to end the level.
     */
    boolean[] eggsopened = new boolean[24];
    /**
     * The drawable id that the next Glide load shows in the large egg view. It is 0 when a name
     * did not resolve.
     */
    private int imageres = R.drawable.kinder_egg_1;
    private String eggtoyimage = "";
    /**
     * Toy names already revealed in the current level, cleared by resetCounters.
     */
    List<String> foundToys = new ArrayList<String>();
    ImageView effect;
    private int frozentoylevel = 0;
    private int frozentoyplaced = 0;
    private int frozendisneytoylevel = 0;
    private int frozendisneytoyplaced = 0;

    private String[] frozendisneytoy = {"toy127", "toy128",
            "toy135", "toy136", "toy137", "toy139"};
    private String[] frozentoy1 = {"toy36", "toy33", "toy49", "toy27", "toy13",
            "toy4", "toy32", "toy106", "toy107", "toy110"};
    private int girltoylevel = 0;
    private int girltoyplaced = 0;

    private String[] girltoy = {"toy56", "toy81",
            "toy82", "toy89", "toy91", "toy92"};
    private int kinder2toylevel = 0;
    private int kinder2toyplaced = 0;

    private String[] kinder2toy = {"toy42", "toy53",
            "toy54", "toy85", "toy88", "toy90", "toy101", "toy103", "toy117", "toy118"};
    private int kindertoylevel = 0;
    private int kindertoyplaced = 0;

    private String[] kindertoy = {"toy5", "toy7", "toy10",
            "toy17", "toy44", "toy38", "toy57", "toy58", "toy109", "toy111"};
    private int kittentoylevel = 0;
    private int kittentoyplaced = 0;

    private String[] kittentoy = {"toy71", "toy72", "toy73",
            "toy74", "toy76", "toy86", "toy87", "toy112"};
    int level = 1;
    /**
     * The last level that shows a level popup; passing it wraps back to level 1.
     */
    private int maxlevel = 10;
    ImageView eggimage;
    /**
     * The unwrap frame after which the next tap reveals the toy instead of another frame.
     */
    private int lastEggFrame = 5;
    private int nemotoylevel = 0;
    private int nemotoyplaced = 0;

    private String[] nemotoy = {"toy129", "toy130",
            "toy131", "toy132", "toy140", "toy141", "toy142", "toy143", "toy144", "toy145", "toy146",};
    RotateAnimation anim;
    /**
     * Re-roll budget for pickToy. It is reset only when the budget runs out or the level resets,
     * so the 15 retries are shared by all picks within one level.
     */
    private int repeat = 0;
    private int spidertoylevel = 0;
    private int spidertoyplaced = 0;

    private String[] spidertoy = {"toy34", "toy35", "toy30", "toy59",
            "toy9", "toy18", "toy43", "toy45"};
    private int sporttoylevel = 0;
    private int sporttoyplaced = 0;

    private String[] sporttoy = {"toy119", "toy120", "toy121", "toy122",
            "toy123", "toy124", "toy125", "toy126"};
    private String toy = "toy1";
    /**
     * The index pickToy last drew from the chosen group array.
     */
    int lastIndex;

    /**
     * Maps an egg type to the closed-egg image shown on its board button. Any type not listed gets
     * the same image as the first branch.
     */
    private int getEggDrawable(EggType eggtype) {
        if (eggtype == EggType.Kinder) {
            return R.drawable.kinder_egg;
        } else if (eggtype == EggType.Frozen) {
            return R.drawable.frozen_egg;
        } else if (eggtype == EggType.Girls) {
            return R.drawable.girls_egg;
        } else if (eggtype == EggType.Barbie) {
            return R.drawable.barbie_egg;
        } else if (eggtype == EggType.Spider) {
            return R.drawable.spider_egg;
        } else if (eggtype == EggType.Animal) {
            return R.drawable.animal_egg_1;
        } else if (eggtype == EggType.Cars) {
            return R.drawable.cars_egg_1;
        } else if (eggtype == EggType.Kittens) {
            return R.drawable.cats_egg_1;
        } else if (eggtype == EggType.Birds) {
            return R.drawable.birds_egg_1;
        } else if (eggtype == EggType.Dwarfs) {
            return R.drawable.dwarf_egg_1;
        } else if (eggtype == EggType.Kinder2) {
            return R.drawable.kinder2_egg_1;
        } else if (eggtype == EggType.Animal2) {
            return R.drawable.animal2_egg_1;
        } else if (eggtype == EggType.Sport) {
            return R.drawable.sport_egg_1;
        } else if (eggtype == EggType.FrozenDisney) {
            return R.drawable.frozendisney_egg_1;
        } else if (eggtype == EggType.Nemo) {
            return R.drawable.nemo_egg_1;
        }
        return R.drawable.kinder_egg;
    }

    /**
     * Looks up a drawable id by resource name. Android returns 0 when no drawable has that name.
     */
    private int resolveDrawable(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    /**
     * Creates and loads the banner only when both config values are present. Otherwise bannerAd
     * stays null, and onDestroy checks for that.
     */
    private void initBanner() {
        String appid = AdConfig.getInstance().getValue("gdt_ap_k");
        String pos = AdConfig.getInstance().getValue("gdt_ban_pos");
        Log.i("AlohaAd", " initBanner appid=" + appid + " bannerPos=" + pos);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pos)) {
            return;
        }
        bannerAd = new BannerAd(this, findViewById(R.id.adViewLayout));
        bannerAd.load(appid, pos);
        Log.i("AlohaAd", " loadBanner.");
    }

    /**
     * Puts the closed-egg image of a type on board slot index (0-based). The null check skips
     * slots whose button is not in the layout.
     */
    private void setEggImage(int index, EggType eggtype) {
        ImageButton egg = findViewById(eggButtons[index]);
        if (egg != null) {
            egg.setImageResource(getEggDrawable(eggtype));
            egg.setScaleType(centerInside ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Walks the view tree depth first. It detaches each background's callback and empties every
     * group only after its children have been handled, so nested groups are cleared from the
     * bottom up.
     */
    private void recycleView(View v) {
        if (v != null) {
            if (v.getBackground() != null) {
                v.getBackground().setCallback(null);
            }
            if (v instanceof ViewGroup) {
                int i = 0;
                ViewGroup viewGroup;
                while (true) {
                    viewGroup = (ViewGroup) v;
                    if (i >= viewGroup.getChildCount()) {
                        break;
                    }
                    recycleView(viewGroup.getChildAt(i));
                    i++;
                }
                viewGroup.removeAllViews();
            }
        }
    }

    /**
     * Detaches the old drawable's callback and asks for garbage collection before a new image is
     * loaded into the view.
     */
    private void recycleImage(ImageView imageView) {
        if (imageView.getDrawable() != null) {
            imageView.getDrawable().setCallback(null);
            System.gc();
        }
    }

    /**
     * Level 1 and any level outside 2 to 10 fall back to the level 2 popup layout.
     */
    private int getLayoutForLevel(int level) {
        switch (level) {
            case 2:
                return R.layout.level2;
            case 3:
                return R.layout.level3;
            case 4:
                return R.layout.level4;
            case 5:
                return R.layout.level5;
            case 6:
                return R.layout.level6;
            case 7:
                return R.layout.level7;
            case 8:
                return R.layout.level8;
            case 9:
                return R.layout.level9;
            case 10:
                return R.layout.level10;
            default:
                return R.layout.level2;
        }
    }

    /**
     * Draws a random toy from the array that matches the egg type. It sets lastIndex, toy and
     * toytag as it goes and returns the drawable id of the bare toy name.
     */
    private int pickToy(EggType eggtype) {
        if (eggtype == EggType.Kinder) {
            lastIndex = random.nextInt(kindertoy.length);
            toy = kindertoy[lastIndex];
        } else if (eggtype == EggType.Frozen) {
            lastIndex = random.nextInt(frozentoy1.length);
            toy = frozentoy1[lastIndex];
        } else if (eggtype == EggType.Girls) {
            lastIndex = random.nextInt(girltoy.length);
            toy = girltoy[lastIndex];
        } else if (eggtype == EggType.Barbie) {
            lastIndex = random.nextInt(barbietoy.length);
            toy = barbietoy[lastIndex];
        } else if (eggtype == EggType.Spider) {
            lastIndex = random.nextInt(spidertoy.length);
            toy = spidertoy[lastIndex];
        } else if (eggtype == EggType.Animal) {
            lastIndex = random.nextInt(animaltoy.length);
            toy = animaltoy[lastIndex];
        } else if (eggtype == EggType.Cars) {
            lastIndex = random.nextInt(cartoy.length);
            toy = cartoy[lastIndex];
        } else if (eggtype == EggType.Kittens) {
            lastIndex = random.nextInt(kittentoy.length);
            toy = kittentoy[lastIndex];
        } else if (eggtype == EggType.Birds) {
            lastIndex = random.nextInt(birdtoy.length);
            toy = birdtoy[lastIndex];
        } else if (eggtype == EggType.Dwarfs) {
            lastIndex = random.nextInt(dwarftoy.length);
            toy = dwarftoy[lastIndex];
        } else if (eggtype == EggType.Kinder2) {
            lastIndex = random.nextInt(kinder2toy.length);
            toy = kinder2toy[lastIndex];
        } else if (eggtype == EggType.Animal2) {
            lastIndex = random.nextInt(animal2toy.length);
            toy = animal2toy[lastIndex];
        } else if (eggtype == EggType.Sport) {
            lastIndex = random.nextInt(sporttoy.length);
            toy = sporttoy[lastIndex];
        } else if (eggtype == EggType.FrozenDisney) {
            lastIndex = random.nextInt(frozendisneytoy.length);
            toy = frozendisneytoy[lastIndex];
        } else if (eggtype == EggType.Nemo) {
            lastIndex = random.nextInt(nemotoy.length);
            toy = nemotoy[lastIndex];
        } else {
            lastIndex = random.nextInt(kindertoy.length);
            toy = kindertoy[lastIndex];
        }
        // The "_box" suffix marks the boxed-toy state that onImageClick handles on the next tap.
        toytag = this.toy;
        this.toytag += "_box";
        // Re-roll a toy already found in this level, up to 15 times
        if (foundToys.contains(this.toy)) {
            if (this.repeat < 15) {
                this.repeat++;
                return pickToy(eggtype);
            }
            // With the budget used up, the counter resets and a fixed toy is used, so the
            // recursion always ends. For example, a level with 6 Birds eggs and a 6-entry bird
            // array may need several re-rolls to hit the last unfound name.
            this.repeat = 0;
            this.toy = barbietoy[4];
            this.toytag = this.toy + "_box";
        }
        return resolveDrawable(this.toy);
    }

    /**
     * Picks a random unopened egg as the new current one and shows its first frame. The loop gives
     * up after 1000 tries and returns without showing an egg or counting.
     */
    private void advanceEggCount() {
        egg = random.nextInt(eggsopened.length - 1) + 1;
        int iter = 0;
        while (eggsopened[egg - 1]) {
            egg = random.nextInt(eggsopened.length) + 1;
            ++iter;
            if (iter > 1000) {
                return;
            }
        }

        showEggButton(true);
        eggcount++;
        Log.i("AlohaAd", " egg count: " + this.eggcount);
        // eggcount starts at 1, so the loads fall on the 4th, 9th, 14th and later advances, when
        // the count reaches 5, 10, 15 and so on.
        if (eggcount % 5 == 0) {
            loadInterstitial();
        }
    }

    /**
     * Sets toytag to the frame name and returns its drawable id. Frames 4 and 5 use one shared
     * image set for every type, and frames 1 to 3 use the type prefix from currentEggTypeName, for
     * example "cats_egg_2" for Kittens.
     */
    private int loadEggImage(int egg_num) {
        if (egg_num == 4 || egg_num == 5) {
            eggtoyimage = "kinder_egg_" + egg_num;
        } else {
            eggtoyimage = currentEggTypeName() + "_egg_" + egg_num;
        }

        this.toytag = this.eggtoyimage;
        return resolveDrawable(this.toytag);
    }

    /**
     * Loads an interstitial only when both config values are set. The ad object is created once
     * and reused for later loads.
     */
    private void loadInterstitial() {
        String appid = AdConfig.getInstance().getValue("gdt_ap_k");
        String pos = AdConfig.getInstance().getValue("gdt_cha_pos");
        Log.i("AlohaAd", "onResume. loadInterstitial appid=" + appid + " interstitialPos=" + pos);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pos)) {
            return;
        }
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(this);
        }

        interstitialAd.load(appid, pos, true);
    }

    /**
     * Rebuilds the board for the current level. It sets the background, re-rolls all 24 egg types,
     * closes every egg and shows egg 1.
     */
    private void resetGame() {
        RelativeLayout activity_main = findViewById(R.id.activity_main);
        if (level == 2) {
            activity_main.setBackgroundResource(R.drawable.lvl2bg);
        } else if (level == 3) {
            activity_main.setBackgroundResource(R.drawable.lvl3bg);
        } else if (level == 4) {
            activity_main.setBackgroundResource(R.drawable.lvl4bg);
        } else if (level == 5) {
            activity_main.setBackgroundResource(R.drawable.lvl5bg);
        } else if (level == 6) {
            activity_main.setBackgroundResource(R.drawable.lvl6bg);
        } else if (level == 7) {
            activity_main.setBackgroundResource(R.drawable.lvl7bg);
        } else if (level == 8) {
            activity_main.setBackgroundResource(R.drawable.lvl8bg);
        } else if (level == 9) {
            activity_main.setBackgroundResource(R.drawable.lvl9bg);
        } else if (level == 10) {
            activity_main.setBackgroundResource(R.drawable.lvl5bg);
        } else {
            activity_main.setBackgroundResource(R.drawable.bg2);
        }
        activity_main.invalidate();
        // A fresh Random per level, used by the rolls in randomEggType, pickToy and
        // advanceEggCount.
        random = new Random();
        // resetCounters must run first. setLevelLimits sets only the groups used by the level, and
        // every other group relies on the zero left here so that randomEggType never picks it.
        resetCounters();
        setLevelLimits();
        // Each slot gets its type through randomEggType, which bumps that type's placed counter,
        // and its closed image, and is marked unopened.
        for (int i = 0; i < 24; i++) {
            eggtypes[i] = randomEggType();
            setEggImage(i, eggtypes[i]);
            eggsopened[i] = false;
        }
        // The first frame shown after a reset is always egg 1's.
        egg = 1;
        showEggButton(false);
    }

    /**
     * Shows a full-window popup built from the level's layout. Its button starts the new level,
     * and an optional privacy link opens a bundled asset page in a web view.
     */
    private void showLevelPopup(int level) {
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(getLayoutForLevel(level), null);
        // The popup covers the window.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        Button btnDismiss = popupView.findViewById(R.id.btnStartAgain);
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resetGame rebuilds the board behind the popup before it is dismissed.
                resetGame();
                popupWindow.dismiss();
            }
        });
        View privacyView = popupView.findViewById(R.id.tv_privacy);
        if (privacyView != null) {
            privacyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebPageParams params = new WebPageParams();
                    params.url = "file:///android_asset/privacy.html";
                    WebviewActivity.start(MainActivity.this, params);
                }
            });
        }
        // The popup is anchored to the main layout, so that view must already exist.
        popupWindow.showAtLocation((View) findViewById(R.id.activity_main), Gravity.CENTER_VERTICAL, 0, 0);
    }

    /**
     * Clears the re-roll budget, found toys and every per-type limit and placed count, ready for
     * setLevelLimits.
     */
    private void resetCounters() {
        repeat = 0;
        kindertoylevel = 0;
        frozentoylevel = 0;
        barbietoylevel = 0;
        spidertoylevel = 0;
        kindertoylevel = 0;
        animaltoylevel = 0;
        cartoylevel = 0;
        kittentoylevel = 0;
        birdtoylevel = 0;
        dwarftoylevel = 0;
        kinder2toylevel = 0;
        animal2toylevel = 0;
        girltoylevel = 0;
        sporttoylevel = 0;
        frozendisneytoylevel = 0;
        nemotoylevel = 0;
        foundToys.clear();
        kindertoyplaced = 0;
        frozentoyplaced = 0;
        barbietoyplaced = 0;
        spidertoyplaced = 0;
        animaltoyplaced = 0;
        cartoyplaced = 0;
        kittentoyplaced = 0;
        birdtoyplaced = 0;
        dwarftoyplaced = 0;
        kinder2toyplaced = 0;
        animal2toyplaced = 0;
        girltoyplaced = 0;
        sporttoyplaced = 0;
        frozendisneytoyplaced = 0;
        nemotoyplaced = 0;
    }

    /**
     * Sets the egg count per type for the current level. Each branch adds up to 24, the board
     * size. Level 4, for example, has 3+2+2+2+5+4+6 = 24. Groups not named keep their current
     * value, which resetCounters sets to zero.
     */
    private void setLevelLimits() {
        if (level == 2) {
            kindertoylevel = 5;
            frozentoylevel = 5;
            barbietoylevel = 4;
            spidertoylevel = 4;
            nemotoylevel = 2;
            frozendisneytoylevel = 4;
        } else if (level == 3) {
            kindertoylevel = 3;
            frozentoylevel = 3;
            barbietoylevel = 3;
            spidertoylevel = 3;
            nemotoylevel = 3;
            frozendisneytoylevel = 3;
            cartoylevel = 6;
        } else if (level == 4) {
            kindertoylevel = 3;
            frozentoylevel = 2;
            barbietoylevel = 2;
            spidertoylevel = 2;
            animaltoylevel = 5;
            cartoylevel = 4;
            kittentoylevel = 6;
        } else if (level == 5) {
            kindertoylevel = 2;
            frozentoylevel = 3;
            barbietoylevel = 2;
            spidertoylevel = 2;
            cartoylevel = 3;
            frozendisneytoylevel = 2;
            kittentoylevel = 4;
            birdtoylevel = 6;
        } else if (this.level == 6) {
            kindertoylevel = 2;
            frozentoylevel = 2;
            barbietoylevel = 2;
            spidertoylevel = 2;
            nemotoylevel = 2;
            cartoylevel = 3;
            kittentoylevel = 3;
            birdtoylevel = 3;
            dwarftoylevel = 5;
        } else if (level == 7) {
            kindertoylevel = 0;
            frozentoylevel = 2;
            barbietoylevel = 2;
            spidertoylevel = 2;
            animaltoylevel = 2;
            cartoylevel = 2;
            kittentoylevel = 3;
            birdtoylevel = 3;
            dwarftoylevel = 2;
            kinder2toylevel = 6;
        } else if (level == 8) {
            kindertoylevel = 0;
            frozentoylevel = 1;
            barbietoylevel = 1;
            spidertoylevel = 1;
            animaltoylevel = 2;
            cartoylevel = 2;
            kittentoylevel = 3;
            birdtoylevel = 3;
            dwarftoylevel = 2;
            kinder2toylevel = 3;
            animal2toylevel = 6;
        } else if (level == 9) {
            kindertoylevel = 0;
            frozentoylevel = 2;
            barbietoylevel = 2;
            spidertoylevel = 0;
            animaltoylevel = 0;
            cartoylevel = 2;
            kittentoylevel = 3;
            birdtoylevel = 2;
            dwarftoylevel = 2;
            kinder2toylevel = 3;
            animal2toylevel = 2;
            girltoylevel = 6;
        } else if (level == 10) {
            cartoylevel = 2;
            kittentoylevel = 2;
            birdtoylevel = 2;
            dwarftoylevel = 2;
            kinder2toylevel = 2;
            animal2toylevel = 2;
            girltoylevel = 4;
            sporttoylevel = 8;
        } else {
            kindertoylevel = 6;
            frozentoylevel = 6;
            barbietoylevel = 6;
            spidertoylevel = 6;
        }
    }

    // Rolls egg types until one still has room under its per-level limit
    private EggType randomEggType() {
        // The roll is 1 to 15, and each case maps one number to one egg type.
        eggroll = random.nextInt(15) + 1;
        switch (eggroll) {
            case 1:
                // A type is used only while its limit is nonzero and its placed count has not
                // reached the limit. Placed counts go up by one from zero, so they stop exactly at
                // the limit.
                if (kindertoyplaced != kindertoylevel && kindertoylevel != 0) {
                    kindertoyplaced++;
                    return EggType.Kinder;
                }
                // A full or unused type rolls again. Because the limits add up to 24, each of the
                // 24 calls in resetGame finds a type with room left.
                return randomEggType();
            case 2:
                if (this.frozentoyplaced != this.frozentoylevel && this.frozentoylevel != 0) {
                    this.frozentoyplaced++;
                    return EggType.Frozen;
                }
                return randomEggType();
            case 3:
                if (barbietoyplaced != barbietoylevel && barbietoylevel != 0) {
                    barbietoyplaced++;
                    return EggType.Barbie;
                }
                return randomEggType();
            case 4:
                if (this.spidertoyplaced != this.spidertoylevel && this.spidertoylevel != 0) {
                    this.spidertoyplaced++;
                    return EggType.Spider;
                }
                return randomEggType();
            case 5:
                if (this.animaltoyplaced != this.animaltoylevel && this.animaltoylevel != 0) {
                    this.animaltoyplaced++;
                    return EggType.Animal;
                }
                return randomEggType();
            case 6:
                if (this.cartoyplaced != this.cartoylevel && this.cartoylevel != 0) {
                    this.cartoyplaced++;
                    return EggType.Cars;
                }
                return randomEggType();
            case 7:
                if (this.kittentoyplaced != this.kittentoylevel && this.kittentoylevel != 0) {
                    this.kittentoyplaced++;
                    return EggType.Kittens;
                }
                return randomEggType();
            case 8:
                if (this.birdtoyplaced != this.birdtoylevel && this.birdtoylevel != 0) {
                    this.birdtoyplaced++;
                    return EggType.Birds;
                }
                return randomEggType();
            case 9:
                if (this.dwarftoyplaced != this.dwarftoylevel && this.dwarftoylevel != 0) {
                    this.dwarftoyplaced++;
                    return EggType.Dwarfs;
                }
                return randomEggType();
            case 10:
                if (this.kinder2toyplaced != this.kinder2toylevel && this.kinder2toylevel != 0) {
                    this.kinder2toyplaced++;
                    return EggType.Kinder2;
                }
                return randomEggType();
            case 11:
                if (this.animal2toyplaced != this.animal2toylevel && this.animal2toylevel != 0) {
                    this.animal2toyplaced++;
                    return EggType.Animal2;
                }
                return randomEggType();
            case 12:
                if (this.girltoyplaced != this.girltoylevel && this.girltoylevel != 0) {
                    this.girltoyplaced++;
                    return EggType.Girls;
                }
                return randomEggType();
            case 13:
                if (this.sporttoyplaced != this.sporttoylevel && this.sporttoylevel != 0) {
                    this.sporttoyplaced++;
                    return EggType.Sport;
                }
                return randomEggType();
            case 14:
                if (this.frozendisneytoyplaced != this.frozendisneytoylevel && this.frozendisneytoylevel != 0) {
                    this.frozendisneytoyplaced++;
                    return EggType.FrozenDisney;
                }
                return randomEggType();
            case 15:
                if (this.nemotoyplaced != this.nemotoylevel && this.nemotoylevel != 0) {
                    this.nemotoyplaced++;
                    return EggType.Nemo;
                }
                return randomEggType();
            default:
                if (this.kindertoyplaced != this.kindertoylevel && this.kindertoylevel != 0) {
                    this.kindertoyplaced++;
                    return EggType.Kinder;
                }
                return randomEggType();
        }
    }

    /**
     * True only when every slot is marked opened.
     */
    private boolean allOpened() {
        for (boolean opened : eggsopened) {
            if (!opened) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gives the resource-name prefix of the current egg's type for its unwrap frames. Some
     * prefixes differ from the constant name, for example Kittens gives "cats" and Dwarfs gives
     * "dwarf".
     */
    private String currentEggTypeName() {
        if (eggtypes[egg - 1] == EggType.Kinder) {
            return "kinder";
        } else if (eggtypes[egg - 1] == EggType.Frozen) {
            return "frozen";
        } else if (eggtypes[egg - 1] == EggType.Girls) {
            return "girls";
        } else if (eggtypes[egg - 1] == EggType.Barbie) {
            return "barbie";
        } else if (eggtypes[egg - 1] == EggType.Spider) {
            return "spider";
        } else if (eggtypes[egg - 1] == EggType.Animal) {
            return "animal";
        } else if (eggtypes[egg - 1] == EggType.Cars) {
            return "cars";
        } else if (eggtypes[egg - 1] == EggType.Kittens) {
            return "cats";
        } else if (eggtypes[egg - 1] == EggType.Birds) {
            return "birds";
        } else if (eggtypes[egg - 1] == EggType.Dwarfs) {
            return "dwarf";
        } else if (eggtypes[egg - 1] == EggType.Kinder2) {
            return "kinder2";
        } else if (eggtypes[egg - 1] == EggType.Animal2) {
            return "animal2";
        } else if (eggtypes[egg - 1] == EggType.Sport) {
            return "sport";
        } else if (eggtypes[egg - 1] == EggType.FrozenDisney) {
            return "frozendisney";
        } else if (eggtypes[egg - 1] == EggType.Nemo) {
            return "nemo";
        }
        return "kinder";
    }

    /**
     * run has no body, so the thread started in onCreate ends straight away.
     */
    class IdleRunnable implements Runnable {
        @Override
        public void run() {
        }
    }


    /**
     * Clears the egg view's tree and requests garbage collection when the activity is destroyed.
     */
    private void releaseEggView() {
        recycleView(findViewById(R.id.eggView));
        System.gc();
    }

    private void openCompletedScreen() {
        startActivity(new Intent(this, Completed.class));
    }

    /**
     * Shows frame 1 of the current egg in the large view. It resets the toy tap count and stops a
     * running spin so the new egg starts from a clean state.
     */
    public void showEggButton(boolean closebubble) {
        toytapcount = 0;
        if (this.effect != null && anim != null) {
            this.effect.clearAnimation();
        }

        ImageView eggButtonView = findViewById(R.id.eggButton);
        imageres = loadEggImage(1);
        recycleImage(eggButtonView);
        Glide.with(this).load(imageres).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, Target.SIZE_ORIGINAL)).into(eggButtonView);
    }

    /**
     * Back presses within the last second. Each press adds one, and a delayed message 111
     * subtracts one.
     */
    private int backPressCount;

    /**
     * Message 111 falls through to the default branch, so this returns false in every case.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Delayed message that ends a back-press window
            case 111:
                backPressCount--;
            default:
                return false;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved bundle is not passed to the superclass, so the activity builds a fresh game
        // instead of restoring state.
        super.onCreate(null);
        MobclickAgent.onPageStart("main");
        initBanner();
        // This handler posts the delayed back-press messages back to handleMessage.
        this.handler = new Handler(this);
        this.eggAnimator = new ToyAnimator();
        this.soundPlayer = new ToySoundPlayer();
        eggbackview = findViewById(R.id.eggBack);
        eggfrontview = findViewById(R.id.eggfront);
        // resetGame sets egg to 1 and shows its first frame, and the lines below load that frame
        // again without the size override.
        resetGame();
        ImageView eggButtonView = findViewById(R.id.eggButton);
        imageres = loadEggImage(1);
        recycleImage(eggButtonView);
        Glide.with(this).load(imageres).into(eggButtonView);
        new Thread(new IdleRunnable()).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MobclickAgent.onPageEnd("main");
        releaseEggView();
        if (bannerAd != null) {
            bannerAd.destroy();
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    /**
     * A closed egg becomes the current one and shows its first frame. An egg that is already open
     * only beeps and shakes. The view tag must parse as a number from 1 to 24.
     */
    public void onEggClick(View view) {
        egg = Integer.parseInt(view.getTag().toString().trim());
        if (!eggsopened[egg - 1]) {
            showEggButton(false);
        } else {
            soundPlayer.playBeep(this, mediaPlayer);
            eggAnimator.playShake(this, (ImageButton) view);
        }
    }


    /**
     * Moves the current egg one step along its sequence based on toytag, then loads imageres into
     * the large view. Starting from frame 1, a tap shows frame 2, and so on up to frame 5. The
     * next tap reveals the boxed toy, the next takes the toy out, two more animate it, and the
     * third moves on to another egg.
     */
    public void onImageClick(View view) {
        ImageView eggimageView = findViewById(R.id.eggButton);
        // The boxed tag "toyN_box" also contains "toy", so this check must come before the
        // loose-toy branch.
        if (toytag.contains("box")) {
            soundPlayer.playToySound(this, mediaPlayer);
            ImageButton image = findViewById(eggButtons[egg - 1]);
            if (eggbackview != null) {
                eggbackview.setVisibility(View.GONE);
            }
            if (eggfrontview != null) {
                eggfrontview.setVisibility(View.GONE);
            }

            eggimageView.setScaleX(1);
            eggimageView.setScaleY(1);
            // The large view gets the bare toy image and the board button gets the "_small"
            // version of the same name.
            this.imageres = resolveDrawable(toytag.replace("_box", ""));
            image.setImageResource(resolveDrawable(toytag.replace("_box", "_small")));
            // Marks the slot done so that onEggClick only shakes it from now on.
            eggsopened[egg - 1] = true;
            image.setScaleType(centerInside ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.FIT_CENTER);
            toytag = toytag.replace("_box", "");
            // foundToys holds the names of toys revealed in this level, without the "_box" suffix,
            // which is the form pickToy checks against.
            foundToys.add(toytag);
            if (allOpened()) {
                // The level advances before setLevelLimits so that the limits and the popup layout
                // match the new level. The popup's button then calls resetGame, which clears the
                // counters and applies the same limits again. Past maxlevel (10) the level wraps
                // to 1, its board is built, and the completed screen opens instead.
                level++;
                if (level > 1 && level <= maxlevel) {
                    setLevelLimits();
                    showLevelPopup(level);
                } else {
                    level = 1;
                    resetGame();
                    openCompletedScreen();
                }
            }
        } else if (toytag.contains("toy")) {
            soundPlayer.playToySound(this, mediaPlayer);
            if (toytapcount < 2) {
                toytapcount++;
                if (eggimage == null) {
                    eggimage = findViewById(R.id.eggButton);
                }
                eggAnimator.playRandom(this, eggimage);
            } else {
                advanceEggCount();
            }
        } else if (toytag.contains("_egg_1")) {
            imageres = loadEggImage(2);
            soundPlayer.playSound(this, mediaPlayer, "unwrap_1");
        } else if (toytag.contains("_egg_2")) {
            imageres = loadEggImage(3);
            soundPlayer.playSound(this, mediaPlayer, "unwrap_2");
        } else if (toytag.contains("_egg_3")) {
            imageres = loadEggImage(4);
            soundPlayer.playSound(this, mediaPlayer, "unwrap_3");
        } else if (toytag.contains("_egg_4")) {
            imageres = loadEggImage(5);
            soundPlayer.playSound(this, mediaPlayer, "unwrap_4");
        } else if (toytag.contains("_egg_" + this.lastEggFrame)) {
            imageres = pickToy(eggtypes[egg - 1]);
            soundPlayer.playSound(this, mediaPlayer, "open_egg");
            if (eggbackview != null) {
                eggbackview.setVisibility(View.VISIBLE);
            }
            if (eggfrontview != null) {
                eggfrontview.setVisibility(View.VISIBLE);
            }

            // The toy is shown at 60% size over the egg back and front views. The boxed branch
            // sets it back to full size.
            eggimageView.setScaleX(0.6f);
            eggimageView.setScaleY(0.6f);
            if (this.effect == null) {
                this.effect = findViewById(R.id.imgEffect);
            }
            eggAnimator.playSpin(this.effect, anim);
            // Kept so that showEggButton can stop the spin and the next spin reuses it.
            anim = (RotateAnimation) this.effect.getAnimation();
        }
        // Drops the old drawable before the new load so that the views do not keep both in memory.
        recycleImage(eggimageView);
        try {
            Log.d("test", "imageresources" + this.imageres);
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, Target.SIZE_ORIGINAL);
            if (!toytag.contains("box") && !toytag.contains("toy")) {
                Glide.with(this).load(imageres).apply(requestOptions).into(eggimageView);
                eggimageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            // This load runs for every state, and each load uses the same 300-pixel width override
            // and full disk caching.
            Glide.with(this).load(imageres).apply(requestOptions).into(eggimageView);
            eggimageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } catch (OutOfMemoryError oom) {
            Log.d("test", "OutOfMemoryError" + this.imageres);
            if (this.toytag.contains("box")) {
                this.imageres = resolveDrawable("toy144_small");
            } else if (this.toytag.contains("_egg_" + this.lastEggFrame)) {
                this.imageres = resolveDrawable("toy144");
            } else if (this.toytag.contains("_egg_")) {
                this.imageres = resolveDrawable("kinder_egg_2");
                if (!this.toytag.contains("toy")) {
                    Glide.with(this).load(this.imageres).into(eggimageView);
                    eggimageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }
        }
    }

    /**
     * Asks for a second back press to leave the game. The first press shows a toast and is
     * consumed. A second press within one second finds the count at 2 and falls through to the
     * default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressCount++;
            // Each press schedules its own decrement one second later, so the count drops back to
            // 0 once the presses stop.
            handler.sendEmptyMessageDelayed(111, 1000);
            if (backPressCount < 2) {
                final Toast toast = Toast.makeText(getApplicationContext(), "再次轻触'返回'退出游戏", Toast.LENGTH_LONG);
                final View toastView = toast.getView();
                toastView.setBackgroundResource(R.drawable.corner_toast_bg);
                toast.show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Reads the current screen size on each resume.
        displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The dialog width is four fifths of the screen, for example 1080 - 1080 / 5 = 864 pixels.
        RaterDialog.showIfDue(this, displayMetrics.widthPixels - displayMetrics.widthPixels / 5);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * randomEggType maps roll numbers to these constants with explicit cases, so reordering the
     * constants does not change which type a roll gives.
     */
    public enum EggType {
        Kinder,
        Frozen,
        Barbie,
        Spider,
        Animal,
        Cars,
        Kittens,
        Birds,
        Dwarfs,
        Kinder2,
        Animal2,
        Girls,
        Sport,
        Nemo,
        FrozenDisney
    }
}

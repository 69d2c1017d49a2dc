/*
 * Plays a short animation on a toy image: playRandom picks a zoom, a rotate or a shake, and
 * playSpin runs a spin. The zoom, rotate and shake animations are loaded from resources on first
 * use and kept in fields. Later calls rewind them so each play starts from the beginning, and the
 * context is used only for that first load. One instance can serve many plays, and all of them
 * share those animation objects.
 */
package pelletix.com.surpriseeggsclassic;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.util.Random;

public class ToyAnimator {
    private int choice;
    private Random random;
    private Animation zoomInAnimation;
    private Animation zoomOutAnimation;
    private Animation rotateAnimation;
    private Animation shakeAnimation;

    public ToyAnimator(){
        random = new Random();
    }

    private void playZoom(Context context, final ImageView toyImage) {
        if (zoomInAnimation != null && zoomOutAnimation != null) {
            zoomInAnimation.reset();
            zoomOutAnimation.reset();

        }
        else {
            zoomInAnimation = AnimationUtils.loadAnimation(context, R.anim.zoomin);
            zoomOutAnimation = AnimationUtils.loadAnimation(context, R.anim.zoomout);

            //set the animation type to imageview
            toyImage.setAnimation(zoomInAnimation);
            toyImage.setAnimation(zoomOutAnimation);
        }
        // A view runs one animation at a time, so the zoom-out starts when the zoom-in ends.
        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener is set again on every call and replaces the previous one, so the
                // zoom-out runs on the image passed in the latest call.
                toyImage.startAnimation(zoomOutAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        toyImage.startAnimation(zoomInAnimation);
    }

    private void playRotate(Context context, ImageView toyImage) {
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_left);

            //set the animation type to imageview
            toyImage.setAnimation(rotateAnimation);
        }
        else
        {
            // Rewinding lets the same animation object play again from its start instead of
            // staying at its end state.
            rotateAnimation.reset();
        }
        toyImage.startAnimation(rotateAnimation);
    }

    public void playShake(Context context, ImageView toyImage) {
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);

        //set the animation type to imageview
        toyImage.setAnimation(shakeAnimation);
        }
        else {
            shakeAnimation.reset();
        }
        toyImage.startAnimation(shakeAnimation);
    }

    public void playSpin(ImageView toyImage, RotateAnimation rotateAnimation) {
        // A null argument gets a new spin: a full turn from 360 to 0 degrees around the image
        // centre, with linear speed and 1000 ms per turn. A repeat count of 2 means three turns,
        // about 3 seconds in all.
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(360.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(2);
            rotateAnimation.setDuration(1000);
        }
        else
        {
            rotateAnimation.reset();
        }

        toyImage.startAnimation(rotateAnimation);
    }

    public void playRandom(Context context, ImageView toyImage) {
        // nextInt(3) gives 0 to 2, so choice is 1, 2 or 3 with equal chance, matched to zoom,
        // rotate and shake.
        choice = random.nextInt(3) + 1;
        switch (choice) {
            case 1:
                playZoom(context, toyImage);
                break;
            case 2:
                playRotate(context, toyImage);
                break;
            case 3:
                playShake(context, toyImage);
                break;
            default:
                playZoom(context, toyImage);
        }
    }
}

/*
 * Builds property-animator sets that scale a card view and raise or lower its translationZ when it
 * is pressed or released. Some sets also include a corner animation taken from the view's
 * HnCardDrawable background. The select path shrinks the card with the select corner animation,
 * then grows and lifts it. The recover paths bring scale back to 1 and translationZ back to 0;
 * getNormalRecoverAnim also adds a release corner animation whose listeners adjust card padding
 * when it starts and store the target card type in the drawable when it ends. Every builder reads
 * the view's current scale and translationZ when it is called, so start values are fixed at build
 * time and not at play time. getNormalRecoverAnim, getNormalSelectAnim and
 * getSingleCardGroupRecoverAnim return null when the background is not an HnCardDrawable.
 */
package com.hihonor.uikit.hwrecyclerview.card.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.dynamicanimation.animation.DynamicAnimation;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;

import spring.SpringInterpolator;

/**
 * Card Anim Utils
 *
 */
public class HnCardAnimUtils {
    /**
     * Length in milliseconds given to the whole set built by getOrdinaryRecoverAnim.
     */
    public static final int NORMAL_RECOVER_DURATION = 250;

    /**
     * Used both for the translationZ rise in getOrdinarySelectAnim and for the translationZ drop
     * in getSingleCardGroupRecoverAnim.
     */
    public static final int SINGLE_CARD_GROUP_RECOVER_DURATION = 200;

    /**
     * In getNormalSelectAnim the zoom-in phase runs 150 ms, then the zoom-out phase waits 50 ms
     * and runs 50 ms, so the whole select animation takes 150 + 50 + 50 = 250 ms.
     */
    private static final int ZOOM_IN_DURATION = 150;

    private static final int ZOOM_OUT_DURATION = 50;

    /**
     * Stiffness and damping for the SpringInterpolator in getSingleCardGroupRecoverAnim; the
     * duration it computes becomes the length of both scale animators.
     */
    private static final float SPRING_STIFFNESS = 300.0f;

    private static final float SPRING_DAMPING = 30.0f;

    /**
     * Scale factors relative to the normal size of 1: zoom-out grows the card to 1.03 and zoom-in
     * shrinks it to 0.97.
     */
    private static final float ZOOM_OUT_SCALE = 1.03f;

    private static final float ZOOM_IN_SCALE = 0.97f;

    /**
     * translationZ in pixels reached by the select animations; every recover animation brings it
     * back to 0.
     */
    private static final float SELECT_TRANSLATION_Z = 15f;

    private static final String TAG = "HnCardAnimUtils";

    /**
     * Returns null when the background is not an HnCardDrawable or its card type is already 0.
     * Otherwise returns the drawable's select corner animation toward type 0, with a listener that
     * sets the type to -1 once the animation starts.
     */
    private static ObjectAnimator createSelectCornerAnim(final View view) {
        Drawable viewBackground = view.getBackground();
        if (!(viewBackground instanceof HnCardDrawable)) {
            return null;
        }
        // mutate() keeps the type and corner changes on this view's drawable instead of on state
        // shared with other drawables from the same resource.
        final HnCardDrawable cardDrawable = (HnCardDrawable) viewBackground.mutate();
        if (cardDrawable.getCardType() == 0) {
            return null;
        }
        ObjectAnimator cornerAnim = cardDrawable.getSelectCornerAnim(0);
        cornerAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                HnLogger.info(TAG, "CornerAnim start.");
                // Because the type is now -1, a later createReleaseCornerAnim for any target other
                // than -1 finds a different type and builds its animation.
                cardDrawable.setCardType(-1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return cornerAnim;
    }

    /**
     * Returns null when the background is not an HnCardDrawable or already has targetType, so no
     * animation is built for an unchanged type. Otherwise returns the drawable's release corner
     * animation toward targetType.
     */
    private static ObjectAnimator createReleaseCornerAnim(final View view, final int targetType) {
        Drawable viewBackground = view.getBackground();
        if (!(viewBackground instanceof HnCardDrawable)) {
            return null;
        }
        final HnCardDrawable cardDrawable = (HnCardDrawable) viewBackground.mutate();
        if (cardDrawable.getCardType() == targetType) {
            return null;
        }
        ObjectAnimator cornerAnim = cardDrawable.getReleaseCornerAnim(targetType);
        cornerAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                HnLogger.info(TAG, "ReleaseCornerAnim start targetType = " + targetType);
                // Padding is reworked at the start, before the end listener stores targetType in
                // the drawable; adjustCardPadding does nothing when the background's type already
                // equals targetType.
                HnCardEffectUtils.adjustCardPadding(view, targetType);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                HnLogger.info(TAG, "ReleaseCornerAnim end targetType = " + targetType
                        + " current type = " + cardDrawable.getCardType());
                // Android also calls onAnimationEnd after a cancel, so a cancelled animation still
                // leaves the drawable at targetType.
                cardDrawable.setCardType(targetType);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return cornerAnim;
    }

    private HnCardAnimUtils() {
    }

    /**
     * get Normal Recover Anim
     *
     * @param view  view
     * @param position target card type
     * @return AnimatorSet
     */
    public static AnimatorSet getNormalRecoverAnim(final View view, final int position) {
        // For a card background the scale and translationZ recovery is always returned; the corner
        // animation joins it only when createReleaseCornerAnim builds one.
        if (!(view.getBackground() instanceof HnCardDrawable)) {
            return null;
        }
        AnimatorSet ordinaryRecoverAnim = getOrdinaryRecoverAnim(view);
        Animator releaseCornerAnim = createReleaseCornerAnim(view, position);
        if (releaseCornerAnim != null) {
            releaseCornerAnim.setInterpolator(AnimationUtils.loadInterpolator(view.getContext(),
                    R.anim.hwrecyclerview_cubic_bezier_interpolator_type_33_33));
            ordinaryRecoverAnim.playTogether(releaseCornerAnim);
        }
        return ordinaryRecoverAnim;
    }

    /**
     * Builds a two-phase press animation from the view's current state: first a shrink together
     * with the select corner animation, then a grow and lift.
     */
    public static AnimatorSet getNormalSelectAnim(final View view) {
        if (!(view.getBackground() instanceof HnCardDrawable)) {
            return null;
        }
        AnimatorSet zoomInAnim = getZoomInAnim(view);
        Animator selectCornerAnim = createSelectCornerAnim(view);
        zoomInAnim.playTogether(selectCornerAnim);
        // Applies 150 ms to every child of the zoom-in set, including the corner animation.
        zoomInAnim.setDuration(ZOOM_IN_DURATION);

        // Zoom-out reads the view's current values now, before zoom-in has run, so its scale
        // animators are set to start from the zoom-in end scale; zoom-in leaves elevation as is.
        AnimatorSet zoomOutAnim = getZoomOutAnim(view);
        for (Animator child : zoomOutAnim.getChildAnimations()) {
            // The cast holds because getZoomOutAnim adds only ObjectAnimator children.
            ObjectAnimator objectAnimator = (ObjectAnimator) child;
            if (!"translationZ".equals(objectAnimator.getPropertyName())) {
                // Both scale animators now run from 0.97 to 1.03, while translationZ keeps its
                // build-time start value and still ends at 15.
                objectAnimator.setFloatValues(ZOOM_IN_SCALE, ZOOM_OUT_SCALE);
            }
        }
        zoomOutAnim.setDuration(ZOOM_OUT_DURATION);
        // The delay holds the shrunken card for 50 ms after zoom-in ends, before zoom-out begins.
        zoomOutAnim.setStartDelay(ZOOM_OUT_DURATION);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(zoomInAnim, zoomOutAnim);
        return animatorSet;
    }

    /**
     * Brings scale back to 1 and translationZ back to 0 over 250 ms, starting from the values read
     * at call time. Scale uses the 0_100 curve and translationZ uses the 33_33 curve.
     */
    public static AnimatorSet getOrdinaryRecoverAnim(final View view) {
        Animator anim1 = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), 1f);
        Animator anim2 = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), 1f);
        Animator anim3 = ObjectAnimator.ofFloat(view, "translationZ", view.getTranslationZ(), 0);
        // 流程是 缩小-》放大-》回弹
        Interpolator reboundInterpolator = AnimationUtils.loadInterpolator(view.getContext(),
                R.anim.hwrecyclerview_cubic_bezier_interpolator_type_33_33);
        Interpolator decelerateInterpolator = AnimationUtils.loadInterpolator(view.getContext(),
                R.anim.hwrecyclerview_cubic_bezier_interpolator_type_0_100);
        anim1.setInterpolator(decelerateInterpolator);
        anim2.setInterpolator(decelerateInterpolator);
        anim3.setInterpolator(reboundInterpolator);
        // No set-level interpolator is given, so each child keeps its own curve.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim1, anim2, anim3);
        animatorSet.setDuration(NORMAL_RECOVER_DURATION);
        return animatorSet;
    }

    /**
     * Only lifts translationZ from its current value to 15 over 200 ms; scale is left alone and no
     * card background is required.
     */
    public static AnimatorSet getOrdinarySelectAnim(final View view) {
        Animator anim1 = ObjectAnimator.ofFloat(view, "translationZ", view.getTranslationZ(),
                SELECT_TRANSLATION_Z);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim1);
        animatorSet.setDuration(SINGLE_CARD_GROUP_RECOVER_DURATION);
        return animatorSet;
    }

    /**
     * Both scale axes pass through three keyframes, from the current value to 0.97 to 1, so a card
     * at 1.03 dips below normal size before settling. The scale length comes from the spring,
     * while translationZ drops to 0 over 200 ms.
     */
    public static AnimatorSet getSingleCardGroupRecoverAnim(final View view) {
        if (!(view.getBackground() instanceof HnCardDrawable)) {
            return null;
        }
        Animator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(),
                ZOOM_IN_SCALE, 1f);
        Animator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(),
                ZOOM_IN_SCALE, 1f);
        SpringInterpolator springInterpolator = new SpringInterpolator(DynamicAnimation.SCALE_X, SPRING_STIFFNESS,
                SPRING_DAMPING, 1.0F);
        scaleXAnim.setInterpolator(springInterpolator);
        // The int cast truncates the spring's duration to whole milliseconds.
        scaleXAnim.setDuration((int) springInterpolator.getDuration());
        scaleYAnim.setInterpolator(springInterpolator);
        scaleYAnim.setDuration((int) springInterpolator.getDuration());
        Animator translationAnim = ObjectAnimator.ofFloat(view, "translationZ",
                view.getTranslationZ(), 0);
        translationAnim.setInterpolator(AnimationUtils.loadInterpolator(view.getContext(),
                R.anim.hwrecyclerview_cubic_bezier_interpolator_type_33_33));
        translationAnim.setDuration(SINGLE_CARD_GROUP_RECOVER_DURATION);
        // The set has no duration of its own, so each child keeps the length set above.
        AnimatorSet recoverAnimatorSet = new AnimatorSet();
        recoverAnimatorSet.playTogether(scaleXAnim, scaleYAnim, translationAnim);
        return recoverAnimatorSet;
    }

    /**
     * Shrinks both axes from their current scale to 0.97; no duration is set here, so callers such
     * as getNormalSelectAnim supply it.
     */
    public static AnimatorSet getZoomInAnim(final View view) {
        Animator anim1 = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), ZOOM_IN_SCALE);  // 缩小X
        Animator anim2 = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), ZOOM_IN_SCALE);  // 缩小Y
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim1, anim2);
        Interpolator zoomInInterpolator = AnimationUtils.loadInterpolator(view.getContext(),
                R.anim.hwrecyclerview_cubic_bezier_interpolator_type_33_33);
        animatorSet.setInterpolator(zoomInInterpolator);
        return animatorSet;
    }

    /**
     * Grows both axes to 1.03 and lifts translationZ to 15, all from values read at call time;
     * like zoom-in, the duration is left to the caller.
     */
    public static AnimatorSet getZoomOutAnim(final View view) {
        Animator anim1 = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), ZOOM_OUT_SCALE);  // 放大X
        Animator anim2 = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), ZOOM_OUT_SCALE);  // 放大Y
        Animator anim3 = ObjectAnimator.ofFloat(view, "translationZ", view.getTranslationZ(),
                SELECT_TRANSLATION_Z);  // 阴影
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim1, anim2, anim3);
        Interpolator zoomOutInterpolator = AnimationUtils.loadInterpolator(view.getContext(),
                R.anim.hwrecyclerview_cubic_bezier_interpolator_type_33_33);
        animatorSet.setInterpolator(zoomOutInterpolator);
        return animatorSet;
    }
}

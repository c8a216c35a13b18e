package com.hihonor.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * The list's item animator: a removed item fades out, an added one fades in, a moved one slides to
 * its place and a changed one slides, cross-fading unless isNeedAlphaTransitionWhenChange says no.
 * Each animation takes its get*Duration and the interpolator its hook gives; the defineAnimate*Data
 * hooks, which subclasses override, then set its animator last.
 */
public class HwDefaultItemAnimator extends SimpleItemAnimator {
    private static final int REMOVE = 0;

    private static final int ADD = 1;

    private static final int MOVE = 2;

    private static final int CHANGE_OLD = 3;

    private static final int CHANGE_NEW = 4;

    private static final TimeInterpolator DEFAULT_INTERPOLATOR = new ValueAnimator().getInterpolator();

    private final List<Anim> pending = new ArrayList<>();

    private final List<Anim> running = new ArrayList<>();

    public Interpolator getChangeAnimatorInterpolator() {
        return null;
    }

    public Interpolator getMoveAnimatorInterpolator() {
        return null;
    }

    public boolean isNeedAlphaTransitionWhenChange() {
        return true;
    }

    public void defineAnimateAddData(ViewPropertyAnimator animator) {
    }

    public void defineAnimateMoveData(int distance, ViewPropertyAnimator animator) {
    }

    public void defineAnimateRemoveData(ViewPropertyAnimator animator) {
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        pending.add(new Anim(holder, REMOVE, 0, 0));
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        holder.itemView.setAlpha(0);
        pending.add(new Anim(holder, ADD, 0, 0));
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        int deltaX = toX - fromX - (int) view.getTranslationX();
        int deltaY = toY - fromY - (int) view.getTranslationY();
        endAnimation(holder);
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        view.setTranslationX(-deltaX);
        view.setTranslationY(-deltaY);
        pending.add(new Anim(holder, MOVE, 0, deltaY));
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
            int fromX, int fromY, int toX, int toY) {
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        if (oldHolder != null) {
            // the old item slides on from where it stands
            View view = oldHolder.itemView;
            float translationX = view.getTranslationX();
            float translationY = view.getTranslationY();
            endAnimation(oldHolder);
            view.setTranslationX(translationX);
            view.setTranslationY(translationY);
            pending.add(new Anim(oldHolder, CHANGE_OLD, deltaX, deltaY));
            deltaX -= (int) translationX;
            deltaY -= (int) translationY;
        }
        if (newHolder != null) {
            endAnimation(newHolder);
            newHolder.itemView.setTranslationX(-deltaX);
            newHolder.itemView.setTranslationY(-deltaY);
            if (isNeedAlphaTransitionWhenChange()) {
                newHolder.itemView.setAlpha(0);
            }
            pending.add(new Anim(newHolder, CHANGE_NEW, 0, 0));
        }
        return true;
    }

    @Override
    public void runPendingAnimations() {
        List<Anim> starting = new ArrayList<>(pending);
        pending.clear();
        running.addAll(starting);
        for (Anim anim : starting) {
            start(anim);
        }
    }

    private void start(final Anim anim) {
        ViewPropertyAnimator animator = anim.holder.itemView.animate().setInterpolator(DEFAULT_INTERPOLATOR);
        if (anim.type == REMOVE) {
            animator.alpha(0).setDuration(getRemoveDuration());
            defineAnimateRemoveData(animator);
        } else if (anim.type == ADD) {
            animator.alpha(1).setDuration(getAddDuration());
            defineAnimateAddData(animator);
        } else if (anim.type == MOVE) {
            animator.translationX(0).translationY(0).setDuration(getMoveDuration());
            if (getMoveAnimatorInterpolator() != null) {
                animator.setInterpolator(getMoveAnimatorInterpolator());
            }
            defineAnimateMoveData(anim.dy, animator);
        } else {
            animator.translationX(anim.dx).translationY(anim.dy).setDuration(getChangeDuration());
            if (isNeedAlphaTransitionWhenChange()) {
                animator.alpha(anim.type == CHANGE_OLD ? 0 : 1);
            }
            if (getChangeAnimatorInterpolator() != null) {
                animator.setInterpolator(getChangeAnimatorInterpolator());
            }
        }
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (anim.type == REMOVE) {
                    dispatchRemoveStarting(anim.holder);
                } else if (anim.type == ADD) {
                    dispatchAddStarting(anim.holder);
                } else if (anim.type == MOVE) {
                    dispatchMoveStarting(anim.holder);
                } else {
                    dispatchChangeStarting(anim.holder, anim.type == CHANGE_OLD);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish(anim);
            }
        }).start();
    }

    /**
     * Ends an animation once, whether it ran out, was cancelled or never started: the view is left
     * as it stands when no animation runs on it.
     */
    private void finish(Anim anim) {
        if (!running.remove(anim) && !pending.remove(anim)) {
            return;
        }
        View view = anim.holder.itemView;
        view.animate().setListener(null);
        view.setAlpha(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        if (anim.type == REMOVE) {
            dispatchRemoveFinished(anim.holder);
        } else if (anim.type == ADD) {
            dispatchAddFinished(anim.holder);
        } else if (anim.type == MOVE) {
            dispatchMoveFinished(anim.holder);
        } else {
            dispatchChangeFinished(anim.holder, anim.type == CHANGE_OLD);
        }
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().cancel();
        for (Anim anim : new ArrayList<>(pending)) {
            if (anim.holder == holder) {
                finish(anim);
            }
        }
    }

    @Override
    public void endAnimations() {
        for (Anim anim : new ArrayList<>(pending)) {
            finish(anim);
        }
        for (Anim anim : new ArrayList<>(running)) {
            anim.holder.itemView.animate().cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return !pending.isEmpty() || !running.isEmpty();
    }

    /**
     * One item's animation: the changed old item slides by dx, dy; a move's dy is its distance.
     */
    private static final class Anim {
        final RecyclerView.ViewHolder holder;

        final int type;

        final int dx;

        final int dy;

        Anim(RecyclerView.ViewHolder holder, int type, int dx, int dy) {
            this.holder = holder;
            this.type = type;
            this.dx = dx;
            this.dy = dy;
        }
    }
}

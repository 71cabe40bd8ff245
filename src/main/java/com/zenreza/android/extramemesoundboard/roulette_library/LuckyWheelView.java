/*
 * Draws a wheel of coloured slices with labels and icons, spins it by animating the whole view's
 * rotation, and reports which slice stopped under the top. setData fills the item list and a
 * matching icon list, and onDraw reads both by the same index. The colour and centre-image setters
 * store a value and redraw. rotateToIndex uses the item count and the round setting to pick an
 * absolute stop angle, then calls the listener when the animation ends. Drawing and spinning share
 * one layout, slice i starting i*sweep degrees clockwise from the top, and the stop angle depends
 * on that.
 */
package com.zenreza.android.extramemesoundboard.roulette_library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.res.ResourcesCompat;

import com.zenreza.android.extramemesoundboard.roulette_library.model.RouletteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of slices, one per item, drawn clockwise from the top, where the pointer is. A spin
 * turns the wheel a number of full rounds and stops with the chosen slice under the pointer.
 */
public class LuckyWheelView extends View {
    /**
     * Length of one full turn; rotateToIndex multiplies it by round, so a 3-round spin lasts 3000
     * ms.
     */
    private static final long ROUND_DURATION_MS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Replaced as a whole by setData, which keeps the caller's list reference; onDraw and
     * rotateToIndex read its size.
     */
    private List<RouletteItem> items = new ArrayList<>();
    /**
     * Index-aligned with items: icons.get(i) belongs to items.get(i), and onDraw reads it for
     * every i below items.size().
     */
    private final List<Drawable> icons = new ArrayList<>();
    private int wheelBackgroundColor = Color.LTGRAY;
    private Drawable centerImage;
    /**
     * Number of extra full turns a spin makes before it stops; it also scales the spin's duration.
     */
    private int round = 1;
    private LuckyRoundItemSelectedListener listener;

    public interface LuckyRoundItemSelectedListener {
        /** index is the stopped slice's position counted from 1. */
        void onLuckyRoundItemSelected(int index);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds icons in item order so the two lists line up, then redraws. An item whose drawable
     * comes back null is drawn without an icon.
     */
    public void setData(List<RouletteItem> items) {
        this.items = items;
        icons.clear();
        for (RouletteItem item : items) {
            icons.add(ResourcesCompat.getDrawable(getResources(), item.iconRes, null));
        }
        invalidate();
    }

    public void setLuckyWheelBackgrouldColor(int color) {
        this.wheelBackgroundColor = color;
        invalidate();
    }

    public void setLuckyWheelCenterImage(Drawable drawable) {
        this.centerImage = drawable;
        invalidate();
    }

    /**
     * No redraw is needed because the value only matters to the next rotateToIndex call.
     */
    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Turns the wheel round times and on to the slice at index (from 0), then reports it. */
    public void rotateToIndex(final int index) {
        // Each slice's angle; with 8 items it is 45 degrees.
        float sweep = 360f / items.size();
        // Brings the rotation left by an earlier spin back within one turn. Without this, a view
        // already at 1327.5 degrees asked to go to a similar absolute target would barely move or
        // turn backwards. After the modulo it starts from 247.5.
        setRotation(getRotation() % 360);
        // Slice index has its middle (index + 0.5) * sweep clockwise from the top, so turning the
        // view clockwise by 360 minus that brings it to the top, plus round full turns. For
        // example, 8 slices, index 2, round 3 give 1080 + 360 - 112.5 = 1327.5.
        float target = round * 360f + 360f - (index + 0.5f) * sweep;
        // The decelerate interpolator slows the turn toward the stop, and the duration grows with
        // round.
        animate().rotation(target)
                .setDuration(round * ROUND_DURATION_MS)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // animate() hands back the view's one shared animator, so the listener is
                        // cleared here. Otherwise it would fire again at the end of any later
                        // animation of this view.
                        animate().setListener(null);
                        if (listener != null) {
                            // The listener gets a 1-based position, so a spin to index 2 reports
                            // 3.
                            listener.onLuckyRoundItemSelected(index + 1);
                        }
                    }
                });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The smaller side sets the radius so the circle fits inside the view, centred.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(wheelBackgroundColor);
        canvas.drawCircle(cx, cy, radius, paint);
        // Slices use 95% of the radius, leaving a ring of background colour around them.
        float inner = radius * 0.95f;
        bounds.set(cx - inner, cy - inner, cx + inner, cy + inner);
        // An empty list gets a sweep of 0 instead of dividing by zero; the loop then draws
        // nothing.
        float sweep = items.isEmpty() ? 0 : 360f / items.size();
        paint.setTextSize(radius / 10);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < items.size(); i++) {
            RouletteItem item = items.get(i);
            paint.setColor(item.color);
            // Canvas angles start at three o'clock and run clockwise, so -90 moves slice 0's start
            // to the top, where rotateToIndex expects it.
            canvas.drawArc(bounds, -90 + i * sweep, sweep, true, paint);
            paint.setColor(wheelBackgroundColor);
            // Draws the same wedge again as an outline in the background colour to separate
            // neighbouring slices; the fill style is restored right after for the next slice.
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(bounds, -90 + i * sweep, sweep, true, paint);
            paint.setStyle(Paint.Style.FILL);
            // Label and icon sit on the slice's middle line, the icon nearer the rim.
            canvas.save();
            // Rotates the canvas about the centre by the slice's middle angle, so a point drawn
            // straight above the centre lands on that middle line.
            canvas.rotate((i + 0.5f) * sweep, cx, cy);
            paint.setColor(Color.BLACK);
            // The label sits 45% of the inner radius out from the centre; the icon below goes at
            // 75%.
            canvas.drawText(item.text, cx, cy - inner * 0.45f, paint);
            Drawable icon = icons.get(i);
            if (icon != null) {
                // The icon is a square whose side is a fifth of the radius.
                int half = (int) (radius / 10);
                int iy = (int) (cy - inner * 0.75f);
                icon.setBounds((int) cx - half, iy - half, (int) cx + half, iy + half);
                icon.draw(canvas);
            }
            // Undoes the rotation so each slice starts from the unrotated canvas instead of an
            // accumulated angle.
            canvas.restore();
        }
        if (centerImage != null) {
            // The centre image is a square half the radius wide. It is drawn after the slices so
            // it covers their meeting point.
            int half = (int) (radius / 4);
            centerImage.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            centerImage.draw(canvas);
        }
    }
}

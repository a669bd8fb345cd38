/*
 * Builds and drives the row of page indicators shown over a banner, one IndicatorShape child per
 * page. The constructor picks bottom-anchored FrameLayout params for the style, setCount rebuilds
 * the children through addIndicator and addIndicatorView, and the banner reports page changes
 * through onPageSelected. For most styles that call only toggles each shape's active state. For
 * the animated style it marks earlier bars done, runs or completes the current bar and stops later
 * ones. It also records currentPosition, which startAnimation and pauseCurrentAnimation act on, so
 * those reach the right bar only after a page has been selected.
 */
package com.pelvevo.homemoudle.widgets.view.custombanner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.widgets.view.custombanner.indicators.AnimateIndicator;
import com.pelvevo.homemoudle.widgets.view.custombanner.indicators.CircleBlueIndicator;
import com.pelvevo.homemoudle.widgets.view.custombanner.indicators.CircleIndicator;
import com.pelvevo.homemoudle.widgets.view.custombanner.indicators.DashIndicator;
import com.pelvevo.homemoudle.widgets.view.custombanner.indicators.DashScaleIndicator;
import com.pelvevo.homemoudle.widgets.view.custombanner.indicators.IndicatorShape;
import com.pelvevo.homemoudle.widgets.view.custombanner.indicators.RoundSquareIndicator;
import com.pelvevo.homemoudle.widgets.view.custombanner.indicators.SquareIndicator;
import com.pelvevo.homemoudle.widgets.view.custombanner.listener.PageChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class BannerIndicatorLayout extends LinearLayout implements PageChangeListener {
    /**
     * Given to each non-animated shape when it is created, and pushed to existing shapes by
     * setMustAnimate.
     */
    private boolean mustAnimate = true;

    /**
     * Kept in child order, so index i is page i's indicator; setCount clears it together with the
     * child views so the two stay aligned.
     */
    private List<IndicatorShape> indicators = new ArrayList<>();

    /**
     * -1 means nothing selected yet, so the first onPageSelected call, even for page 0, is never
     * skipped; setCount resets it so a rebuilt row gets redrawn.
     */
    private int lastPosition = -1;

    /**
     * Updated only for the animated style; it is the bar that startAnimation and
     * pauseCurrentAnimation touch.
     */
    private int currentPosition = 0;

    private int indicatorStyle;

    private int indicatorColor;

    /**
     * Incremented by addIndicator; setCount zeroes it before rebuilding and then sets it to the
     * requested total.
     */
    private int count;

    /**
     * Used only by AnimateIndicator, passed alongside indicatorColor.
     */
    private int animateColor;


    private final Context context;

    public BannerIndicatorLayout(Context context, Drawable selectedDrawableEnd, Drawable normalDrawableEnd, int indicatorStyle, int indicatorColor, boolean mustAnimate, @NotNull int animateColor) {
        super(context);
        this.context = context;
        this.indicatorStyle = indicatorStyle;
        this.indicatorColor = indicatorColor;
        this.mustAnimate = mustAnimate;
        this.animateColor = animateColor;
        // Lets indicator children draw outside their own bounds instead of being cut off at the
        // row's edge.
        setClipChildren(false);
        // style 4 is the animated progress indicator
        if (indicatorStyle == 4) {
            setAnimateLayout();
        } else {
            setDefaultLayout();
        }
    }

    /**
     * Creates one shape for the current style and appends it both to indicators and as a child
     * view. Styles 0 and 6 get 2dp side margins, while 1, 2, 3 and 5 use default params. An
     * unknown style adds nothing.
     */
    private void addIndicatorView() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_2);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_2);
        // styles: 0 circle, 1 square, 2 round square, 3 dash, 4 animated, 5 scaled dash, 6 blue circle
        switch (indicatorStyle) {
            case 0:
                CircleIndicator circleIndicator = new CircleIndicator(context, indicatorColor, mustAnimate);
                indicators.add(circleIndicator);
                addView(circleIndicator, params);
                break;
            case 1:
                SquareIndicator squareIndicator = new SquareIndicator(context, indicatorColor, mustAnimate);
                indicators.add(squareIndicator);
                addView(squareIndicator);
                break;
            case 2:
                RoundSquareIndicator roundSquareIndicator = new RoundSquareIndicator(context, indicatorColor, mustAnimate);
                indicators.add(roundSquareIndicator);
                addView(roundSquareIndicator);
                break;
            case 3:
                DashIndicator dashIndicator = new DashIndicator(context, indicatorColor, mustAnimate);
                indicators.add(dashIndicator);
                addView(dashIndicator);
                break;
            case 4:
                AnimateIndicator animateIndicator = new AnimateIndicator(context, indicatorColor, animateColor);
                indicators.add(animateIndicator);
                // Zero width with weight 1 makes the bars split the row equally: in the
                // match-parent row from setAnimateLayout, four pages give each bar a quarter of
                // the width minus its 4dp right margin. The height is 6 raw pixels.
                LayoutParams params2 = new LayoutParams(0, 6);
                params2.weight = 1;
                params2.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
                params2.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
                addView(animateIndicator, params2);
                break;
            case 5:
                DashScaleIndicator dashScaleIndicator = new DashScaleIndicator(context, indicatorColor, mustAnimate);
                indicators.add(dashScaleIndicator);
                addView(dashScaleIndicator);
                break;
            case 6:
                CircleBlueIndicator circleBlueIndicator = new CircleBlueIndicator(context, indicatorColor, mustAnimate);
                indicators.add(circleBlueIndicator);
                addView(circleBlueIndicator, params);
        }
    }

    @Override
    public void onPageSelected(int position, boolean start) {
        // Reselecting the page already shown is ignored, so a running bar animation is not
        // restarted.
        if (position == lastPosition) return;
        for (int i = 0; i < indicators.size(); i++) {
            // Animated style works like a progress strip: for position 2 of 4, bars 0 and 1 are
            // set done, bar 2 animates and bar 3 is stopped.
            if (indicatorStyle == 4) {
                AnimateIndicator indicator = (AnimateIndicator) indicators.get(i);
                if (i < position) {
                    indicator.setPageScrollDone();
                } else if (i == position) {
                    currentPosition = i;
                    // With start true the current bar is shown already complete instead of
                    // animating from the beginning.
                    if (start) {
                        indicator.setPageScrollDone();
                    } else {
                        indicator.startAnimation();
                    }
                } else {
                    indicator.stopAnimation();
                }
            } else {
                IndicatorShape shape = indicators.get(i);
                DashScaleIndicator dashScaleIndicator = null;
                if (shape instanceof DashScaleIndicator) {
                    dashScaleIndicator = (DashScaleIndicator) shape;
                }
                // Exactly one shape, the one at position, ends up active; if position is outside
                // the list, all shapes are set inactive.
                if (i == position) {
                    indicators.get(i).setActive(true);
                    if (dashScaleIndicator != null) {
                        dashScaleIndicator.setActive(true);
                    }
                } else {
                    indicators.get(i).setActive(false);
                    if (dashScaleIndicator != null) {
                        dashScaleIndicator.setActive(false);
                    }
                }
            }
            // Set inside the loop, so with no indicators lastPosition is left unchanged.
            lastPosition = position;
        }
    }

    /**
     * Appends one indicator without clearing existing ones; setCount calls it once per page.
     */
    public void addIndicator() {
        count++;
        addIndicatorView();

    }

    /**
     * Stops every bar, unlike pauseCurrentAnimation which stops only the bar at currentPosition;
     * does nothing for non-animated styles.
     */
    public void pauseAnimation() {
        if (indicatorStyle == 4) {
            for (IndicatorShape shape : indicators) {
                AnimateIndicator indicator = (AnimateIndicator) shape;
                indicator.stopAnimation();
            }
        }
    }

    public void startAnimation() {
        // With zero or one indicator nothing is started.
        if (indicators.size() <= 1) return;
        if (indicatorStyle == 4) {
            AnimateIndicator indicator = (AnimateIndicator) indicators.get(currentPosition);
            indicator.startAnimation();
        }
    }

    /**
     * horizontalGravity is OR-ed into the gravity, so it must be a horizontal Gravity constant.
     */
    public void applyLayout(int horizontalGravity, int indicatorMargin) {
        // Replaces the layout params set by the constructor with ones using the caller's gravity
        // and bottom margin.
        setGravityLayout(horizontalGravity, indicatorMargin);
    }

    public void setMustAnimate(boolean mustAnimate) {
        // Stored so shapes created later by addIndicatorView get the new value, then forwarded to
        // shapes that already exist.
        this.mustAnimate = mustAnimate;
        for (IndicatorShape shape : indicators) {
            shape.setMustAnimateChange(mustAnimate);
        }
    }

    /**
     * Rebuilds the row from scratch: views, list and lastPosition are reset first. count is zeroed
     * because addIndicator increments it, and the final assignment leaves it equal to the
     * argument. A count of 0 leaves an empty row.
     */
    public void setCount(int count) {
        removeAllViews();
        indicators.clear();
        lastPosition = -1;
        this.count = 0;
        for (int i = 0; i < count; i++) {
            addIndicator();
        }
        this.count = count;
    }

    /**
     * Full-width row anchored to the bottom, with equal side margins from the animate margin
     * dimension and a separate bottom margin.
     */
    public void setAnimateLayout() {
        setOrientation(HORIZONTAL);
        FrameLayout.LayoutParams lpClt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lpClt.gravity = Gravity.BOTTOM;
        int animateIndicatorMargin = getResources().getDimensionPixelSize(R.dimen.cmn_banner_animate_indicator_margin);
        int indicatorBottomMargin = getResources().getDimensionPixelSize(R.dimen.cmn_banner_default_indicator_margins_bottom);
        lpClt.setMargins(animateIndicatorMargin, 0, animateIndicatorMargin, indicatorBottomMargin);
        setLayoutParams(lpClt);
    }

    /**
     * Content-wide row, centered for style 5 and aligned to the end edge otherwise. Side and
     * bottom margins are four times the default margin dimension, so a 3px dimension gives 12px.
     */
    public void setDefaultLayout() {
        setOrientation(HORIZONTAL);
        FrameLayout.LayoutParams lpClt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (indicatorStyle == 5) {
            lpClt.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else {
            lpClt.gravity = Gravity.BOTTOM | Gravity.END;
        }
        int indicatorMargin = getResources().getDimensionPixelSize(R.dimen.cmn_banner_default_indicator_margins) * 4;
        lpClt.setMargins(indicatorMargin, 0, indicatorMargin, indicatorMargin);
        setLayoutParams(lpClt);
    }

    /**
     * Same side margins as setDefaultLayout, but the caller chooses horizontal placement and the
     * bottom margin. The row is always anchored to the bottom.
     */
    public void setGravityLayout(int horizontalGravity, int bottomMargin) {
        setOrientation(HORIZONTAL);
        FrameLayout.LayoutParams lpClt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lpClt.gravity = Gravity.BOTTOM | horizontalGravity;
        int indicatorMargin = getResources().getDimensionPixelSize(R.dimen.cmn_banner_default_indicator_margins) * 4;
        lpClt.setMargins(indicatorMargin, 0, indicatorMargin, bottomMargin);
        setLayoutParams(lpClt);
    }

    /**
     * Starts bar 0 whatever currentPosition holds, and unlike startAnimation it also runs when
     * there is a single page.
     */
    public void startFirstAnimation() {
        if (indicatorStyle == 4 && indicators.size() > 0) {
            AnimateIndicator indicator = (AnimateIndicator) indicators.get(0);
            indicator.startAnimation();
        }
    }

    public void pauseCurrentAnimation() {
        // Like startAnimation, it does nothing for zero or one indicator.
        if (indicators.size() <= 1) return;
        if (indicatorStyle == 4) {
            AnimateIndicator indicator = (AnimateIndicator) indicators.get(currentPosition);
            indicator.stopAnimation();
        }
    }
}

/*
 * An image view that shows a follow or not-followed icon, choosing the picture and sometimes the
 * visibility from a follow flag and a numeric style. Each setter stores its input and then calls
 * updateIcon with the stored style, so the view redraws at once. The style starts at 1 and changes
 * only through setFollows. The attribute constructor reads the starting follow flag from the
 * FollowView styleable before its first redraw.
 */
package com.tortetra.android.common.widgets.followview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.tortetra.android.common.R;

public class FollowView extends AppCompatImageView {
    /**
     * Whether the user already follows; read on every redraw and set by setFollow, setFollows or
     * the isFollow attribute.
     */
    boolean follow = false;
    /**
     * 当前iamgeview的背景颜色是不是白色
     */
    boolean white = true;
    /**
     * Display style handed to updateIcon; 1 by default and replaced only in setFollows.
     */
    private int style = 1;

    public FollowView(Context context) {
        super(context);

        // The plain constructor draws style 1 directly, which is the same value the style field
        // starts with.
        updateIcon(1);

    }


    /**
     * Picks the icon from style and follow. Styles 1, 5, 6 and 8 only swap images, and style 3
     * also forces the view visible. Style 2, and any value with no branch of its own such as 0, 4
     * or 9, hides the view once followed and shows it again when not; for example, style 4 with
     * follow true sets INVISIBLE and leaves the previous image in place.
     */
    private void updateIcon(int i) {
        if (i == 1) {
            if (!follow) {
                setImageResource(R.mipmap.flw_xinhua_unfollow);
            } else {
                if (!white) {
                    setImageResource(R.mipmap.flw_followwed);
                } else {
                    setImageResource(R.mipmap.flw_followwed);

                }

            }
        } else if (i == 2) {
            if (!follow) {
                setVisibility(VISIBLE);

                setImageResource(R.mipmap.flw_xinhua_unfollow);
            } else {
                // INVISIBLE keeps the view's layout space, so neighbouring views do not move when
                // the follow state flips.
                setVisibility(INVISIBLE);
            }

        } else if (i == 3) {
            setVisibility(VISIBLE);
            if (!follow) {
                setImageResource(R.mipmap.flw_xinhua_recommend_unfollow);
            } else {
                if (!white) {
                    setImageResource(R.mipmap.flw_followwed);
                } else {
                    setImageResource(R.mipmap.flw_followwed);

                }

            }
        } else if (i == 5) {
            if (!follow) {
                setImageResource(R.mipmap.flw_xinhua_recommend_unfollow);
            } else {
                if (!white) {
                    setImageResource(R.mipmap.flw_video_followwed);
                } else {
                    setImageResource(R.mipmap.flw_video_followwed);

                }

            }
        } else if (i == 6) {
            if (!follow) {
                setImageResource(R.mipmap.flw_xinhua_recommend_unfollow);
            } else {
                {
                    setImageResource(R.mipmap.flw_followwed);

                }

            }
        } else if (i==7){
            if (!follow){
                setImageResource(R.mipmap.flw_im_special_followwed);
            }else {
                setImageResource(R.mipmap.flw_im_special_unfollow);
            }
        }else if (i==8){
            if (!follow){
                setImageResource(R.mipmap.flw_xinhua_top_unfollow);
            }else {
                setImageResource(R.mipmap.flw_xinhua_top_followwed);
            }
        }else {
            // Fallback for every style value not matched above; it uses the recommend image,
            // whereas style 2 uses the plain unfollow image.
            if (!follow) {
                setVisibility(VISIBLE);

                setImageResource(R.mipmap.flw_xinhua_recommend_unfollow);
            } else {
                setVisibility(INVISIBLE);
            }

        }
    }

    /**
     * @param follow 是否已经关注
     */
    public void setFollow(boolean follow) {
        this.follow = follow;
        updateIcon(style);
    }

    /**
     * @param follow    是否已经关注
     * @param fromWhich 显示样式
     */
    public void setFollows(boolean follow, int fromWhich) {
        // Style is stored before the redraw so that later setFollow and setWhite calls keep using
        // it.
        this.style = fromWhich;
        this.follow = follow;
        updateIcon(style);
    }

    public void setWhite(boolean white) {
        this.white = white;
        updateIcon(style);
    }

    public FollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FollowView);
        // A missing isFollow attribute gives false; the array is recycled because only this one
        // boolean is needed.
        follow = a.getBoolean(R.styleable.FollowView_isFollow, false);
        a.recycle();
        // Style is still 1 here, since field initialisers run before this constructor body.
        updateIcon(style);
    }
}

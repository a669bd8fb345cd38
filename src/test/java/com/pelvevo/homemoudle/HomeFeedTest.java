package com.pelvevo.homemoudle;

import static com.pelvevo.homemoudle.HomeTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvevo.homemoudle.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home feed rows and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    private MainActivity main;
    private RecyclerView feed;

    private View row(int position, int id) {
        feed.scrollToPosition(position);
        waitFor(() -> feed.findViewHolderForAdapterPosition(position) != null);
        return feed.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void rowsOpenTheirScreens() {
        startApp();
        main = Robolectric.setupActivity(MainActivity.class);
        feed = main.findViewById(R.id.home_home_recycle);
        waitFor(() -> feed.getAdapter().getItemCount() == 6);
        String base = backend.BackendServer.baseUrl();

        click(row(0, R.id.home_home_re_search));
        assertEquals("SearchInfoActivity", nextStarted(main));
        RecyclerView slides = (RecyclerView) ((android.view.ViewGroup) row(0, R.id.home_home_slider)).getChildAt(0);
        click(slides.getChildAt(0));
        assertEquals("BaseWebActivity " + base + "h5/articles/1", nextStarted(main));
        click(row(1, R.id.home_tv_inform_title));
        assertEquals("BaseWebActivity " + base + "h5/announcements/7", nextStarted(main));
        click(row(1, R.id.home_home_re_more));
        assertEquals("HomeNoticeSortActivity", nextStarted(main));
        click(row(2, R.id.home_home_im_policy));
        assertEquals("HomeTechPolicyActivity", nextStarted(main));
        click(row(5, R.id.home_re_more));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
    }
}

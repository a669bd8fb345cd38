package com.pelvevo.homemoudle;

import static com.pelvevo.homemoudle.HomeTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import java.util.Map;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pelvevo.homemoudle.activity.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The consult tab's categories, paged lists and article pages. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTabTest {

    @Test
    public void categoriesPagesAndArticles() {
        startApp();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewGroup column = (ViewGroup) main.findViewById(R.id.vp_main).getParent();
        ((TabLayout) column.getChildAt(column.getChildCount() - 1)).getTabAt(2).select();
        View root = main.getWindow().getDecorView();
        waitFor(() -> findText(root, "科技城智慧园区二期正式启用") != null);
        assertEquals("1", lastParams("/api/article/selByList").get("label"));
        assertEquals("11", lastParams("/api/article/selByList").get("subLabel"));

        RecyclerView news = listShowing(root, "科技城智慧园区二期正式启用");
        assertEquals(10, news.getAdapter().getItemCount());
        ((SmartRefreshLayout) news.getParent()).autoLoadMore();
        waitFor(() -> news.getAdapter().getItemCount() == 12);
        assertEquals("2", lastParams("/api/article/selByList").get("page"));
        Map<String, String> last = lastParams("/api/article/selByList");
        ((SmartRefreshLayout) news.getParent()).autoLoadMore();
        assertSame(last, lastParams("/api/article/selByList"));

        TabLayout top = (TabLayout) findText(root, "政策解读").getParent().getParent().getParent();
        top.getTabAt(1).select();
        waitFor(() -> findText(root, "一图读懂2024年人才安居补贴政策") != null);
        assertEquals("2", lastParams("/api/article/selByList").get("label"));
        click(rowShowing(root, "一图读懂2024年人才安居补贴政策"));
        assertEquals("BaseWebActivity " + backend.BackendServer.baseUrl() + "h5/articles/6", nextStarted(main));
    }
}

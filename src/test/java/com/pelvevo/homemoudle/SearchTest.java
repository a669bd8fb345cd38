package com.pelvevo.homemoudle;

import static com.pelvevo.homemoudle.HomeTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.homemoudle.activity.SearchInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search from the home feed's keyword, a typed keyword, and the empty-keyword refusal. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private SearchInfoActivity search;
    private View root;

    @Before
    public void setUp() {
        startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchInfoActivity.class).putExtra("searchKey", "人才公寓");
        search = Robolectric.buildActivity(SearchInfoActivity.class, intent).setup().get();
        root = search.getWindow().getDecorView();
        waitFor(() -> findText(root, "人才公寓第三批房源开放申请") != null && findText(root, "人才公寓申请") != null);
    }

    private static long searches() {
        return backend.BackendServer.requests().stream().filter(r -> r.path.equals("/api/search")).count();
    }

    @Test
    public void typedKeywordSearchesAgain() {
        EditText edit = search.findViewById(R.id.home_search_edit);
        edit.setText("停车");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> findText(root, "智慧停车系统上线试运行") != null && findText(root, "停车缴费") != null);
        assertEquals("停车", lastParams("/api/search").get("title"));
        assertNull(findText(root, "人才公寓第三批房源开放申请"));
    }

    @Test
    public void emptyKeywordIsRefused() {
        long asked = searches();
        EditText edit = search.findViewById(R.id.home_search_edit);
        edit.setText("  ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("请输入搜索内容", ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString());
        assertEquals(asked, searches());
    }
}

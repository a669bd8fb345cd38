/*
 * Runs a search screen: a text field whose search key, delete icon and cancel button drive a
 * three-tab pager of result pages, plus a horizontal list of service entries. initView reads an
 * optional incoming key into searchKey, binds the views, fills tabList and builds the pager
 * adapter with that key. initListener attaches the input handlers to those views. Each search goes
 * through doSearch, which writes the key back into the field, hides the keyboard and the divider,
 * and hands the tab list and key to the pager adapter to rebuild its pages. searchKey is the state
 * shared by the listeners, doSearch and initTabs.
 */
package com.pelvevo.homemoudle.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hjq.toast.ToastUtils;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.utils.KeyboardUtils;
import com.tortetra.android.common.utils.SoftInputUtils;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.common.widgets.ThrottledClickListener;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.adapter.HomeSearchPagerAdapter;
import com.pelvevo.homemoudle.adapter.HomeSearchServeAdapter;
import com.pelvevo.homemoudle.bean.HomeSearchTabBean;
import com.pelvevo.homemoudle.bean.HomeServerDataBean;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SearchInfoActivity extends BaseActivity {
    private RecyclerView serveListView ;

    private ViewPager viewPager ;

    private TabLayout tabLayout ;

    private HomeSearchPagerAdapter tabAdapter ;

    private EditText searchEdit;

    private TextView cancelView;

    private ImageView deleteView;

    private View dividerView;

    /**
     * Tab definitions for the pager adapter, rebuilt in initView as three entries with ids 1, 2
     * and 3; doSearch passes this same list again on every search.
     */
    private List<HomeSearchTabBean> tabList=new ArrayList<>();


    /**
     * Starts empty, may be replaced by the "searchKey" intent extra, and is overwritten by each
     * search before the adapter receives it.
     */
    private String searchKey="";

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_seach_info;
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void initListener() {
        // Uses the view fields assigned in initView; any exception is only printed, so a failure
        // part way leaves the listeners after it unregistered.
        try {
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                /**
                 * 按下搜索按钮时，隐藏软键盘
                 * 并发送请求查询数据
                 */
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the search key action is handled. The keyword is the trimmed field
                    // text, so a field of only spaces counts as empty: "  tax " gives "tax", while
                    // "   " falls through to the hint.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH){
                        String keyword ="";
                        if(!TextUtils.isEmpty(searchEdit.getText().toString())){

                            keyword= searchEdit.getText().toString().trim();
                            searchKey = keyword;

                        }
                        if(!TextUtils.isEmpty(keyword)){
                            // The search runs with the untrimmed field text, and doSearch
                            // overwrites the trimmed searchKey stored above; the trim only decides
                            // whether to search.
                            SearchInfoActivity.this.doSearch(searchEdit.getText().toString());
                        }
                        else {
                            // With nothing typed, the field's hint is searched instead; with no
                            // hint either, a bottom-placed custom toast asks for input.
                            if(!TextUtils.isEmpty(searchEdit.getHint())){
                                doSearch(searchEdit.getHint().toString());
                            } else {
                                ToastUtils.setView(R.layout.toast_custom_view);
                                ToastUtils.setGravity(Gravity.BOTTOM, 0, 0);
                                ToastUtils.show("请输入搜索内容");
                            }
                        }
                    }
                    // Returning false leaves the action unconsumed, so the editor's default
                    // handling still runs.
                    return false;
                }
            });


            deleteView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(@NotNull View v) {
                    // Clearing the text fires the watcher below, which hides the delete icon and
                    // shows the divider; focus and keyboard come back so typing can resume at
                    // once.
                    searchEdit.setText("");
                    searchEdit.setFocusable(true);
                    searchEdit.requestFocus();
                    deleteView.setVisibility(View.INVISIBLE);

                    SoftInputUtils.showKeyboard(SearchInfoActivity.this,searchEdit);
                }
            });

            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The delete icon is shown only while the field has text; an empty field also
                    // brings back the divider that doSearch hides.
                    if(TextUtils.isEmpty(s.toString())){
                        deleteView.setVisibility(View.INVISIBLE);
                        dividerView.setVisibility(View.VISIBLE);
                    }else {
                        deleteView.setVisibility(View.VISIBLE);
                    }
                }
            });

            cancelView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(@NotNull View v) {
                    finish();
                }
            });



        }catch (Exception e){e.printStackTrace();}

    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this,false);

        try {
            // The extra is copied only when present; it feeds the first pages through initTabs but
            // is not placed into the field.
            if (getIntent().getStringExtra("searchKey")!=null){
                searchKey = getIntent().getStringExtra("searchKey");
            }

            serveListView = findViewById(R.id.home_search_serve_list);

            tabLayout = findViewById(R.id.home_search_tab);
            viewPager = findViewById(R.id.home_search_viewpager);
            searchEdit=findViewById(R.id.home_search_edit);
            cancelView=findViewById(R.id.homeSearch_tv_cancel);
            deleteView=findViewById(R.id.home_search_im_del);
            dividerView=findViewById(R.id.home_view);

            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            serveListView.setLayoutManager(manager);

            // Cleared first so running initView again does not append duplicate tabs.
            tabList.clear();
            tabList.add(new HomeSearchTabBean(1,"资讯"));
            tabList.add(new HomeSearchTabBean(2,"公告"));
            tabList.add(new HomeSearchTabBean(3,"政策"));

            initTabs();

        }catch (Exception e){e.printStackTrace();}
    }


    /**
     * A non-empty list is shown with a newly built adapter on each call, and an empty one hides
     * the view with GONE. A null list throws, since nothing here catches it.
     */
    public void bindServeList(List<HomeServerDataBean> serverDataBeans){
        if(serverDataBeans.size()!=0){
            serveListView.setVisibility(View.VISIBLE);
            HomeSearchServeAdapter homesearchServeAdapter = new HomeSearchServeAdapter(serverDataBeans);
            serveListView.setAdapter(homesearchServeAdapter);
        }else {
            serveListView.setVisibility(View.GONE);
        }

    }


    /**
     * 执行搜索：更新输入框、隐藏软键盘并刷新各标签页
     * @param searchtext
     */
    private void doSearch(String searchtext){

        // setText fires the text watcher synchronously, which shows the delete icon for non-empty
        // text; the cursor is then moved to the end of the new text.
        searchKey = searchtext;
        searchEdit.setText(searchKey);
        searchEdit.setSelection(searchEdit.getText().length());

        KeyboardUtils.hideKeyboard(SearchInfoActivity.this);

        // Hidden after setText because the watcher shows the divider again when the text is empty.
        dividerView.setVisibility(View.GONE);

        // Before initTabs has created the adapter, a search only updates the field and the
        // keyboard.
        if(tabAdapter!=null){
            tabAdapter.updateData(getSupportFragmentManager(),tabList,searchKey);
            tabAdapter.notifyDataSetChanged();
        }


    }



    /**
     * Builds the pager adapter from tabList and the current searchKey, keeps one page on each side
     * of the visible one alive, opens the first tab and lets the TabLayout take its tabs from the
     * pager.
     */
    public void initTabs (){
        //初始化当前页面碎片
        tabAdapter = new HomeSearchPagerAdapter(getSupportFragmentManager(),tabList,searchKey);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(tabAdapter);
        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);
    }
}

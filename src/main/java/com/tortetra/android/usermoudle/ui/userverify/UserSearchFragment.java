/*
 * Lets the user search an organisation list and pick one entry. A keyword passed to the
 * constructor is loaded by initData through OrgListPresenter. The presenter reports back through
 * the CertificationView methods: success rebuilds the list adapter from the presenter's orgs, and
 * error shows a toast. Both dismiss the loading dialog that is shown when a load starts. New loads
 * come from the search box's IME action or the clear button, and the text watcher keeps the clear
 * button visible only for non-blank text. Picking a row hands its bean to the listener from
 * setListener and goes back.
 */
package com.tortetra.android.usermoudle.ui.userverify;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.tortetra.android.common.base.BaseFragment;
import com.tortetra.android.common.widgets.loading.LoadingDialogManager;
import com.tortetra.android.usermoudle.R;
import com.tortetra.android.usermoudle.bean.UserAuthentionBean;
import com.tortetra.android.usermoudle.c.WorkParkAdapter;
import com.tortetra.android.usermoudle.certification.OrgListPresenter;
import com.tortetra.android.usermoudle.f.CertificationView;
import com.tortetra.android.usermoudle.f.UserAuthentionCallback;

public class UserSearchFragment extends BaseFragment implements CertificationView {
    private EditText searchEditText;
    private ImageView clearButton;
    private View addMemberButton;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private UserAuthentionCallback listener;
    /**
     * Never null: the keyword constructor ignores a null argument, so the field keeps this empty
     * default.
     */
    private String keyword = "";

    public UserSearchFragment() {
    }

    public UserSearchFragment(String  keyword) {
       if(keyword!=null){

           this.keyword=keyword;
       }
    }

    // null、空串、"null"、"0"、"0.0"、"0.00" 以及纯空白都视为空
    public static boolean isBlank(String str) {
        int strLen;
        // strLen is assigned only when every earlier test fails, so it is set before the loop
        // runs. The listed values must match exactly: "0.00" is blank, but "0.000" and " 0 " reach
        // the loop and are not.
        if (str == null || "".equals(str) || "null".equalsIgnoreCase(str) || "0".equals(str) || "0.0".equals(str) || "0.00".equals(str) || (strLen = str.length()) == 0) {
            return true;
        }
        // Only space, tab, CR and LF count as blank here, so any other character, including other
        // Unicode spaces, makes the result false.
        for (int i = 0; i < strLen; i++) {
            char c = str.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * Emptying the field also hides the button through the text watcher. The keyword field keeps
     * its old value while the list reloads with an empty keyword. Nothing loads until initData has
     * created the presenter.
     */
    private void onClearClick(View view) {
        searchEditText.setText("");
        searchEditText.setFocusable(true);
        searchEditText.requestFocus();
        clearButton.setVisibility(View.INVISIBLE);
        if(orgListPresenter !=null){
            LoadingDialogManager.getInstance().showLoading();
            orgListPresenter.loadOrgs("");
        }
    }



    private void startSearch(String content) {
        keyword=content;
        searchEditText.setText(content);
        // Puts the cursor after the inserted text so further typing appends to it.
        searchEditText.setSelection(searchEditText.getText().length());
        Log.d("BlankFragment", "startSearch: " +content);
        if (orgListPresenter != null) {
            orgListPresenter.loadOrgs(content);
            LoadingDialogManager.getInstance().showLoading();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        searchEditText = rootView.findViewById(R.id.work_editText);
        clearButton = rootView.findViewById(R.id.work_delete);
        addMemberButton = rootView.findViewById(R.id.work_search_add_memberbtn);
        recyclerView = rootView.findViewById(R.id.item_user_order_recycle);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        if(keyword!=null){
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(UserAuthentionCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onCertificationSuccess() {


        LoadingDialogManager.getInstance().dismissLoading();

        // Each successful load builds a new adapter from the presenter's current org list. A
        // tapped row is forwarded only when a listener is set, and only then does the fragment go
        // back, so taps do nothing without a listener.
        WorkParkAdapter adapter = new WorkParkAdapter(orgListPresenter.getOrgs(),new UserAuthentionCallback(){

            @Override
            public void onUserAuthentication(UserAuthentionBean orgBean) {

                if(listener!=null){
                    listener.onUserAuthentication(orgBean);
                    getActivity().onBackPressed();
                }

            }
        });
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_management_ueser_list;
    }

    private OrgListPresenter orgListPresenter;

    /**
     * Relies on initView having already found searchEditText. Until this runs, orgListPresenter is
     * null, which is why onClearClick and startSearch check it.
     */
    @Override
    public void initData() {
        super.initData();
        orgListPresenter = new OrgListPresenter(this);
        orgListPresenter.loadOrgs(keyword);
        searchEditText.setText(keyword);
        LoadingDialogManager.getInstance().showLoading();
    }

    @Override
    public void onCertificationError(String msg) {

        LoadingDialogManager.getInstance().dismissLoading();
        ToastUtils.show(msg);
    }

    @Override
    public void initListener() {
        super.initListener();
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the isBlank rules, so typing just "0" or "null" hides the clear button as
                // well.
                if (isBlank(s.toString())) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        clearButton.setOnClickListener(this::onClearClick);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                Log.d("BlankFragment", "onEditorAction: "+actionId);
                // 搜索(3)、完成(6) 或未指定动作(0)
                if (actionId == EditorInfo.IME_ACTION_SEARCH | actionId == EditorInfo.IME_ACTION_UNSPECIFIED | actionId == EditorInfo.IME_ACTION_DONE) {
                    String value = "";
                    // Example: "  abc " stores "abc" in keyword, but startSearch then receives the
                    // field text as typed, "  abc ", and stores that instead.
                    if (!isBlank(searchEditText.getText().toString())) {
                        value = searchEditText.getText().toString().trim();
                        keyword=value;
                    }
                    if (!isBlank(value)) {
                        startSearch(searchEditText.getText().toString());
                    } else if (!isBlank((String) searchEditText.getHint())) {
                        startSearch(searchEditText.getHint().toString());
                    } else {
                        ToastUtils.setView(R.layout.toast_custom_view);
                        ToastUtils.setGravity(Gravity.BOTTOM, 0, 0);
                        ToastUtils.show("请输入搜索内容");
                    }
                }
                return false;
            }
        });

    }

}

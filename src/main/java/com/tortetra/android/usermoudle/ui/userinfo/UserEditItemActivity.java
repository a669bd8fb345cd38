/*
 * Edits one profile text field, chosen by the "edit_type" extra (1 nickname, 2 name, 3 email, 4
 * profession, 5 ID number), starting from the "de_value" extra. loadEditConfig sets the title,
 * hint and length limit, and a TextWatcher keeps inputText trimmed to that limit. On submit, only
 * the chosen field is sent through UserApi.completeUserInfo. On success the value is copied into
 * UserLocalStore and the screen closes; UserEditActivity's onResume then shows the new value.
 */
package com.tortetra.android.usermoudle.ui.userinfo;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilio.sdk.agent.d.a.n;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.usermoudle.R;
import com.tortetra.android.usermoudle.UserLocalStore;
import com.tortetra.android.usermoudle.api.UserApi;

/**
 * 修改个人信息
 */
public class UserEditItemActivity extends BaseActivity implements View.OnClickListener {

  private TextView nameLabel;
  private EditText editText;
  private TextView hintView;

  /**
   * Values other than 1 to 5 leave the nickname defaults below in place.
   */
  private int editType = 1;//1.昵称 2.姓名 3.邮箱 4.职业 5.身份证号
  private String initialValue;
  private String limitHint = "";
  private String title = "昵称";
  private String editHint = "请输入昵称";
  private int maxLength = 16;

  /**
   * Always mirrors the trimmed editor text; submit is refused while it is empty.
   */
  private String inputText = "";

  /**
   * Kept as fields so the anonymous success callback can read them after the request returns. Each
   * submit resets all of them to null first.
   */
  String nicknameValue = null;
  String nameValue = null;
  String emailValue = null;
  String professionValue = null;
  String idCardValue = null;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_userinfo_item_edit;
  }

  @Override
  protected void initView() {
    super.initView();

    // Unknown or missing extras fall back to type 1, the nickname.
    editType = getIntent().getIntExtra("edit_type", 1);
    initialValue = getIntent().getStringExtra("de_value");
    // Must run before setCommonTitle and refreshViews, because both read the title, hints and
    // maxLength it sets.
    loadEditConfig();

    StatusBarHelper.setDarkMode(this, false);
    initImmerTitleBar(true, R.color.white);
    initCommonBack();
    setCommonTitle(title);

    nameLabel = findViewById(R.id.usr_item_name);
    editText = findViewById(R.id.usr_item_edit);
    hintView = findViewById(R.id.usr_item_hint);

    findViewById(R.id.usr_edit_item_commit).setOnClickListener(this);

    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Clearing the text empties inputText, so submit is blocked until something is typed
        // again.
        if (TextUtils.isEmpty(s)) {
          inputText = "";
          editText.setHint(editHint);
          return;
        }
        // Text past the limit is cut to its first maxLength characters. For example, 17 typed
        // characters for a nickname leave 16.
        if (s.length() > maxLength) {
          String text = s.toString().substring(0, maxLength);
          // setText fires this watcher again with exactly maxLength characters, which then takes
          // the else branch. inputText is also set here directly.
          editText.setText(text);
          inputText = text;
          // Moves the cursor to the end of the truncated text.
          editText.setSelection(maxLength);
          ToastHelper.showToast("超过限定字数");
        } else {
          inputText = s.toString();
        }
      }
    });
    refreshViews();
  }

  private void refreshViews() {
    nameLabel.setText(title);
    // setText with the initial value fires the watcher, so inputText starts equal to initialValue.
    // Submitting without changes is therefore refused.
    if (TextUtils.isEmpty(initialValue)) {
      editText.setHint(editHint);
    } else {
      editText.setText(initialValue);
    }
    hintView.setText(limitHint);
  }

  /**
   * UserEditActivity builds its edit intents through this method, passing "" when the current
   * value is empty.
   */
  public static Intent newIntent(Context fromContext, int editType, String defaultValue) {
    Intent intent = new Intent(fromContext, UserEditItemActivity.class);
    intent.putExtra("edit_type", editType);
    intent.putExtra("de_value", defaultValue);
    return intent;
  }

  @Override
  public void onClick(View v) {
    n.h(v, UserEditItemActivity.class);
    if (v.getId() == R.id.usr_edit_item_commit) {
      // Refuses an empty value and a value equal to the starting one, so no request is sent for a
      // no-op.
      if (TextUtils.isEmpty(inputText) ||
          inputText.equals(initialValue)) {
        ToastHelper.showToast("请修改内容后提交");
        n.g();
        return;
      }

      // Cleared on each submit so a value from an earlier attempt cannot ride along with this one.
      nicknameValue = null;
      nameValue = null;
      emailValue = null;
      professionValue = null;
      idCardValue = null;

      if (editType == 1) {
        nicknameValue = inputText;
      } else if (editType == 2) {
        nameValue = inputText;
      } else if (editType == 3) {
        emailValue = inputText;
      } else if (editType == 4) {
        professionValue = inputText;
      } else if (editType == 5) {
        idCardValue = inputText;
      }

      // The ID number goes as the extra last argument, not in the argument list used for the other
      // fields, which stay null.
      UserApi userApi = new UserApi();
      // 提交
      userApi.completeUserInfo(nicknameValue, nameValue, null,
          emailValue, professionValue, null, -1, null,
          new ApiCallback(
              new RequestCallback() {
                @Override
                public void onError(String message) {
                  // Shows the server's message as given, unlike UserEditActivity, which uses fixed
                  // failure texts.
                  ToastHelper.showToast(message);
                }

                @Override
                public void onSuccess(String response) {
                  UserInfo userInfo =
                      UserLocalStore.getInstance().getUserInfo();
                  // Only the one non-empty field is copied into the stored profile before it is
                  // saved.
                  if (!TextUtils.isEmpty(nicknameValue)) {
                    userInfo.getUser().setNickname(nicknameValue);
                  }
                  if (!TextUtils.isEmpty(nameValue)) {
                    userInfo.getUser().setName(nameValue);
                  }
                  if (!TextUtils.isEmpty(emailValue)) {
                    userInfo.getUser().setEmail(emailValue);
                  }
                  if (!TextUtils.isEmpty(professionValue)) {
                    userInfo.getBayUser().setProfession(professionValue);
                  }
                  if(!TextUtils.isEmpty(idCardValue)){
                    userInfo.getBayUser().setIdCardNum(idCardValue);
                  }
                  UserLocalStore.getInstance().setUserInfo(userInfo);
                  ToastHelper.showToast("修改成功");
                  // Closing returns to UserEditActivity, whose onResume re-reads the store that
                  // was just saved.
                  finish();
                }
              }
          ),
          idCardValue
      );
    }
    n.g();
  }

  private void loadEditConfig() {
    if (editType == 1) {
      title = "昵称";
      editHint = "请输入昵称";
      limitHint = "不超过16个字";
      maxLength = 16;
    } else if (editType == 2) {
      title = "姓名";
      editHint = "请输入姓名";
      limitHint = "不超过16个字";
      maxLength = 16;
    } else if (editType == 3) {
      title = "邮箱";
      editHint = "请输入邮箱";
      limitHint = "";
      maxLength = 100;
    } else if (editType == 4) {
      title = "职业";
      editHint = "请输入职业";
      limitHint = "不超过16个字";
      maxLength = 16;
    } else if (editType == 5){
      title = "身份证号";
      editHint = "请输入身份证号";
      limitHint = "";
      // The ID number is given a limit of 10000, so the editor trims it only at that length.
      maxLength = 10000;
    }
  }
}

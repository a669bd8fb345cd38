/*
 * Exposes two bridge events, showModal and showActionSheet, that turn a JSON parameter object into
 * a native dialog and report the user's choice back through an ICallback. invoke logs each call
 * and routes it by event name. Each handler reads its options with JSON opt defaults, builds the
 * widget and wires listeners that build a small JSON result. The modal answers with confirm and
 * cancel flags plus optional input text. The action sheet answers with the tapped item's index
 * through onSuccess, or calls onCancel when it is dismissed without a tap, and the FinAppContext
 * given at construction supplies the UI config that picks its theme.
 */
package com.syvonix.lib.applet.api.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;

import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinAppTrace;
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheet;
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheetListener;
import com.syvonix.lib.applet.externallib.bottomsheet.menu.BottomSheetMenuItem;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.main.FinAppContext;
import com.syvonix.lib.applet.utils.ColorUtil;
import com.syvonix.lib.applet.utils.ThemeUtils;
import com.syvonix.lib.applet.widget.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交互反馈 API 模块
 */
public class DialogApi extends BaseApi {


    /**
     * Kept to read the FinAppConfig UI settings when choosing the action sheet theme.
     */
    private FinAppContext appContext;

    public DialogApi(Context context, FinAppContext appContext) {
        super(context);
        this.appContext = appContext;
    }

    @Override
    public String[] apis() {
        // The event names that invoke routes on.
        return new String[]{"showModal", "showActionSheet"};
    }

    @Override
    public void invoke(String event, JSONObject param, ICallback callback) {
        FinAppTrace.d("DialogModule", "invoke(" + event + ") param=" + param);
        // An event other than these two is only logged, and the callback is never called for it.
        if ("showModal".equals(event)) {
            showModal(param, callback);
        } else if ("showActionSheet".equals(event)) {
            showActionSheet(param, callback);
        }
    }

    private void showModal(JSONObject param, ICallback callback) {
        String title = param.optString("title");
        String content = param.optString("content");
        String placeHolder = param.optString("placeholderText");
        boolean isEditor = param.optBoolean("editable");
        // Missing keys fall back to defaults: the cancel button is shown, and both labels come
        // from string resources.
        boolean showCancel = param.optBoolean("showCancel", true);
        String cancelText = param.optString("cancelText", getContext().getString(R.string.fin_applet_cancel));
        String cancelColor = param.optString("cancelColor", "");
        String confirmText = param.optString("confirmText", getContext().getString(R.string.fin_applet_confirm));
        String confirmColor = param.optString("confirmColor", "");

        MessageDialog dialog = new MessageDialog(getContext());
        // Back presses and outside taps do not close the dialog, so the user has to press one of
        // its buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleText(title);
        dialog.setContent(content, isEditor, placeHolder);

        if (showCancel) {
            // An empty colour string, which is also the default for a missing key, leaves the
            // dialog's own cancel colour unchanged.
            if (!TextUtils.isEmpty(cancelColor)) {
                dialog.setCancelColor(cancelColor);
            }
            dialog.setCancelButton(cancelText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.welvilio.sdk.agent.d.a.n.h(v, DialogApi.class);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("confirm", false);
                        json.put("cancel", true);
                    } catch (JSONException e) {
                    }
                    // Cancel reports confirm=false and cancel=true, with no content key.
                    callback.onSuccess(json);
                    com.welvilio.sdk.agent.d.a.n.g();
                }
            });
        } else {
            dialog.hideCancelButton();
        }

        if (!TextUtils.isEmpty(confirmColor)) {
            dialog.setConfirmColor(confirmColor);
        }
        dialog.setConfirmButton(confirmText, new MessageDialog.ConfirmListener() {
            @Override
            public void onConfirm(String inputText, boolean hasInput) {
                JSONObject result = new JSONObject();
                try {
                    result.put("confirm", true);
                    // The content key is added only when the dialog says it had input, so a plain
                    // modal returns just the two flags.
                    if (hasInput) {
                        result.put("content", inputText);
                    }
                    result.put("cancel", false);
                } catch (JSONException e) {
                }
                callback.onSuccess(result);
            }
        });
        dialog.show();

    }

    /**
     * A missing itemList leaves menuItems empty, so no sheet is shown and the callback is not
     * called.
     */
    private void showActionSheet(JSONObject param, ICallback callback) {
        final Context context = getContext();
        final List<BottomSheetMenuItem> menuItems = new ArrayList<>();
        JSONArray itemList = param.optJSONArray("itemList");
        // optString returns an empty string for a missing key, so the isEmpty check below cannot
        // meet null.
        String itemColor = param.optString("itemColor");
        if (itemList != null) {
            for (int i = 0, size = itemList.length(); i < size; i++) {
                String item = itemList.optString(i);
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                SpannableString text = new SpannableString(item);
                if (!itemColor.isEmpty()) {
                    // A colour that cannot be parsed falls back to black, and the whole item text
                    // is coloured.
                    int color = ColorUtil.parseRGBA(itemColor, Color.BLACK);
                    text.setSpan(new ForegroundColorSpan(color), 0, item.length(), 0);
                }
                // The id is the item's position in itemList, not its position in menuItems, so
                // skipping blank entries does not shift later indexes.
                menuItems.add(new BottomSheetMenuItem(context, i, text, null));
            }
            // Cancel id is itemList's length, after every item's index, e.g. three items with one
            // blank gives ids 0, 2 and cancel id 3.
            menuItems.add(new BottomSheetMenuItem(context, itemList.length(), context.getString(R.string.fin_applet_cancel), null));
        }


        if (!menuItems.isEmpty()) {

            FinAppConfig appConfig = appContext.getFinAppConfig();
            FinAppConfig.UIConfig uiConfig = appConfig.getUiConfig();

            String supportsDarkMode = ThemeUtils.getThemeMode(context);

            // The dark theme needs all three conditions at once: a non-null UI config, its
            // auto-adapt flag set, and a theme mode of exactly "dark".
            boolean isDarkMode = TextUtils.equals(supportsDarkMode, "dark");

            int theme = R.style.FinAppletTheme_BottomSheet;
            //兼容暗黑模式
            if (uiConfig != null && uiConfig.isAutoAdaptDarkMode() && isDarkMode){
                theme = R.style.FinAppletTheme_BottomSheet_Dark;
            }

            new BottomSheet.Builder(context, theme)
                    .setMenuItems(menuItems)
                    .setListener(new BottomSheetListener() {
                        // One flag per sheet, set when a real item is chosen, so onSheetDismissed
                        // does not also report a cancel.
                        private boolean itemTapped;

                        @Override
                        public void onSheetShown(BottomSheet bottomSheet, Object object) {

                        }

                        @Override
                        public void onSheetItemSelected(BottomSheet bottomSheet, MenuItem item, Object object) {
                            JSONObject result = new JSONObject();
                            // The cancel row is always the last menu item, so tapping it returns
                            // without a result and leaves itemTapped false.
                            if (item == menuItems.get(menuItems.size() - 1)) {
                                return;
                            }
                            try {
                                // For items ["A", "", "C"], tapping C sends tapIndex 2.
                                result.put("tapIndex", item.getItemId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            itemTapped = true;
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onSheetDismissed(BottomSheet bottomSheet, Object object, int dismissEvent) {
                            // This covers dismissal after the cancel row or with no selection at
                            // all, and reports it through onCancel rather than onSuccess.
                            if (!itemTapped) {
                                callback.onCancel();
                            }
                        }
                    })
                    .show();
        }
    }

}

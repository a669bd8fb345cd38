package com.tortetra.android.common.utils;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.tortetra.android.common.base.MessageBean;
import com.tortetra.android.common.widgets.CustomBtnDialog;

import java.util.List;

/**
 * Tells the user why permissions are asked for while the system asks for them; one at a time.
 */
public class PermissionDialogUtils {

    private static CustomBtnDialog current;

    public static void show(FragmentManager fragmentManager, List<MessageBean> messages) {
        dismiss();
        StringBuilder text = new StringBuilder();
        for (MessageBean m : messages) {
            text.append(text.length() == 0 ? "" : "\n\n").append(m.getTitle()).append('\n').append(m.getMessage());
        }
        CustomBtnDialog dialog = new CustomBtnDialog();
        dialog.setLeftHidden(true);
        dialog.setTexts("权限说明", text.toString(), "", "知道了");
        dialog.setListener(new CustomBtnDialog.ButtonClickListener() {
            @Override
            public void onLeftClick(View v, CustomBtnDialog d) {
                dismiss();
            }

            @Override
            public void onRightClick(View v, CustomBtnDialog d) {
                dismiss();
            }
        });
        current = dialog;
        dialog.show(fragmentManager);
    }

    public static void dismiss() {
        if (current != null) {
            current.dismissAllowingStateLoss();
            current = null;
        }
    }
}

package com.tortetra.android.common.utils;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.tortetra.android.common.widgets.dialog.BtnDialog;

/**
 * The "permission refused" dialog of DialogUtils (cancel, or open the app's settings), which also
 * reports a close without either button.
 */
public class PermissionDeniedDialog {

    public static void show(FragmentManager fragmentManager, Context context, String msg,
                            BtnDialog.ButtonClickListener listener, BtnDialog.DismissListener dismissListener) {
        DialogUtils.showPermissionDialogWithListener(fragmentManager, context, msg, listener);
        DialogUtils.currentDialog.setDismissListener(dismissListener);
    }
}

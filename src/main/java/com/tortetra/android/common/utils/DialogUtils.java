/*
 * Shows a permission prompt as a BtnDialog, holding the one opened here in the static
 * currentDialog. Any earlier dialog is dismissed first, with errors ignored. The left-click
 * handler opens this app's system details settings page, while the right-click handler only closes
 * the dialog. Both close with dismissAllowingStateLoss and then forward the click to the optional
 * listener.
 */
package com.tortetra.android.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.tortetra.android.common.widgets.dialog.BtnDialog;

public class DialogUtils {
    public static BtnDialog currentDialog;

    public static void showPermissionDialog(FragmentManager fragmentManager, Context context, String msg){
        showPermissionDialogWithListener(fragmentManager, context, msg, null);
    }

    public static void showPermissionDialogWithListener(FragmentManager fragmentManager, Context context, String msg, BtnDialog.ButtonClickListener listener){
        if (currentDialog != null) {
            try {
                currentDialog.dismiss();
            } catch (Exception e) {
            }
            currentDialog = null;
        }

        currentDialog = new BtnDialog();
        currentDialog.setTexts(msg,"取消","去开启");
        currentDialog.setListener(new BtnDialog.ButtonClickListener() {
            @Override
            public void onRightClick(View dialog, BtnDialog fragment) {
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the
                // host has saved its state.
                fragment.dismissAllowingStateLoss();
                if(listener!=null){
                    listener.onRightClick(dialog,fragment);
                }
            }

            @Override
            public void onLeftClick(View dialog, BtnDialog fragment) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                // No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity; Android
                // rejects this kind of start from other contexts.
                context.startActivity(intent);
                fragment.dismissAllowingStateLoss();
                if(listener!=null){
                    listener.onLeftClick(dialog,fragment);
                }
            }
        });
        currentDialog.show(fragmentManager);

    }
}

/*
 * An XUpdate prompter that shows UpdateDialog through the given fragment manager when a checked
 * response reports an update.
 */
package com.tortetra.android.libappupdate;

import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;

public class UpdatePrompter implements IUpdatePrompter {
    private FragmentManager fragmentManager;
    public UpdatePrompter(FragmentManager fragmentManager){
        this.fragmentManager = fragmentManager;
    }
    @Override
    public void showPrompt(UpdateEntity updateEntity, IUpdateProxy updateProxy, PromptEntity promptEntity) {
        // 提示框无版本更新信息不显示
        if(TextUtils.isEmpty(updateEntity.getVersionName())){
            // An empty or missing version name means the response carries no update details, so
            // nothing is shown.
            return ;
        }
        // 是否需要显示弹框
        boolean isHasUpdate = updateEntity.isHasUpdate();
        // No dialog appears when isHasUpdate is false; the entity and proxy are passed in before
        // show so that the dialog's onStart can use them.
        if(isHasUpdate){
            UpdateDialog updDialog = new UpdateDialog();
            updDialog.setUpdateEntity(updateEntity);
            updDialog.setUpdateProxy(updateProxy);
            updDialog.show(fragmentManager);
        }
    }
}

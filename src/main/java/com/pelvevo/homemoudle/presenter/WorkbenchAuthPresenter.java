/*
 * Checks whether the current user may open the workbench. checkWorkbenchAuth registers an
 * ApiCallback with addDisposable and starts the request. On success it reads the top-level "data"
 * boolean and passes it to setWorkbenchAuth. A request error forwards the server message to
 * showWorkbenchAuthError, and a body that cannot be read gives the same call with an empty
 * message.
 */
package com.pelvevo.homemoudle.presenter;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.Logger2;
import com.pelvevo.homemoudle.api.HomeStatusApi;
import com.pelvevo.homemoudle.contract.WorkbenchAuthView;

import org.json.JSONObject;

public class WorkbenchAuthPresenter extends BasePresenter<WorkbenchAuthView> {

    private HomeStatusApi statusApi = new HomeStatusApi();

    public WorkbenchAuthPresenter(WorkbenchAuthView view) {
        super(view);
    }

    public void checkWorkbenchAuth() {
        ApiCallback disposeStatus = new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Logger2.logDebug("result"+result);
                    // A body that is not a JSON object also throws here and takes the
                    // empty-message error path.
                    JSONObject obj = new JSONObject(result);
                    // getBoolean throws if "data" is missing or is not a boolean, and that path
                    // reports a permission check error with an empty message.
                    boolean flag = obj.getBoolean("data");
                    if(view!=null){
                        view.setWorkbenchAuth(flag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(view!=null){
                        // The empty message lets the view tell a parse failure apart from a server
                        // error.
                        view.showWorkbenchAuthError("");
                    }
                }
            }

            @Override
            public void onError(String msg) {
                if(view!=null){
                    // Request failures pass the server message through unchanged.
                    view.showWorkbenchAuthError(msg);
                }
            }
        });
        addDisposable(disposeStatus);

        statusApi.getWorkbenchAuth(disposeStatus);

    }
}

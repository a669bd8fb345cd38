/*
 * Issues organisation, department and administrator requests to WorkbenchApi, each in the same two
 * steps: create the service from the ApiClient singleton, then pass the endpoint's Observable and
 * the caller's observer to subscribeRx. Some methods forward a caller-built map unchanged; others
 * take plain strings and assemble the map themselves, leaving out optional keys when their value
 * is empty. Nothing is stored between calls, and results arrive only through each observer.
 */
package com.tortetra.android.workbench.request;

import android.text.TextUtils;

import com.tortetra.android.common.n.ApiClient;
import com.tortetra.android.workbench.api.WorkbenchApi;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class WorkDeptRequest {

    public WorkDeptRequest() {
    }


    /**
     * Forwards the caller's map untouched; this and the following map-taking methods up to
     * getOrgAdminMainInfo add no keys of their own.
     */
    public void deleteOrgSubAdmin(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).deleteOrgSubAdmin(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    public void addOrgSubAdmin(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).addOrgSubAdmin(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    public void updateOrgAdminMain(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).updateOrgAdminMain(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    /**
     * Sends no parameters to the getRoles endpoint; WorkBenchRouter.fetchUserRole uses this call
     * to refresh the stored role.
     */
    public void queryUserRoles(DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).getRoles();
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    public void getOrgUserDetail(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).getOrgUserDetail(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    public void getOrgSubAdminList(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).getOrgSubAdminList(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    /**
     * No map is built, so the endpoint receives no parameters from this method.
     */
    public void isUser(DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).isUser();
        ApiClient.getInstance().subscribeRx(request, observer);
    }


    /**
     * Calls the getOrgUsers endpoint rather than a department endpoint, forwarding the caller's
     * map as given.
     */
    public void queryDeptStaff(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).getOrgUsers(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    public void getOrgAdminMainInfo(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).getOrgAdminMainInfo(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    /**
     * Like isUser, sends no parameters.
     */
    public void getOrgInfo(DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).getOrgInfo();
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    /**
     * orgId and name are always put, even when null or empty; parentId is added only for a
     * non-empty value, so addDept("o1", "", "Sales", obs) sends just orgId and name.
     */
    public void addDept(String orgId, String parentDeptId, String deptName, DisposableObserver<ResponseBody> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("orgId", orgId);
        map.put("name", deptName);
        if (!TextUtils.isEmpty(parentDeptId)) {
            map.put("parentId", parentDeptId);
        }
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).addDept(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    /**
     * Both ids are put as given; neither is checked for null or empty here.
     */
    public void addDeptUser(String deptId, String userId, DisposableObserver<ResponseBody> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("deptId", deptId);
        map.put("userId", userId);
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).addDeptUser(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    /**
     * Sends orgId and deptId.
     */
    public void deleteDept(String orgId, String deptId, DisposableObserver<ResponseBody> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("orgId", orgId);
        map.put("deptId", deptId);
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).deleteDept(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    /**
     * Calls the deleteDeptUser endpoint with the same two keys, deptId and userId, that
     * addDeptUser sends.
     */
    public void removeDeptUser(String deptId, String userId, DisposableObserver<ResponseBody> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("deptId", deptId);
        map.put("userId", userId);
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).deleteDeptUser(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    /**
     * Pairs the user with orgId instead of deptId and calls the deleteOrgUser endpoint.
     */
    public void removeOrgUser(String orgId, String userId, DisposableObserver<ResponseBody> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("orgId", orgId);
        map.put("userId", userId);
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).deleteOrgUser(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    /**
     * Calls the updateDept endpoint; the new name goes under the same name key that addDept uses.
     */
    public void renameDept(String deptId, String deptName, DisposableObserver<ResponseBody> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("deptId", deptId);
        map.put("name", deptName);
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).updateDept(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    /**
     * keyword is optional: searchDeptStaff("d1", null, obs) sends only deptId, while a non-empty
     * name is added under keyword for getDeptUsers.
     */
    public void searchDeptStaff(String deptId, String name, DisposableObserver<ResponseBody> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("deptId", deptId);
        if (!TextUtils.isEmpty(name)) {
            map.put("keyword", name);
        }
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).getDeptUsers(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    /**
     * getSubDeptTree is keyed by deptId, while getDeptTree below is keyed by orgId.
     */
    public void getSubDeptTree(String deptId, DisposableObserver<ResponseBody> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("deptId", deptId);
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).getSubDeptTree(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    public void getDeptTree(String orgId, DisposableObserver<ResponseBody> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("orgId", orgId);
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).getDeptTree(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }
}

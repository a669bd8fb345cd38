/*
 * Models a department tree node, with an id, a name, a virtual flag and child nodes of the same
 * type. It is Parcelable, so a whole subtree can be passed between Android components.
 * writeToParcel and the Parcel constructor must keep the same field order, because the stream
 * carries no field names.
 */
package com.tortetra.android.workbench.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortetra.android.common.base.BaseBean;

import java.util.List;

public class WorkDeptInfoBean extends BaseBean implements Parcelable {


    private String id;
    private String name;
    private boolean virtual;
    /**
     * Children nest recursively, so parcelling walks the entire subtree below this node.
     */
    private List<WorkDeptInfoBean> children;

    public WorkDeptInfoBean(String id, String name, boolean virtual, List<WorkDeptInfoBean> children) {
        this.id = id;
        this.name = name;
        this.virtual = virtual;
        this.children = children;
    }

    public List<WorkDeptInfoBean> getChildren() {
        return children;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setChildren(List<WorkDeptInfoBean> children) {
        this.children = children;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // The flag goes out as byte 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.virtual ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.children);
    }

    protected WorkDeptInfoBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.virtual = in.readByte() != 0;
        // Each child is rebuilt through this same CREATOR, so the recursion mirrors
        // writeTypedList; a null children list is written as a null marker and comes back as null.
        this.children = in.createTypedArrayList(WorkDeptInfoBean.CREATOR);
    }

    public static final Creator<WorkDeptInfoBean> CREATOR = new Creator<WorkDeptInfoBean>() {
        @Override
        public WorkDeptInfoBean createFromParcel(Parcel source) {
            return new WorkDeptInfoBean(source);
        }

        @Override
        public WorkDeptInfoBean[] newArray(int size) {
            return new WorkDeptInfoBean[size];
        }
    };
}

/*
 * A node in the consult tab tree that can travel through a Parcel. Each node holds id, pId, name
 * and a child list of the same type, so writeToParcel and the Parcel constructor walk the whole
 * subtree recursively. The fields are read in the same order they are written, id, pId, name, then
 * list; reordering either side shifts every value after the change.
 */
package com.pelvevo.homemoudle.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortetra.android.common.base.BaseBean;

import java.util.List;

public class HomeConsultTabListBean extends BaseBean implements Parcelable {
    private int id;
    private int pId;
    private String name;
    private List<HomeConsultTabListBean> list;

    protected HomeConsultTabListBean(Parcel in) {
        id = in.readInt();
        pId = in.readInt();
        name = in.readString();
        // Children are read with this class's own CREATOR, one recursion per nested node. A list
        // written as null comes back as null.
        list = in.createTypedArrayList(CREATOR);
    }

    /**
     * Parcelable requires this static creator. The Parcel constructor is protected, so the
     * framework rebuilds nodes through it.
     */
    public static final Creator<HomeConsultTabListBean> CREATOR = new Creator<HomeConsultTabListBean>() {
        @Override
        public HomeConsultTabListBean createFromParcel(Parcel in) {
            return new HomeConsultTabListBean(in);
        }

        @Override
        public HomeConsultTabListBean[] newArray(int size) {
            return new HomeConsultTabListBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public List<HomeConsultTabListBean> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public int getpId() {
        return pId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setList(List<HomeConsultTabListBean> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    @Override
    public int describeContents() {
        // 0 signals that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(pId);
        parcel.writeString(name);
        // Each child is written through its own writeToParcel, so nesting depth equals recursion
        // depth on both write and read.
        parcel.writeTypedList(list);
    }
}

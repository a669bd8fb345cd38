/*
 * Binds a department's members to swipeable RecyclerView rows. A row tap either opens
 * ChangeAdminChildActivity for that member or sends a delete callback to the owning
 * DeptMemberListener. The member list is held by reference, so the caller and removeMember work on
 * the same List. While binding, the adapter reads the deptId and dragLocked values set in the
 * constructor. onBindViewHolder registers each row's swipe layout with one shared
 * SwipeStateManager, then the view holder fills in the name, avatar, role label and delete button.
 */
package com.tortetra.android.workbench.view.deptmember;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.d.a.x;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.widgets.ThrottledClickListener;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.bean.WorkDeptMemberBean;
import com.tortetra.android.workbench.session.UserRoleHolder;
import com.tortetra.android.workbench.view.ChangeAdminChildActivity;
import com.tortetra.android.workbench.widgets.swipelayout.SwipeOperatorLayout;
import com.tortetra.android.workbench.widgets.swipelayout.SwipeStateManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DeptMemberAdapter extends RecyclerView.Adapter<DeptMemberAdapter.DeptMemberViewHolder> {
    /**
     * Held by reference, not copied: the owning activity clears and refills this same list and
     * then notifies the adapter.
     */
    private List<WorkDeptMemberBean> members;
    private Context context;
    private DeptMemberListener listener;
    private String deptId;
    private SwipeStateManager swipeManager = new SwipeStateManager();

    /**
     * Removes the first row whose id equals the given id and animates only that row out. An id not
     * in the list leaves index at -1, so nothing changes. For example, with ids [a, b, c] and id
     * b, the loop stops at i = 1, so position 1 is removed and notifyItemRemoved(1) is sent.
     */
    public void removeMember(String id) {
        int index = -1;
        int i = 0;
        for (WorkDeptMemberBean member : members) {
            if (member.getId().equals(id)) {
                index = i;
                break;
            }
            i++;
        }
        if (index > -1) {
            members.remove(index);
            notifyItemRemoved(index);
        }
    }

    //是否锁定拖动
    boolean dragLocked = false;

    public class DeptMemberViewHolder extends RecyclerView.ViewHolder {
        private View operView;
        private TextView nameView;
        private TextView positionView;
        private ImageView avatarView;
        private View deleteButton;
        private View contentView;
        private SwipeOperatorLayout swipeLayout;


        public DeptMemberViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.work_item_dept_member_lo);
            contentView = itemView.findViewById(R.id.work_item_dept_member_conent_lo);
            operView = itemView.findViewById(R.id.work_item_dept_member_oper);
            nameView = itemView.findViewById(R.id.work_item_dept_member_name);
            positionView = itemView.findViewById(R.id.work_item_dept_member_posi);
            avatarView = itemView.findViewById(R.id.work_dept_member_avatar);
            deleteButton = itemView.findViewById(R.id.work_item_dept_member_del_btn);
        }

        /**
         * Fills one row. Swiping is locked when the adapter was built with dragLocked, and again
         * when the current user is not the main admin.
         */
        public void bind(WorkDeptMemberBean member) {
            //如果设置了dragLocked属性则禁止滑动
            if (dragLocked) {
                swipeLayout.setLockDrag(true);
            }
            nameView.setText(member.getName());
            ImageLoader2.getInstance().loadImage(context, member.getPhoto(), avatarView);
            // One throttled listener serves both the content area and the delete button and
            // dispatches on the clicked view's id. Because the local is named listener, the
            // adapter's DeptMemberListener has to be reached as DeptMemberAdapter.this.listener.
            ThrottledClickListener listener = new ThrottledClickListener() {
                @Override
                public void onThrottledClick(@NotNull View v) {
                    if (v.getId() == R.id.work_item_dept_member_conent_lo) {
                        // Starts ChangeAdminChildActivity with the member's org id, this adapter's
                        // deptId, the fixed value 3 and the member id.
                        ChangeAdminChildActivity.start(context, member.getOrgId(), deptId, 3, member.getId());

                    } else if (v.getId() == R.id.work_item_dept_member_del_btn) {
                        DeptMemberAdapter.this.listener.onDeleteClick(member);
                    }

                }
            };
            if (!UserRoleHolder.getInstance().isMainAdmin()) {
                swipeLayout.setLockDrag(true);
            }
            contentView.setOnClickListener(listener);
            deleteButton.setOnClickListener(listener);
            // Visibility is set back to VISIBLE on every bind before the role check, so a recycled
            // row that last showed a main admin does not keep its delete button hidden.
            deleteButton.setVisibility(View.VISIBLE);
            // A main admin gets the first label in its own colour and no delete button. A sub
            // admin gets the second label and keeps the button, and anyone else gets an empty
            // label. Main admin is checked first, so a member flagged as both is shown as main
            // admin.
            if (member.getIsOrgMainAdmin() == 1) {
                positionView.setText("主管理员");
                positionView.setTextColor(Color.parseColor("#3E90FB"));
                deleteButton.setVisibility(View.GONE);
            } else if (member.getIsOrgSubAdmin() == 1) {
                positionView.setText("子管理员");
                positionView.setTextColor(Color.parseColor("#999999"));
            } else {
                positionView.setText("");
            }


        }
    }

    /**
     * When dragLocked is true, swiping is locked on every row whatever the user's role. deptId is
     * passed on to ChangeAdminChildActivity when a row is tapped.
     */
    public DeptMemberAdapter(List<WorkDeptMemberBean> members, Context context, DeptMemberListener listener, boolean dragLocked,String deptId) {

        this.members = members;
        this.deptId = deptId;
        this.context = context;
        this.listener = listener;
        this.dragLocked = dragLocked;
    }

    @Override
    public void onBindViewHolder(DeptMemberViewHolder holder, int position) {
        WorkDeptMemberBean member = members.get(position);
        if (position >= 0 && position < getItemCount()) {
            // The swipe layout is registered under the member id rather than the position.
            // Tracking is turned on only for users who are not the main admin, the same condition
            // that locks swiping in bind.
            swipeManager.bindLayout(holder.swipeLayout, member.getId());
            swipeManager.setTrackingEnabled(!UserRoleHolder.getInstance().isMainAdmin());
            holder.bind(member);
        }

    }

    @Override
    public DeptMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int layoutId = R.layout.work_child_item_dept_member;
        View itemView = !(inflater instanceof LayoutInflater) ? inflater.inflate(layoutId, parent, false)
                : x.i(inflater, layoutId, parent, false);
        return new DeptMemberViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data exists.
        return members == null ? 0 : members.size();
    }

    public interface DeptMemberListener {
        public void onDeleteClick(WorkDeptMemberBean member);

    }
}

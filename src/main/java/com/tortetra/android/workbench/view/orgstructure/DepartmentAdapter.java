/*
 * Backs a RecyclerView list of departments, with one swipeable row per WorkDeptInfoBean. The
 * adapter keeps the caller's list and changes it in place through addDept, removeDept, renameDept
 * and clearDepts, and each change is followed by the matching RecyclerView notification. On bind,
 * a SwipeStateManager keyed by department id restores the row's open or closed swipe state. The
 * holder then fills in the name and icon and sends clicks on the row's five controls to a
 * DepartmentActionListener supplied by the host.
 */
package com.tortetra.android.workbench.view.orgstructure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.d.a.x;
import com.tortetra.android.common.widgets.ThrottledClickListener;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.bean.WorkDeptInfoBean;
import com.tortetra.android.workbench.session.UserRoleHolder;
import com.tortetra.android.workbench.widgets.swipelayout.SwipeOperatorLayout;
import com.tortetra.android.workbench.widgets.swipelayout.SwipeStateManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 部门项
 */
public class DepartmentAdapter extends RecyclerView.Adapter<DepartmentAdapter.DepartmentViewHolder> {

    private Context context;
    /**
     * This is the constructor's list itself, so the add, remove and rename methods change the
     * caller's list; getItemCount treats null as empty.
     */
    private List<WorkDeptInfoBean> depts;
    private DepartmentActionListener listener;

    /**
     * One manager per adapter remembers swipe state per department id, not per recycled holder,
     * for as long as the adapter lives.
     */
    private SwipeStateManager swipeManager = new SwipeStateManager();

    public DepartmentAdapter(List<WorkDeptInfoBean> depts, Context context, DepartmentActionListener listener) {
        this.depts = depts;
        this.context = context;
        this.listener = listener;
    }

    public void addDept(WorkDeptInfoBean dept) {
        this.depts.add(dept);
        // The new item is last, so its position is size minus one: three items before the add give
        // size 4 and position 3.
        int count = this.depts.size() - 1;
        notifyItemInserted(count);
    }

    public void clearDepts() {
        this.depts.clear();
        // The whole list is emptied, so a full refresh is signalled instead of per-item removals.
        notifyDataSetChanged();
    }

    public void removeDept(String id) {
        int index = -1;
        int len = 0;
        // Linear search for the first department whose id equals the given one, with the counter
        // tracking its position: ids [a, b, c] and id b give index 1. No match leaves index at -1,
        // so nothing is removed or notified.
        for (WorkDeptInfoBean dept : depts) {
            String curid = dept.getId();
            if (curid.equals(id)) {
                index = len;
                break;
            }

            len++;
        }

        if (index > -1) {
            depts.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void renameDept(String id, String name) {
        int count = 0;
        // Only the first matching bean is renamed, in place, and only its row is redrawn; an
        // unknown id changes nothing.
        for (WorkDeptInfoBean dept : depts) {
            String curid = dept.getId();
            if (curid.equals(id)) {
                dept.setName(name);
                notifyItemChanged(count);
                break;
            }

            count++;
        }
    }

    @Override
    public int getItemCount() {
        return this.depts == null ? 0 : this.depts.size();
    }

    @Override
    public void onBindViewHolder(final DepartmentViewHolder holder, int position) {
        final WorkDeptInfoBean bean = this.depts.get(position);
        if (position < 0 || position >= getItemCount()) {
            return;
        }

        // Swipe state is restored before holder.bind, so the non-admin drag lock applied in bind
        // overrides the lock the manager sets here.
        this.swipeManager.bindLayout(holder.swipeLayout, bean.getId());

        holder.bind(bean);
    }

    @Override
    public DepartmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = !(inflater instanceof LayoutInflater)
                ? inflater.inflate(R.layout.work_child_item_department, parent, false)
                : x.i(inflater, R.layout.work_child_item_department, parent, false);
        return new DepartmentViewHolder(view);
    }

    public class DepartmentViewHolder extends RecyclerView.ViewHolder {
        private SwipeOperatorLayout swipeLayout;

        private View contentView;
        private View operView;
        private TextView nameView;

        private View editButton;
        private View deleteButton;

        private ImageView iconView;
        private TextView nextLevelView;

        public DepartmentViewHolder(View itemView) {
            super(itemView);

            this.swipeLayout = itemView.findViewById(R.id.work_item_depart_lo);

            this.contentView = itemView.findViewById(R.id.work_item_depart_conent_lo);
            this.operView = itemView.findViewById(R.id.work_item_depart_oper);
            this.nameView = itemView.findViewById(R.id.work_item_depart_name);

            this.editButton = itemView.findViewById(R.id.work_item_depart_edit_btn);
            this.deleteButton = itemView.findViewById(R.id.work_item_depart_del_btn);

            this.iconView = itemView.findViewById(R.id.work_item_depart_icon);
            this.nextLevelView = itemView.findViewById(R.id.work_item_depart_nxtlvl);
        }

        public void bind(final WorkDeptInfoBean bean) {
            this.nameView.setText(bean.getName());

            // A null or empty children list counts as no sub-departments and gets the plain icon
            // and gray text. Otherwise the row gets the colored icon and primary-colored text, and
            // the same flag is later passed to onDeptNameClick.
            final boolean haschild = (bean.getChildren() != null && bean.getChildren().size() > 0);
            if (haschild) {
                this.iconView.setImageResource(R.mipmap.work_ic_strcture_color);
                this.nextLevelView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                this.iconView.setImageResource(R.mipmap.work_ic_structure);
                this.nextLevelView.setTextColor(context.getResources().getColor(R.color.gray));
            }

            // Rows are only locked here, never unlocked; for the main admin the lock stays as the
            // swipe manager set it during the same bind.
            if (!UserRoleHolder.getInstance().isMainAdmin()) {
                this.swipeLayout.setLockDrag(true);
            }

            // One throttled listener serves all five clickable views and dispatches on the clicked
            // view's id; a new one is made on each bind so it captures the bean now shown.
            ThrottledClickListener l = new ThrottledClickListener() {
                @Override
                public void onThrottledClick(@NotNull View v) {
                    if (v.getId() == R.id.work_item_depart_icon || v.getId() == R.id.work_item_depart_nxtlvl) {
                        listener.onEnterSubDept(bean.getId(), bean.getName());
                    } else if (v.getId() == R.id.work_item_depart_edit_btn) {
                        // The swipe menu is closed with animation before the edit callback; the
                        // delete button leaves it as it is.
                        swipeLayout.close(true);

                        listener.onEditDept(bean.getId(), bean.getName());

                    } else if (v.getId() == R.id.work_item_depart_del_btn) {
                        listener.onDeleteDept(bean.getId());
                    } else if (v.getId() == R.id.work_item_depart_name) {
                        listener.onDeptNameClick(bean.getId(), bean.getName(), haschild);
                    }
                }
            };

            this.nameView.setOnClickListener(l);
            this.iconView.setOnClickListener(l);
            this.nextLevelView.setOnClickListener(l);
            this.editButton.setOnClickListener(l);
            this.deleteButton.setOnClickListener(l);
        }

    }

    /**
     * Callbacks into the host for each row action; each carries the department id of the bean
     * bound when the click happened.
     */
    public interface DepartmentActionListener {
        void onEnterSubDept(String id, String name);

        void onDeptNameClick(String id, String name, boolean hasChild);

        void onEditDept(String id, String name);

        void onDeleteDept(String id);
    }
}

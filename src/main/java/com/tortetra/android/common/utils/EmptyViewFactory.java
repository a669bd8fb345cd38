/*
 * Builds the placeholder views shown for empty data and for a network error from two layouts. Each
 * layout is inflated by passing the inflater, the layout id, a null parent and false to x.i.
 */
package com.tortetra.android.common.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tortetra.android.common.R;

public class EmptyViewFactory {

    public static View createEmptyDataView(Context mContext, String... str) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = com.welvilio.sdk.agent.d.a.x.i(inflater, R.layout.cmn_empty_data_view, null, false); // 加载布局
        TextView tvName = rootView.findViewById(R.id.tv_name);
        // Only str[0] is used; with no argument, the layout's own text on tv_name stays.
        if (str != null && str.length > 0) {
            tvName.setText(str[0]);
        }
        return rootView;
    }


    public static View createNetErrorView(Context mContext, String... str) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = com.welvilio.sdk.agent.d.a.x.i(inflater, R.layout.cmn_empty_net_error_view, null, false); // 加载布局
        TextView tvName = rootView.findViewById(R.id.tv_name);
        if (str != null && str.length > 0) {
            tvName.setText(str[0]);
        }
        return rootView;
    }
}

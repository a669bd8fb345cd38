/*
 * Keeps a frame layout's visibility in step with its children, through a hierarchy listener set at
 * construction. The layout becomes visible when a CoverView2 child is added, and it is set to gone
 * when a removal leaves childCount below 1.
 */
package com.syvonix.lib.applet.cover

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class CoverLayout(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                // Adding a child that is not a CoverView2 leaves visibility unchanged, so a plain
                // view alone does not reveal the layout.
                showForCover(child)
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
                hideIfEmpty()
            }

        })
    }

    private fun hideIfEmpty() {
        if (childCount < 1) {
            visibility = View.GONE
        }
    }

    private fun showForCover(view: View?) {
        if (view is CoverView2<*>) {
            visibility = View.VISIBLE
        }
    }

}

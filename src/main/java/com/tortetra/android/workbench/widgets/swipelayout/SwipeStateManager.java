/*
 * Keeps each list row's swipe state keyed by an id, so a recycled SwipeOperatorLayout is restored
 * to the state of the row it now shows. bindLayout maps the id to the layout, records later
 * drag-state changes through the layout's listener, and opens or closes the layout without
 * animation to match the stored state. With tracking enabled, every state change also runs
 * closeOthers, so opening a row closes the rest.
 */
package com.tortetra.android.workbench.widgets.swipelayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SwipeStateManager {

    private Map<String, Integer> states = Collections.synchronizedMap(new HashMap<String, Integer>());
    private Map<String, SwipeOperatorLayout> layouts = Collections.synchronizedMap(new HashMap<String, SwipeOperatorLayout>());
    private Set<String> lockedIds = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Off by default, so rows open and close independently until it is set to true.
     */
    private volatile boolean trackingEnabled = false;

    private final Object lock = new Object();

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    public void bindLayout(final SwipeOperatorLayout layout, final String id) {
        if (layout.needsRelayout()) {
            layout.requestLayout();
        }

        // A recycled layout may still be mapped under its previous row's id. Removing that entry
        // first keeps one id per layout, so closeOthers never acts through a stale mapping.
        this.layouts.values().remove(layout);
        this.layouts.put(id, layout);

        layout.prepareForBind();

        layout.setDragStateChangeListener(new SwipeOperatorLayout.DragStateListener() {
            @Override
            public void onDragStateChanged(int state) {
                // The new state is stored before closeOthers runs, so countOpened includes this
                // row: row a OPEN and row b turning OPENING give 2, so a is set CLOSED and closed
                // with animation.
                SwipeStateManager.this.states.put(id, state);
                if (SwipeStateManager.this.trackingEnabled) {
                    closeOthers(id, layout);
                }
            }
        });

        // An id seen for the first time starts CLOSED. A stored CLOSED, CLOSING or DRAGGING state
        // restores as closed, and any other stored state restores as open.
        if (!this.states.containsKey(id)) {
            states.put(id, SwipeOperatorLayout.CLOSED);
            layout.close(false);
        } else {
            int state = states.get(id);
            if (state == SwipeOperatorLayout.CLOSED || state == SwipeOperatorLayout.CLOSING || state == SwipeOperatorLayout.DRAGGING) {
                layout.close(false);
            } else {
                layout.open(false);
            }
        }

        // Each bind resets the drag lock from lockedIds, so a lock set on a recycled layout for
        // another row does not carry over.
        layout.setLockDrag(this.lockedIds.contains(id));
    }

    private void closeOthers(String id, SwipeOperatorLayout layout) {
        synchronized (lock) {
            // Others are closed only when more than one row is open; their stored state is reset
            // to CLOSED and every other bound layout is closed with animation.
            if (countOpened() > 1) {
                for (Map.Entry<String, Integer> en : states.entrySet()) {
                    if (!en.getKey().equals(id)) {
                        en.setValue(SwipeOperatorLayout.CLOSED);
                    }
                }

                for (SwipeOperatorLayout l : layouts.values()) {
                    if (l != layout) {
                        l.close(true);
                    }
                }
            }
        }
    }

    // OPEN and OPENING count as opened
    private int countOpened() {
        int ct = 0;
        for (Integer st : this.states.values()) {
            if (st == SwipeOperatorLayout.OPEN || st == SwipeOperatorLayout.OPENING) {
                ++ct;
            }
        }

        return ct;
    }

}

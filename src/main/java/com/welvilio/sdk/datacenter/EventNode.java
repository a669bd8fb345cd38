/*
 * Node of an event tree, keyed by uuid and method name, holding the current event, the events
 * collected for its children and links to its child nodes, parent and root. Every node added below
 * a top node points straight at that top node as root, and only the top node's counter grows, so
 * the counter holds the number of nodes added to the whole tree. addChild refuses new nodes once
 * that number reaches 200.
 */
package com.welvilio.sdk.datacenter;

import com.welvilio.sdk.agent.business.entity.ActionData;
import com.welvilio.sdk.agent.business.entity.EventBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class EventNode {
    private String uuid;
    private ActionData actionBean; //当前操作数据
    private String methodName;
    private EventBean currentEvent; //当前节点数据
    private List<EventBean> events;
    private List<EventNode> children;
    private EventNode parent;
    private EventNode root;
    /**
     * Meaningful only on a top node, where addChild keeps the count; it is transient, so Java
     * serialization leaves it out.
     */
    private transient AtomicInteger descendantCount;

    public EventNode(String uuid, String methodName) {
        this.descendantCount = new AtomicInteger(0);
        this.uuid = uuid;
        this.methodName = methodName;
    }

    private void incrementDescendants() {
        this.descendantCount.incrementAndGet();
    }

    /**
     * Follows root links until a node has no root and returns that node's counter; since each root
     * is a top node this takes at most one hop.
     */
    public final int getRootCount() {
        EventNode target = this;
        while (true) {
            EventNode current = target.root;
            if (current != null) {
                target = current;
            } else {
                return target.descendantCount.get();
            }
        }
    }

    public final void setActionBean(ActionData actionBean) {
        this.actionBean = actionBean;
    }

    public final void setEvent(EventBean eventBean) {
        this.currentEvent = eventBean;
    }

    public final void setEvents(List<EventBean> eventBeans) {
        this.events = eventBeans;
    }

    /**
     * Adding under a top node sets the child's root to it; adding under any other node passes on
     * that node's root, so the top node is counted either way.
     */
    public final boolean addChild(EventNode child) {
        if (this.getRootCount() >= 200) {
            return false;
        }

        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.add(child);
        child.parent = this;
        if (this.root == null) {
            child.root = this;
            incrementDescendants();
        } else {
            child.root = this.root;
            this.root.incrementDescendants();
        }
        return true;
    }

    public final EventNode getParent() {
        return this.parent;
    }

    /**
     * Only the parent link is cleared, whatever argument is passed; the old parent's children list
     * and the root pointer stay, so the root count does not go down.
     */
    public final void clearParent(EventNode expectedParent) {
        this.parent = null;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final EventBean getEvent() {
        return this.currentEvent;
    }

    public final List<EventBean> getEvents() {
        return this.events;
    }

    public final List<EventNode> getChildren() {
        return this.children;
    }

    public final String getMethodName() {
        return this.methodName;
    }

    public final ActionData getActionBean() {
        return this.actionBean;
    }

    @Override
    public final String toString() {
        return "EventNode{" +
                "uuid='" + uuid + '\'' +
                "mMethodName='" + methodName + '\'' +
                ", mCurrentEventBean=" + currentEvent +
                ", eventNodes=" + (this.children != null ? Arrays.asList(this.children.toArray()) : null) +
                ", childrenCount=" + descendantCount +
                '}';
    }

    /**
     * No-argument form leaves uuid and method name null but still creates the counter, so
     * getRootCount and addChild work on such nodes.
     */
    public EventNode() {
        this.descendantCount = new AtomicInteger(0);
    }
}

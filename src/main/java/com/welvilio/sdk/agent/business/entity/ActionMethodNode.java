/*
 * Records one node in a tree of timed method calls. Each node holds a name, type, start, end and
 * elapsed time and optional network event info, and links to its parent, its owning ActionData and
 * its child nodes. Only non-transient fields with a SerializedName key reach Gson output under
 * those short keys. The tree links, depth, intents, page name and tag stay in memory only.
 * toString walks the child lists depth first to print the whole subtree.
 */
package com.welvilio.sdk.agent.business.entity;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ActionMethodNode {

    @com.google.gson.annotations.SerializedName("n")
    private String name;
    @com.google.gson.annotations.SerializedName("t")
    private int type;
    @com.google.gson.annotations.SerializedName("st")
    private long startTime;
    @com.google.gson.annotations.SerializedName("et")
    private long endTime = 0L;
    @com.google.gson.annotations.SerializedName("ti")
    private long time;
    protected transient int depth;
    /**
     * Starts at -1, so until setRealStartTime is called a caller can tell it was never set;
     * startTime has no such marker and begins at 0.
     */
    private transient long realStartTime = -1L;
    private transient ActionData owner;
    private transient ActionMethodNode parent;
    /**
     * Marked transient, so under Gson's default settings this list is skipped despite its ms key,
     * and a node is written without its children.
     */
    @com.google.gson.annotations.SerializedName("ms")
    private transient List<ActionMethodNode> children;
    protected transient Intent[] intents;
    protected transient String pageName;
    private transient String tag;
    @com.google.gson.annotations.SerializedName("ne")
    private EventInfo networkInfo;
    private transient int methodType;

    /**
     * methodType starts at 0, which is what toString prints for a node whose setMethodType was
     * never called.
     */
    public ActionMethodNode(String name) {
        this.name = name;
        this.methodType = 0;
    }

    /**
     * 递归追加子节点的名称、方法类型和网络信息
     */
    private void appendChildren(StringBuffer sb, List<ActionMethodNode> children) {
        // Visits children in list order and recurses before moving to the next sibling, so output
        // is pre-order: for children B (with child C) and D the lines come out B, C, D. A null
        // entry is skipped together with nothing else, and recursion depth grows with tree height.
        for (int i = 0; i < children.size(); i++) {
            ActionMethodNode actionMethodNode = children.get(i);
            if (actionMethodNode != null) {
                sb.append(children.get(i).getName() + "-->" + children.get(i).getMethodType() + "\n");
                EventInfo networkInfo = children.get(i).getNetworkInfo();
                if (networkInfo != null) {
                    sb.append(networkInfo.toLogString() + "\n");
                }
                if (actionMethodNode.getChildren() != null && !actionMethodNode.getChildren().isEmpty()) {
                    appendChildren(sb, actionMethodNode.getChildren());
                }
            }
        }

    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetworkInfo(EventInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public void setParent(ActionMethodNode parent) {
        this.parent = parent;
    }

    public void setOwner(ActionData owner) {
        this.owner = owner;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * Creates the list on first use, so a node never given a child keeps a null list. The child's
     * parent and depth are not set here and must be set by the caller; the same node can be added
     * more than once.
     */
    public void addChild(ActionMethodNode node) {
        if (this.children == null) {
            this.children = new ArrayList<ActionMethodNode>();
        }
        this.children.add(node);
    }

    public long getRealStartTime() {
        return realStartTime;
    }

    public String getTag() {
        return tag;
    }

    public List<ActionMethodNode> getChildren() {
        return children;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public Intent[] getIntents() {
        return intents;
    }

    public int getMethodType() {
        return methodType;
    }

    public String getName() {
        return name;
    }

    public EventInfo getNetworkInfo() {
        return networkInfo;
    }

    public ActionMethodNode getParent() {
        return parent;
    }

    public ActionData getOwner() {
        return owner;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getPageName() {
        return pageName;
    }

    public int getDepth() {
        return depth;
    }

    public void setRealStartTime(long realStartTime) {
        this.realStartTime = realStartTime;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // The node's own line comes first, then its subtree, and the whole listing is wrapped
        // between ActionMethodNode{ and a closing brace.
        StringBuffer sb = new StringBuffer(name + "-->" + methodType + "\n");
        if (this.children != null && !this.children.isEmpty()) {
            appendChildren(sb, this.children);
        }
        return "ActionMethodNode{\n" +
                sb.toString() +
                "}";
    }

    /**
     * Sets the list to null rather than emptying it, so getChildren then returns null and the next
     * addChild starts a fresh list; a list fetched earlier by a caller keeps its entries.
     */
    public void clearChildren() {
        this.children = null;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setIntents(Intent[] intents) {
        this.intents = intents;
    }

    public void setMethodType(int methodType) {
        this.methodType = methodType;
    }

    public void setLabel(String label) {

    }

    public void setCustom(boolean runningInCapture) {
    }

    public void setPath(String path) {
    }

    public void setLeaf(boolean isLeaf) {
    }

    public void setFinished(boolean finished) {
    }
}

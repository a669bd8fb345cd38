package com.welvilio.sdk.datacenter;

import android.os.Handler;

import com.welvilio.sdk.agent.business.entity.ActionData;
import com.welvilio.sdk.agent.business.entity.ActionMethodNode;
import com.welvilio.sdk.agent.business.entity.AppStateData;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.lifecycle.MethodEvent;
import com.welvilio.sdk.method.MethodData;
import com.welvilio.sdk.network.NetworkEvent;
import com.welvilio.sdk.util.JsonEncoder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The action trees of the data centre. A user action (a method call of type ACTION) is a root;
 * the calls traced while it runs become its method nodes, and a request started while it is the
 * latest action hangs below it, so the request's event joins the action's event. A tree holds
 * at most 200 nodes below its root (see EventNode). The latest action stays current after it
 * ends, until the next one begins, the app goes to the background or the action is handed out.
 */
public class DataCenterStore {

    /** Method type of a user action (a click). */
    public static final int ACTION = 5;

    static final class DefaultStore {
        static final DataCenterStore INSTANCE = new DataCenterStore();
    }

    private final Map<String, EventNode> nodes = new HashMap<>();
    private final List<EventNode> roots = new ArrayList<>();
    private final List<EventBean> topEvents = new ArrayList<>();
    private final List<EventBean> storedEvents = new ArrayList<>();
    private final Map<String, ArrayDeque<ActionMethodNode>> openMethods = new HashMap<>();
    private EventNode current;
    private boolean limitActionNetwork;
    private Handler handler;

    public synchronized void init(Handler handler) {
        this.handler = handler;
    }

    /** limitActionNetwork: a request joins an action only while the action runs. */
    public synchronized void applyConfig(boolean limitActionNetwork, boolean activitySelected, boolean includeUrl) {
        this.limitActionNetwork = limitActionNetwork;
    }

    public synchronized void addMethodEvent(MethodEvent event) {
        if (event instanceof MethodData && event.getType() == ACTION) {
            addAction((MethodData) event);
        } else if (event instanceof MethodData) {
            addMethod(event);
        } else if (event instanceof NetworkEvent && event.getPhase() == 0 && current != null) {
            EventBean action = current.getEvent();
            boolean running = ((ActionData) action.data).methodNode.getEndTime() == 0;
            EventNode request = new EventNode(event.getActionId(), event.getMethodName());
            if ((running || !limitActionNetwork) && current.addChild(request)) {
                request.setActionBean(current.getActionBean());
                nodes.put(request.getUuid(), request);
            }
        }
    }

    private void addAction(MethodData click) {
        if (click.getPhase() == 0) {
            if (JsonEncoder.isEmpty(click.getActionId())) {
                click.setActionId(UUID.randomUUID().toString());
            }
            ActionData action = new ActionData();
            action.actionId = click.getActionId();
            action.name = click.getViewTag();
            action.viewName = click.getViewName();
            action.pageName = click.getActivityName();
            action.info = click.getMethodName() + JsonEncoder.formatSuffix(click.getExtraMessage(), click.getViewId());
            action.methodNode = new ActionMethodNode(click.getMethodName());
            action.methodNode.setOwner(action);
            action.methodNode.setStartTime(click.getStartTime());
            action.methodNode.setRealStartTime(click.getTime());
            EventBean bean = new EventBean("action", action);
            bean.uuid = action.actionId;
            bean.setTime(click.getStartTime());
            EventNode root = new EventNode(action.actionId, click.getMethodName());
            root.setActionBean(action);
            root.setEvent(bean);
            nodes.put(root.getUuid(), root);
            roots.add(root);
            current = root;
            openMethods.clear();
        } else if (current != null && current.getActionBean().methodNode.getEndTime() == 0) {
            ActionMethodNode node = current.getActionBean().methodNode;
            node.setEndTime(click.getStartTime());
            node.setTime(click.getTime() - node.getRealStartTime());
        }
    }

    /** A call traced while the current action runs, nested by thread. */
    private void addMethod(MethodEvent call) {
        if (current == null || current.getActionBean().methodNode.getEndTime() != 0) {
            return;
        }
        ArrayDeque<ActionMethodNode> open = openMethods.computeIfAbsent(call.getThreadId(), k -> new ArrayDeque<>());
        if (call.getPhase() == 0) {
            if (!current.addChild(new EventNode(UUID.randomUUID().toString(), call.getMethodName()))) {
                return;
            }
            ActionMethodNode node = new ActionMethodNode(call.getMethodName());
            node.setMethodType(call.getType());
            node.setStartTime(call.getStartTime());
            node.setRealStartTime(call.getTime());
            ActionMethodNode parent = open.isEmpty() ? current.getActionBean().methodNode : open.peek();
            parent.addChild(node);
            node.setParent(parent);
            node.setDepth(open.size() + 1);
            open.push(node);
        } else if (!open.isEmpty() && open.peek().getName().equals(call.getMethodName())) {
            ActionMethodNode node = open.pop();
            node.setEndTime(call.getStartTime());
            node.setTime(call.getTime() - node.getRealStartTime());
        }
    }

    public synchronized ActionData findActionData(String uuid) {
        EventNode node = uuid == null ? null : nodes.get(uuid);
        return node == null ? null : node.getActionBean();
    }

    public synchronized EventNode getEventNode(String uuid) {
        return uuid == null ? null : nodes.get(uuid);
    }

    /** An event that stands at the top of its tree is uploaded as such. */
    public synchronized void attachEvent(String uuid, EventBean event) {
        EventNode node = nodes.get(uuid);
        if (node != null && node.getParent() == null && !roots.contains(node) && !topEvents.contains(event)) {
            topEvents.add(event);
        }
    }

    /** An event kept on its own (a crash). */
    public synchronized void storeEvent(EventBean event) {
        storedEvents.add(event);
    }

    public synchronized void storeNode(EventNode node) {
        nodes.put(node.getUuid(), node);
    }

    public synchronized void onAppStateChanged(AppStateData state) {
        if (state == AppStateData.BACKGROUND) {
            current = null;
        }
    }

    /** The ended actions with their children, the top events and the kept ones; they leave the store. */
    public synchronized List<EventBean> getAllEvents() {
        List<EventBean> result = new ArrayList<>();
        for (int i = 0; i < roots.size(); i++) {
            EventNode root = roots.get(i);
            if (root == current && root.getActionBean().methodNode.getEndTime() == 0) {
                continue;
            }
            if (root == current) {
                current = null;
            }
            result.add(root.getEvent());
            roots.remove(i--);
            nodes.values().removeIf(n -> n.getActionBean() == root.getActionBean());
        }
        result.addAll(topEvents);
        result.addAll(storedEvents);
        topEvents.clear();
        storedEvents.clear();
        return result;
    }
}

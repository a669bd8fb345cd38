/*
 * Turns a transfer AgentSettings into lists of Item and Group objects. The constructor runs
 * convert at once, and convert walks the settings' items, firstGroups and secondGroups in that
 * order. Each non-null entry yields one new Item or Group appended in source order, and null
 * entries are skipped. Item and Group declare no fields, so each list records how many non-null
 * entries its source held.
 */
package com.welvilio.sdk.agent.business.entity;

import com.welvilio.sdk.agent.business.entity.transfer.TransferSettings.AgentSettings;
import com.welvilio.sdk.agent.business.entity.transfer.TransferSettings.TransferGroup;
import com.welvilio.sdk.agent.business.entity.transfer.TransferSettings.TransferItem;

import java.util.ArrayList;
import java.util.List;

public class EntityConverter {
    public static class Item {
    }

    public static class Group {
    }

    /**
     * Each list stays null when the settings are null or the matching source list is null or
     * empty, so readers must check for null rather than for an empty list.
     */
    public List<Group> firstGroups;
    public List<Group> secondGroups;
    public List<Item> items;

    public EntityConverter(AgentSettings agentSettings) {
        convert(agentSettings);
    }


    /**
     * A null argument returns at once and leaves all three lists null.
     */
    private void convert(AgentSettings agentSettings) {
        if (agentSettings == null) {
            return;
        }
        List<TransferItem> settingItems = agentSettings.items;
        // Example: items [x, null, y] yields an items list of size 2; an empty source list is
        // treated like null and creates no list.
        if (settingItems != null && settingItems.size() > 0) {
            items = new ArrayList<>();
            for (TransferItem item : agentSettings.items) {
                if (item != null) {
                    Item itemJava = new Item();
                    String itemName = item.name;
                    String itemSubType = item.subType;
                    int itemType = item.type;
                    items.add(itemJava);
                }

            }
        }
        // A first group counts whenever the group itself is non-null, whatever its own items hold,
        // so a group with a null items list still adds one Group.
        List<TransferGroup> firstTransferGroups = agentSettings.firstGroups;
        if (firstTransferGroups != null && firstTransferGroups.size() > 0) {
            firstGroups = new ArrayList<>();
            for (TransferGroup group : agentSettings.firstGroups) {
                if (group != null) {
                    Group groupJava = new Group();
                    String groupHas = group.has;
                    String groupName = group.name;
                    int groupType = group.type;
                    List<Item> groupItems = new ArrayList<>();
                    List<TransferItem> transferItems = group.items;
                    if (transferItems != null && transferItems.size() > 0) {

                        for (TransferItem item : group.items) {
                            if (item != null) {
                                Item itemJava = new Item();
                                String itemName = item.name;
                                String itemSubType = item.subType;
                                int itemType = item.type;
                                groupItems.add(itemJava);
                            }
                        }
                    }
                    firstGroups.add(groupJava);
                }
            }
        }
        // Second groups follow the same rule and are built on their own, so an empty first-group
        // list does not affect them.
        List<TransferGroup> secondTransferGroups = agentSettings.secondGroups;
        if (secondTransferGroups != null && secondTransferGroups.size() > 0) {
            secondGroups = new ArrayList<>();
            for (TransferGroup group : agentSettings.secondGroups) {
                if (group != null) {
                    Group groupJava = new Group();
                    String groupHas = group.has;
                    String groupName = group.name;
                    int groupType = group.type;
                    List<Item> groupItems = new ArrayList<>();
                    List<TransferItem> transferItems = group.items;
                    if (transferItems != null && transferItems.size() > 0) {
                        for (TransferItem item : group.items) {
                            if (item != null) {
                                Item itemJava = new Item();
                                String itemName = item.name;
                                String itemSubType = item.subType;
                                int itemType = item.type;
                                groupItems.add(itemJava);
                            }
                        }
                    }
                    secondGroups.add(groupJava);
                }
            }
        }
    }
}

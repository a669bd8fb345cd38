/*
 * Masks the text and extra message of method data whose view matches a configured sensitive-view
 * rule. Rules are checked in list order, and the first match masks the data and ends the check.
 * The rules list is locked while it is iterated. Any error is logged and never thrown to the
 * caller.
 */
package com.welvilio.sdk.action;

import android.text.TextUtils;

import com.welvilio.sdk.agent.SensitiveViewRule;
import com.welvilio.sdk.core.AgentConfig;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.method.MethodData;

import java.util.ArrayList;

public class ActionSensitiveFilter {

    public static void checkSensitive(final MethodData methodData) {
        if (methodData == null) {
            return;
        }
        try {
            final ArrayList<SensitiveViewRule> rules = AgentConfig.getInstance().getSensitiveViewRules();
            // A missing or empty rule list leaves the data untouched.
            if (rules == null || rules.size() == 0) {
                return;
            }
            // Iteration holds the list's own monitor, so code that changes the list under the same
            // lock cannot alter it mid-loop.
            synchronized (rules) {
                LoggerFactory.getLogger().debug("ActionService methodData begin = %s.", methodData);
                for (final SensitiveViewRule sensitiveViewRule : rules) {
                    if (sensitiveViewRule != null) {
                        // Rules with no type are skipped rather than failing the switch.
                        if (sensitiveViewRule.sensitiveType == null) {
                            continue;
                        }
                        switch (sensitiveViewRule.sensitiveType) {
                            case ID: {
                                // ID rules compare the integer resource id exactly.
                                if (sensitiveViewRule.id == methodData.getResourceId()) {
                                    maskSensitiveData(methodData);
                                    LoggerFactory.getLogger().debug("ActionHandler sensitive int id end = %s.", methodData);
                                    return;
                                }
                                continue;
                            }
                            case STRING_ID: {
                                // TextUtils.equals treats two nulls as equal, so a rule with null
                                // content matches data whose string id is null; the VIEW case
                                // below works the same way with the class name.
                                if (TextUtils.equals((sensitiveViewRule.content), methodData.getStringId())) {
                                    maskSensitiveData(methodData);
                                    LoggerFactory.getLogger().debug("ActionHandler sensitive string id end = %s.", methodData);
                                    return;
                                }
                                continue;
                            }
                            case VIEW: {
                                if (TextUtils.equals((sensitiveViewRule.content), methodData.getClassName())) {
                                    maskSensitiveData(methodData);
                                    LoggerFactory.getLogger().debug("ActionHandler sensitive view end = %s.", methodData);
                                    return;
                                }
                                continue;
                            }
                            // Rule types not handled here are skipped.
                            default:
                                continue;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            LoggerFactory.getLogger().debug("ActionService sensitiveData is error %s.", t);
        }
    }

    private static void maskSensitiveData(final MethodData methodData) {
        // The data is changed in place, so the info and viewInfo text that PendingActionCache
        // builds later carry "***".
        methodData.setText("***");
        methodData.setExtraMessage("***");
    }
}

/*
 * Formats decision-table and event-rule names into one audit string: each non-empty list is
 * copied, sorted, labelled and comma-joined, and a semicolon separates the two parts.
 */
package com.zallador.rules.auditing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AuditingHelper {

    /**
     * Example: tables [B, A] and rules [R] give "Decision Tables: A, B; Event Rules: R", and two
     * empty lists give an empty string. Neither list may be null.
     */
    public static String getListOfDecisionEntities(List<String> decisionTableNames, List<String> eventRuleNames) {
        String decisionEntities = "";

        if (!decisionTableNames.isEmpty()) {
            decisionEntities = sortAndJoinAllElements(decisionTableNames, "Decision Tables: ");

            if (!eventRuleNames.isEmpty()) {
                decisionEntities += "; ";
            }
        }

        if (!eventRuleNames.isEmpty()) {
            decisionEntities += sortAndJoinAllElements(eventRuleNames, "Event Rules: ");
        }
        return decisionEntities;
    }

    private static String sortAndJoinAllElements(List<String> decisionEntityNames, String prefix) {

        List<String> resultingNames = new ArrayList<String>();
        for (String name : decisionEntityNames) {
            resultingNames.add(name);
        }

        Collections.sort(resultingNames);

        return prefix + StringUtils.join(resultingNames, ", ");
    }
}

/*
 * Splits a Rulebase's mixed list into typed rule and template lists, finds a rule by name, and
 * creates an empty Rulebase through the ObjectFactory. The two filters keep the source order and
 * skip entries of any other type.
 */
package com.zallador.rules.jess.helper;

import com.zallador.rules.jess.ObjectFactory;
import com.zallador.rules.jess.RuleType;
import com.zallador.rules.jess.Rulebase;
import com.zallador.rules.jess.TemplateType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * JessHelper has useful helper methods
 *
 */
public final class JessHelper {

    public static List<RuleType> getRules(Rulebase ruleBase) {
        List<Object> rules = ruleBase.getTemplateOrFunctionOrRule();
        List<RuleType> results = new ArrayList<>();
        for (Object rule : rules) {
            if (rule instanceof RuleType) {
                results.add((RuleType) rule);
            }
        }
        return results;
    }

    public static List<TemplateType> getTemplates(Rulebase ruleBase) {
        List<Object> templates = ruleBase.getTemplateOrFunctionOrRule();
        List<TemplateType> results = new ArrayList<>();
        for (Object t : templates) {
            if (t instanceof TemplateType) {
                results.add((TemplateType) t);
            }
        }
        return results;
    }

    /**
     * Returns the first rule whose name is non-empty and equal to the given name. A null or empty
     * name never matches, and when nothing matches the result is null.
     */
    public static RuleType getRule(List<RuleType> rules, String name) {
        for (RuleType r : rules) {
            String n = r.getName();
            if (StringUtils.isNotEmpty(n) && n.equals(name)) {
                return r;
            }
        }
        return null;
    }

    public static Rulebase createRulebase() {
        return new ObjectFactory().createRulebase();
    }
}

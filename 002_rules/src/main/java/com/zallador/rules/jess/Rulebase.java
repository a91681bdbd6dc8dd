package com.zallador.rules.jess;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element rulebase. All top-level declarations share one list, so their document order is
 * kept.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "templateOrFunctionOrRule"
})
@XmlRootElement(name = "rulebase")
public class Rulebase {

    // Each entry's element name comes from its runtime class, so a RuleType entry is written as
    // rule and a GlobalType as global.
    @XmlElements({
        @XmlElement(name = "template", type = TemplateType.class),
        @XmlElement(name = "function", type = FunctionType.class),
        @XmlElement(name = "rule", type = RuleType.class),
        @XmlElement(name = "query", type = QueryType.class),
        @XmlElement(name = "facts", type = FactsType.class),
        @XmlElement(name = "funcall", type = FuncallType.class),
        @XmlElement(name = "global", type = GlobalType.class),
        @XmlElement(name = "module", type = ModuleType.class)
    })
    protected List<Object> templateOrFunctionOrRule;

    /**
     * Gets the value of the templateOrFunctionOrRule property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the templateOrFunctionOrRule property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTemplateOrFunctionOrRule().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TemplateType }
     * {@link FunctionType }
     * {@link RuleType }
     * {@link QueryType }
     * {@link FactsType }
     * {@link FuncallType }
     * {@link GlobalType }
     * {@link ModuleType }
     * 
     * 
     */
    public List<Object> getTemplateOrFunctionOrRule() {
        // Created on first access. An empty rulebase writes just the root element.
        if (templateOrFunctionOrRule == null) {
            templateOrFunctionOrRule = new ArrayList<Object>();
        }
        return this.templateOrFunctionOrRule;
    }

}

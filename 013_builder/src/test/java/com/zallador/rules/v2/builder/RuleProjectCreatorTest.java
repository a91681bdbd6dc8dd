/*
 * Each test reads the example JSON project into the model and builds it with RuleProjectCreator.
 * The first test unpacks the jar bytes it returns and checks the entry names and the order of the
 * master rule set. The second test breaks one condition and expects the build to be refused
 * because validation failed. The third test strips the conditions from a table and checks that
 * building does not change its result columns.
 */
package com.zallador.rules.v2.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zallador.rules.common.RulesValidationFailedException;
import com.zallador.rules.export.res.RuleProjectArchiveNotCreatedException;
import com.zallador.rules.v2.model.DecisionTable;
import com.zallador.rules.v2.model.Project;
import com.zallador.rules.v2.model.ValueType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.junit.Test;

public class RuleProjectCreatorTest {

    /**
     * Resolved against the working directory, so the test must run from the module directory.
     */
    private static final String EXAMPLE = "../examples/v2-project/project.json";

    private static String readExample() throws Exception {
        return new String(Files.readAllBytes(Paths.get(EXAMPLE)), StandardCharsets.UTF_8);
    }

    /**
     * Maps each entry name to its content, with a later duplicate name overwriting an earlier one.
     * The manifest is not returned by JarInputStream, so it is not in the map.
     */
    private static Map<String, byte[]> entries(byte[] jar) throws Exception {
        Map<String, byte[]> entries = new HashMap<>();
        try (JarInputStream in = new JarInputStream(new ByteArrayInputStream(jar))) {
            JarEntry entry;
            while ((entry = in.getNextJarEntry()) != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Copies only up to the end of the current entry.
                in.transferTo(out);
                entries.put(entry.getName(), out.toByteArray());
            }
        }
        return entries;
    }

    @Test
    public void jsonProjectBuildsIntoArchiveWithDataModelsDecisionTablesAndMasterRuleSet() throws Exception {
        Project project = new ObjectMapper().readValue(readExample(), Project.class);

        Map<String, byte[]> entries = entries(RuleProjectCreator.createRuleProject(project));

        // The list of entry names is the assertion message, so a failure shows what the archive
        // does hold.
        assertTrue(entries.keySet().toString(), entries.containsKey("Data Models/Order.datamodel"));
        assertTrue(entries.keySet().toString(), entries.containsKey("Data Models/Shipping.datamodel"));
        assertTrue(entries.keySet().toString(), entries.containsKey("Decision Tables/DetermineDiscount.decisiontable"));
        assertTrue(entries.keySet().toString(), entries.containsKey("Decision Tables/DetermineShipping.decisiontable"));
        // what the runtime loads on deploy: the archive properties and the compiled data models
        assertTrue(entries.keySet().toString(), entries.containsKey("OrderRules.properties"));
        // The class entry path is asserted exactly as the builder names it.
        assertTrue(entries.keySet().toString(), entries.containsKey("pkgOrderRules/pkgData20Models/DMOrder.class"));
        byte[] masterRuleSet = entries.get("Rule Sets/Master Rule Set/.ruleset");
        assertTrue(entries.keySet().toString(), masterRuleSet != null);
        Properties ruleSet = new Properties();
        // The .ruleset entry is a properties XML document whose keys "0", "1" give the position of
        // each decision table.
        ruleSet.loadFromXML(new ByteArrayInputStream(masterRuleSet));
        // Discount must come first and shipping second.
        assertEquals("Decision Tables/DetermineDiscount.decisiontable", ruleSet.getProperty("0"));
        assertEquals("Decision Tables/DetermineShipping.decisiontable", ruleSet.getProperty("1"));
    }

    @Test
    public void projectWhoseTableFailsValidationIsRefused() throws Exception {
        Project project = new ObjectMapper().readValue(readExample(), Project.class);
        // The parenthesis is left open, so the function call cannot be parsed.
        ValueType unparsable = new ValueType().type(ValueType.TypeEnum.FUNCTION).value("noSuchFunction(");
        // This needs at least one table, one row and two conditions in the example; otherwise the
        // index fails with an error instead of the expected refusal.
        project.getDecisionTables().get(0).getRows().get(0).getConditions().get(1).setUpperValue(unparsable);
        try {
            RuleProjectCreator.createRuleProject(project);
            fail("a project with an unparsable function call was built");
        } catch (RuleProjectArchiveNotCreatedException e) {
            // Checking the cause keeps a refusal for any other reason from passing.
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof RulesValidationFailedException);
        }
    }

    @Test
    public void parameterValueInTableWithOnlyResultColumnsLeavesTheTableColumnsAsTheyAre() throws Exception {
        Project project = new ObjectMapper().readValue(readExample(), Project.class);
        // a name of its own, as the data models built from it differ from the example's
        project.setName("ResultColumnsOnly");
        // The table is changed in place, and the assertion at the end reads this same object, so
        // it checks the caller's model after the build.
        DecisionTable table = project.getDecisionTables().get(0);
        // The table's condition columns become null and every row's conditions become an empty
        // list, so only result columns remain.
        table.setConditionColumns(null);
        table.getRows().forEach(row -> row.setConditions(new ArrayList<>()));
        // The first result cell now refers to a data model field instead of holding a literal.
        table.getRows().get(0).getResults().get(0)
            .setValue(new ValueType().type(ValueType.TypeEnum.PARAMETER).value("Order.orderValue"));

        RuleProjectCreator.createRuleProject(project);

        // The example's first table has one result column, and the build must not add another for
        // the parameter reference.
        assertEquals(1, table.getResultColumns().size());
    }
}

package com.zallador.rules.auditing;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class AuditingHelperTest {

    @Test
    public void testListOfDecisionEntitiesIsSortedWithSeparatorOnlyBetweenSections() {
        List<String> tables = Collections.unmodifiableList(Arrays.asList("b", "a"));
        Assert.assertEquals("Decision Tables: a, b; Event Rules: x",
                AuditingHelper.getListOfDecisionEntities(tables, Arrays.asList("x")));
        Assert.assertEquals("Decision Tables: a, b", AuditingHelper.getListOfDecisionEntities(tables, Collections.emptyList()));
        Assert.assertEquals("Event Rules: y, z", AuditingHelper.getListOfDecisionEntities(Collections.emptyList(), Arrays.asList("z", "y")));
        Assert.assertEquals("", AuditingHelper.getListOfDecisionEntities(Collections.emptyList(), Collections.emptyList()));
    }
}

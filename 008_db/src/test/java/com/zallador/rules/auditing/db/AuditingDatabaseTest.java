/*
 * Writes auditing events into a PostgreSQL test database through the adapter, reads them back
 * through the reader, and runs the configuration's table check. Each test instance uses a project
 * name with a random UUID suffix, so rows left by other runs do not mix in. The teardown deletes
 * this project's base-event rows and clears the auditing switch property.
 */
package com.zallador.rules.auditing.db;

import com.zallador.rules.auditing.l10n.ILoggingBridge;
import com.zallador.rules.auditing.pojo.ColumnType;
import com.zallador.rules.auditing.pojo.CommonFields;
import com.zallador.rules.auditing.pojo.DecisionEntityChangedType;
import com.zallador.rules.auditing.pojo.DecisionTableCellType;
import com.zallador.rules.auditing.pojo.DecisionTableChanged;
import com.zallador.rules.auditing.pojo.DecisionTableRowType;
import com.zallador.rules.auditing.pojo.HostPort;
import com.zallador.rules.auditing.pojo.ProjectDeployed;
import com.zallador.rules.auditing.db.reader.ReaderFilter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;
import org.mockito.Mockito;

/**
 * The reader's time filter and the check of the auditing tables; needs the tables of
 * sql/businessrules-postgresql.sql in the test database.
 */
public class AuditingDatabaseTest {

  /**
   * Each call opens a new connection, and the tests close theirs with try-with-resources.
   */
  private final TestDatabase database = new TestDatabase();
  /**
   * One mock serves as both logging arguments of the adapter and records the messages verified
   * below.
   */
  private final ILoggingBridge log = Mockito.mock(ILoggingBridge.class);
  private final String project = "Orders-" + UUID.randomUUID();

  @After
  public void tearDown() throws SQLException {
    // Clears the switch set by the table-check test so it cannot affect other tests.
    System.clearProperty(DBConfiguration.AUDITING_DB_ON_OFF);
    try (Connection conn = database.getConnection();
        PreparedStatement ps = conn.prepareStatement("DELETE FROM rules_baseevent WHERE projectname = ?")) {
      ps.setString(1, project);
      ps.executeUpdate();
    }
  }

  private CommonFields fields(String displayName) {
    // All events share these fields, including correlation id c-1 and a fixed host and port; only
    // the display name differs.
    return new CommonFields(project, displayName, "Administrator", "1.2", "c-1", new HostPort("rules-host", 5555));
  }

  @Test
  public void testReaderTimeFilter() throws Exception {
    AuditingDatabaseAdapter adapter = new AuditingDatabaseAdapter(database, log, log);
    Instant now = Instant.now();
    // The events are two hours and one minute old, so a filter starting one hour back must keep
    // only the newer one.
    adapter.publish(new ProjectDeployed(now.minus(2, ChronoUnit.HOURS), fields("old"), "s-1", "IS", "ABE", "old"));
    adapter.publish(new ProjectDeployed(now.minus(1, ChronoUnit.MINUTES), fields("new"), "s-2", "IS", "ABE", "new"));

    try (Connection conn = database.getConnection()) {
      // A filter from an instant keeps events from that time on; a filter from null keeps all of
      // them.
      List<ProjectDeployed> recent = AuditingDatabaseReader.getProjectDeployedData(project, ReaderFilter.from(now.minus(1, ChronoUnit.HOURS)), conn);
      Assert.assertEquals(1, recent.size());
      Assert.assertEquals("new", recent.get(0).getDeployedBy());

      List<ProjectDeployed> all = AuditingDatabaseReader.getProjectDeployedData(project, ReaderFilter.from(null), conn);
      Assert.assertEquals(2, all.size());
      // Results come newest first, so the newer event leads even without a filter.
      Assert.assertEquals("new", all.get(0).getDeployedBy());
    }
  }

  @Test
  public void testDecisionTableChangeKeepsItsCorrelationId() throws Exception {
    DecisionTableCellType cell = new DecisionTableCellType();
    cell.setColumnName("Discount");
    cell.setColumnType(ColumnType.RESULT);
    cell.setOldValue("5");
    cell.setNewValue("10");
    // Saves one CHANGEDRULE row holding one Discount result cell changed from 5 to 10, with a
    // random row id.
    new AuditingDatabaseAdapter(database, log, log).publish(new DecisionTableChanged(fields("saved"), "DetermineDiscount", "s-1",
        Collections.singletonList(new DecisionTableRowType(DecisionEntityChangedType.CHANGEDRULE, 1,
            Collections.singletonList(cell), UUID.randomUUID()))));

    try (Connection conn = database.getConnection()) {
      List<DecisionTableChanged> saved = AuditingDatabaseReader.getDecisionTableChangedData("DetermineDiscount", project, ReaderFilter.from(null), conn);
      Assert.assertEquals(1, saved.size());
      // The correlation id comes from the common fields and must survive the round trip through
      // the database.
      Assert.assertEquals("c-1", saved.get(0).getCommonFields().getCorrelationId());
    }
  }

  @Test
  public void testTableCheckFindsTablesAndFailsWithoutThem() throws Exception {
    // Switches auditing on so the check looks for the tables; here it finds them and logs info
    // 0011 with no arguments.
    System.setProperty(DBConfiguration.AUDITING_DB_ON_OFF, "ON");
    DBConfiguration.checkAuditingConfiguration(database, log);
    Mockito.verify(log).info("0011", new Object[0]);

    // A new, uniquely named empty schema put on the search path hides the auditing tables from
    // this connection.
    String schema = "empty_" + UUID.randomUUID().toString().replace("-", "");
    try (Connection conn = database.getConnection(); Statement statement = conn.createStatement()) {
      statement.execute("CREATE SCHEMA " + schema);
      statement.execute("SET search_path TO " + schema);
      try {
        // The anonymous database hands out that one connection and never closes it, so the search
        // path stays in force and the schema can still be dropped afterwards.
        DBConfiguration.checkAuditingConfiguration(new TestDatabase() {
          @Override
          public Connection getConnection() {
            return conn;
          }

          @Override
          public void closeAndRelease(Connection connection) {
          }
        }, log);
        Assert.fail("the check must fail without the auditing tables");
      } catch (RulesAuditingTablesNotFoundException expected) {
        // Alongside the exception, the check logs fatal 0012 with null arguments.
        Mockito.verify(log).fatal("0012", null);
      } finally {
        // The schema is dropped in finally so a failed check leaves nothing behind. DROP SCHEMA
        // without CASCADE succeeds only because the schema stays empty.
        statement.execute("DROP SCHEMA " + schema);
      }
    }
  }
}

/*
 * Records a hot-deployment start once per target integration server. Each server gets its own base
 * event and its own rules_rmchotdeploymentstarted row holding the server's host and port, the
 * correlation id and the project version. Work is committed after each server, so an empty server
 * list writes nothing.
 */
package com.zallador.rules.auditing.db.access;

import com.zallador.rules.auditing.pojo.HostPort;
import com.zallador.rules.auditing.pojo.RMCHotDeploymentStarted;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;

public class RmcHotdeploymentstartedAccess extends BaseAuditingDatabaseAccess<RMCHotDeploymentStarted> {
    @Override
    public void insert(RMCHotDeploymentStarted rmcHotDeploymentStarted, Connection conn) throws SQLException {
        int baseEventId;
        // one base event and one entry per target integration server
        for (Iterator it = rmcHotDeploymentStarted.getIntegrationServerList().iterator(); it.hasNext();) {
        	HostPort hostPort = (HostPort) it.next();

            // The base event is inserted inside the loop, so each server row gets its own
            // base-event id even though the base data is identical.
            baseEventId = insertBaseData(rmcHotDeploymentStarted, rmcHotDeploymentStarted.getInvocationSessionId(), conn);

                try (PreparedStatement ps = conn.prepareStatement("INSERT INTO rules_rmchotdeploymentstarted(baseevent_id, correlation_id, ishost, port, projectversion) VALUES(?, ?, ?, ?, ?)")) {
                ps.setInt(1, baseEventId);
                ps.setString(2, rmcHotDeploymentStarted.getCommonFields().getCorrelationId());
                ps.setString(3, hostPort.getHost());
                ps.setInt(4, hostPort.getPort());
                ps.setString(5, rmcHotDeploymentStarted.getCommonFields().getProjectVersion());
                int result = ps.executeUpdate();
                // Commits per server: if a later server fails, the rows already committed for
                // earlier servers stay in place, and only the current pair is rolled back.
                rollBackOrCommit(conn,result);
                }
          }
        
    }
}

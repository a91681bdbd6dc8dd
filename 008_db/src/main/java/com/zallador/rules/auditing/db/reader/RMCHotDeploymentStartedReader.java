/*
 * Reads hot deployment start events, with one database row per target host. Rows that share a
 * correlation id are then merged into one event whose list holds every host and port. The first
 * row for each id supplies the time, common fields and session; the other rows add only their host
 * entry.
 */
package com.zallador.rules.auditing.db.reader;

import com.zallador.rules.auditing.pojo.HostPort;
import com.zallador.rules.auditing.pojo.RMCHotDeploymentStarted;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RMCHotDeploymentStartedReader extends BaseDbReader<RMCHotDeploymentStarted> {

    /**
     * The event table's port is aliased to isport because the base columns already include the
     * base event's port, which the shared helper reads.
     */
    private static final String IS_PORT_NAME = "isport";
    private static final String SHORT_NAME = "rhds";

    @Override
    protected RMCHotDeploymentStarted extract(ResultSet resultSet, Connection conn) throws SQLException {
        // Each row carries a single host here; merging happens later, in applyEventModifications.
        HostPort hostPort = new HostPort(resultSet.getString("ishost"), resultSet.getInt(IS_PORT_NAME));
        return new RMCHotDeploymentStarted(getEventStart(resultSet), getCommonFields(resultSet), resultSet.getString("sessionid"), Collections.singletonList(hostPort));
    }

    @Override
    protected String createSelectStatement() {
        return "SELECT " + getBaseEventColumnsForSelect() + ", " + SHORT_NAME + ".correlation_id, "+ SHORT_NAME + ".baseevent_id, " + SHORT_NAME + ".ishost, "+ SHORT_NAME + ".port as " + IS_PORT_NAME +", " + SHORT_NAME + ".projectversion FROM rules_baseevent " + SHORT_BASE_EVENT_NAME + " JOIN rules_rmchotdeploymentstarted " + SHORT_NAME + " ON " + SHORT_NAME + ".baseevent_id = " + SHORT_BASE_EVENT_NAME + ".id WHERE " + SHORT_BASE_EVENT_NAME + ".projectname LIKE ?";
    }

    /**
     * RMCHotDeploymentStarted contains list of hosts. This list will merge all entries with the same correlation id and will fill the list of IS-s in single 
     * event only.
     */
    @Override
    protected List<RMCHotDeploymentStarted> applyEventModifications(List<RMCHotDeploymentStarted> originalList) {
        // Example: rows A(c1, h1), B(c2, h2), C(c1, h3) become two events: A with hosts h1 and h3,
        // then B with h2. Order follows the first appearance of each correlation id.
        Stream<String> correlationIds = findDistinctCorrelationIds(originalList);
        Stream<RMCHotDeploymentStarted> distinctEvents = correlationIds.map((String correlationId) -> findFirstEventWithCorrelationId(originalList, correlationId));
        return updateIntegrationServerList(distinctEvents, originalList).collect(Collectors.toList());
    }

    private static Stream<String> findDistinctCorrelationIds(List<RMCHotDeploymentStarted> list) {
        return list.stream().map(e -> e.getCommonFields().getCorrelationId()).distinct();
    }

    private static RMCHotDeploymentStarted findFirstEventWithCorrelationId(List<RMCHotDeploymentStarted> originalList, String correlationId) {
        return originalList
                .stream()
                .filter(e -> e.getCommonFields().getCorrelationId().equals(correlationId))
                .findFirst()
                .get();
    }

    private static Stream<RMCHotDeploymentStarted> updateIntegrationServerList(Stream<RMCHotDeploymentStarted> distinctEvents, List<RMCHotDeploymentStarted> originalList) {
        // Each distinct event is matched against the full list again, so merging takes one pass
        // over all rows per correlation id.
        return distinctEvents.map(e -> createNewPojo(e, findAllHostPorts(e.getCommonFields().getCorrelationId(), originalList)));
    }

    /**
     * Builds a new event instead of changing the first one, reusing its time, common fields and
     * session id.
     */
    private static RMCHotDeploymentStarted createNewPojo(RMCHotDeploymentStarted oldPojo, List<HostPort> entries) {
        return new RMCHotDeploymentStarted(oldPojo.getEventStart(), oldPojo.getCommonFields(), oldPojo.getInvocationSessionId(), entries);
    }

    /**
     * Collects the host lists of all rows with this id in list order, so the first event's own
     * host comes first.
     */
    private static List<HostPort> findAllHostPorts(String correlationId, List<RMCHotDeploymentStarted> list) {
        return list
                .stream()
                .filter(e -> e.getCommonFields().getCorrelationId().equals(correlationId))
                .map(e -> e.getIntegrationServerList())
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }
}

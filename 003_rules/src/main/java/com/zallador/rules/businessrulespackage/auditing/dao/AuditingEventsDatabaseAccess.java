package com.zallador.rules.businessrulespackage.auditing.dao;

import com.zallador.eda.webm.rules.auditing._2_0.BaseEventType;
import com.zallador.eda.webm.rules.auditing._2_0.ProjectDeployedType;
import com.zallador.eda.webm.rules.auditing._2_0.ProjectUndeployedType;
import com.zallador.rules.auditing.RuleConfiguration;
import com.zallador.rules.businessrulespackage.targetruntimes.dao.AbstractBusinessRulesDatabaseAccess;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * This class is responsible for storing Deployment/Undeployment events into Database.
 * Actually it inserts data into RULES_BASEEVENT
 * and RULES_PROJECTDEPLOYED (or RULES_PROJECTUNDEPLOYED) tables.
 */
public class AuditingEventsDatabaseAccess extends AbstractBusinessRulesDatabaseAccess {
	
	//SQL statements for inserting records into RULES_BASEEVENT table
	private static final String INSERT_BASEEVENT = 
		"INSERT into RULES_BASEEVENT VALUES(default ,?,?,?,?,?,?,?,?,?,?)";
		
	//SQL statements for inserting records into RULES_PROJECTDEPLOYED table
	private static final String INSERT_PROJDEPLOYED = 
		"INSERT into RULES_PROJECTDEPLOYED VALUES (default, ?, ?, ?, ?, ?, ?)";
	
	//SQL statements for inserting records into RULES_PROJECTUNDEPLOYED table
	private static final String INSERT_PROJUNDEPLOYED = 
		"INSERT into RULES_PROJECTUNDEPLOYED VALUES (default, ?, ?, ?)";
	
	//JDBC connection used by this class
	private Connection conn = null;

	/**
     * Inserts a new row into "RULES_BASEEVENT" table
     *  
     * @param baseevent record to be saved
     * @return the generated primary key of the new row
     * @throws SQLException
     */
	private int insertBaseEvent(BaseEventType baseevent) throws SQLException {
		// Stays null only until a key is read; the no-key path throws, so unboxing it at the
		// return never sees null.
		Integer genBaseKey = null;
		//use statement with option RETURN_GENERATED_KEYS as generated primaryKey is needed for inserting to child table
		try (PreparedStatement ps = conn.prepareStatement(INSERT_BASEEVENT, Statement.RETURN_GENERATED_KEYS)){
		  // Parameters 1 to 10 fill, by position, the columns after the database-generated first
		  // one ("default"), so their order must follow the table's column order.
		  ps.setTimestamp (1, new Timestamp(baseevent.getDateTimeOfActivity().toGregorianCalendar().getTimeInMillis())); //$NON-NLS-1$
		  ps.setString(2, baseevent.getProjectName()); //$NON-NLS-1$
		  ps.setString(3, baseevent.getInvocationSessionId()); //$NON-NLS-1$
		  ps.setString(4, baseevent.getHost());
		  ps.setInt(5, baseevent.getPort());
		  // Columns 6 to 8 are always written as SQL NULL for deployment and undeployment events.
		  ps.setString(6, null);
		  ps.setString(7, null);
		  ps.setString(8, null);
		  ps.setString(9, baseevent.getDisplayName());
		  ps.setString(10, baseevent.getUserId());
		  int code=ps.executeUpdate();
		  // The generated key is what the child row refers to; without one the whole operation
		  // fails instead of writing an unlinked child row.
		  ResultSet generatedKeys = ps.getGeneratedKeys();
		  if (generatedKeys.next()) {
		      genBaseKey = generatedKeys.getInt(1);
		  }
		  else {
		      throw new SQLException("No generated key to return; ps.executeUpdate() return code: "+code);
		  }
		}
		
		return genBaseKey;
	}

    /**
     * Inserts a new row into "RULES_PROJECTDEPLOYED" table (has a foreign key to RULES_BASEEVENT table)
     * 
     * @param projDeployed projDeployed record to be saved
     * @throws Exception 
     */
	public void insertProjectDeployed(ProjectDeployedType projDeployed) throws Exception {

		try {
			conn=getConnection();

			// Auto-commit is off so the base event and its child row are committed or rolled back
			// together; otherwise a failed child insert would leave a base event with no child.
			conn.setAutoCommit(false);
			
			// The base event must be inserted first because the child row stores its generated
			// key.
			int baseEventId = insertBaseEvent(projDeployed);

			int result = insertProjectDeployedEvent(baseEventId, projDeployed.getProjectVersion(), 
					projDeployed.getCorrelationID(), projDeployed.getProjectCreatorApp(), projDeployed.getDeployedWith(), projDeployed.getDeployedBy());

			// The child insert's update count decides commit or rollback; a false return is turned
			// into an SQLException carrying that count.
			if (!rollBackOrCommit(conn, result))
				throw new SQLException("unknown error during saving to DB - rollback executed; ps.executeUpdate() return code: "+result); //$NON-NLS-1$
		}
		catch (SQLException sqlEx) {
			// conn is null here only when getConnection itself failed, so there is nothing to roll
			// back.
			if (conn != null) 
				conn.rollback();
			// The original exception is rethrown after the rollback so callers still see the
			// cause.
			throw sqlEx;
		}
		finally {
			closeAndRelease(conn, null);
		}
	}

	/**
	 * Insert row into RULES_PROJECTDEPLOYED table
	 * @param baseEventId
	 * @param projectVersion
	 * @param correlationId
	 * @param projectCreatorApp
	 * @param deployedWith
	 * @param deployedBy
	 * @return the update count of the insert
	 * @throws SQLException
	 */
	private int insertProjectDeployedEvent(Integer baseEventId, String projectVersion, 
			String correlationId, String projectCreatorApp, String deployedWith, String deployedBy)
					throws SQLException { 
		int result;

		try(PreparedStatement ps = conn.prepareStatement(INSERT_PROJDEPLOYED, Statement.RETURN_GENERATED_KEYS)){
			// This value refers to the RULES_BASEEVENT row; the remaining values follow the column
			// order after the generated key.
			ps.setInt(1, baseEventId);
			ps.setString(2, projectVersion);
			ps.setString(3, correlationId);
			ps.setString(4, projectCreatorApp);
			ps.setString(5, deployedWith);
			ps.setString(6, deployedBy);
			result=ps.executeUpdate();
		}

		return result;
	}

    /**
     * Inserts a new row into "RULES_PROJECTUNDEPLOYED" table (has a foreign key to RULES_BASEEVENT table)
     * 
     * @param projUndeployed projUndeployed record to be saved
     * @throws Exception
     */
	public void insertProjectUndeployed(ProjectUndeployedType projUndeployed) throws Exception{
		try {
			conn=getConnection();

			// Same two-step transaction as insertProjectDeployed, with RULES_PROJECTUNDEPLOYED as
			// the child table.
			conn.setAutoCommit(false);
			
			int baseEventId = insertBaseEvent(projUndeployed);
			int result = insertProjectUndeployedEvent(baseEventId, projUndeployed.getProjectVersion(), projUndeployed.getCorrelationId());
			
			if (!rollBackOrCommit(conn, result))
				throw new SQLException("unknown error during saving to DB - rollback executed; ps.executeUpdate() return code: "+result); //$NON-NLS-1$
		}
		catch (SQLException sqlEx) {
			if (conn != null) 
				conn.rollback();
			throw sqlEx;
		}
		finally {
			releaseConnection(conn);
		}

		
	}

	/**
	 * Insert row into RULES_PROJECTUNDEPLOYED table
	 * @param baseEventId
	 * @param projectVersion
	 * @param correlationId
	 * @return the update count of the insert
	 * @throws SQLException
	 */
	private int insertProjectUndeployedEvent(Integer baseEventId, String projectVersion, String correlationId) throws SQLException
	{
		int result;
		
		try(PreparedStatement ps=conn.prepareStatement(INSERT_PROJUNDEPLOYED, Statement.RETURN_GENERATED_KEYS)){
 			ps.setInt(1, baseEventId);
 			ps.setString(2, projectVersion);
 			ps.setString(3, correlationId);
 			result = ps.executeUpdate();
 		}
 		
 		return result;
	}
	
    /**
     * Basic verification of the Auditing configuration using a database connection.
     * 
     * @param config - Auditing configuration
     * @throws Exception 
     */
	public void checkAuditingConfiguration(RuleConfiguration config) throws Exception {
		// A local connection is used, not the conn field, so this check leaves the field used by
		// the insert methods untouched.
		Connection dbConn=null;

		try {
			dbConn = getConnection();

			config.checkAuditingConfiguration(dbConn, true);
		}
		finally {
			releaseConnection(dbConn);
		}
	}
}

/*
 * Takes the composites listed in the pipeline's "artifacts" entries and checkpoints each rule
 * project under the given checkpoint id. For an activated project it fetches the archive and ACDL
 * bytes from the RES; for a project that is not activated it records an empty entry. Each result
 * is wrapped in a CheckpointedArtifact and a report message is added. The two instance lists
 * collect entries across the helper methods, then the artifacts are persisted and their streams
 * closed. Finally all reports are written back to the pipeline through ResponseBuilder.
 */
package com.zallador.rules.businessrulespackage.deployer.spi2;

import com.zallador.deployer.common.persistence.CheckpointedArtifact;
import com.zallador.deployer.common.persistence.PersistenceException;
import com.zallador.rules.businessrulespackage.logging.Messages;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.exception.RESBusinessException;
import com.zallador.rules.runtime.is.RulesAcdlResponseMessage;
import com.talrero.deployer.common.acdl.AcdlReportMessage;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Implementation of the checkpoint service.
 *
 */
public class Checkpoint extends AbstractCheckpointOperation {

	/**
	 * Holds one report per input entry: a success or error report, or a wrong-type error. Nothing
	 * in this class clears it, so a second internalExecute call on the same instance keeps the
	 * earlier entries.
	 */
	private final List<AcdlReportMessage> reports = new ArrayList<>();
	/**
	 * Each entry owns up to two byte-array streams, which closeStreams closes once persisting is
	 * done.
	 */
	private final List<CheckpointedArtifact> artifactList = new ArrayList<>();

	/**
	 * Part of the checkpoint service implementation that needs to be requests to
	 * the RES via the API (like binaries and ACDL documents). Exceptions 
	 * thrown in this method are covered by the method that calls it.
	 *
	 * @param pipeline
	 *            IS pipeline
	 * @throws RESBusinessException
	 *             if request to the RES fails
	 * @throws PersistenceException if persisting the checkpointed artifacts fails
	 */
	@Override
	void internalExecute(final IData pipeline) throws RESBusinessException, PersistenceException {
		// read input parameters
		String checkpointId = getCheckpointId(pipeline);

		PackageLoggingHandler.getInstance().debug("3330", new Object[] {checkpointId});

		// checkpoint the given artifacts.
		IData[] artifacts = getNotNullIDataArray(pipeline, "artifacts");
		// Each entry adds either a CheckpointedArtifact with a success report or an error report,
		// so a bad entry does not stop the loop.
		for (IData artifact : artifacts) {
			addArtifactsForComposite(artifact);
		}

		// Persisting is skipped when nothing was added, for example when every entry had a type
		// other than "ruleproject". The reports are still written below.
		if (!artifactList.isEmpty()) {
			getPersistenceManager().persistCheckpointedArtifacts(checkpointId, artifactList);
			// The streams are closed only after the persistence manager has consumed them. If
			// persisting throws, this line is not reached.
			closeStreams();

			PackageLoggingHandler.getInstance().debug("3331", new Object[] {checkpointId, artifactList.size()});
		}

		// Runs even when no artifact was persisted, so the pipeline always gets "successful" and
		// "messages".
		ResponseBuilder.addReportsToPipeline(pipeline, reports);
	}

	@Override
	boolean verifyProductNamespace() {
		return true;
	}

	/**
	 * Only "ruleproject" composites go to the RES. Any other type, including a missing one,
	 * becomes an error report. The cursor is destroyed before the branch, because only the two
	 * strings are needed.
	 */
	void addArtifactsForComposite(final IData artifact) throws RESBusinessException {

		IDataCursor cursor = artifact.getCursor();
		String compositeName = IDataUtil.getString(cursor, "compositeName");
		String compositeType = IDataUtil.getString(cursor, "compositeType");
		cursor.destroy();
		if ("ruleproject".equals(compositeType)) {
			addArtifactsForComposite(compositeName);
		} else {
			addReportForCompositeOfWrongType(compositeName, compositeType);
		}
	}

	/**
	 * The name and the type fill both the composite fields and the asset fields of the error
	 * report. The last field is null.
	 */
	private void addReportForCompositeOfWrongType(final String bookingName, final String bookingServiceName) {
		String text = Messages.get("0050.3336", bookingName, bookingServiceName);
		AcdlReportMessage report = new AcdlReportMessage(
				AcdlReportMessage.MessageType.ERROR, 
				text, 
				bookingName,
				bookingServiceName, 
				bookingName, 
				bookingServiceName,
				null);
		reports.add(report);
	}

	/**
	 * Opens a new RES session for each composite. An activated project supplies both the archive
	 * and the ACDL. A project that is not activated still gets an entry, with null contents.
	 */
	void addArtifactsForComposite(final String compositeId) throws RESBusinessException {
		RESFacade RESInstance = RESFacade.getInstance();
		String sessionId = RESInstance.createSession(false);
		boolean projectIsDeployed = RESInstance.isRuleProjectActivated(sessionId, compositeId);

		if (projectIsDeployed) {
			ProjectInformation projectInformation = new ProjectInformation(compositeId);
			byte[] archive = RESFacade.getInstance().retrieveProject(sessionId, projectInformation);
			byte[] acdl = getAcdlContent(sessionId, projectInformation);
			
			addArtifactToList(compositeId, archive, acdl);

			PackageLoggingHandler.getInstance().debug("3332", new Object[] {compositeId});			
		} else {
			addArtifactToList(compositeId, null, null);
			PackageLoggingHandler.getInstance().debug("3335", new Object[] {compositeId});
		}
	}

	/**
	 * A failed ACDL fetch returns null instead of throwing, so the project is still checkpointed
	 * with its archive and no ACDL.
	 */
	private static byte[] getAcdlContent(String sessionId, ProjectInformation projectInformation) {

		try {
			return RESFacade.getInstance().retrieveAcdlFile(sessionId, projectInformation);
		} catch (RESBusinessException e) {
			return null;
		}
	}

	/**
	 * Any exception while building the entry turns into an ERROR report and a log entry. It is not
	 * rethrown, so the caller goes on with the next composite.
	 */
	void addArtifactToList(final String artifactId, final byte[] artifactContent, final byte[] acdlContent) {

		try {
			final String artifactType = "ruleproject";

			InputStream artifactInputStream = getInputStream(artifactContent);
			InputStream acdlInputStream = getInputStream(acdlContent);

			// The third argument is true exactly when there are no archive bytes, which is the
			// path taken for a project that is not activated.
			CheckpointedArtifact artifact = new CheckpointedArtifact(artifactId, artifactType, artifactInputStream == null, acdlInputStream, artifactInputStream, null);
			artifactList.add(artifact);

			// The "(not existing)" suffix marks entries with no archive. An activated project gets
			// an empty suffix.
			String text = Messages.get("0050.3338", artifactId, artifactContent == null ? "(not existing)" : "");
			RulesAcdlResponseMessage report = new RulesAcdlResponseMessage(AcdlReportMessage.MessageType.SUCCESS, text,
					artifactId);
			reports.add(report);

		} catch (Exception e) {
			String text = Messages.get("0050.3339", artifactId);
			RulesAcdlResponseMessage report = new RulesAcdlResponseMessage(AcdlReportMessage.MessageType.ERROR, text,
					artifactId, e);
			reports.add(report);
			logException(e, artifactId);
		}
	}

	/**
	 * A null input gives a null stream, so missing content stays missing in the
	 * CheckpointedArtifact instead of becoming an empty stream.
	 */
	private static InputStream getInputStream(byte[] content) {
		return content == null ? null : new ByteArrayInputStream(content);
	}

	/**
	 * IOUtils.closeQuietly ignores null streams and swallows close errors, so entries without an
	 * ACDL or binary are handled.
	 */
	private void closeStreams() {

		for (CheckpointedArtifact artifact : artifactList) {
			IOUtils.closeQuietly(artifact.getACDL());
			IOUtils.closeQuietly(artifact.getArtifactBinary());
		}
	}

	/**
	 * These are read-only views over the live lists, so later additions by this instance show
	 * through them.
	 */
	List<CheckpointedArtifact> getArtifactList() {
		return Collections.unmodifiableList(artifactList);
	}

	List<AcdlReportMessage> getReports() {
		return Collections.unmodifiableList(reports);
	}
}

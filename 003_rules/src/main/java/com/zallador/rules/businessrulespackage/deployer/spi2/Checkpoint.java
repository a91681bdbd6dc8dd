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
 * Collects the artifacts of each requested composite and persists them together under one
 * checkpoint id. The lists are never cleared, so one instance accumulates entries across every
 * internalExecute call.
 */
public class Checkpoint extends AbstractCheckpointOperation {

    /**
     * Holds both success and error entries. They are written to the pipeline even when nothing is
     * persisted.
     */
    private final List<AcdlReportMessage> reports = new ArrayList<>();
    private final List<CheckpointedArtifact> artifactList = new ArrayList<>();

    @Override
    void internalExecute(IData pipeline)
            throws RESBusinessException, PersistenceException {
        // 1. Read the checkpoint id.
        String checkpointId = getCheckpointId(pipeline);
        PackageLoggingHandler.getInstance().debug("3330", new Object[] { checkpointId });

        // 2. Checkpoint each asset in turn.
        for (IData artifact : getNotNullIDataArray(pipeline, DeployerConstants.ARTIFACTS)) {
            addArtifactsForComposite(artifact);
        }
        // When no composite produced an artifact, nothing is persisted and only the reports are
        // returned. This happens with empty input or with only unsupported types.
        if (!artifactList.isEmpty()) {
            // 3. Persist checkpointed assets as one unit.
            getPersistenceManager().persistCheckpointedArtifacts(checkpointId, artifactList);
            // The streams are closed only after the persistence call, because that call reads
            // them.
            closeStreams();
            PackageLoggingHandler.getInstance()
                    .debug("3331", new Object[] { checkpointId, new Integer(artifactList.size()) });
        }

        // 4. Add reports to output.
        ResponseBuilder.addReportsToPipeline(pipeline, reports);
    }

    @Override
    boolean verifyProductNamespace() {
        return true;
    }


    /**
     * Adds the artifacts of a composite to the artifact list.
     * Checks if the composite is a rule project and adds, in case, its artifacts to the list.
     * If the composite is not a rule project, adds an error message to the reports.
     *
     * @param artifact
     *            the IData containing the composite name and type information
     * @throws RESBusinessException
     * 
     */
    void addArtifactsForComposite(IData artifact)
            throws RESBusinessException {
        // Only the type "ruleproject" is accepted. Any other type, including a missing one, gets
        // an ERROR report and adds no artifact.
        String compositeName;
        String compositeType;

        // Get the composite name and type
        IDataCursor cursor = artifact.getCursor();
        compositeName = IDataUtil.getString(cursor, DeployerConstants.COMPOSITE_NAME);
        compositeType = IDataUtil.getString(cursor, DeployerConstants.COMPOSITE_TYPE);
        cursor.destroy();

        //Check if the composite is a checkpointeable one
        if ("ruleproject".equals(compositeType)) {
            //Get the composite's artifacts and add to the list
            addArtifactsForComposite(compositeName);
        } else {
            //Composite not supported. Adds error message to the reports.
            addReportForCompositeOfWrongType(compositeName, compositeType);
        }
    }

    private void addReportForCompositeOfWrongType(String compositeName,
            String compositeType) {
        String text = Messages.get("0050.3336", compositeName, compositeType);
        AcdlReportMessage report = new AcdlReportMessage(AcdlReportMessage.MessageType.ERROR, text, compositeName,
                compositeType, compositeName, compositeType, null);
        reports.add(report);
    }

    /**
     * Adds the artifacts of a composite to the artifact list. The artifacts are: the ACDL file and the project
     * archive.
     * 
     * @param compositeId
     *            the composite ID
     * @throws RESBusinessException
     * 
     */
    void addArtifactsForComposite(String compositeId)
            throws RESBusinessException {
        RESFacade resFacade = RESFacade.getInstance();
        byte[] archive = null;
        byte[] acdl = null;
        // Create a new session for the incoming request
        String sessionId = resFacade.createSession(false);
        // A project that is not activated is still recorded, with a null archive and a null ACDL.
        // The checkpoint therefore notes that the project does not exist rather than skipping it.
        boolean projectIsDeployed = resFacade.isRuleProjectActivated(sessionId, compositeId);

        if (projectIsDeployed) {
            // The project information is created without a component.
            ProjectInformation projectInformation = new ProjectInformation(compositeId);

            archive = RESFacade.getInstance().retrieveProject(sessionId, projectInformation);
            // A failure to read the ACDL does not abort the checkpoint. The artifact is stored
            // without an ACDL.
            acdl = getAcdlContent(sessionId, projectInformation);
            addArtifactToList(compositeId, archive, acdl);
            PackageLoggingHandler.getInstance().debug("3332", new Object[] { compositeId });
        } else {
            addArtifactToList(compositeId, null, null);
            PackageLoggingHandler.getInstance().debug("3335", new Object[] { compositeId });
        }
    }

    /**
     * Returns null instead of propagating RESBusinessException when the ACDL cannot be retrieved.
     */
    private static byte[] getAcdlContent(String sessionId, ProjectInformation projectInformation) {
        byte[] acdl;
        try {
            acdl = RESFacade.getInstance().retrieveAcdlFile(sessionId, projectInformation);
        } catch (RESBusinessException retrieveAcdlException) {
            acdl = null;
        }
        return acdl;
    }

    /**
     * Adds an artifact to the list of artifacts.
     * 
     * @param artifactId
     *            the artifact ID to be added
     * @param archive
     *            the binary content of the artifact
     * @param acdl
     *            the .acdl file associated with the artifact
     */
    void addArtifactToList(String artifactId, byte[] archive, byte[] acdl) {
        try {
            // create the artifact to be persisted
            String artifactType = "ruleproject";
            InputStream artifactIS = getInputStream(archive);
            InputStream acdlIS = getInputStream(acdl);
            // The third argument is true exactly when there is no archive. For example, an
            // inactive project "p" yields ("p", "ruleproject", true, null, null, null).
            CheckpointedArtifact artifact = new CheckpointedArtifact(artifactId, artifactType,
                    artifactIS == null, acdlIS, artifactIS, null);
            artifactList.add(artifact);
            // An existing archive gets an empty suffix, and a missing one gets "(not existing)".
            String text = Messages.get("0050.3338", artifactId,
                    (archive == null) ? "(not existing)" : "");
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

    private static InputStream getInputStream(byte[] content) {
        // Null content maps to a null stream, which marks the artifact as missing.
        return (content == null) ? null : new ByteArrayInputStream(content);
    }

    private void closeStreams() {
        // close the input streams of all the artifacts
        for (CheckpointedArtifact artifact : artifactList) {
            // closeQuietly ignores null, so artifacts without an ACDL or an archive pass through
            // here.
            IOUtils.closeQuietly(artifact.getACDL());
            IOUtils.closeQuietly(artifact.getArtifactBinary());
        }
    }

    /**
     * Read-only views of the live lists. Callers see later additions but cannot modify the lists.
     */
    List<CheckpointedArtifact> getArtifactList() {
        return Collections.unmodifiableList(artifactList);
    }

    List<AcdlReportMessage> getReports() {
        return Collections.unmodifiableList(reports);
    }
}

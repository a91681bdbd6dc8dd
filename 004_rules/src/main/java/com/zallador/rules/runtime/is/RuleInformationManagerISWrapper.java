package com.zallador.rules.runtime.is;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.businessrulespackage.rest.Entities;
import com.zallador.rules.businessrulespackage.rest.Signature;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.is.exception.DefaultISExceptionHandler;
import com.zallador.rules.runtime.session.Session;
import com.zallador.rules.utils.log.NoLogTesting;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Set;

/**
 * This class provides the rule information manager services implementations.
 *
 */
public final class RuleInformationManagerISWrapper {

    // REST Parameters
    private static final String REST_PARAM_PROJECTNAME = "projectname";
    /**
     * Lower-case pipeline keys used only by the entity and signature services. The other services
     * here read and write spaced keys such as "Project Name".
     */
    private static final String REST_PARAM_ID = "id";

    /**
     * Hide default constructor.
     */
    private RuleInformationManagerISWrapper() {
        // hide me
    }

    /**
     * Functional description: Returns a list of project information objects that are currently available on the Rule Execution Server.<br>
     * The list is a list of all the projects deployed by all deployers OR projects that were deployed with this stand-alone runtime.<br>
     * Depending on the type of Rule Execution Server, the result will contain a list composed of:<br>
     * - Java Archives of rule projects (IRL files) on stand-alone Rule Execution Servers.<br>
     * - Projects deployed on Rule Execution Server on JavaEE.<br>
     * - Projects deployed in Integration Server on Integration Server.<br>
     *
     * A project can be deployed in several places, the service returns only one version of each project.<br>
     *
     * @param input
     *            A pipeline (result of a module class loader service call).
     * @throws ServiceException
     *             if an error occurs when invoking the service.
     */
    public static void getStoredProjects(IData input) throws ServiceException {

        try {
            PackageLoggingHandler.getInstance().debug("1500"); //$NON-NLS-1$
            RESFacade resFacade = RESFacade.getInstance();

            // The facade lookup needs a session ID, so one is created for this call with the false
            // flag. The rule invocation service passes true instead.
            String sessionId = resFacade.createSession(false);
            // The result is a Set, so each project appears once by ProjectInformation equality.
            // The set's iteration order becomes the order of the output list.
            Set<ProjectInformation> projectsInfos = resFacade.getStoredProjects(sessionId);

            // Create "Project Information List" parameter and populate it
            IData[] projectInformationIDataList = getIDataArray(projectsInfos);

            IDataCursor inputCursor = input.getCursor();
            // The list is written back into the caller's pipeline under a fixed key. An empty set
            // still puts a zero-length array, not a missing key.
            IDataUtil.put(inputCursor, "Project Information List", projectInformationIDataList); //$NON-NLS-1$
            inputCursor.destroy();
        } catch (Exception re) {
            // Every exception type, runtime ones included, goes to the shared handler, so callers
            // see a single failure path.
            DefaultISExceptionHandler.handle(re);
        }
    }

    /**
     * Functional description: Returns a list of project information objects that are currently deployed on the Rule Execution Server.<br>
     * Depending on the type of Rule Execution Server, the result will contain a list composed of:<br>
     * - Projects opened with this stand-alone runtime on stand-alone Rule Execution Servers.<br>
     * - Projects deployed on Rule Execution Server on JavaEE.<br>
     *
     * @param input
     *            A pipeline (result of a module class loader service call)
     *            Variables of the pipeline:
     *            - None
     * @throws ServiceException
     *             if an error occurs when invoking the service
     */
    public static void getDeployedProjects(IData input) throws ServiceException {
        try {
            PackageLoggingHandler.getInstance().debug("1400"); //$NON-NLS-1$
            RESFacade resFacade = RESFacade.getInstance();

            String sessionId = resFacade.createSession(false);

            // Same output key as the stored-projects service, so a caller reads either result the
            // same way.
            Set<ProjectInformation> projectsInfos = resFacade.getDeployedProjects(sessionId);

            // Create "Project Information List" parameter and populate it
            IData[] projectInformationIDataList = getIDataArray(projectsInfos);

            IDataCursor inputCursor = input.getCursor();
            IDataUtil.put(inputCursor, "Project Information List", projectInformationIDataList); //$NON-NLS-1$
            inputCursor.destroy();
        } catch (Exception re) {
            DefaultISExceptionHandler.handle(re);
        }
    }

    /**
     * Functional description: Returns a list of rule set names with the associated data model parameter names that are defined on a decision service.
     *
     * @param input A pipeline (result of a module class loader service call)
     *            Variables of the pipeline:
     *            - projectName: project name
     * @throws ServiceException if an error occurs when invoking the service
     */
    public static void getEntitiesForProject(IData input) throws ServiceException {

        IDataCursor inputCursor = input.getCursor();
        // These reads happen before the try. A missing key gives null, which is passed on
        // unchanged. A non-String value throws ClassCastException without reaching the handler.
        String projectName = (String) IDataUtil.get(inputCursor, REST_PARAM_PROJECTNAME);
        try {
            Entities.getEntities(inputCursor, projectName);
        } catch (Exception re) {
            DefaultISExceptionHandler.handle(re);
        }
    }

    /**
     * Functional description: returns the signature definition (if present in the Rule Project XOM) a class
     * or the signature of all classes used in the decision service, based on the project name and id of the signature.
     *
     * @param input A pipeline (result of a module class loader service call)
     *            Variables of the pipeline:
     *            - projectName: project name
     *            - id : the id can be the name of a class or null in which
     *                   case the signature of all classes in the Rule Project is returned
     * @throws ServiceException if an error occurs when invoking the service
     */
    public static void getSignatureForProjectAndId(IData input) throws ServiceException {

        IDataCursor inputCursor = input.getCursor();
        String projectName = (String) IDataUtil.get(inputCursor, REST_PARAM_PROJECTNAME);
        // A missing id key yields null, and that null is passed through as is.
        String id = (String) IDataUtil.get(inputCursor, REST_PARAM_ID);
        try {
            Signature.getSignature(inputCursor, projectName, id);
        } catch (Exception re) {
            DefaultISExceptionHandler.handle(re);
        }
    }

    /**
     * Fills an IData array with the content of the given Projects list.
     *
     * @param projectInformationList The project information.
     * @return The IData array.
     */
    @NoLogTesting
    private static IData[] getIDataArray(Set<? extends ProjectInformation> projectInformationList) {
        // The array is sized from the set up front and filled by a running index, so an empty set
        // gives a zero-length array. Each entry holds only name and version.
        IData[] projectInformationIDataList = new IData[projectInformationList.size()];
        int i = 0;
        for (ProjectInformation projectInformation : projectInformationList) {
            IData projectInformationIData = IDataFactory.create();
            IDataCursor projectInformationIDataCursor = projectInformationIData.getCursor();
            IDataUtil.put(projectInformationIDataCursor, "Project Name", projectInformation.getProjectName()); //$NON-NLS-1$
            IDataUtil.put(projectInformationIDataCursor, "Project Version", projectInformation.getProjectVersion()); //$NON-NLS-1$
            projectInformationIDataList[i++] = projectInformationIData;
            // Only the cursor is released here; the entry itself stays in the array.
            projectInformationIDataCursor.destroy();
        }
        return projectInformationIDataList;
    }

    // ****************************************************************
    // Invocation management
    // ****************************************************************

    /**
     * Functional description: Returns the list of all the started (invoked) sessions for all types of requests (business rules or decision service REST, RUI included) and for the current snapshot (or for a snapshot that was deployed explicitly).
     *
     * @param input A pipeline (result of a module class loader service call)
     *            - None<br>
     * @throws ServiceException if an error occurs when invoking the service
     */
    public static void getAllActiveInvokeSessions(IData input) throws ServiceException {
        try {
            PackageLoggingHandler.getInstance().debug("2000"); //$NON-NLS-1$
            RESFacade resFacade = RESFacade.getInstance();

            // Get all active sessions
            Collection<Session> activeSessions = resFacade.getAllActiveInvokeSessions();

            // Create "Active Sessions" parameter and populate it
            IData[] activeSessionsIDataList = getSessionIDataArray(activeSessions);

            // An empty or null session collection still puts an array under "Active Sessions".
            IDataCursor inputCursor = input.getCursor();
            IDataUtil.put(inputCursor, "Active Sessions", activeSessionsIDataList); //$NON-NLS-1$
            inputCursor.destroy();

        } catch (Exception re) {
            DefaultISExceptionHandler.handle(re);
        }
    }

    /**
     * Fills an IData array with the content of the given session list.
     *
     * @param activeSessions The session information.
     * @return The IData array.
     */
    @NoLogTesting
    private static IData[] getSessionIDataArray(Collection<Session> activeSessions) {
        IData[] activeSessionsIDataList;
        // A null collection from the facade becomes an empty array, so the output key is still
        // set.
        if (activeSessions != null) {
            activeSessionsIDataList = new IData[activeSessions.size()];
            int i = 0;
            for (Session session : activeSessions) {
                IData activeSessionIData = IDataFactory.create();
                IDataCursor activeSessionIDataCursor = activeSessionIData.getCursor();
                try {
                    IDataUtil.put(activeSessionIDataCursor, "Project Name", session.getAttributeValue("invokedRuleProject")); //$NON-NLS-1$
                    IDataUtil.put(activeSessionIDataCursor, "Ruleset Name", session.getAttributeValue("invokedRuleSet")); //$NON-NLS-1$

                    // The start time attribute must be a decimal count of epoch milliseconds; for
                    // example, 1000 is one second after the Unix epoch. A missing or non-numeric
                    // value makes parseLong throw NumberFormatException, which aborts the whole
                    // list.
                    String sessionStart = session.getAttributeValue("invokeStartTime");
                    long l = Long.parseLong(sessionStart);
                    // A new formatter is made per session, using the JVM default pattern and
                    // locale, so the displayed text depends on the server settings.
                    SimpleDateFormat sdf = new SimpleDateFormat();
                    sessionStart = sdf.format(new Date(l));

                    IDataUtil.put(activeSessionIDataCursor, "Session Start", sessionStart); //$NON-NLS-1$
                    IDataUtil.put(activeSessionIDataCursor, "SessionId", session.getSessionId()); //$NON-NLS-1$
                    // The index advances only after all four fields are put. The finally releases
                    // the cursor whether or not a read throws.
                    activeSessionsIDataList[i++] = activeSessionIData;
                } finally {
                    activeSessionIDataCursor.destroy();
                }
            }
        } else {
            activeSessionsIDataList = new IData[0];
        }
        return activeSessionsIDataList;
    }
}

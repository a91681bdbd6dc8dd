/*
 * Publishes rule-auditing records to DES by turning each kind of auditing pojo into a DES event
 * and emitting it through the EventRouting service. The constructor looks up the EventRouting and
 * Repositories OSGi services from the BundleContext. It stores the type repository in a static
 * field that DESEventHelper reads, so an adapter must be constructed before any helper method
 * runs. Each publish overload asks DESEventHelper for a builder of the matching publishable type,
 * with commonFields and eventStart already filled. It then adds the fields that belong to its pojo
 * and passes the builder to DESEventHelper.handleEvent, which builds and emits it. Repository,
 * event and routing failures are all rethrown as AuditingException.
 */
package com.zallador.rules.events.des;

import com.zallador.events.Event;
import com.zallador.events.EventBuilder;
import com.zallador.events.common.EventException;
import com.zallador.events.routing.EventRouting;
import com.zallador.events.routing.EventRoutingException;
import com.zallador.events.type.EventType;
import com.zallador.events.type.repository.Repositories;
import com.zallador.events.type.repository.RepositoryException;
import com.zallador.events.type.repository.TypeRepository;
import com.zallador.rules.auditing.adapter.AuditingAdapter;
import com.zallador.rules.auditing.adapter.AuditingException;
import com.zallador.rules.auditing.l10n.ILoggingBridge;
import com.zallador.rules.auditing.pojo.DecisionTableChanged;
import com.zallador.rules.auditing.pojo.EventRuleChanged;
import com.zallador.rules.auditing.pojo.HostPort;
import com.zallador.rules.auditing.pojo.ProjectDeleted;
import com.zallador.rules.auditing.pojo.ProjectDeployed;
import com.zallador.rules.auditing.pojo.ProjectExported;
import com.zallador.rules.auditing.pojo.ProjectImported;
import com.zallador.rules.auditing.pojo.ProjectUndeployed;
import com.zallador.rules.auditing.pojo.RMCHotDeploymentStarted;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Implementation of AuditingAdapter for the DES transport.
 * 
 */
public class AuditingDESAdapter extends AuditingAdapter<BundleContext> {

  /**
   * Shared with DESEventHelper, which reads it for every type lookup; each constructor call
   * overwrites it, so it holds the repository of the most recently constructed adapter.
   */
  static TypeRepository typeRepository;

  private BundleContext bundleContext;
  private EventRouting eventRouting;

  /**
   * Resolves both services once, at construction. If getTypeRepository throws, the
   * RepositoryException is wrapped in AuditingException before the assignment, so the static
   * repository field keeps its previous value.
   */
  public AuditingDESAdapter(BundleContext context, ILoggingBridge loggingBridge)
      throws AuditingException {
    super(loggingBridge);
    bundleContext = context;
    this.eventRouting = getEventRouting(context);
    try {
      typeRepository = getTypeRepositories(context).getTypeRepository();
    } catch (RepositoryException e) {
      throw new AuditingException(e);
    }
  }

  /**
   * Resolves the routing service through the OSGi registry: getServiceReference picks a registered
   * EventRouting and getService returns its instance for this bundle.
   */
  private static EventRouting getEventRouting(BundleContext context) {
    ServiceReference<EventRouting> reference = context.getServiceReference(EventRouting.class);
    return context.getService(reference);
  }

  /**
   * Public so that DESEventHelper.areEventTypesAvailable can use the same lookup without an
   * adapter; that method treats a null result as meaning the types are unavailable.
   */
  public static Repositories getTypeRepositories(BundleContext context) {
    ServiceReference<Repositories> reference = context.getServiceReference(Repositories.class);
    return context.getService(reference);
  }

  /**
   * Returns the BundleContext this adapter was created with.
   */
  @Override
  protected BundleContext initTarget() {
    return bundleContext;
  }

  /**
   * Besides the common fields, only invocationSessionId is added. Any lookup, build or emit
   * failure surfaces as AuditingException, so callers deal with a single checked type.
   */
  @Override
  public void publish(ProjectDeleted pojo, BundleContext context) throws AuditingException {
    try {
      EventBuilder builder = DESEventHelper.getEventBuilderForTypeWithCommonFieldsSet(
          "des.rules.publishable.ProjectDeleted", "event.projectdeleted.displayname", pojo);
      builder.setValue("invocationSessionId", pojo.getInvocationSessionId());
      DESEventHelper.handleEvent(eventRouting, builder);
    } catch (RepositoryException | EventException | EventRoutingException e) {
      throw new AuditingException(e);
    }
  }

  /**
   * Each row of the pojo becomes a nested DecisionTableRowType event carrying its own cell events.
   * The list is stored as an Object array under rows, so an empty row list yields an empty array
   * rather than an absent field.
   */
  @Override
  public void publish(DecisionTableChanged pojo, BundleContext context) throws AuditingException {
    try {
      EventBuilder builder = DESEventHelper.getEventBuilderForTypeWithCommonFieldsSet(
          "des.rules.publishable.DecisionTableChanged", "event.rmcsaved.displayname", pojo);

      builder.setValue("name", pojo.getName());

      List<Event> changes = DESEventHelper.createDecisionTableRowTypes(pojo.getRows());
      builder.setValue("rows", changes.toArray());
      builder.setValue("invocationSessionId", pojo.getInvocationSessionId());
      DESEventHelper.handleEvent(eventRouting, builder);
    } catch (RepositoryException | EventException | EventRoutingException e) {
      throw new AuditingException(e);
    }
  }

  /**
   * Follows the decision-table case: each EventRuleResultChange becomes a nested event, and the
   * resulting array goes under resultChanged, alongside name and invocationSessionId.
   */
  @Override
  public void publish(EventRuleChanged pojo, BundleContext context) throws AuditingException {

    try {
      EventBuilder builder = DESEventHelper.getEventBuilderForTypeWithCommonFieldsSet(
          "des.rules.publishable.EventRuleChanged", "event.rmcsaved.displayname", pojo);

      builder.setValue("name", pojo.getName());

      List<Event> changes = DESEventHelper.createEventRuleResultChanges(pojo.getChanges());
      builder.setValue("resultChanged", changes.toArray());
      builder.setValue("invocationSessionId", pojo.getInvocationSessionId());
      DESEventHelper.handleEvent(eventRouting, builder);
    } catch (RepositoryException | EventException | EventRoutingException e) {
      throw new AuditingException(e);
    }
  }

  @Override
  public void publish(ProjectDeployed pojo, BundleContext context) throws AuditingException {
    try {
      EventBuilder builder = DESEventHelper.getEventBuilderForTypeWithCommonFieldsSet(
          "des.rules.publishable.ProjectDeployed", "event.project.deployed.displayname", pojo);
      builder.setValue("invocationSessionId", pojo.getInvocationSessionId());
      builder.setValue("deployedWith", pojo.getDeployedWith());
      builder.setValue("projectCreatorApp", pojo.getProjectCreatorApp());
      // deployedBy is written only for a non-null, non-empty value; for null or "" the field is
      // left unset on the builder.
      if (pojo.getDeployedBy() != null && !pojo.getDeployedBy().isEmpty()) {
        builder.setValue("deployedBy", pojo.getDeployedBy());
      }

      DESEventHelper.handleEvent(eventRouting, builder);
    } catch (RepositoryException | EventException | EventRoutingException e) {
      throw new AuditingException(e);
    }
  }

  /**
   * Adds decisionEntities to the common fields; unlike the deploy, undeploy and delete events, no
   * invocationSessionId is set.
   */
  @Override
  public void publish(ProjectExported pojo, BundleContext context) throws AuditingException {
    try {
      EventBuilder builder = DESEventHelper.getEventBuilderForTypeWithCommonFieldsSet(
          "des.rules.publishable.ProjectExported", "event.export.from.MWS.displayname", pojo);
      builder.setValue("decisionEntities", pojo.getDecisionEntities());
      DESEventHelper.handleEvent(eventRouting, builder);
    } catch (RepositoryException | EventException | EventRoutingException e) {
      throw new AuditingException(e);
    }
  }

  /**
   * Same shape as the export case, with the import event type and display key.
   */
  @Override
  public void publish(ProjectImported pojo, BundleContext context) throws AuditingException {
    try {
      EventBuilder builder = DESEventHelper.getEventBuilderForTypeWithCommonFieldsSet(
          "des.rules.publishable.ProjectImported", "event.import.to.MWS.displayname", pojo);
      builder.setValue("decisionEntities", pojo.getDecisionEntities());
      DESEventHelper.handleEvent(eventRouting, builder);
    } catch (RepositoryException | EventException | EventRoutingException e) {
      throw new AuditingException(e);
    }
  }

  /**
   * Same fields as the ProjectDeleted event: the common fields plus invocationSessionId.
   */
  @Override
  public void publish(ProjectUndeployed pojo, BundleContext context) throws AuditingException {

    try {
      EventBuilder eventBuilder = DESEventHelper.getEventBuilderForTypeWithCommonFieldsSet(
          "des.rules.publishable.ProjectUndeployed", "event.project.undeployed.displayname", pojo);
      eventBuilder.setValue("invocationSessionId", pojo.getInvocationSessionId());
      DESEventHelper.handleEvent(eventRouting, eventBuilder);
    } catch (RepositoryException | EventException | EventRoutingException e) {
      throw new AuditingException(e);
    }
  }

  @Override
  public void publish(RMCHotDeploymentStarted pojo, BundleContext context)
      throws AuditingException {

    try {
      EventBuilder builder = DESEventHelper.getEventBuilderForTypeWithCommonFieldsSet(
          "des.rules.publishable.RMCHotDeploymentStarted",
          "event.hotdeployment.started.displayname", pojo);
      builder.setValue("invocationSessionId", pojo.getInvocationSessionId());
      // The HostPort type is looked up once and reused for every server entry; it is the same type
      // DESEventHelper uses for the hostPort inside commonFields.
      EventType hostPortType =
          typeRepository.getUniqueEventType("des.rules.nonpublishable.HostPort");
      List<Event> hostAndPorts = new ArrayList<>();
      // A null server list throws NullPointerException here, which is not among the caught types
      // and so escapes unwrapped. An empty list gives an empty isList array.
      for (HostPort hostPort : pojo.getIntegrationServerList()) {
        EventBuilder hostPortBuilder = hostPortType.createEventBuilder();
        hostPortBuilder.setValue("host", hostPort.getHost());
        // Ports are stored as decimal strings, for example 5555 becomes "5555", matching how the
        // hostPort inside the common fields is filled.
        hostPortBuilder.setValue("port", Integer.toString(hostPort.getPort()));
        hostAndPorts.add(hostPortBuilder.build());
      }
      builder.setValue("isList", hostAndPorts.toArray());
      DESEventHelper.handleEvent(eventRouting, builder);
    } catch (RepositoryException | EventException | EventRoutingException e) {
      throw new AuditingException(e);
    }
  }
}

/*
 * Builds DES events from auditing pojos and emits them. Every type lookup except the one in
 * areEventTypesAvailable goes through the static typeRepository of AuditingDESAdapter, so an
 * adapter must have been constructed first. getEventBuilderForTypeWithCommonFieldsSet returns a
 * builder for a publishable type with a nested commonFields event and eventStart already set. The
 * create and extract methods turn pojo lists into lists of built nested events, and handleEvent
 * builds the outer event and emits it. areEventTypesAvailable instead resolves the repository from
 * a BundleContext and is used by DESConfiguration to check that every publishable type is
 * registered.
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
import com.zallador.rules.auditing.pojo.BasePojo;
import com.zallador.rules.auditing.pojo.CommonFields;
import com.zallador.rules.auditing.pojo.DecisionTableCellType;
import com.zallador.rules.auditing.pojo.DecisionTableRowType;
import com.zallador.rules.auditing.pojo.EventRuleResultChange;
import com.zallador.rules.auditing.pojo.HostPort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.osgi.framework.BundleContext;

public class DESEventHelper {

  /**
   * Building happens before emitting, so a build failure throws EventException and nothing is
   * routed.
   */
  static void handleEvent(EventRouting eventRouting, EventBuilder eventBuilder)
      throws EventException, EventRoutingException {
    Event event = eventBuilder.build();
    eventRouting.emit(event);
  }

  /**
   * displayBundleString is stored as the displayName of the common fields, which lets each publish
   * call choose it per event kind.
   */
  static EventBuilder getEventBuilderForTypeWithCommonFieldsSet(String type, String displayBundleString, BasePojo pojo)
      throws RepositoryException, EventException {
    EventType eventType = AuditingDESAdapter.typeRepository.getUniqueEventType(type);
    EventBuilder eventBuilder = eventType.createEventBuilder();
    updateCommonFields(AuditingDESAdapter.typeRepository, eventBuilder, displayBundleString, pojo);
    return eventBuilder;
  }

  /**
   * Looks up the change type once and builds one event per change, in input order; an empty list
   * returns an empty list. rowUuid is stored in its string form.
   */
  static List<Event> createEventRuleResultChanges(List<EventRuleResultChange> changes)
      throws RepositoryException, EventException {
    EventType resultChangeType = AuditingDESAdapter.typeRepository.getUniqueEventType(EventConstants.EVENTRULE_CHANGE);
    List<Event> results = new ArrayList<>();
    for (EventRuleResultChange change : changes) {
      EventBuilder builder = resultChangeType.createEventBuilder();
      builder.setValue(EventConstants.ROW_UUID, change.getRowUuid().toString());
      builder.setValue(EventConstants.RESULT_NAME, change.getResultName());
      builder.setValue(EventConstants.OLD_VALUE, change.getOldValue());
      builder.setValue(EventConstants.NEW_VALUE, change.getNewValue());
      results.add(builder.build());
    }
    return results;
  }

  /**
   * Builds one row event per input row, with each row's cells as a nested array. For example, two
   * rows of three cells give two row events, each with a three-element cells array. The row's enum
   * value is stored through toString.
   */
  static List<Event> createDecisionTableRowTypes(List<DecisionTableRowType> list)
      throws EventException, RepositoryException {
    EventType rowType = AuditingDESAdapter.typeRepository
        .getUniqueEventType("des.rules.nonpublishable.DecisionTableRowType");
    List<Event> results = new ArrayList<>();
    for (DecisionTableRowType row : list) {
      EventBuilder builder = rowType.createEventBuilder();
      builder.setValue(EventConstants.NEW_OLD_ENUM, row.getNewOldEnum().toString());
      builder.setValue(EventConstants.ROW, row.getRow());
      builder.setValue(EventConstants.CELLS, extractCells(row.getCells()).toArray());
      results.add(builder.build());
    }
    return results;
  }

  /**
   * Packs the common fields into their own nested event rather than setting them on the outer
   * event directly.
   */
  private static void updateCommonFields(TypeRepository typeRepository, EventBuilder builder, String displayBundleString, BasePojo pojo)
      throws RepositoryException, EventException {
    CommonFields commonFields = pojo.getCommonFields();
    EventType commmonFieldsType =
        typeRepository.getUniqueEventType("des.rules.nonpublishable.CommonFields");
    EventBuilder commonFieldsBuilder = commmonFieldsType.createEventBuilder();
    EventBuilder hostPortBuilder = updateHostPort(typeRepository, commonFields.getHostPort());
    commonFieldsBuilder.setValue(EventConstants.PROJECT_NAME, commonFields.getProjectName());
    commonFieldsBuilder.setValue(EventConstants.DISPLAY_NAME, displayBundleString);
    commonFieldsBuilder.setValue(EventConstants.USER_ID, commonFields.getUserId());
    // projectVersion and correlationId are optional: a null value leaves the field unset instead
    // of writing null.
    if (commonFields.getProjectVersion() != null) {
      commonFieldsBuilder.setValue(EventConstants.PROJECT_VERSION, commonFields.getProjectVersion());
    }
    if (commonFields.getCorrelationId() != null) {
      commonFieldsBuilder.setValue(EventConstants.CORRELATION_ID, commonFields.getCorrelationId());
    }
    // The hostPort builder returned by updateHostPort is built only here, when it is nested into
    // the common fields.
    commonFieldsBuilder.setValue(EventConstants.HOST_PORT, hostPortBuilder.build());
    Event commonFieldsEvent = commonFieldsBuilder.build();
    builder.setValue(EventConstants.COMMON_FIELDS, commonFieldsEvent);
    // eventStart is converted from the pojo's Instant to java.util.Date, the form stored on the
    // outer event.
    builder.setValue(EventConstants.EVENT_START_FIELD_NAME, Date.from(pojo.getEventStart()));
  }

  /**
   * Returns an unbuilt builder, which updateCommonFields builds when nesting it. The port is
   * written as a decimal string, for example 80 becomes "80".
   */
  private static EventBuilder updateHostPort(TypeRepository typeRepository, HostPort hostPort)
      throws RepositoryException, EventException {
    EventType hostPortType =
        typeRepository.getUniqueEventType(EventConstants.HOST_PORT_TYPE);
    EventBuilder hostPortBuilder = hostPortType.createEventBuilder();
    hostPortBuilder.setValue(EventConstants.HOST, hostPort.getHost());
    hostPortBuilder.setValue(EventConstants.PORT, Integer.toString(hostPort.getPort()));
    return hostPortBuilder;
  }

  /**
   * Called once per row, so the cell type is looked up again for each row. columnType is stored
   * through toString, and the other cell values are handed to setValue as they are.
   */
  private static List<Event> extractCells(List<DecisionTableCellType> cells)
      throws EventException, RepositoryException {
    EventType cellType = AuditingDESAdapter.typeRepository
        .getUniqueEventType(EventConstants.DECISION_TABLE_CELL_TYPE);
    List<Event> results = new ArrayList<>();
    for (DecisionTableCellType cell : cells) {
      EventBuilder builder = cellType.createEventBuilder();
      builder.setValue(EventConstants.COLUMN_TYPE, cell.getColumnType().toString());
      builder.setValue(EventConstants.PARAMETER_ELEMENT_NAME, cell.getParameterElementName());
      builder.setValue(EventConstants.COLUMN_NAME, cell.getColumnName());
      builder.setValue(EventConstants.COLUMN, cell.getColumn());
      builder.setValue(EventConstants.OLD_VALUE, cell.getOldValue());
      builder.setValue(EventConstants.NEW_VALUE, cell.getNewValue());
      results.add(builder.build());
    }
    return results;
  }

  /**
   * Returns false instead of throwing. A missing Repositories service, a null TypeRepository, any
   * of the eight publishable types not found, or a RepositoryException all give false. The ||
   * chain stops at the first missing type.
   */
  public static boolean areEventTypesAvailable(BundleContext context) {
    Repositories typeRepository = AuditingDESAdapter.getTypeRepositories(context);
    if (typeRepository == null) {
      return false;
    }
    try {
      TypeRepository typeRepo = typeRepository.getTypeRepository();
      if (typeRepo == null || typeRepo.getUniqueEventType(EventConstants.PROJECT_UNDEPLOYED) == null ||
          typeRepo.getUniqueEventType(EventConstants.PROJECT_DEPLOYED) == null ||
          typeRepo.getUniqueEventType(EventConstants.DECISION_TABLE_CHANGED_NS) == null ||
          typeRepo.getUniqueEventType(EventConstants.PROJECT_IMPORTED) == null ||
          typeRepo.getUniqueEventType(EventConstants.PROJECT_EXPORTED) == null ||
          typeRepo.getUniqueEventType(EventConstants.RMC_HOTDEPLOYMENT_STARTED) == null ||
          typeRepo.getUniqueEventType(EventConstants.EVENT_RULE_CHANGED_NS) == null ||
          typeRepo.getUniqueEventType(EventConstants.PROJECT_DELETED) == null) {
        return false;
      }
    } catch (RepositoryException e) {
      return false;
    }
    return true;
  }

}

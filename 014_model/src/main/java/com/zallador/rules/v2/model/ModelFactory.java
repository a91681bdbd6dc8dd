package com.zallador.rules.v2.model;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Factory class to create models
 */
public final class ModelFactory {

  /**
   * Holds only static factory methods and cannot be instantiated.
   */
  private ModelFactory() {

  }

  /**
   * Create a DecisionTableMapping instance
   * 
   * @param columnId column id
   * @param reference reference
   */
  public static DecisionTableMapping createDecisionTableMapping(UUID columnId, String reference) {
    DecisionTableMapping deTableMapping = new DecisionTableMapping();
    deTableMapping.setColumnId(columnId);
    deTableMapping.setReference(reference);
    return deTableMapping;
  }

  /**
   * Create a ServiceMapping instance
   * 
   * @param uri uri
   * @param field field
   * @param type type
   */
  public static ServiceMapping createServiceMapping(String uri, String field, ServiceMapping.TypeEnum type) {
    // Passes a null default, so the default is never set.
    return createServiceMapping(uri, field, type, null);
  }

  /**
   * Create a ServiceMapping instance
   * 
   * @param uri uri
   * @param field field
   * @param type type
   * @param defaultValue defaultValue
   */
  public static ServiceMapping createServiceMapping(String uri, String field, ServiceMapping.TypeEnum type,
      String defaultValue) {
    ServiceMapping serviceMapping = new ServiceMapping();
    serviceMapping.setUri(uri);
    serviceMapping.setField(field);
    // When defaultValue is null, setDefault is skipped and the field stays as a new ServiceMapping
    // has it.
    if (defaultValue != null) {
      serviceMapping.setDefault(defaultValue);
    }
    serviceMapping.setType(type);

    return serviceMapping;
  }

  /**
   * Creates a new {@link Issue Issue} object with severity ERROR and based on the arguments.
   */
  public static Issue createSingleErrorIssue(String message, String errorId, Exception ex, Object... args) {
    final Issue issue = new Issue();
    issue.setSeverity(Issue.SeverityEnum.ERROR);
    issue.setMessage(message);

    final IssueDetails issueDetails = new IssueDetails();
    // Args is null only when the caller passes an explicit null array, and then the args list
    // stays unset. String.valueOf turns null elements into "null", e.g. (5, null) gives ["5",
    // "null"].
    if (args != null) {
      issueDetails.setArgs(Stream.of(args).map(String::valueOf).collect(Collectors.toList()));
    }
    issueDetails.setId(errorId);
    issueDetails.setStacktrace(createStackTraceString(ex));
    issue.setDetails(issueDetails);
    return issue;
  }

  static String createStackTraceString(Exception ex) {
    // Returns "" rather than null when there is no exception, so the details always carry a
    // string.
    if (ex == null) {
      return "";
    }
    final StringWriter stringWriter = new StringWriter();
    final PrintWriter printWriter = new PrintWriter(stringWriter);
    // The captured text includes the "Caused by" chain of the exception.
    ex.printStackTrace(printWriter);
    return stringWriter.toString();

  }

  /**
   * Create a DecisionTableMetadata instance from a DecisionTable instance Mappings are not part of this.
   */
  public static DecisionTableMetadata createDecisionTableMetadataFromDecisionTable(DecisionTable decisionTable) {
    // A null decisionTable throws NullPointerException. Only these four fields are copied.
    return new DecisionTableMetadata().description(decisionTable.getDescription()).id(decisionTable.getId())
        .name(decisionTable.getName()).processingMode(decisionTable.getProcessingMode());
  }
}

/*
 * Turns an event rule into Jess text built from two functions instead of a rule pattern. createLHS
 * appends a no-argument sequentialProcessing function that runs a query for the template with the
 * parameter name, binds the single result to the object variable and passes it to
 * proceduralInvocation. It then appends the head of proceduralInvocation: an open if that tests
 * the object is not nil, and also the effective-date condition when one exists. Text appended
 * after appendRHSSeparator's "then" forms the if's body, and endRuleDefinition closes the if and
 * the function, so these calls must come in that order.
 */
package com.zallador.rules.eventrule;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.metaphor.ConditionType;
import com.zallador.rules.metaphor.EventRule;
import com.zallador.rules.metaphor.JessConverterSequentialProcessingConstants;
import com.zallador.rules.metaphor.Parameter;

/**
 * Sequential Processing
 */

public class ExternalEventRuleSequentialProcessingJessMLConverter
    extends AbstractExternalEventRuleJessMLConverter
    implements JessConverterSequentialProcessingConstants {

  public ExternalEventRuleSequentialProcessingJessMLConverter(EventRule eventRule, IRuleProjectContentHandler contentProvider) {
    super(eventRule, contentProvider);
  }

  @Override
  protected void createLHS(String moduleName, String template, Parameter parameter, String jessOBJECTvar) {

    // moduleName is not used; the whole generated text goes to ruleClp.
    final String code = createSequentialProcessingCode(template, parameter, jessOBJECTvar);
    ruleClp.append(code);

  }

  private String createSequentialProcessingCode(String template, Parameter parameter, String jessOBJECTvar) {
    // Both generated function names carry this prefix; createProcedure builds it the same way, so
    // the proceduralInvocation call below matches its definition.
    final String uniquePrefix = escapeSpaces(currentMetaphorFileName) + "_";

    StringBuffer code = new StringBuffer();
    StringBuffer functionDefinition = new StringBuffer();
    functionDefinition.append("\n\n(");
    functionDefinition.append("deffunction " + uniquePrefix + "sequentialProcessing");
    functionDefinition.append("()\n");

    String result = "?result_";
    String queryName = createQueryForTemplate(template);
    // With queryResult "?result_", query q and parameter ?p this gives "\t(bind ?result_
    // (run-query* q ?p))\n".
    String runQuery = buildQueryForParameter(result, queryName, parameter.getName());
    String getQueryResult = buildGetOneParameter(result, jessOBJECTvar);

    functionDefinition.append(runQuery + getQueryResult);

    // Passes the bound object to the second function, whose head createProcedure writes.
    functionDefinition.append(new StringBuilder().append("\t(").append(uniquePrefix).append("proceduralInvocation").append(" ").append(jessOBJECTvar).append(")").toString()); //$NON-NLS-1$
    functionDefinition.append("\n)\n");

    final String procedure = createProcedure(jessOBJECTvar);

    // The first function is fully closed here, while the procedure text ends inside an open if.
    code.append(functionDefinition + "\n" + procedure);

    return code.toString();
  }

  @Override
  protected void endRuleDefinition() {
    // The two parens close the if and the deffunction left open by createProcedure.
    ruleClp.append("\n))\n");

  }

  @Override
  protected String startInEffectTestFunction() {
    // The or is left open, so when ?*ignoreRulesInEffect* is TRUE the test holds whatever is added
    // after it.
    return "(or (eq TRUE ?*ignoreRulesInEffect*)" ;
  }

  //overridden to reflect the difference in the wording of the event rule
  @Override
  protected void appendRHSSeparator() {
    ruleClp.append("then\n");
  }

  @Override
  protected void startRuleDefinition(String moduleName, String ruleName) {
    // nothing to do here
    // pattern and rule name are generated automatically
    // by the engine
  }

  private String createProcedure(String jessOBJECTvar) {
    StringBuffer procedure = new StringBuffer();
    final String uniquePrefix = escapeSpaces(currentMetaphorFileName) + "_";
    procedure.append(new StringBuilder().append("\n(deffunction ").append(uniquePrefix).append("proceduralInvocation").append("(").append(jessOBJECTvar).append(")").append("\n").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

    // Reset so a condition from an earlier call cannot make the check below close an and that was
    // never opened.
    inEffectCondition = null;
    ConditionType ce = eventRule.getEffectiveDate();

    // The assignment runs only when an effective date exists; otherwise inEffectCondition stays
    // null.
    if (ce != null
        && (inEffectCondition = createInEffectCondition(ce)) != null) {

      // The and joins the in-effect condition with the nil test that follows.
      procedure.append("\n(if (and\n");
      procedure.append(new StringBuilder().append("\t").append(inEffectCondition).append("\n").append("\t").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    } else {
      procedure.append("\n(if\n ");
    }
    String condition = new StringBuilder().append("(neq nil ").append(jessOBJECTvar).append(")").append("\n").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

    procedure.append(condition);

    if (inEffectCondition != null) {
      // Closes the and opened above; the if itself stays open for the right-hand side.
      procedure.append(")");
    }
    return procedure.toString();
  }

  private static String buildQueryForParameter(String queryResult, String queryName, String parameterName) {
    return new StringBuilder().append("\t(bind ").append(queryResult).append(" ").append("(run-query* ").append(queryName).append(" ").append(parameterName).append("))").append("\n").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
  }

  private static String buildGetOneParameter(String queryResult, String dmJessVar) {
    // With ?result_ and ?obj this gives "\t(bind ?obj (getQuerySingleResult ?result_))\n".
    return new StringBuilder().append("\t(bind ").append(dmJessVar).append(" ").append("(getQuerySingleResult ").append(queryResult).append("))").append("\n").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
  }
}

/*
 * Produces a start script for sequential processing of a rule set: it reads the raw rule set
 * bytes, collects the paths of its decision table entries and asks RuleSetJessMLGenerator for the
 * JessML text. Unlike the metaphor tasks, it works on the unparsed content and does not use the
 * base class converter helper.
 */
package com.zallador.rules.builder.task;

import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.metaphor.RuleConversionException;
import com.zallador.rules.ruleset.RuleSetEntry;
import com.zallador.rules.ruleset.RuleSetHelper;
import com.zallador.rules.ruleset.RuleSetJessMLGenerator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class RuleSetBuildTask extends AbstractRulesBuildTask {

	/**
	 * Default constructor.
	 *
	 * @param source
	 *            source resource to be build
	 */
	public RuleSetBuildTask(RuleProjectContent source, IRuleProjectContentHandler contentHandler) {
		super(source, contentHandler);
	}

	@Override
	protected RuleProjectContent build() throws RuleConversionException {
		try (InputStream is = new ByteArrayInputStream(getSource().getContent())) {
			RuleSetHelper helper = new RuleSetHelper(is);
			// Entry paths keep the order returned by getDecisionTableEntries and reach the
			// generator unchanged.
			List<String> decisionEntities = Arrays.stream(helper.getDecisionTableEntries()).map(RuleSetEntry::getPath).collect(Collectors.toList());
			String clp = RuleSetJessMLGenerator.createStartRuleSetSequentialProcessing(decisionEntities);
			// An unsupported encoding here would surface as an IOException and be wrapped like any
			// read failure.
			byte[] bytes = clp.getBytes("UTF-8");
			String jessFile = "_startSequential";
			// The name depends only on the source folder, not on the rule set file name, and is
			// joined without an added separator, so a folder value of rules/ gives
			// rules/_startSequential.jessML.
			String fileNameAndPath = getSource().getProjectRelativeFolder()+jessFile+".jessML";
			// The start script is typed DECISION_TABLE_JESS_ML, the same asset type as the
			// converted decision tables.
			return new RuleProjectContent(fileNameAndPath, bytes, CommonRuleAssetType.DECISION_TABLE_JESS_ML);
		} catch (IOException e) {
			throw new RuleConversionException(e);
		}
	}

	public static class Factory implements AbstractRulesBuildTask.Factory {

		@Override
		public AbstractRulesBuildTask createInstance(RuleProjectContent metaphor, IRuleProjectContentHandler contentHandler) {
			return new RuleSetBuildTask(metaphor, contentHandler);
		}

		@Override
		public boolean canCreateInstance(RuleProjectContent metaphor, IRuleProjectContentHandler contentHandler) {
			return true;
		}
	}
}

/*
 * Builds every asset of a rule project in stages. Each stage turns handler content into
 * RuleProjectContent resources, adds them back to the handler and flushes. Data models are
 * converted first in one thread pool, then Java sources are compiled with the optional class path.
 * Decision tables, decision trees, event rules and rule sets are then built together in a second
 * pool, under a context class loader that serves the project's compiled class files. Every stage
 * waits on its FutureTasks in submission order before adding their results.
 */
package com.zallador.rules.builder;

import com.zallador.rules.MultithreadingHelper;
import com.zallador.rules.builder.task.AbstractRulesBuildTask;
import com.zallador.rules.builder.task.DataModelToJavaBuildTask;
import com.zallador.rules.builder.task.DecisionTableBuildTask;
import com.zallador.rules.builder.task.DecisionTableSequentialProcessingBuildTask;
import com.zallador.rules.builder.task.DecisionTreeSequentialProcessingBuildTask;
import com.zallador.rules.builder.task.EventRuleBuildTask;
import com.zallador.rules.builder.task.RuleSetBuildTask;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.common.RulesException;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.java.builder.JavaSourceBuilder;
import com.zallador.rules.metaphor.ByteClassLoader;

import java.io.IOException;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;

public class RuleProjectBuilder {

	private final IRuleProjectContentHandler projectHandler;
	/**
	 * Stays null with the one-argument constructor and is passed to JavaSourceBuilder as is.
	 */
	private String classPath;

	/**
	 * Instantiates a new rule assets builder.
	 * 
	 * @param projectHandler
	 *            project handler instance that contains all exported content
	 */
	public RuleProjectBuilder(IRuleProjectContentHandler projectHandler) {
		this.projectHandler = projectHandler;
	}

	public RuleProjectBuilder(IRuleProjectContentHandler projectHandler,
			String classPath)
	{
		this.projectHandler = projectHandler;
		this.classPath = classPath;
	}

	/**
	 * Compilation order: DataModels, Java sources, DecisionTables,
	 * DecisionTrees, EventRules, RuleSets
	 */
	public void buildAllAssets() throws RuleProjectBuildException {
		try {
			// Order matters: buildJessMLFiles loads classes from projectHandler.getJavaClassFiles,
			// so the data models and Java sources are built and flushed before it runs.
			buildDataModels();
			new JavaSourceBuilder(projectHandler, this.classPath)
					.buildSources();
			projectHandler.flush();
			buildJessMLFiles();
		} catch (Exception e) {
			// Any exception from these stages becomes a build exception with key "0970" and the
			// project name as its argument.
			throw new RuleProjectBuildException(e, "0970",
					projectHandler.getProjectName());
		}
	}

	/**
	 * Builds all data models concurrently and saves the results.
	 */
	private void buildDataModels() throws RuleProjectContentRetrievalException,
			InterruptedException, ExecutionException, RulesException
	{
		// build datamodels concurrently
		ExecutorService executor = MultithreadingHelper
				.createNewFixedThreadPoolExecutor("Rules DataModel Builder");
		// The pool is shut down even on failure; shutdown lets tasks already running finish.
		try {
		List<RuleProjectContent> dataModels = projectHandler.getDataModels();
		DataModelToJavaBuildTask.Factory dataModelBuildTaskFactory = new DataModelToJavaBuildTask.Factory();

		List<FutureTask<RuleProjectContent>> tasks = createAndExecuteTasks(
				dataModels, dataModelBuildTaskFactory, executor);
		// wait for all data model tasks to finish
		for (FutureTask<RuleProjectContent> task : tasks) {
			// get blocks until the task ends. The first failed task throws ExecutionException, and
			// no later result is added.
			RuleProjectContent resource = task.get();
			projectHandler.addResource(resource);
		}
		} finally {
			executor.shutdown();
		}
		// Reached only if every data model task succeeded, since it sits outside the try.
		projectHandler.flush(); // save data model resources
	}

	public void buildJessMLFiles() throws RuleProjectContentRetrievalException,
			IOException, RulesException
	{
		// Compile all jessml files concurrently
		ExecutorService executor = MultithreadingHelper
				.createNewFixedThreadPoolExecutor("Rules JessML Builder");
		// Saved so the finally block can put it back on this thread.
		ClassLoader originalClassLoader = Thread.currentThread()
				.getContextClassLoader();
		
		// The loader's parent is this class's loader, and try-with-resources closes it once the
		// block exits.
		try (URLClassLoader loader = new ByteClassLoader(getClass().getClassLoader(), projectHandler.getJavaClassFiles(false))) {
			// Set before any task is submitted.
			Thread.currentThread().setContextClassLoader(loader);
			List<FutureTask<RuleProjectContent>> executedTasks = new ArrayList<>();
			// All four kinds go to the same pool before any result is awaited, so they build at
			// once. Results are still added in submission order.
			executedTasks.addAll(buildDecisionTables(executor));
			executedTasks.addAll(buildDecisionTrees(executor));
			executedTasks.addAll(buildEventRules(executor));
			executedTasks.addAll(buildRuleSets(executor));
			// An ExecutionException here becomes a RulesException, and results not yet collected
			// are dropped.
			for (FutureTask<RuleProjectContent> task : executedTasks) {
				projectHandler.addResource(task.get());
			}

			projectHandler.flush();
		} catch (InterruptedException | ExecutionException e) {
			throw new RulesException(e);
		} finally {
			// Restoring the context loader and shutting down the pool happen on success and on
			// failure alike.
			Thread.currentThread().setContextClassLoader(originalClassLoader);
			executor.shutdown();
		}

	}

	private List<FutureTask<RuleProjectContent>> buildRuleSets(
			ExecutorService executor)
			throws RuleProjectContentRetrievalException
	{
		AbstractRulesBuildTask.Factory ruleSetBuildTaskFactory = new RuleSetBuildTask.Factory();
		return createAndExecuteTasks(projectHandler.getRuleSets(),
				ruleSetBuildTaskFactory, executor);
	}

	private List<FutureTask<RuleProjectContent>> buildEventRules(
			ExecutorService executor)
			throws RuleProjectContentRetrievalException
	{
		List<FutureTask<RuleProjectContent>> tasks = new ArrayList<FutureTask<RuleProjectContent>>();

		List<RuleProjectContent> eventRules = projectHandler.getEventRules();
		// Event rules skip canCreateInstance: each one gets a task.
		for (RuleProjectContent eventRuleSource : eventRules) {
			FutureTask<RuleProjectContent> eventRuleTask = new EventRuleBuildTask(
					eventRuleSource, projectHandler).createFutureTask();
			tasks.add(eventRuleTask);
			executor.execute(eventRuleTask);
		}
		return tasks;
	}

	private List<FutureTask<RuleProjectContent>> buildDecisionTables(
			ExecutorService executor)
			throws RuleProjectContentRetrievalException
	{
		List<FutureTask<RuleProjectContent>> tasks = new ArrayList<FutureTask<RuleProjectContent>>();
		List<RuleProjectContent> decisionTables = projectHandler
				.getDecisionTables();
		AbstractRulesBuildTask.Factory decisionTableBuildTaskFactory = new DecisionTableBuildTask.Factory();
		tasks.addAll(createAndExecuteTasks(decisionTables,
				decisionTableBuildTaskFactory, executor));
		// The same decision tables are offered again to the sequential-processing factory, so one
		// table can yield two resources, depending on each factory's canCreateInstance.
		decisionTableBuildTaskFactory = new DecisionTableSequentialProcessingBuildTask.Factory();
		tasks.addAll(createAndExecuteTasks(decisionTables,
				decisionTableBuildTaskFactory, executor));
		return tasks;
	}

	private List<FutureTask<RuleProjectContent>> buildDecisionTrees(
			ExecutorService executor)
			throws RuleProjectContentRetrievalException
	{
		List<RuleProjectContent> decisionTrees = projectHandler
				.getDecisionTrees();
		// Decision trees only use the sequential-processing factory.
		AbstractRulesBuildTask.Factory decisionTreeBuildTaskFactory = new DecisionTreeSequentialProcessingBuildTask.Factory();
		return createAndExecuteTasks(decisionTrees, decisionTreeBuildTaskFactory,
				executor);
	}

	/**
	 * Wraps each source the factory accepts in a FutureTask and starts it on the given executor.
	 * An empty source list gives an empty task list.
	 */
	private List<FutureTask<RuleProjectContent>> createAndExecuteTasks(
			List<RuleProjectContent> sources,
			AbstractRulesBuildTask.Factory taskFactory, Executor executor)
			throws RuleProjectContentRetrievalException
	{
		List<FutureTask<RuleProjectContent>> tasks = new ArrayList<FutureTask<RuleProjectContent>>();

		for (RuleProjectContent source : sources) {
			// Sources the factory rejects are skipped without a task.
			if (taskFactory.canCreateInstance(source, projectHandler)) {
				AbstractRulesBuildTask task = taskFactory.createInstance(
						source, projectHandler);
				FutureTask<RuleProjectContent> futureTask = task
						.createFutureTask();
				tasks.add(futureTask);
				// The task starts running on submission; the caller collects its result through
				// get.
				executor.execute(futureTask);
			}
		}

		return tasks;
	}
}

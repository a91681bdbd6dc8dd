/*
 * Builds a rule project's JAR archive entirely in memory and returns its bytes, optionally
 * upgrading, validating and building the project first. Every createJarFile overload funnels into
 * the five-argument version. That version runs the enabled steps in the fixed order UPGRADE,
 * VALIDATION, BUILD and then JAR, and reports each step's start and finish to the registered
 * listeners. addAllFilesToJar writes directory entries for the mapped folders, then gathers asset
 * lists on a thread pool and writes each list as its future completes, ending with the properties
 * file. validationIssues is reset at the start of every run and holds the latest validation
 * result.
 */
package com.zallador.rules.export.res;

import com.zallador.rules.MultithreadingHelper;
import com.zallador.rules.builder.RuleProjectBuildException;
import com.zallador.rules.builder.RuleProjectBuilder;
import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.common.RulesValidationFailedException;
import com.zallador.rules.l10n.Messages;
import com.zallador.rules.transformation.ITransformationManager;
import com.zallador.rules.transformation.TransformationManager;
import com.zallador.rules.transformation.exception.RuleProjectTransformationException;
import com.zallador.rules.utils.log.RulesValidationIssueLog;
import com.zallador.rules.validation.AbstractGenericRuleAssetValidator;
import com.zallador.rules.validation.chain.ValdationChainFactory;
import com.zallador.rules.validation.issue.ValidationIssue;
import com.zallador.rules.validation.manager.CompleteRuleProjectValidationManager;
import com.zallador.rules.version.RulesVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class RuleArchiveCreator {
	/**
	 * Appended by addFolderToJar so that a folder name becomes a ZIP directory entry.
	 */
	private static final String SLASH = "/";
	protected final String projectName;
	protected final String projectVersion;
	private final IRuleProjectContentHandler ruleProjectContentProvider;
	private final IArchiveContentProvider archiveContentProvider;
	/**
	 * Null until the first createJarFile call. Each call resets it to an empty list, and only the
	 * validation step replaces it, so a run without validation leaves it empty.
	 */
	private List<? extends ValidationIssue> validationIssues;
	/**
	 * Notified in registration order, on the thread that runs createJarFile.
	 */
	private final List<StateListener> listeners = new ArrayList<>();

	/**
	 * Declared in the same order in which createJarFile runs the steps.
	 */
	public static enum STEP {
		UPGRADE, VALIDATION, BUILD, JAR
	}

	public static enum STATE {
		STARTED, FINISHED
	}

	public static interface StateListener {
		void stateChanged(STEP step, STATE state);
	}

	public RuleArchiveCreator(final String projectName, final String projectVersion,
			final IRuleProjectContentHandler ruleProjectContentProvider,
			final IArchiveContentProvider archiveContentProvider) {
		this.projectName = projectName;
		this.projectVersion = projectVersion;
		this.ruleProjectContentProvider = ruleProjectContentProvider;
		this.archiveContentProvider = archiveContentProvider;
	}

	public void addStateListener(final StateListener listener) {
		this.listeners.add(listener);
	}

	private void updateListeners(final STEP step, final STATE state) {
		for (final StateListener listener : this.listeners)
			listener.stateChanged(step, state);
	}

	/**
	 * Skips upgrade, validation and build but still includes generated assets, because the
	 * four-argument overload passes true.
	 */
	public byte[] createJarFile(final String classpath)
			throws RuleProjectArchiveNotCreatedException, RuleProjectTransformationException,
			RulesValidationFailedException, RuleProjectContentRetrievalException {
		return this.createJarFile(false, false, false, classpath);
	}

	public byte[] createJarFile(final boolean upgradeProject, final boolean validateProject,
			final boolean buildProjectAssets, final String classPath)
			throws RuleProjectArchiveNotCreatedException, RuleProjectTransformationException,
			RulesValidationFailedException, RuleProjectContentRetrievalException {
		return this.createJarFile(upgradeProject, validateProject, buildProjectAssets, true, classPath);
	}

	public byte[] createJarFile(final boolean upgradeProject, final boolean validateProject,
			final boolean buildProjectAssets, final boolean includeGeneratedAssets,
			final String classPath)
			throws RuleProjectArchiveNotCreatedException, RuleProjectTransformationException,
			RulesValidationFailedException, RuleProjectContentRetrievalException {
		// Reset before any step so that issues from a previous run never leak into this one.
		this.validationIssues = new ArrayList<>();
		if (upgradeProject) {
			this.updateListeners(STEP.UPGRADE, STATE.STARTED);
			// Upgrades the project content in place to RulesVersion.VERSION, the same version
			// later written into the manifest.
			final ITransformationManager transformationManager = TransformationManager.getInstance(classPath);
			transformationManager.transformRuleProject(this.ruleProjectContentProvider, RulesVersion.VERSION, false);
			this.updateListeners(STEP.UPGRADE, STATE.FINISHED);
		}
		if (validateProject) {
			this.updateListeners(STEP.VALIDATION, STATE.STARTED);
			final List<Class<? extends AbstractGenericRuleAssetValidator<RuleProjectContent>>> validators = ValdationChainFactory
					.getAllValidators();
			final CompleteRuleProjectValidationManager validationManager = new CompleteRuleProjectValidationManager(
					validators, this.ruleProjectContentProvider);
			final boolean containsErrors = validationManager.containsErrors();
			// Issues are stored before the error check, so getValidationIssues returns them even
			// after the exception below. VALIDATION FINISHED is never sent in that case.
			this.validationIssues = validationManager.getValidationIssues();
			if (containsErrors) {
				RulesValidationIssueLog.logValidationIssues(this.validationIssues, this.projectName);
				throw new RulesValidationFailedException(
						Messages.getString("ValidationMessage.project.contains.errors", //$NON-NLS-1$
								this.ruleProjectContentProvider.getProjectName()),
						this.validationIssues);
			}
			this.updateListeners(STEP.VALIDATION, STATE.FINISHED);
		}
		if (buildProjectAssets) {
			this.updateListeners(STEP.BUILD, STATE.STARTED);
			final RuleProjectBuilder builder = new RuleProjectBuilder(this.ruleProjectContentProvider, classPath);
			try {
				builder.buildAllAssets();
			} catch (final RuleProjectBuildException e) {
				// Wraps the build failure so that the method's throws clause stays unchanged.
				// BUILD FINISHED is skipped.
				throw new RuleProjectTransformationException(e, "0970");
			}
			this.updateListeners(STEP.BUILD, STATE.FINISHED);
		}
		// JarOutputStream's constructor writes this manifest as the archive's first entry.
		// Implementation-Version records the product version that built the archive.
		final Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, RulesVersion.VERSION.toString());
		byte[] result = null;
		try (final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				final JarOutputStream jarOutStream = new JarOutputStream(byteArrayOutputStream, manifest);) {
			this.updateListeners(STEP.JAR, STATE.STARTED);
			this.addAllFilesToJar(jarOutStream, includeGeneratedAssets);
			// finish writes the ZIP central directory. The streams are closed only after
			// toByteArray, so without this call the returned bytes would be an incomplete archive.
			jarOutStream.finish();
			result = byteArrayOutputStream.toByteArray();
			this.updateListeners(STEP.JAR, STATE.FINISHED);
		} catch (final IOException e) {
			throw new RuleProjectArchiveNotCreatedException(e);
		}
		return result;
	}

	private void addAllFilesToJar(final JarOutputStream target, final boolean includeGeneratedAssets)
			throws RuleProjectArchiveNotCreatedException {
		try {
			// Must run before any task below reads from the archive content provider.
			this.archiveContentProvider.initializeContent();
			final ExecutorService executor = MultithreadingHelper.createNewFixedThreadPoolExecutor("Rules Jar Creation"); //$NON-NLS-1$
			final List<Future<List<RuleProjectContent>>> tasks = new ArrayList<>();
			final Map<CommonRuleAssetType, String> folderMapping = this.ruleProjectContentProvider.getResourceFinder()
					.getFolderMapping();
			// The set removes duplicate folder names when several asset types map to one folder.
			// JarOutputStream rejects a duplicate entry name with a ZipException.
			final Set<String> folders = new HashSet<>(folderMapping.values());
			for (final String folder : folders) {
				addFolderToJar(target, folder);
			}
			tasks.add(executor.submit(() -> this.archiveContentProvider.getActions()));
			// With includeGeneratedAssets false, data model classes, virtual rule sets and the
			// archive provider's rule sets are left out of the JAR.
			if (includeGeneratedAssets) {
				tasks.add(executor.submit(() -> this.archiveContentProvider.getDataModelClasses()));
			}
			tasks.add(executor.submit(() -> this.archiveContentProvider.getDataModels()));
			if (includeGeneratedAssets) {
				tasks.add(executor.submit(() -> this.archiveContentProvider.getVirtualRuleSets()));
				tasks.add(executor.submit(() -> this.archiveContentProvider.getRuleSets()));
			}
			tasks.add(executor.submit(() -> this.ruleProjectContentProvider.getDecisionTables()));
			tasks.add(executor.submit(() -> this.ruleProjectContentProvider.getDecisionTrees()));
			tasks.add(executor.submit(() -> this.ruleProjectContentProvider.getEventRules()));
			tasks.add(executor.submit(() -> this.ruleProjectContentProvider.getRuleSets()));

			// Lets the already submitted tasks finish but accepts no new ones, so the pool's
			// threads end once the queue drains.
			executor.shutdown();
			final List<Future<List<RuleProjectContent>>> doneTasks = new ArrayList<>();
			// Polls until every future has been consumed. Finished ones are written and then
			// removed after the for-each pass, which avoids a ConcurrentModificationException.
			// Entry order therefore follows completion order and can differ between runs.
			while (!tasks.isEmpty()) {
				for (final Future<List<RuleProjectContent>> task : tasks) {
					if (!task.isDone())
						continue;
					// get rethrows a task's own failure as an ExecutionException, which the catch
					// below wraps.
					for (final RuleProjectContent content : task.get())
						addContentToJar(target, content);
					doneTasks.add(task);
				}
				tasks.removeAll(doneTasks);
				Thread.sleep(100);
			}
			// Always written last, after every asset entry.
			addContentToJar(target, this.archiveContentProvider.getPropertiesFile());
			this.ruleProjectContentProvider.flush();

		} catch (final Exception e) {
			throw new RuleProjectArchiveNotCreatedException(e);
		}
	}

	private void addContentToJar(final JarOutputStream target,
			final RuleProjectContent ruleArchiveContent) throws IOException {
		final JarEntry entry = new JarEntry(ruleArchiveContent.getPath());
		// Holds this creator's lock across put, copy and close, so entry writes from different
		// threads cannot interleave within one entry.
		synchronized (this) {
			target.putNextEntry(entry);
			try (final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					ruleArchiveContent.getContent());) {
				// Copies in 16 KB chunks until read returns -1. Empty content still yields an
				// entry of zero bytes.
				final byte[] buffer = new byte[16384];
				while (true) {
					final int count = byteArrayInputStream.read(buffer);
					if (count == -1) {
						break;
					}
					target.write(buffer, 0, count);
				}
				target.closeEntry();
			}
		}
	}

	private static void addFolderToJar(final JarOutputStream target, String folder)
			throws IOException {
		// A trailing slash marks a ZIP directory entry, so "rules" becomes "rules/" while "rules/"
		// is left unchanged.
		if (!folder.endsWith(SLASH))
			folder = folder.concat(SLASH);
		final JarEntry entry = new JarEntry(folder);
		target.putNextEntry(entry);
		target.closeEntry();
	}

	public List<? extends ValidationIssue> getValidationIssues() {
		return this.validationIssues;
	}

	public String getProjectName() {
		return this.projectName;
	}

}

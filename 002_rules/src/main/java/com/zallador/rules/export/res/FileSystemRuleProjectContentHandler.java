/*
 * Reads and writes a rule project stored as a plain directory tree under one root path. Each
 * retrieve method lists files with a given extension in a fixed category folder, such as "Actions"
 * or "Decision Tables", and turns each file's bytes into a RuleProjectContent through
 * createContentsForFileList. Writes go the other way: addClassFile and the inherited maps
 * addedResources and deletedResources hold pending changes. Only flush applies them to disk,
 * additions before deletions, and then resets the cache. getRuleAssetByName first searches the
 * inherited cached lists and reads the file directly only when no entry matches.
 */
package com.zallador.rules.export.res;

import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.common.RulesException;
import com.zallador.rules.utils.log.CommonLoggingHandler;
import com.zallador.rules.version.RuleProjectVersionParser;
import com.zallador.rules.version.RulesVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is implemented to access and store project data in the file system.
 */

public class FileSystemRuleProjectContentHandler extends AbstractRuleProjectContentHandler {

  /**
   * Every asset path, relative or from the folder names below, is resolved against this root; an
   * absolute path passed to resolve replaces it entirely.
   */
  private final Path projectRootPath;
  /**
   * Extension, without the dot, that marks rule set files inside each rule set subfolder.
   */
  private static final String RULESET_SUFFIX = "ruleset";

  protected FileSystemRuleProjectContentHandler(String projectName, String projectRootPath,
      RuleProjectResourceFinder finder) {
    super(projectName, finder);
    // The string is converted as given; nothing checks that the directory exists until a retrieve
    // or flush touches it.
    this.projectRootPath = Paths.get(projectRootPath);
  }


  /**
   * Content is read from disk on each retrieve call, so there is nothing to load up front.
   */
  @Override
  protected void initializeContent() throws RuleProjectContentRetrievalException {
    // not required for this implementation
  }

  /**
   * Lists the files directly inside the given directory that have the given extension.
   * 
   * @param path The directory to list
   * @param extension The extension of the files to list
   * @return A collection of files with the given extension
   * @throws IOException
   */
  private static Collection<File> listFilesWithExtension(Path path, String extension) throws IOException {
    // Non-recursive form: files in subdirectories are not returned.
    return listFilesWithExtension(path, extension, false);
  }

  /*
   * Lists the files inside the given directory that have the given extension.
   * 
   * @param path The directory to list
   * @param extension The extension of the files to list
   * @param recursive Whether sub directories should be searched as well
   * @return A collection of files with the given extension
   * @throws IOException
   */
  private static Collection<File> listFilesWithExtension(final Path path, final String extension,
      final boolean recursive) throws IOException {
    final Collection<File> result = new ArrayList<File>();
    // If the start path does not exist, walkFileTree reports it through visitFileFailed, which
    // SimpleFileVisitor rethrows as an IOException; callers that go through
    // getCollectionOfElements check existence first to get an empty list instead.
    Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
      @Override
      public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
        // The start directory itself must return CONTINUE, or nothing would be visited at all;
        // every other directory is pruned when not recursive.
        if (!recursive && !dir.equals(path)) {
          return FileVisitResult.SKIP_SUBTREE;
        }
        return FileVisitResult.CONTINUE;
      }

      @Override
      public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
        // The match includes the dot and is case-sensitive: for "datamodel", "A.datamodel" matches
        // while "A.actiondatamodel" ends in "ndatamodel" and does not, so the two data model kinds
        // never overlap.
        if (file.toFile().isFile() && file.toString().endsWith("." + extension)) {
          result.add(file.toFile());
        }
        return FileVisitResult.CONTINUE;
      }
    });
    return result;
  }

  @Override
  public List<RuleProjectContent> retrieveActions() throws RuleProjectContentRetrievalException {
    Path actionBasePath = projectRootPath.resolve("Actions");
    try {

      // A missing "Actions" folder makes the walk fail, so this throws rather than returning an
      // empty list.
      final Collection<File> fileList = listFilesWithExtension(actionBasePath, "action");
      return createContentsForFileList(fileList, projectRootPath, CommonRuleAssetType.ACTION);

    } catch (IOException e) {
      throw new RuleProjectContentRetrievalException(e, actionBasePath.toString());
    }


  }

  @Override
  public List<RuleProjectContent> retrieveDataModels() throws RuleProjectContentRetrievalException {

    List<RuleProjectContent> modelsContent = new ArrayList<RuleProjectContent>();

    Path dataModelBasePath = projectRootPath.resolve("Data Models");

    try {
      final Collection<File> dataModelfiles = listFilesWithExtension(dataModelBasePath, "datamodel");
      // Plain data models are added first and action data models after them; both come from the
      // same folder, searched non-recursively.
      modelsContent.addAll(createContentsForFileList(dataModelfiles, projectRootPath, CommonRuleAssetType.DATA_MODEL));

      final Collection<File> actionDataModelfiles = listFilesWithExtension(dataModelBasePath, "actiondatamodel");
      modelsContent.addAll(createContentsForFileList(actionDataModelfiles, projectRootPath,
          CommonRuleAssetType.ACTION_DATA_MODEL));
      return modelsContent;

    } catch (IOException e) {
      throw new RuleProjectContentRetrievalException(e, dataModelBasePath.toString());
    }


  }

  @Override
  public List<RuleProjectContent> retrieveRuleSets() throws RuleProjectContentRetrievalException {

    // we need to handle unnamed virtual folders under Rule Sets
    Path ruleSetBasePath = projectRootPath.resolve("Rule Sets");
    // The filter is used to remove hidden dirs (starting with .) from the directory stream
    DirectoryStream.Filter<Path> hiddenFoldersFilter = new DirectoryStream.Filter<Path>() {


      @Override
      public boolean accept(Path entry) throws IOException {
        return !entry.getFileName().getName(0).startsWith(".");
      }
    };

    // Each top-level entry under "Rule Sets" is treated as its own folder, apart from names
    // starting with a dot. If "Rule Sets" is missing, the stream cannot be opened and the call
    // throws.
    try (DirectoryStream<Path> stream = Files.newDirectoryStream(ruleSetBasePath, hiddenFoldersFilter);) {
      Iterator<Path> folderIterator = stream.iterator();
      List<RuleProjectContent> collectionOfElements = new ArrayList<RuleProjectContent>();
      while (folderIterator.hasNext()) {
        Path virtualFolder = folderIterator.next();
        // The absolute path replaces the project root when resolved inside
        // getCollectionOfElements. An entry that is a plain file fails the isDirectory check there
        // and contributes nothing, so rule set files lying directly in "Rule Sets" are not
        // collected.
        collectionOfElements.addAll(getCollectionOfElements(virtualFolder.toAbsolutePath().toString(), RULESET_SUFFIX,
            CommonRuleAssetType.RULE_SET));
      }
      // Sorting by name gives a stable order across subfolders, whose directory listing order is
      // otherwise unspecified.
      Collections.sort(collectionOfElements, Comparator.comparing(RuleProjectContent::getName));
      return collectionOfElements;
    } catch (IOException e) {
      CommonLoggingHandler.getInstance().error("0937", e);
      throw new RuleProjectContentRetrievalException(e, ruleSetBasePath.toString());
    }

  }

  @Override
  public List<RuleProjectContent> retrieveDecisionTables() throws RuleProjectContentRetrievalException {
    try {
      // Searched recursively; a missing "Decision Tables" folder yields an empty list, not an
      // error.
      return getCollectionOfElements("Decision Tables", "decisiontable", CommonRuleAssetType.DECISION_TABLE);
    } catch (IOException e) {
      CommonLoggingHandler.getInstance().error("0934", e);
      throw new RuleProjectContentRetrievalException(e, "Decision Tables");
    }
  }

  @Override
  public List<RuleProjectContent> retrieveEventRules() throws RuleProjectContentRetrievalException {
    List<RuleProjectContent> eventRules = new ArrayList<RuleProjectContent>();
    try {
      // The empty list created above is always replaced or the method throws, so it is never
      // returned.
      eventRules = getCollectionOfElements("Event Rules", "eventrule", CommonRuleAssetType.EVENT_RULE);
      return eventRules;
    } catch (IOException e) {
      CommonLoggingHandler.getInstance().error("0935", e);
      throw new RuleProjectContentRetrievalException(e, "Event Rules");
    }
  }

  @Override
  public List<RuleProjectContent> retrieveDecisionTrees() throws RuleProjectContentRetrievalException {
    try {
      // Searched recursively; a missing folder gives an empty list.
      return getCollectionOfElements("Decision Trees", "decisiontree", CommonRuleAssetType.DECISION_TREE);
    } catch (IOException e) {
      CommonLoggingHandler.getInstance().error("0937", e);
      throw new RuleProjectContentRetrievalException(e, "Decision Trees");
    }
  }

  /**
   * Wraps the recursive listing so that a missing folder, or a path that is a file, gives an empty
   * result instead of an IOException. folderName may be relative to the project root or absolute.
   */
  private List<RuleProjectContent> getCollectionOfElements(final String folderName, final String extension,
      final CommonRuleAssetType assetType) throws IOException {
    Path basePath = projectRootPath.resolve(folderName);
    File file = basePath.toFile();
    // if does not exists
    Collection<File> fileList = Collections.emptyList();
    if (file.exists() && file.isDirectory()) {
      fileList = listFilesWithExtension(basePath, extension, true);
    }
    // Content is always based on the project root, whatever folder was searched.
    return createContentsForFileList(fileList, projectRootPath, assetType);

  }

  /**
   * Reads every file fully into memory, in the collection's order, so the result lines up
   * one-to-one with fileList. The first unreadable file aborts the whole list with an IOException.
   */
  private static List<RuleProjectContent> createContentsForFileList(final Collection<File> fileList, Path basePath,
      CommonRuleAssetType assetType) throws IOException {
    final List<RuleProjectContent> result = new ArrayList<RuleProjectContent>(fileList.size());
    for (File file : fileList) {
      final byte[] content = Files.readAllBytes(file.toPath());
      result.add(createRuleArchiveContent(basePath.toString(), file.getAbsolutePath(), content, assetType));
    }
    return result;
  }

  @Override
  public RulesVersion getSchemaVersion() throws RuleProjectContentRetrievalException {
    // Missing ".version" means J_VERSION; otherwise the file is handed to
    // RuleProjectVersionParser.
    File file = projectRootPath.resolve(".version").toFile();
    if (!file.exists()) {
      return RulesVersion.J_VERSION;
    } else {
      try (FileInputStream fis = new FileInputStream(file)) {
        return RuleProjectVersionParser.getVersion(fis);
      } catch (IOException e) {
        throw new RuleProjectContentRetrievalException(e, ".version");
      }
    }

  }

  @Override
  public void flush() throws RulesException {
    try {
      // Additions run before deletions, so a path present in both maps ends up deleted. Each map
      // is cleared only after its loop finishes, so an IOException leaves the pending entries in
      // place for the next flush.
      physicallyAddResources();
      physicallyDeleteResource();
      resetCache();
    } catch (IOException e) {
      throw new RulesException(e);
    }
  }

  /**
   * Entries of type FOLDER become directories; any other entry is written as a file, creating
   * missing parent folders first and overwriting an existing file completely.
   */
  protected void physicallyAddResources() throws IOException {
    for (Map.Entry<String, RuleProjectContent> addedResource : addedResources.entrySet()) {
      RuleProjectContent content = addedResource.getValue();
      // either a folder or a file

      if (CommonRuleAssetType.FOLDER.equals(content.getAssetType())) {
        File newFolder = projectRootPath.resolve(content.getPath()).toFile();
        newFolder.mkdirs();
      } else {
        Path newFile = projectRootPath.resolve(content.getPath());
        Files.createDirectories(newFile.getParent());
        Files.write(newFile, content.getContent(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
      }
    }
    // Cleared only after every entry was written.
    addedResources.clear();

  }

  private void physicallyDeleteResource() throws IOException {
    for (Map.Entry<String, CommonRuleAssetType> deletedResource : deletedResources.entrySet()) {
      Path fileToDelete = projectRootPath.resolve(deletedResource.getKey());
      // Paths that are already gone are skipped, because walking a missing path would throw.
      if (fileToDelete.toFile().exists()) {
        deleteRecursivly(fileToDelete);
      }
    }
    deletedResources.clear();
  }


  /**
   * Deletes files as they are visited and each directory in postVisitDirectory, after its
   * contents. For a plain file path, only visitFile runs.
   */
  private static void deleteRecursivly(Path path) throws IOException {
    Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
      @Override
      public FileVisitResult postVisitDirectory(Path folder, IOException exc) throws IOException {
        Files.delete(folder);
        return FileVisitResult.CONTINUE;
      }

      @Override
      public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        Files.delete(file);
        return FileVisitResult.CONTINUE;
      }
    });
  }

  @Override
  public RuleProjectContent getRuleAssetByName(String ruleAssetPath) throws RuleProjectContentRetrievalException {
    // Used only for the fallback disk read when no cached entry matches.
    Path assetFilePath = projectRootPath.resolve(ruleAssetPath);


    Collection<File> assetFile = Arrays.asList(assetFilePath.toFile());

    try {
      // The asset type chooses which inherited cached list is searched; types without a case here,
      // such as DECISION_TREE, leave targetList null and go straight to the disk read.
      CommonRuleAssetType assetType = determineAssetType(ruleAssetPath);
      // Java source and class files are listed using the relative path
      List<? extends RuleProjectContent> targetList = null;

      switch (assetType) {
        case DATA_MODEL:
        case ACTION_DATA_MODEL:
          targetList = getDataModels();
          break;
        case ACTION:
          targetList = getActions();
          break;
        case ACTION_DATA_MODEL_CLASS:
        case DATA_MODEL_CLASS:
        case EVENT_RULE_CLASS:
          // Class files are searched in the project-relative listing under the bin folder.
          targetList = getJavaClassFiles(true);
          break;
        case ACTION_DATA_MODEL_JAVA_SOURCE:
        case DATA_MODEL_JAVA_SOURCE:
        case EVENT_RULE_JAVA_SOURCE:
          targetList = getJavaSourceFiles();


          break;
        case DECISION_TABLE_JESS_ML:
        case EVENT_RULE_JESS_ML:
        case MISC:
          targetList = getJessMLFiles();
          break;
        case DECISION_TABLE:
          targetList = getDecisionTables();
          break;
        case EVENT_RULE:
          targetList = getEventRules();
          break;
        case RULE_SET:
          targetList = getRuleSets();
          break;
        default:
          break;
      }

      // Matching is an exact string comparison of the stored path with the requested path, so a
      // different separator or an absolute path will not match.
      RuleProjectContent targetContent = findAssetInList(ruleAssetPath, targetList);
      if (targetContent != null) {
        return targetContent;
      }
      // A nonexistent file makes readAllBytes throw, which surfaces as a
      // RuleProjectContentRetrievalException for the requested path.
      return createContentsForFileList(assetFile, projectRootPath, assetType).get(0);

    } catch (IOException e) {
      throw new RuleProjectContentRetrievalException(e, ruleAssetPath);
    }

  }

  /**
   * Returns the first entry whose path equals assetPath, or null for a null or empty list or no
   * match.
   */
  private static RuleProjectContent findAssetInList(String assetPath, List<? extends RuleProjectContent> targetList) {
    if (targetList == null) {
      return null;
    }
    for (RuleProjectContent content : targetList) {
      if (content.getPath().equals(assetPath)) {
        return content;
      }
    }
    return null;
  }

  /**
   * Java source files are stored in the "src" folder.
   * 
   * @throws RuleProjectContentRetrievalException
   * @see com.zallador.rules.export.res.IRuleProjectContentHandler#retrieveJavaSourceFiles()
   */
  @Override
  public List<RuleProjectContent> retrieveJavaSourceFiles() throws RuleProjectContentRetrievalException {
    try {
      // Sources are collected recursively below "src" and tagged MISC.
      return getCollectionOfElements(getJavaSrcFolder(), "java", CommonRuleAssetType.MISC);
    } catch (IOException e) {
      throw new RuleProjectContentRetrievalException(e, getJavaSrcFolder());
    }
  }

  @Override
  public List<RuleProjectContent> retrieveJavaClassFiles(boolean isProjectRelative)
      throws RuleProjectContentRetrievalException {
    try {
      if (isProjectRelative) {
        // Project-relative listing: every class file below "bin", based on the project root.
        return getCollectionOfElements(getJavaBinFolder(), "class", CommonRuleAssetType.MISC);
      } else {
        // Otherwise the class files come from the data model class folder named by resourceFinder,
        // with paths based on that folder.
        return getClassContentWithoutBinFolder();
      }
    } catch (IOException e) {
      throw new RuleProjectContentRetrievalException(e, getJavaBinFolder());
    }
  }

  private List<RuleProjectContent> getClassContentWithoutBinFolder() throws IOException {
    String assetPath = resourceFinder.getPathForAssetType(CommonRuleAssetType.DATA_MODEL_CLASS);
    Path dataModelClassesPath = projectRootPath.resolve(assetPath);
    final Collection<File> fileList = listFilesWithExtension(dataModelClassesPath, "class", true);
    // That folder, not the project root, is passed as the base path; this is the only difference
    // from the project-relative listing.
    return createContentsForFileList(fileList, dataModelClassesPath, CommonRuleAssetType.MISC);
  }

  @Override
  public List<RuleProjectContent> retrieveJessMLFiles() throws RuleProjectContentRetrievalException {
    try {
      // Collects jessML files recursively from four category folders, in this order: decision
      // tables, decision trees, event rules and rule sets.
      List<RuleProjectContent> decisionTableJessML =
          getCollectionOfElements("Decision Tables", "jessML", CommonRuleAssetType.DECISION_TABLE_JESS_ML);

      List<RuleProjectContent> decisionTreeJessML =
          getCollectionOfElements("Decision Trees", "jessML", CommonRuleAssetType.DECISION_TREE_JESS_ML);

      List<RuleProjectContent> eventRuleJessML =
          getCollectionOfElements("Event Rules", "jessML", CommonRuleAssetType.EVENT_RULE_JESS_ML);

      List<RuleProjectContent> ruleSetSequentialJessML =
          getCollectionOfElements("Rule Sets", "jessML", CommonRuleAssetType.DECISION_TABLE_JESS_ML);

      List<RuleProjectContent> allJessMLFiles = new ArrayList<RuleProjectContent>();
      allJessMLFiles.addAll(decisionTableJessML);
      allJessMLFiles.addAll(decisionTreeJessML);
      allJessMLFiles.addAll(eventRuleJessML);
      allJessMLFiles.addAll(ruleSetSequentialJessML);

      return allJessMLFiles;

    } catch (IOException e) {
      throw new RuleProjectContentRetrievalException(e, ".jessML");
    }
  }

  /**
   * Adds a class file below the data model class folder of the project.
   * 
   * @param className The fully qualified name of the class
   * @param classFileContent the content of the class file
   */
  @Override
  public void addClassFile(String className, byte[] classFileContent) {
    String assetPath = resourceFinder.getPathForAssetType(CommonRuleAssetType.DATA_MODEL_CLASS);
    Path dataModelClassesPath = projectRootPath.resolve(assetPath);
    // For example, "a.b.C" becomes "a/b/C.class" on a system whose separator is "/".
    String classNameAsPath = className.replace(".", File.separator) + ".class";
    Path absolutePath = dataModelClassesPath.resolve(classNameAsPath);
    RuleProjectContent ruleProjectContent =
        createRuleArchiveContent(projectRootPath.toString(), absolutePath.toString(), classFileContent, CommonRuleAssetType.MISC);
    // The file is only queued under its content path; a second call for the same class replaces
    // the earlier entry, and nothing reaches disk until flush.
    addedResources.put(ruleProjectContent.getPath(), ruleProjectContent);
  }

  @Override
  public String getJavaSrcFolder() {
    return "src";
  }

  @Override
  public String getJavaBinFolder() {
    return "bin";
  }


  @Override
  public List<RuleProjectContent> findFiles(String projectFolder, String extension)
      throws RuleProjectContentRetrievalException {
    try {
      // Searched recursively; a missing folder yields an empty list and every hit is tagged MISC.
      return getCollectionOfElements(projectFolder, extension, CommonRuleAssetType.MISC);
    } catch (IOException e) {
      throw new RuleProjectContentRetrievalException(e);
    }
  }
}

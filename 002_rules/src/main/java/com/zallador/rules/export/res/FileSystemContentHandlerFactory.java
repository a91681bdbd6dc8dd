package com.zallador.rules.export.res;

/**
 * This class is capable of initializing new instances of the type
 * <code>FileSystemRuleProjectContentHandler</code>. It is responsible to
 * provide the content handler with the path to the project.
 */
public class FileSystemContentHandlerFactory extends AbstractRuleProjectContentHandlerFactory {

    /**
     * The name of the Rule Project
     */
    private final String projectName;

    /**
     * The path to the root of the directory containing the Rule Project
     * (relative or absolute)
     */
    private final String projectRootPath;
    
    /**
     * Used as the Java bin folder of each created handler.
     */
    private String classesFolder = "bin";

    /**
     * Constructor
     * 
     * @param pProjectName the name of the Rule Project
     * @param pProjectRootPath the path to the directory containing the rule
     *            project of interest
     */
    public FileSystemContentHandlerFactory(final String pProjectName, final String pProjectRootPath) {
        super();
        this.projectName = pProjectName;
        this.projectRootPath = pProjectRootPath;
    }

    @Override
    protected AbstractRuleProjectContentHandler createNewContentHandler(RuleProjectResourceFinder pFinder) {
        return new FileSystemRuleProjectContentHandler(this.projectName, this.projectRootPath,
                pFinder) {
            @Override
            public String getJavaBinFolder() {
                // The field is read on each call, so setClassesFolder also affects handlers
                // created earlier. The folder mapping, however, keeps the value it had when
                // createContentHandler ran.
                return FileSystemContentHandlerFactory.this.classesFolder;
            }
        };
    }

    /**
     * @param pClassesFolder the classesFolder to set
     */
    public final void setClassesFolder(String pClassesFolder) {
        classesFolder = pClassesFolder;
    }

}

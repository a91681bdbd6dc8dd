package com.zallador.rules.transformation;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.zallador.rules.transformation package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.zallador.rules.transformation
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TransformationChain }
     * 	 * @return TransformationChain

     */
    public TransformationChain createTransformationChain() {
        // JAXB locates this registry when a context is created for the package. Each method only
        // constructs an empty instance, so list properties start null until their getter first
        // runs.
        return new TransformationChain();
    }

    /**
     * Create an instance of {@link TransformationStep }
     * 	 * @return TransformationStep

     */
    public TransformationStep createTransformationStep() {
        return new TransformationStep();
    }

    /**
     * Create an instance of {@link ProjectChange }
     * 	 * @return ProjectChange

     */
    public ProjectChange createProjectChange() {
        return new ProjectChange();
    }

    /**
     * Create an instance of {@link AssetChange }
     * 	 * @return AssetChange

     */
    public AssetChange createAssetChange() {
        return new AssetChange();
    }

    /**
     * Create an instance of {@link ContentTransformationTask }
     * 	 * @return ContentTransformationTask

     */
    public ContentTransformationTask createContentTransformationTask() {
        return new ContentTransformationTask();
    }

    /**
     * Create an instance of {@link File }
     * 	 * @return File

     */
    public File createFile() {
        // Returns this package's File type, not java.io.File.
        return new File();
    }

    /**
     * Create an instance of {@link DeleteAssetTypeTask }
     * 	 * @return DeleteAssetTypeTask

     */
    public DeleteAssetTypeTask createDeleteAssetTypeTask() {
        // Only concrete types have factory methods here. The abstract task bases exist only
        // through subclasses such as this one.
        return new DeleteAssetTypeTask();
    }

    /**
     * Create an instance of {@link DeleteDirTask }
     * 	 * @return DeleteDirTask

     */
    public DeleteDirTask createDeleteDirTask() {
        return new DeleteDirTask();
    }

    /**
     * Create an instance of {@link MakeFileTask }
     * 	 * @return MakeFileTask

     */
    public MakeFileTask createMakeFileTask() {
        return new MakeFileTask();
    }

    /**
     * Create an instance of {@link MakeDirTask }
     * 	 * @return MakeDirTask

     */
    public MakeDirTask createMakeDirTask() {
        return new MakeDirTask();
    }

    /**
     * Create an instance of {@link RenameDirTask }
     * 	 * @return RenameDirTask

     */
    public RenameDirTask createRenameDirTask() {
        return new RenameDirTask();
    }

    /**
     * Create an instance of {@link RenameAssetTypeTask }
     * 	 * @return RenameAssetTypeTask

     */
    public RenameAssetTypeTask createRenameAssetTypeTask() {
        return new RenameAssetTypeTask();
    }

}

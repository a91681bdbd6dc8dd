package com.zallador.rules.datamodel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Cache and manage caching of deftemplate models.
 */
public class DeftemplateModelCache {
	
	private static DeftemplateModelCache deftemplateModelCache;
	
	/**
	 * Keys are workspace-relative paths with leading "/" removed, starting with the project name.
	 * ConcurrentHashMap rejects null values, hence the null check in cache.
	 */
	private final Map<String, DeftemplateModel> cache = new ConcurrentHashMap<>();
	private final DataModelMarshallingUtil marshaller = DataModelMarshallingUtil.getInstance();
	
	public static synchronized DeftemplateModelCache getInstance() {
		if (deftemplateModelCache == null) {
			deftemplateModelCache = new DeftemplateModelCache();
		}
		return deftemplateModelCache;
	}
	
	public void clearCache() {
		cache.clear();
	}
	
	/**
	 * Clear an item from the cache. 
	 * Before checking for items to remove, make sure the start of the path has no "/" characters.
	 * 
	 * @param relativeDataModelPath The path of a data model relative to the workspace, without the leading "/" characters.
	 */
	public void clearCacheEntry(String relativeDataModelPath) {
		relativeDataModelPath = stripStartingSlashes(relativeDataModelPath);
		DeftemplateModel deftemplateModel = cache.get(relativeDataModelPath);
		if (deftemplateModel != null) {
			cache.remove(relativeDataModelPath);
		}
	}
	
	/**
	 * Clear all deftemplates from the cache that belong to a project.
	 * @param projectName
	 */
	public void clearCacheForProject(String projectName) {
		// Matches by key prefix, so entries of any project whose name starts with projectName are
		// removed too.
		cache.entrySet().removeIf(
				entry -> entry.getKey().startsWith(projectName)
		);
	}
	
	
	/**
	 * Get a deftemplate model from the cache or load it from the input stream if it cannot be found.
	 * @param relativeDataModelPath - The workspace relative path of a deftemplate (contains the name of the project first)
	 * @param inputStream - Input stream for the deftemplate. If it cannot be found in the cache, the file
	 * it represents is loaded via the input stream and unmarshalled. 
	 * @return The deftemplate or null if it cannot be found. 
	 */
	public DeftemplateModel getDeftemplateModel(String relativeDataModelPath, InputStream inputStream) {
		// A cache hit ignores inputStream. On a miss the stream is unmarshalled. If that fails,
		// null is returned and nothing is cached.
		relativeDataModelPath = stripStartingSlashes(relativeDataModelPath);
		DeftemplateModel deftemplateModel = cache.get(relativeDataModelPath);
		if (deftemplateModel == null) {
			try {
				deftemplateModel = marshaller.getDeftemplateModelForInputStream(inputStream);
				cache(relativeDataModelPath, deftemplateModel);
			} catch (Exception e) {
			}
		}
		return deftemplateModel;
	}
	
	/**
	 * Get a deftemplate model from the cache or load it from the given content if it cannot be found.
	 * @param relativeDataModelPath - The workspace relative path of a deftemplate (contains the name of the project first)
	 * @param dataModelContent - Content of the deftemplate as a byte array. If it cannot be found in the cache, the file
	 * it represents is loaded via the content and unmarshalled. 
	 * @return The deftemplate or null if it cannot be found. 
	 */
	public DeftemplateModel getDeftemplateModel(String relativeDataModelPath, byte[] dataModelContent) {
		InputStream is = new ByteArrayInputStream(dataModelContent);
		return getDeftemplateModel(relativeDataModelPath, is);
	}
	
	/**
	 * Get a deftemplate model for a file. It will be in the cache after this method returns.
	 * @param dataModelFile
	 * @param relativeDataModelPath The workspace relative path of the data model, including the project name.
	 * @return The deftemplate model for the file.
	 * @throws Exception
	 */
	public DeftemplateModel getDeftemplateModelForFile(File dataModelFile, String relativeDataModelPath) throws Exception {
		// Always reads the file and replaces any cached entry, unlike the lookup methods.
		relativeDataModelPath = stripStartingSlashes(relativeDataModelPath);
		DeftemplateModel model = marshaller.getDeftemplateModelForFile(dataModelFile);
		cache(relativeDataModelPath, model);
		return model;
	}
	
	/**
	 * Add deftemplate model to cache.
	 * @param relativeDataModelPath The path of the item in the cache, (including the project name).
	 * @param model The model to add to the cache.
	 */
	private void cache(String relativeDataModelPath, DeftemplateModel model) {
		
		// Stripped again so every key that enters the map has the same form.
		relativeDataModelPath = stripStartingSlashes(relativeDataModelPath);
		
		if (model != null) {
			cache.put(relativeDataModelPath, model);
		}
	}
	
	private static String stripStartingSlashes(String relativePath) {
		// Removes every leading "/", e.g. "//proj/dm/X" becomes "proj/dm/X". A null path stays
		// null.
		return StringUtils.stripStart(relativePath, "/"); //$NON-NLS-1$
	}
}

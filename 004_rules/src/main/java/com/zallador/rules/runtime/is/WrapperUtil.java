/*
 * Static helpers for IS services. One reports the class path URLs of the IS server class loader. A
 * pair reads and writes project metadata as a nested Project Information document in the pipeline.
 * The keys written by setProjectInformation match those read by getProjectInformation, so a value
 * written by one can be read back by the other.
 */
package com.zallador.rules.runtime.is;

import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.utils.log.NoLogTesting;
import com.wm.app.b2b.server.ServerClassLoader;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.net.URL;

public class WrapperUtil {

	@NoLogTesting
	public static URL[] getClassPathURLs(){
		URL[] result = new URL[0];
		ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
		// Returns an empty array, not null, when the thread's context loader is not the server's
		// loader, including when it is null.
		if(contextClassLoader instanceof ServerClassLoader){
			ServerClassLoader serverClassLoader = (ServerClassLoader) contextClassLoader;
			result = serverClassLoader.getURLs();
		}
		return result;
	}
	

	@NoLogTesting
	public static ProjectInformation getProjectInformation(IData pipeline){
		// read from pipeline
		IDataCursor cursor = pipeline.getCursor();
		// Every field is read from the nested Project Information document, not from the top-level
		// Project Name key that the consumer wrappers use.
		IData projectInformationIData = IDataUtil.getIData(cursor, "Project Information");
		IDataCursor dataCursor = projectInformationIData.getCursor();
		String projectName = IDataUtil.getString(dataCursor, "Project Name");
		String projectVersion = IDataUtil.getString(dataCursor, "Project Version");
		String deployCorrelationID = IDataUtil.getString(dataCursor, "deploy correlationID");
		String deployProjectCreatorApp = IDataUtil.getString(dataCursor, "deploy project creator app");
		String deploySource = IDataUtil.getString(dataCursor, "deploy source");
		String deployedBy = IDataUtil.getString(dataCursor, "deploy user");
		dataCursor.destroy();
		cursor.destroy();
		
		// fill in data structure
		ProjectInformation projectInformation = new ProjectInformation(projectName, projectVersion);
		projectInformation.setCorrelationID(deployCorrelationID);
		projectInformation.setProjectCreatorApp(deployProjectCreatorApp);
		projectInformation.setSource(deploySource);
		projectInformation.setDeployedBy(deployedBy);
		return projectInformation;
	}

	
	@NoLogTesting
	public static void setProjectInformation(IData pipeline, ProjectInformation projectInformation){
		IDataCursor pipelineCursor = pipeline.getCursor();
		IData projectInformationIData = IDataFactory.create();
		IDataCursor projectInformationCursor = projectInformationIData.getCursor();
		// insertAfter adds the keys in call order, giving Project Name, Project Version, then the
		// four deploy fields.
		projectInformationCursor.insertAfter("Project Name", projectInformation.getProjectName());
		projectInformationCursor.insertAfter("Project Version", projectInformation.getProjectVersion());
		projectInformationCursor.insertAfter("deploy correlationID", projectInformation.getCorrelationID());
		projectInformationCursor.insertAfter("deploy project creator app", projectInformation.getProjectCreatorApp());
		projectInformationCursor.insertAfter("deploy source", projectInformation.getSource());
		projectInformationCursor.insertAfter("deploy user", projectInformation.getDeployedBy());
		projectInformationCursor.destroy();
		
		pipelineCursor.insertAfter("Project Information", projectInformationIData);
		pipelineCursor.destroy();
	}
}

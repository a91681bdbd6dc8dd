/*
 * Deploys rule projects sent as a zip in an HTTP request. deploy takes the first pipeline value as
 * the request stream and parses each ".json" entry into a Project with Jackson. Only after every
 * entry has been read does it build a rule archive for each project and deploy it to the rule
 * runtime, each project in a new session.
 */
package com.zallador.rules.businessrulespackage.rest;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.export.res.RuleProjectArchiveNotCreatedException;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.exception.RESBusinessException;
import com.zallador.rules.runtime.is.WrapperUtil;
import com.zallador.rules.runtime.is.exception.DefaultISExceptionHandler;
import com.zallador.rules.transformation.exception.RuleProjectTransformationException;
import com.zallador.rules.v2.builder.RuleProjectCreator;
import com.zallador.rules.v2.model.Project;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.net.HttpInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

/**
 * This class implements deployRules service for JSON consumers.
 *
 */
public final class DeployRulesV2Wrapper {
	
	private DeployRulesV2Wrapper() {
		
	}
	
	public static void deploy(IData pipeline) throws ServiceException {
		
		List<Project> projects = null;

		IDataCursor pipelineCursor = pipeline.getCursor();
		// The stream is looked up by the key of the first pipeline entry, so it must come first,
		// whatever its name.
		pipelineCursor.first();

		// Try-with-resources closes the HTTP stream once every zip entry has been parsed.
		try (HttpInputStream httpInputStream = (HttpInputStream) IDataUtil.get(pipelineCursor, pipelineCursor.getKey())) {
			projects = getProjectsFromHttpInputStream(httpInputStream);
		} catch (Exception e) {
			DefaultISExceptionHandler.handle(e);
		} finally {
			// The cursor is destroyed in finally, so it is released even when parsing fails.
			pipelineCursor.destroy();
		}
		
		deployProjectsToRuntime(projects);
	}
	
	private static List<Project> getProjectsFromHttpInputStream(HttpInputStream	httpInputStream) throws IOException{
		
		List<Project> projects = new ArrayList<>();
		ObjectMapper objectMapper = new ObjectMapper();

		ZipInputStream zis = new ZipInputStream(httpInputStream.getInStream());
		ZipEntry zipEntry;

		while ((zipEntry = zis.getNextEntry()) != null) {
			// Only names ending in ".json" are parsed. For example, "rules/loan.json" is read,
			// while "readme.txt" is skipped by the next getNextEntry call.
			if (zipEntry.getName().endsWith(".json")) {
				
				// The entry is buffered because Jackson closes the stream it reads by default.
				// Passing the zip stream directly would close it and lose the later entries.
				InputStream zipEntryInputStream = convertToInputStream(zis);
				
				projects.add(objectMapper.readValue(zipEntryInputStream, Project.class));
				zipEntryInputStream.close();
			}
		}
		
		return projects;
	}
	
	private static void deployProjectsToRuntime(List<Project> projects) throws ServiceException {
		
		byte[] projectBytes = null;
		
		// Exceptions are caught and handled inside the loop, once for each project.
		for (Project p: projects) {
			try {
				projectBytes = RuleProjectCreator.createRuleProject(p, WrapperUtil.getClassPathURLs());
				
				ProjectInformation projectInformation = new ProjectInformation(p.getName());
				
				RESFacade res = RESFacade.getInstance();
				String sessionId = res.createSession(false);
				res.deployProject(sessionId, projectInformation, projectBytes, null);
			} catch (RuleProjectTransformationException | RuleProjectArchiveNotCreatedException
					| RuleProjectContentRetrievalException | IOException | RESBusinessException e) {
				DefaultISExceptionHandler.handle(e);
			}
		}
	}
	
	// To get the Inputstream from ZipInputStream
	private static InputStream convertToInputStream(ZipInputStream inputStreamIn) throws IOException {
		// Copying stops at the end of the current entry, because ZipInputStream reports
		// end-of-stream at each entry boundary.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		IOUtils.copy(inputStreamIn, out);
		return new ByteArrayInputStream(out.toByteArray());
	}
	
}

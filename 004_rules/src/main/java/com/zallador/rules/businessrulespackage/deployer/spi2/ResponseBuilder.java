/*
 * Turns a list of ACDL report messages into the pipeline output: a "messages" array of IData
 * records and a "successful" flag. Each record copies the type, text, timestamp, composite and
 * asset fields of one report, in list order. The class has only static members and a private
 * constructor, so it is used without an instance.
 */
package com.zallador.rules.businessrulespackage.deployer.spi2;

import com.talrero.deployer.common.acdl.AcdlReportMessage;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.soap.encoding.ISO8601DateTimeCoder;

import java.util.Date;
import java.util.List;

/**
 * Builds a response message according to the Deployer SPI 2.0 format.
 * 
 *
 */
public final class ResponseBuilder {

	private ResponseBuilder() {}

	/**
	 * Creates the messages output for the given reports.
	 * 
	 * @param pipeline
	 *            IS pipeline
	 * @param reports
	 *            all reports entries
	 */
	public static void addReportsToPipeline(final IData pipeline, final List<AcdlReportMessage> reports) {
		int numReports = reports.size();

		// An empty list gives an empty array, not a missing key.
		IData[] messages = new IData[numReports];

		for (int i = 0; i < numReports; i++) {
			AcdlReportMessage reportMessage = reports.get(i);
			messages[i] = IDataFactory.create();
			IDataCursor messagesCursor = messages[i].getCursor();
			// The type is written as the enum ordinal. For example, if ERROR is the first constant
			// it becomes 0, so reordering MessageType changes the values callers receive.
			Integer messageType = reportMessage.getMessageType().ordinal();
							
			IDataUtil.put(messagesCursor, "type", messageType);
			IDataUtil.put(messagesCursor, "text", reportMessage.getText());
			// The report's Date is encoded as an ISO 8601 string, with a new coder created for
			// each message.
			IDataUtil.put(messagesCursor, "timestamp", getFormattedTimestamp(reports, i));
			IDataUtil.put(messagesCursor, "compositeName", reportMessage.getCompositeName());
			IDataUtil.put(messagesCursor, "compositeType", reportMessage.getCompositeType());
			IDataUtil.put(messagesCursor, "assetName", reportMessage.getAssetName());
			IDataUtil.put(messagesCursor, "assetType", reportMessage.getImplementationType());
			messagesCursor.destroy();
		}

		IDataCursor cursor = pipeline.getCursor();
		// isErrorInList returns TRUE for an empty list, so a run with no reports counts as
		// successful.
		IDataUtil.put(cursor, "successful", isErrorInList(reports));
		IDataUtil.put(cursor, "messages", messages);
		cursor.destroy();
	}

	private static String getFormattedTimestamp(final List<AcdlReportMessage> reports, final int i) {
		Date date = reports.get(i).getTimestamp();
		ISO8601DateTimeCoder dateTimeCoder = new ISO8601DateTimeCoder();
		
		return dateTimeCoder.encode(date);
	}

	// returns FALSE if any report is an error, TRUE otherwise
	private static Boolean isErrorInList(final List<AcdlReportMessage> reports) {

		for (AcdlReportMessage report : reports) {
			if (report.getMessageType().equals(AcdlReportMessage.MessageType.ERROR)) {
				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}
}

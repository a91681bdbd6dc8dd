package com.zallador.rules.businessrulespackage.deployer.spi2;

import com.talrero.deployer.common.acdl.AcdlReportMessage;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.soap.encoding.ISO8601DateTimeCoder;

import java.util.Date;
import java.util.List;

public class ResponseBuilder {

	/**
	 * Adds a list of report messages to the specified pipeline.
	 *
	 * @param      pipeline    An IData object that is passed to a Deployer SPI service.
	 * @param      reports     A list of report messages that is to be added to the pipeline.
	 */
	public static void addReportsToPipeline(IData pipeline, List<AcdlReportMessage> reports) {
		int numReports = reports.size();
		// One IData per report, in list order. An empty list still puts an empty array, not null,
		// under "messages".
		IData[] messages = new IData[numReports];
		for (int i = 0; i < numReports; i++) {
			AcdlReportMessage reportMessage = reports.get(i);
			
			// Map message to IData
			messages[i] = IDataFactory.create();
			IDataCursor messagesCursor = messages[i].getCursor();
			// The type is sent as the enum ordinal, so reordering the MessageType constants
			// changes the numbers readers of the pipeline see.
			Integer messageType = new Integer(reportMessage.getMessageType().ordinal());
			IDataUtil.put(messagesCursor, "type", messageType);
			IDataUtil.put(messagesCursor, "text", reportMessage.getText());
			IDataUtil.put(messagesCursor, "timestamp", getFormattedTimestamp(reports, i));
			IDataUtil.put(messagesCursor, "compositeName", reportMessage.getCompositeName());
			IDataUtil.put(messagesCursor, "compositeType", reportMessage.getCompositeType());
			IDataUtil.put(messagesCursor, "assetName", reportMessage.getAssetName());
			IDataUtil.put(messagesCursor, "assetType", reportMessage.getImplementationType());
			messagesCursor.destroy();
		}

		// Submit messages to pipeline
		IDataCursor cursor = pipeline.getCursor();
		// "successful" is true only when no report has type ERROR, so an empty report list counts
		// as successful.
		IDataUtil.put(cursor, "successful", isErrorInList(reports));
		IDataUtil.put(cursor, "messages", messages);
		cursor.destroy();
	}

	/**
	 * Returns a string containing a timestamp formatted using ISO8601 format.
	 *
	 * @param      reports The list of AcdlReportMessage objects.
	 * @param      index   The index of the Date object in the provided array list that should be formatted.
	 *
	 * @return     The timestamp built from the provided parameters.
	 */
	private static String getFormattedTimestamp(List<AcdlReportMessage> reports, int index) {
		Date date = reports.get(index).getTimestamp();
		ISO8601DateTimeCoder dateTimeCoder = new ISO8601DateTimeCoder();
		return dateTimeCoder.encode(date);
	}

	/**
	 * Returns false if there are errors in the passed report list.
	 *
	 * @param      reports The list of AcdlReportMessage objects.
	 *
	 * @return     False if there are errors in the passed report list.
	 */
	private static Boolean isErrorInList(List<AcdlReportMessage> reports) {
		// Returns at the first ERROR. Every other message type leaves the result true.
		for (AcdlReportMessage report : reports) {
			if (report.getMessageType().equals(AcdlReportMessage.MessageType.ERROR)) {
				return false;
			}
		}
		return true;
	}
}

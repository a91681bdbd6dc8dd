/*
 * Logs a command request and then rejects it. internalExecute reads the command string and the
 * commandInput array and turns the array into a map. It logs both, with the connection properties,
 * under message 3310, and always ends by throwing a ServiceException with the text of message
 * 0050.3312.
 */
package com.zallador.rules.businessrulespackage.deployer.spi2;

import com.zallador.rules.businessrulespackage.logging.Messages;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

import java.util.HashMap;

public class ExecuteCommand extends AbstractDeployerSpi2Operation {

    @Override
    void internalExecute(IData pipeline)
            throws ServiceException {
        String command;
        IDataCursor pipelineCursor = pipeline.getCursor();
        command = IDataUtil.getString(pipelineCursor, "command");
        pipelineCursor.destroy();
        IData[] commandInputIData = getNotNullIDataArray(pipeline, "commandInput");
        HashMap<String, String> commandInput = extractMapFromIData(commandInputIData);
        // A missing command appears as the text null here, because string concatenation accepts
        // null.
        String commandDetails = command + " commandInput: " + commandInput.toString()
                + ", connectionDetails: " + getConnectionProperties().toString();


        PackageLoggingHandler.getInstance().info("3310", new Object[] { commandDetails });
        String notImplemented = Messages.get("0050.3312");
        throw new ServiceException(notImplemented);
    }
}

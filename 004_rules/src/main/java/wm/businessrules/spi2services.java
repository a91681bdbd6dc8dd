/*
 * Publishes each Deployer SPI 2 operation as a static service that creates a new operation object
 * for the call and passes it the pipeline unchanged. No state lives in this class between calls,
 * and reading inputs, writing outputs and refusing bad input are all left to the operation. The
 * operations depend on one another only through the runtime: artifacts delivered under a
 * deploymentId are activated by a later activateDeployment with the same id, and a checkpoint
 * taken before deleteAssets is what activateCheckpoint brings back.
 */
package wm.businessrules;

import com.zallador.rules.businessrulespackage.deployer.spi2.ActivateCheckpoint;
import com.zallador.rules.businessrulespackage.deployer.spi2.ActivateDeployment;
import com.zallador.rules.businessrulespackage.deployer.spi2.Checkpoint;
import com.zallador.rules.businessrulespackage.deployer.spi2.DeleteAssets;
import com.zallador.rules.businessrulespackage.deployer.spi2.DeleteCheckpoint;
import com.zallador.rules.businessrulespackage.deployer.spi2.DeleteDeliveredArtifacts;
import com.zallador.rules.businessrulespackage.deployer.spi2.DeliverArtifacts;
import com.zallador.rules.businessrulespackage.deployer.spi2.ExecuteCommand;
import com.zallador.rules.businessrulespackage.deployer.spi2.GetAssetReferences;
import com.zallador.rules.businessrulespackage.deployer.spi2.ListAssets;
import com.zallador.rules.businessrulespackage.deployer.spi2.Ping;
import com.zallador.rules.businessrulespackage.deployer.spi2.VerifyAssets;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;

/**
 * Java services of the folder wm.businessrules.spi2services: the Deployer SPI 2 operations.
 */
public final class spi2services
{
  /**
   * The class holds only static services and is never instantiated.
   */
  private spi2services()
  {
  }

  public static final void ping(IData pipeline) throws ServiceException
  {
    // A fresh operation object for each call means concurrent invocations never share an operation
    // instance.
    new Ping().execute(pipeline);
  }

  public static final void listAssets(IData pipeline) throws ServiceException
  {
    // A null pipeline is passed straight through; the operation itself refuses it with a
    // ServiceException.
    new ListAssets().execute(pipeline);
  }

  public static final void deliverArtifacts(IData pipeline) throws ServiceException
  {
    // Delivery is paired with activateDeployment through the deploymentId in the pipeline, for
    // example d1 for both calls.
    new DeliverArtifacts().execute(pipeline);
  }

  public static final void activateDeployment(IData pipeline) throws ServiceException
  {
    new ActivateDeployment().execute(pipeline);
  }

  public static final void deleteDeliveredArtifacts(IData pipeline) throws ServiceException
  {
    new DeleteDeliveredArtifacts().execute(pipeline);
  }

  public static final void checkpoint(IData pipeline) throws ServiceException
  {
    // Records the listed composites under a checkpointId so that activateCheckpoint can restore
    // them after deleteAssets has removed them.
    new Checkpoint().execute(pipeline);
  }

  public static final void activateCheckpoint(IData pipeline) throws ServiceException
  {
    new ActivateCheckpoint().execute(pipeline);
  }

  public static final void deleteCheckpoint(IData pipeline) throws ServiceException
  {
    new DeleteCheckpoint().execute(pipeline);
  }

  public static final void deleteAssets(IData pipeline) throws ServiceException
  {
    new DeleteAssets().execute(pipeline);
  }

  public static final void verifyAssets(IData pipeline) throws ServiceException
  {
    new VerifyAssets().execute(pipeline);
  }

  public static final void getAssetReferences(IData pipeline) throws ServiceException
  {
    new GetAssetReferences().execute(pipeline);
  }

  public static final void executeCommand(IData pipeline) throws ServiceException
  {
    new ExecuteCommand().execute(pipeline);
  }
}

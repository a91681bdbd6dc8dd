/*
 * Tests DeliverArtifacts by delivering mocked artifacts into a per-test temporary folder, then
 * reading them back through a separate file-based PersistenceManager on that same folder. One test
 * checks that a null deployment id is rejected with PersistenceException. One checks that repeated
 * deliveries under one id add to the stored records rather than replacing them. One checks that
 * each stored ACDL, binary and property set matches the artifact it came from.
 */
package com.zallador.rules.deployerspi2;

import com.zallador.deployer.common.persistence.DeliveredArtifact;
import com.zallador.deployer.common.persistence.PersistenceException;
import com.zallador.deployer.common.persistence.PersistenceManager;
import com.zallador.deployer.common.persistence.factory.PersistenceManagerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeliverArtifactsTest {
  
  /**
   * JUnit creates a fresh folder for each test and deletes it afterwards, so records stored by one
   * test never add to the counts asserted in another.
   */
  @Rule
  public TemporaryFolder tempFolder = new TemporaryFolder();
  /**
   * Shared by every test, which is safe only because each test stores into its own temporary
   * folder.
   */
  private static String deploymentId = "123ID";
  
  /**
   * Both the deployment id and the folder are null here; the test passes as long as delivery
   * raises PersistenceException.
   */
  @Test(expected = PersistenceException.class)
  public void testDeliverArtifactsWithoutDeploymentIdThrowsPersistenceException() throws PersistenceException {
    List<DeliveredArtifact> artifacts = SPI2TestUtil.createArtifactList(SPI2TestUtil.mockArtifact());
    new DeliverArtifacts(null, artifacts, null).deliverArtifactWithACDL();
  }
  
  @Test
  public void testMultiArtifactsDelivering() throws PersistenceException {
    List<DeliveredArtifact> artifacts = SPI2TestUtil.createArtifactList(SPI2TestUtil.mockArtifact(), SPI2TestUtil.mockArtifact());
    System.out.println(getTempFolder());
    new DeliverArtifacts(deploymentId, artifacts, getTempFolder()).deliverArtifactWithACDL();
    PersistenceManager manager;
    List<DeliveredArtifact> deliveredArtifacts;
    
    // A fresh manager on the same folder reads back what was stored, so the check does not depend
    // on anything DeliverArtifacts keeps in memory.
    manager = PersistenceManagerFactory.createFilePersistenceManager(getTempFolder());
    deliveredArtifacts = manager.retrieveDeliveredArtifacts(deploymentId);
    // Two mocks were delivered, so exactly two stored records are expected.
    Assert.assertEquals(artifacts.size(), deliveredArtifacts.size());
    SPI2TestUtil.closeStreams(deliveredArtifacts);
    
    // What is actually stored for a delivery is appended to whatever was 
    // stored prior to it.
    new DeliverArtifacts(deploymentId, artifacts, getTempFolder()).deliverArtifactWithACDL();
    // The same manager is queried again; with two artifacts delivered twice, 2 * 2 = 4 records are
    // expected.
    deliveredArtifacts = manager.retrieveDeliveredArtifacts(deploymentId);
    Assert.assertEquals(artifacts.size()*2, deliveredArtifacts.size());
    SPI2TestUtil.closeStreams(deliveredArtifacts);
  }
  
  @Test
  public void testDeliveredContents() throws IOException, PersistenceException {
    // Each artifact gets distinct strings so every stored stream and property can be traced back
    // to its source.
    String acdl1 = "acdl1";
    String binary1 = "binary1";
    String projectName1 = "projectName1";
    String buildVersion1 = "buildVersion1";
    Properties props1 = new Properties();
    props1.put( "Project Version" , buildVersion1);
    props1.put( "Project Name" , projectName1);
  
    String acdl2 = "acdl2";
    String binary2 = "binary2";
    String projectName2 = "projectName2";
    String buildVersion2 = "buildVersion2";
    Properties props2 = new Properties();
    props2.put( "Project Version" , buildVersion2);
    props2.put( "Project Name" , projectName2);
    
    // Streams are built here, not from strings, so the property sets can be supplied; each mock
    // returns these exact stream objects.
    DeliveredArtifact artifact1 = SPI2TestUtil.mockArtifact(IOUtils.toInputStream(acdl1), IOUtils.toInputStream(binary1), props1);
    DeliveredArtifact artifact2 = SPI2TestUtil.mockArtifact(IOUtils.toInputStream(acdl2), IOUtils.toInputStream(binary2), props2);
    
    List<DeliveredArtifact> artifacts = SPI2TestUtil.createArtifactList(artifact1, artifact2);
    new DeliverArtifacts(deploymentId, artifacts, getTempFolder()).deliverArtifactWithACDL();
    
    PersistenceManager manager = PersistenceManagerFactory.createFilePersistenceManager(getTempFolder());
    List<DeliveredArtifact> deliveredArtifacts = manager.retrieveDeliveredArtifacts(deploymentId);
    Assert.assertEquals(2, deliveredArtifacts.size());
    
    // Index 0 is checked against artifact1 and index 1 against artifact2, so the test relies on
    // retrieval keeping delivery order.
    DeliveredArtifact delArt1 = deliveredArtifacts.get(0);
    DeliveredArtifact delArt2 = deliveredArtifacts.get(1);
    
    InputStream acdlIS1 = delArt1.getACDL();
    InputStream acdlIS2 = delArt2.getACDL();
    InputStream binIS1 = delArt1.getArtifactBinary();
    InputStream binIS2 = delArt2.getArtifactBinary();
    // Each stream is read to the end exactly once, because a second read of the same stream would
    // return nothing.
    String deliveredACDLContents1 = IOUtils.toString(acdlIS1);
    String deliveredACDLContents2 = IOUtils.toString(acdlIS2);
    String deliveredBinaryContents1= IOUtils.toString(binIS1);
    String deliveredBinaryContents2 = IOUtils.toString(binIS2);
    // Closing before the assertions means a failed assertion cannot leave the stored files open.
    acdlIS1.close();
    acdlIS2.close();
    binIS1.close();
    binIS2.close();
        
    Assert.assertEquals(acdl1,deliveredACDLContents1); 
    Assert.assertEquals(acdl2,deliveredACDLContents2);
    Assert.assertEquals(projectName1, delArt1.getExtendedProperties().get("Project Name"));
    Assert.assertEquals(buildVersion1, delArt1.getExtendedProperties().get("Project Version"));
    Assert.assertEquals(binary1, deliveredBinaryContents1);
    Assert.assertEquals(binary2, deliveredBinaryContents2);
    Assert.assertEquals(projectName2, delArt2.getExtendedProperties().get("Project Name"));
    Assert.assertEquals(buildVersion2, delArt2.getExtendedProperties().get("Project Version"));
    
  }
  
  /**
   * The same absolute path serves both the delivery and the reading manager, which is what ties
   * the two together.
   */
  private String getTempFolder() {
    return tempFolder.getRoot().getAbsolutePath();
  }
}

/*
 * Checks the project name and version that the helper puts into the extended properties of an ACDL
 * asset. Before each call the asset is marshalled and loaded back, so the helper reads a document
 * rebuilt from its serialized form rather than the object as built.
 */
package com.zallador.rules.deployerspi2;

import com.talrero.deployer.common.acdl.AcdlCompositeAsset;
import com.talrero.deployer.common.acdl.AcdlManager;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.Assert;
import org.junit.Test;

/**
 * The extended properties of a delivered ACDL document: the project version comes from the build
 * datum "Project Version", else from the runtime version.
 */
public class DeliverArtifactsHelperTest {

   @Test
   public void testVersionFromBuildDatumElseRuntimeVersion() throws Exception {
      AcdlCompositeAsset asset = new AcdlCompositeAsset();
      asset.setName("Orders");
      asset.setRuntimeVersion("10.5");
      // A build datum under another key must not count as the project version, so the runtime
      // version 10.5 is expected.
      asset.applyBuildDatum("BuildVersion", "7");

      Properties props = DeliverArtifactsHelper.createExtendedProperties(reload(asset));
      Assert.assertEquals("Orders", props.get(Constants.KEY_PROJECT_NAME));
      Assert.assertEquals("10.5", props.get(Constants.KEY_PROJECT_VERSION));

      // Once the Project Version datum is set to 2.1, it wins over the runtime version.
      asset.applyBuildDatum(Constants.KEY_PROJECT_VERSION, "2.1");
      props = DeliverArtifactsHelper.createExtendedProperties(reload(asset));
      Assert.assertEquals("2.1", props.get(Constants.KEY_PROJECT_VERSION));
   }

   /**
    * One manager marshals and another loads the UTF-8 bytes, so only what the serialized form
    * keeps reaches the helper.
    */
   private static AcdlCompositeAsset reload(AcdlCompositeAsset asset) throws Exception {
      StringWriter writer = new StringWriter();
      new AcdlManager().marshal(asset, writer);
      return new AcdlManager().loadFromInputStream(new ByteArrayInputStream(writer.toString().getBytes(StandardCharsets.UTF_8)));
   }
}

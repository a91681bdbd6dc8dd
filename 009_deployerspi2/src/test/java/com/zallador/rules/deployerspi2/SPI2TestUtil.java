/*
 * Builds Mockito mocks of DeliveredArtifact whose ACDL, binary and extended properties are fixed
 * in advance, collects them into lists for delivery, and closes the streams of artifacts read
 * back. The mockArtifact overloads chain from no arguments to strings to streams, and only the
 * stream version does the stubbing.
 */
package com.zallador.rules.deployerspi2;

import com.zallador.deployer.common.persistence.DeliveredArtifact;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.mockito.Mockito;

public final class SPI2TestUtil {
  final static String PROJECT_NAME_DEPLOYER_SPI2 = "DeployerTest_SPI2_1"; 
  final static String PROJECT_NAME_TEST_PROJECT = "TestProject";
  final static String DEPLOYMENT_ID = "deploymentReal";
  
  /**
   * Each call builds new streams holding "acdl" and "binary" plus empty properties, so two calls
   * give two independent mocks.
   */
  static DeliveredArtifact mockArtifact() {
    return mockArtifact("acdl", "binary");
  }
  
  public static DeliveredArtifact mockArtifact(String acdlContents, String binaryContents, Properties props){
    // This IOUtils.toInputStream overload encodes the string with the platform default charset.
    InputStream acdlIS = IOUtils.toInputStream(acdlContents);
    InputStream binaryIS = IOUtils.toInputStream(binaryContents);
    return mockArtifact(acdlIS, binaryIS,props);
  }

  public static DeliveredArtifact mockArtifact(String acdlContents, String binaryContents) {
  // An empty but non-null Properties, so callers can look up keys without a null check.
  Properties props = new Properties();
  props.clear();
  return mockArtifact(acdlContents, binaryContents, props);
  }
  
  public static DeliveredArtifact mockArtifact(InputStream acdlInputStream, InputStream binaryInputStream, Properties extendedProperties){
    // thenReturn hands back the same stream object on every call, so after one full read, later
    // calls return an exhausted stream.
    DeliveredArtifact artifact = Mockito.mock(DeliveredArtifact.class);
    Mockito.when(artifact.getACDL()).thenReturn(acdlInputStream);
    Mockito.when(artifact.getArtifactBinary()).thenReturn(binaryInputStream);
    Mockito.when(artifact.getExtendedProperties()).thenReturn(extendedProperties);
    return artifact;
  }
  
  /**
   * Arrays.asList returns a fixed-size list backed by the varargs array; trying to add or remove
   * elements throws UnsupportedOperationException.
   */
  public static List<DeliveredArtifact> createArtifactList(DeliveredArtifact...artifacts) {
    return Arrays.asList(artifacts);
  }
  
  /**
   * closeQuietly ignores null streams and swallows IOException, so one failed close does not skip
   * the remaining streams.
   */
  public static void closeStreams(List<DeliveredArtifact> deliveredArtifacts) {
    for (DeliveredArtifact deliveredArtifact : deliveredArtifacts) {
      IOUtils.closeQuietly(deliveredArtifact.getACDL());
      IOUtils.closeQuietly(deliveredArtifact.getArtifactBinary());
    }
  }
}

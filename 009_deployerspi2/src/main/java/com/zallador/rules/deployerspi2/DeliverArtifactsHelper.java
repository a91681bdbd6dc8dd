package com.zallador.rules.deployerspi2;

import com.talrero.deployer.common.acdl.AcdlCompositeAsset;
import com.talrero.deployer.common.acdl.AcdlCompositeAssetBuildDatum;

import java.util.Properties;

public class DeliverArtifactsHelper {

   /**
    * Creates properties holding the project name and version of the passed asset.
    * The version is taken from the Build Data elements; if it is not found there,
    * it is pulled from the runtime version element.
    * 
    * @param acdlAsset {@link AcdlCompositeAsset} to extract the name and version from.
    * @return the properties with the project name and version
    */
   public static Properties createExtendedProperties(AcdlCompositeAsset acdlAsset) {

      Properties artifactProperty = new Properties();

      // Properties rejects null values, so a null name or version throws NullPointerException.
      artifactProperty.put(Constants.KEY_PROJECT_NAME, acdlAsset.getName());
      String version = extractVersion(acdlAsset);
      artifactProperty.put(Constants.KEY_PROJECT_VERSION, version);

      return artifactProperty;
   }
   
   /**
    * The runtime version is the fallback. The first build datum named like the version key wins,
    * and later matches are ignored. With no build data, the runtime version is returned.
    */
   private static String extractVersion(AcdlCompositeAsset acdlAsset) {
      String version = acdlAsset.getRuntimeVersion();
      for(AcdlCompositeAssetBuildDatum datum : acdlAsset.getBuildData()) {
         if(datum.getName().equals(Constants.KEY_PROJECT_VERSION)){
            version = datum.getValue();
            break;
         }
      }
      return version;
   }

}

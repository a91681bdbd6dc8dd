/*
 * Holds one deployment's id, its delivered artifact list and a storage path. On request, it hands
 * that list to a file-based persistence manager created for the path.
 */
package com.zallador.rules.deployerspi2;

import com.zallador.deployer.common.persistence.DeliveredArtifact;
import com.zallador.deployer.common.persistence.PersistenceException;
import com.zallador.deployer.common.persistence.PersistenceManager;
import com.zallador.deployer.common.persistence.factory.PersistenceManagerFactory;

import java.util.List;

public class DeliverArtifacts {

   private final String deploymentId;
   private final List<DeliveredArtifact> deployments;

   private String persistencePath;

   public DeliverArtifacts(String dId, List<DeliveredArtifact> dep, String persistencePath) {
      this.deploymentId = dId;
      // The list is stored by reference, not copied, so whatever the caller's list holds at
      // delivery time is what gets persisted.
      this.deployments = dep;
      this.persistencePath = persistencePath;
   }

   /**
    * Persists the delivered artifacts of this deployment through a file based
    * persistence manager located at the persistence path.
    */
   public void deliverArtifactWithACDL() throws PersistenceException {
      // A fresh manager is built on every call, and nothing is cached between deliveries.
      PersistenceManager persistenceManager = 
         PersistenceManagerFactory.createFilePersistenceManager(this.persistencePath);
      persistenceManager.persistDeliveredArtifacts(deploymentId, deployments);
   }
}

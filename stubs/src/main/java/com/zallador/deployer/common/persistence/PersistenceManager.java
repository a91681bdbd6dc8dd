// Stand-in for the maker's deployer persistence library (com.zallador.deployer.common.persistence): written from its callers in this repository.
package com.zallador.deployer.common.persistence;

import java.util.List;

/**
 * Keeps the artifacts delivered for a deployment and the artifacts saved at a checkpoint.
 */
public interface PersistenceManager {

	/**
	 * Adds the artifacts to those already stored under the deployment id.
	 */
	void persistDeliveredArtifacts(String deploymentId, List<DeliveredArtifact> artifacts) throws PersistenceException;

	/**
	 * The stored artifacts in delivery order, each with fresh streams; empty when none are stored.
	 */
	List<DeliveredArtifact> retrieveDeliveredArtifacts(String deploymentId) throws PersistenceException;

	void deleteDeliveredArtifacts(String deploymentId) throws PersistenceException;

	void persistCheckpointedArtifacts(String checkpointId, List<CheckpointedArtifact> artifacts) throws PersistenceException;

	List<CheckpointedArtifact> retrieveCheckpointedArtifacts(String checkpointId) throws PersistenceException;

	void deleteCheckpointedArtifacts(String checkpointId) throws PersistenceException;
}

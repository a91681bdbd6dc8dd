package com.zallador.rules.runtime;

/**
 * Emits project level events.
 */
public interface IProjectEventEmitter
{
    /**
     * Emits a project deployed event.
     */
    void emitProjectDeployedEvent(String sessionId, ProjectInformation projectInformation);

    /**
     * Emits a project undeployed event.
     */
    void emitProjectUndeployedEvent(String sessionId, ProjectInformation projectInformation, String ownedByInstance);

}

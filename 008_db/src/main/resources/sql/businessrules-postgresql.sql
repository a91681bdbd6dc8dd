-- Tables of the business rules runtime for PostgreSQL: the target runtimes
-- (BusinessRulesTargetRuntimes) and the auditing events (rules_*).
-- Safe to run again: existing tables are kept.

CREATE TABLE IF NOT EXISTS BusinessRulesTargetRuntimes (
    serverId            VARCHAR(512) PRIMARY KEY,
    lastUpdateTimestamp TIMESTAMP,
    isOnline            BOOLEAN NOT NULL DEFAULT FALSE,
    isBlacklisted       BOOLEAN NOT NULL DEFAULT FALSE
);

-- The generated id must stay the first column: the writers read it back as the first generated key.
CREATE TABLE IF NOT EXISTS rules_baseevent (
    id          SERIAL PRIMARY KEY,
    datetime    TIMESTAMP NOT NULL,
    projectname VARCHAR(1024),
    sessionid   VARCHAR(512),
    host        VARCHAR(512),
    port        INTEGER,
    displayname VARCHAR(512),
    userid      VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS rules_rmcsaved (
    id                 SERIAL PRIMARY KEY,
    baseevent_id       INTEGER NOT NULL REFERENCES rules_baseevent (id) ON DELETE CASCADE,
    decisionentityname VARCHAR(1024),
    correlation_id     VARCHAR(512)
);

-- changetypes_id: 1 new, 2 deleted, 3 changed; celltypes_id: 1 condition, 2 result, NULL for a row without cells.
CREATE TABLE IF NOT EXISTS rules_dtchanges (
    rmcsaved_id      INTEGER NOT NULL REFERENCES rules_rmcsaved (id) ON DELETE CASCADE,
    changetypes_id   INTEGER,
    celltypes_id     INTEGER,
    rownumber        INTEGER,
    columnname       VARCHAR(1024),
    parameterelement VARCHAR(1024),
    oldvalue         TEXT,
    newvalue         TEXT,
    rowuuid          VARCHAR(36)
);

CREATE TABLE IF NOT EXISTS rules_erchanges (
    rmcsaved_id    INTEGER NOT NULL REFERENCES rules_rmcsaved (id) ON DELETE CASCADE,
    changetypes_id INTEGER,
    rownumber      INTEGER,
    resultname     VARCHAR(1024),
    oldvalue       TEXT,
    newvalue       TEXT,
    rowuuid        VARCHAR(36)
);

CREATE TABLE IF NOT EXISTS rules_projectdeployed (
    baseevent_id      INTEGER NOT NULL REFERENCES rules_baseevent (id) ON DELETE CASCADE,
    projectversion    VARCHAR(256),
    correlation_id    VARCHAR(512),
    projectcreatorapp VARCHAR(256),
    deployedwith      VARCHAR(256),
    deployedby        VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS rules_projectundeployed (
    baseevent_id   INTEGER NOT NULL REFERENCES rules_baseevent (id) ON DELETE CASCADE,
    projectversion VARCHAR(256),
    correlation_id VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS rules_projectimported (
    baseevent_id     INTEGER NOT NULL REFERENCES rules_baseevent (id) ON DELETE CASCADE,
    decisionentities TEXT,
    projectversion   VARCHAR(256),
    correlation_id   VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS rules_projectexported (
    baseevent_id     INTEGER NOT NULL REFERENCES rules_baseevent (id) ON DELETE CASCADE,
    decisionentities TEXT,
    projectversion   VARCHAR(256)
);

CREATE TABLE IF NOT EXISTS rules_rmchotdeploymentstarted (
    baseevent_id   INTEGER NOT NULL REFERENCES rules_baseevent (id) ON DELETE CASCADE,
    correlation_id VARCHAR(512),
    ishost         VARCHAR(512),
    port           INTEGER,
    projectversion VARCHAR(256)
);

CREATE TABLE IF NOT EXISTS rules_projectdeleted (
    baseevent_id   INTEGER NOT NULL REFERENCES rules_baseevent (id) ON DELETE CASCADE,
    projectversion VARCHAR(256)
);

/*
 * Holds a host name and port, set once in the constructor and read through getters. Because the
 * fields are final and have no setters, Jackson builds instances through the annotated
 * constructor. toString lists both fields by reflection.
 */
package com.zallador.rules.auditing.pojo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Host name and port of an IS host, immutable once built.
 */
public class HostPort {

    @JsonProperty("host")
    private final String host;

    @JsonProperty("port")
    private final int port;

    @JsonCreator
    public HostPort(@JsonProperty("host") String host, @JsonProperty("port") int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.NO_CLASS_NAME_STYLE);
    }
}

/*
 * A plain mutable bean of a name, two int counts and a long interval in milliseconds. Fields start
 * as null or zero, and each getter returns whatever its setter last stored, with no checks on
 * range or sign.
 */
package com.zallador.rules.runtime;

/**
 * State of the engine pool of one rule set, as the pool monitor reports it.
 */
public class RuleSetPoolParameter {

	private String name;
	private int active;
	private int idle;
	private long timeBetweenEvictionRunsMillis;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public int getIdle() {
		return idle;
	}

	public void setIdle(int idle) {
		this.idle = idle;
	}

	public long getTimeBetweenEvictionRunsMillis() {
		return timeBetweenEvictionRunsMillis;
	}

	public void setTimeBetweenEvictionRunsMillis(long timeBetweenEvictionRunsMillis) {
		this.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;
	}
}

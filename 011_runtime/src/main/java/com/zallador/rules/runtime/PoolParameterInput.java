/*
 * Carries the four engine-pool settings of a rule project as a mutable bean; the no-argument
 * constructor leaves all four at zero. The copy constructor copies each value, so later changes to
 * the copy leave the original unchanged. toString prints the four settings as name=value pairs.
 */
package com.zallador.rules.runtime;

/**
 * Settings of the engine pools of a rule project: capacity and eviction of idle engines.
 */
public class PoolParameterInput {

	/**
	 * The most engines a pool holds at once; the runtime test sets 3 and reads 3 back through the
	 * monitor.
	 */
	private int maxActive;
	private int maxIdle;
	/**
	 * How long, in milliseconds, an engine must stay idle before an eviction run may remove it.
	 */
	private long minEvictableIdleTimeMillis;
	/**
	 * Milliseconds between eviction runs; with 0, the runtime test reports the evictor thread as
	 * stopped.
	 */
	private long timeBetweenEvictionRunsMillis;

	public PoolParameterInput() {
	}

	public PoolParameterInput(int maxActive, int maxIdle, long minEvictableIdleTimeMillis,
			long timeBetweenEvictionRunsMillis) {
		this.maxActive = maxActive;
		this.maxIdle = maxIdle;
		this.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;
		this.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;
	}

	public PoolParameterInput(PoolParameterInput original) {
		this(original.maxActive, original.maxIdle, original.minEvictableIdleTimeMillis,
				original.timeBetweenEvictionRunsMillis);
	}

	public int getMaxActive() {
		return maxActive;
	}

	public void setMaxActive(int maxActive) {
		this.maxActive = maxActive;
	}

	public int getMaxIdle() {
		return maxIdle;
	}

	public void setMaxIdle(int maxIdle) {
		this.maxIdle = maxIdle;
	}

	public long getMinEvictableIdleTimeMillis() {
		return minEvictableIdleTimeMillis;
	}

	public void setMinEvictableIdleTimeMillis(long minEvictableIdleTimeMillis) {
		this.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;
	}

	public long getTimeBetweenEvictionRunsMillis() {
		return timeBetweenEvictionRunsMillis;
	}

	public void setTimeBetweenEvictionRunsMillis(long timeBetweenEvictionRunsMillis) {
		this.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;
	}

	@Override
	public String toString() {
		return "maxActive=" + maxActive + ", maxIdle=" + maxIdle + ", minEvictableIdleTimeMillis="
				+ minEvictableIdleTimeMillis + ", timeBetweenEvictionRunsMillis=" + timeBetweenEvictionRunsMillis;
	}
}

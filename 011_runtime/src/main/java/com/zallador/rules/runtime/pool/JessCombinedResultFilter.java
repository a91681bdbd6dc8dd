/*
 * Accepts an object when either wrapped filter accepts it. The class-based filter is asked first,
 * so the parameter-based filter is consulted only for objects the first one rejects.
 */
package com.zallador.rules.runtime.pool;

import com.zallador.rules.utils.log.NoLogTesting;

import jess.Filter;

@NoLogTesting
class JessCombinedResultFilter implements Filter {

	private Filter classBasedFilter;
	private Filter paramBasedFilter;
	
	JessCombinedResultFilter() {
		
	}

	JessCombinedResultFilter(Filter classBasedFilter, Filter paramBasedFilter) {
		this.classBasedFilter = classBasedFilter;
		this.paramBasedFilter = paramBasedFilter;
	}
	
	@Override
	public boolean accept(Object object) {
		
			if (this.classBasedFilter.accept(object)) {
				return true;
			}
		
			return this.paramBasedFilter.accept(object);
				
	}

}

/*
 * Accepts a Jess object when its runtime class is, or extends or implements, any class in the
 * list; e.g. a list holding Number accepts an Integer.
 */
package com.zallador.rules.runtime.pool;

import com.zallador.rules.utils.log.NoLogTesting;

import java.util.Iterator;
import java.util.List;

import jess.Filter;

@NoLogTesting
class JessClassBasedResultFilter implements Filter {

	private List<Class<?>> filterClasses;
	
	JessClassBasedResultFilter() {
		
	}

	JessClassBasedResultFilter(List<Class<?>> filterClasses) {
		this.filterClasses = filterClasses;
	}
	
	@Override
	public boolean accept(Object object) {
		
		// Classes are tried in list order, and the loop returns at the first match, so an empty
		// list rejects every object.
		Iterator<Class<?>> iterator = this.filterClasses.iterator();
		while (iterator.hasNext()) {
			Class<?> class1 = iterator.next();
			if (class1.isAssignableFrom(object.getClass())) {
				return true;
			}
		}
		
		return false;
	}

}

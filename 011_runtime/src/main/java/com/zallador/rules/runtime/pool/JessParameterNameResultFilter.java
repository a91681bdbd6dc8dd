package com.zallador.rules.runtime.pool;

import com.zallador.rules.datamodel.AbstractBaseDataModel;
import com.zallador.rules.utils.log.NoLogTesting;

import java.util.Set;

import jess.Filter;

/**
 * This class is used to filter the parameters after
 * a jess query has been performed. Only data models whose
 * parameter name is in the given set are accepted.
 *
 */
@NoLogTesting
class JessParameterNameResultFilter implements Filter {

	private Set<String> filterParameterNames;
	
	/**
	 * The set is held by reference, so later changes to it change what accept returns.
	 */
	JessParameterNameResultFilter(Set<String> filterParameterNames){
		this.filterParameterNames = filterParameterNames;
	}
	
	JessParameterNameResultFilter(){
	}
	
	/* (non-Javadoc)
	 * @see jess.Filter#accept(java.lang.Object)
	 */
	@Override
	public boolean accept(Object object) {
		boolean result = false;
		//Objects that are not data models are rejected.
		if(!(object instanceof AbstractBaseDataModel)){
			return result;
		}
		AbstractBaseDataModel dataModelInstance = (AbstractBaseDataModel)object;
		// Accepts on set membership of the parameter name, using the equality rules of the given
		// set.
		if(filterParameterNames.contains(dataModelInstance.getParameterName())){
			//We are interested in this DataModel
			result = true;
		}
		return result;
	}

}

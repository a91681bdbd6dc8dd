package com.zallador.rules.metaphor;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.datamodel.SlotModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-instance cache of slot models, keyed by the FieldType's hash code.
 */
public class SlotModelCache {
	
	private final IRuleProjectContentHandler contentProvider;
	
	Map<Integer, SlotModel> cache = new HashMap<Integer, SlotModel>();
	
	private final Map<Integer, FieldType> cachedTypes = new HashMap<Integer, FieldType>();
	
	public SlotModelCache(IRuleProjectContentHandler contentProvider) {
		this.contentProvider = contentProvider;
	}
	
	public SlotModel getSlotModel(FieldType descriptionType) throws Exception{
		
		// Null input returns null without touching the cache or the content provider.
		if(descriptionType == null){
			return null;
		}
		
		Integer id = Integer.valueOf(descriptionType.hashCode());
		
		if(cache.containsKey(id) && descriptionType.equals(cachedTypes.get(id))){
			return cache.get(id);
		}

		String innerModel = descriptionType.getInnerModel();
		// If loading or building throws, nothing is cached and the next call retries.
		byte[] modelContent = contentProvider.getDataModelContentByName(innerModel);
		SlotModel slotModel = MetaphorHelper.getSlotModel(modelContent, descriptionType);
		
		
		cache.put(id, slotModel);
		cachedTypes.put(id, descriptionType);
		
		return slotModel;
	}
}

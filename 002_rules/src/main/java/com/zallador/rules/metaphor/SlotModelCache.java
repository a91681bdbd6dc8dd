/*
 * Builds each FieldType's slot model once. The first request fetches the inner model's content
 * from the content handler and builds the model through MetaphorHelper; later requests return the
 * stored instance.
 */
package com.zallador.rules.metaphor;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.datamodel.SlotModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-instance cache of slot models, keyed by the FieldType instance.
 */
public class SlotModelCache {
	
	private final IRuleProjectContentHandler contentProvider;
	
	Map<FieldType, SlotModel> cache = new HashMap<FieldType, SlotModel>();
	
	public SlotModelCache(IRuleProjectContentHandler contentProvider) {
		this.contentProvider = contentProvider;
	}
	
	public SlotModel getSlotModel(FieldType descriptionType) throws Exception{
		
		if(descriptionType == null){
			return null;
		}
		
		// Also returns a stored null, because containsKey tells a cached null apart from an absent
		// key.
		if(cache.containsKey(descriptionType)){
			return cache.get(descriptionType);
		}

		String innerModel = descriptionType.getInnerModel();
		byte[] modelContent = contentProvider.getDataModelContentByName(innerModel);
		SlotModel slotModel = MetaphorHelper.getSlotModel(modelContent, descriptionType);
		
		
		cache.put(descriptionType, slotModel);
		
		return slotModel;
	}
}

/*
 * Holds the latest floor tag, category value and sequence tag picked in the pop windows, and
 * reports all three to a subclass whenever any one of them changes.
 */
package com.garravio.brinotra.shop.v3.filter;

import com.garravio.brinotra.entity.CategoryEntity;
import com.garravio.brinotra.entity.FloorEntity;
import com.garravio.brinotra.entity.SequenceEntity;

public abstract class Filter implements OnPopItemClickListener<Object>{
	
	private String floorTag = "";
	private String categoryTag = "";
	private String sequenceTag = "";
	
	
	@Override
	public void onItemClick(Object t) {
		// Only the field for the entity's type is updated, and the others keep earlier picks,
		// starting as empty strings. Any other type still triggers onFilterChange with the values
		// unchanged.
		if (t instanceof FloorEntity){
			floorTag = ((FloorEntity)t).getTag();
		}else if (t instanceof CategoryEntity){
			categoryTag = ((CategoryEntity)t).getVal();
		}else if (t instanceof SequenceEntity){
			sequenceTag = ((SequenceEntity)t).getTag();
		}
		onFilterChange(floorTag, categoryTag, sequenceTag);
	}

	protected abstract void onFilterChange(String floorTag, String categoryTag, String sequenceTag);


}

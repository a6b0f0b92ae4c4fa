/*
 * Gathers, once at construction, the entities of one category from the LogManager singleton whose
 * distance from a point is at most the radius. An entity exactly on the radius counts as inside.
 */
package com.mimevia.game_two.log;

import com.mimevia.math.Vector2;

import java.util.ArrayList;
import java.util.Vector;

public class LogTargetCollector
{
	public ArrayList<LogEntity> m_vCollectedEntities;
	
	public LogTargetCollector(Vector2 _v2Position, float _fRadius, LogEntity.ECategory _eFilterCatory){
		
		m_vCollectedEntities = new ArrayList<LogEntity>();
		
		Vector<LogEntity> vCategoryEntities = LogManager.sInstance.getEntities(_eFilterCatory);
		
		for(LogEntity pEntity : vCategoryEntities){
			if(pEntity.m_v2Position.getDistance(_v2Position) <= _fRadius){
				m_vCollectedEntities.add(pEntity);
			}
		}
	}

	public boolean hasCollectedSomething(){
		return m_vCollectedEntities.size() > 0;
	}
}

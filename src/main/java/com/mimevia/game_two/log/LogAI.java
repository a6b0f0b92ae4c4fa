/*
 * Spawns enemy planes and miners on each AI trigger pass and keeps, per spawn slot, the number of
 * live entities and the step of the last spawn. Slot i of m_SpawnStatus lines up with entry i of
 * the progress information's spawn list, so both constructors and the save format keep the array
 * the same length and order as that list. Each spawned entity gets this object as a listener.
 * onEntityDestroy removes it again and decrements the matching slot, which frees room for new
 * spawns. save and the stream constructor persist and restore the counters.
 */
package com.mimevia.game_two.log;

import com.mimevia.game_two.platform.PlatformInput;
import com.mimevia.math.Vector2;
import com.mimevia.tools.BaseUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LogAI extends LogTriggerBase implements ILogEntityListener
{


	/**
	 * Per-slot counters: entities from this slot still alive, and the manager step at which the
	 * slot last spawned.
	 */
	private class SpawnStatus
	{
		int iCurrentNum = 0;
		int iLastSpawnStep = 0;
	}

	private SpawnStatus[] m_SpawnStatus;

	/**
	 * Reads the slot count, then two ints per slot, in the order save writes them.
	 */
	LogAI(InputStream _stream) throws IOException
	{
		int iCount = BaseUtil.readInt(_stream);
		m_SpawnStatus = new SpawnStatus[iCount];
		for(int i = 0; i < iCount; ++i)
		{
			m_SpawnStatus[i] =new SpawnStatus();
			m_SpawnStatus[i].iCurrentNum = BaseUtil.readInt(_stream);
			m_SpawnStatus[i].iLastSpawnStep = BaseUtil.readInt(_stream);
		}
	}

	/**
	 * Fresh state: one zeroed slot per spawn information entry.
	 */
	LogAI(LogProgressInformation _ProgressInfo)
	{
		LogProgressInformation.SpawnInformation[] SpawnInfos = _ProgressInfo.getSpawnInfos();
		m_SpawnStatus = new SpawnStatus[SpawnInfos.length];
		for(int i = 0; i < SpawnInfos.length; ++i)
		{
			m_SpawnStatus[i] =new SpawnStatus();
		}
	}

	@Override
	public void triggerUpdate()
	{
		super.triggerUpdate();

		// The spawn pass runs between the base update and triggerAdd(5), and it tries each slot at
		// most once, so a trigger pass adds at most one entity per slot.
		createEntities();

		super.triggerAdd(5);
	}


	public void save(OutputStream _stream) throws IOException
	{
		BaseUtil.writeInt(_stream, m_SpawnStatus.length);
		for(SpawnStatus status : m_SpawnStatus)
		{
			BaseUtil.writeInt(_stream, status.iCurrentNum);
			BaseUtil.writeInt(_stream, status.iLastSpawnStep);
		}

	}

	/**
	 * Walks every spawn slot and may create one plane or miner for it, depending on the slot's cap
	 * and a weighted dice roll.
	 */
	private void createEntities()
	{
		LogProgressInformation.SpawnInformation[] SpawnInfos = LogManager.sInstance.m_ProgressInfo.getSpawnInfos();
		for(int iEntityType = 0; iEntityType < SpawnInfos.length; ++iEntityType)
		{
			LogProgressInformation.SpawnInformation Spawn = SpawnInfos[iEntityType];
			// A slot with upgrade level 0 never spawns.
			if ( Spawn.m_iUpgradeLevel != 0)
			{
				// The cap grows with the upgrade level in integer halves: max spawns 3 at level 3
				// allows 3 + 3/2 = 4 live entities.
				if ( m_SpawnStatus[iEntityType].iCurrentNum < (Spawn.m_iMaxSpawns + Spawn.m_iUpgradeLevel/2) )
				{
					int iDiceValue = LogManager.sInstance.m_Random.nextInt(100);
					int iLastSpawn = (LogManager.sInstance.m_iStep - m_SpawnStatus[iEntityType].iLastSpawnStep);

					// The longer the slot has waited, the likelier the roll succeeds. With chance
					// 20, level 2 and 40 steps since the last spawn, the test is dice - 20 < 24,
					// so dice values 0..43 pass, which is 44 of the 100 outcomes.
					if ( (iDiceValue - iLastSpawn/2) < (Spawn.m_iSpawnChance +  Spawn.m_iUpgradeLevel*2) )
					{
						//Create Entity
						m_SpawnStatus[iEntityType].iCurrentNum++;
						// The count and step are recorded here; onEntityDestroy later takes the
						// count back down.
						m_SpawnStatus[iEntityType].iLastSpawnStep = LogManager.sInstance.m_iStep;

						Vector2 v2Position = new Vector2();
						if ( Spawn.m_EnemyCategory == LogEntity.ECategory.kPlane)
						{
							//Create Plane - Find Position
							Vector2 v2Range = LogEntityPlane.getHeightRange(Spawn.m_iSubCategory);

							// The spawn height is drawn with m_Random between the x and y bounds
							// of the plane type's height range.
							v2Position.y = LogManager.sInstance.m_Random.nextFloat(v2Range.x, v2Range.y);
							v2Range = LogEntityPlane.getVelocityRange(Spawn.m_iSubCategory);
							float fVelocity = LogManager.sInstance.m_Random.nextFloat(v2Range.x, v2Range.y);
							// A coin flip starts the plane at x = -1, flying right, or at x = 17
							// with its speed negated, flying left.
							if (LogManager.sInstance.m_Random.nextBoolean())
							{
								//Left hand side
								v2Position.x = -1.0f;
							}
							else
							{
								//Right hand side
								v2Position.x = 16.0f + 1.0f;
								fVelocity *= -1.0f;
							}

							//Create Entity
							LogEntityPlane newPlane = (LogEntityPlane) LogManager.sInstance
									.createEntity(Spawn.m_EnemyCategory, Spawn.m_iSubCategory, v2Position);
							// postInit gives the plane its horizontal speed; the plane constructor
							// does not set it.
							newPlane.postInit(fVelocity);
							// Registering here is what lets onEntityDestroy decrement this slot
							// when the plane is cleaned up.
							newPlane.listenerAdd(this);
						}
						else if ( Spawn.m_EnemyCategory == LogEntity.ECategory.kMiner)
						{
							//Create Miner - Lay down on Heightfield
							v2Position.y = LogWorld.sfGroundLevel + LogEntityMiner.sfSize;

							// The miner is set at ground level plus its radius, and a coin flip
							// picks a start at x = -1 or at x = 17.
							if (LogManager.sInstance.m_Random.nextBoolean())
							{
								//Left hand side
								v2Position.x = -1.0f;
							}
							else
							{
								//Right hand side
								v2Position.x = 16.0f + 1.0f;
							}
							//Create Entity
							LogEntityMiner newMiner = (LogEntityMiner) LogManager.sInstance
									.createEntity(Spawn.m_EnemyCategory, Spawn.m_iSubCategory, v2Position);
							newMiner.m_fVelocity = LogManager.sInstance.m_Random.nextFloat(LogEntityMiner.sv2VelRange.x, LogEntityMiner.sv2VelRange.y);
							// A miner that starts at x = 17 gets a negative speed so it walks
							// left.
							if ( newMiner.m_v2Position.x > 0.0f )
							{
								newMiner.m_fVelocity *= -1.0f;
							}
							newMiner.listenerAdd(this);
						}

					}
				}
			}

		}
	}

	/* =======================================================================
	 * ==== ILogEntityListener ===============================================
	 * =======================================================================
	 */
	@Override
	public void onEntityMove(LogEntity _pEntity, Vector2 _v2OldPos)
	{
	}

	@Override
	public void onEntityRotate(LogEntity _pEntity, float _fOldRot)
	{
	}

	@Override
	public void onEntityDie(LogEntity _pEntity)
	{
	}

	@Override
	public void onEntityDestroy(LogEntity _pEntity)
	{
		// This must come first: LogEntity.cleanup keeps calling its first listener's
		// onEntityDestroy until the list is empty, so this removal is what lets that loop advance.
		_pEntity.listenerRemove(this);

		LogProgressInformation.SpawnInformation[] SpawnInfos = LogManager.sInstance.m_ProgressInfo.getSpawnInfos();
		boolean bFound = false;
		// The first slot of the same category wins. A plane must also match the slot's sub
		// category by its plane type; a miner matches on category alone, so with two miner slots
		// the first one is decremented.
		for(int i = 0; i < SpawnInfos.length; ++i)
		{
			if ( SpawnInfos[i].m_EnemyCategory == _pEntity.m_eCategory)
			{
				if( SpawnInfos[i].m_EnemyCategory == LogEntity.ECategory.kPlane)
				{
					LogEntityPlane plane = (LogEntityPlane) _pEntity;
					if ( plane.m_iPlaneType == SpawnInfos[i].m_iSubCategory)
					{
						m_SpawnStatus[i].iCurrentNum--;
						bFound = true;
						break;
					}
				}
				else if ( SpawnInfos[i].m_EnemyCategory == LogEntity.ECategory.kMiner)
				{
					m_SpawnStatus[i].iCurrentNum--;
					bFound = true;
					break;
				}
			}
		}

		// An entity whose category and type match no slot leaves every count unchanged and is only
		// logged.
		if ( bFound == false )
		{
			PlatformInput.DebugPrint("Invalid entity: Type not known: " + _pEntity.m_eCategory);
		}
	}

}

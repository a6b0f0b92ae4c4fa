/*
 * Runs the game's fixed-step simulation as a static singleton. create() builds the instance and
 * its LogWorld, reset() starts the timer and the intro, and update() is polled to advance one step
 * once more than kGameTicks milliseconds have passed. Each step drains queued commands, fires due
 * triggers, updates entities, applies shrinking force fields to the player tank, then moves the
 * tank. Entities report their destruction to this manager, which removes them and frees projectile
 * slots, while LogManagerListener objects hear of entity creation, reset and destroy.
 */
package com.mimevia.game_two.log;

import com.mimevia.game_two.base.BaseTimer;
import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.base.SaveGame;
import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.math.Circle;
import com.mimevia.math.Vector2;
import com.mimevia.tools.BaseUtil;
import com.mimevia.tools.SimpleRandom;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class LogManager implements ILogEntityListener
{
	/**
	 * Listenerfunction for LogEntity
	 */
	@Override public void onEntityDestroy(LogEntity _pEntity){
		m_vEntities.remove(_pEntity);
		_pEntity.listenerRemove(this);
		// Frees one of the three projectile slots that createEntity counts.
		if(_pEntity.m_eCategory == LogEntity.ECategory.kProjectile)
			m_iProjectileCount--;
	}
	@Override public void onEntityDie(LogEntity _pEntity){  }
	@Override public void onEntityMove(LogEntity _pEntity, Vector2 _v2OldPos){  }
	@Override public void onEntityRotate(LogEntity _pEntity, float _fOldRotation){  }

	/**
	 * LogManager inner classes
	 */
	class ForceField {
		/**
		 * Radius at spawn; evaluateForceFields scales it by m_fLifeTime / m_fLifeTimeTotal, so the
		 * field shrinks to zero as its lifetime runs out.
		 */
		float m_fStartRadius;
		float m_fLifeTime;
		float m_fLifeTimeTotal;
		Vector2 m_v2Position;
	}

	/**
	 * LogManager public variables
	 */
	public static final float sfIntroTime = 1.0f;
	public static LogManager sInstance = null;
	/**
	 * When non-null, reset() keeps the current state instead of starting a new game and intro,
	 * then sets it back to null.
	 */
	static InputStream m_LoadStream = null;
	final static int siVersion = 1;
	
	public int m_iStep;
	public int m_iLastInGameStep;
	public LogWorld m_World;
	public boolean m_bGameHasEnded;
	public long m_iLastStepTick = 0;
	public boolean m_bPaused;
	public int m_iIntroTicks;
	public boolean m_bGameIntroActive;
	public final SimpleRandom m_Random;
	public LogEntityTank m_PlayerTank;
	public LogProgressInformation m_ProgressInfo;
	public Vector<LogEntity> m_vEntities = new Vector<LogEntity>();
	
	/**
	 * LogManager private variables
	 */
	private static Circle forceFieldCircle = new Circle(new Vector2(), 0.0f);
	private Vector2 m_v2IntroTankVelocity = new Vector2();
	/**
	 * Number of live projectiles; createEntity refuses new ones at 3 and onEntityDestroy
	 * decrements it.
	 */
	private int m_iProjectileCount = 0;
	private LogAI m_Ai;
	
	private Vector<LogCommand> m_vCommands = new Vector<LogCommand>();
	private Vector<LogManagerListener> m_vListener = new Vector<LogManagerListener>();
	private Vector<LogTriggerBase> m_vTriggers = new Vector<LogTriggerBase>();
	private Vector<ForceField> m_vForceFields = new Vector<ForceField>();

	/**
	 * LogManager constructor
	 * @param _iSeed
	 */
	private LogManager(int _iSeed, int _iDifficulty){
		m_Random = new SimpleRandom(_iSeed);
		m_ProgressInfo = new LogProgressInformation(_iSeed, _iDifficulty);
		m_Ai = new LogAI(m_ProgressInfo);
	}
	
	
	public LogManager(LogProgressInformation progress){
		m_ProgressInfo = progress;
		m_Random = new SimpleRandom(progress.m_iSeed);
		m_Ai = new LogAI(m_ProgressInfo);
	}
	/**
	 * Reads the fields in the order save() writes them; a version other than siVersion throws
	 * IOException before anything else is read.
	 */
	public LogManager(InputStream _stream) throws IOException{
		final int iVersion = BaseUtil.readInt(_stream);
		if (iVersion != siVersion) {
			throw new IOException(
					"Version mismatch - LogManager does not support version "
					+ String.valueOf(iVersion));
		}
		m_Ai = new LogAI(_stream);
		m_v2IntroTankVelocity = new Vector2(_stream);
		m_bGameHasEnded = BaseUtil.readBool(_stream);
		m_bGameIntroActive = BaseUtil.readBool(_stream);
		m_bPaused = BaseUtil.readBool(_stream);
		m_iIntroTicks = BaseUtil.readInt(_stream);
		m_iLastInGameStep = BaseUtil.readInt(_stream);
		m_iStep = BaseUtil.readInt(_stream);
		//the rest is loaded from the stream by the constructors
		m_ProgressInfo = new LogProgressInformation(_stream);
		// The generator is rebuilt from the stored seed; no generator state is read from the
		// stream.
		m_Random = new SimpleRandom(m_ProgressInfo.m_iSeed);
		m_World = new LogWorld(_stream);
	}
	
	public boolean loadEntities(){
		return true;
	}
	
	public void addCommand(LogCommand _command){
		// Direct commands whose check passes run at once; any other command, including a direct
		// one that fails its check, waits in m_vCommands for the next step.
		if(_command.m_bDirect == true && _command.checkCommand() == true){
			_command.doCommand();
		}
		else{
			m_vCommands.add(_command);
		}
	}
	
	public void addForceField(Vector2 _v2Pos, float _fLifeTime, float _fRadius){
		ForceField field = new ForceField();
		field.m_fLifeTime = _fLifeTime;
		field.m_fLifeTimeTotal = _fLifeTime;
		field.m_fStartRadius = _fRadius;
		field.m_v2Position = _v2Pos;
		m_vForceFields.add(field);
	}

	public LogEntity createEntity(LogEntity.ECategory _eCategory, int _iSubCategory, Vector2 _v2Position){
		LogEntity retVal = null;
		switch(_eCategory){
		case kMiner:
			retVal = new LogEntityMiner(_v2Position);
			break;
		case kTank:
			retVal = new LogEntityTank(_v2Position);
			break;
		case kPlane:
			retVal = new LogEntityPlane(_iSubCategory, _v2Position);
			break;
		case kProjectile:
			// At most three projectiles exist at once; past that, or for an unknown subcategory or
			// category, nothing is created and null is returned.
			if(m_iProjectileCount < 3){
				switch(_iSubCategory){
				case LogEntityProjectile.kBomb:
				case LogEntityProjectile.kBouncer:
				case LogEntityProjectile.kMissile:
					m_iProjectileCount++;
					retVal = new LogEntityProjectile(_iSubCategory, _v2Position);
					break;
				}
			}
			break;
		}
		if(retVal != null){
			// Registering as listener lets onEntityDestroy remove the entity later; listeners are
			// told only after it is in m_vEntities.
			retVal.listenerAdd(this);
			m_vEntities.add(retVal);
			signalEntityCreated(retVal);
		}
		return retVal;
	}

	public LogEntity getEntity(int _iID){
		LogEntity pEntity;
		for(int i=0; i<m_vEntities.size(); i++){
			pEntity = m_vEntities.get(i);
			if(pEntity.m_iID == _iID)
				return pEntity;
		}
		return null;
	}
	
	public Vector<LogEntity> getEntities(LogEntity.ECategory eFilterCatory){
		Vector<LogEntity> vRetVal = new Vector<LogEntity>();
		LogEntity pEntity;
		for(int i=0; i<m_vEntities.size(); i++){
			pEntity = m_vEntities.get(i);
			if(pEntity.m_eCategory == eFilterCatory)
				vRetVal.add(pEntity);
		}
		return vRetVal;
	}

	/**
	 * Prints the step number and each entity of the given category to standard output.
	 */
	public void toString(LogEntity.ECategory _eCat){
		System.out.println("Step: " + m_iStep);
		for(int i=0; i<m_vEntities.size(); i++){
			LogEntity entity = m_vEntities.get(i);
			if(entity.m_eCategory == _eCat)
				System.out.println(entity.toString());
		}
	}
	
	public static boolean create(){
		
		// Builds the manager from the progress the save-game handler has loaded; sInstance is
		// assigned before LogWorld.instanciateAndAssign receives it.
		SaveGame.ProgressSaveGameHandler handler = (SaveGame.ProgressSaveGameHandler) DspApplication.sInstance.m_SaveGame.getHandler(SaveGame.siSaveObject_Progress);
		LogProgressInformation progress = handler.m_LoadedProgress;
		
		sInstance = new LogManager(progress);
		LogWorld.instanciateAndAssign(sInstance, progress.m_iSeed, progress.m_iDifficulty, progress.m_iPlayerTankLvl);
		return true;
	}	
	
	/**
	 * Starts a new game with fresh progress for the seed and difficulty, passing player tank level
	 * 0 to the world.
	 */
	public static boolean create(int _iSeed, int _iDifficulty){
		sInstance = new LogManager(_iSeed, _iDifficulty);
		LogWorld.instanciateAndAssign(sInstance, _iSeed, _iDifficulty, 0);
		return true;
	}

	void evaluateForceFields(){
		int iNumFieldsToCheck = m_vForceFields.size();
		int iElement = 0;
		// Counting down a snapshot of the size, and advancing iElement only when a field stays,
		// visits each field once even though remove() shifts later fields down.
		while(iNumFieldsToCheck-- > 0){
			ForceField field = m_vForceFields.elementAt(iElement);
			// Radius shrinks linearly with remaining life: with 2.0 total, 1.0 left and start
			// radius 4, the check radius is 2.
			float fRadius = (field.m_fLifeTime / field.m_fLifeTimeTotal) * field.m_fStartRadius;
			forceFieldCircle.set(field.m_v2Position, fRadius);
			if(forceFieldCircle.intersects(m_PlayerTank.m_CollisionShape)){
				// Pushes the tank away from the field's centre with 15 extra in y: tank at (3,0)
				// and field at (0,0) give an acceleration of (3,15).
				Vector2 v2Direction = m_PlayerTank.m_v2Position.getSubstracted(field.m_v2Position);
				v2Direction.y += 15.0f;
				m_PlayerTank.accelerate(v2Direction);
				// A field that hits is spent: lifetime -1 makes the check below remove it this
				// step, so it pushes at most once.
				field.m_fLifeTime = -1.0f;
			}
			field.m_fLifeTime -= GameConstants.kGameTickTime;
			if(field.m_fLifeTime < 0.0f)
				m_vForceFields.remove(iElement);
			else
				iElement++;
		}
	}
	
	public boolean hasCommandOfType(LogCommand.ECmdType _eType){
		for(int i=0; i<m_vCommands.size(); i++){
			if(m_vCommands.get(i).m_CmdType == _eType)
				return true;
		}
		return false;
	}
	
	/**
	 * Adds a manager listener
	 * @param _pListner
	 */
	public void listenerAdd(LogManagerListener _pListner){
		if(m_vListener.contains(_pListner) == false)
			m_vListener.add(_pListner);
	}
	
	/**
	 * Removes a manager listener
	 * @param _pListner
	 */
	public void listenerRemove(LogManagerListener _pListner){
		m_vListener.remove(_pListner);
	}
	
	public void release(){
		// Entities clean up first, then listeners hear onDestroy, then the world is cleaned and
		// the singleton cleared; create() must run again before sInstance is used.
		for(int i=0; i<m_vEntities.size(); i++)
			m_vEntities.get(i).cleanup();
		
		signalDestroy();
		
		m_World.cleanup();
		
		sInstance = null;
	}
	
	public void reset(){
		//set current tick timer
		BaseTimer.sInstance.reset();
		// Taking the timer's value right after its reset means the first update() waits a full
		// kGameTicks from now.
		m_iLastStepTick = BaseTimer.sInstance.m_iCurrentMillisecs;
		
		// A fresh start zeroes the step counters and unpauses, with an intro of (int)(sfIntroTime
		// * 8) = 8 steps during which the tank drives along x at nextFloat(5, 10) divided by
		// sfIntroTime.
		if(m_LoadStream == null){
			m_iLastInGameStep = 0;
			m_iStep = 0;
			
			m_bGameHasEnded = false;
			m_bPaused = false;
			
			m_bGameIntroActive = true;
			m_iIntroTicks = (int)(LogManager.sfIntroTime * 8.0f);
			float fRandomX = m_Random.nextFloat(5.0f, 10.0f) / LogManager.sfIntroTime;
			m_v2IntroTankVelocity.set(fRandomX, 0.0f);
		}
		m_LoadStream = null;
		
		signalReset();
	}
	
	public void save(OutputStream _stream) throws IOException{
		// After the world, the entity count follows, then each entity's category ordinal and its
		// own data.
		BaseUtil.writeInt(_stream, siVersion);
		m_Ai.save(_stream);
		m_v2IntroTankVelocity.save(_stream);
		BaseUtil.writeBool(_stream, m_bGameHasEnded);
		BaseUtil.writeBool(_stream, m_bGameIntroActive);
		BaseUtil.writeBool(_stream, m_bPaused);
		BaseUtil.writeInt(_stream, m_iIntroTicks);
		BaseUtil.writeInt(_stream, m_iLastInGameStep);
		BaseUtil.writeInt(_stream, m_iStep);
		m_ProgressInfo.saveToDisc(_stream);
		m_World.save(_stream);

		BaseUtil.writeInt(_stream, m_vEntities.size());
		for(LogEntity entity : m_vEntities){
			BaseUtil.writeInt(_stream, entity.m_eCategory.ordinal());
			entity.save(_stream);
		}
	}

	private void signalDestroy(){
		@SuppressWarnings("unchecked")
		Vector<LogManagerListener> clone = (Vector<LogManagerListener>)m_vListener.clone();
		
		for(LogManagerListener listener : clone){
			listener.onDestroy();
		}
	}

	private void signalEntityCreated(LogEntity _pEntity){
		for(LogManagerListener listener : m_vListener){
			listener.onLogEntityCreated(_pEntity);
		}
	}

	private void signalReset(){
		for(LogManagerListener listener : m_vListener){
			listener.onReset();
		}
	}

	/**
	 * Adds a manager trigger
	 * @param _pTrigger
	 */
	public void triggerAdd(LogTriggerBase _pTrigger){
		// Duplicates are ignored, so a trigger is registered at most once.
		if(m_vTriggers.contains(_pTrigger) == false)
			m_vTriggers.add(_pTrigger);
	}
	
	/**
	 * Removes a manager trigger
	 * @param _pTrigger
	 */
	public void triggerRemove(LogTriggerBase _pTrigger){
		m_vTriggers.remove(_pTrigger);
	}
	
	/**
	 * Advances the simulation by one step once enough time has passed.
	 * @return true if a step was made
	 */
	public boolean update(){
		long deltaTime = BaseTimer.sInstance.m_iCurrentMillisecs
			- m_iLastStepTick;
			
		boolean bRetVal = false;
		// A step needs more than kGameTicks elapsed and no pause; at most one step runs per call.
		if(deltaTime > GameConstants.kGameTicks && !m_bPaused){
			bRetVal = true;
			// Commands run in FIFO order and each is removed whether or not its check passes, so a
			// failing queued command is dropped.
			while(m_vCommands.size() > 0){
				LogCommand pCommand = m_vCommands.get(0);
				if(pCommand.checkCommand() == true){
					pCommand.doCommand();				
				}
				m_vCommands.remove(0);
			}
			int iNumTriggersToCheck = m_vTriggers.size();
			int iElement = 0;
			// Due triggers (m_iTriggerStep <= m_iStep) get triggerUpdate and iElement stays put,
			// because the base triggerUpdate removes the trigger and shifts the next one into this
			// slot; triggers added during the pass wait for a later step.
			while(iNumTriggersToCheck-- > 0){
				LogTriggerBase pTrigger = m_vTriggers.elementAt(iElement);
				if(m_iStep >= pTrigger.m_iTriggerStep)
					pTrigger.triggerUpdate();
				else
					iElement++;
			}
			// i advances only when update() returns true; on false the loop stays on slot i,
			// relying on the dying entity having left m_vEntities through onEntityDestroy.
			for(int i=0; i<m_vEntities.size(); ){
				boolean entityStillAlive = m_vEntities.get(i).update();
				if(entityStillAlive)
					i++;
			}
			// Losing the player tank ends the game once and records the step it ended on; force
			// fields act only while the tank exists.
			if(m_PlayerTank == null){
				if(m_bGameHasEnded == false){
					m_bGameHasEnded = true;
					m_iLastInGameStep = m_iStep;
				}
			}
			else{
				evaluateForceFields();
			}
			updatePlayerTank();
			
			long lExcessTime = deltaTime - GameConstants.kGameTicks;
			m_iStep++;
			//set current time timer
			BaseTimer.sInstance.step();
			// The next step is timed from the timer's value after step().
			m_iLastStepTick = BaseTimer.sInstance.m_iCurrentMillisecs;
		}
		
		return bRetVal;
	}

	/**
	 * Outside the intro the tank gets its external update; during the intro it moves by velocity
	 * times kGameTickTime each step. With 8 intro ticks, the pre-decrement makes the eighth step
	 * the last one, and on that step m_Ai.triggerAdd(10) is called.
	 */
	private void updatePlayerTank(){
		if(m_PlayerTank != null){
			if(m_bGameIntroActive == false){
				m_PlayerTank.updateExternal();
			}
			else{
				Vector2 v2NewPos = m_v2IntroTankVelocity.getScaled(GameConstants.kGameTickTime);
				v2NewPos.add(m_PlayerTank.m_v2Position);
				m_PlayerTank.setPosition(v2NewPos);
				m_bGameIntroActive = --m_iIntroTicks > 0;
				if(m_bGameIntroActive == false){
					// intro ended, we can start the ai
					m_Ai.triggerAdd(10);
				}
			}
		}
	}
}

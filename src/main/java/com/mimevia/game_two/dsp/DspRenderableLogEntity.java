package com.mimevia.game_two.dsp;

import com.mimevia.game_two.base.BaseTimer;
import com.mimevia.game_two.log.ILogEntityListener;
import com.mimevia.game_two.log.LogEntity;
import com.mimevia.game_two.log.LogManager;
import com.mimevia.game_two.log.LogWorld;
import com.mimevia.math.Util;
import com.mimevia.math.Vector2;

/**
 * Node mirroring a log entity. The entity moves once per log step; the node keeps the entity's
 * state of the last two steps and draws between them by BaseTimer's weight.
 */
public class DspRenderableLogEntity extends DspRenderableBase implements ILogEntityListener
{
	protected LogEntity	m_pEntity;
	/** Drawn position, in game units */
	protected Vector2	m_v2Position;
	/** Rotation in degrees, for subclasses that turn their mesh themselves */
	protected float		m_fAngleZ;

	protected Vector2	m_v2PrevStepPosition;
	protected Vector2	m_v2StepPosition;
	private float		m_fPrevStepOrientation;
	private float		m_fStepOrientation;
	private float		m_fOrientation;
	private int			m_iSnapshotStep;

	/**
	 * With _bRegister false the subclass registers itself through its entity's typed listenerAdd.
	 */
	DspRenderableLogEntity (LogEntity _pEntity, DspScene _pScene, boolean _bRegister)
	{
		super (_pScene);
		m_pEntity = _pEntity;

		m_v2Position = _pEntity.m_v2Position.clone();
		m_v2PrevStepPosition = _pEntity.m_v2Position.clone();
		m_v2StepPosition = _pEntity.m_v2Position.clone();
		m_fPrevStepOrientation = m_fStepOrientation = m_fOrientation = _pEntity.m_fOrientation;
		m_iSnapshotStep = LogManager.sInstance.m_iStep;

		if (_bRegister)
			_pEntity.listenerAdd(this);
	}

	@Override
	public void cleanup()
	{
		onListenerRemoved();
		super.cleanup();
	}

	/**
	 * Radians, between the last two log steps like m_v2Position.
	 */
	public float getInterpolatedOrientation()
	{
		return m_fOrientation;
	}

	protected void onListenerRemoved()
	{
		if (m_pEntity != null)
			m_pEntity.listenerRemove(this);
	}

	@Override
	public void update()
	{
		if (m_iSnapshotStep != LogManager.sInstance.m_iStep)
		{
			m_iSnapshotStep = LogManager.sInstance.m_iStep;
			m_v2PrevStepPosition.set(m_v2StepPosition);
			m_v2StepPosition.set(m_pEntity.m_v2Position);
			m_fPrevStepOrientation = m_fStepOrientation;
			m_fStepOrientation = m_pEntity.m_fOrientation;
			// The tank wraps its angle by whole turns on landing; keep the previous angle within half
			// a turn so the drawn angle does not spin back.
			while (m_fStepOrientation - m_fPrevStepOrientation > Util.kPI)
				m_fPrevStepOrientation += Util.k2PI;
			while (m_fStepOrientation - m_fPrevStepOrientation < -Util.kPI)
				m_fPrevStepOrientation -= Util.k2PI;
		}

		float fWeight = Util.clamp(BaseTimer.sInstance.m_fWeight, 0, 1);
		m_v2Position.x = Util.interpolateLinear(m_v2PrevStepPosition.x, m_v2StepPosition.x, fWeight);
		m_v2Position.y = Util.interpolateLinear(m_v2PrevStepPosition.y, m_v2StepPosition.y, fWeight);
		m_fOrientation = Util.interpolateLinear(m_fPrevStepOrientation, m_fStepOrientation, fWeight);
	}

	/**
	 * Debris within _fSpread radians around up, and an explosion of _fSize game units, where the
	 * entity is.
	 */
	void explode (float _fSpread, float _fSize)
	{
		m_pScene.m_ParticleEngine.createExplosion(
				DspParticleEngine.EParticleType.kPartType_Debris,
				m_pEntity.m_v2Position,
				LogWorld.v2Normal,
				_fSpread,
				15, 1, 5);

		new DspRenderableFxExplosion (m_pScene,
				m_pEntity.m_v2Position,
				LogWorld.v2Normal,
				_fSize);
	}

	@Override
	public void onEntityMove(LogEntity _pEntity, Vector2 _v2OldPos) {}

	@Override
	public void onEntityRotate(LogEntity _pEntity, float _fOldRot) {}

	@Override
	public void onEntityDie(LogEntity _pEntity) {}

	/**
	 * Detaching is mandatory, LogEntity.cleanup loops until no listener is left. m_pEntity stays set
	 * for the renders that may run before the queued cleanup.
	 */
	@Override
	public void onEntityDestroy(LogEntity _pEntity)
	{
		onListenerRemoved();
		m_pScene.addNodeForCleanup(this);
	}
}

package com.mimevia.game_two.dsp;

import com.mimevia.game_two.base.BaseTimer;
import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.game_two.platform.PlatformTweakables;
import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrMaterial;
import com.mimevia.rdr.RdrMesh;
import com.mimevia.rdr.RdrMeshDirect;
import com.mimevia.tools.SimpleRandom;

import java.nio.ShortBuffer;
import java.util.Arrays;

/**
 * Moves, ages and fades textured particles, drawn with one mesh per type. Each type holds at most
 * its PlatformTweakables limit of live particles; requests beyond it are dropped.
 */
public class DspParticleEngine
{
	public enum EParticleType
	{
		kPartType_Debris,
		kPartType_Smoke,
		kPartType_Fire
	}

	/** Lifetime range of explosion particles, in milliseconds */
	static final int	siExplosionMinLifetime	= 600;
	static final int	siExplosionMaxLifetime	= 1200;

	/** Position and velocity in game units (per second), ages in seconds */
	static class Particle
	{
		float	m_fX;
		float	m_fY;
		float	m_fVelX;
		float	m_fVelY;
		float	m_fAge;
		float	m_fLifetime;
	}

	/**
	 * The live particles of one type are the first m_iCount entries; dead ones stay behind them for
	 * reuse.
	 */
	static class ParticleSet
	{
		final float		m_fHalfSize;
		Particle[]		m_vParticles	= new Particle[16];
		int				m_iCount;
		RdrMeshDirect	m_Mesh;

		ParticleSet (int _iTexture, float _fHalfSize)
		{
			m_fHalfSize = _fHalfSize;
			m_Mesh = new RdrMeshDirect (RdrMesh.kVertexColTex, RdrMesh.kTriangles, new RdrMaterial (_iTexture));
		}
	}

	/** Indexed by EParticleType.ordinal() */
	private final ParticleSet[]	m_vSets;

	DspParticleEngine (DspScene _pScene)
	{
		m_vSets = new ParticleSet[] {
				new ParticleSet(GameConstants.kTexDirt, 0.08f),
				new ParticleSet(GameConstants.kTexSmoke, 0.3f),
				new ParticleSet(GameConstants.kTexExplosion, 0.2f) };
	}

	/**
	 * Read on every request, so a change of the tweakables applies at once.
	 */
	private static int getLimit(EParticleType _eType)
	{
		switch (_eType)
		{
		case kPartType_Debris:
			return PlatformTweakables.ParticleEngine_MaxDirtParts;
		case kPartType_Smoke:
			return PlatformTweakables.ParticleEngine_MaxSmokeParts;
		default:
			return PlatformTweakables.ParticleEngine_MaxFireParts;
		}
	}

	public void createParticle(EParticleType _eType, int _iLifetimeMs, float _fX, float _fY, float _fVelX, float _fVelY)
	{
		ParticleSet pSet = m_vSets[_eType.ordinal()];
		if (pSet.m_iCount >= getLimit(_eType))
			return;

		if (pSet.m_iCount == pSet.m_vParticles.length)
			pSet.m_vParticles = Arrays.copyOf(pSet.m_vParticles, pSet.m_vParticles.length * 2);
		Particle pPart = pSet.m_vParticles[pSet.m_iCount];
		if (pPart == null)
			pPart = pSet.m_vParticles[pSet.m_iCount] = new Particle();
		pSet.m_iCount++;

		pPart.m_fX = _fX;
		pPart.m_fY = _fY;
		pPart.m_fVelX = _fVelX;
		pPart.m_fVelY = _fVelY;
		pPart.m_fAge = 0;
		pPart.m_fLifetime = _iLifetimeMs / 1000.0f;
	}

	/**
	 * _iCount particles leave _v2Position in directions within _fSpreadAngle (radians) centred on
	 * _v2Normal.
	 */
	public void createExplosion(EParticleType _eType, Vector2 _v2Position, Vector2 _v2Normal, float _fSpreadAngle,
			int _iCount, float _fMinSpeed, float _fMaxSpeed)
	{
		SimpleRandom pRandom = BaseTimer.sInstance.sRandom;
		float fNormalAngle = (float)Math.atan2(_v2Normal.y, _v2Normal.x);
		for (int i = 0; i < _iCount; ++i)
		{
			float fAngle = fNormalAngle + pRandom.nextFloat(-0.5f, 0.5f) * _fSpreadAngle;
			float fSpeed = pRandom.nextFloat(_fMinSpeed, _fMaxSpeed);
			createParticle(_eType,
					pRandom.nextInt(siExplosionMinLifetime, siExplosionMaxLifetime),
					_v2Position.x,
					_v2Position.y,
					(float)Math.cos(fAngle) * fSpeed,
					(float)Math.sin(fAngle) * fSpeed);
		}
	}

	public void update()
	{
		float fDelta = BaseTimer.sInstance.m_fCurrentTimeDelta;
		for (int iType = 0; iType < m_vSets.length; ++iType)
		{
			ParticleSet pSet = m_vSets[iType];
			boolean bFalls = (iType == EParticleType.kPartType_Debris.ordinal());
			int i = 0;
			while (i < pSet.m_iCount)
			{
				Particle pPart = pSet.m_vParticles[i];
				pPart.m_fAge += fDelta;
				if (pPart.m_fAge >= pPart.m_fLifetime)
				{
					// The last live particle moves into the slot, so i is checked again.
					pSet.m_iCount--;
					pSet.m_vParticles[i] = pSet.m_vParticles[pSet.m_iCount];
					pSet.m_vParticles[pSet.m_iCount] = pPart;
					continue;
				}

				if (bFalls)
				{
					pPart.m_fVelX += GameConstants.kGravity.x * fDelta;
					pPart.m_fVelY += GameConstants.kGravity.y * fDelta;
				}
				pPart.m_fX += pPart.m_fVelX * fDelta;
				pPart.m_fY += pPart.m_fVelY * fDelta;
				++i;
			}
		}
	}

	/**
	 * Rebuilds each type's mesh from its live particles: one quad per particle in drawing
	 * coordinates, its alpha falling from 1 to 0 over its life.
	 */
	public void render()
	{
		for (ParticleSet pSet : m_vSets)
		{
			if (pSet.m_iCount == 0)
				continue;

			RdrMeshDirect pMesh = pSet.m_Mesh;
			// Sized by the particle array, which only doubles, so the buffers are rarely replaced.
			pMesh.allocateBuffers(pSet.m_vParticles.length * 4);
			ShortBuffer pIndices = pMesh.getIndices(pSet.m_iCount * 6);
			float fHalfSize = pSet.m_fHalfSize * DspApplication.sfResModifier;

			for (int i = 0; i < pSet.m_iCount; ++i)
			{
				Particle pPart = pSet.m_vParticles[i];
				float fX = PlatformGLInterface.siWidth * 0.5f + pPart.m_fX * DspApplication.sfResModifier;
				float fY = PlatformGLInterface.siHeight * 0.5f + pPart.m_fY * DspApplication.sfResModifier;
				float fAlpha = 1.0f - pPart.m_fAge / pPart.m_fLifetime;

				int iVtx = i * 4;
				pMesh.updateVtx(iVtx, fX - fHalfSize, fY - fHalfSize, 0);
				pMesh.updateTex(iVtx, 0, 1);
				pMesh.updateCol(iVtx, 1, 1, 1, fAlpha);
				pMesh.updateVtx(iVtx + 1, fX - fHalfSize, fY + fHalfSize, 0);
				pMesh.updateTex(iVtx + 1, 0, 0);
				pMesh.updateCol(iVtx + 1, 1, 1, 1, fAlpha);
				pMesh.updateVtx(iVtx + 2, fX + fHalfSize, fY - fHalfSize, 0);
				pMesh.updateTex(iVtx + 2, 1, 1);
				pMesh.updateCol(iVtx + 2, 1, 1, 1, fAlpha);
				pMesh.updateVtx(iVtx + 3, fX + fHalfSize, fY + fHalfSize, 0);
				pMesh.updateTex(iVtx + 3, 1, 0);
				pMesh.updateCol(iVtx + 3, 1, 1, 1, fAlpha);

				int iIdx = i * 6;
				pIndices.put(iIdx++, (short)iVtx);
				pIndices.put(iIdx++, (short)(iVtx + 1));
				pIndices.put(iIdx++, (short)(iVtx + 2));
				pIndices.put(iIdx++, (short)(iVtx + 2));
				pIndices.put(iIdx++, (short)(iVtx + 1));
				pIndices.put(iIdx, (short)(iVtx + 3));
			}

			pMesh.render();
		}
	}

	public void cleanup()
	{
		for (ParticleSet pSet : m_vSets)
		{
			if (pSet.m_Mesh != null)
				pSet.m_Mesh.cleanup();
			pSet.m_Mesh = null;
			pSet.m_iCount = 0;
		}
	}
}

/*
 * Single shared frame clock. update measures the real milliseconds since the previous update,
 * clamps them and adds the seconds to the time since reset, while step and m_fWeight track
 * progress between LogManager's fixed log steps.
 */
package com.mimevia.game_two.base;

import com.mimevia.game_two.log.LogManager;
import com.mimevia.tools.SimpleRandom;

public class BaseTimer
{
	public static final BaseTimer sInstance = new BaseTimer();
	
	//parameters
	public static final float sMultiplier	= 1.0f;
	
	//output number variables
	public long 	m_iCurrentDelta;
	public float	m_fCurrentTimeDelta;
	public long		m_iCurrentMillisecs;
	public float	m_fTimeSinceReset;
	
	public final SimpleRandom sRandom;
	public int		m_iLogStep;
	
	public float	m_fWeight; //fraction of a game tick elapsed since the last log step
	
	//private constructor
	private BaseTimer()
	{
		sRandom = new SimpleRandom(1);
		reset();
	}
	
	public void reset()
	{
		m_iCurrentMillisecs = System.currentTimeMillis();
		m_iLogStep = 0;
		m_fWeight = 0;
		m_fTimeSinceReset = 0;
	}
	
	public void step()
	{
		++m_iLogStep;
		m_fWeight = 0.f;
	}
	
	public void update()
	{
		m_iCurrentDelta = (long)((System.currentTimeMillis() - m_iCurrentMillisecs) * sMultiplier);
		// Clamped to 1..1000 ms so a zero gap or a long stall never gives an empty or huge step,
		// e.g. 40 ms yields 0.04 s.
		if (m_iCurrentDelta <= 0)
		{
			m_iCurrentDelta = 1;
		}
		else if (m_iCurrentDelta > 1000)
		{
			m_iCurrentDelta = 1000;
		}
		
		m_fCurrentTimeDelta = (float)(m_iCurrentDelta / 1000.0);
		m_fCurrentTimeDelta *= sMultiplier;
		
		// Advancing by the clamped delta rather than jumping to the current time carries any
		// excess beyond 1000 ms into later updates.
		m_iCurrentMillisecs += m_iCurrentDelta;
		
		//account for it
		m_fTimeSinceReset += m_fCurrentTimeDelta;

		if (LogManager.sInstance != null && LogManager.sInstance.m_bPaused == false)
		{
			//how far off log step are we?
			final int iDelta = (int)(m_iCurrentMillisecs - LogManager.sInstance.m_iLastStepTick);
			
			// Fraction of a 125 ms tick since the last log step, e.g. 50 ms gives 0.4.
			m_fWeight = (float)(iDelta) / GameConstants.kGameTicks;
		}
	}
}

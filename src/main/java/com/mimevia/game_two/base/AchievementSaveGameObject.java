/*
 * Tracks nine achievement types. Each is an Achievement holding a level and a best or accumulated
 * value, and all are persisted through the ISaveGameObject read/write pair. Game code reports
 * progress through checkLevelUp or onEnemyKilled. Each check recomputes the level from the value
 * and, when it rises, calls the registered IAchievementHandler with the owner's array entry for
 * that type. Because the checks change nothing while no handler is set, setAchievementHandler must
 * be called before progress can be recorded. The saved form is an int count followed by type,
 * level and value for each entry.
 */
package com.mimevia.game_two.base;

import com.mimevia.game_two.platform.PlatformInput;
import com.mimevia.tools.BaseUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AchievementSaveGameObject implements ISaveGameObject
{
	public static final int kKillingSpree = 0;
	public static final int kFlyHeight = 1;
	public static final int kKillCount = 2;
	public static final int kTankRotations = 3;
	public static final int kKillsBomber = 4;
	public static final int kKillsLauncher = 5;
	public static final int kKillsBouncer = 6;
	public static final int kKillsKamikaze = 7;
	public static final int kKillsTanks = 8;
	public static final int kMax = 9;
	
	public static final String[] kvAchievenementNames = new String[kMax]; //must have one per kType declared above
	static
	{
		kvAchievenementNames[kKillingSpree] = "Killing Spree";
		kvAchievenementNames[kFlyHeight] = "Fly Height";
		kvAchievenementNames[kKillCount] = "Kill Count";
		kvAchievenementNames[kTankRotations] = "Tank Rotations";
		
		kvAchievenementNames[kKillsBomber] = "Bomber Killed";
		kvAchievenementNames[kKillsLauncher] = "Launcher Killed";
		kvAchievenementNames[kKillsBouncer] = "Bouncer Killed";
		kvAchievenementNames[kKillsKamikaze] = "Kamikaze Killed";
		kvAchievenementNames[kKillsTanks] = "Enemy Tanks Killed";
	}
	
	public static final String[] kvAchievenementUnits = new String[kMax]; //must have one per kType declared above
	static
	{
		kvAchievenementUnits[kKillingSpree] = " in a row";
		kvAchievenementUnits[kFlyHeight] = " units";
		kvAchievenementUnits[kKillCount] = " exploded";
		kvAchievenementUnits[kTankRotations] = " times";
		
		kvAchievenementUnits[kKillsBomber] = " pieces";
		kvAchievenementUnits[kKillsLauncher] = " pieces";
		kvAchievenementUnits[kKillsBouncer] = " pieces";
		kvAchievenementUnits[kKillsKamikaze] = " pieces";
		kvAchievenementUnits[kKillsTanks] = " pieces";
	}
	
	public interface IAchievementHandler
	{
		public void onAchievementGained(Achievement _Achievement);
	};
	
	/**
	 * Non-static inner class, so every instance reads the m_AchievementHandler and m_vAchievements
	 * of the AchievementSaveGameObject that created it.
	 */
	public class Achievement
	{
		public final int m_iClass;
		public int m_iLevel;
		public float m_fCurrentValue;
		
		Achievement(int _iClass)
		{
			// An out-of-range type is only reported; it is still stored, and later switches then
			// match no case.
			if (_iClass < 0 ||  _iClass >= kMax)
			{
				PlatformInput.DebugPrint("Invalid Achievement Type: " + _iClass);
			}
			
			m_iClass = _iClass;
			m_iLevel = 0;
		}
		
		/**
		 * Reads one record in the order save writes it: int type, int level, float value; a type
		 * outside 0..kMax-1 aborts the load with IOException.
		 */
		public Achievement(InputStream _input) throws IOException
		{
			final int type = BaseUtil.readInt(_input);
			if(type < 0 || type >= kMax)
			{
				m_iClass = kMax;
				throw new IOException("Invalid type: " + type);
			}
			m_iClass = type;
			
			m_iLevel = BaseUtil.readInt(_input);
			m_fCurrentValue = BaseUtil.readFloat(_input);
		}
		
		public void save(OutputStream output) throws IOException
		{
			BaseUtil.writeInt(output, m_iClass);
			BaseUtil.writeInt(output, m_iLevel);
			BaseUtil.writeFloat(output, m_fCurrentValue);
		}
		
		/**
		 * Checks achievement level. Raises the achievement when the level goes up.
		 * @param _iValue
		 * @return whether the level was raised
		 */
		public boolean checkLevelUp(int _iValue)
		{
			boolean bRetVal = false;
			
			if(m_AchievementHandler == null)
			{
				//nothing to do
			}
			else
			{
				switch (m_iClass)
				{
				// Accumulating counter: each call adds _iValue and the level is the floored total
				// over 50, e.g. totals of 30 and then 60 give levels 0 and 1, so the handler fires
				// once.
				case kKillCount:
					m_fCurrentValue += _iValue;
					int iLevel = ((int)m_fCurrentValue / 50); // 1 level for every 50 kills
					bRetVal = (iLevel > m_iLevel);
					m_iLevel = iLevel;
					if(bRetVal)
					{
						m_AchievementHandler.onAchievementGained(m_vAchievements[kKillCount]);
					}
					break;
				case kKillingSpree:
				case kKillsBomber:
				case kKillsLauncher:
				case kKillsBouncer:
				case kKillsKamikaze:
				case kKillsTanks:
					// Best-value types keep only a new maximum, with one level per 5, e.g. a spree
					// of 12 gives level 2; lower or equal values change nothing and return false.
					if(_iValue > m_fCurrentValue)
					{
						m_fCurrentValue = _iValue;
						iLevel = ((int)m_fCurrentValue / 5); // 1 level for every 5
						bRetVal = (iLevel > m_iLevel);
						m_iLevel = iLevel;
						if(bRetVal)
						{
							m_AchievementHandler.onAchievementGained(m_vAchievements[m_iClass]);
						}
					}
					break;
				// Float types must use the float overload; here they are only reported and return
				// false.
				case kFlyHeight:
				case kTankRotations:
					PlatformInput.DebugPrint("Wrong usage - achievement " + m_iClass + " is floating point!");
					break;
				}
			}
			return bRetVal;
		}
		
		/**
		 * Checks achievement level. Raises the achievement when the level goes up.
		 * @param _fValue
		 * @return <code>true</code> when the level was raised
		 */
		public boolean checkLevelUp(float _fValue)
		{
			boolean bRetVal = false;
			
			if(m_AchievementHandler == null)
			{
				//nothing to do
			}
			else
			{
				switch (m_iClass)
				{
				case kKillingSpree:
				case kKillCount:
					PlatformInput.DebugPrint("Wrong usage - achievement " + m_iClass + " is integer!");
					break;
				// Best height gives one level per 4 units, e.g. 9.5 truncates to 9 and gives level
				// 2.
				case kFlyHeight:
					if(_fValue > m_fCurrentValue)
					{
						m_fCurrentValue = _fValue;
						int iLevel = ((int)m_fCurrentValue / 4); // 1 level for every 4 units
						bRetVal = (iLevel > m_iLevel);
						m_iLevel = iLevel;
						if(bRetVal)
						{
							m_AchievementHandler.onAchievementGained(m_vAchievements[kFlyHeight]);
						}
					}
					break;
				case kTankRotations:
					// The turning direction is ignored; the largest absolute angle seen is kept,
					// and each 2π of it is one level, e.g. 13 gives about 2.07 and level 2.
					_fValue = Math.abs(_fValue);
					if(_fValue > m_fCurrentValue)
					{
						m_fCurrentValue = _fValue;
						int iLevel = ((int)(m_fCurrentValue/(2*(float)Math.PI))); // 1 level for every full turn
						bRetVal = (iLevel > m_iLevel);
						m_iLevel = iLevel;
						if(bRetVal)
						{
							m_AchievementHandler.onAchievementGained(m_vAchievements[kTankRotations]);
						}
					}
					break;
				// Kill types are integer-only and this overload leaves them untouched.
				case kKillsBomber:
				case kKillsLauncher:
				case kKillsBouncer:
				case kKillsKamikaze:
				case kKillsTanks:
					break;
				}
			}
			return bRetVal;
		}
		
		public String getValue()
		{
			String value;
			switch (m_iClass)
			{
			case kKillingSpree:
			case kKillCount:
			case kKillsBomber:
			case kKillsLauncher:
			case kKillsBouncer:
			case kKillsKamikaze:
			case kKillsTanks:
				// Integer types show the stored value rounded to a whole number.
				value = String.valueOf(Math.round(m_fCurrentValue));
				break;
			case kFlyHeight:
				// Height is shown with one decimal, e.g. 9.46 becomes 94.6, rounds to 95 and
				// prints as 9.5.
				value = String.valueOf((float)(Math.round(m_fCurrentValue*10))/10);
				break;
			case kTankRotations:
				// Shows whole turns, e.g. 13 / 6.283 ≈ 2.07 rounds to 2.
				value = String.valueOf(Math.round((m_fCurrentValue/(2*(float)Math.PI))));
				break;
			default:
				value = "";
				break;
			}
			return value;
		}
	}
	
    /**
     * Indexed by achievement type; the constructor fills every slot, and read replaces the whole
     * array.
     */
    private Achievement m_vAchievements[] = new Achievement[kMax];
	private IAchievementHandler m_AchievementHandler;
	
	public AchievementSaveGameObject()
	{
		for (int i = 0; i < m_vAchievements.length; ++i)
		{
			m_vAchievements[i] = new Achievement(i);
		}
	}
	
	@Override
	public byte id()
	{
		return SaveGame.siSaveObject_Achievements;
	}
	
	@Override
	public byte version()
	{
	    return 1;
	}
	
	@Override
	public void reset()
	{
	}
	
	@Override
    public void read(final InputStream _input, final byte _version) throws IOException
	{	
		// Versions above the current one cannot be interpreted and abort the load.
		if(_version > version())
		{
			throw new IOException("Invalid Version " + _version);
		}
		
		m_vAchievements = new Achievement[kMax];
		
		if (_version == 1)
		{	
			final int iNumAchievments = BaseUtil.readInt(_input);
			
			// A count above kMax would overrun the array; a smaller count is accepted and the
			// remaining slots get fresh level-0 entries in the loop below.
			if (iNumAchievments > m_vAchievements.length)
			{
				// can not read higher versions that can not be handled
				throw new IOException("Wrong version - Achievement count does not match!");
			}
			
			int i;
			for (i = 0; i < iNumAchievments; ++i)
			{
				// Records are placed by position, matching write, which emits them in index order.
				m_vAchievements[i] = new Achievement(_input);
			}
			for (; i < kMax; ++i)
			{
				m_vAchievements[i] = new Achievement(i);
			}
			
			return;
		}
		
		// older versions are not handled
	}
	
	@Override
    public void write(final OutputStream output) throws IOException
	{
		BaseUtil.writeInt(output, m_vAchievements.length);
		
		for (int i = 0; i < m_vAchievements.length; ++i)
		{
			m_vAchievements[i].save(output);
		}
	}
	
	/**
	 * This bool determines whether save/load is done automatically or not.
	 */
	@Override
	public boolean loadedManually()
	{
		return true;
	}
	
	public final Achievement[] getAchievements()
	{
		return m_vAchievements;
	}
	
	public final IAchievementHandler getHandler()
	{
		return m_AchievementHandler;
	}
	
	public void setAchievementHandler(IAchievementHandler _Handler)
	{
		m_AchievementHandler = _Handler;
	}

	public void onEnemyKilled(int _Class)
	{
		// Passes the stored value plus one, so best-value kill types behave as counters, e.g. 4
		// becomes 5 and reaches level 1; _Class must be a valid type index.
		m_vAchievements[_Class].checkLevelUp((int)(m_vAchievements[_Class].m_fCurrentValue + 1));
	}
}

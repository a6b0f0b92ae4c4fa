/*
 * Base for game commands addressed to an entity by ID. In this base class checkCommand returns
 * false and doCommand does nothing, so subclasses override both.
 */
package com.mimevia.game_two.log;

public class LogCommand
{
	enum ECmdType
	{
		kTankMove;
	}

	public final ECmdType m_CmdType;
	private int m_iTargetEntity;
	public final boolean m_bDirect;

	protected LogCommand(ECmdType _eType, int _iTarget)
	{
		m_CmdType = _eType;
		m_iTargetEntity = _iTarget;
		m_bDirect = false;
	}

	public int getTarget()
	{
		return m_iTargetEntity;
	}

	public boolean checkCommand()
	{
		boolean bValid = false;

		return bValid;
	}

	public void doCommand()
	{

	}

}

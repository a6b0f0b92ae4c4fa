/*
 * Step-scheduled callback: triggerAdd registers it with LogManager for the current step plus an
 * offset, and once that step is reached update() calls triggerUpdate, which here unregisters it.
 */
package com.mimevia.game_two.log;

public class LogTriggerBase
{
	public int m_iTriggerStep;
	
	public void cleanup(){
		LogManager.sInstance.triggerRemove(this);
	}
	
	protected void triggerAdd(int _iOffset){
		m_iTriggerStep = LogManager.sInstance.m_iStep + _iOffset;
		LogManager.sInstance.triggerAdd(this);
	}
	
	public void triggerUpdate(){
		LogManager.sInstance.triggerRemove(this);
	}
}

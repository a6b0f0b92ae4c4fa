/*
 * Plain holder for the time, health and points values given at construction.
 */
package com.mimevia.game_two.log;

public class LogReward
{
	LogReward(int _iTime, int _iHealth, int _iPoints){
		m_iTime = _iTime;
		m_iHealth = _iHealth;
		m_iPoints = _iPoints;
	}
	public int m_iTime;
	public int m_iHealth;
	public int m_iPoints;
}

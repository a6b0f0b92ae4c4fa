/*
 * Adds tank events to the entity callbacks: a chain continuing or ending, and a level gained.
 */
package com.mimevia.game_two.log;

public interface ILogEntityTankListener extends ILogEntityListener
{
	public void onChainContinued(int _iChainMul, int _iLength);

	public void onChainEnded(int _iChainMul, int _iLength);

	public void onLevelUp();
}

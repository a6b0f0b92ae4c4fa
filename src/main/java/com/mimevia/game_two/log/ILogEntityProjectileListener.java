/*
 * Adds projectile events to the entity callbacks: thrust ending, and hitting a target with a given
 * force.
 */
package com.mimevia.game_two.log;

import com.mimevia.math.Vector2;

public interface ILogEntityProjectileListener extends ILogEntityListener
{
	public void onThrustEnded(LogEntityProjectile _pEntity);

	public void onTargetHit(LogEntityProjectile _pEntity, Vector2 _v2Force);

}

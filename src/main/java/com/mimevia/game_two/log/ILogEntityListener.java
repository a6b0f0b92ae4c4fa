/*
 * Callback contract through which a LogEntity tells its registered listeners about moves,
 * rotations, death and destruction.
 */
package com.mimevia.game_two.log;

import com.mimevia.math.Vector2;

public interface ILogEntityListener
{

	void onEntityMove(LogEntity _pEntity, Vector2 _v2OldPos);

	void onEntityRotate(LogEntity _pEntity, float _fOldRot);

	void onEntityDie(LogEntity _pEntity);

	void onEntityDestroy(LogEntity _pEntity);

}

/*
 * Receives heightfield impacts, at a position with or without a force, and destruction.
 */
package com.mimevia.game_two.log;

import com.mimevia.math.Vector2;

public interface ILogHeightfieldListener
{
	void onImpact(Vector2 _v2Position);
	void onImpact(Vector2 _v2Position, float _fForce);
	void onDestroy();
}

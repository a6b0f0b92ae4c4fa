/*
 * Contract for drawables: release resources, draw, and advance each update.
 */
package com.mimevia.game_two.dsp;

public interface IDspRenderable
{
    void cleanup();
    void render();
    void update();
}

/*
 * Short-lived marker for a pick: builds a textured quad around the given point, fades its alpha
 * over half a second, then removes itself. Each update subtracts the frame delta from the
 * remaining lifetime; once it drops below zero, cleanup frees the mesh and detaches the widget
 * from its parent.
 */
package com.mimevia.game_two.ui;

import com.mimevia.game_two.base.BaseTimer;
import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.math.Util;
import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrMaterial;
import com.mimevia.rdr.RdrMesh;
import com.mimevia.rdr.RdrMeshDirect;

import java.nio.ShortBuffer;

public class UiPickFeedback extends UiWidget
{
  static float sfLifeTime = 0.5f;
  static float sfInitialSize = DspApplication.sfResModifier;

  private Vector2               m_v2Position;
  private float                 m_fLifeTime;

  public UiPickFeedback(UiWidget _parent, Vector2 _v2Center)
  {
    super(_parent);

    m_v2Position = _v2Center;

    m_Mesh = new RdrMeshDirect(RdrMesh.kVertexTex, RdrMesh.kTriangleStrip, new RdrMaterial(GameConstants.kTexPick));
    m_Mesh.allocateBuffers(4);

    // Corners go (-,-), (-,+), (+,-), (+,+) around the center, which is triangle-strip order, so
    // each side is twice sfInitialSize long.
    m_Mesh.updateVtx(0, m_v2Position.x - sfInitialSize, m_v2Position.y - sfInitialSize, 0.0f);
    m_Mesh.updateTex(0, 0.0f, 0.0f);
    m_Mesh.updateVtx(1, m_v2Position.x - sfInitialSize, m_v2Position.y + sfInitialSize, 0.0f);
    m_Mesh.updateTex(1, 0.0f, 1.0f);
    m_Mesh.updateVtx(2, m_v2Position.x + sfInitialSize, m_v2Position.y - sfInitialSize, 0.0f);
    m_Mesh.updateTex(2, 1.0f, 0.0f);
    m_Mesh.updateVtx(3, m_v2Position.x + sfInitialSize, m_v2Position.y + sfInitialSize, 0.0f);
    m_Mesh.updateTex(3, 1.0f, 1.0f);

    ShortBuffer pIndices = m_Mesh.getIndices(4);

    for (int i = 0; i < 4; i++)
    {
      pIndices.put(i, (short)i);
    }

    m_fLifeTime = sfLifeTime;
  }

  public void cleanup()
  {
    m_Mesh.cleanup();
    m_Mesh = null;

    super.cleanup();
  }

  public void update()
  {
    super.update();

    m_fLifeTime -= BaseTimer.sInstance.m_fCurrentTimeDelta;

    if (m_fLifeTime < 0.0f)
    {
      // Skips setAlpha because cleanup has just set m_Mesh to null; removing itself here does not
      // disturb the parent's update, which walks a copy of its children.
      cleanup();
    }
    else {
      // fade out along a quarter sine wave
      float fAlpha = Util.fastSin( (m_fLifeTime / sfLifeTime) * Util.kHalfPI );
      // Example: halfway through, 0.25 / 0.5 gives 0.5 × π/2, whose sine is about 0.71, so the
      // quad is still mostly opaque.
      m_Mesh.setAlpha(fAlpha);
    }
  }

  /**
   * No translation is applied, because the vertices were built from m_v2Position and already hold
   * absolute coordinates.
   */
  public void render()
  {
    PlatformGLInterface.beginRender();

    m_Mesh.render();

    PlatformGLInterface.endRender();
  }
}

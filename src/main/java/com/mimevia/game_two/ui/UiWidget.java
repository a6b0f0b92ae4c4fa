/*
 * Node of a widget tree that positions, updates, renders and hit-tests itself and its children.
 * Each update adds this widget's offset to the position its parent has just computed, so parents
 * must update before children, which the recursive walk ensures. A click goes through select,
 * which collects every visible descendant whose clip rectangle holds the point, keeps the one with
 * the highest click priority and notifies that widget's observer. Modifiers are stepped each
 * update and dropped once they report completion.
 */
package com.mimevia.game_two.ui;

import com.mimevia.game_two.base.BaseTimer;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.math.RectAA;
import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrMeshDirect;
import com.mimevia.rdr.RdrRectangle;
import com.mimevia.tools.LinkedList;

public class UiWidget
{
  /**
   * Scratch list for hit testing; it is static, so every widget shares it, and select clears it
   * before each use.
   */
  static LinkedList<UiWidget> vHits = new LinkedList<UiWidget>();

  protected LinkedList<UiWidget> m_vChildren = new LinkedList<UiWidget>();

  /**
   * Snapshot of the children that update walks, so a child that removes itself during its own
   * update does not break the iteration.
   */
  private LinkedList<UiWidget> m_vCopy = new LinkedList<UiWidget>();
  
  protected IUiObserver m_Observer = null;

  protected LinkedList<UiWidgetModifier> m_vModifier = new LinkedList<UiWidgetModifier>();

  protected UiWidget            m_Parent;
  public Vector2                m_v2Position = new Vector2();
  public Vector2                m_v2Offset;
  public RdrMeshDirect          m_Mesh;
  /**
   * When several widgets hold a click point, the higher value wins; on a tie the first hit
   * collected is kept.
   */
  public short                  m_iClickPriority = 0;
  /**
   * Absolute hit and clip area; when set, update moves it to the computed position, and render
   * then draws the mesh without a translation.
   */
  public RectAA                 m_ClipRect;
  public Vector2                m_v2Size;
  public boolean                m_bVisible = true;
  /**
   * Absolute position computed in update; each child reads it from its parent during its own
   * update.
   */
  public Vector2 m_v2UpdatePos = new Vector2();

  protected UiWidget ()
  {
    m_v2Offset = new Vector2();
  }

  /**
   * Registers with the parent at once, so a non-null parent is required.
   */
  protected UiWidget(UiWidget _pParent)
  {
    m_Parent = _pParent;
    m_Parent.addChild(this);
    m_v2Offset = new Vector2();
  }

  protected UiWidget(UiWidget _pParent, Vector2 _v2Offset)
  {
    m_Parent = _pParent;
    m_v2Offset = _v2Offset.clone();
    m_Parent.addChild(this);
  }

  protected void addChild(UiWidget _widget)
  {
    m_vChildren.add(_widget);
  }

  public void addModifier(UiWidgetModifier _NextModifier)
  {
    m_vModifier.add(_NextModifier);
  }

  public void removeModifier(UiWidgetModifier mod)
  {
    m_vModifier.remove(mod);
  }

  /**
   * Detaches from the parent first, then cleans up the children recursively and releases the mesh.
   */
  public void cleanup()
  {
    if(m_Parent != null)
      m_Parent.removeChild(this);
    m_Parent = null;

    // clean up children too
    for(LinkedList<UiWidget>.Node ite = m_vChildren.anchor; ite != null; ite = ite.next)
    {
      ite.obj.cleanup();
    }

    if (m_Mesh != null)
      m_Mesh.cleanup();
    m_Mesh = null;
  }

  protected void removeChild(UiWidget _widget)
  {
    m_vChildren.remove(_widget);
  }

  public void update()
  {
    // Example: an offset of (10, 5) under a parent at (100, 200) gives an update position of (110,
    // 205).
    m_v2UpdatePos.set(m_v2Offset);

    if (m_Parent != null)
    {
      m_v2UpdatePos.add(m_Parent.m_v2UpdatePos);
    }

    // finished modifiers are removed, the index only advances past kept ones
    int i = 0;
    while (i < m_vModifier.length)
    {
      if (m_vModifier.get(i).update(BaseTimer.sInstance.m_fCurrentTimeDelta))
      {
        i++;
      }
      else {
        m_vModifier.remove(i);
      }
    }

    // ite through children
    m_vCopy.addAll(m_vChildren);
    for(LinkedList<UiWidget>.Node ite = m_vCopy.anchor; ite != null; ite = ite.next)
    {
      ite.obj.update();
    }

    // Rebuilt only when the position has changed: lower-left becomes the position and upper-right
    // becomes the position plus m_v2Size, so the size from setClipRect survives the move, and an
    // RdrRectangle mesh gets the new corners.
    if (m_ClipRect != null && !m_ClipRect.m_v2LowerLeft.equals(m_v2UpdatePos))
    {
      m_ClipRect.m_v2LowerLeft.set(m_v2UpdatePos);
      m_ClipRect.m_v2UpperRight.set(m_v2UpdatePos);
      m_ClipRect.m_v2UpperRight.add(m_v2Size);
      if (m_Mesh instanceof RdrRectangle)
      {
          ((RdrRectangle) m_Mesh).update(m_ClipRect.m_v2LowerLeft, m_ClipRect.m_v2UpperRight);
      }
    }

    m_v2Position.set(m_v2UpdatePos);
  }

  public void render()
  {
    if(m_bVisible)
    {
      if (m_Mesh != null)
      {
        // Widgets with a clip rect draw their mesh untranslated; only an RdrRectangle mesh is
        // moved to the clip rect, in update.
        if (m_ClipRect == null)
        {
          PlatformGLInterface.beginRender();

          PlatformGLInterface.translate(m_v2Position.x, m_v2Position.y, 0.0f);

          m_Mesh.render();

          PlatformGLInterface.endRender();
        }
        else
        {
          m_Mesh.render();
        }
      }

      // Children render after their parent, and not at all while this widget is hidden.
      for(LinkedList<UiWidget>.Node ite = m_vChildren.anchor; ite != null; ite = ite.next)
      {
        ite.obj.render();
      }
    }
  }

  /**
   * Hit-tests only the descendants, never this widget itself, and passes the chosen widget its own
   * position with the click point subtracted.
   */
  public UiWidget click(Vector2 _v2Pos, boolean _bRelease)
  {
    UiWidget pRetVal = null;

    if(m_bVisible)
    {
      pRetVal = select(_v2Pos);

      if(pRetVal != null)
      {
        pRetVal.onWidgetClicked(pRetVal.m_v2Position.getSubstracted(_v2Pos), _bRelease);
      }
    }

    return pRetVal;
  }

  /**
   * Drags are not hit-tested; the delta goes straight to this widget's observer.
   */
  public UiWidget drag(Vector2 _v2Delta)
  {
    onWidgetDragged(_v2Delta);

    return this;
  }

  public UiWidget select(Vector2 _v2Pos)
  {
    UiWidget pRetVal = null;

    vHits.clear();
    for(LinkedList<UiWidget>.Node ite = m_vChildren.anchor; ite != null; ite = ite.next)
    {
      ite.obj.isInside(_v2Pos, vHits);
    }

    for(LinkedList<UiWidget>.Node ite = vHits.anchor; ite != null; ite = ite.next)
    {
      // Hits are collected children first, so the deepest widget wins over its ancestors at equal
      // priority; a later hit replaces the current choice only with a strictly higher priority.
      if((ite.obj != null && pRetVal != null && ite.obj.m_iClickPriority > pRetVal.m_iClickPriority) || (ite.obj != null && pRetVal == null))
      {
        pRetVal = ite.obj;
      }
    }

    return pRetVal;
  }

  /**
   * m_v2Size keeps the rectangle's extent so update can move the rectangle without losing its
   * size.
   */
  public void setClipRect(Vector2 _v2Min, Vector2 _v2Max)
  {
    m_ClipRect = new RectAA(_v2Min, _v2Max);
    m_v2Size = _v2Max.getSubstracted(_v2Min);
  }

  /**
   * Visits descendants before itself, and a hidden widget removes its whole subtree from hit
   * testing.
   */
  public void isInside(Vector2 _v2Pos, LinkedList<UiWidget> _vHits)
  {
    if(m_bVisible)
    {
      // ite through children
      for(LinkedList<UiWidget>.Node ite = m_vChildren.anchor; ite != null; ite = ite.next)
      {
        ite.obj.isInside(_v2Pos, _vHits);
      }

      if(m_ClipRect != null && m_ClipRect.inside(_v2Pos))
        _vHits.add(this);
    }
  }

  public boolean isInside(Vector2 _v2Pos)
  {
    return(m_ClipRect != null && m_ClipRect.inside(_v2Pos));
  }

  protected boolean onWidgetClicked(Vector2 _v2RelPos, boolean _bRelease)
  {
    boolean bRetVal = false;

    if(m_Observer != null)
    {
      // Returns the observer's answer; with no observer the click reports false.
      bRetVal = m_Observer.onClick(this, _v2RelPos, _bRelease) || bRetVal ? true : false;
    }

    return bRetVal;
  }

  protected void onWidgetDragged(Vector2 _v2Delta)
  {
    if(m_Observer != null)
    {
      m_Observer.onDrag(this, _v2Delta);
    }
  }

  /**
   * Replaces any earlier observer, since a widget holds only one.
   */
  public void addObserver(IUiObserver _observer)
  {
    m_Observer = _observer;
  }

  /**
   * Applies the same alpha to the whole subtree.
   */
  public void setAlpha(float _fAlpha)
  {
    if (m_Mesh != null)
      m_Mesh.setAlpha(_fAlpha);

    // ite through children
    for(LinkedList<UiWidget>.Node ite = m_vChildren.anchor; ite != null; ite = ite.next)
    {
      ite.obj.setAlpha(_fAlpha);
    }
  }
}

/*
 * Builds a checkbox widget: a square check mesh that shows one half of a texture for each state,
 * plus a text label to its right. Clicks handled by the base widget toggle the state through
 * switchedOn, which rewrites the mesh's texture coordinates only when the value actually changes.
 * The check mesh is rendered and faded alongside the base widget.
 */
package com.mimevia.game_two.ui;

import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrMaterial;
import com.mimevia.rdr.RdrMeshDirect;
import com.mimevia.rdr.RdrRectangle;

public class UiWidgetCheckbox
  extends UiWidget
{
	static final int kiUninitialized = -1;
	static final int kiChecked       =  1;
	static final int kiUnchecked     =  0;
	/**
	 * Holds kiChecked, kiUnchecked or kiUninitialized. It starts at kiUninitialized so that the
	 * first switchedOn call always writes texture coordinates.
	 */
	private int m_iSwitchedOn        = kiUninitialized;
  private RdrMeshDirect m_CheckMesh;
  
  public UiWidgetCheckbox(UiWidget _pParent, Vector2 _v2Min, Vector2 _v2Max, int _iAssetID, 
                          String _sText, float _fFontScale)
  {
    super(_pParent, _v2Min);
    super.setClipRect(_v2Min, _v2Max);
    
    // The box is a square with the smaller side of the widget's size, taken from a clone. Example:
    // size (300,40) gives (40,40), and then 5*sfWidthScale is subtracted from each side.
    Vector2 v2BoxSize = m_v2Size.clone();
    if (v2BoxSize.x < v2BoxSize.y)
    {
    	v2BoxSize.y = v2BoxSize.x;
    }
    else
    {
    	v2BoxSize.x = v2BoxSize.y;
    }
    
    v2BoxSize.y -= 5.0f * DspApplication.sfWidthScale;
    v2BoxSize.x -= 5.0f * DspApplication.sfWidthScale;
    m_CheckMesh = new RdrRectangle(Vector2.Zero, v2BoxSize, new RdrMaterial(_iAssetID));
    
    // The label sits just right of the box, raised by 30% of the box height.
    new UiWidgetLabel(this, new Vector2(v2BoxSize.x * 1f, v2BoxSize.y * 0.3f), _sText, _fFontScale);
    switchedOn(kiUnchecked);
  }
  
  @Override
  protected boolean onWidgetClicked(Vector2 _v2RelPos, boolean _bRelease)
  {
    boolean bSwitched = super.onWidgetClicked(_v2RelPos, _bRelease);
    
    // Unlike the button, this toggles whenever the base handler reports handled, whatever
    // _bRelease is.
    if (bSwitched)
    {
      new UiWidgetModifierFade(this, .4f, 1.0f, 400);
      switchedOn((m_iSwitchedOn == kiChecked)? kiUnchecked: kiChecked);
    }
    
    return bSwitched;
  }
  
  public void switchedOn(int _iValue)
  {
  	// Repeating the current value does nothing. Any value other than kiUnchecked takes the checked
  	// branch.
  	if (m_iSwitchedOn != _iValue)
  	{
  		m_iSwitchedOn = _iValue;
  		if (_iValue == kiUnchecked)
  		{// checkbox is unchecked -> show lower part of texture
  			m_CheckMesh.updateTex(0,   0, 1);
  			m_CheckMesh.updateTex(1,   0, 0.5f);
  			m_CheckMesh.updateTex(2,   1,	1);
  			m_CheckMesh.updateTex(3,   1, 0.5f);
  		}
  		else
  		{// checkbox is checked -> show upper part of texture
  			m_CheckMesh.updateTex(0,   0, 0.5f);
  			m_CheckMesh.updateTex(1,   0, 0.0f);
  			m_CheckMesh.updateTex(2,   1,	0.5f);
  			m_CheckMesh.updateTex(3,   1, 0.0f);
  		}
  	}
  }
  
  @Override
  public void render()
  {
    super.render();
    
    PlatformGLInterface.beginRender();
    // The check mesh is built at the origin, so it is translated to the widget's position between
    // beginRender and endRender.
    PlatformGLInterface.translate(m_v2Position.x, m_v2Position.y, 0);
    m_CheckMesh.render();
    
    PlatformGLInterface.endRender();
  }
  
  public void setAlpha(float _fAlpha)
  {
  	super.setAlpha(_fAlpha);
  	m_CheckMesh.setAlpha(_fAlpha);
  }
}

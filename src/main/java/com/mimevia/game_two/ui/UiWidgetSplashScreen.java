package com.mimevia.game_two.ui;

import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.game_two.platform.PlatformTextureLoader;
import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrRectangle;
import com.mimevia.tools.LinkedList;

/**
 * Logo and loading bar shown while the loading packages run in the order they were added, one
 * step a frame. When all are done it removes itself and starts the main menu.
 */
public class UiWidgetSplashScreen extends UiWidget
{
    public interface LoadingPackage
    {
        /**
         * Does one step of loading and returns true while work remains.
         */
        boolean trigger();
    }

    private LinkedList<LoadingPackage> m_vPackages = new LinkedList<LoadingPackage>();
    private int m_iPackagesDone = 0;

    private UiWidgetImage m_LoadingBar;
    private Vector2 m_v2BarMin;
    private float m_fBarWidth;

    public UiWidgetSplashScreen(UiWidget _Parent)
    {
        super(_Parent);

        // The logo fills the middle of the screen with the bar below it. Both images are uploaded
        // here, as the textures the splash loads are not there yet.
        float fWidth = PlatformGLInterface.siWidth * 0.5f;
        Vector2 v2LogoMin = new Vector2(fWidth * 0.5f, PlatformGLInterface.siHeight * 0.4f);
        new UiWidgetImage(this, PlatformTextureLoader.getTextureUncached(GameConstants.kTexLogo),
                v2LogoMin, v2LogoMin.getAdded(fWidth, fWidth * 0.5f));

        m_fBarWidth = fWidth;
        m_v2BarMin = new Vector2(fWidth * 0.5f, PlatformGLInterface.siHeight * 0.25f);
        m_LoadingBar = new UiWidgetImage(this, PlatformTextureLoader.getTextureUncached(GameConstants.kTexLoading),
                m_v2BarMin, m_v2BarMin.getAdded(0, 16.0f * DspApplication.sfWidthScale));
    }

    public void addLoadPackage(LoadingPackage _Package)
    {
        m_vPackages.add(_Package);
    }

    /**
     * Loading runs here, on the render path, where the textures can be uploaded.
     */
    @Override
    public void render()
    {
        if (m_vPackages.length > 0)
        {
            if (!m_vPackages.anchor.obj.trigger())
            {
                m_vPackages.remove(0);
                ++m_iPackagesDone;

                // the bar fills with the share of packages done
                float fProgress = (float)m_iPackagesDone / (m_iPackagesDone + m_vPackages.length);
                ((RdrRectangle)m_LoadingBar.m_Mesh).update(m_v2BarMin,
                        m_v2BarMin.getAdded(m_fBarWidth * fProgress, 16.0f * DspApplication.sfWidthScale));
            }
            super.render();
        }
        else
        {
            cleanup();
            DspApplication.sInstance.startMainMenu();
        }
    }
}

/*
 * Holds global tuning values for effect limits and particle caps, which setHifi scales together
 * whenever the hi-fi flag changes.
 */
package com.mimevia.game_two.platform;

public class PlatformTweakables {
    public static int siDspFxExplosionLimit = 100;
    public static int siDspFxEmitterRate = 50;
    public static boolean sbHiFi = false;
    
    
    public static int ParticleEngine_MaxDirtParts = 64;
    public static int ParticleEngine_MaxFireParts = 20;
    public static int ParticleEngine_MaxSmokeParts = 64;
    
    
    /**
     * Rescales only when the flag actually changes, so repeated calls don't compound: enabling
     * doubles 100 to 200 and halves the rate 50 to 25, and disabling reverses it.
     */
    public static final void setHifi(boolean _bEnable) {
        if (sbHiFi != _bEnable) {
            sbHiFi = _bEnable;
            float fMultiplier = .5f;
            
            if (_bEnable) {
                fMultiplier = 2f;
            }
            
            siDspFxExplosionLimit *= fMultiplier;
            siDspFxEmitterRate /= fMultiplier;
            
            ParticleEngine_MaxDirtParts *= fMultiplier;
            ParticleEngine_MaxSmokeParts *= fMultiplier;
            ParticleEngine_MaxFireParts *= fMultiplier;
        }
    }
}

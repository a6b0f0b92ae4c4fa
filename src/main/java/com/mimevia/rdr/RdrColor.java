package com.mimevia.rdr;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/** Holds color data */
public class RdrColor {
    /** Value of red, 0 to 1 */
    public float red;
    /** Value green, 0 to 1 */
    public float green;
    /** Value of blue, 0 to 1 */
    public float blue;
    /** Value of alpha, 0 to 1 */
    public float alpha;

    /** construct with parameters */
    public RdrColor(float _red, float _green, float _blue, float _alpha) {
        red = _red;
        green = _green;
        blue = _blue;
        alpha = _alpha;
    }

    @Override
    public boolean equals(Object _other) {
        if (_other instanceof RdrColor) {
            RdrColor c = (RdrColor) _other;
            return red == c.red && green == c.green && blue == c.blue && alpha == c.alpha;
        }
        return false;
    }

    /** Equal colors have equal fixed point values, so they hash alike */
    @Override
    public int hashCode() {
        return ((toFixed(red) * 31 + toFixed(green)) * 31 + toFixed(blue)) * 31 + toFixed(alpha);
    }

    //float -> fixed point
    public static final int toFixed(float f) {
        // 16.16 fixed point: 1.0f becomes 65536 and 0.5f becomes 32768. The cast truncates toward
        // zero.
        return (int) (65536.0f * f);
    }

    /** Put the RGBA into a fixed point IntBuffer */
    public void put(IntBuffer _intBuffer) {
        // Relative puts: the buffer position moves forward by four, so successive calls write
        // successive colors.
        _intBuffer.put(toFixed(red));
        _intBuffer.put(toFixed(green));
        _intBuffer.put(toFixed(blue));
        _intBuffer.put(toFixed(alpha));
    }

    /** Update this color in _IntBuffer at _iIndex, which is the 
     * index of this color (simply this.put(_IntBuffer); if _iIndex == 0, etc)
     * 
     * @param _iIndex index into the intbuffer of the color data
     * @param _IntBuffer the int buffer to modify
     */
    public void update(short _iIndex, IntBuffer _IntBuffer)
    {
        // Each color takes four consecutive ints, so color n starts at n*4. For example, index 2
        // writes slots 8 to 11. Absolute puts leave the buffer position unchanged.
        _IntBuffer.put(_iIndex * 4, toFixed(red));
        _IntBuffer.put((_iIndex * 4) + 1, toFixed(green));
        _IntBuffer.put((_iIndex * 4) + 2, toFixed(blue));
        _IntBuffer.put((_iIndex * 4) + 3, toFixed(alpha));
    }

    /** Put the RGBA into a FloatBuffer */
    public void put(FloatBuffer _intBuffer) {
        _intBuffer.put(red);
        _intBuffer.put(green);
        _intBuffer.put(blue);
        _intBuffer.put(alpha);
    }

    /** Update this color in _FloatBuffer at _iIndex, which is the 
     * index of this color (simply this.put(_FloatBuffer); if _iIndex == 0, etc)
     * 
     * @param _iIndex index into the floatbuffer of the color data
     * @param _FloatBuffer the float buffer to modify
     */
    public void update(short _iIndex, FloatBuffer _FloatBuffer)
    {
        // Same four-slot layout as the IntBuffer version, but the floats are stored as they are,
        // with no fixed-point conversion.
        _FloatBuffer.put(_iIndex * 4, red);
        _FloatBuffer.put((_iIndex * 4) + 1, green);
        _FloatBuffer.put((_iIndex * 4) + 2, blue);
        _FloatBuffer.put((_iIndex * 4) + 3, alpha);
    }
}

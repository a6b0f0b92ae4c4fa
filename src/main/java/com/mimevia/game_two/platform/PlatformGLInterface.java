/*
 * Wraps the OpenGL ES 1.x context held in sGlInterface as static helpers, so that field must be
 * assigned before any call. init sets alpha blending and a pixel-sized orthographic projection.
 * Each frame runs beginFrame, draws through renderMesh and the matrix helpers, then ends with
 * endFrame, which pops the matrix beginFrame pushed. The class also hands out texture and buffer
 * object names, uploads vertex and index data, and keeps a 512x512 screenshot texture that
 * drawScreenShot creates on its first call and takeScreenShot fills from the framebuffer.
 */
package com.mimevia.game_two.platform;

import android.opengl.GLES10;
import android.opengl.GLES11;

import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrMaterial;
import com.mimevia.rdr.RdrMesh;
import com.mimevia.rdr.RdrRectangle;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class PlatformGLInterface
{
    /**
     * Zero-filled RGB pixel store used as the screenshot texture's initial contents.
     */
    static ByteBuffer bb;
    public static RdrRectangle siScreenShotRect;
    public static GL10 sGlInterface = null;
    /**
     * Defaults until init overwrites them with the surface size.
     */
    public static int siWidth = 640;
    public static int siHeight = 480;

    /**
     * One-element scratch array that the GL name calls write into and read from.
     */
    private static int[] buffer = new int[1];

    /**
     * 0 means the screenshot texture does not exist yet; shutdown sets it back to 0 so it is
     * recreated.
     */
    public static int siScreenShotID = 0;


    /**
     * Asks GL for one new texture name and returns it from the scratch array.
     */
    public static final int createTextureID()
    {
        sGlInterface.glGenTextures( 1, buffer, 0 );
        return( buffer[ 0 ] );
    }


    /**
     * Requires the context to also be a GL11, since buffer objects are not part of GL10.
     */
    public static final int createVBOID()
    {
        ( (GL11)sGlInterface ).glGenBuffers( 1, buffer, 0 );
        return( buffer[ 0 ] );
    }


    /**
     * Ids of 0 or below are ignored; the array buffer binding is cleared before the delete.
     */
    public static final void destroyVBOID( int _iID )
    {
        if( _iID > 0 )
        {
            ( (GL11)sGlInterface ).glBindBuffer( GLES11.GL_ARRAY_BUFFER, 0 );
            buffer[ 0 ] = _iID;
            ( (GL11)sGlInterface ).glDeleteBuffers( 1, buffer, 0 );
        }
    }


    /**
     * The size is in bytes, four per float, so a buffer with limit 300 uploads 1200 bytes; the
     * binding is reset to 0 afterwards so later client-array draws are unaffected.
     */
    public static final void uploadVBO( int _iID, FloatBuffer _buffer )
    {
        if( _iID != 0 )
        {
            GL11 gl = (GL11)sGlInterface;
            gl.glBindBuffer( GLES11.GL_ARRAY_BUFFER, _iID );
            gl.glBufferData( GLES11.GL_ARRAY_BUFFER, _buffer.limit() * 4, _buffer, GLES11.GL_DYNAMIC_DRAW );
            gl.glBindBuffer( GLES11.GL_ARRAY_BUFFER, 0 );
        }
    }


    /**
     * Same as uploadVBO but for 16-bit indices, two bytes each, so limit 90 uploads 180 bytes.
     */
    public static final void uploadIdxVBO( int _iID, ShortBuffer _buffer )
    {
        if( _iID != 0 )
        {
            GL11 gl = (GL11)sGlInterface;
            gl.glBindBuffer( GLES11.GL_ELEMENT_ARRAY_BUFFER, _iID );
            gl.glBufferData( GLES11.GL_ELEMENT_ARRAY_BUFFER, _buffer.limit() * 2, _buffer, GLES11.GL_DYNAMIC_DRAW );
            gl.glBindBuffer( GLES11.GL_ELEMENT_ARRAY_BUFFER, 0 );
        }
    }


    /**
     * Pops the modelview matrix pushed by beginFrame, so the two calls must be paired, then resets
     * the texture manager's current texture to 0.
     */
    public static final void endFrame()
    {
        sGlInterface.glMatrixMode( GL10.GL_MODELVIEW );
        sGlInterface.glPopMatrix();
        PlatformTextureManager.setCurrentTexture( 0 );
    }


    /**
     * Clears colour only, starts the modelview from identity and saves it with a push; dithering
     * follows the hi-fi tweakable.
     */
    public static final void beginFrame()
    {
        // clear the screen
        sGlInterface.glClear( GL10.GL_COLOR_BUFFER_BIT );

        sGlInterface.glMatrixMode( GL10.GL_MODELVIEW );
        sGlInterface.glLoadIdentity();

        sGlInterface.glPushMatrix();


        if( PlatformTweakables.sbHiFi )
            sGlInterface.glEnable( GL10.GL_DITHER );
        else
            sGlInterface.glDisable( GL10.GL_DITHER );
    }


    /**
     * The first call only creates the texture and draws nothing; later calls draw it tinted white
     * at the given alpha.
     */
    public static final void drawScreenShot( float alpha )
    {
        if( siScreenShotID == 0 )
        {
            // Counts the bits of the width, so 640 (10 bits) gives 1 << 10 = 1024, a power of two
            // above the width.
            int iPow2Width = 0;
            int i2Width = siWidth;
            while( i2Width > 0 )
            {
                iPow2Width++;
                i2Width = i2Width >> 1;
            }
            iPow2Width = 1 << iPow2Width;

            // Same bit count for the height: 480 has 9 bits, giving 512.
            int iPow2Height = 0;
            int i2Height = siHeight;
            while( i2Height > 0 )
            {
                iPow2Height++;
                i2Height = i2Height >> 1;
            }
            iPow2Height = 1 << iPow2Height;

            // the screenshot texture always uses a fixed 512x512 size
            iPow2Height = 512;
            iPow2Width = iPow2Height;

            siScreenShotRect = new RdrRectangle( new Vector2( 0, iPow2Height ), new Vector2( iPow2Width, 0 ), null );

            siScreenShotID = createTextureID();
            sGlInterface.glBindTexture( GLES11.GL_TEXTURE_2D, siScreenShotID );
            // 512 * 512 * 3 = 786432 bytes, one byte per RGB component.
            bb = ByteBuffer.allocateDirect( iPow2Width * iPow2Height * 3 ); // 3 components
            bb.order( ByteOrder.nativeOrder() );
            sGlInterface.glTexImage2D( GLES11.GL_TEXTURE_2D, 0, GLES11.GL_RGB, iPow2Width, iPow2Height, 0, GLES11.GL_RGB, GLES11.GL_UNSIGNED_BYTE, bb );
            // Nearest filtering copies texels without blending neighbours.
            sGlInterface.glTexParameterf( GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST );
            sGlInterface.glTexParameterf( GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST );
            sGlInterface.glBindTexture( GLES11.GL_TEXTURE_2D, 0 );
        }
        else
        {
            sGlInterface.glColor4f( 1.0f, 1.0f, 1.0f, alpha );
            sGlInterface.glBindTexture( GLES11.GL_TEXTURE_2D, siScreenShotID );
            siScreenShotRect.render();
            sGlInterface.glBindTexture( GLES11.GL_TEXTURE_2D, 0 );
        }
    }


    /**
     * Does nothing until drawScreenShot has created the texture.
     */
    public static final void takeScreenShot()
    {
        if( siScreenShotID != 0 )
        {
            sGlInterface.glBindTexture( GLES11.GL_TEXTURE_2D, siScreenShotID );
            // Copies from the framebuffer's bottom-left corner into texel (0,0), as much as the
            // 512x512 texture holds.
            sGlInterface.glCopyTexSubImage2D( GLES11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, Math.min( siWidth, 512 ), Math.min( siHeight, 512 ) );
            sGlInterface.glBindTexture( GLES11.GL_TEXTURE_2D, 0 );
        }
    }


    public static final void beginRender()
    {
        sGlInterface.glPushMatrix();
    }


    public static final void endRender()
    {
        sGlInterface.glPopMatrix();
    }


    /**
     * Turns texturing on as well as binding, and unbindTexture2D turns it off again, so the two
     * should be paired around textured draws.
     */
    public static final void bindTexture2D( int _iID )
    {
        sGlInterface.glEnable( GL10.GL_TEXTURE_2D );
        sGlInterface.glBindTexture( GL10.GL_TEXTURE_2D, _iID );
    }

    public static void unbindTexture2D()
    {
        sGlInterface.glBindTexture( GL10.GL_TEXTURE_2D, 0 );
        sGlInterface.glDisable( GL10.GL_TEXTURE_2D );
    }


    public static final void destroyTexture2D( int _iID )
    {
        int[] textureIds = { _iID };
        sGlInterface.glDeleteTextures( 1, textureIds, 0 );
    }


    /**
     * Returns true unconditionally, so loops that poll it or isWindowActive never stop on their
     * answer.
     */
    public static final boolean keepRunning()
    {
        return( true );
    }


    public static final boolean isWindowActive()
    {
        return( true );
    }


    /**
     * Needs sGlInterface set first. The window and fullscreen arguments go unused here, and the
     * high score state in PlatformInput is reset as well.
     */
    public static final void init( boolean fullscreen, String _sWindowTitle, int _iWidth, int _iHeight ) throws Exception
    {
        siHeight = _iHeight;
        siWidth = _iWidth;

        sGlInterface.glDisable( GL10.GL_DEPTH_TEST );

        sGlInterface.glBlendFunc( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );

        sGlInterface.glEnable( GL10.GL_BLEND );
        sGlInterface.glDisable( GL10.GL_TEXTURE_2D );
        sGlInterface.glDisable( GL10.GL_DITHER );

        sGlInterface.glClearColor( 1.0f, 1.0f, 1.0f, 1.0f );                        // White Background
        sGlInterface.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT ); // Clear The Screen And The Depth Buffer

        // Projection
        sGlInterface.glMatrixMode( GL10.GL_PROJECTION );                          // select projection matrix
        sGlInterface.glLoadIdentity();                                            // reset the matrix
        // One unit equals one pixel with the origin at the bottom left, so on 640x480 a point at
        // (320, 240) lands mid-screen.
        sGlInterface.glOrthof( 0, _iWidth, 0, _iHeight, -1.0f, 1.0f );
        sGlInterface.glMatrixMode( GL10.GL_MODELVIEW );                           // select modelview matrix
        sGlInterface.glLoadIdentity();                                            // reset the matrix
        sGlInterface.glViewport( 0, 0, _iWidth, _iHeight );

        PlatformInput.siHighScore = -1;
        PlatformInput.sbSubmitHighscore = false;
    }

    public static final void pushMatrix()
    {
        sGlInterface.glPushMatrix();
    }

    public static final void popMatrix()
    {
        sGlInterface.glPopMatrix();
    }

    /**
     * Releases textures through the loader and clears the screenshot id so the next drawScreenShot
     * builds a new texture.
     */
    public static void shutdown()
    {
        PlatformTextureLoader.cleanup();
        siScreenShotID = 0;
    }

    public static final void rotate( float _fAngle, float _fX, float _fY, float _fZ )
    {
        sGlInterface.glRotatef( _fAngle, _fX, _fY, _fZ );
    }

    public static final void scale( float _fX, float _fY, float _fZ )
    {
        sGlInterface.glScalef( _fX, _fY, _fZ );
    }

    public static final void setClearColor( float _fRed, float _fGreen, float _fBlue )
    {
        sGlInterface.glClearColor( _fRed, _fGreen, _fBlue, 1.0f );
    }

    public static final void setColor( float _fRed, float _fGreen, float _fBlue, float _fAlpha )
    {
        sGlInterface.glColor4f( _fRed, _fGreen, _fBlue, _fAlpha );
    }

    public static final void translate( float _fX, float _fY, float _fZ )
    {
        sGlInterface.glTranslatef( _fX, _fY, _fZ );
    }


    /**
     * Format kVertexTex adds texture coordinates and kVertexColTex adds texture coordinates and
     * colours; every client state enabled here is disabled after the draw.
     */
    public static void renderMesh( RdrMesh _pMesh, RdrMaterial _pMaterial )
    {
        if( _pMaterial != null )
        {
            _pMaterial.bind();
        }

        sGlInterface.glEnableClientState( GLES10.GL_VERTEX_ARRAY );
        // Each listed format enables only the arrays it supplies, so a mesh of any other format
        // draws with positions alone.
        if( _pMesh.m_iVtxFormat == RdrMesh.kVertexTex )
        {
            sGlInterface.glEnableClientState( GLES10.GL_TEXTURE_COORD_ARRAY );
        }
        if( _pMesh.m_iVtxFormat == RdrMesh.kVertexColTex )
        {
            sGlInterface.glEnableClientState( GLES10.GL_TEXTURE_COORD_ARRAY );
            sGlInterface.glEnableClientState( GLES10.GL_COLOR_ARRAY );
        }

        // Positions are three GL_FIXED values per vertex, the 16.16 format that putData writes.
        sGlInterface.glVertexPointer( 3, GLES10.GL_FIXED, 0, _pMesh.getBufferVtx() );
        if( _pMesh.m_iVtxFormat == RdrMesh.kVertexColTex )
        {
            sGlInterface.glColorPointer( 4, GLES10.GL_FIXED, 0, _pMesh.getBufferCol() );
            sGlInterface.glTexCoordPointer( 2, GLES10.GL_FIXED, 0, _pMesh.getBufferTex() );
        }
        if( _pMesh.m_iVtxFormat == RdrMesh.kVertexTex )
        {
            sGlInterface.glTexCoordPointer( 2, GLES10.GL_FIXED, 0, _pMesh.getBufferTex() );
        }

        int iMode;
        switch( _pMesh.m_iPrimitiveType )
        {
            // A line strip is drawn 3 pixels wide; other types draw nothing.
            case RdrMesh.kLineStrip:
                iMode = GL10.GL_LINE_STRIP;
                sGlInterface.glLineWidth( 3.0f );
                break;
            case RdrMesh.kTriangles:
                iMode = GL10.GL_TRIANGLES;
                break;
            case RdrMesh.kTriangleStrip:
                iMode = GL10.GL_TRIANGLE_STRIP;
                break;
            default:
                return;
        }

        // The index count is the index buffer's limit, read as unsigned 16-bit values.
        sGlInterface.glDrawElements( iMode, _pMesh.getIdxBuffer().limit(), GLES10.GL_UNSIGNED_SHORT, _pMesh.getIdxBuffer() );

        if( _pMesh.m_iVtxFormat == RdrMesh.kVertexTex )
        {
            sGlInterface.glDisableClientState( GLES10.GL_TEXTURE_COORD_ARRAY );
        }
        if( _pMesh.m_iVtxFormat == RdrMesh.kVertexColTex )
        {
            sGlInterface.glDisableClientState( GLES10.GL_TEXTURE_COORD_ARRAY );
            sGlInterface.glDisableClientState( GLES10.GL_COLOR_ARRAY );
        }

        sGlInterface.glDisableClientState( GLES10.GL_VERTEX_ARRAY );
    }


    /**
     * Scales a float into 16.16 fixed point for GL_FIXED, e.g. 1.0f stores 65536 and 0.5f stores
     * 32768; buffer must be an IntBuffer or the cast throws.
     */
    public static final void putData( Buffer buffer, int iPos, float _fData )
    {
        ( (IntBuffer)buffer ).put( iPos, (int)( _fData * 65536.0f ) );
    }
}

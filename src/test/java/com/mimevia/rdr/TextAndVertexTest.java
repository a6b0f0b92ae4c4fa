package com.mimevia.rdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.mimevia.game_two.platform.PlatformRdrInterface;
import com.mimevia.game_two.platform.ResourceAllocator;
import com.mimevia.math.Vector2;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * Font layout and storage, and the vertex entries that meshes keep in lists.
 */
public class TextAndVertexTest
{
    /** CharSize 32 and overlap 2: 'a' advances 14/32, 'b' 6/32. */
    private static RdrFontDescription font()
    {
        RdrFontDescription desc = new RdrFontDescription("Test", 32, 0f, 0f, 2f);
        desc.addCharacter('a', 16, new Vector2(0f, 0f), new Vector2(0.0625f, 0.0625f));
        desc.addCharacter('b', 8, new Vector2(0.0625f, 0f), new Vector2(0.125f, 0.0625f));
        desc.addCharacter('\u03a9', 20, new Vector2(0.125f, 0f), new Vector2(0.1875f, 0.0625f));
        return desc;
    }

    @Test
    public void rightAlignedLinesEachEndAtTheOrigin() throws Exception
    {
        RdrPlatformInterface.sPlatform = new PlatformRdrInterface();
        RdrPlatformInterface.sAllocator = new ResourceAllocator();
        RdrFont text = new RdrFont(font(), "ab\na", 1f);
        text.setAlign(RdrFont.kAlignRight);

        Field mesh = RdrFont.class.getDeclaredField("m_Mesh");
        mesh.setAccessible(true);
        IntBuffer vertices = (IntBuffer) ((RdrMesh) mesh.get(text)).getBufferVtx();
        // The right edge of the last glyph of each line, 'b' at 1 and 'a' at 3, is the x of its
        // second vertex, stored times 65536. Past the line's advance, it shows the overlap, 2/32.
        assertEquals(0.0625f, vertices.get((1 * 4 + 1) * 3) / 65536f, 1e-4f);
        assertEquals(0.0625f, vertices.get((3 * 4 + 1) * 3) / 65536f, 1e-4f);
    }

    @Test
    public void savedFontKeepsGlyphsAboveCode255() throws IOException
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        font().write(output);
        RdrFontDescription read = new RdrFontDescription(new ByteArrayInputStream(output.toByteArray()), null);
        assertNotNull(read.getGlyph('\u03a9'));
        assertNull(read.getGlyph('\u00a9'));
        assertEquals(8, read.getGlyph('b').Width);

        // The shipped font is written the same way.
        FileInputStream asset = new FileInputStream("src/main/assets/Skia_desc.bin");
        assertNotNull(new RdrFontDescription(asset, null).getGlyph('A'));
        asset.close();
    }

    @Test
    public void vertexEntriesAreFoundByPosition()
    {
        // Same positions, other texture coordinates, colors and slots.
        List<Object> vertices = Arrays.asList(RdrMeshIndirect.createVertex(1f, 2f, 0f, 0f, 0f),
              RdrMeshIndirect.createVertex(3f, 4f, 0f, 0f, 0f, 1f, 1f, 1f, 1f), new RdrVertexColor(5f, 6f, 0f, 2));
        assertEquals(0, vertices.indexOf(RdrMeshIndirect.createVertex(1f, 2f, 0f, 0.5f, 0.5f)));
        assertEquals(1, vertices.indexOf(RdrMeshIndirect.createVertex(3f, 4f, 0f, 0.5f, 0.5f, 0f, 0f, 0f, 1f)));
        assertEquals(2, vertices.indexOf(new RdrVertexColor(5f, 6f, 0f, 7)));
        assertEquals(-1, vertices.indexOf(RdrMeshIndirect.createVertex(1f, 3f, 0f, 0f, 0f)));
    }
}

package com.mimevia.rdr;

import com.mimevia.math.RectAA;
import com.mimevia.math.Vector2;
import com.mimevia.tools.BaseUtil;
import com.mimevia.tools.LinkedList;
import com.mimevia.tools.LinkedMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Used by the FontRenderer */
public class RdrFontDescription {

    /** version number */
    private static final int VERSION = 4;

    /** GlyphData */
    LinkedMap<Char, Glyph> GlyphData =  new LinkedMap<Char, Glyph>();
    /** The font texture */
    RdrTexture FontTex;

    /** Name of this font */
    public final String FontName;
    /** Size of each individual glyph, in pixels */
    public final int CharSize;
    /** Texture X Offset */
    public final float OffsetU;
    /** Texture Y Offset */
    public final float OffsetV;
    /** The amount of texels the glyphs overlap */
    public final float Overlap;

    /** Construct from values */
    public RdrFontDescription(String _Name, int _CharSize, float _OffU,
            float _OffV, float _Overlap)
    {
        this.FontName = _Name;
        this.CharSize = _CharSize;
        this.OffsetU = _OffU;
        this.OffsetV = _OffV;
        this.Overlap = _Overlap;
    }

    /** Parse from input stream */
    public RdrFontDescription(InputStream _input, RdrTexture _tex) throws IOException
    {
        this.FontTex = _tex;
        // Stream layout: version int, name, glyph count, then that many (char int, glyph) pairs,
        // then CharSize, OffsetU, OffsetV and Overlap. This must match write().
        int version = BaseUtil.readInt(_input);
        if (version == VERSION) {
            this.FontName = BaseUtil.readString(_input);
            int len = BaseUtil.readInt(_input);
            Char k; Glyph v;
            for (int ii = 0; ii < len; ii++)
            {
                k = new Char(_input);
                v = new Glyph(_input);
                GlyphData.set(k, v);
            }
            this.CharSize = BaseUtil.readInt(_input);
            this.OffsetU = BaseUtil.readFloat(_input);
            this.OffsetV = BaseUtil.readFloat(_input);
            this.Overlap = BaseUtil.readFloat(_input); 
        } else {
            // On an unknown version, nothing more is read and there are no glyphs, so every
            // getGlyph returns null.
            RdrPlatformInterface.sPlatform.DebugPrint("Unable to parse input stream as Font description!");
            this.FontName = "INVALID";
            this.OffsetU = this.OffsetV = 0.f;
            this.CharSize = 32;
            this.Overlap = 0.f;
        }
    }

    /** Add a glyph to the library */
    public void addCharacter(char _Unicode, int _Width, Vector2 _LowP,
            Vector2 _HighP)
    {
        // Glyph stores the width in one byte, so larger widths are reported and dropped.
        if (_Width > 255) {
            RdrPlatformInterface.sPlatform.DebugPrint("Invalid glyp: " + _Unicode + ", too large: " + _Width);
            return;
        }
        GlyphData.set(new Char(_Unicode), new Glyph((byte) _Width, _LowP, _HighP));
    }

    /** Returns the TexCoords of the specified glyp */
    public Glyph getGlyph(char _Unicode) {
        // Linear scan, and the first match wins. RdrFont calls this once per character, so cost
        // grows with text length times glyph count.
        for(LinkedList<LinkedMap<Char, Glyph>.Pair>.Node ite = GlyphData.Data.anchor; ite != null; ite = ite.next) {
            if (ite.obj.key.Item == _Unicode)
                return ite.obj.value;
        }
        return null;
    }


    /** Offset all UVs by the given amount */
    public void transform(Vector2 _offset) {
        // Each glyph holds its own TexMin and TexMax, either cloned or freshly read, so no vector
        // is offset twice in one call. A second call offsets again.
        for (LinkedList<LinkedMap<Char, Glyph>.Pair>.Node ite = GlyphData.Data.anchor; ite != null; ite = ite.next) {
            ite.obj.value.TexMin.add(_offset);
            ite.obj.value.TexMax.add(_offset);
        }
    }

    /** Store for later unpacking */
    public void write(OutputStream _output) throws IOException {
        // Mirrors the stream constructor field for field. FontTex and AtlasID are not written.
        BaseUtil.writeInt(_output, VERSION);
        BaseUtil.writeString(_output, this.FontName);
        BaseUtil.writeInt(_output, GlyphData.Data.length);
        for (LinkedList<LinkedMap<Char, Glyph>.Pair>.Node ite = GlyphData.Data.anchor; ite != null; ite = ite.next) {
            ite.obj.key.write(_output);
            ite.obj.value.write(_output);
        }
        BaseUtil.writeInt(_output, CharSize);
        BaseUtil.writeFloat(_output, this.OffsetU);
        BaseUtil.writeFloat(_output, this.OffsetV);
        BaseUtil.writeFloat(_output, this.Overlap);
    }

    /** Get the area covered by these glyph */
    public RectAA getBounds() {
        // Returns null when there are no glyphs. Otherwise the rectangle is seeded from the first
        // glyph.
        if (GlyphData.Data.anchor != null) {
            RectAA rect = new RectAA(GlyphData.Data.anchor.obj.value.TexMin, GlyphData.Data.anchor.obj.value.TexMax);
            for (LinkedList<LinkedMap<Char, Glyph>.Pair>.Node ite = GlyphData.Data.anchor; ite != null; ite = ite.next) {
                rect.expand(ite.obj.value.TexMin);
                rect.expand(ite.obj.value.TexMax);
            }
            return rect;
        }
        return null;
    }

    /** Width max value is 255, so make sure small enough */
    public class Glyph {
        ///The Area of this glyph in texture coordinates
        public Vector2 TexMin, TexMax;
        /// The width of this glyph
        final byte Width;
        
        /** resource id */
        public int AtlasID;
        /** Constructor */
        Glyph(byte _W, Vector2 _min, Vector2 _max)
        {
            this.Width = _W;
            this.TexMin = _min.clone();
            this.TexMax = _max.clone();
        }
        /** Parse from an input stream */
        Glyph(InputStream _input) throws IOException
        {
            this.Width = (byte)_input.read();
            this.TexMin = new Vector2(_input);
            this.TexMax = new Vector2(_input);
        }

        void write(OutputStream _output) throws IOException
        {
            // OutputStream.write(int) keeps only the low 8 bits.
            _output.write(Width);
            this.TexMin.save(_output);
            this.TexMax.save(_output);
        }
    }

    /** Character key of a glyph */
    public class Char {
        public final char Item;

        /** Constructor */
        Char(char _C) {
            this.Item = _C;
        }
        /** Parse the character from the iStream */
        Char(InputStream _input) throws IOException
        {
            this.Item = (char)BaseUtil.readInt(_input);
        }

        public boolean equals(Object _that) {
            // Equality is by character value alone. The argument must be a Char.
            return this.Item == ((Char)_that).Item;
        }

        void write(OutputStream _output) throws IOException {
            // The whole character is written, so glyphs above code 255 keep their key.
            BaseUtil.writeInt(_output, Item);
        }
    }
}

/*
 * Checks that BaseUtil's stream writers and readers round-trip values, that the custom LinkedList
 * keeps order and its tail through removals and addAll, and that SimpleRandom stays in range and
 * differs between seeds. Each test builds its own objects and shares no state.
 */
package com.mimevia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The stream format every save rests on, and the list the UI tree and the scene are kept in.
 */
public class ToolsTest
{
    @Test
    public void streamValuesReadBackAndAnEndedStreamThrows() throws IOException
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        BaseUtil.writeInt(output, -1);
        BaseUtil.writeInt(output, Integer.MAX_VALUE);
        BaseUtil.writeFloat(output, -2.5f);
        BaseUtil.writeBool(output, true);
        // The stream carries no tags, so the reads below must come in exactly the order of these
        // writes.
        BaseUtil.writeString(output, "Skia");

        ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray());
        assertEquals(-1, BaseUtil.readInt(input));
        assertEquals(Integer.MAX_VALUE, BaseUtil.readInt(input));
        assertEquals(-2.5f, BaseUtil.readFloat(input), 0f);
        assertTrue(BaseUtil.readBool(input));
        assertEquals("Skia", BaseUtil.readString(input));
        // All five values have been consumed, so one more readInt must throw IOException rather
        // than return a value.
        try
        {
            BaseUtil.readInt(input);
            fail("read past the end");
        }
        catch (IOException e)
        {
            // the stream has ended
        }
    }

    @Test
    public void listKeepsItsOrderAndTailThroughRemovals()
    {
        LinkedList<String> list = new LinkedList<String>();
        list.add("a");
        list.add("b");
        list.add("c");
        // Removing the tail "c" must move the tail back to "b", so that "d" is appended after it;
        // removing index 0 then leaves b, d.
        list.remove("c");
        list.add("d");
        list.remove(0);
        assertEquals(2, list.length);
        assertEquals("b", list.get(0));
        assertEquals("d", list.get(1));
        assertNull(list.get(2));

        // The copy holds x, y and z, yet has length 2 after addAll, so addAll replaces the
        // contents; "e" then goes at index 2, after the copied tail.
        LinkedList<String> copy = new LinkedList<String>();
        copy.add("x");
        copy.add("y");
        copy.add("z");
        copy.addAll(list);
        assertEquals(2, copy.length);
        copy.add("e");
        assertEquals("e", copy.get(2));
    }

    @Test
    public void randomStaysInItsRanges()
    {
        SimpleRandom random = new SimpleRandom(7);
        for (int i = 0; i < 1000; ++i)
        {
            // The int bounds are lower-inclusive and upper-exclusive, the float bounds inclusive
            // at both ends.
            int iValue = random.nextInt(-5, 5);
            float fValue = random.nextFloat(0.2f, 1.6f);
            assertTrue(iValue >= -5 && iValue < 5);
            assertTrue(fValue >= 0.2f && fValue <= 1.6f);
            assertTrue(random.nextInt(100) < 100);
        }
    }

    @Test
    public void seedsGiveTheirOwnSequencesAndEvenRangesGiveBothParities()
    {
        SimpleRandom first = new SimpleRandom(1);
        SimpleRandom second = new SimpleRandom(2);
        int iSame = 0;
        int iOdd = 0;
        for (int i = 0; i < 100; ++i)
        {
            if (first.nextInt() == second.nextInt())
                ++iSame;
        }
        // nextInt(2) gives 0 or 1, so the sum counts odd values; 30 to 70 of 100 shows both
        // parities occur.
        for (int i = 0; i < 100; ++i)
            iOdd += first.nextInt(2);
        assertTrue(iSame < 10);
        assertTrue(iOdd > 30 && iOdd < 70);
    }
}

/*
 * Pools direct byte buffers in native byte order behind the IRdrAllocator interface, through a
 * shared singleton. getBuffer takes the first free buffer large enough for the request, or
 * allocates a new one, and then puts it on the used list. releaseBuffer moves a buffer back to the
 * free list. cleanup can print each buffer's capacity and the totals, then empties both lists.
 */
package com.mimevia.game_two.platform;

import com.mimevia.rdr.IRdrAllocator;
import com.mimevia.tools.LinkedList;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ResourceAllocator implements IRdrAllocator {
    
    /**
     * Source of BufferItem ids; the constructor resets it to zero.
     */
    static int siCounter = 0;
    
    static boolean PrintDebugInfo = false;

    public static final ResourceAllocator spInstance = new ResourceAllocator();
 
    private LinkedList<IRdrAllocator.BufferItem> m_FreeBuffers = new LinkedList<IRdrAllocator.BufferItem>();
    private LinkedList<IRdrAllocator.BufferItem> m_UsedBuffers = new LinkedList<IRdrAllocator.BufferItem>();
    
    public class BufferItem implements IRdrAllocator.BufferItem {
        ByteBuffer buffer;
        /**
         * Two items are equal when their ids match.
         */
        int iID = siCounter++;
        
        @Override
        public boolean equals(Object _other) {
            BufferItem other = (BufferItem)_other;
            return other.iID == iID;
        }
        @Override
        public final Buffer cast() {
            // Views the bytes as ints, so the view holds a quarter of the remaining bytes; for
            // example, a limit of 64 gives 16 ints.
            return buffer.asIntBuffer();
        }
    }
    
    
    
    public ResourceAllocator() {
        siCounter = 0;
    }

    public void cleanup() {
        if (PrintDebugInfo) {
            LinkedList<IRdrAllocator.BufferItem>.Node node;
            int iTotalAlloc = 0;
            int iSum = 0;
            
            for (node = m_FreeBuffers.anchor; node != null; node = node.next) {
                System.out.println("Item: " + ((BufferItem) node.obj).iID + " cap: " + ((BufferItem) node.obj).buffer.capacity());
                iSum += ((BufferItem) node.obj).buffer.capacity();
            }
            
            System.out.println("Freed: total: "+ m_FreeBuffers.length + "items with " + iSum + " bytes.");
            iTotalAlloc = iSum;
            iSum = 0;
            
            for (node = m_UsedBuffers.anchor; node != null; node = node.next) {
                System.out.println("Item: " + ((BufferItem) node.obj).iID + " cap: " + ((BufferItem) node.obj).buffer.capacity());
                iSum += ((BufferItem) node.obj).buffer.capacity();
            }
            
            System.out.println("Used total: " + m_UsedBuffers.length + " items with " + iSum + " bytes (" + String.valueOf(iSum + iTotalAlloc) + " bytes combined).");
            
            System.out.println("Total allocation count: " + siCounter);
        }
        
        m_FreeBuffers.clear();
        m_UsedBuffers.clear();
    }
    
    @Override
    public BufferItem getBuffer(int _iCapacity) {
        BufferItem retVal = null;
        
        LinkedList<IRdrAllocator.BufferItem>.Node currentNode = m_FreeBuffers.anchor;
        while (currentNode != null) {
            // First fit, not best fit: a free 4096-byte buffer can serve a 16-byte request.
            if (((BufferItem) currentNode.obj).buffer.capacity() >= _iCapacity) {
                m_FreeBuffers.remove(currentNode.obj);
                
                retVal = (BufferItem) currentNode.obj;
                ((Buffer) retVal.buffer).limit(_iCapacity);
                
                break;
            }
            
            currentNode = currentNode.next;
        }
        
        if (retVal == null) {
            retVal = new BufferItem();
            retVal.buffer = ByteBuffer.allocateDirect(_iCapacity);
            // Set before any int view is made, so values written through cast() use the platform's
            // byte order.
            retVal.buffer.order(ByteOrder.nativeOrder());
        }
        
        m_UsedBuffers.add(retVal);
        
        return retVal;
    }

    @Override
    public void releaseBuffer(IRdrAllocator.BufferItem _item) {
        if (_item != null) {
            // Once on the free list, the buffer can be handed out by the next getBuffer.
            m_UsedBuffers.remove(_item);
            m_FreeBuffers.add(_item);
        }
    }

}

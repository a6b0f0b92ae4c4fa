package com.mimevia.rdr;

import java.nio.Buffer;

/** An interface to allow you to write a router for large buffers.
 *  
 *  @see RdrMesh
 *  @see RdrPlatformInterface
 */
public interface IRdrAllocator {

    /** This will get a new BufferItem, there are no assurances on a clean buffer
     * 
     * @param _iSize
     * @return a base class reference to a BufferItem- must be cast by the client to the appropriate api type
     */
    public BufferItem getBuffer(
          int _iSize  ///< The size of the buffer that is desired
          );

    /** Returns a BufferItem to its pool for later re-use
     * 
     * @param _Obj item to release
     */
    public void releaseBuffer(
          BufferItem _Obj  ///< The buffer item to release
          );

    /**
     * Handle given out by getBuffer and handed back to releaseBuffer; callers reach the actual
     * buffer through cast() and must cast it themselves.
     */
    public static interface BufferItem {
        /** This must be cast to the appropriate type */
        public Buffer cast();
    }

}

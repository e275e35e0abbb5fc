package com.wm.io;

import java.io.IOException;

/**
 * The data-based equivalent of the Random Access File interface, this class
 * performs read and write operations on a block data using a file system.
 * The api is identical to that package. See  java.io.RandomAccessFile.
 * @see java.io.RandomAccessFile for complete documentation.
 */
public interface IBlockDevice extends IStreamDevice
{
    /**
     * Length of the device in bytes; getPosition and setPosition/seek work in the same byte
     * offsets.
     */
    public long getLength() throws IOException;
    public long getPosition () throws IOException;
    public void setPosition (long newPos) throws IOException;
    /**
     * Same contract as setPosition, kept so the names match java.io.RandomAccessFile.
     */
    public void seek (long pos) throws IOException;
    public void sync() throws IOException;
    /**
     * Separate from sync so an implementation may flush data without flushing metadata.
     */
    public void syncData() throws IOException;
}

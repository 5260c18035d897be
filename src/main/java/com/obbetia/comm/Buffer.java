/*
 * Stores bytes in a growable ring buffer: head marks the oldest unread byte, validLen counts
 * unread bytes, and new bytes go at (head + validLen) wrapped by size. append copies bytes in and
 * enlarges the array through reAlloc when free space is short. read copies a range without
 * consuming it, and readOut copies from the front and then advances head, so callers can peek with
 * read before they consume.
 */
package com.obbetia.comm;

public class Buffer
{
    public int head = 0;
    
    public int validLen = 0;
    
    public int size;
    
    private byte[] data;
    
    public Buffer(int size)
    {
        this.size = size;
        head = 0;
        data = new byte[size];
    }
    
    /**
     * Copies the first len bytes of src; any exception, such as src being shorter than len, is
     * swallowed and validLen is then left unchanged.
     */
    public void append(byte[] src, int len)
    {
        try
        {
            if (getFreeSize() < len) // need
                                    // re-alloc
            {
                // Grows to size plus validLen plus len and moves the contents to index 0, so the
                // new bytes go right after the returned count; e.g. size 4096, validLen 4000, len
                // 200 gives 8296.
                int validDatalen = reAlloc(size + (validLen + len));
                for (int i = 0; i < len; i++)
                {
                    data[head + validDatalen + i] = src[i];
                }
            }
            else if (head + validLen + len <= size)
            {
                for (int i = 0; i < len; i++)
                {
                    data[head + validLen + i] = src[i];
                }
            }
            else if (head + validLen <= size) // first pack must copy to end of
                                            // buffer,then
                                            // move the remain data to the
                                            // head.
            {
                // Splits the write at the array end: size 8, head 6, validLen 1, len 3 gives
                // firstPartLen 1, filling index 7 and then indexes 0 and 1.
                int firstPartLen = size - (validLen + head);
                int i;
                for (i = 0; i < firstPartLen; i++)
                {
                    data[head + validLen + i] = src[i];
                }
                for (int j = 0; j < len - firstPartLen; j++)
                {
                    data[j] = src[i + j];
                }
            }
            else if (head + validLen > size)
            {
                for (int i = 0; i < len; i++)
                {
                    data[head + validLen - size + i] = src[i];
                }
            }
    
            validLen += len;
        }
        catch (Exception e) {
			
		}
    }
    
    public byte[] read(int offset, int len)
    {
        byte[] byteArr = null;
    
        // Returns null unless offset plus len fits inside the unread bytes.
        if (getValidDataSize() >= offset && getValidDataSize() >= offset + len)
        {
            byteArr = new byte[len];
            if (head + offset <= size)
            {
                if (head + offset + len <= size)
                {
                    for (int i = 0; i < len; i++)
                    {
                        byteArr[i] = data[head + offset + i];
                    }
                }
                else
                {
                    // The range wraps: size 8, head 6, offset 0, len 4 copies indexes 6 and 7,
                    // then 0 and 1.
                    int firstPartLen = size - (head + offset);
                    int i;
                    for (i = 0; i < firstPartLen; i++)
                    {
                        byteArr[i] = data[head + offset + i];
                    }
                    for (int j = 0; j < len - firstPartLen; j++)
                    {
                        byteArr[i + j] = data[j];
                    }
                }
            }
            else
            // head+offset>size
            {
                for (int i = 0; i < len; i++)
                {
                    byteArr[i] = data[head + offset - size + i];
                }
            }
        }
    
        return byteArr;
    }
    
    public byte[] readOut(int len)
    {
        byte[] bs = null;
    
        if (getValidDataSize() < len)
        {
            bs = null;
        }
        else
        {
            bs = read(0, len);
            validLen -= len;
            // Wraps head past the end: head 6, len 4, size 8 gives head 2, and landing exactly on
            // size gives 0.
            if (head + len < size)
            {
                head += len;
            }
            else
            {
                head = len - (size - head);
            }
        }
    
        return bs;
    }
    
    public int getValidDataSize()
    {
        return validLen;
    }
    
    public int getFreeSize()
    {
        return size - validLen;
    }
    
    public int getTotalSize()
    {
        return size;
    }
    
    /**
     * Copies the unread bytes in logical order to the start of a new array of the given size,
     * resets head to 0 and returns how many bytes were kept.
     */
    private int reAlloc(int size)
    {

        byte[] temp = new byte[size];
        int dataLen = getValidDataSize();
        byte[] validDataTemp = read(0, dataLen);

        for (int i = 0; i < dataLen; i++)
        {
            temp[i] = validDataTemp[i];
        }
        data = temp;
        this.size = size;
        head = 0;
        return dataLen;
    }
}

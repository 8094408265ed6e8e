/*
 * Pairs a message type byte with in-memory streams for either writing or reading. The one-argument
 * constructor sets up a writer whose bytes toBytes() returns after writing through getOutput().
 * The two-argument constructor wraps given bytes for reading through getInput(). The no-argument
 * constructor leaves both sides null.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DataBuffer
{

    public DataBuffer()
    {
        outBuffer = null;
        out = null;
        inBuffer = null;
        in = null;
    }

    public DataBuffer(byte type)
    {
        outBuffer = null;
        out = null;
        inBuffer = null;
        in = null;
        this.type = type;
        outBuffer = new ByteArrayOutputStream();
        out = new DataOutputStream(outBuffer);
    }

    public DataBuffer(byte type, byte[] data)
    {
        outBuffer = null;
        out = null;
        inBuffer = null;
        in = null;
        this.type = type;
        inBuffer = new ByteArrayInputStream(data);
        in = new DataInputStream(inBuffer);
    }

    /**
     * Works only after the one-argument constructor, since outBuffer is otherwise null.
     */
    public final byte[] toBytes()
    {
        return outBuffer.toByteArray();
    }

    public final DataInputStream getInput()
    {
        return in;
    }

    public final DataOutputStream getOutput()
    {
        return out;
    }

    /**
     * Closes whichever stream exists and ignores any IOException, so it can be called on either
     * kind of buffer.
     */
    public final void close()
    {
        try
        {
            if(in != null)
                in.close();
            if(out == null)
            {
                return;
            }
            out.close();
            return;
        }
        catch(IOException e)
        {
            return;
        }
    }

    /**
     * Set by the typed constructors; left at 0 by the no-argument one.
     */
    public byte type;
    private ByteArrayOutputStream outBuffer;
    private DataOutputStream out;
    private ByteArrayInputStream inBuffer;
    private DataInputStream in;
}

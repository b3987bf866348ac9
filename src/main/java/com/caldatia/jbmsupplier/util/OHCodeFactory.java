/*
 * A MINA codec factory: the encoder Java-serialises each message into one length-prefixed frame,
 * and the decoder is an OHDecoder built with the given charset. The same two instances are handed
 * to every session. The encoder keeps no state between calls, so sharing it is fine.
 */
package com.caldatia.jbmsupplier.util;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * 协议编解码：每个对象写成4字节大端长度加Java序列化数据，由OHDecoder读回
 */
public class OHCodeFactory implements ProtocolCodecFactory
{
    private final ProtocolEncoder encoder;
    private final ProtocolDecoder decoder;

    /**
     * charset goes only to the decoder; the encoder writes binary serialisation data, which has no
     * charset.
     */
    public OHCodeFactory(String charset)
    {
        encoder = new ProtocolEncoderAdapter() {
            public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception
            {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // message must be Serializable; otherwise writeObject throws and the exception
                // leaves encode.
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(message);
                // Closing flushes the object stream's internal buffer, so toByteArray gets the
                // full data and not a cut-off tail.
                oos.close();
                byte[] data = bos.toByteArray();
                // The buffer is sized exactly: 100 serialised bytes give a 104-byte buffer, 4 for
                // the length and then the data.
                IoBuffer buffer = IoBuffer.allocate(data.length + 4);
                buffer.putInt(data.length);
                buffer.put(data);
                // flip sets the limit to the bytes written and the position back to 0, so write
                // sends the whole frame and nothing more.
                buffer.flip();
                out.write(buffer);
            }
        };
        decoder = new OHDecoder(charset);
    }

    public ProtocolEncoder getEncoder(IoSession session) throws Exception
    {
        return encoder;
    }

    public ProtocolDecoder getDecoder(IoSession session) throws Exception
    {
        return decoder;
    }
}

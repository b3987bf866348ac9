/*
 * Drives OHCodeFactory's encoder and decoder directly on a ProtocolCodecSession, with no network,
 * to check the frame format. Each frame starts with a four-byte length that counts only the bytes
 * after it. A frame that arrives in two reads is put back together before it is decoded. A class
 * outside the allowed packages is refused instead of being deserialized. The session's output
 * queues pass results from the encoder to the test and from the decoder back to it.
 */
package com.caldatia.jbmsupplier.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.InvalidClassException;
import java.util.Date;

import java.net.SocketAddress;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.junit.Test;

/** The protocol's frames: OHCodeFactory's encoder and OHDecoder's rules. */
public class OHCodecTest {
    private final OHCodeFactory codec = new OHCodeFactory("UTF-8");
    /**
     * One session serves both the encoder and the decoder, so its queues and its decoder state are
     * shared within a test.
     */
    private final ProtocolCodecSession session = new ProtocolCodecSession();
    {
        // a stream transport: a frame may arrive in parts
        session.setTransportMetadata(new DefaultTransportMetadata("test", "stream", false, true,
                SocketAddress.class, IoSessionConfig.class, Object.class));
    }

    /**
     * The encoder writes to the session's encoder output, and the test takes the one buffer it
     * produced from the queue.
     */
    private IoBuffer encode(Object message) throws Exception {
        codec.getEncoder(session).encode(session, message, session.getEncoderOutput());
        return (IoBuffer) session.getEncoderOutputQueue().poll();
    }

    @Test
    public void aFrameInTwoPartsIsReadOnceWhole() throws Exception {
        IoBuffer frame = encode(new IVersion(0, 3, 12));
        // The length at position 0 is the frame's size minus the 4 bytes of the length itself.
        assertEquals(frame.remaining() - 4, frame.getInt(0));
        ProtocolDecoder decoder = codec.getDecoder(session);
        byte[] all = new byte[frame.remaining()];
        frame.get(all);
        // The first 10 bytes hold the length plus 6 body bytes. That is not a whole frame, so
        // nothing is output yet.
        decoder.decode(session, IoBuffer.wrap(all, 0, 10), session.getDecoderOutput());
        assertTrue(session.getDecoderOutputQueue().isEmpty());
        // The remaining bytes complete the frame, and exactly one object comes out.
        decoder.decode(session, IoBuffer.wrap(all, 10, all.length - 10), session.getDecoderOutput());
        assertEquals(1, session.getDecoderOutputQueue().size());
        IVersion v = (IVersion) session.getDecoderOutputQueue().poll();
        // The second constructor argument, 3, comes back as sver.
        assertEquals(3, v.sver);
    }

    @Test
    public void aClassOutsideTheAllowedPackagesIsRefused() throws Exception {
        // Date is serializable but lies outside the allowed packages, so decoding its frame throws
        // InvalidClassException.
        IoBuffer frame = encode(new Date());
        assertThrows(InvalidClassException.class,
                () -> codec.getDecoder(session).decode(session, frame, session.getDecoderOutput()));
    }
}

/*
 * Turns a MINA byte stream into Java objects, where each frame is a 4-byte big-endian length
 * followed by that many bytes of Java serialization. CumulativeProtocolDecoder calls doDecode with
 * the accumulated buffer. While a frame is incomplete, doDecode rewinds the buffer and returns
 * false. Once a frame is whole, it writes one object and returns true. Deserialization runs
 * through an ObjectInputStream whose resolveClass admits only the names that pass isAllowedClass.
 */
package com.caldatia.jbmsupplier.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class OHDecoder extends CumulativeProtocolDecoder
{
    /**
     * Exact names accepted in addition to the com.caldatia.jbmsupplier. prefix, checked after any
     * array markers are stripped.
     */
    private static final Set<String> LANG_CLASSES = new HashSet<String>(Arrays.asList(
            "java.lang.String", "java.lang.Boolean", "java.lang.Byte", "java.lang.Short",
            "java.lang.Integer", "java.lang.Long", "java.lang.Float", "java.lang.Double",
            "java.lang.Character", "java.lang.Number", "java.lang.Enum"));

    private final String charset;

    /**
     * Array names are stripped to their element type, e.g. "[Lcom.caldatia.jbmsupplier.util.Job;"
     * becomes "com.caldatia.jbmsupplier.util.Job". A single letter left over, as in "[I", is a
     * primitive array and is accepted.
     */
    private static boolean isAllowedClass(String name)
    {
        String n = name;
        boolean array = false;
        while (n.startsWith("["))
        {
            n = n.substring(1);
            array = true;
        }
        if (array)
        {
            if (n.length() == 1)
                return true;
            if (n.startsWith("L") && n.endsWith(";"))
                n = n.substring(1, n.length() - 1);
        }
        // For example, "[Ljava.lang.Integer;" reduces to java.lang.Integer and is matched through
        // the set.
        return n.startsWith("com.caldatia.jbmsupplier.") || LANG_CLASSES.contains(n);
    }

    public OHDecoder(final String charset)
    {
        this.charset = charset;
    }

    /**
     * 读取4字节大端长度，数据完整时解析出一个对象
     */
    @Override
    protected boolean doDecode(IoSession in, IoBuffer buffer, ProtocolDecoderOutput out) throws Exception 
    {
    	boolean flag = false;
        if(buffer.remaining() >= 4)
        {
            buffer.mark();
            byte[] length = new byte[4];
            buffer.get(length);
            // The length is assembled big-endian, so the bytes 00 00 01 2C give 300.
            int objLength = (length[3] & 0xff) | ((length[2] & 0xff) << 8) | ((length[1] & 0xff) << 16) | ((length[0] & 0xff) << 24);              
            if(objLength > buffer.remaining())
            {
            	// When the body is not fully buffered, reset back to the mark so the length prefix
            	// is read again once more data arrives; returning false tells the base class to
            	// wait.
            	buffer.reset();
            }
            else
            {
	            byte[] data = new byte[objLength];
	            buffer.get(data,0,objLength);
	
	            ByteArrayInputStream bais = new ByteArrayInputStream(data);
	            ObjectInputStream ois = new ObjectInputStream(bais) {
	                @Override
	                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
	                {
	                    if (!isAllowedClass(desc.getName()))
	                        throw new InvalidClassException(desc.getName(), "class not allowed");
	                    return super.resolveClass(desc);
	                }
	            };
	            // One readObject per frame; a rejected class or a malformed stream throws out of
	            // doDecode.
	            Object hb_obj = ois.readObject();
	            out.write(hb_obj);
	            
	            if(buffer.remaining() > 0){
	            }	
	            // Returning true makes CumulativeProtocolDecoder call doDecode again while bytes
	            // remain, so several frames arriving in one buffer are each decoded.
	            flag = true;
            }
        }
        return flag;
    }
}

/*
 * A client-side MINA handler that only logs: session creation at info level, and exceptions with
 * their cause at error level.
 */
package com.caldatia.jbmsupplier.util;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinaClientHandler extends IoHandlerAdapter 
{
	protected static Logger logger = LoggerFactory.getLogger(MinaClientHandler.class);

	/**
	 * The body is empty, so decoded objects reaching this handler are dropped.
	 */
	public void messageReceived(IoSession iosession, Object obj) throws Exception 
	{
   
	}

	public void sessionCreated(IoSession iosession) throws Exception 
	{
		logger.info("客户端与服务端创建连接...");
	}   
	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception 
	{
		logger.error("client端发送异常...", cause);
	}
}

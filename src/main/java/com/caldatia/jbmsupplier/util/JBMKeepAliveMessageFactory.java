/*
 * A MINA keep-alive factory whose heartbeat messages are the plain strings "request" and
 * "response", with the role fixed by hbtype. A CLIENT instance produces "request" pings and
 * recognizes "response" replies. A SERVER instance recognizes incoming "request" messages and
 * answers them with "response". Every method returns false or null when called for the other role,
 * so each side handles only its own half of the exchange.
 */
package com.caldatia.jbmsupplier.util;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

public class JBMKeepAliveMessageFactory implements KeepAliveMessageFactory
{
  public HBType hbtype;

  public JBMKeepAliveMessageFactory(HBType hbtype) {
      this.hbtype=hbtype;
  }

  public boolean isRequest(IoSession session, Object message) {
      if (hbtype ==HBType.SERVER)
          if (message.equals("request"))
              return true;
          else
              return false;
      else
          return false;
   }

   public boolean isResponse(IoSession session, Object message) {
      if (hbtype ==HBType.CLIENT)
          if (message.equals("response"))
              return true;
          else
              return false;
      else
          return false;
   }

   /**
    * Null for a SERVER, so only the client side originates pings.
    */
   public Object getRequest(IoSession session)
   {
       if (hbtype ==HBType.CLIENT)
           return "request";
       else
          return null;
   }

   public Object getResponse(IoSession session, Object request)
   {
      if (hbtype ==HBType.SERVER)
          return "response";
      else
          return null;
  }
}

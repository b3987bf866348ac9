package com.caldatia.jbmsupplier.util;

/**
 * Tells which side sent a heartbeat event; only these two senders exist.
 */
enum    HBType      // 心跳事件类型
{
    SERVER,         // 事件类型 - 服务器发送
    CLIENT;         // 事件类型 - 客户端发送
}

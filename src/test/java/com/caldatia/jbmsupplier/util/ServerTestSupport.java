/*
 * Gives each test class in this package one StubServer, started before its first test and stopped
 * after its last. It also provides helpers that build connected clients, registered members,
 * personal sellers and orders on that server. The static server and port are shared by every test
 * in the class, so data one test makes stays visible to the tests after it.
 */
package com.caldatia.jbmsupplier.util;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * One backend stand-in (stubs/server) per test class, on a free loopback port.
 */
public abstract class ServerTestSupport {
    static StubServer server;
    static int port;
    /**
     * The counter is static in the shared base class, so mobiles stay unique across every test
     * class in the run, even though each class gets a new server.
     */
    private static int mobiles = 0;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        // start(0) binds a free port and returns the port actually used.
        port = server.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static Interface connect() {
        Interface i = new Interface();
        // The connection uses a 5000 ms timeout and no heartbeat, and no one is logged in on it
        // yet.
        i.Connect("127.0.0.1", port, 5000, false);
        return i;
    }

    /** A new member, registered in the three steps with the SMS code, logged in with password "secret1". */
    static Interface member() {
        Interface i = connect();
        // The first call gives "1390000" followed by "0001", making 13900000001.
        String mobile = String.format("1390000%04d", ++mobiles);
        Login l = i.RegistCustomer(-1, mobile, "", "", "", false);
        // Step two sends the SMS code read from the server.
        i.RegistCustomer(l.login_id, "", "", "", StubServer.lastSmsCode(mobile), true);
        i.RegistCustomer(l.login_id, "", "secret1", "secret1", "", false);
        assertEquals("Login OK", i.Login(mobile, "secret1"));
        return i;
    }

    /** A member who owns a new personal organisation with this code. */
    static ISeller org(Interface i, String code) {
        // The seller's name is a fixed prefix followed by the code, which organisations() checks.
        return i.CreatePersonalSeller(0, code, "维修队" + code, "", "13800000000", "", "", "天津市");
    }

    /** A new order of the customer at a new address of the customer's. */
    static IOrder order(Interface customer, String desc) {
        // Each call adds a new address row, even though the details are the same every time.
        ICertAddress a = customer.AddMyCAddr(7, "", "天津市河北区中山路1号", "300000", "张三", "13900000000", "");
        return customer.MyGuardHelp(a.caddr_id, desc);
    }
}

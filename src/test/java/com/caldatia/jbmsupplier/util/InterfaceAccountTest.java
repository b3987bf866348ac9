/*
 * Exercises the account side of Interface against the StubServer from ServerTestSupport. It covers
 * connecting with and without a heartbeat plus the version check, login and password change, and
 * the three-step customer registration. It also covers region lookups and the latest-version
 * query. Each test builds its own Interface through connect() or member(). The only state shared
 * between tests is what the server keeps, such as members and the mobiles already registered.
 */
package com.caldatia.jbmsupplier.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * L1 connect, L2 login, L3 registration, L8 regions, L9 app version.
 */
public class InterfaceAccountTest extends ServerTestSupport {

    @Test
    public void connectWithAndWithoutHeartbeatThenConfirmVer() {
        for (boolean heartbeat : new boolean[] {false, true}) {
            Interface i = new Interface();
            assertEquals("OK", i.Connect("127.0.0.1", port, 5000, heartbeat));
            assertEquals("OK", i.ConfirmVer());
            // Changing sver alone is enough to turn ConfirmVer's answer from OK to a failure on a
            // connection that has just passed.
            i.sver = 2;
            assertNotEquals("OK", i.ConfirmVer());
        }
    }

    @Test
    public void loginAndChangePass() {
        Interface i = member();
        assertTrue(i.login_id > 0 && i.member_id > 0);
        // A wrong password gets its own reply, distinct from the success reply checked later.
        assertEquals("error account", connect().Login(i.account, "wrong1"));
        assertEquals("FAILED", i.ChangePass("secret2", "wrong1"));
        assertEquals("OK", i.ChangePass("secret2", "secret1"));
        assertEquals("Login OK", connect().Login(i.account, "secret2"));
    }

    @Test
    public void registCustomerBothForms() {
        Interface i = connect();
        // Step one: login_id -1 with a mobile starts a registration and returns the login_id that
        // the later steps reuse. This call uses the nine-argument form, while member() uses the
        // six-argument one.
        Login l = i.RegistCustomer(-1, "13700000001", "", "", "", false, "wx01", "小王", 1);
        assertTrue(l.login_id > 0);
        // The code is taken from the server's record, so the test needs no real SMS.
        String code = StubServer.lastSmsCode("13700000001");
        assertTrue(code.matches("[0-9]{6}"));
        // A six-digit code that is certain to differ from the real one. If the real code happens
        // to be 000000, the test uses 111111 instead.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals(-1, i.RegistCustomer(l.login_id, "", "", "", wrong, true).login_id);
        // The right code returns the same login_id, so the registration carries on under that id.
        assertEquals(l.login_id, i.RegistCustomer(l.login_id, "", "", "", code, true, "", "", -1).login_id);
        // Passwords that do not match are refused and come with an error text.
        Login bad = i.RegistCustomer(l.login_id, "", "secret1", "secret2", "", false);
        assertEquals(-1, bad.login_id);
        assertFalse(bad.errorinfo.isEmpty());
        // This password is refused even though both entries agree.
        assertEquals(-1, i.RegistCustomer(l.login_id, "", "12345", "12345", "", false).login_id);
        Login done = i.RegistCustomer(l.login_id, "", "secret1", "secret1", "", false);
        assertTrue(done.login_id > 0 && done.member_id > 0);
        assertEquals("Login OK", i.Login("13700000001", "secret1"));
        // Logging in with the new account fills member_id on the Interface with the id that
        // registration returned.
        assertEquals(done.member_id, i.member_id);
        // Starting a registration again with a mobile that is already registered is refused.
        assertEquals(-1, i.RegistCustomer(-1, "13700000001", "", "", "", false).login_id);
    }

    @Test
    public void geoinfoByTypeParentAndId() {
        Interface i = connect();
        // The type argument "2" picks out exactly one region here, which the districts are then
        // looked up under.
        IGeoinfoCtrl city = i.GetGeoinfo(0, 0, "", "2");
        assertEquals(1, city.GetCount());
        assertEquals("天津市", city.IndexofList(0).gi_name);
        IGeoinfoCtrl districts = i.GetGeoinfo(0, city.IndexofList(0).gi_id, "", "");
        assertEquals(10, districts.GetCount());
        // Looking up by the city's code finds the same ten districts as looking up by its id as
        // the parent.
        assertEquals(10, i.GetGeoinfo(0, 0, city.IndexofList(0).gi_code, "").GetCount());
        int hebei = 0;
        // The district's id is found by its name because the server assigns the ids.
        for (IGeoinfo g : districts.GIlist) if (g.gi_name.equals("河北区")) hebei = g.gi_id;
        // gi_fullname is the city's name followed by the district's name.
        assertEquals("天津市河北区", i.GetGeoinfo(hebei, 0, "", "").IndexofList(0).gi_fullname);
    }

    @Test
    public void lastVersion() {
        Interface i = connect();
        // Version 0.0 is older than any published version, so the reply carries a download link.
        IAppVersion newer = i.GetLastVersion("jbm.android", 0, 0, 0, 0);
        assertTrue(newer.back);
        assertFalse(newer.app_url.isEmpty());
        IAppVersion same = i.GetLastVersion("jbm.android", newer.major_ver, newer.minor_ver, 0, 0);
        assertTrue(same.back);
        // Asking with the current version still succeeds, but the link is empty, meaning there is
        // nothing to download.
        assertEquals("", same.app_url);
        assertFalse(i.GetLastVersion("no.such.app", 1, 0, 0, 0).back);
    }
}

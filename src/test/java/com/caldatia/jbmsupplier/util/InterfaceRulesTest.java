/*
 * Checks Interface's own behaviour at the edges of the protocol. Some tests run against the shared
 * StubServer and others against bare MINA acceptors built by raw(), whose handlers answer with
 * crafted replies or not at all. The cases are: a heartbeat connection logging in again after the
 * server drops sessions, an upload split in two and resumed from the returned offset, and a
 * download reply naming a file outside the target folder. The last two are a new upload with a
 * nonzero offset that must fail before anything is sent, and requests whose replies never arrive
 * within the connect timeout.
 */
package com.caldatia.jbmsupplier.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.junit.Test;

/**
 * The library's own rules that the jobs rest on: reconnect and login again (with a changed password),
 * resumed upload, safe download names, refused uploads and replies that never come.
 */
public class InterfaceRulesTest extends ServerTestSupport {

    /** A bare acceptor with the project's codec and the given handler, on a free loopback port. */
    private static NioSocketAcceptor raw(IoHandlerAdapter handler) throws Exception {
        NioSocketAcceptor a = new NioSocketAcceptor();
        // The acceptor uses the same OHCodeFactory as the client, so its handler receives and
        // sends the same decoded request objects.
        a.getFilterChain().addLast("codec", new ProtocolCodecFilter(new OHCodeFactory("UTF-8")));
        a.setHandler(handler);
        // Port 0 binds a free port, which the tests read back through getLocalAddress.
        a.bind(new InetSocketAddress("127.0.0.1", 0));
        return a;
    }

    @Test
    public void droppedSessionReconnectsAndLogsInAgain() throws Exception {
        Interface i = member();
        Interface hb = new Interface();
        // This second connection has the heartbeat on and logs into the same account as the member
        // above.
        hb.Connect("127.0.0.1", port, 5000, true);
        assertEquals("Login OK", hb.Login(i.account, "secret1"));
        // The password is changed before any drop, so each login again must use the new password.
        assertEquals("OK", hb.ChangePass("secret2", "secret1"));
        // The connector hands a session to processor (id mod processors) and ids are counted across the
        // JVM: extra sessions shift the new session's id so that some round lands it on the processor
        // that delivered the close, whatever the processor count.
        int processors = Runtime.getRuntime().availableProcessors() + 1;
        // For example, with 3 cores there are 4 processors, 16 rounds, and each round makes 0, 1,
        // 2 or 3 extra sessions in turn.
        for (int round = 0; round < 4 * processors; round++) {
            for (int extra = 0; extra < round % processors; extra++) new DummySession();
            // A new login gives a new login_id, so a change in login_id shows that the connection
            // logged in again.
            int before = hb.login_id;
            server.closeSessions();
            // The test waits at most 100 × 50 ms, about 5 seconds, for each new login.
            for (int t = 0; t < 100 && hb.login_id == before; t++) Thread.sleep(50);
            assertNotEquals("round " + round, before, hb.login_id);
            // A request made after the new login succeeds, so the new session is usable and not
            // just opened.
            assertTrue(hb.GetMyCAddr(0).back);
        }
    }

    @Test
    public void uploadResumesFromOffset() throws Exception {
        Interface i = member();
        IOrder o = order(i, "门锁坏了");
        byte[] data = new byte[100000];
        new Random(2).nextBytes(data);
        File dir = Files.createTempDirectory("jbm-test").toFile();
        File part = new File(dir, "part.jpg"), whole = new File(dir, "whole.jpg");
        // The first upload sends only the first 70000 of the 100000 bytes.
        Files.write(part.toPath(), Arrays.copyOf(data, 70000));
        Files.write(whole.toPath(), data);
        Media m = new Media();
        m.mtype = "image";
        m.filepath = part.getPath();
        Media first = i.UploadMedia(o.order_id, "iorder", m);
        assertEquals(70000, first.offset);
        Media rest = new Media();
        rest.mtype = "image";
        // The same mid and the returned offset, together with the whole file, make the client send
        // only bytes 70000 to 99999.
        rest.mid = first.mid;
        rest.offset = first.offset;
        rest.filepath = whole.getPath();
        assertEquals(100000, i.UploadMedia(o.order_id, "iorder", rest).offset);
        Media want = new Media();
        want.mtype = "image";
        want.mid = first.mid;
        // Here filepath is a prefix rather than a folder. The file lands at the folder path, then
        // "got_", then the returned name.
        want.filepath = dir.getPath() + File.separator + "got_";
        IDownloadMedia got = i.DownloadMedia(o.order_id, "iorder", want);
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "got_" + got.media.filename).toPath()));
    }

    @Test
    public void downloadRefusesNameLeavingItsFolder() throws Exception {
        NioSocketAcceptor a = raw(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession s, Object req) {
                IDownloadMedia r = (IDownloadMedia) req;
                // The reply keeps the request but names a file one level up and carries 3 bytes
                // for it.
                r.media.filename = "../escaped.bin";
                r.media.offset = 3;
                r.buffer = new byte[] {1, 2, 3};
                r.bufferlen = 3;
                s.write(r);
            }
        });
        try {
            Interface i = new Interface();
            i.Connect("127.0.0.1", a.getLocalAddress().getPort(), 5000, false);
            File dir = Files.createTempDirectory("jbm-test").toFile();
            Media want = new Media();
            want.mtype = "image";
            want.mid = 5;
            want.filepath = new File(dir, "in").getPath() + File.separator;
            // With the folder "in", the name would resolve to dir/escaped.bin. The client refuses
            // it and returns offset -1.
            assertEquals(-1, i.DownloadMedia(1, "iorder", want).media.offset);
            // Nothing was written outside the folder either.
            assertFalse(new File(dir, "escaped.bin").exists());
        } finally {
            a.dispose(true);
        }
    }

    @Test
    public void newUploadWithOffsetIsRefusedWithoutRequest() throws Exception {
        final AtomicInteger requests = new AtomicInteger();
        NioSocketAcceptor a = raw(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession s, Object req) {
                requests.incrementAndGet();
            }
        });
        try {
            Interface i = new Interface();
            // A short 500 ms timeout keeps this case quick if a request were sent anyway.
            i.Connect("127.0.0.1", a.getLocalAddress().getPort(), 500, false);
            Media m = new Media();
            m.mtype = "image";
            // The mid is left at 0 while the offset is 10, so this is a new upload that claims a
            // position in the middle of a file.
            m.offset = 10;
            m.filepath = "no-such-file.jpg";
            assertEquals(-1, i.UploadMedia(1, "iorder", m).offset);
            // The handler's counter stays at 0, so the refusal happens before anything reaches the
            // network.
            assertEquals(0, requests.get());
        } finally {
            a.dispose(true);
        }
    }

    @Test
    public void replyThatNeverComesGivesFailure() throws Exception {
        // The default handler reads requests and never answers.
        NioSocketAcceptor a = raw(new IoHandlerAdapter());
        try {
            Interface i = new Interface();
            // With a 300 ms timeout each request gives up after that long.
            i.Connect("127.0.0.1", a.getLocalAddress().getPort(), 300, false);
            assertEquals("FAILED", i.ConfirmVer());
            ICertAddressCtrl c = i.GetMyCAddr(0);
            assertFalse(c.back);
            // Calls that return objects report the timeout through back and errorinfo rather than
            // throwing.
            assertEquals("time out", c.errorinfo);
        } finally {
            a.dispose(true);
        }
    }
}

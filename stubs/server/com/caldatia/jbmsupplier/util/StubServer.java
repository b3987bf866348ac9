/*
 * Answers each decoded request object on one MINA handler. messageReceived takes the object's lock
 * and routes by request type through handle. Any IllegalStateException, whether from need or from
 * a lookup, becomes the failure reply that fail picks for that request type, and the reply is
 * written before the lock is released. Login state lives only in the session's "member" attribute,
 * which a successful login sets, and every id comes from the one counter seq. start must run
 * before stop or closeSessions, since both use the acceptor and media folder that start creates.
 */
package com.caldatia.jbmsupplier.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * 后台替身：a small stand-in replacement of the backend, which can't be had. It speaks the library's
 * protocol (OHCodeFactory, JBMKeepAliveMessageFactory as SERVER) on 127.0.0.1 and keeps its state in
 * memory; media files go to a temp folder. The SMS gateway is a stand-in too: codes are printed.
 * Run: main(port), default 1902. Data: jbm-geoinfo.txt and jbm-version.properties on the class path.
 */
public class StubServer extends IoHandlerAdapter {

    private static final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();

    private NioSocketAcceptor acceptor;
    private File mediaDir;
    private final SecureRandom random = new SecureRandom();
    private int seq = 0;
    private final Map<Integer, Member> regs = new HashMap<Integer, Member>();
    private final List<Member> members = new ArrayList<Member>();
    private final List<ICertAddress> addrs = new ArrayList<ICertAddress>();
    private final List<IOrder> orders = new ArrayList<IOrder>();
    private final List<IJOrder> jorders = new ArrayList<IJOrder>();
    private final List<ISeller> sellers = new ArrayList<ISeller>();
    private final List<IPay> pays = new ArrayList<IPay>();
    private final List<IAttachment> medias = new ArrayList<IAttachment>();
    private final List<IGeoinfo> regions = new ArrayList<IGeoinfo>();
    private final Properties versions = new Properties();

    /** A registration in progress, or (with member_id > 0) a registered member. */
    private static class Member {
        int login_id, member_id, seller_id, sex = -1;
        String name, pass, code, micromsg = "", nickname = "", emp_role = "";
        boolean checked;
    }

    public static void main(String[] args) throws Exception {
        int port = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 1902);
        System.out.println("backend stand-in listening on 127.0.0.1:" + port);
    }

    /** Test-facing: the last SMS code sent to a mobile number. */
    public static String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Binds 127.0.0.1:port (0 = a free port) and returns the bound port. */
    public int start(int port) throws Exception {
        mediaDir = Files.createTempDirectory("jbm-media").toFile();
        InputStream in = StubServer.class.getResourceAsStream("/jbm-version.properties");
        versions.load(in);
        in.close();
        BufferedReader br = new BufferedReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("/jbm-geoinfo.txt"), StandardCharsets.UTF_8));
        for (String line; (line = br.readLine()) != null; ) {
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            String[] f = line.split("\t");
            IGeoinfo g = new IGeoinfo(true, "OK");
            g.gi_id = Integer.parseInt(f[0]);
            g.prev_id = Integer.parseInt(f[1]);
            g.prev_code = f[2];
            g.gi_code = f[3];
            g.type = f[4];
            g.gi_name = f[5];
            g.gi_fullname = f[6];
            g.status = "normal";
            regions.add(g);
        }
        br.close();
        acceptor = new NioSocketAcceptor();
        acceptor.setReuseAddress(true);
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new OHCodeFactory("UTF-8")));
        acceptor.getFilterChain().addLast("heart", new KeepAliveFilter(new JBMKeepAliveMessageFactory(HBType.SERVER)));
        acceptor.setHandler(this);
        acceptor.bind(new InetSocketAddress("127.0.0.1", port));
        return acceptor.getLocalAddress().getPort();
    }

    public void stop() {
        acceptor.unbind();
        acceptor.dispose(true);
        File[] files = mediaDir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) files[i].delete();
        mediaDir.delete();
    }

    /** Test-facing: closes every client session from the server's side. */
    public void closeSessions() {
        for (IoSession s : acceptor.getManagedSessions().values()) s.closeNow();
    }

    @Override
    public void messageReceived(IoSession session, Object req) {
        Object reply;
        synchronized (this) {
            try {
                reply = handle(session, (Member) session.getAttribute("member"), req);
            } catch (IllegalStateException e) {
                reply = fail(req, e.getMessage());
            } catch (Exception e) {
                reply = fail(req, "server error: " + e);
            }
            // encoded right here, so no other session changes the reply meanwhile
            session.write(reply);
        }
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
        System.err.println("session " + session.getId() + ": " + cause);
    }

    /** Refuses the request with this reason unless ok. */
    private static void need(boolean ok, String why) {
        if (!ok) throw new IllegalStateException(why);
    }

    private Object handle(IoSession session, Member m, Object req) throws Exception {
        if (req instanceof IVersion) {
            IVersion v = (IVersion) req;
            return v.pver == 0 && v.sver == 3 ? "OK" : "protocol " + v.pver + "." + v.sver + " not supported, server speaks 0.3";
        }
        if (req instanceof ILogin) return login(session, m, (ILogin) req);
        if (req instanceof IRegistCustomer) return regist((IRegistCustomer) req);
        if (req instanceof IGeoinfo) return geoinfo((IGeoinfo) req);
        if (req instanceof IAppVersion) return appVersion((IAppVersion) req);
        if (req instanceof IOrder && ((IOrder) req).method.equals("getcomlist")) return comList((IOrder) req);
        need(m != null, "not logged in");
        if (req instanceof ICertAddress) return address(m, (ICertAddress) req);
        if (req instanceof IOrder) return order(m, (IOrder) req);
        if (req instanceof IJOrder) return jorder(m, (IJOrder) req);
        if (req instanceof IUploadMedia) return upload(m, (IUploadMedia) req);
        if (req instanceof IDownloadMedia) return download((IDownloadMedia) req);
        if (req instanceof ISeller) return seller(m, (ISeller) req);
        if (req instanceof IPay) return pay(m, (IPay) req);
        if (req instanceof ITotal) return total((ITotal) req);
        throw new IllegalStateException("unknown request");
    }

    /** The failure reply of the type the library expects for this request. */
    private static Object fail(Object req, String why) {
        if (req instanceof ILogin) return "FAILED";
        if (req instanceof IRegistCustomer) {
            Login l = new Login();
            l.login_id = -1;
            l.errorinfo = why;
            return l;
        }
        if (req instanceof ICertAddress)
            return ((ICertAddress) req).method.equals("getlist") ? new ICertAddressCtrl(false, why) : new ICertAddress(false, why);
        if (req instanceof IOrder)
            return ((IOrder) req).method.startsWith("get") ? new IOrderCtrl(false, why) : new IOrder(false, why);
        if (req instanceof IJOrder)
            return ((IJOrder) req).method.equals("getlist") ? new IJOrderCtrl(false, why) : new IJOrder(false, why);
        if (req instanceof ISeller)
            return ((ISeller) req).method.equals("getlist") ? new ISellerCtrl(false, why) : new ISeller(false, why);
        if (req instanceof IPay) return new IPayCtrl(false, why);
        if (req instanceof ITotal) return new IJobTotal(false, why);
        if (req instanceof IGeoinfo) return new IGeoinfoCtrl(false, why);
        if (req instanceof IAppVersion) return new IAppVersion(false, why);
        if (req instanceof IUploadMedia || req instanceof IDownloadMedia) {
            Media md = new Media();
            md.offset = -1;
            md.m_memo = why;
            if (req instanceof IUploadMedia) return md;
            IDownloadMedia idm = (IDownloadMedia) req;
            idm.media = md;
            idm.buffer = null;
            idm.bufferlen = 0;
            return idm;
        }
        return why;
    }

    private Object login(IoSession session, Member m, ILogin r) {
        if (r.method.equals("changepass")) {
            if (m == null || !m.pass.equals(r.oldpass)) return "FAILED";
            m.pass = r.password;
            return "OK";
        }
        Login l = new Login();
        Member found = member(r.name);
        if (found != null && found.pass.equals(r.password)) {
            session.setAttribute("member", found);
            l.login_id = ++seq;
            l.member_id = found.member_id;
            l.errorinfo = "OK";
        } else {
            l.errorinfo = "error account";
        }
        return l;
    }

    private Object regist(IRegistCustomer r) {
        Member m;
        Login l = new Login();
        if (r.login_id == -1) {
            need(!empty(r.name), "the mobile number is empty");
            need(member(r.name) == null, "this mobile number is already registered");
            m = new Member();
            m.login_id = ++seq;
            m.name = r.name;
            m.code = String.format("%06d", random.nextInt(1000000));
            regs.put(m.login_id, m);
            smsCodes.put(m.name, m.code);
            System.out.println("SMS stand-in: mobile " + m.name + " code " + m.code);
        } else {
            m = regs.get(r.login_id);
            need(m != null, "unknown registration id");
            if (r.setsign) {
                need(m.code.equals(r.ccode), "wrong check code");
                m.checked = true;
            } else {
                need(m.checked, "the check code is not confirmed yet");
                need(r.pass != null && r.pass.equals(r.prepass), "the two passwords differ");
                need(r.pass.length() >= 6 && r.pass.length() <= 15, "the password needs 6 to 15 characters");
                need(member(m.name) == null, "this mobile number is already registered");
                m.pass = r.pass;
                m.member_id = ++seq;
                members.add(m);
                regs.remove(m.login_id);
                l.member_id = m.member_id;
            }
        }
        if (r.micromsg != null && !r.micromsg.isEmpty()) m.micromsg = r.micromsg;
        if (r.nickname != null && !r.nickname.isEmpty()) m.nickname = r.nickname;
        if (r.sex >= 0) m.sex = r.sex;
        l.login_id = m.login_id;
        l.errorinfo = "OK";
        return l;
    }

    private Object address(Member m, ICertAddress r) {
        if (r.method.equals("create")) {
            r.caddr_id = ++seq;
            r.member_id = m.member_id;
            r.create_id = m.member_id;
            r.create_date = now();
            r.back = true;
            r.errorinfo = "OK";
            addrs.add(r);
            return r;
        }
        need(r.method.equals("getlist"), "unknown method " + r.method);
        List<ICertAddress> list = new ArrayList<ICertAddress>();
        for (ICertAddress a : addrs)
            if (a.member_id == m.member_id && (r.caddr_id == 0 || a.caddr_id == r.caddr_id)) list.add(a);
        list = page(list, r.start, r.count);
        ICertAddressCtrl c = new ICertAddressCtrl(true, "OK");
        c.CAlist = list.toArray(new ICertAddress[0]);
        c.count = c.CAlist.length;
        return c;
    }

    private Object order(Member m, IOrder r) {
        String how = r.method;
        if (how.equals("create") || how.equals("save")) {
            ICertAddress a = null;
            for (ICertAddress x : addrs) if (x.caddr_id == r.caddr_id && x.member_id == m.member_id) a = x;
            need(a != null, "address " + r.caddr_id + " is not one of the member's addresses");
            r.order_id = ++seq;
            r.order_code = String.format("ORD%08d", r.order_id);
            r.status = how.equals("create") ? "new" : "save";
            r.member_id = m.member_id;
            r.member_name = m.name;
            r.caddr = a;
            r.create_id = m.member_id;
            r.create_date = now();
            orders.add(r);
            return ok(r);
        }
        if (how.equals("getlist") || how.equals("getmylist")) {
            int mid = r.member_id != 0 ? r.member_id : m.member_id;
            need(how.equals("getlist") || m.seller_id != 0, "the member has no organisation");
            List<IOrder> list = new ArrayList<IOrder>();
            for (IOrder o : orders)
                if ((how.equals("getlist") ? o.member_id == mid : o.seller_id == m.seller_id)
                        && (r.order_id == 0 || o.order_id == r.order_id)
                        && status(r.status, o.status) && dated(o.create_date, r.start_date, r.end_date)) list.add(o);
            return orderCtrl(list, r);
        }
        IOrder o = null;
        for (IOrder x : orders) if (x.order_id == r.order_id) o = x;
        need(o != null, "order " + r.order_id + " not found");
        if (how.equals("load")) {
            o.ord_att = atts("iorder", o.order_id);
            List<IAttachment> ja = new ArrayList<IAttachment>();
            for (IJOrder j : jorders)
                if (j.order_id == o.order_id) Collections.addAll(ja, atts("ijorder", j.jorder_id));
            o.jord_att = ja.toArray(new IAttachment[0]);
            return ok(o);
        }
        if (how.equals("comment")) {
            need(o.member_id == m.member_id, "order " + o.order_id + " is not the member's");
            need(o.status.equals("completed"), "only a completed order can be rated");
            need(level(r.com_speed_level) && level(r.com_quality_level) && level(r.com_attitude_level), "levels go from 1 to 5");
            o.com_desc = r.com_desc;
            o.com_speed_level = r.com_speed_level;
            o.com_quality_level = r.com_quality_level;
            o.com_attitude_level = r.com_attitude_level;
            o.status = "comment";
            o.close_id = m.member_id;
            o.close_date = now();
            return ok(o);
        }
        need(how.equals("createjob"), "unknown method " + how);
        need(o.status.equals("new"), "order " + o.order_id + " is " + o.status + ", not new");
        ISeller s = seller(r.seller_id);
        IJOrder j = new IJOrder(true, "OK");
        j.jorder_id = ++seq;
        j.jorder_code = String.format("JOB%08d", j.jorder_id);
        j.order_id = o.order_id;
        j.ord_seller_name = s.name;
        j.ord_member_name = o.member_name;
        j.team = s.seller_id;
        j.team_name = s.name;
        j.type = o.type;
        j.status = "new";
        j.ord_caddr = o.caddr;
        j.ord_item_desc = o.item_desc;
        j.create_id = m.member_id;
        j.create_name = m.name;
        j.create_date = now();
        jorders.add(j);
        o.seller_id = s.seller_id;
        o.seller_name = s.name;
        o.status = "confirm";
        return ok(o);
    }

    private Object comList(IOrder r) {
        List<IOrder> list = new ArrayList<IOrder>();
        for (IOrder o : orders) if (o.status.equals("comment")) list.add(o);
        // oldest rating first here; orderCtrl turns it round
        Collections.sort(list, (a, b) -> a.close_date.compareTo(b.close_date));
        return orderCtrl(list, r);
    }

    private Object jorder(Member m, IJOrder r) {
        if (r.method.equals("getlist")) {
            need(r.order_id != 0 || m.seller_id != 0, "the member has no organisation");
            List<IJOrder> list = new ArrayList<IJOrder>();
            for (IJOrder j : jorders)
                if (r.order_id != 0 ? j.order_id == r.order_id : j.team == m.seller_id && status(r.status, j.status)) list.add(j);
            list = page(list, r.start, r.count);
            IJOrderCtrl c = new IJOrderCtrl(true, "OK");
            c.jordlist = list.toArray(new IJOrder[0]);
            c.count = c.jordlist.length;
            return c;
        }
        IJOrder j = null;
        for (IJOrder x : jorders) if (x.jorder_id == r.jorder_id) j = x;
        need(j != null, "work order " + r.jorder_id + " not found");
        IOrder o = null;
        for (IOrder x : orders) if (x.order_id == j.order_id) o = x;
        String how = r.method;
        if (how.equals("load")) {
            j.ord_att = atts("iorder", j.order_id);
            j.jord_att = atts("ijorder", j.jorder_id);
        } else if (how.equals("confirm")) {
            need(j.status.equals("new"), "work order " + j.jorder_id + " is " + j.status + ", not new");
            j.status = "confirm";
        } else if (how.equals("submit")) {
            need(j.status.equals("confirm"), "work order " + j.jorder_id + " is " + j.status + ", not confirm");
            BigDecimal amount = money(r.amount);
            j.amount = amount.toPlainString();
            j.job_sum = r.job_sum;
            j.guarantee_date = r.guarantee_date;
            j.status = o.status = "completed";
            ISeller s = seller(j.team);
            s.amount = money(s.amount).add(amount).toPlainString();
            addPay(s, "job", amount, m);
        } else {
            need(how.equals("break"), "unknown method " + how);
            need(j.status.equals("new") || j.status.equals("confirm"), "work order " + j.jorder_id + " is " + j.status);
            j.memo = r.memo;
            j.status = o.status = "break";
        }
        if (!how.equals("load")) {
            j.update_id = m.member_id;
            j.update_name = m.name;
            j.last_update = now();
            if (!j.status.equals("confirm")) {
                j.close_id = m.member_id;
                j.close_name = m.name;
                j.close_date = j.last_update;
            }
        }
        j.back = true;
        j.errorinfo = "OK";
        return j;
    }

    private Object upload(Member m, IUploadMedia r) throws Exception {
        IAttachment a;
        Media md = r.media;
        if (md.mid == 0) {
            a = new IAttachment(r.foldertype, r.folderid, ++seq, md.mtype, md.text, "",
                    md.filename == null ? "" : new File(md.filename).getName(), md.m_memo);
            if (!"text".equals(md.mtype))
                a.att_path = new File(mediaDir, a.att_id + "_" + (a.att_orgname.isEmpty() ? "media" : a.att_orgname)).getPath();
            a.create_id = m.member_id;
            a.create_name = m.name;
            a.create_date = now();
            a.status = "text".equals(md.mtype) ? "OK" : "uploading";
            medias.add(a);
        } else {
            a = media(md.mid);
        }
        Media rtn = new Media();
        rtn.mid = a.att_id;
        rtn.mtype = a.att_type;
        rtn.text = a.att_text;
        rtn.filename = new File(a.att_path).getName();
        rtn.filepath = a.att_path;
        rtn.m_memo = a.memo;
        rtn.offset = md.offset;
        if (!"text".equals(a.att_type)) {
            RandomAccessFile raf = new RandomAccessFile(a.att_path, "rw");
            raf.seek(md.offset);
            if (r.bufferlen > 0) raf.write(r.buffer, 0, r.bufferlen);
            raf.close();
            rtn.offset = md.offset + r.bufferlen;
            if (r.bufferlen == 0) a.status = "OK";
        }
        return rtn;
    }

    private Object download(IDownloadMedia r) throws Exception {
        IAttachment a = media(r.media.mid);
        Media md = r.media;
        md.mtype = a.att_type;
        md.text = a.att_text;
        md.filepath = a.att_path;
        md.filename = new File(a.att_path).getName();
        r.bufferlen = 0;
        r.buffer = null;
        if (!"text".equals(a.att_type)) {
            RandomAccessFile raf = new RandomAccessFile(a.att_path, "r");
            raf.seek(md.offset);
            r.buffer = new byte[65536];
            int len = raf.read(r.buffer);
            raf.close();
            r.bufferlen = len < 0 ? 0 : len;
            md.offset += r.bufferlen;
        }
        return r;
    }

    private Object geoinfo(IGeoinfo r) {
        need(r.method.equals("getlist"), "unknown method " + r.method);
        List<IGeoinfo> list = new ArrayList<IGeoinfo>();
        for (IGeoinfo g : regions)
            if ((r.gi_id == 0 || g.gi_id == r.gi_id) && (r.prev_id == 0 || g.prev_id == r.prev_id)
                    && (empty(r.prev_code) || r.prev_code.equals(g.prev_code)) && (empty(r.type) || r.type.equals(g.type)))
                list.add(g);
        list = page(list, r.start, r.count);
        IGeoinfoCtrl c = new IGeoinfoCtrl(true, "OK");
        c.GIlist = list.toArray(new IGeoinfo[0]);
        c.count = c.GIlist.length;
        return c;
    }

    private Object appVersion(IAppVersion r) {
        need(r.method.equals("confirm"), "unknown method " + r.method);
        String latest = versions.getProperty(r.app_code + ".version");
        need(latest != null, "unknown app_code " + r.app_code);
        String[] v = latest.split("\\.");
        int major = Integer.parseInt(v[0]), minor = Integer.parseInt(v[1]);
        boolean newer = major > r.major_ver || (major == r.major_ver && minor > r.minor_ver);
        r.major_ver = major;
        r.minor_ver = minor;
        r.revision_ver = 0;
        r.build = 0;
        r.milestone = newer ? Integer.parseInt(versions.getProperty(r.app_code + ".milestone", "0")) : 0;
        r.app_url = newer ? versions.getProperty(r.app_code + ".app_url") : "";
        r.back = true;
        r.errorinfo = "OK";
        return r;
    }

    private Object seller(Member m, ISeller r) {
        String how = r.method;
        if (how.equals("getlist")) {
            List<ISeller> list = new ArrayList<ISeller>();
            for (ISeller s : sellers) if (empty(r.type) || r.type.equals(s.type)) list.add(s);
            list = page(list, r.start, r.count);
            ISellerCtrl c = new ISellerCtrl(true, "OK");
            c.Sellerlist = list.toArray(new ISeller[0]);
            c.count = c.Sellerlist.length;
            return c;
        }
        if (how.equals("createpersonal")) {
            need(m.seller_id == 0, "the member already has an organisation");
            need(!empty(r.seller_code), "seller_code is empty");
            for (ISeller s : sellers) need(!s.seller_code.equals(r.seller_code), "seller_code " + r.seller_code + " is taken");
            r.seller_id = ++seq;
            r.type = "personal";
            r.status = "normal";
            r.amount = "0.00";
            r.create_id = m.member_id;
            r.create_date = now();
            m.seller_id = r.seller_id;
            m.emp_role = "owner";
            sellers.add(r);
            r.emp_id = m.member_id;
            r.emp_role = m.emp_role;
            r.back = true;
            r.errorinfo = "OK";
            return r;
        }
        ISeller s;
        if (how.equals("loadmyself")) {
            need(m.seller_id != 0, "the member has no organisation");
            s = seller(m.seller_id);
            s.emp_id = m.member_id;
            s.emp_role = m.emp_role;
        } else if (how.equals("load")) {
            s = seller(r.seller_id);
        } else if (how.equals("joinemployee")) {
            s = seller(r.seller_id);
            Member e = null;
            for (Member x : members) if (x.member_id == r.emp_id) e = x;
            need(e != null, "member " + r.emp_id + " not found");
            e.seller_id = s.seller_id;
            e.emp_role = r.emp_role;
            s.emp_id = e.member_id;
            s.emp_role = e.emp_role;
        } else {
            need(how.equals("recharge"), "unknown method " + how);
            s = seller(r.seller_id);
            BigDecimal amount = money(r.amount);
            s.amount = money(s.amount).add(amount).toPlainString();
            addPay(s, "recharge", amount, m);
        }
        s.back = true;
        s.errorinfo = "OK";
        return s;
    }

    private Object pay(Member m, IPay r) {
        need(r.method.equals("getmylist"), "unknown method " + r.method);
        need(m.seller_id != 0, "the member has no organisation");
        List<IPay> list = new ArrayList<IPay>();
        for (IPay p : pays) {
            if (p.acc_id == m.seller_id && (empty(r.type) || p.type.equals(r.type)) && dated(p.create_date, r.start_date, r.end_date)) list.add(p);
        }
        Collections.reverse(list);
        list = page(list, r.start, r.count);
        IPayCtrl c = new IPayCtrl(true, "OK");
        c.Paylist = list.toArray(new IPay[0]);
        c.count = c.Paylist.length;
        return c;
    }

    private Object total(ITotal r) {
        need(r.method.equals("jobtotal"), "unknown method " + r.method);
        List<ITotal> list = new ArrayList<ITotal>();
        for (ISeller s : sellers) {
            ITotal t = new ITotal(true, "OK");
            t.seller_code = s.seller_code;
            t.name = s.name;
            BigDecimal sum = BigDecimal.ZERO.setScale(2);
            for (IJOrder j : jorders) {
                if (j.team != s.seller_id || !dated(j.close_date, r.start_date, r.end_date)) continue;
                if (j.status.equals("completed")) {
                    t.cpcnt++;
                    sum = sum.add(money(j.amount));
                } else if (j.status.equals("break")) {
                    t.bkcnt++;
                }
            }
            t.amount = sum.toPlainString();
            list.add(t);
        }
        list = page(list, r.start, r.count);
        IJobTotal c = new IJobTotal(true, "OK");
        c.totallist = list.toArray(new ITotal[0]);
        c.count = c.totallist.length;
        return c;
    }

    private void addPay(ISeller s, String type, BigDecimal amount, Member m) {
        IPay p = new IPay(true, "OK");
        p.pay_id = ++seq;
        p.pay_code = String.format("PAY%08d", p.pay_id);
        p.acc_id = s.seller_id;
        p.acc_name = s.name;
        p.acc_type = "seller";
        p.pay_type = p.type = type;
        p.amount = amount.toPlainString();
        p.status = "OK";
        p.create_id = m.member_id;
        p.create_date = now();
        pays.add(p);
    }

    private IOrderCtrl orderCtrl(List<IOrder> list, IOrder r) {
        Collections.reverse(list);
        list = page(list, r.start, r.count);
        IOrderCtrl c = new IOrderCtrl(true, "OK");
        c.Ordlist = list.toArray(new IOrder[0]);
        c.count = c.Ordlist.length;
        return c;
    }

    private static IOrder ok(IOrder o) {
        o.back = true;
        o.errorinfo = "OK";
        return o;
    }

    private Member member(String name) {
        for (Member x : members) if (x.name.equals(name)) return x;
        return null;
    }

    private ISeller seller(int id) {
        for (ISeller s : sellers) if (s.seller_id == id) return s;
        throw new IllegalStateException("organisation " + id + " not found");
    }

    private IAttachment media(int mid) {
        for (IAttachment a : medias) if (a.att_id == mid) return a;
        throw new IllegalStateException("media " + mid + " not found");
    }

    private IAttachment[] atts(String folder, int id) {
        List<IAttachment> list = new ArrayList<IAttachment>();
        for (IAttachment a : medias) if (folder.equals(a.folder_type) && a.folder_id == id) list.add(a);
        return list.toArray(new IAttachment[0]);
    }

    /** Rows from start, where both 0 and 1 mean the first row; count 0 or less means all. */
    private static <T> List<T> page(List<T> list, int start, int count) {
        int from = Math.min(Math.max(start, 1) - 1, list.size());
        int to = count <= 0 ? list.size() : Math.min(from + count, list.size());
        return new ArrayList<T>(list.subList(from, to));
    }

    /** "" or null for all, else names such as "'new','confirm'" (quotes optional). */
    private static boolean status(String filter, String status) {
        if (empty(filter)) return true;
        for (String s : filter.split(",")) if (s.replace("'", "").trim().equals(status)) return true;
        return false;
    }

    /** Compares the day of date with start_date and end_date, each optional. */
    private static boolean dated(String date, String start, String end) {
        if (empty(start) && empty(end)) return true;
        if (date == null) return false;
        String day = day(date);
        return (empty(start) || day.compareTo(day(start)) >= 0) && (empty(end) || day.compareTo(day(end)) <= 0);
    }

    private static String day(String date) {
        return date.length() > 10 ? date.substring(0, 10) : date;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean level(int l) {
        return l >= 1 && l <= 5;
    }

    private static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            throw new IllegalStateException("bad amount: " + s);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

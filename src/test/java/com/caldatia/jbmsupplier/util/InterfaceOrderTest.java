/*
 * Exercises the order side of Interface against the shared StubServer. It covers customer
 * addresses, orders and their list filters, and the work orders a seller's worker confirms,
 * submits or breaks. It also covers media upload and download, organisations, payments and
 * per-seller totals. Most tests make two members with member(), give one of them a personal seller
 * with org(), and have the other raise orders with order(). The lifecycle the tests walk runs from
 * new or save, to confirm once a work order exists, to completed or break. Comments are accepted
 * only after completion. Each test uses its own seller code, so its rows can be told apart on the
 * shared server.
 */
package com.caldatia.jbmsupplier.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.junit.Test;

/**
 * L4 addresses, L5 orders, L6 work orders, L7 media, L10 organisations, L11 payments, L12 totals.
 */
public class InterfaceOrderTest extends ServerTestSupport {

    @Test
    public void addAndGetAddresses() {
        Interface i = member();
        ICertAddress a = i.AddMyCAddr(7, "", "天津市河北区中山路1号", "300000", "张三", "13900000000", "");
        assertTrue(a.back);
        // The server fills in caddr_id and create_date on the address it returns.
        assertTrue(a.caddr_id > 0 && a.create_date != null);
        i.AddMyCAddr(3, "", "天津市和平区南京路2号", "300000", "李四", "13900000001", "");
        // Id 0 lists every address of the member, while a real caddr_id returns just that one.
        ICertAddressCtrl all = i.GetMyCAddr(0);
        assertEquals(2, all.GetCount());
        // GetCount agrees with the length of the CAlist array.
        assertEquals(2, all.CAlist.length);
        ICertAddressCtrl one = i.GetMyCAddr(a.caddr_id);
        assertEquals(1, one.GetCount());
        assertEquals("张三", one.IndexofList(0).contacts);
    }

    @Test
    public void ordersCreateListAssignRate() {
        Interface customer = member(), worker = member();
        ISeller s = org(worker, "L5");
        IOrder o = order(customer, "门锁坏了");
        assertEquals("OK", o.errorinfo);
        assertEquals("new", o.status);
        assertEquals("guardhelp", o.type);
        // Passing true makes this a saved order with status "save", and the goods code is kept.
        IOrder saved = customer.MyHBHouseHelp(o.caddr.caddr_id, "水管漏水", "hb01", true);
        assertEquals("save", saved.status);
        assertEquals("hb01", saved.goods_code);
        // One member cannot raise an order at another member's address.
        assertFalse(worker.MyGuardHelp(o.caddr.caddr_id, "别人的地址").back);
        IOrderCtrl mine = customer.GetOrderList("", "", "", 1, 5);
        assertEquals(2, mine.GetCount());
        // The list is newest first, so the saved order, made second, is at index 0.
        assertEquals(saved.order_id, mine.IndexofList(0).order_id);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Status filters are quoted lists. With today as both dates, only the order still in "new"
        // matches, and the saved one is left out.
        assertEquals(1, customer.GetOrderList("'new'", today, today, 0, 5).GetCount());
        assertEquals(0, customer.GetOrderList("", "2000-01-01", "2000-12-31", 0, 5).GetCount());
        assertEquals(1, customer.GetMyOrder(o.order_id, "'new','save'", 0, 5).GetCount());
        // Assigning the order to a seller moves it to "confirm". It then shows in the worker's own
        // list under that status.
        assertEquals("confirm", customer.CreateJobOrder(o.order_id, s.seller_id).status);
        assertEquals(o.order_id, worker.GetMyOrderList("'confirm'", "", "", 1, 5).IndexofList(0).order_id);
        // A comment is refused while the work is not yet done.
        assertFalse(customer.CommentOrder(o.order_id, "很好", 5, 4, 5).back);
        IJOrder j = worker.GetJOrderList(o.order_id, 0, 5).IndexofList(0);
        // The job must be confirmed before it can be submitted. Submitting it is what makes the
        // order ready for a comment.
        worker.ConfirmJob(j.jorder_id);
        worker.SubmitJob(j.jorder_id, "80", "2", "2030-01-01");
        IOrder rated = customer.CommentOrder(o.order_id, "很好", 5, 4, 5);
        assertEquals("OK", rated.errorinfo);
        assertEquals("comment", rated.status);
        // A plain connection with no login can read the public comment list, and the newest
        // comment comes first.
        assertEquals("很好", connect().GetComList(0, 20).IndexofList(0).com_desc);
        IOrder loaded = customer.LoadOrder(o.order_id);
        assertEquals("张三", loaded.caddr.contacts);
        // Of the three levels given to CommentOrder, 5, 4 and 5, the middle one is stored as
        // com_quality_level.
        assertEquals(4, loaded.com_quality_level);
    }

    @Test
    public void workOrdersConfirmSubmitBreak() {
        Interface customer = member(), worker = member();
        ISeller s = org(worker, "L6");
        IOrder o1 = order(customer, "门锁坏了"), o2 = order(customer, "灯不亮");
        customer.CreateJobOrder(o1.order_id, s.seller_id);
        customer.CreateJobOrder(o2.order_id, s.seller_id);
        // Passing a status string lists work orders by status, while passing an order id lists the
        // one for that order.
        assertEquals(2, worker.GetJOrderList("'new'", 0, 10).GetCount());
        IJOrder j = worker.GetJOrderList(o1.order_id, 0, 10).IndexofList(0);
        assertEquals("new", worker.LoadJOrder(j.jorder_id).status);
        // Submitting a work order that has not been confirmed is refused.
        assertFalse(worker.SubmitJob(j.jorder_id, "80", "2", "2030-01-01").back);
        assertEquals("confirm", worker.ConfirmJob(j.jorder_id).status);
        IJOrder done = worker.SubmitJob(j.jorder_id, "80", "2", "2030-01-01");
        assertEquals("completed", done.status);
        // The amount "80" comes back with two decimals, as "80.00".
        assertEquals("80.00", done.amount);
        // Completing the work order also completes the customer's order.
        assertEquals("completed", customer.LoadOrder(o1.order_id).status);
        IJOrder j2 = worker.GetJOrderList(o2.order_id, 0, 10).IndexofList(0);
        // A new work order can be broken without being confirmed first. The reason is kept in
        // memo, and the customer's order follows into "break".
        IJOrder broken = worker.BreakJob(j2.jorder_id, "缺零件");
        assertEquals("break", broken.status);
        assertEquals("缺零件", broken.memo);
        assertEquals("break", customer.LoadOrder(o2.order_id).status);
        // A broken work order cannot be confirmed afterwards.
        assertFalse(worker.ConfirmJob(j2.jorder_id).back);
        assertFalse(worker.LoadJOrder(999999).back);
    }

    @Test
    public void uploadAndDownloadMedia() throws Exception {
        Interface i = member();
        IOrder o = order(i, "门锁坏了");
        byte[] data = new byte[150000];
        // A fixed seed makes the 150000 bytes the same on every run.
        new Random(1).nextBytes(data);
        File dir = Files.createTempDirectory("jbm-test").toFile();
        File src = new File(dir, "photo.jpg");
        Files.write(src.toPath(), data);
        Media m = new Media();
        m.mtype = "image";
        m.filepath = src.getPath();
        m.filename = "photo.jpg";
        Media up = i.UploadMedia(o.order_id, "iorder", m);
        // After a full upload the returned offset equals the file's length.
        assertEquals(150000, up.offset);
        assertTrue(up.mid > 0);
        Media text = new Media();
        text.mtype = "text";
        text.text = "门在左边";
        // Text media carries its content in text, with no file at all.
        assertTrue(i.UploadMedia(o.order_id, "iorder", text).mid > 0);
        // Both the image and the text are attached to the order.
        assertEquals(2, i.LoadOrder(o.order_id).ord_att.length);
        Media want = new Media();
        want.mtype = "image";
        want.mid = up.mid;
        // For a download, filepath is a folder ending in a separator. The file's name comes back
        // in got.media.filename.
        want.filepath = new File(dir, "in").getPath() + File.separator;
        // The folder is created before the download, which writes into it.
        new File(dir, "in").mkdir();
        IDownloadMedia got = i.DownloadMedia(o.order_id, "iorder", want);
        assertEquals(150000, got.media.offset);
        assertArrayEquals(data, Files.readAllBytes(new File(new File(dir, "in"), got.media.filename).toPath()));
        Media none = new Media();
        none.mtype = "image";
        none.mid = 999999;
        none.filepath = want.filepath;
        // An unknown mid gives offset -1.
        assertEquals(-1, i.DownloadMedia(o.order_id, "iorder", none).media.offset);
    }

    @Test
    public void organisations() {
        Interface owner = member(), emp = member();
        ISeller s = org(owner, "L10");
        assertTrue(s.back);
        // A new personal seller starts with the type "personal" and a balance of "0.00".
        assertEquals("personal", s.type);
        assertEquals("0.00", s.amount);
        // A second seller with the same code, made by another member, is refused.
        assertFalse(org(emp, "L10").back);
        assertEquals(s.seller_id, owner.GetMyselfSeller().seller_id);
        assertEquals("维修队L10", emp.LoadSeller(s.seller_id).name);
        // A member belongs to no seller until one takes them on.
        assertFalse(emp.GetMyselfSeller().back);
        assertTrue(owner.EmployeeJoinSeller(s.seller_id, emp.member_id, "worker").back);
        ISeller joined = emp.GetMyselfSeller();
        assertEquals(s.seller_id, joined.seller_id);
        assertEquals("worker", joined.emp_role);
        // A recharge of "100.5" leaves the balance shown as "100.50".
        assertEquals("100.50", owner.SellerRecharge(s.seller_id, "100.5").amount);
        boolean listed = false;
        // The whole list is scanned because sellers made by other tests share the server.
        for (ISeller x : owner.GetSellerList("personal", 0, 0).Sellerlist) listed |= x.seller_id == s.seller_id;
        assertTrue(listed);
    }

    @Test
    public void myPayments() {
        Interface customer = member(), worker = member();
        ISeller s = org(worker, "L11");
        // The balance starts at 50 from this recharge.
        worker.SellerRecharge(s.seller_id, "50");
        IOrder o = order(customer, "门锁坏了");
        customer.CreateJobOrder(o.order_id, s.seller_id);
        IJOrder j = worker.GetJOrderList(o.order_id, 0, 5).IndexofList(0);
        worker.ConfirmJob(j.jorder_id);
        worker.SubmitJob(j.jorder_id, "20", "1", "2030-01-01");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        IPayCtrl pays = worker.GetMyPay("", 0, 0, today, today);
        // Both the recharge and the completed job are listed, newest first: 20.00, then 50.00.
        assertEquals(2, pays.GetCount());
        assertEquals("20.00", pays.IndexofList(0).amount);
        assertEquals("50.00", pays.IndexofList(1).amount);
        // Filtering by type "recharge" leaves only the recharge row.
        IPayCtrl recharges = worker.GetMyPay("recharge", 0, 0, today, today);
        assertEquals(1, recharges.GetCount());
        assertEquals("50.00", recharges.IndexofList(0).amount);
        assertEquals(0, worker.GetMyPay("", 0, 0, "2000-01-01", "2000-01-31").GetCount());
        // The balance is the recharge plus the job's amount: 50 + 20 = 70.00.
        assertEquals("70.00", worker.GetMyselfSeller().amount);
    }

    @Test
    public void jobTotals() {
        Interface customer = member(), worker = member();
        ISeller s = org(worker, "L12");
        IOrder o1 = order(customer, "门锁坏了"), o2 = order(customer, "灯不亮");
        customer.CreateJobOrder(o1.order_id, s.seller_id);
        customer.CreateJobOrder(o2.order_id, s.seller_id);
        IJOrder j1 = worker.GetJOrderList(o1.order_id, 0, 5).IndexofList(0);
        worker.ConfirmJob(j1.jorder_id);
        worker.SubmitJob(j1.jorder_id, "30", "1", "2030-01-01");
        worker.BreakJob(worker.GetJOrderList(o2.order_id, 0, 5).IndexofList(0).jorder_id, "客户取消");
        ITotal row = null;
        // The row is chosen by seller code because the totals cover every seller on the shared
        // server.
        for (ITotal t : worker.JobTotalList(0, 0, "", "").totallist) if (t.seller_code.equals("L12")) row = t;
        assertEquals("30.00", row.amount);
        assertEquals(1, row.cpcnt);
        // One job was completed for 30.00 and one was broken, so each count is 1.
        assertEquals(1, row.bkcnt);
    }
}

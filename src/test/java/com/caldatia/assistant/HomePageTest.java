package com.caldatia.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldatia.jbmsupplier.util.ICertAddress;
import com.caldatia.jbmsupplier.util.IJOrder;
import com.caldatia.jbmsupplier.util.IOrder;
import com.caldatia.jbmsupplier.util.ISeller;
import com.caldatia.jbmsupplier.util.Interface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A13 and A14: the home page's ratings list and its four product regions. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest extends AppTestSupport {

	@Test
	public void ratingsListShowsTheLatestRatingWithItsDate() throws Exception {
		String mobile = newMember("secret1");
		Interface b = RepairOrderTest.backend(mobile);
		ISeller s = b.CreatePersonalSeller(0, "S" + mobile, "维修队", "", mobile, "", "", "天津市");
		ICertAddress a = b.AddMyCAddr(0, "", "天津市河东区大直沽8号", "", "王五", mobile, "");
		IOrder o = b.MyGuardHelp(a.caddr_id, "灯不亮");
		b.CreateJobOrder(o.order_id, s.seller_id);
		IJOrder j = b.GetJOrderList(o.order_id, 0, 5).IndexofList(0);
		b.ConfirmJob(j.jorder_id);
		b.SubmitJob(j.jorder_id, "50", "1", "2030-01-01");
		IOrder rated = b.CommentOrder(o.order_id, "修得又快又好" + mobile, 5, 5, 4);

		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		ListView list = (ListView) home.findViewById(R.id.id_home_appraise);
		waitFor(() -> list.getAdapter().getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("修得又快又好" + mobile, ((TextView) row.findViewById(R.id.id_appraise_content)).getText().toString());
		assertEquals(rated.close_date, ((TextView) row.findViewById(R.id.id_appraise_date)).getText().toString());
	}

	@Test
	public void fourRegionsOpenTheProductPages() throws Exception {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		int[] regions = { R.id.id_region_cp_1, R.id.id_region_cp_2, R.id.id_region_cp_3, R.id.id_region_cp_4 };
		Class<?>[] pages = { CP01Activity.class, CP02Activity.class, CP03Activity.class, CP04Activity.class };
		for (int i = 0; i < 4; i++) {
			home.findViewById(regions[i]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(pages[i].getName(), next.getComponent().getClassName());
			AppCompatActivity page = (AppCompatActivity) Robolectric.buildActivity(pages[i], next).setup().get();
			assertFalse(page.getSupportActionBar().isShowing());
			ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
			assertNotNull(((ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getDrawable());
		}
	}
}

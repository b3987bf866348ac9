package com.caldatia.assistant;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldatia.assistant.interfaces.SendMessageInterface;
import com.caldatia.jbmsupplier.util.IOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Requests made at once share the app's one connection without losing either (A1, A13). */
@RunWith(RobolectricTestRunner.class)
public class SharedConnectionTest extends AppTestSupport {

	@Test
	public void homeScreenShowsBothTheUpdatePromptAndTheRatings() throws Exception {
		IOrder rated = ratedOrder("师傅很准时");
		HomeActivity home;
		// the workers wait until both requests are made, as on a slow network
		synchronized (SendMessageInterface.class) {
			home = Robolectric.setupActivity(HomeActivity.class);
		}
		assertEquals("发现新版本是否下载？", dialogMessage());
		ListView ratings = (ListView) home.findViewById(R.id.id_home_appraise);
		waitFor(() -> ratings.getAdapter().getCount() > 0);
		// A13: the latest rating's text and date
		View row = ratings.getAdapter().getView(0, null, ratings);
		assertEquals("师傅很准时", ((TextView) row.findViewById(R.id.id_appraise_content)).getText().toString());
		assertEquals(rated.close_date, ((TextView) row.findViewById(R.id.id_appraise_date)).getText().toString());
	}
}

package com.caldatia.assistant;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.caldatia.assistant.interfaces.SendMessageInterface;
import com.caldatia.jbmsupplier.util.IOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Requests made at once share the app's one connection without losing either. */
@RunWith(RobolectricTestRunner.class)
public class SharedConnectionTest extends AppTestSupport {

	@Test
	public void homeScreenShowsBothTheUpdatePromptAndTheRatings() throws Exception {
		ratedOrder("师傅很准时");
		HomeActivity home;
		// the workers wait until both requests are made, as on a slow network
		synchronized (SendMessageInterface.class) {
			home = Robolectric.setupActivity(HomeActivity.class);
		}
		assertEquals("发现新版本是否下载？", dialogMessage());
		ListView ratings = (ListView) home.findViewById(R.id.id_home_appraise);
		waitFor(() -> ratings.getAdapter().getCount() > 0);
		assertEquals("师傅很准时", ((IOrder) ratings.getAdapter().getItem(0)).com_desc);
	}
}

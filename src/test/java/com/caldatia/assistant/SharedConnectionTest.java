/*
 * Checks that the home screen's two start-up requests, the update check and the rating list, both
 * get their answers over one shared connection. It then checks that rebuilding the home page's
 * view stops its banner timer and reloads the list without duplicate rows. It relies on
 * AppTestSupport for ratedOrder, dialogMessage, client and waitFor. It holds the lock on
 * SendMessageInterface.class while the activity is set up.
 */
package com.caldatia.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldatia.assistant.interfaces.SendMessageInterface;
import com.caldatia.jbmsupplier.util.IOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Requests made at once share the app's one connection without losing either (A1, A13). */
@RunWith(RobolectricTestRunner.class)
public class SharedConnectionTest extends AppTestSupport {

	@Test
	public void homeScreenShowsBothTheUpdatePromptAndTheRatings() throws Exception {
		// A rated order exists before the activity starts, so the ratings list has at least one
		// row to show.
		IOrder rated = ratedOrder("师傅很准时");
		HomeActivity home;
		// the workers wait until both requests are made, as on a slow network
		synchronized (SendMessageInterface.class) {
			home = Robolectric.setupActivity(HomeActivity.class);
		}
		// The update prompt's text proves that the version check got its answer even though the
		// rating request shared the connection.
		assertEquals("发现新版本是否下载？", dialogMessage());
		ListView ratings = (ListView) home.findViewById(R.id.id_home_appraise);
		// The list is filled off the main thread, so the test polls until the adapter has rows.
		waitFor(() -> ratings.getAdapter().getCount() > 0);
		// A13: the latest rating's text and date
		View row = ratings.getAdapter().getView(0, null, ratings);
		assertEquals("师傅很准时", ((TextView) row.findViewById(R.id.id_appraise_content)).getText().toString());
		// The row's date is the order's close_date, shown as the same string.
		assertEquals(rated.close_date, ((TextView) row.findViewById(R.id.id_appraise_date)).getText().toString());
		// the page's view is built again (as the pager does): the banner timer stops with the old view,
		// and the list shows the ratings once, the newest first
		ratedOrder("换得很快");
		// The expected count is read from the service after the second rating. The rebuilt list
		// must match it exactly, which rules out rows being added a second time.
		int count = client().GetComList(0, 20).GetCount();
		Fragment page = home.getSupportFragmentManager().getFragments().get(0);
		// Detaching with commitNow destroys the page's view at once, so the handler can be checked
		// straight after.
		home.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
		// Message 1 is the one the banner timer posts. None may still be queued once the view is
		// gone.
		assertFalse(((Handler) ReflectionHelpers.getField(page, "mHandler")).hasMessages(1));
		home.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
		// After attach the page has a new view, so the list must be looked up again instead of
		// reusing the old one.
		ListView again = (ListView) page.getView().findViewById(R.id.id_home_appraise);
		waitFor(() -> again.getAdapter().getCount() == count && "换得很快".equals(((TextView) again.getAdapter()
				.getView(0, null, again).findViewById(R.id.id_appraise_content)).getText().toString()));
	}
}

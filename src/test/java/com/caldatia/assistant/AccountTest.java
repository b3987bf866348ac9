/*
 * Drives LoginActivity, both registration steps and ChangePwdActivity in Robolectric against the
 * shared backend from AppTestSupport. Each refused input is checked through the text of the dialog
 * it shows. Each success is checked through the activity's result and through a login on a
 * separate client connection. The network-failure case swaps the app's static connection fields
 * through reflection and puts them back in finally, so later tests find the shared connection
 * unchanged.
 */
package com.caldatia.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.caldatia.assistant.interfaces.SendMessageInterface;
import com.caldatia.jbmsupplier.util.Interface;
import com.caldatia.jbmsupplier.util.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;

/** A4 login, A5 registration, A6 change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks a view and returns the message of the dialog it shows. */
	private static String click(Activity a, int id) throws Exception {
		// The old dialog is cleared first, so dialogMessage waits for the one this click shows and
		// not one left from an earlier step.
		ShadowAlertDialog.reset();
		a.findViewById(id).performClick();
		return dialogMessage();
	}

	private static String backendLogin(String mobile, String pass) {
		// Uses its own connection, so the app's session is not touched; the reply text is "Login
		// OK" on success.
		return client().Login(mobile, pass);
	}

	@Test
	public void loginRefusesEmptyFieldsAWrongPasswordAndANetworkFailure() throws Exception {
		// newMember registers a fresh number with password "secret1".
		String mobile = newMember("secret1");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.id_login_name, "");
		type(login, R.id.id_login_pwd, "");
		assertEquals("用户名和密码不能为空", click(login, R.id.id_login_submit_w));
		type(login, R.id.id_login_name, mobile);
		type(login, R.id.id_login_pwd, "secret2");
		assertEquals("用户名或密码错误", click(login, R.id.id_login_submit));
		// A refused login leaves gLoginID at 0, the value the @Before reset put there.
		assertEquals(0, Global.gLoginID);
		// a new start of the app while the backend can't be reached
		Object shared = ReflectionHelpers.getStaticField(SendMessageInterface.class, "gSocket");
		int port = ReflectionHelpers.getStaticField(SendMessageInterface.class, "mSockPort");
		// Binding port 0 and closing the socket at once gives a port number with nothing
		// listening, so a connection to it fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// A fresh Interface plus mIsConnect false makes the app connect again, this time to the
		// closed port.
		ReflectionHelpers.setStaticField(SendMessageInterface.class, "gSocket", new Interface());
		ReflectionHelpers.setStaticField(SendMessageInterface.class, "mIsConnect", false);
		ReflectionHelpers.setStaticField(SendMessageInterface.class, "mSockPort", closed.getLocalPort());
		try {
			assertEquals("网络异常", click(login, R.id.id_login_submit));
		} finally {
			ReflectionHelpers.setStaticField(SendMessageInterface.class, "gSocket", shared);
			ReflectionHelpers.setStaticField(SendMessageInterface.class, "mIsConnect", true);
			ReflectionHelpers.setStaticField(SendMessageInterface.class, "mSockPort", port);
		}
	}

	@Test
	public void loginSucceedsAndPrefillsTheNextTime() throws Exception {
		String mobile = newMember("secret1");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.id_login_name, mobile);
		type(login, R.id.id_login_pwd, "secret1");
		login.findViewById(R.id.id_login_submit_w).performClick();
		// The reply comes back on a worker thread; waitFor keeps idling the main looper until the
		// activity finishes.
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(1, Global.gLoginID);
		assertEquals(mobile, Global.userName);
		// A new LoginActivity must show the name and password from the last successful login.
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(mobile, ((TextView) again.findViewById(R.id.id_login_name)).getText().toString());
		assertEquals("secret1", ((TextView) again.findViewById(R.id.id_login_pwd)).getText().toString());
		again.findViewById(R.id.id_login_change_pwd_button).performClick();
		assertEquals(ChangePwdActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registrationInTwoStepsReturnsToLogin() throws Exception {
		// "136" plus 8 digits from the clock; millis ending in 12345678 give 13612345678. This
		// prefix differs from newMember's "1370000" numbers, so the two do not collide.
		String mobile = String.format("136%08d", System.currentTimeMillis() % 100000000);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.button_register).performClick();
		IntentForResult toOne = shadowOf(login).getNextStartedActivityForResult();
		RegisterStepOneActivity one = Robolectric.buildActivity(RegisterStepOneActivity.class, toOne.intent).setup().get();
		type(one, R.id.id_edit_checkcode, "123456");
		// A code typed before asking for one is refused.
		assertEquals("请获取验证码", click(one, R.id.id_next_step_w));
		type(one, R.id.id_edit_molibe, mobile);
		one.findViewById(R.id.id_button_get_code).performClick();
		TextView getCode = (TextView) one.findViewById(R.id.id_button_get_code);
		// The countdown starts at 120 seconds once the code has been requested.
		waitFor(() -> getCode.getText().toString().equals("120秒后重新获取"));
		// idleFor moves the main looper's clock: 119 seconds later the label shows 1 second, and
		// one more second gives the reset label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
		assertEquals("1秒后重新获取", getCode.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("重新获取", getCode.getText().toString());
		type(one, R.id.id_edit_checkcode, "12345");
		// A five-digit code is refused.
		assertEquals("请输入有效的验证码", click(one, R.id.id_next_step));
		// lastSmsCode returns the code the backend sent to this number.
		type(one, R.id.id_edit_checkcode, StubServer.lastSmsCode(mobile));
		one.findViewById(R.id.id_next_step_w).performClick();
		waitFor(() -> shadowOf(one).peekNextStartedActivityForResult() != null);
		IntentForResult toTwo = shadowOf(one).getNextStartedActivityForResult();
		// Step two must get a positive "Login" id from step one.
		assertTrue(toTwo.intent.getIntExtra("Login", 0) > 0);

		RegisterStepTowActivity two = Robolectric.buildActivity(RegisterStepTowActivity.class, toTwo.intent).setup().get();
		type(two, R.id.id_password, "12345");
		type(two, R.id.id_confirm, "12345");
		// The rule is 6 to 15 characters, so the five-character "12345" is refused.
		assertEquals("密码不能少于6个字符，并且不能大于15个字符", click(two, R.id.button_register_w));
		type(two, R.id.id_password, "secret12");
		type(two, R.id.id_confirm, "secret13");
		assertEquals("两次输入不相等，请确认再输", click(two, R.id.button_register));
		type(two, R.id.id_confirm, "secret12");
		two.findViewById(R.id.button_register).performClick();
		waitFor(two::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(two).getResultCode());
		// Robolectric does not deliver activity results by itself; they are handed on by hand,
		// step two to step one and then step one's code to login.
		shadowOf(one).receiveResult(toTwo.intent, Activity.RESULT_OK, null);
		assertTrue(one.isFinishing());
		shadowOf(login).receiveResult(toOne.intent, shadowOf(one).getResultCode(), null);
		assertTrue(login.isFinishing());
		// The new member can log in with the password set in step two.
		assertEquals("Login OK", backendLogin(mobile, "secret12"));
	}

	@Test
	public void changePasswordChecksTheFieldsAndTheOldPassword() throws Exception {
		// login() signs in on the app's shared connection, so ChangePwdActivity acts for this
		// member.
		String mobile = login();
		ChangePwdActivity change = Robolectric.setupActivity(ChangePwdActivity.class);
		type(change, R.id.id_change_pwd_src, "secret1");
		type(change, R.id.id_change_new_pwd, "secret9");
		type(change, R.id.id_change_confirm_pwd, "secret8");
		// Mismatched new and confirm fields are refused.
		assertEquals("两次输入的密码不一致!", click(change, R.id.id_change_pwd_submit_w));
		type(change, R.id.id_change_pwd_src, "secret0");
		type(change, R.id.id_change_confirm_pwd, "secret9");
		// Matching new passwords with the wrong old one are refused.
		assertEquals("修改密码失败！", click(change, R.id.id_change_pwd_submit_w));
		type(change, R.id.id_change_pwd_src, "secret1");
		change.findViewById(R.id.id_change_pwd_submit_w).performClick();
		waitFor(change::isFinishing);
		// A separate connection logging in with "secret9" shows the change reached the backend.
		assertEquals("Login OK", backendLogin(mobile, "secret9"));
	}
}

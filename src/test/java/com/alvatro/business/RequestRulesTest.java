/*
 * Checks the rules every request follows, with Robolectric against a locally started merchant
 * server: how ParamRequest builds query URLs and gzip flags, how ApiUrls.sign fills in and signs a
 * form, how a code-100 answer clears the logged-in account, how an account is stored and reloaded,
 * and password recovery through a captcha. Each test starts from AppDriver.prepare and a fresh
 * MerchantServer store. Requests are enqueued through send, which polls a Reply callback until one
 * of its methods has run. AppDriver's task executor is drained before AccountDao is read, so the
 * stored account is only checked once that queue has run.
 */
package com.alvatro.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvatro.business.account.AccountManager;
import com.alvatro.business.bean.AccountBean;
import com.alvatro.business.bean.LocationBean;
import com.alvatro.business.db.AccountDao;
import com.alvatro.business.request.ApiUrls;
import com.alvatro.business.request.BaseRequest;
import com.alvatro.business.request.CaptchaRequest;
import com.alvatro.business.request.LocationRequest;
import com.alvatro.business.request.LogRequest;
import com.alvatro.business.request.LoginRequest;
import com.alvatro.business.request.LogoutRequest;
import com.alvatro.business.request.MerchantInfoRequest;
import com.alvatro.business.request.ParamRequest;
import com.alvatro.business.request.RecoverPasswordRequest;
import com.alvatro.business.request.ResultCallback;
import com.alvatro.business.util.CryptoUtil;
import com.android.volley.VolleyError;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import merchantserver.MerchantServer;
import merchantserver.Store;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request, signing and account rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

	/**
	 * The server's in-memory data for the current test, taken again in setUp; tests read captchas
	 * from it and change merchants while holding its lock.
	 */
	private Store store;

	@Before
	public void setUp() {
		AppDriver.prepare();
		store = MerchantServer.start().store;
	}

	@Test
	public void paramRequestUrlsCarryTheCommonParametersAndTheGzipFlag() throws Exception {
		// The built URL carries the logged-in account's ticket, so an account must be stored
		// first; its ticket t-11 is checked below.
		AppDriver.storeLoggedInAccount("B1200011", "t-11");
		Map<String, String> query = new HashMap<String, String>();
		// The space in the value checks that buildUrl URL-encodes values; form decodes them back
		// to "a b" for the comparison.
		query.put("regionCode", "a b");
		query.put("platform", "9");
		String url = ParamRequest.buildUrl("/city/queryAll", query);
		assertTrue(url, url.startsWith("http://127.0.0.1:18080/city/queryAll?"));
		// Only the part after the first '?' is the query; form decodes it, so the checks compare
		// plain values rather than their encoded form.
		Map<String, String> sent = form(url.substring(url.indexOf('?') + 1));
		assertEquals("a b", sent.get("regionCode"));
		assertEquals("1", sent.get("platform")); // a common parameter wins over the caller's
		assertEquals("1", sent.get("versionCode"));
		assertEquals(AppDriver.IMEI, sent.get("imei"));
		assertEquals("t-11", sent.get("ticket"));
		assertEquals("c1", sent.get("app"));
		assertEquals(sent.keySet(), query.keySet()); // the caller's map now holds what was sent

		// The boolean picks the flag appended last: true gives gzip=2 and false gives gzip=0, as
		// this check and the next show.
		String gzipUrl = ParamRequest.buildGzipUrl("/log/androidLog", null, true);
		assertTrue(gzipUrl, gzipUrl.startsWith("http://127.0.0.1:18080/log/androidLog?") && gzipUrl.endsWith("&gzip=2"));
		assertTrue(ParamRequest.buildGzipUrl("/log/androidLog", null, false).endsWith("&gzip=0"));
		// The body is the text gzip-compressed as UTF-8, so decompressing it must give back the
		// exact string, including the non-ASCII characters and the semicolon.
		byte[] body = new LogRequest("/log/androidLog", "日志;", null, false, true).getBody();
		assertEquals("日志;", new String(new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes(), StandardCharsets.UTF_8));
	}

	@Test
	public void signingPutsVersionCodeAndImeiIntoTheFormItSigns() throws Exception {
		// The keys are sorted, which matches the order of the string the expected signature is
		// computed from below.
		Map<String, String> form = new TreeMap<String, String>();
		form.put("tel", "13912000012");
		form.put("busyType", "1");
		// sign changes the map it is given: it adds versionCode and imei before computing the
		// signature, as the next two checks show.
		String signature = ApiUrls.sign(form);
		assertEquals("1", form.get("versionCode"));
		assertEquals(AppDriver.IMEI, form.get("imei"));
		// The expected signature is CryptoUtil.encrypt over a fixed prefix followed by key=value
		// pairs in key order with no separators: busyType, imei, tel, versionCode.
		assertEquals(CryptoUtil.encrypt(("SIGN_SALT_PLACEHOLDER" + "busyType=1imei=" + AppDriver.IMEI
				+ "tel=13912000012versionCode=1").getBytes()), signature);

		// The captcha request's body is the same signed form, so its signx must equal the
		// signature computed above for tel 13912000012 and busy type 1.
		Map<String, String> sent = form(new String(CaptchaRequest.requestCaptcha("13912000012", 1, null).getBody(), "UTF-8"));
		assertEquals(AppDriver.IMEI, sent.get("imei"));
		assertEquals("1", sent.get("versionCode"));
		assertEquals(signature, sent.get("signx"));
	}

	@Test
	public void aCode100AnswerLogsTheAccountOut() throws Exception {
		// The server answers this stale ticket with code 100. The in-memory account's status drops
		// to 0 at once, but the stored account is only gone after the task executor runs.
		AppDriver.storeLoggedInAccount("B1200013", "stale-13");
		Reply reply = new Reply();
		send(MerchantInfoRequest.create(reply), reply);
		assertEquals(100, ((MerchantInfoRequest) reply.request).getCode());
		assertEquals(0, AccountManager.getInstance().getAccount().getStatus());
		AppDriver.awaitTaskExecutor();
		assertNull(AccountDao.getInstance().getLoggedInAccount());

		// A code-100 answer to the logout request itself also clears the stored account.
		AppDriver.storeLoggedInAccount("B1200014", "stale-14");
		reply = new Reply();
		send(LogoutRequest.createLogout(reply), reply);
		assertEquals(100, ((LogoutRequest) reply.request).getCode());
		AppDriver.awaitTaskExecutor();
		assertNull(AccountDao.getInstance().getLoggedInAccount());
	}

	@Test
	public void theLoggedInAccountAndItsProfileAreStoredAndReloadedAtTheNextStart() throws Exception {
		// The profile fields are changed under the store lock because the server reads them while
		// it answers the app's requests.
		Store.Merchant merchant = AppDriver.serverMerchant("B1200015", "13912000015", "x");
		synchronized (store) {
			merchant.merchantName = "十二号小店";
			merchant.address = "深圳 南山区";
			merchant.bussAreaId = "7";
			merchant.subordinateUnit = "总店";
			merchant.contactWay = "0755-1200015";
		}
		AccountManager.getInstance().login("B1200015", merchant.ticket);
		// The wait ends once the profile fetched after login has reached the in-memory account;
		// draining the executor then lets it be stored before the restart.
		AppDriver.waitFor(() -> "十二号小店".equals(AccountManager.getInstance().getAccount().getMerchantName()), 10000);
		AppDriver.awaitTaskExecutor();
		AppDriver.resetAccountManager(); // the next start
		AccountBean restored = AccountManager.getInstance().getAccount();
		assertEquals("B1200015", restored.getMerchantCode());
		assertEquals(merchant.ticket, restored.getTicket());
		assertEquals(1, restored.getStatus());
		assertEquals("十二号小店", restored.getMerchantName());
		assertEquals("深圳 南山区", restored.getAddress());
		assertEquals("7", restored.getBussAreaId());
		assertEquals("总店", restored.getSubordinateUnit());
		assertEquals("0755-1200015", restored.getContactWay());
		// The login name comes from the server merchant's phone, although login was given only the
		// merchant code and the ticket.
		assertEquals("13912000015", restored.getLoginName());

		// After logout and another restart no logged-in account is loaded, so the status is 0
		// rather than the 1 seen above.
		AccountManager.getInstance().logout();
		AppDriver.awaitTaskExecutor();
		AppDriver.resetAccountManager();
		assertEquals(0, AccountManager.getInstance().getAccount().getStatus());
	}

	@Test
	public void aGeocodingLookupWithNoAnswerCallsBackWithNoLocation() throws Exception {
		// The slot starts non-null so the wait can tell a callback that delivered null from no
		// callback at all; an error would store a non-null VolleyError and the wait would time
		// out.
		Object[] got = {"nothing yet"};
		new LocationRequest("http://127.0.0.1:18080/ws/geocoder/none", new ResultCallback<LocationBean>() {
			public void onSuccess(LocationBean location, Object request, boolean isCache) { got[0] = location; }
			public void onError(VolleyError e, Object request) { got[0] = e; }
		}).start();
		AppDriver.waitFor(() -> got[0] == null, 5000);
	}

	@Test
	public void aPasswordSetThroughForgotPasswordLogsIn() throws Exception {
		// The server keeps the encrypted old password; the test never logs in with it, only with
		// the one set through recovery.
		AppDriver.serverMerchant("B1200016", "13912000016", CryptoUtil.encrypt("forgotten".getBytes()));
		Reply sent = new Reply();
		send(CaptchaRequest.requestCaptcha("13912000016", 1, sent), sent);
		// The captcha the server issued for this phone and busy type 1 is read from the store,
		// since no message reaches the test.
		String captcha = store.lastCaptcha("13912000016", 1);
		Reply recovered = new Reply();
		send(RecoverPasswordRequest.create("13912000016", captcha, "n3w-Pass", recovered), recovered);
		// Recovery reports success as the string "200"; login reports it as the int code 200.
		assertEquals("200", recovered.result);
		Reply login = new Reply();
		send(LoginRequest.createLogin("13912000016", "n3w-Pass", login), login);
		assertEquals(200, ((LoginRequest) login.request).getCode());
	}

	@SuppressWarnings("rawtypes")
	private static final class Reply implements ResultCallback {
		volatile boolean done;
		Object result;
		Object request;

		@Override
		public void onSuccess(Object result, Object request, boolean isCache) {
			this.result = result;
			this.request = request;
			done = true;
		}

		@Override
		public void onError(VolleyError error, Object request) {
			// On error only the request is kept and result stays null, so tests that compare
			// result fail instead of hanging.
			this.request = request;
			done = true;
		}
	}

	@SuppressWarnings("rawtypes")
	private static Reply send(BaseRequest request, Reply reply) {
		request.enqueue();
		AppDriver.waitFor(() -> reply.done, 10000);
		return reply;
	}

	/**
	 * Parses a form-encoded string into decoded fields. Each pair splits at its first '=' only, so
	 * values may contain '='; a repeated key keeps its last value and a pair without '=' throws.
	 */
	private static Map<String, String> form(String encoded) throws Exception {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : encoded.split("&")) {
			String[] kv = pair.split("=", 2);
			fields.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
		}
		return fields;
	}
}

/*
 * Drives SLMAPIBridge end to end against a StubApiServer that is started once for the whole class.
 * It covers login, failure codes, query strings, paginated notifications, PUT, POST and DELETE.
 * The bridge answers every call on its own thread, so each test passes a callback from an Answer.
 * The Answer stores the result, HTTP code and message and releases a latch, and the test thread
 * blocks in await before asserting. Tests that need a session call login first, which also checks
 * that authenticate stores the returned session id on the bridge.
 */
package com.dravizo.studentlifemobileapi;

import android.util.Log;

import com.dravizo.logs.OLLLogsManager;
import com.dravizo.studentlifemobileapi.resource.*;
import com.dravizo.studentlifemobileapi.resource.request.edit.delete.AbstractDeleteRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.*;
import com.dravizo.studentlifemobileapi.resource.request.edit.post.AbstractPostRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.UserNotificationPutRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.dravizo.studentlifemobileapi.resource.request.get.AbstractGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.AppConfigurationGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.studentlifemobileapi.resource.request.param.*;
import com.dravizo.stubserver.StubApiServer;
import com.dravizo.utils.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SLMAPIBridgeTest {

	/**
	 * Shared by every test in the class; bridge() and login() take their base URL from it.
	 */
	private static StubApiServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = new StubApiServer();
		// Port 0 lets the system pick a free port, which getBaseUrl then reports.
		server.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** What a callback received; it arrives on the bridge's thread. */
	private static class Answer<T> {
		/**
		 * The latch counts down once, so each Answer holds a single result and a second callback
		 * would not be waited for.
		 */
		final CountDownLatch latch = new CountDownLatch(1);
		/**
		 * These fields are written on the bridge's thread before countDown. The latch's
		 * happens-before ordering makes them visible to the test thread once await returns.
		 */
		T value;
		int code;
		String message;

		/**
		 * Both get and put feed the same set, so an Answer can serve a GET or a PUT callback.
		 */
		GetRequestCallBack<T> get() {
			return new GetRequestCallBack<T>() {
				@Override
				protected void requestResult(T result, int httpCode, String httpMessage) {
					Answer.this.set(result, httpCode, httpMessage);
				}
			};
		}

		PutRequestCallBack<T> put() {
			return new PutRequestCallBack<T>() {
				@Override
				protected void requestResult(T result, int httpCode, String httpMessage) {
					Answer.this.set(result, httpCode, httpMessage);
				}
			};
		}

		void set(T result, int httpCode, String httpMessage) {
			this.value = result;
			this.code = httpCode;
			this.message = httpMessage;
			this.latch.countDown();
		}

		Answer<T> await() throws InterruptedException {
			// Fails the test instead of hanging if the callback never arrives within ten seconds.
			assertTrue(this.latch.await(10, TimeUnit.SECONDS));
			return this;
		}
	}

	private static final class Page extends Answer<PaginatedResourcesListResource<UserNotification>> {
		/**
		 * Waits for the page, then collects its notification ids in the order the server sent
		 * them.
		 */
		List<Integer> ids() throws InterruptedException {
			List<Integer> ids = new ArrayList<Integer>();
			for (UserNotification notification : this.await().value.getList()) {
				ids.add(notification.id);
			}
			return ids;
		}
	}

	/** GET /user?start&end, with the integration env status set. */
	private static final class UserRangeGet extends AbstractGetRequestParamSet<User> {
		/**
		 * Query parameters are emitted in the order they are added at 193 and 194, so start
		 * precedes end. listPostDelete expects "&start=2&end=3&integration_env_status=0".
		 */
		final HTTPRequestQueryStringIntegerParam start = new HTTPRequestQueryStringIntegerParam("start");
		final HTTPRequestQueryStringIntegerParam end = new HTTPRequestQueryStringIntegerParam("end");

		UserRangeGet(int start, int end) {
			this.start.setValue(start);
			this.end.setValue(end);
			// With this flag set, the query string ends with integration_env_status=0, as
			// listPostDelete asserts.
			this.setIntegrationDevEnv(true);
		}

		@Override
		protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {}

		@Override
		protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
			list.add(this.start);
			list.add(this.end);
		}
	}

	private static SLMAPIBridge bridge(String url) {
		// The 3 passed here shows up as ver=3 in the query URL checked in
		// sessionTokenAndQueryString. Each bridge starts without a session.
		return new SLMAPIBridge(new SLMAPIBridgeProperties(url, 3, "stub-api-key-1"));
	}

	private static SLMAPIBridge login() throws InterruptedException {
		SLMAPIBridge bridge = bridge(server.getBaseUrl());
		Answer<Session> session = new Answer<Session>();
		bridge.authenticate("alice@school.edu", "alicepass", null, session.get());
		// The stub answers a good login with 201 and a Session for user 1, and the bridge keeps
		// that session's id.
		assertEquals(201, session.await().code);
		assertEquals(1, session.value.user_id);
		assertEquals(session.value.id, bridge.getSessionId());
		return bridge;
	}

	@Test
	public void authenticateFailures() throws Exception {
		SLMAPIBridge bridge = bridge(server.getBaseUrl());
		Answer<Session> wrong = new Answer<Session>();
		// Wrong credentials give 401 and no Session, and the bridge still has no session id.
		bridge.authenticate("alice123", "nope", 1, wrong.get());
		assertEquals(401, wrong.await().code);
		assertNull(wrong.value);
		assertNull(bridge.getSessionId());

		// Binding to port 0 and closing at once leaves a port with nothing listening. The
		// connection then fails, and the bridge reports -1.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		Answer<Session> nobody = new Answer<Session>();
		bridge("http://127.0.0.1:" + socket.getLocalPort()).authenticate("a", "b", null, nobody.get());
		assertEquals(-1, nobody.await().code);

		// This server answers 201 with a body that is not JSON. The bridge reports -2 with no
		// value and passes the raw body through as the message.
		HttpServer garbage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		garbage.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The length 7 matches the seven bytes of "garbage" written next.
				exchange.sendResponseHeaders(201, 7);
				exchange.getResponseBody().write("garbage".getBytes());
				exchange.close();
			}
		});
		garbage.start();
		try {
			Answer<Session> unreadable = new Answer<Session>();
			bridge("http://127.0.0.1:" + garbage.getAddress().getPort()).authenticate("a", "b", null, unreadable.get());
			assertEquals(-2, unreadable.await().code);
			assertNull(unreadable.value);
			assertEquals("garbage", unreadable.message);
		} finally {
			// Stopping the server in finally frees its port even when an assertion fails.
			garbage.stop(0);
		}
	}

	@Test
	public void sessionTokenAndQueryString() throws Exception {
		SLMAPIBridge bridge = bridge(server.getBaseUrl());
		Page refused = new Page();
		// Without a login, the notifications request is refused with 401.
		bridge.getUserNotifications(3, refused.get());
		assertEquals(401, refused.await().code);

		final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
		// Debug verbosity plus a receiver capture the bridge's log lines, so the exact query URL
		// can be checked. The finally block resets both static settings so later tests are
		// unaffected.
		OLLLogsManager.LOGS_VERBOSE_LEVEL = Log.DEBUG;
		OLLLogsManager.LOGS_RECEIVER = new OLLLogsManager.OLLLogsReceiver() {
			@Override
			public void logReceived(OLLLogsManager.LogEntry logEntry) {
				logs.add(logEntry.logCategory + logEntry.logStr);
			}
		};
		try {
			// no session needed: OToke with the API key on the /ns_ path
			AppConfigurationGetRequestParamSet params = new AppConfigurationGetRequestParamSet(1);
			params.with_service_status.setValue(1);
			Answer<AppConfiguration> conf = new Answer<AppConfiguration>();
			bridge.get(AppConfiguration.class, params, conf.get());
			assertNotNull(conf.await().value.service_status);
			// The first log line must hold the query URL in this order: base path, then ver and
			// lang, then with_service_status, then school_id from the constructor argument 1.
			assertTrue(logs.get(0), logs.get(0).startsWith("WS_API_CALLS") && logs.get(0).contains("| query URL: " + server.getBaseUrl()
					+ "/ns_app_configuration?ver=3&lang=" + Utils.getSystemLanguage() + "&with_service_status=1&school_id=1\n"));
		} finally {
			OLLLogsManager.LOGS_VERBOSE_LEVEL = 0;
			OLLLogsManager.LOGS_RECEIVER = null;
		}
	}

	@Test
	public void notificationPagesAndRead() throws Exception {
		SLMAPIBridge bridge = login();
		Page first = new Page();
		bridge.getUserNotifications(3, first.get());
		// With a page size of 3 over notifications 8 down to 1, the pages come newest first as
		// 8,7,6 / 5,4,3 / 2,1. Each following page is fetched through the previous page's
		// nextLink.
		assertEquals(Arrays.asList(8, 7, 6), first.ids());
		Page middle = new Page();
		bridge.getUserNotifications(first.value.nextLink, middle.get());
		assertEquals(Arrays.asList(5, 4, 3), middle.ids());
		Page last = new Page();
		bridge.getUserNotifications(middle.value.nextLink, last.get());
		assertEquals(Arrays.asList(2, 1), last.ids());
		// nothing newer yet: the prev link keeps its cursor
		Page newer = new Page();
		// The first page's prevLink asks for notifications newer than 8. None exist, and the
		// returned prevLink still ends with since_id=8.
		bridge.getUserNotifications(first.value.prevLink, newer.get());
		assertTrue(newer.ids().isEmpty());
		assertTrue(newer.value.prevLink, newer.value.prevLink.endsWith("since_id=8"));

		Answer<PlainTextResource> one = new Answer<PlainTextResource>();
		// Marking notification 4 read marks one. The stub answers with the count as plain text.
		bridge.putUserNotification(4, one.put());
		assertEquals(200, one.await().code);
		assertEquals("1 notification(s) marked read", one.value.text);
		Answer<PlainTextResource> all = new Answer<PlainTextResource>();
		// A null id in the put params asks to mark them all, and the stub reports three.
		bridge.put(PlainTextResource.class, new UserNotificationPutRequestParamSet(null), all.put());
		assertEquals("3 notification(s) marked read", all.await().value.text);
	}

	@Test
	public void listPostDelete() throws Exception {
		SLMAPIBridge bridge = login();
		UserRangeGet range = new UserRangeGet(2, 3);
		// Only the parameters' query string is built here; no request has been sent yet.
		assertEquals("&start=2&end=3&integration_env_status=0", range.getQueryStringParams());
		Answer<ResourcesListResource<User>> users = new Answer<ResourcesListResource<User>>();
		bridge.getList(User.class, range, users.get());
		assertEquals(2, users.await().value.resourcesList.size());
		// The range 2 to 3 yields two users, the first being bob456.
		assertEquals("bob456", users.value.resourcesList.get(0).username);

		// the body holds the params that have a value; the created object is read as text
		final HTTPRequestEditStringParam name = new HTTPRequestEditStringParam("name");
		name.setValue("Clubs");
		final HTTPRequestEditIntegerParam schoolId = new HTTPRequestEditIntegerParam("school_id");
		schoolId.setValue(1);
		Answer<PlainTextResource> category = new Answer<PlainTextResource>();
		bridge.post(PlainTextResource.class, new AbstractPostRequestParamSet<SocialPostCategory>() {
			@Override
			protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {}
			@Override
			protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {}
			@Override
			protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
				list.add(name);
				list.add(schoolId);
				// This boolean parameter never gets a value, so it is left out of the body. The
				// echo at 334 holds only name and school_id, plus the new id 5.
				list.add(new HTTPRequestEditBooleanParam("receive_notification"));
			}
		}, category.put());
		assertEquals(201, category.await().code);
		assertEquals("{\"name\":\"Clubs\",\"school_id\":1,\"id\":5}", category.value.text);

		AbstractDeleteRequestParamSet<UserChatMessage> delete = new AbstractDeleteRequestParamSet<UserChatMessage>() {
			@Override
			protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
				// A path parameter with value 7 addresses chat message 7.
				HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
				id.setValue(7);
				list.add(id);
			}
			@Override
			protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {}
		};
		// the second time the message is gone: 404
		for (boolean expected : new boolean[] {true, false}) {
			// A one-element array lets the anonymous callback write a result that the test thread
			// reads after the latch.
			final boolean[] success = new boolean[1];
			final CountDownLatch latch = new CountDownLatch(1);
			bridge.delete(delete, new DeleteRequestCallBack<UserChatMessage>() {
				@Override
				public void requestResult(boolean result) {
					success[0] = result;
					latch.countDown();
				}
			});
			assertTrue(latch.await(10, TimeUnit.SECONDS));
			assertEquals(expected, success[0]);
		}
	}
}

/*
 * Runs ApiAccessor requests against the server and checks both directions: the request fields sent
 * and the response objects built, nested objects and lists included. Before each test the config
 * is fetched into json.txt, because the accessor uses it to pick a city's host and to look up
 * error texts. Error codes take three routes: back to the caller with no toast, null with a toast,
 * or null with the login broadcast.
 */
package com.elrimex.reader.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.communication.data.GetForumPostListRequestData;
import com.elrimex.reader.communication.data.GetForumPostListResponseData;
import com.elrimex.reader.communication.data.GetForumPostListResponseData.ForumPostListResponseData;
import com.elrimex.reader.communication.data.GetMyInfoRequestData;
import com.elrimex.reader.communication.data.LoginUserRequestData;
import com.elrimex.reader.communication.data.LoginUserResponseData;
import com.elrimex.reader.communication.data.ResetPasswordRequestData;
import com.elrimex.reader.communication.data.ResetPasswordResponseData;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** ApiAccessor against the stand-in: what a request sends, what it builds, and how error codes are routed. */
public class ApiAccessorTest extends AppTestCase {

	/** The config the splash downloads to files/json.txt: city hosts and error texts. */
	@Before
	public void loadConfig() throws Exception {
		// Writes the config where the splash would, so host and error lookups work without running
		// the splash.
		try (InputStream in = new URL("http://m.config-host.example/config_data.json").openStream()) {
			Files.write(new File(app.getFilesDir(), "json.txt").toPath(), in.readAllBytes());
		}
		// Clears toasts so each test counts only its own.
		ShadowToast.reset();
	}

	private GetForumPostListResponseData forumList(long fid, String cityName, String dominCity) {
		GetForumPostListRequestData request = new GetForumPostListRequestData();
		request.setFid(fid);
		request.setCityName(cityName);
		request.setDominCity(dominCity);
		// One thread a page, page 2: the second-newest thread.
		request.setPerPage(1);
		request.setPage(2);
		return (GetForumPostListResponseData) new ApiAccessor(app).execute(request);
	}

	private static String toast() {
		// Toasts are posted to the main looper, so it is run before reading.
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void getSendsTheFieldsAndFillsNestedObjectsAndLists() {
		// stuck threads left out (withoutStick), one a page, page 2: the older of two
		GetForumPostListResponseData list = forumList(26, "hangzhou", null);
		// The total counts both threads even though only one is returned.
		assertEquals(2, list.getTotal_count());
		assertEquals(1, list.getReturnList().size());
		ForumPostListResponseData thread = list.getReturnList().get(0);
		assertEquals(2001, thread.getTid());
		assertEquals("周末去龙井村喝茶", thread.getSubject());
		assertEquals("reader01", thread.getAuthor().getUser_name());
		// The first post is filled in as a nested object with its own id.
		assertTrue(thread.getFirst_Post().getPid() > 0);
		assertEquals("杭州生活", list.getForumInfo().getName());
		assertEquals("出游", list.getForumInfo().getTagList().get(1).getName());
		assertEquals("生活", list.getForumInfo().getRecursion_forum_list().get(0).getName());
	}

	@Test
	public void dynamicUrlReachesTheHostOfItsDomainCityElseOfItsCity() {
		// the Shanghai forum is served by the Shanghai host only
		assertEquals("上海原创", forumList(61, "shh", null).getForumInfo().getName());
		// The domain city decides the host over the city name: "上海" reaches the Shanghai forum
		// even with city "hangzhou".
		assertEquals("上海原创", forumList(61, "hangzhou", "上海").getForumInfo().getName());
		// at the Hangzhou host: no such forum, null and the config's text for the code
		assertNull(forumList(61, "shh", "hangzhou"));
		assertEquals("版块不存在", toast());
	}

	@Test
	public void gbkPostSignsInAChineseUserName() {
		LoginUserRequestData request = new LoginUserRequestData();
		request.setUsername("书虫");
		request.setPassword("shuchong8");
		request.setGrant_type("password");
		// A POST encoded as GBK, so the Chinese user name reaches the server intact.
		LoginUserResponseData response = (LoginUserResponseData) new ApiAccessor(app, Accessor.METHOD_POST, "gbk").execute(request);
		assertEquals(-1, response.getError());
		// The token's second "|" field is the user id, 10002.
		assertEquals("10002", response.getAccess_token().split("\\|")[1]);
		assertTrue(response.getRefresh_token().startsWith("r|10002|"));
	}

	@Test
	public void errorCodesAreHandedBackToastedOrSendTheLoginBroadcast() {
		// a listed code comes back to the caller, without a toast
		ResetPasswordRequestData reset = new ResetPasswordRequestData();
		reset.setUserName("reader01");
		reset.setMobile("13800000004");
		ResetPasswordResponseData mismatch = (ResetPasswordResponseData) new ApiAccessor(app, Accessor.METHOD_POST).execute(reset);
		assertEquals(2011703, mismatch.getError());
		// This code is handed back to the caller, so no toast is shown.
		assertNull(toast());

		// another code: null, and the text of res/raw/err before the config's ("请先登录")
		assertNull(new ApiAccessor(app).execute(new GetMyInfoRequestData()));
		// The text from res/raw/err wins over the config's for the same code.
		assertEquals("你还没有登录，请先登录", toast());

		// a refresh token the server does not know: null, and the login broadcast
		LoginUserRequestData refresh = new LoginUserRequestData();
		refresh.setGrant_type("refresh_token");
		refresh.setRefresh_token("r|10001|unknown");
		// An unknown refresh token gives null and one login broadcast naming "outuser".
		assertNull(new ApiAccessor(app, Accessor.METHOD_POST).execute(refresh));
		List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("com.elrimex.action.login", sent.get(0).getAction());
		assertEquals("outuser", sent.get(0).getStringExtra("author"));
	}
}

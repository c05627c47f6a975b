/*
 * Calls the response parser, error helper, string converter and small utilities directly under
 * Robolectric. The tests check which replies yield models and which yield ErrorModel codes: 4003
 * for a malformed or incomplete reply, 4021 for no rows, and the codes that error tags and network
 * failures map to. The last test starts the web service and fires four overlapping requests
 * through the Gson and string controllers. It pumps the main looper until all four answer, then
 * checks that no shown dialog is left open.
 */
package com.branenia.youqu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.branenia.youqu.controller.GsonServerController;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.controller.StringConverter;
import com.branenia.youqu.controller.StringServerController;
import com.branenia.youqu.model.BusinessCommentListModel;
import com.branenia.youqu.model.ErrorModel;
import com.branenia.youqu.model.MyMessage;
import com.branenia.youqu.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.RetrofitError;
import retrofit.converter.ConversionException;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import webservice.WebService;

/**
 * The rules by which the service's replies become models or error models.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

	/**
	 * The application context every parser call takes.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Casts to ErrorModel, so a parser that returns a model instead fails the test with a
	 * ClassCastException.
	 */
	private static int code(Object result) {
		return ((ErrorModel) result).getErrorCode();
	}

	@Test
	public void userRecordMapsValueNilAndSex() {
		// The reply starts with "success " and splits on '#' into id, email, phone, password,
		// nickname, sex code, 20, country, province, city, district, street and further fields;
		// VALUENIL marks an empty field.
		String record = "success 7#a@b.cn#VALUENIL#pwd#小明#1#20#中国#北京市#北京市#朝阳区#VALUENIL"
				+ "#x#x#x#x#x#x#VALUENIL#x#head7.png#yq7#";
		User user = (User) ResponseParser.parseUser(context, record);
		assertEquals("7", user.getUid());
		assertEquals("a@b.cn", user.getEmail());
		// A VALUENIL field becomes null, not the literal text.
		assertNull(user.getPhone());
		assertEquals("小明", user.getNickName());
		// Sex code "1" shows as 男; below, "2" shows as 女.
		assertEquals("男", user.getSex());
		assertNull(user.getStreet());
		assertEquals("0", user.getFigureId());
		// The head picture's file name is joined to the head picture base URL.
		assertEquals("http://www.service.example:8080/public/picprocess/headpic/head7.png", user.getHeadPortrait());
		assertEquals("yq7", user.getYouquAccount());

		User woman = (User) ResponseParser.parseUser(context, record.replace("小明#1#", "小红#2#"));
		assertEquals("女", woman.getSex());
	}

	@Test
	public void shortOrEmptyUserRecordIsAnError() {
		// Too few fields gives the parse error 4003; an empty reply gives 4019.
		assertEquals(4003, code(ResponseParser.parseUser(context, "success 7#a#b")));
		assertEquals(4019, code(ResponseParser.parseUser(context, "")));
	}

	@Test
	public void rowListsFollowRowNum() {
		// rowNum says how many rowN keys to read, numbered from 1, so row2 lands at index 1.
		List<?> images = (List<?>) ResponseParser.parseStringList(context,
				"{\"rowNum\":2,\"row1\":\"http://a/1.png\",\"row2\":\"http://a/2.png\"}");
		assertEquals(2, images.size());
		assertEquals("http://a/2.png", images.get(1));

		MyMessage messages = (MyMessage) ResponseParser.parseMessageList(context,
				"{\"rowNum\":1,\"row1\":[{\"messageType\":\"1\",\"messageTitle\":\"t\","
						+ "\"sendTime\":\"2026-01-01\",\"messageContent\":\"c\",\"state\":\"0\"}]}");
		assertEquals("t", messages.getMessageList().get(0).getMessageTitle());

		// A comment page holds curNum rows of the rowNum in all.
		BusinessCommentListModel page = (BusinessCommentListModel) ResponseParser.parseBusinessCommentList(context,
				"{\"rowNum\":9,\"curNum\":1,\"row1\":{\"nickName\":\"n\",\"picName\":\"p\","
						+ "\"businessScore\":\"4\",\"commentContent\":\"好\"}}");
		assertEquals(1, page.getList().size());
		assertEquals("9", page.getRowNum());
	}

	@Test
	public void noRowsIsNoDataAndBadJsonIsParseError() {
		// rowNum 0 means no data (4021); on a comment page curNum 0 means the same even with
		// rowNum 3.
		assertEquals(4021, code(ResponseParser.parseFavoriteList(context, "{\"rowNum\":0}")));
		assertEquals(4021, code(ResponseParser.parseBusinessCommentList(context, "{\"rowNum\":3,\"curNum\":0}")));
		// A top-level array in reply to a business detail is also no data.
		assertEquals(4021, code(ResponseParser.parseBusinessDetail(context, "[{\"name\":\"x\"}]")));
		// A non-numeric rowNum and text that isn't JSON are both parse errors.
		assertEquals(4003, code(ResponseParser.parseCommentList(context, "{\"rowNum\":\"two\"}")));
		assertEquals(4003, code(ResponseParser.parseStringList(context, "not json")));
	}

	@Test
	public void extractSegmentTakesTheFourthField() {
		// Splits on '#' and takes index 3; fewer than four fields gives null.
		assertEquals("42", ResponseParser.extractSegment("a#b#c#42#e"));
		assertNull(ResponseParser.extractSegment("a#b"));
	}

	@Test
	public void errorHelperMapsTagsAndContents() {
		String base = "http://www.server.example/youquApp/trunk/php/interface/";
		// Tags are read together with the request URL: "fail" on an upload URL gives 4015 with its
		// upload message.
		ErrorModel upload = ErrorHelper.buildErrorModelFromTag(context, "fail", base + "upload_pic.php?type=pic");
		assertEquals(4015, upload.getErrorCode());
		assertEquals("上传图片失败", upload.getErrorMessage());
		assertEquals(4016, ErrorHelper.buildErrorModelFromTag(context, "@end error ",
				"http://www.server.example/public/picprocess/find.php").getErrorCode());
		// An empty tag on createUser.php gives 4018 with param=info in the query and 4019 without
		// it.
		assertEquals(4018, ErrorHelper.buildErrorModelFromTag(context, "", base + "createUser.php?param=info").getErrorCode());
		assertEquals(4019, ErrorHelper.buildErrorModelFromTag(context, "", base + "createUser.php").getErrorCode());

		// This tag marks errors raised while parsing, which are classified by their content.
		String parser = "from_parse_util_tag";
		assertEquals(4021, ErrorHelper.buildErrorModelFromTag(context, "no_data", parser).getErrorCode());
		// "fail_002 used" is the email-in-use error, while "fail_001" gives 4019.
		ErrorModel mail = ErrorHelper.buildErrorModelFromTag(context, "fail_002 used", parser);
		assertEquals(4018, mail.getErrorCode());
		assertEquals("该邮箱已被使用", mail.getErrorMessage());
		assertEquals(4019, ErrorHelper.buildErrorModelFromTag(context, "fail_001", parser).getErrorCode());
		// Unknown content keeps the fallback.
		ErrorModel unknown = ErrorHelper.buildErrorModelFromTag(context, "???", parser);
		assertEquals(4000, unknown.getErrorCode());
		// The fallback keeps the tag in the url field.
		assertEquals(parser, unknown.getUrl());
	}

	@Test
	public void errorHelperMapsNetworkFailures() {
		RetrofitError timeout = RetrofitError.networkError("http://x/a",
				new java.io.IOException("connect timeout after 15000ms"));
		// An IOException whose message mentions a timeout maps to 4008.
		assertEquals(4008, ErrorHelper.buildErrorModel(context, timeout).getErrorCode());
		RetrofitError refused = RetrofitError.networkError("http://x/a",
				new java.io.IOException("failed to connect to x"));
		ErrorModel model = ErrorHelper.buildErrorModel(context, refused);
		// A failed connection maps to 4026 and keeps the request URL.
		assertEquals(4026, model.getErrorCode());
		assertEquals("http://x/a", model.getUrl());
		// A null error gives the fallback 4000.
		assertTrue(ErrorHelper.buildErrorModel(context, null).getErrorCode() == 4000);
	}

	@Test
	public void aMissingOrIncompleteRowIsAParseError() {
		// rowNum 2 with only row1 present fails the whole parse instead of returning the one row.
		assertEquals(4003, code(ResponseParser.parseMessageList(context, "{\"rowNum\":2,\"row1\":[{\"messageType\":\"1\","
				+ "\"messageTitle\":\"t\",\"sendTime\":\"2026-01-01\",\"messageContent\":\"c\",\"state\":\"0\"}]}")));
		// A row missing its expected fields fails in the same way for comments and favorites.
		assertEquals(4003, code(ResponseParser.parseCommentList(context, "{\"rowNum\":1,\"row1\":{\"businessName\":\"b\"}}")));
		assertEquals(4003, code(ResponseParser.parseFavoriteList(context, "{\"rowNum\":1,\"row1\":{\"logo\":\"l\"}}")));
		// curNum 2 with one row present also fails.
		assertEquals(4003, code(ResponseParser.parseBusinessCommentList(context, "{\"rowNum\":9,\"curNum\":2,"
				+ "\"row1\":{\"nickName\":\"n\",\"picName\":\"p\",\"businessScore\":\"4\",\"commentContent\":\"好\"}}")));
		assertEquals(4003, code(ResponseParser.parseStringList(context, "{\"rowNum\":2,\"row1\":\"http://a/1.png\"}")));
	}

	@Test
	public void replyBodyIsReadWholeAsUtf8AndAFailedReadIsAnError() throws Exception {
		// 400 three-byte characters: one falls across the first 1024 bytes read.
		String text = new String(new char[400]).replace('\0', '中');
		StringConverter converter = new StringConverter();
		// The whole body must decode back to the same 400 characters.
		assertEquals(text, converter.fromBody(new TypedByteArray("text/plain", text.getBytes(StandardCharsets.UTF_8)), String.class));

		// A body whose stream throws on the first read, as a dropped connection would.
		TypedInput broken = new TypedByteArray("text/plain", new byte[0]) {
			@Override
			public InputStream in() {
				return new InputStream() {
					@Override
					public int read() throws IOException {
						throw new IOException("Connection reset");
					}
				};
			}
		};
		// The read failure surfaces as ConversionException rather than IOException.
		assertThrows(ConversionException.class, () -> converter.fromBody(broken, String.class));
	}

	@Test
	public void aCodeIsSixDigitsAndNothingElse() {
		// A leading zero is accepted; a letter or a seventh digit is not.
		assertTrue(StringChecker.isSixDigitString("042917"));
		assertFalse(StringChecker.isSixDigitString("12a3456"));
		assertFalse(StringChecker.isSixDigitString("1234567"));
	}

	@Test
	public void deletingFromAMissingFolderDeletesNothing() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Passes as long as deleting from a folder that doesn't exist throws nothing.
		FileUtils.deleteFileNamed(new File(context.getCacheDir(), "missing").getPath(), "1.jpg");
	}

	@Test
	public void overlappingRequestsLeaveNoLoadingDialogShown() throws Exception {
		// A bare started activity that hosts any dialogs the controllers show.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		AtomicInteger answered = new AtomicInteger();
		ResultListener listener = new ResultListener() {
			public void onResult(Object resultObj, String tag) {
				answered.incrementAndGet();
			}

			public void onError(ErrorModel errorModel, String tag) {
				answered.incrementAndGet();
			}
		};
		// A service started just for this test, stopped in finally even if the polling throws.
		WebService server = WebService.start();
		try {
			// All four requests go out before any answer is awaited, so their handling overlaps.
			GsonServerController.getInstance(screen, true, false).getHairList(1, listener, "hair");
			GsonServerController.getInstance(screen, true, false).getDressList(1, listener, "dress");
			StringServerController.getInstance(screen, true, false).getBusinessImages("images", "1", listener, "a");
			StringServerController.getInstance(screen, true, false).getBusinessImages("images", "2", listener, "b");
			// Allows the answers up to ten seconds.
			long end = System.currentTimeMillis() + 10000;
			while (answered.get() < 4 && System.currentTimeMillis() < end) {
				// Callbacks posted to the main looper run only when it is idled here; the 20 ms
				// sleep gives the request threads time to progress.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} finally {
			server.stop();
		}
		// Each listener method counts once, so 4 means every request answered, whether with a
		// result or an error.
		assertEquals(4, answered.get());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Every dialog shown while the requests ran must have been dismissed.
			assertFalse(dialog.isShowing());
		}
	}
}

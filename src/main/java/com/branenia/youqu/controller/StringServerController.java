/*
 * Wraps a Retrofit REST interface whose responses all arrive as raw strings, and turns each call
 * into a ResultListener callback carrying the caller's tag. Each public request method optionally
 * shows a loading dialog, calls the matching Controller endpoint, and applies its own rule to the
 * returned text (a substring test, a numeric or six-digit check, or the type of a ResponseParser
 * result) to choose onResult or onError. Transport failures all go through
 * ErrorHelper.buildErrorModel instead. One shared instance holds the context, the dialog flags and
 * the current dialog, and getInstance overwrites the first three on every call. MyCallback closes
 * the dialog before each per-request handler runs.
 */
package com.branenia.youqu.controller;

import android.content.Context;

import com.branenia.youqu.componts.LoadingDialog;
import com.branenia.youqu.model.BusinessCommentListModel;
import com.branenia.youqu.model.BusinessDetailModel;
import com.branenia.youqu.model.ErrorModel;
import com.branenia.youqu.model.MyComment;
import com.branenia.youqu.model.MyFavorite;
import com.branenia.youqu.model.MyMessage;
import com.branenia.youqu.model.User;
import com.branenia.youqu.util.ErrorHelper;
import com.branenia.youqu.util.ResponseParser;
import com.branenia.youqu.util.StringChecker;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class StringServerController {
	/**
	 * Retrofit-generated implementation of Controller, built once in the private constructor and
	 * reused by every request.
	 */
	private Controller controller;
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static StringServerController instance = null;
	/**
	 * The dialog currently on screen, or null; showLoadingDialog sets it and MyCallback clears it
	 * when a response or failure arrives.
	 */
	private LoadingDialog progressDialog;
	/**
	 * Used to show the dialog and to build error models; callbacks read this field when they run,
	 * so they use the context set by the latest getInstance call, not the one current when their
	 * request started.
	 */
	private Context context;
	/**
	 * Both flags are read by showLoadingDialog at the moment a request starts.
	 */
	private boolean showDialog;
	private boolean cancelable;

	/**
	 * StringConverter makes every response reach its Callback<String> as the body text, which the
	 * methods below then inspect.
	 */
	private StringServerController() {
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint("http://www.server.example")
				.setConverter(new StringConverter()).build();
		controller = restAdapter.create(Controller.class);
	}

	/**
	 * Stores the three arguments on the shared object before returning it, so they replace the
	 * settings of any earlier caller for all requests made from now on.
	 */
	public static StringServerController getInstance(final Context context,
			boolean showDialog, boolean cancelable) {
		if (instance == null) {
			instance = new StringServerController();
		}
		instance.setContext(context);
		instance.setShowDialog(showDialog);
		instance.setCancelable(cancelable);
		return instance;
	}

	/**
	 * Any body containing "http" counts as success and is passed on untrimmed; any other text
	 * becomes an error model built from that text and the request URL.
	 */
	public void uploadFile(TypedFile typedFile,
			final ResultListener resultListener, final String tag) {
		showLoadingDialog();
		controller.uploadFile(typedFile, new MyCallback<String>() {
			@Override
			public void mySuccess(String str, Response response) {
				if (str.contains("http")) {
					resultListener.onResult(str, tag);
				} else {
					resultListener.onError(ErrorHelper.buildErrorModelFromTag(
							context, str, response.getUrl()), tag);
				}
			}

			@Override
			public void myFailure(RetrofitError error) {
				resultListener.onError(
						ErrorHelper.buildErrorModel(context, error), tag);
			}
		});
	}

	/**
	 * Same success test as uploadFile, but the result is trimmed and a failure always uses the
	 * fixed "upload_headimg_failed" key rather than the body.
	 */
	public void uploadHeadImg(TypedFile typedFile, TypedString typedString,
			final ResultListener resultListener, final String tag) {
		showLoadingDialog();
		controller.uploadHeadImg(typedFile, typedString,
				new MyCallback<String>() {
					@Override
					public void mySuccess(String str, Response response) {
						if (str.contains("http")) {
							resultListener.onResult(str.trim(), tag);
						} else {
							resultListener
									.onError(
											ErrorHelper
													.buildErrorModelFromTag(
															context,
															"upload_headimg_failed",
															"from_parse_util_tag"),
											tag);
						}
					}

					@Override
					public void myFailure(RetrofitError error) {
						resultListener.onError(
								ErrorHelper.buildErrorModel(context, error), tag);
					}
				});
	}

	public void find(String userId, final ResultListener resultListener,
			final String tag) {
		showLoadingDialog();
		controller.find(userId, new MyCallback<String>() {
			@Override
			public void mySuccess(String str, Response response) {
				if ("@end error".equals(str.trim())) {
					resultListener.onError(ErrorHelper.buildErrorModelFromTag(
							context, str, response.getUrl()), tag);
				} else {
					resultListener.onResult(str.trim(), tag);
				}
			}

			@Override
			public void myFailure(RetrofitError error) {
				resultListener.onError(
						ErrorHelper.buildErrorModel(context, error), tag);
			}
		});
	}

	/**
	 * Worked example: the body "abc ss 42#x" splits on "ss " into "abc " and "42#x", then "42#x"
	 * splits on "#" to give the result "42".
	 */
	public void getFirstId(final ResultListener resultListener, final String tag) {
		showLoadingDialog();
		controller.getFirstId(new MyCallback<String>() {
			@Override
			public void mySuccess(String str, Response response) {
				// The null check comes first so that contains is never called on a null body.
				if (str == null || !str.contains("ss ")) {
					resultListener.onError(ErrorHelper.buildErrorModelFromTag(
							context, str, response.getUrl()), tag);
				} else {
					// the id sits between "ss " and the following "#"
					resultListener.onResult(str.split("ss ")[1].split("#")[0],
							tag);
				}
			}

			@Override
			public void myFailure(RetrofitError error) {
				resultListener.onError(
						ErrorHelper.buildErrorModel(context, error), tag);
			}
		});
	}

	/**
	 * isObject chooses the delivery: true parses the body into a User, false passes the raw text
	 * after a length check.
	 */
	public void getDataById(String userId,
			final ResultListener resultListener, final String tag,
			final boolean isObject) {
		showLoadingDialog();
		controller.getDataById(userId, new MyCallback<String>() {
			@Override
			public void mySuccess(String str, Response response) {
				// A null or empty body skips both branches and is reported with the body and
				// request URL.
				if (str != null && !"".equals(str)) {
					if (isObject) {
						Object obj = ResponseParser.parseUser(context, str);
						// The else branch casts to ErrorModel, so parseUser must return either a
						// User or an ErrorModel, or a ClassCastException follows.
						if (obj instanceof User) {
							resultListener.onResult(obj, tag);
						} else {
							resultListener.onError((ErrorModel) obj, tag);
						}
					} else {
						// Raw bodies shorter than 9 characters are treated as parse errors; an
						// 8-character "abcdefgh" fails, and anything of 9 or more is returned
						// unchanged.
						if(str.length()<9){
							System.out.println(str);
							resultListener.onError(ErrorHelper.buildErrorModelFromTag(context,"parse_error","from_parse_util_tag"), tag);
						}else{
							resultListener.onResult(str, tag);
						}
						
					}
				} else {
					resultListener.onError(ErrorHelper.buildErrorModelFromTag(
							context, str, response.getUrl()), tag);
				}
			}

			@Override
			public void myFailure(RetrofitError error) {
				resultListener.onError(
						ErrorHelper.buildErrorModel(context, error), tag);
			}
		});
	}

	/**
	 * param is sent as a query value and also selects how the reply is read: "info" parses a
	 * MyMessage, "count" expects a number.
	 */
	public void getMyMessageId(final String param, String userId,
			final ResultListener resultListener, final String tag) {
		showLoadingDialog();
		controller.getMyMessageId(param, userId, new MyCallback<String>() {
			@Override
			public void mySuccess(String str, Response response) {
				if ("info".equals(param)) {
					Object obj = ResponseParser.parseMessageList(context, str);
					if (obj instanceof MyMessage) {
						resultListener.onResult(obj, tag);
					} else {
						resultListener.onError((ErrorModel) obj, tag);
					}
				} else if ("count".equals(param)) {
					// The trimmed body must pass StringChecker.isNumeric; the trimmed text, not a
					// parsed number, is what the listener receives.
					if (StringChecker.isNumeric(str.trim())) {
						resultListener.onResult(str.trim(), tag);
					} else {
						resultListener.onError(ErrorHelper
								.buildErrorModelFromTag(context,
										"parse_error",
										"from_parse_util_tag"), tag);
					}
				} else {
					// param is only checked once the response arrives, so the dialog is shown, the
					// request is still sent, and this exception is raised from inside the callback
					// rather than from getMyMessageId.
					throw new IllegalArgumentException(
							"param must info or count for getMyMessageId method!");
				}
			}

			@Override
			public void myFailure(RetrofitError error) {
				resultListener.onError(
						ErrorHelper.buildErrorModel(context, error), tag);
			}
		});
	}

	/**
	 * The trimmed body goes to parseCommentList, which must return either a MyComment or an
	 * ErrorModel for the cast below to hold.
	 */
	public void getMyCommentId(String userId,
			final ResultListener resultListener, final String tag) {
		showLoadingDialog();
		controller.getMyCommentId(userId, new MyCallback<String>() {
			@Override
			public void mySuccess(String str, Response response) {
				Object obj = ResponseParser.parseCommentList(context, str.trim());
				if (obj instanceof MyComment) {
					resultListener.onResult(obj, tag);
				} else {
					resultListener.onError((ErrorModel) obj, tag);
				}
			}

			@Override
			public void myFailure(RetrofitError error) {
				resultListener.onError(
						ErrorHelper.buildErrorModel(context, error), tag);
			}
		});
	}

	/**
	 * Same pattern as getMyCommentId, with parseFavoriteList and MyFavorite as the success type.
	 */
	public void getMyFavoriteId(String userId,
			final ResultListener resultListener, final String tag) {
		showLoadingDialog();
		controller.getMyFavoriteId(userId, new MyCallback<String>() {
			@Override
			public void mySuccess(String str, Response response) {
				Object obj = ResponseParser.parseFavoriteList(context, str.trim());
				if (obj instanceof MyFavorite) {
					resultListener.onResult(obj, tag);
				} else {
					resultListener.onError((ErrorModel) obj, tag);
				}
			}

			@Override
			public void myFailure(RetrofitError error) {
				resultListener.onError(
						ErrorHelper.buildErrorModel(context, error), tag);
			}
		});
	}

	/**
	 * "success" anywhere in the body counts as success, and the untrimmed body is what the
	 * listener receives; other text maps to the fixed "advice_failed" key.
	 */
	public void advice(String userId, String userFeedback,
			final ResultListener resultListener, final String tag) {
		showLoadingDialog();
		controller.advice(userId, userFeedback, new MyCallback<String>() {
			@Override
			public void mySuccess(String str, Response response) {
				if (str.contains("success")) {
					resultListener.onResult(str, tag);
				} else {
					resultListener.onError(ErrorHelper.buildErrorModelFromTag(
							context, "advice_failed",
							"from_parse_util_tag"), tag);
				}
			}

			@Override
			public void myFailure(RetrofitError error) {
				resultListener.onError(
						ErrorHelper.buildErrorModel(context, error), tag);
			}
		});
	}

	/**
	 * Uses the same "success" substring rule; a failure maps to "nickname_failed" whatever the
	 * server returned.
	 */
	public void updateNickname(String userId, String nickName,
			final ResultListener resultListener, final String tag) {
		showLoadingDialog();
		controller.updateNickname(userId, nickName, new MyCallback<String>() {
			@Override
			public void mySuccess(String str, Response response) {
				if (str.contains("success")) {
					resultListener.onResult(str, tag);
				} else {
					resultListener.onError(ErrorHelper.buildErrorModelFromTag(
							context, "nickname_failed",
							"from_parse_util_tag"), tag);
				}
			}

			@Override
			public void myFailure(RetrofitError error) {
				resultListener.onError(
						ErrorHelper.buildErrorModel(context, error), tag);
			}
		});
	}

	/**
	 * sex is checked before showLoadingDialog, so a value other than 1 or 2 throws straight back
	 * to the caller with no dialog and no request.
	 */
	public void updateSex(String userId, int sex,
			final ResultListener resultListener, final String tag) {
		if (sex == 1 || sex == 2) {
			showLoadingDialog();
			controller.updateSex(userId, sex, new MyCallback<String>() {
				@Override
				public void mySuccess(String str, Response response) {
					if (str.contains("success")) {
						resultListener.onResult(str, tag);
					} else {
						resultListener.onError(ErrorHelper
								.buildErrorModelFromTag(context, "sex_failed",
										"from_parse_util_tag"), tag);
					}
				}

				@Override
				public void myFailure(RetrofitError error) {
					resultListener.onError(
							ErrorHelper.buildErrorModel(context, error), tag);
				}
			});
		} else {
			throw new IllegalArgumentException(
					"sex'tag must 1 or 2 in updateSex method()");
		}
	}

	/**
	 * age is sent unchecked as an int query value; success uses the "success" substring rule, and
	 * a failure maps to "age_failed".
	 */
	public void updateAge(String userId, int age,
			final ResultListener resultListener, final String tag) {
		showLoadingDialog();
		controller.updateAge(userId, age, new MyCallback<String>() {
			@Override
			public void mySuccess(String str, Response response) {
				if (str.contains("success")) {
					resultListener.onResult(str, tag);
				} else {
					resultListener.onError(ErrorHelper.buildErrorModelFromTag(
							context, "age_failed",
							"from_parse_util_tag"), tag);
				}
			}

			@Override
			public void myFailure(RetrofitError error) {
				resultListener.onError(
						ErrorHelper.buildErrorModel(context, error), tag);
			}
		});
	}

	/**
	 * Interface method name differs in case (updateEMail) from this wrapper.
	 */
	public void updateEmail(String userId, String mail,
			final ResultListener resultListener, final String tag) {
		showLoadingDialog();
		controller.updateEMail(userId, mail, new MyCallback<String>() {
			@Override
			public void mySuccess(String str, Response response) {
				if (str.contains("success")) {
					resultListener.onResult(str, tag);
				} else {
					// Bodies containing "fail_001" or "fail_002" are passed whole as the error
					// key, so ErrorHelper receives the server text; any other failure uses
					// "mail_failed".
					if (str.contains("fail_001") || str.contains("fail_002")) {
						resultListener.onError(ErrorHelper
								.buildErrorModelFromTag(context, str,
										"from_parse_util_tag"), tag);
					} else {
						resultListener.onError(ErrorHelper
								.buildErrorModelFromTag(context, "mail_failed",
										"from_parse_util_tag"), tag);
					}
				}
			}

			@Override
			public void myFailure(RetrofitError error) {
				resultListener.onError(
						ErrorHelper.buildErrorModel(context, error), tag);
			}
		});
	}

	/**
	 * Success uses the "success" substring rule; any other reply maps to "pwd_failed".
	 */
	public void updatePassword(String userId, String password,
			final ResultListener resultListener, final String tag) {
		showLoadingDialog();
		controller.updatePassword(userId, password, new MyCallback<String>() {
			@Override
			public void mySuccess(String str, Response response) {
				if (str.contains("success")) {
					resultListener.onResult(str, tag);
				} else {
					resultListener.onError(ErrorHelper.buildErrorModelFromTag(
							context, "pwd_failed",
							"from_parse_util_tag"), tag);
				}
			}

			@Override
			public void myFailure(RetrofitError error) {
				resultListener.onError(
						ErrorHelper.buildErrorModel(context, error), tag);
			}
		});
	}

	/**
	 * Success requires StringChecker.isSixDigitString to accept the untrimmed body, and that same
	 * body is delivered as the result.
	 */
	public void sendVerificationCode(String param, String telNo,
			final ResultListener resultListener, final String tag) {
		showLoadingDialog();
		controller.sendVerficationCode(param, telNo, new MyCallback<String>() {
			@Override
			public void mySuccess(String str, Response response) {
				if (StringChecker.isSixDigitString(str)) {
					resultListener.onResult(str, tag);
				} else {
					resultListener
							.onError(
									ErrorHelper.buildErrorModelFromTag(
											context, "send_verfication_failed",
											"from_parse_util_tag"), tag);
				}
			}

			@Override
			public void myFailure(RetrofitError error) {
				resultListener.onError(
						ErrorHelper.buildErrorModel(context, error), tag);
			}
		});
	}

	/**
	 * Success uses the "success" substring rule; any other reply maps to "phone_failed".
	 */
	public void updatePhone(String userId, String phone,
			final ResultListener resultListener, final String tag) {
		showLoadingDialog();
		controller.updatePhone(userId, phone, new MyCallback<String>() {
			@Override
			public void mySuccess(String str, Response response) {
				if (str.contains("success")) {
					resultListener.onResult(str, tag);
				} else {
					resultListener.onError(ErrorHelper.buildErrorModelFromTag(
							context, "phone_failed",
							"from_parse_util_tag"), tag);
				}
			}

			@Override
			public void myFailure(RetrofitError error) {
				resultListener.onError(
						ErrorHelper.buildErrorModel(context, error), tag);
			}
		});
	}

	/**
	 * Success uses the "success" substring rule; any other reply maps to "address_failed".
	 */
	public void updateAddress(String userId, String address,
			final ResultListener resultListener, final String tag) {
		showLoadingDialog();
		controller.updateAddress(userId, address, new MyCallback<String>() {
			@Override
			public void mySuccess(String str, Response response) {
				if (str.contains("success")) {
					resultListener.onResult(str, tag);
				} else {
					resultListener.onError(ErrorHelper.buildErrorModelFromTag(
							context, "address_failed",
							"from_parse_util_tag"), tag);
				}
			}

			@Override
			public void myFailure(RetrofitError error) {
				resultListener.onError(
						ErrorHelper.buildErrorModel(context, error), tag);
			}
		});
	}

	/**
	 * The body is passed untrimmed to parseBusinessDetail, which must yield a BusinessDetailModel
	 * or an ErrorModel.
	 */
	public void getBusinessDetails(String param, String businessId,
			String userId, final ResultListener resultListener, final String tag) {
		showLoadingDialog();
		controller.getBusinessDetails(param, businessId, userId,
				new MyCallback<String>() {
					@Override
					public void mySuccess(String str, Response response) {
						Object obj = ResponseParser
								.parseBusinessDetail(context, str);
						if (obj instanceof BusinessDetailModel) {
							resultListener.onResult(obj, tag);
						} else {
							resultListener.onError((ErrorModel) obj, tag);
						}
					}

					@Override
					public void myFailure(RetrofitError error) {
						resultListener.onError(
								ErrorHelper.buildErrorModel(context, error), tag);
					}
				});
	}

	/**
	 * page and pageSize go to the server unchanged as query values; the trimmed body is parsed
	 * into a BusinessCommentListModel or an ErrorModel.
	 */
	public void getBusinessCommentList(String param, String businessId,
			int page, int pageSize, final ResultListener resultListener,
			final String tag) {
		showLoadingDialog();
		controller.getBusinessCommentList(param, businessId, page, pageSize,
				new MyCallback<String>() {
					@Override
					public void mySuccess(String str, Response response) {
						Object obj = ResponseParser.parseBusinessCommentList(
								context, str.trim());
						if (obj instanceof BusinessCommentListModel) {
							resultListener.onResult(obj, tag);
						} else {
							resultListener.onError((ErrorModel) obj, tag);
						}
					}

					@Override
					public void myFailure(RetrofitError error) {
						resultListener.onError(
								ErrorHelper.buildErrorModel(context, error), tag);
					}
				});
	}

	/**
	 * Hits the same endpoint as getBusinessDetails, told apart only by param; any List returned by
	 * parseStringList is delivered as the result.
	 */
	public void getBusinessImages(String param, String businessId,
			final ResultListener resultListener, final String tag) {
		showLoadingDialog();
		controller.getBusinessImages(param, businessId, new MyCallback<String>() {
			@Override
			public void mySuccess(String str, Response response) {
				Object obj = ResponseParser.parseStringList(context, str.trim());
				if (obj instanceof List<?>) {
					resultListener.onResult(obj, tag);
				} else {
					resultListener.onError((ErrorModel) obj, tag);
				}
			}

			@Override
			public void myFailure(RetrofitError error) {
				resultListener.onError(
						ErrorHelper.buildErrorModel(context, error), tag);
			}
		});
	}

	/**
	 * Success uses the "success" substring rule; any other reply maps to "favorite_failed".
	 */
	public void favoriteBusiness(String userId, String businessId,
			final ResultListener resultListener, final String tag) {
		showLoadingDialog();
		controller.favoriteBusiness(userId, businessId, new MyCallback<String>() {
			@Override
			public void mySuccess(String str, Response response) {
				if (str.contains("success")) {
					resultListener.onResult(str, tag);
				} else {
					resultListener.onError(ErrorHelper.buildErrorModelFromTag(
							context, "favorite_failed",
							"from_parse_util_tag"), tag);
				}
			}

			@Override
			public void myFailure(RetrofitError error) {
				resultListener.onError(
						ErrorHelper.buildErrorModel(context, error), tag);
			}
		});
	}

	/**
	 * Calls the same endpoint as favoriteBusiness, adding param=cancel to turn the call into a
	 * removal.
	 */
	public void cancelBusinessFavorite(String userId, String businessId,
			final ResultListener resultListener, final String tag) {
		showLoadingDialog();
		controller.cancelBusinessFavorite(userId, businessId, "cancel",
				new MyCallback<String>() {
					@Override
					public void mySuccess(String str, Response response) {
						if (str.contains("success")) {
							resultListener.onResult(str, tag);
						} else {
							resultListener.onError(ErrorHelper
									.buildErrorModelFromTag(context,
											"cancel_favorite_failed",
											"from_parse_util_tag"), tag);
						}
					}

					@Override
					public void myFailure(RetrofitError error) {
						resultListener.onError(
								ErrorHelper.buildErrorModel(context, error), tag);
					}
				});
	}

	/**
	 * scoreLevel is sent as an int query value without any range check here; failure maps to
	 * "comment_failed".
	 */
	public void commentBusiness(String userId, String businessId, String commentContent,
			int scoreLevel, final ResultListener resultListener, final String tag) {
		showLoadingDialog();
		controller.commentBusiness(userId, businessId, commentContent, scoreLevel,
				new MyCallback<String>() {
					@Override
					public void mySuccess(String str, Response response) {
						if (str.contains("success")) {
							resultListener.onResult(str, tag);
						} else {
							resultListener.onError(ErrorHelper
									.buildErrorModelFromTag(context,
											"comment_failed",
											"from_parse_util_tag"), tag);
						}
					}

					@Override
					public void myFailure(RetrofitError error) {
						resultListener.onError(
								ErrorHelper.buildErrorModel(context, error), tag);
					}
				});
	}

	interface Controller {
		@GET("/youquApp/trunk/php/interface/createUser.php")
		void getDataById(@Query("user_id") String userId,
				Callback<String> callback);

		/**
		 * Multipart body with the file in a part named "file"; the type query value is fixed in
		 * the path.
		 */
		@Multipart
		@POST("/youquApp/trunk/php/interface/upload_pic.php?type=pic")
		void uploadFile(@Part("file") TypedFile file, Callback<String> callback);

		@Multipart
		@POST("/youquApp/trunk/php/interface/upload_pic.php?type=headpic")
		void uploadHeadImg(@Part("file") TypedFile file,
				@Part("user_id") TypedString userIdTypedString,
				Callback<String> callback);

		/**
		 * The only form-encoded POST; the userId argument travels as a form field named "param".
		 */
		@FormUrlEncoded
		@POST("/public/picprocess/find.php")
		void find(@Field("param") String userId, Callback<String> callback);

		/**
		 * Shares createUser.php with getDataById, but sends a fixed param=info and no user_id.
		 */
		@GET("/youquApp/trunk/php/interface/createUser.php?param=info")
		void getFirstId(Callback<String> callback);

		@GET("/youquApp/trunk/php/interface/messages.php")
		void getMyMessageId(@Query("param") String param,
				@Query("user_id") String userId, Callback<String> callback);

		@GET("/youquApp/trunk/php/interface/comment.php")
		void getMyCommentId(@Query("user_id") String userId,
				Callback<String> callback);

		@GET("/youquApp/trunk/php/interface/favorite.php")
		void getMyFavoriteId(@Query("user_id") String userId,
				Callback<String> callback);

		@GET("/youquApp/trunk/php/interface/feedBack.php")
		void advice(@Query("user_id") String userId,
				@Query("user_feedback") String userFeedback,
				Callback<String> callback);

		/**
		 * updateNickname through updateAddress all use userInfo.php and differ only in which query
		 * key carries the new value.
		 */
		@GET("/youquApp/trunk/php/interface/userInfo.php")
		void updateNickname(@Query("user_id") String userId,
				@Query("nickName") String nickName, Callback<String> callback);

		@GET("/youquApp/trunk/php/interface/userInfo.php")
		void updateSex(@Query("user_id") String userId,
				@Query("sex") int sex, Callback<String> callback);

		@GET("/youquApp/trunk/php/interface/userInfo.php")
		void updateAge(@Query("user_id") String userId,
				@Query("age") int age, Callback<String> callback);

		@GET("/youquApp/trunk/php/interface/userInfo.php")
		void updateEMail(@Query("user_id") String userId,
				@Query("mail") String mail, Callback<String> callback);

		@GET("/youquApp/trunk/php/interface/userInfo.php")
		void updatePassword(@Query("user_id") String userId,
				@Query("new_pwd") String password, Callback<String> callback);

		@GET("/youquApp/trunk/php/interface/sendMessage.php")
		void sendVerficationCode(@Query("param") String param,
				@Query("telNo") String telNo, Callback<String> callback);

		@GET("/youquApp/trunk/php/interface/userInfo.php")
		void updatePhone(@Query("user_id") String userId,
				@Query("phone") String phone, Callback<String> callback);

		@GET("/youquApp/trunk/php/interface/userInfo.php")
		void updateAddress(@Query("user_id") String userId,
				@Query("address") String address, Callback<String> callback);

		@GET("/youquApp/trunk/php/interface/business.php")
		void getBusinessDetails(@Query("param") String param,
				@Query("business_id") String businessId,
				@Query("user_id") String userId, Callback<String> callback);

		@GET("/youquApp/trunk/php/interface/bus_comment.php")
		void getBusinessCommentList(@Query("param") String param,
				@Query("business_id") String businessId, @Query("page") int page,
				@Query("pagesize") int pageSize, Callback<String> callback);

		@GET("/youquApp/trunk/php/interface/business.php")
		void getBusinessImages(@Query("param") String param,
				@Query("business_id") String businessId, Callback<String> callback);

		@GET("/youquApp/trunk/php/interface/bus_favorite.php")
		void favoriteBusiness(@Query("user_id") String userId,
				@Query("business_id") String businessId, Callback<String> callback);

		/**
		 * Same path as favoriteBusiness, with an extra param query value.
		 */
		@GET("/youquApp/trunk/php/interface/bus_favorite.php")
		void cancelBusinessFavorite(@Query("user_id") String userId,
				@Query("business_id") String businessId,
				@Query("param") String param, Callback<String> callback);

		@GET("/youquApp/trunk/php/interface/bus_comment.php")
		void commentBusiness(@Query("user_id") String userId,
				@Query("business_id") String businessId,
				@Query("comment_content") String commentContent,
				@Query("score_level") int scoreLevel, Callback<String> callback);
	}

	/**
	 * Inner, non-static class, so each callback reaches this instance's progressDialog field
	 * directly.
	 */
	public abstract class MyCallback<T> implements Callback<T> {

		@Override
		public void failure(RetrofitError error) {
			// Only one dialog field exists, so with overlapping requests the first reply closes
			// whichever dialog is current and later replies find null here.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			myFailure(error);
		}

		@Override
		public void success(T str, Response response) {
			// The dialog is closed and the field cleared before mySuccess runs, so listener code
			// starts with no loading dialog showing.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			mySuccess(str, response);
		}

		public abstract void mySuccess(T str, Response response);

		public abstract void myFailure(RetrofitError error);
	}

	/**
	 * Any exception while creating or showing the dialog is swallowed, so the request that follows
	 * is still sent.
	 */
	private void showLoadingDialog() {
		try {
			if (showDialog) {
				// only the newest dialog is kept and dismissed, so an earlier one still shown is closed here
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				progressDialog = LoadingDialog.createDialog(context);
				// setCancelable is only called with false; when cancelable is true,
				// LoadingDialog's own default is left in place.
				if (!cancelable) {
					progressDialog.setCancelable(false);
				}
				progressDialog.setMessage("");
				progressDialog.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Public setters let callers change these settings between getInstance calls; each one affects
	 * only requests started afterwards.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

}

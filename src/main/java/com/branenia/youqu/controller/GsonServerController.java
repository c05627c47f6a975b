/*
 * Sends the app's HTTP GET requests for shop lists, shop staff, service prices, a user's figure
 * count and hair or clothing styles, and hands each parsed result or error to a ResultListener
 * along with the caller's tag. Each public request method first shows a loading dialog when that
 * is enabled, then issues an asynchronous Retrofit call whose callback is a MyCallback. That
 * callback dismisses the dialog before passing control to the method's own success or failure
 * handler. One shared instance holds the Context, the two dialog flags and the current dialog, and
 * getInstance rewrites the first three on every call. Requests made afterwards, and error handling
 * in callbacks still pending, therefore use the newest values.
 */
package com.branenia.youqu.controller;

import android.content.Context;

import com.branenia.youqu.componts.LoadingDialog;
import com.branenia.youqu.model.BusinessEmployeeModel;
import com.branenia.youqu.model.BusinessList;
import com.branenia.youqu.model.HairDressModel;
import com.branenia.youqu.model.PeopleNumberCount;
import com.branenia.youqu.model.PriceModel;
import com.branenia.youqu.util.ErrorHelper;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public class GsonServerController {

    private Controller api = new RestAdapter.Builder().setEndpoint("http://www.service.example")
            .build().create(Controller.class);

    /**
     * Created lazily on the first getInstance call and never reset by the code shown, so every
     * caller shares this one object and its fields.
     */
    private static GsonServerController instance;

    /**
     * Only one dialog reference is held. A request started while another is pending closes the
     * earlier dialog and replaces it, and whichever callback arrives first dismisses the dialog
     * currently referenced and clears it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Read when a dialog is created and again inside callbacks when errors are converted. The
     * value from the latest getInstance call is used, even for a request that was started under an
     * earlier Context.
     */
    private Context context;
    /**
     * When false, showLoadingDialog does nothing and leaves the existing dialog reference
     * untouched.
     */
    private boolean showLoading;
    /**
     * Only a false value changes the dialog; when true, the dialog keeps whatever cancelable
     * setting LoadingDialog.createDialog gives it.
     */
    private boolean cancelable;

    /**
     * Private, so instances can only come from getInstance.
     */
    private GsonServerController() {

    }

    /**
     * Returns the shared controller after overwriting its Context and both dialog flags with the
     * arguments. For example, getInstance(a, true, false) followed by getInstance(b, false, true)
     * leaves every later request without a dialog and builds error models from b.
     */
    public static GsonServerController getInstance(Context context, boolean showLoading, boolean cancelable) {
        if (instance == null) {
            instance = new GsonServerController();
        }

        // The three setters run on every call, not only on creation, so the arguments always take
        // effect.
        instance.setContext(context);
        instance.setShowLoading(showLoading);
        instance.setCancelable(cancelable);

        return instance;
    }

    /**
     * 商户列表(带发型)
     *
     * @param hair_id      发型id
     * @param position     定位
     * @param city         城市
     * @param page         第几页
     * @param pageSize     每页的数据条数
     */
    public void getBusinessList(String hair_id, String position, String city,
                                String near_rule, String sort_rule, int page,
                                int pageSize, final ResultListener listener, final String tag) {
        // The dialog is shown before the call is queued, so it is already on screen when the
        // callback dismisses it.
        showLoadingDialog();
        // "info_list" is sent as the param query value. The four shop-list methods share one path
        // and differ only in which filters they send; page and pageSize are primitives and are
        // always sent.
        api.getBusinessList(hair_id, position, city, near_rule, sort_rule, page, pageSize, "info_list", new MyCallback<BusinessList>() {

            @Override
            public void mySuccess(BusinessList gsonBusinessList, Response response) {
                // Runs after MyCallback.success has already dismissed the dialog.
                listener.onResult(gsonBusinessList, tag);
            }

            @Override
            public void myFailure(RetrofitError error) {
                // Network, HTTP and conversion failures all arrive as a RetrofitError. ErrorHelper
                // turns it into the error model given to the listener, using the context that is
                // current when the callback runs.
                listener.onError(ErrorHelper.buildErrorModel(context, error), tag);
            }

        });
    }

    /**
     * 商户列表(不带发型)
     *
     * @param position     定位
     * @param city         城市
     * @param page         第几页
     * @param pageSize     每页的数据条数
     */
    public void getBusinessListNoId(String position, String city,
                                    String near_rule, String sort_rule, int page,
                                    int pageSize, final ResultListener listener,
                                    final String tag) {
        showLoadingDialog();
        // Same as getBusinessList but without hair_id. Retrofit leaves out a query parameter
        // whose value is null, so passing null for a filter omits it.
        api.getBusinessListNoId(position, city, near_rule, sort_rule, page, pageSize, "info_list", new MyCallback<BusinessList>() {

            @Override
            public void mySuccess(BusinessList gsonBusinessList, Response response) {
                listener.onResult(gsonBusinessList, tag);
            }

            @Override
            public void myFailure(RetrofitError error) {
                listener.onError(ErrorHelper.buildErrorModel(context, error), tag);
            }

        });
    }

    /**
     * 根据地区查询商户(带发型)
     *
     * @param hair_id      发型id
     * @param position     定位
     * @param city         城市
     * @param area         区域
     * @param page         第几页
     * @param pageSize     每页的数据条数
     */
    public void getBusinessListArea(String hair_id, String position, String city,
                                 String area, String sort_rule, int page,
                                 int pageSize, final ResultListener listener,
                                 final String tag) {
        showLoadingDialog();
        // Same as getBusinessList, except that area replaces near_rule as a filter.
        api.getBusinessListArea(hair_id, position, city, area, sort_rule, page, pageSize, "info_list", new MyCallback<BusinessList>() {

            @Override
            public void mySuccess(BusinessList gsonBusinessList, Response response) {
                listener.onResult(gsonBusinessList, tag);
            }

            @Override
            public void myFailure(RetrofitError error) {
                listener.onError(ErrorHelper.buildErrorModel(context, error), tag);
            }

        });
    }

    /**
     * 根据地区查询商户(不带发型)
     *
     * @param position     定位
     * @param city         城市
     * @param area         区域
     * @param page         第几页
     * @param pageSize     每页的数据条数
     */
    public void getBusinessListAreaNoId(String position, String city,
                                        String area, String sort_rule,
                                        int page, int pageSize,
                                        final ResultListener listener,
                                        final String tag) {
        showLoadingDialog();
        // Combines the area filter of getBusinessListArea with the missing hair_id of
        // getBusinessListNoId.
        api.getBusinessListAreaNoId(position, city, area, sort_rule, page, pageSize, "info_list", new MyCallback<BusinessList>() {

            @Override
            public void mySuccess(BusinessList gsonBusinessList, Response response) {
                listener.onResult(gsonBusinessList, tag);
            }

            @Override
            public void myFailure(RetrofitError error) {
                listener.onError(ErrorHelper.buildErrorModel(context, error), tag);
            }

        });
    }

    /**
     * 查询商户员工, 结果为空时按无数据错误返回
     */
    public void getBusinessEmployee(String param, String businessId, final ResultListener listener,
                                    final String tag) {
        showLoadingDialog();
        // Unlike the list queries, the caller chooses the param value here.
        api.getBusinessEmployee(param, businessId, new MyCallback<List<BusinessEmployeeModel>>() {

            @Override
            public void mySuccess(List<BusinessEmployeeModel> result, Response response) {
                // An empty or missing employee list is reported through onError with the no_data
                // tag rather than as an empty result, so listeners never get an empty list here.
                if (result == null || result.size() == 0) {
                    // The same no_data and from_parse_util_tag pair is used by getUserPeopleCount
                    // when the body is null.
                    listener.onError(ErrorHelper.buildErrorModelFromTag(context, "no_data", "from_parse_util_tag"), tag);
                } else {
                    listener.onResult(result, tag);
                }
            }

            @Override
            public void myFailure(RetrofitError error) {
                listener.onError(ErrorHelper.buildErrorModel(context, error), tag);
            }

        });
    }

    /**
     * 查询用户体型数量
     */
    public void getUserPeopleCount(String user_id, final ResultListener listener,
                                   final String tag) {
        showLoadingDialog();
        // The flag is fixed to "figure" on userInfo.php.
        api.getUserPeopleCount("figure", user_id, new MyCallback<PeopleNumberCount>() {

            @Override
            public void mySuccess(PeopleNumberCount result, Response response) {
                // Only a null body is reported as no_data; any non-null object goes to onResult,
                // even one with empty fields.
                if (result == null) {
                    listener.onError(ErrorHelper.buildErrorModelFromTag(context, "no_data", "from_parse_util_tag"), tag);
                } else {
                    listener.onResult(result, tag);
                }
            }

            @Override
            public void myFailure(RetrofitError error) {
                listener.onError(ErrorHelper.buildErrorModel(context, error), tag);
            }

        });
    }

    /**
     * 查询商家服务与价格
     */
    public void getBusinessServicePrice(String param, String businessId, final ResultListener listener,
                                        final String tag) {
        showLoadingDialog();
        api.getBusinessServicePrice(param, businessId, new MyCallback<PriceModel>() {

            @Override
            public void mySuccess(PriceModel result, Response response) {
                // The body is passed on as converted, with no null or empty check like the one in
                // getBusinessEmployee.
                listener.onResult(result, tag);
            }

            @Override
            public void myFailure(RetrofitError error) {
                listener.onError(ErrorHelper.buildErrorModel(context, error), tag);
            }

        });
    }

    /**
     * 查询发型
     */
    public void getHairList(int sex, final ResultListener listener,
                           final String tag) {
        showLoadingDialog();
        // "hair" selects the style list on hair_cloth.php, and getDressList sends "cloth" to the
        // same path; both parse into List<HairDressModel>. sex is sent as an int query value.
        api.getHairOrDressList("hair", sex, new MyCallback<List<HairDressModel>>() {

            @Override
            public void mySuccess(List<HairDressModel> result, Response response) {
                // An empty list reaches onResult here, unlike in getBusinessEmployee.
                listener.onResult(result, tag);
            }

            @Override
            public void myFailure(RetrofitError error) {
                listener.onError(ErrorHelper.buildErrorModel(context, error), tag);
            }
        });
    }

    /**
     * 查询穿衣
     */
    public void getDressList(int sex, final ResultListener listener,
                            final String tag) {
        showLoadingDialog();
        // Same request as getHairList, with param set to "cloth".
        api.getHairOrDressList("cloth", sex, new MyCallback<List<HairDressModel>>() {

            @Override
            public void mySuccess(List<HairDressModel> result, Response response) {
                listener.onResult(result, tag);
            }

            @Override
            public void myFailure(RetrofitError error) {
                listener.onError(ErrorHelper.buildErrorModel(context, error), tag);
            }
        });
    }

    interface Controller {

        /**
         * 查询商户列表(带发型)
         *
         * @param hair_id      发型id
         * @param position     定位
         * @param city         城市
         * @param page         第几页
         * @param pageSize     每页的数据条数
         */
        @GET("/youquApp/trunk/php/interface/business.php")
        void getBusinessList(@Query("hair_id") String hair_id, @Query("position") String position,
                             @Query("city") String city, @Query("near_rule") String near_rule,
                             @Query("sort_rule") String sort_rule, @Query("page") int page,
                             @Query("pagesize") int pageSize, @Query("param") String param,
                             Callback<BusinessList> result);

        /**
         * 查询商户列表(不带发型)
         *
         * @param position     定位
         * @param city         城市
         * @param page         第几页
         * @param pageSize     每页的数据条数
         */
        @GET("/youquApp/trunk/php/interface/business.php")
        void getBusinessListNoId(@Query("position") String position, @Query("city") String city,
                                 @Query("near_rule") String near_rule, @Query("sort_rule") String sort_rule,
                                 @Query("page") int page, @Query("pagesize") int pageSize,
                                 @Query("param") String param, Callback<BusinessList> result);

        /**
         * 根据地区查询商户列表(带发型)
         *
         * @param hair_id      发型id
         * @param position     定位
         * @param city         城市
         * @param area         地区
         * @param page         第几页
         * @param pageSize     每页的数据条数
         */
        @GET("/youquApp/trunk/php/interface/business.php")
        void getBusinessListArea(@Query("hair_id") String hair_id, @Query("position") String position,
                                 @Query("city") String city, @Query("area") String area,
                                 @Query("sort_rule") String sort_rule, @Query("page") int page,
                                 @Query("pagesize") int pageSize, @Query("param") String param,
                                 Callback<BusinessList> result);

        /**
         * 根据地区查询商户列表(不带发型)
         *
         * @param position     定位
         * @param city         城市
         * @param area         地区
         * @param page         第几页
         * @param pageSize     每页的数据条数
         */
        @GET("/youquApp/trunk/php/interface/business.php")
        void getBusinessListAreaNoId(@Query("position") String position, @Query("city") String city,
                        @Query("area") String area, @Query("sort_rule") String sort_rule,
                        @Query("page") int page, @Query("pagesize") int pageSize,
                        @Query("param") String param, Callback<BusinessList> result);

        /**
         * 查询商户员工
         *
         * @param businessId   商户id
         */
        @GET("/youquApp/trunk/php/interface/business.php")
        void getBusinessEmployee(@Query("param") String param, @Query("business_id") String businessId,
                                    Callback<List<BusinessEmployeeModel>> result);

        /**
         * 查询商家服务与价格
         *
         * @param businessId   商户id
         */
        @GET("/youquApp/trunk/php/interface/business.php")
        void getBusinessServicePrice(@Query("param") String param, @Query("business_id") String businessId,
                                    Callback<PriceModel> result);

        /**
         * 查询用户体型数量
         *
         * @param userId       用户id
         */
        @GET("/youquApp/trunk/php/interface/userInfo.php")
        void getUserPeopleCount(@Query("flag") String flag, @Query("user_id") String userId,
                           Callback<PeopleNumberCount> result);

        /**
         * 查询发型或衣服
         *
         * @param param          hair | cloth
         */
        @GET("/youquApp/trunk/php/interface/hair_cloth.php")
        void getHairOrDressList(@Query("param") String param, @Query("sex") int sex, Callback<List<HairDressModel>> result);

    }

    /**
     * 关闭加载对话框后再分发请求结果
     *
     * @param <T>
     */
    abstract class MyCallback<T> implements Callback<T> {

        /**
         * Called from success after the dialog is gone; each subclass dispatches to its listener
         * here.
         */
        public abstract void mySuccess(T object, Response response);

        @Override
        public void failure(RetrofitError error) {
            // The null check covers requests made with showLoading false. It also covers a
            // callback that arrives after another callback has already cleared the shared dialog.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                // Clearing the field keeps a later callback or showLoadingDialog from dismissing
                // the same dialog a second time.
                loadingDialog = null;
            }
            // Dispatch happens only after the dialog is closed, so any UI the listener opens is
            // not covered by the loading dialog.
            myFailure(error);
        }

        abstract public void myFailure(RetrofitError error);

        @Override
        public void success(T object, Response response) {
            // Same dismissal as in failure, so the dialog closes whichever way the request ends.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            mySuccess(object, response);
        }

    }

    /**
     * Any exception from creating or showing the dialog is caught and dropped. The request that
     * follows is still sent, only without a dialog.
     */
    private void showLoadingDialog() {
        try {
            if (showLoading) {
                // Only the newest dialog is kept and dismissed, so an earlier one still shown is
                // closed here.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Built from the stored context, so it belongs to whichever Context the latest
                // getInstance call supplied.
                loadingDialog = LoadingDialog.createDialog(context);
                if (!cancelable) {
                    loadingDialog.setCancelable(false);
                }
                loadingDialog.setMessage("");
                loadingDialog.show();
            }
        } catch (Exception e) {}
    }

    /**
     * Besides getInstance, a direct call also changes the Context used by callbacks that are still
     * pending.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Affects only requests started after the change; a dialog already on screen stays until a
     * callback dismisses it.
     */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * Read only when the next dialog is created; a dialog already shown keeps its setting.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }


}

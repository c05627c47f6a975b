/*
 * Shows a business's comments in a ListView that grows page by page inside a PullToRefreshView.
 * initView checks the id, wires both pull listeners and sends the first page-1 request. onResult
 * builds a new adapter for a first or fresh load and appends rows for a next-page load, while
 * onError toasts and stops the matching pull indicator. The page counter is state shared between
 * the requests and their responses.
 */
package com.branenia.youqu.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.branenia.youqu.R;
import com.branenia.youqu.adapter.BusinessCommentAdapter;
import com.branenia.youqu.componts.PullToRefreshView;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.controller.StringServerController;
import com.branenia.youqu.main.BaseActivity;
import com.branenia.youqu.model.BusinessCommentListModel;
import com.branenia.youqu.model.ErrorModel;
import com.branenia.youqu.util.StringChecker;
import com.branenia.youqu.util.ToastUtil;

/**
 * Paged list of one business's comments. The business id comes from the "business_id" extra. All
 * three requests share onResult and onError, and the request tag decides what each response does.
 */
public class BusinessCommentActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, ResultListener{

	private ListView listView;
	private BusinessCommentAdapter adapter;
	private PullToRefreshView refreshView;
	
	/**
	 * Model the adapter shows; next pages are appended to its list instead of replacing it.
	 */
	private BusinessCommentListModel commentListModel;
	
	private String businessId;
	/**
	 * Number of the last page merged into the list. It becomes 1 after a first or fresh load and
	 * rises by one only when a next page arrives, so a failed next-page request is retried with
	 * the same page number.
	 */
	private int page = 1;
	private int pageSize = 10;
	private String infoType = "info";
	
	private String commentListTag = "getCommentListTag";
	private String commentListMoreTag = "getCommentListMoreTag";
	private String commentListRefreshTag = "getCommentListRefreshTag";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.business_comment, null);
		this.setContentView(view);
		this.setView(view);
		
		initView();
	}
	
	private void initView(){
		businessId = getIntent().getStringExtra("business_id");
		// On a bad id the method returns before the listeners are set and before any request is
		// sent, so the screen stays empty.
		if(businessId == null || "".equals(businessId) || !StringChecker.isNumeric(businessId)){
			ToastUtil.showToast(this, "商家id获取失败，请重试");
			return;
		}
		//设置左侧返回按钮图片
				setLeftBackground(R.drawable.back_btn);
				//设置中间logo图片
				setLogoBackground(R.drawable.business_comment_logo);
				
				listView = (ListView) findViewById(R.id.listView);
				listView.setDividerHeight(0);
				
				refreshView = (PullToRefreshView)findViewById(R.id.event_pull_refresh_view);
				refreshView.setOnHeaderRefreshListener(this);
				refreshView.setOnFooterRefreshListener(this);
				
				StringServerController.getInstance(this, true, true).getBusinessCommentList(infoType, businessId, 1, pageSize, this, commentListTag);
	}
	
	@Override
	protected void onLeftClick() {
		this.onBackPressed();
	}

	/**此处result用于传递MODEL
	 * 
	 * */
	@Override
	public void onResult(Object result, String resultTypeTag) {
		if(commentListTag.equals(resultTypeTag)){
			if(result!=null&&result instanceof BusinessCommentListModel){
				// A full reload starts paging over from page 1.
				page = 1;
				commentListModel = (BusinessCommentListModel)result;
				adapter = new BusinessCommentAdapter(commentListModel, this);
				listView.setAdapter(adapter);
			}
		}else if(commentListRefreshTag.equals(resultTypeTag)){
			if(result!=null&&result instanceof BusinessCommentListModel){
				page = 1;
				commentListModel = (BusinessCommentListModel)result;
				adapter = new BusinessCommentAdapter(commentListModel, this);
				listView.setAdapter(adapter);
				// The pull indicator stops only after the new adapter is in place.
				refreshView.finishRefresh();
			}
		}else if(commentListMoreTag.equals(resultTypeTag)){
			if(result!=null&&result instanceof BusinessCommentListModel){
				// Example: after a first load page is 1, the header pull asks for page 2, and this
				// success makes page 2, so the next pull asks for page 3.
				page++;
				BusinessCommentListModel more = (BusinessCommentListModel)result;
				// New rows are added to the list the adapter already holds, then the adapter is
				// told to redraw.
				commentListModel.getList().addAll(more.getList());
				adapter.setModel(commentListModel);
				adapter.notifyDataSetChanged();
				refreshView.finishLoadMore();
			}
		}
	}

	@Override
	public void onError(ErrorModel errorModel, String resultTypeTag) {
		if(commentListTag.equals(resultTypeTag)){
			//从网络读取失败，弹出提示
			ToastUtil.showToast(this, errorModel.getErrorMessage());
		}else if(commentListRefreshTag.equals(resultTypeTag)){
			//从网络读取失败，弹出提示
			ToastUtil.showToast(this, errorModel.getErrorMessage());
			// Each pull error ends its own indicator, so the view can be pulled again.
			refreshView.finishRefresh();
		}else if(commentListMoreTag.equals(resultTypeTag)){
			// 如果读取不成功，是因为没有记录了
			if (errorModel.getErrorCode() == 4021) {
				ToastUtil.showToast(this, "没有更多内容了哦");
			} else {
				ToastUtil.showToast(this, errorModel.getErrorMessage());
			}
			refreshView.finishLoadMore();
		}
	}

	//下拉加载
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Asks for the page after the last one merged; the reply comes back under the next-page
		// tag, so onResult appends it and calls finishLoadMore.
		StringServerController.getInstance(this, true, true).getBusinessCommentList(infoType, businessId, page + 1, pageSize, this, commentListMoreTag);
		
	}

	//上拉刷新
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Reloads page 1 under the refresh tag, so onResult replaces the list and resets the
		// counter.
		StringServerController.getInstance(this, true, true).getBusinessCommentList(infoType, businessId, 1, pageSize, this, commentListRefreshTag);
		
	}
}

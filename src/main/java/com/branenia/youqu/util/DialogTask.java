package com.branenia.youqu.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.branenia.youqu.componts.LoadingDialog;

/**
 * dialog task
 * */
public class DialogTask extends AsyncTask<String, String, Object>
{
	private LoadingDialog loadingDialog;
	private String errorMessage = null;
	private TaskCallback callback;
	private Context context;
	private String progressText;
	// is show progress dialog
	private boolean showDialog;
	private boolean cancelable;

	@Override
	protected Object doInBackground(String... arrays) {
		return this.runWork(arrays);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		this.updateProgress(values);
	}

	/**
	 * The first flag turns the loading dialog on and the second sets whether it can be cancelled.
	 * The progress text always starts empty.
	 */
	public DialogTask(TaskCallback paramTaskCallback, Context paramContext, String paramString, boolean paramBoolean1, boolean paramBoolean2)
	{
		this.callback = paramTaskCallback;
		this.context = paramContext;
		this.progressText = "";
		this.showDialog = paramBoolean1;
		this.cancelable = paramBoolean2;
		// This check is false only when the context is null, since instanceof fails on null.
		if (!(paramContext instanceof Context))
			Log.e("", "snkTask:Instance of Context required");

	}

	/**
	 * Errors while showing the dialog are ignored, so onTaskStart still runs even if the dialog fails.
	 */
	protected void onPreExecute()
	{
		try
		{
			if (this.showDialog){
				this.loadingDialog = LoadingDialog.createDialog(this.context);
				if (this.cancelable == false)
					this.loadingDialog.setCancelable(false);
				this.loadingDialog.setMessage(this.progressText);
				this.loadingDialog.show();
			}
		}
		catch (Exception localException)
		{
		}
		this.callback.onTaskStart();
	}

	protected Object runWork(String... arrayOfString)
	{
		return this.callback.doWork(arrayOfString);
	}

	protected void updateProgress(String... arrayOfString) {
		super.onProgressUpdate(arrayOfString);
	}

	/**
	 * errorMessage is never set in this class, so the toast is never shown. Errors thrown by
	 * onResult are logged and not passed on.
	 */
	protected void onPostExecute(Object object)
	{
		try
		{
			if (this.loadingDialog != null) {
				this.loadingDialog.dismiss();
				this.loadingDialog = null;
			}
			if (this.errorMessage != null) {
				Toast.makeText(this.context, this.errorMessage, 1).show();
			}

			this.callback.onResult(object);
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
			Log.e("AsyncTaskBhException", localException.toString());
		}
	}
}

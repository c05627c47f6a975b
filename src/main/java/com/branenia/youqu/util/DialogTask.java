/*
 * Runs a TaskCallback's work on an AsyncTask, optionally behind a loading dialog. In order:
 * onPreExecute may show the dialog and then calls onTaskStart on the UI thread, doInBackground
 * calls doWork off the UI thread, and onPostExecute dismisses the dialog and passes the returned
 * object to onResult.
 */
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
	protected Object doInBackground(String... params) {
		// Goes through runWork, so subclasses can override runWork instead of doInBackground.
		return this.runWork(params);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		this.updateProgress(values);
	}

	public DialogTask(TaskCallback callback, Context context, String progressText, boolean showDialog, boolean cancelable)
	{
		this.callback = callback;
		this.context = context;
		this.progressText = "";
		this.showDialog = showDialog;
		this.cancelable = cancelable;
		if (!(context instanceof Context))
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
				// The dialog is built and shown only when showDialog is true, and
				// setCancelable(false) is applied only when cancelable is false.
				this.loadingDialog = LoadingDialog.createDialog(this.context);
				if (this.cancelable == false)
					this.loadingDialog.setCancelable(false);
				this.loadingDialog.setMessage(this.progressText);
				this.loadingDialog.show();
			}
		}
		catch (Exception e)
		{
		}
		// Runs after the dialog code, so onTaskStart is called whether or not a dialog is shown.
		this.callback.onTaskStart();
	}

	protected Object runWork(String... params)
	{
		return this.callback.doWork(params);
	}

	protected void updateProgress(String... values) {
		super.onProgressUpdate(values);
	}

	protected void onPostExecute(Object object)
	{
		try
		{
			// The dialog is dismissed and cleared before onResult, so the result handler sees no
			// loading dialog.
			if (this.loadingDialog != null) {
				this.loadingDialog.dismiss();
				this.loadingDialog = null;
			}
			if (this.errorMessage != null) {
				Toast.makeText(this.context, this.errorMessage, Toast.LENGTH_LONG).show();
			}

			this.callback.onResult(object);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e("AsyncTaskBhException", e.toString());
		}
	}
}

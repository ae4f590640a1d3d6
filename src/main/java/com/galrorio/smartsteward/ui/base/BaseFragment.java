/*
 * Base for fragments, giving them toolbar setup from the fragment's own view, toasts, one reused
 * progress dialog and request queueing. Requests are tagged with a lazily built page id, and
 * onDestroyView cancels all requests with that tag.
 */
package com.galrorio.smartsteward.ui.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.util.net.JsonPostRequest;

public class BaseFragment extends Fragment {

	protected Toolbar toolbar;
	protected ProgressDialog progressDialog;
	protected String pageId;
	protected TextView toolbarTextButton;

	protected void setupToolbar(View view, String title) {
		// Looks in the given view, normally the fragment's root, instead of the activity, so each
		// fragment can have its own toolbar.
		toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		if (toolbar != null)
			toolbar.setTitle(title);
	}

	protected void setupToolbarTextButton(View view, String buttonText, View.OnClickListener onClickListener) {
		toolbarTextButton = (TextView) view.findViewById(R.id.toolbar_text_btn);
		if (toolbarTextButton != null) {
			toolbarTextButton.setVisibility(View.VISIBLE);
			toolbarTextButton.setText(buttonText);
			// The listener is set even when it is null. The button is shown either way.
			toolbarTextButton.setOnClickListener(onClickListener);
		}
	}

	protected void handleVolleyError(Request request) {
		// Uses getActivity, so it should only be called while the fragment is attached.
		JsonPostRequest.addToQueue(getActivity(), request, getPageId());
	}

	protected void addRequest(Request request) {
		handleVolleyError(request);
	}

	protected void addToRequestQueue(Request request) {
		handleVolleyError(request);
	}

	/**
	 * 消息提示
	 *
	 * @param message 消息文本
	 */
	protected void showToast(String message) {
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	protected String getPageId() {
		if (pageId == null) {
			// Built once from hashCode, so queueing and cancelling use the same tag.
			pageId = String.valueOf(hashCode());
		}
		return pageId;
	}

	/**
	 * 进度条
	 *
	 * @param message 进度条文本
	 */
	protected void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * 隐藏进度条
	 *
	 */
	protected void hideProgress() {
		// Dismisses only when the dialog exists and is showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels in onDestroyView rather than onDestroy, so requests stop when the view goes
		// away, even if the fragment instance is kept.
		JsonPostRequest.cancelByTag((Object) getPageId());
	}

}

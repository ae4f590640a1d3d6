/*
 * Base for the app's activities. onCreate sets the layout from getLayoutId and then sets up the
 * toolbar, using getAppTitle and showBackButton, which subclasses may override. Network requests
 * are added to the JsonPostRequest queue tagged with a per-instance page id, and onDestroy cancels
 * everything carrying that tag. It also offers one reused progress dialog, toast and toolbar
 * button helpers, and passes two permission request codes to permissionHandler.
 */
package com.galrorio.smartsteward.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.util.PhotoPicker;
import com.galrorio.smartsteward.util.StringUtils;
import com.galrorio.smartsteward.util.net.JsonPostRequest;

/**
 * 抽象基类Activity
 *
 */
public abstract class BaseActivity extends AppCompatActivity {

	/**
	 * 应用Guid
	 */
	protected String appGuid = "YOUR_APP_GUID";
	/**
	 * Toolbar
	 */
	protected Toolbar toolbar;
	/**
	 * Toolbar用文本按钮
	 */
	protected TextView toolbarTextView;
	/**
	 * 权限请求结果处理
	 */
	protected PhotoPicker permissionHandler;

	/**
	 * Created lazily by showProgress and reused for every later call.
	 */
	protected ProgressDialog progressDialog;

	/**
	 * volley pageId
	 */
	protected String pageId;

	/**
	 * Toolbar用Image按钮
	 */
	protected ImageButton toolbarImageButton;


	/**
	 * 获得layout
	 * @return layout的ID
	 */
	protected abstract int getLayoutId();

	/**
	 * Read once by initToolbar. Subclasses override it to set their own title.
	 */
	protected String getAppTitle() {
		return getString(R.string.app_name);
	}

	protected void setToolbarTitle(String title) {
		// A null or blank title is ignored, so the toolbar keeps its current title.
		if (toolbar != null && !StringUtils.isBlank(title)) {
			toolbar.setTitle(title);
		}
	}

	/**
	 * 显示返回按钮
	 *
	 * @return 是否显示返回按钮
	 */
	public boolean showBackButton() {
		// Subclasses return false to leave out the back arrow and its navigation listener.
		return true;
	}

	/**
	 * 显示Toast信息
	 *
	 * @param message Toast文本
	 */
	protected void showToast(String message) {
		// A null or empty message shows nothing.
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示ProgressDialog
	 *
	 * @param message ProgressDialog文本
	 */
	protected void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		// Not cancelable, so the user cannot dismiss it. Only hideProgress closes it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	protected void hideProgress() {
		// Dismisses without checking whether the dialog is showing, unlike the fragment version.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 初始化Toolbar
	 */
	protected void initToolbar() {
		// The toolbar is optional. A layout without R.id.toolbar skips all toolbar setup.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			toolbar.setTitle(getAppTitle());
			setSupportActionBar(toolbar);
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null && showBackButton()) {
				actionBar.setHomeButtonEnabled(true);
				actionBar.setDisplayHomeAsUpEnabled(true);
				// Makes the arrow behave the same as the system back key.
				toolbar.setNavigationOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onBackPressed();
					}
				});
			}
		}
	}

	/**
	 * 设置透明状态栏
	 */
	protected void setTransparentStatusBar() {
		// Needs API 19 or later. On older devices this method does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * 设置透明导航栏
	 */
	protected void setTranslucentNavigation() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	/**
	 * Built lazily from hashCode and kept for the activity's lifetime, so the tag used to queue
	 * requests matches the one used to cancel them.
	 */
	protected String getPageId() {
		if (pageId == null) {
			pageId = String.valueOf(hashCode());
		}
		return pageId;
	}

	/**
	 * 以当前页面标识提交Volley请求
	 *
	 * @param request 请求
	 */
	protected void handleVolleyError(Request request) {
		// Adds the request to the shared queue under this page's id. addRequest and sendRequest
		// both end up here.
		JsonPostRequest.addToQueue(this, request, getPageId());
	}

	protected void addRequest(Request request) {
		handleVolleyError(request);
	}

	protected void sendRequest(Request request) {
		handleVolleyError(request);
	}

	/**
	 * Toolbar用图片按钮
	 *
	 * @param imageResId           按钮图片Id
	 * @param imageButtonOnClickListener 点击监听
	 */
	protected void setToolbarImageButton(int imageResId, View.OnClickListener imageButtonOnClickListener){
		// The button is looked up on every call. If the layout lacks R.id.toolbar_image_btn,
		// nothing happens.
		toolbarImageButton=(ImageButton)findViewById(R.id.toolbar_image_btn);
		if(toolbarImageButton!=null){
			toolbarImageButton.setImageResource(imageResId);
			toolbarImageButton.setVisibility(View.VISIBLE);
			toolbarImageButton.setOnClickListener(imageButtonOnClickListener);
		}
	}

	/**
	 * Toolbar用文字按钮
	 *
	 * @param text 按钮文本
	 * @param textButtonOnClickListener 点击监听，为null时不可点击
	 */
	protected void setToolbarText(String text, View.OnClickListener textButtonOnClickListener) {
		toolbarTextView = (TextView) findViewById(R.id.toolbar_text_btn);
		if (toolbarTextView != null) {
			toolbarTextView.setVisibility(View.VISIBLE);
			toolbarTextView.setText(text);
			// With a null listener the text still shows but cannot be clicked.
			if (textButtonOnClickListener == null) {
				toolbarTextView.setClickable(false);
			} else {
				toolbarTextView.setClickable(true);
				toolbarTextView.setOnClickListener(textButtonOnClickListener);
			}
		}
	}

	protected void addTitleButton(String text, View.OnClickListener textButtonOnClickListener) {
		setToolbarText(text, textButtonOnClickListener);
	}

	protected void hideKeyboard(EditText et) {
		InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS asks the system to close the keyboard unless the user opened it
		// explicitly.
		imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initToolbar, because findViewById can only find the
		// toolbar after setContentView.
		setContentView(getLayoutId());
		initToolbar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every queued request tagged with this page id, so no responses arrive after the
		// activity is gone.
		JsonPostRequest.cancelByTag((Object) getPageId());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String permissions[],
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 这两个请求码的结果交给 permissionHandler 处理
		if (requestCode == 10000
				|| requestCode == 12300) {
			// Only codes 10000 and 12300 are passed on, and only when a handler is set. Other
			// codes are left to the superclass.
			if (null != permissionHandler)
				permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}

/*
 * Abstract Activity that subclasses extend for shared window setup and helpers. onCreate applies
 * the optional full-screen mode and, while needsPermissionCheck returns true, requests permissions
 * through PermissionHelper. onStart, onResume and each regained focus reapply immersive mode when
 * isImmersive returns true. The other methods resolve resources by name through ResourceUtils,
 * show toasts and SDKDialog dialogs whose default button labels are the "sa_sure" and "sa_cancel"
 * strings, and keep one cached LoadingDialog.
 */
package com.elnodex.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.elnodex.action.PermissionHelper;
import com.elnodex.action.SdkContext;
import com.elnodex.ui.LoadingDialog;
import com.elnodex.ui.SDKDialog;
import com.elnodex.utils.ImmersiveUtils;
import com.elnodex.utils.ResourceUtils;
import com.elnodex.utils.ScreenUtils;
import com.elnodex.utils.ToastUtils;

public abstract class BaseActivity extends Activity {
	/**
	 * Created lazily by showLoadingMessage and cleared by hideLoading; both touch it only after
	 * SdkContext.isActivityAlive passes.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features are set before permissions, and both happen before any code a subclass
		// runs after its super.onCreate call.
		setupFullScreen();
		requestPermissions();
	}

	private void requestPermissions() {
		if (needsPermissionCheck()) {
			// Runs on every onCreate, including when the activity is recreated, as long as
			// needsPermissionCheck returns true; the second argument is null.
			PermissionHelper.requestPermissions(this, null);
		}
	}

	/**
	 * 根据需求，选择进入全屏模式
	 */
	protected void setupFullScreen() {
		// requestWindowFeature throws once content has been added, so this must run before
		// setContentView; onCreate calls it right after super.onCreate for that reason.
		if (!isFullScreen()) {
			return;
		}

		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// applyImmersive returns at once unless isImmersive is true, so these calls cost nothing
		// by default.
		applyImmersive();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		applyImmersive();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only gaining focus reapplies the setting; losing it leaves the window unchanged.
		if (hasFocus) {
			applyImmersive();
		}
	}

	// --- 以下为可供子 Activity 使用的方法

	/**
	 * 是否进入全屏模式 (去除标题栏并设置全屏)
	 */
	protected boolean isFullScreen() {
		// Read by setupFullScreen during onCreate, so the value must be fixed by then.
		return false;
	}

	/**
	 * 是否在启动、恢复及获得焦点时对窗口应用沉浸式设置
	 */
	public boolean isImmersive() {
		// Read again on every applyImmersive call, unlike isFullScreen, so it may change at
		// runtime.
		return false;
	}

	protected void showToast(String text) {
		ToastUtils.show(this, text);
	}

	protected void showMessage(String message, final boolean finish) {
		ToastUtils.showMessage(this, message, finish);
	}

	/**
	 * 根据资源名称查找 View
	 */
	protected <T extends View> T findView(String id) {
		// T is inferred from the caller's assignment.
		return ResourceUtils.findView(this, id);
	}

	protected <T extends View> T findViewIn(View parent, String id) {
		return ResourceUtils.findView(parent, id);
	}

	protected View inflateLayout(String id, ViewGroup root) {
		return ResourceUtils.inflateLayout(this, id, root);
	}

	/**
	 * 获取 layout ID
	 * @param name
	 *            layout 名称
	 */
	protected int getLayoutRes(String name) {
		return ResourceUtils.getLayoutId(this, name);
	}
	
	/**
	 * 获取 drawable
	 * 
	 * @param name
	 *            drawable 文件名 (忽略后缀)
	 */
	protected Drawable getDrawable(String name) {
		// Overloads Context.getDrawable(int); a String argument always picks this name-based
		// lookup.
		return ResourceUtils.getDrawable(this, name);
	}

	/**
	 * 获取 anim ID
	 * @param name
	 *            anim 文件名 (忽略后缀)
	 */
	protected int getAnimRes(String name) {
		return ResourceUtils.getAnimId(this, name);
	}

	/**
	 * Overloads getString(int); the dialog helpers call it with "sa_sure" and "sa_cancel" for
	 * their button labels.
	 */
	protected String getString(String id) {
		return ResourceUtils.getString(this, id);
	}

	protected String getFormattedString(String id, Object... args) {
		return ResourceUtils.getFormattedString(this, id, args);
	}

	/**
	 * 获取指定名称的 dimen ID
	 * @param name
	 *            dimen 名称
	 */
	protected int getDimenRes(String name) {
		return ResourceUtils.getDimenId(this, name);
	}

	/**
	 * 获取指定名称的 style ID
	 * @param name
	 *            style 名称
	 */
	protected int getStyleRes(String name) {
		return ResourceUtils.getStyle(this, name);
	}

	protected int getColorRes(String name) {
		return ResourceUtils.getColorId(this, name);
	}

	protected ColorStateList getColorStateList(String name) {
		return ResourceUtils.getColorStateList(this, name);
	}

	/**
	 * 获取指定名称的 array ID
	 * @param name
	 *            array 名称
	 */
	protected int getArrayRes(String name) {
		return ResourceUtils.getArrayId(this, name);
	}

	/**
	 * 获取指定名称的 raw ID
	 */
	protected int getRawRes(String name) {
		return ResourceUtils.getRawId(this, name);
	}

	protected int getIdRes(String name) {
		return ResourceUtils.getIdentifier(this, name, "id");
	}

	protected void applyViewStyle(View view) {
		ResourceUtils.applyViewStyle(view);
	}

	protected void setViewState(View view, boolean enable) {
		ResourceUtils.setViewState(view, enable);
	}

	/*** 获取 EditText 输入值 */
	protected String getTextValue(EditText editText) {
		// Null gives an empty string instead of an exception.
		if (editText == null) {
			return "";
		}
		return editText.getText().toString();
	}

	protected boolean isPortrait() {
		return ScreenUtils.isPortrait(this);
	}

	/**
	 * 在 UI 线程中关闭 Activity (已在关闭中则忽略)
	 */
	protected void finishSafely() {
		// Checked on the calling thread: once finish has begun, the call does nothing.
		if (isFinishing()) {
			return;
		}
		// runOnUiThread finishes at once when already on the UI thread and otherwise posts the
		// call, so this is usable from background callbacks.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	protected void showDialog(CharSequence msg,
			DialogInterface.OnClickListener listener) {
		// Null title and a "sa_sure" button; every single-button helper ends in showDialogFull.
		showDialogFull(null, msg, getString("sa_sure"), listener);

	}

	protected void showDialogWithTitle(String title, CharSequence message,
			DialogInterface.OnClickListener listener) {
		showDialogFull(title, message, getString("sa_sure"), listener);
	}

	protected void showDialogWithButton(CharSequence msg, String buttonText,
			DialogInterface.OnClickListener listener) {
		showDialogFull(null, msg, buttonText, listener);
	}

	protected void showAlert(CharSequence msg) {
		showDialogFull(null, msg, getString("sa_sure"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
	}

	protected void showAlertAndExit(CharSequence msg) {
		showDialogFull(null, msg, getString("sa_sure"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The dialog is dismissed before the activity finishes, so it does not
							// outlive its window.
							finishSafely();
						}
					});
	}

	protected void showAlertWithButton(CharSequence msg, String buttonText) {
		showDialogFull(null, msg, buttonText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	protected void showDialogFull(String title, CharSequence message,
			String buttonText, DialogInterface.OnClickListener listener) {
		SDKDialog.showDialog(this, title, message, buttonText, listener);
	}

	protected void showConfirmDialog(CharSequence message,
			DialogInterface.OnClickListener cancelListener,
			DialogInterface.OnClickListener okListener) {
		// Defaults the labels to "sa_cancel" and "sa_sure" and passes a null title through
		// showConfirmDialogWithText to showConfirmDialogFull.
		showConfirmDialogWithText(message, getString("sa_cancel"),
				cancelListener, getString("sa_sure"), okListener);
	}

	protected void showConfirmDialogWithText(CharSequence message,
			String cancelButtonText,
			DialogInterface.OnClickListener cancelListener,
			String okButtonText,
			DialogInterface.OnClickListener okListener) {
		showConfirmDialogFull(null, message, cancelButtonText, cancelListener,
				okButtonText, okListener);
	}

	protected void showConfirmDialogFull(String title, CharSequence message,
			String cancelText, DialogInterface.OnClickListener cancelListener,
			String okText, DialogInterface.OnClickListener okListener) {
		SDKDialog.showDialog(this, title, message, cancelText,
				cancelListener, okText, okListener);
	}

	/**
	 * 返回 true 时，在 onCreate 中通过 PermissionHelper 请求 SDK 所需的权限
	 */
	protected boolean needsPermissionCheck() {
		return true;
	}

	/**
	 * Returns this, which inside anonymous inner classes would otherwise have to be written
	 * BaseActivity.this.
	 */
	protected Activity getActivity() {
		return this;
	}

	/**
	 * 显示 loading 对话框
	 */
	protected void showLoading() {
		showLoadingMessage(null);
	}

	/**
	 * 显示包含提示文字的 loading 对话框
	 */
	protected void showLoadingMessage(String message) {
		// Nothing is shown for an activity that SdkContext.isActivityAlive rejects.
		if (!SdkContext.isActivityAlive(this)) {
			return;
		}
		// Built only when none is cached: after showLoadingMessage("A"), a later call with "B"
		// reuses the dialog, and "B" is not applied until hideLoading clears the cache.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog.Builder(this)
					.setMessage(message).create();
		}
		loadingDialog.show();
	}

	/**
	 * 隐藏 loading 对话框
	 */
	protected void hideLoading() {
		if (!SdkContext.isActivityAlive(this)) {
			return;
		}
		if (loadingDialog != null) {
			// The reference is dropped only when the dialog is showing; a created but hidden one
			// stays cached and is reused by the next show call.
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}

	protected void applyImmersive() {
		if (!isImmersive()) {
			return;
		}
		ImmersiveUtils.applyImmersive(getWindow());
	}
}

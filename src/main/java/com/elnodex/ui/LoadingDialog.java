/*
 * A modal loading indicator. The nested Builder creates the dialog with the sa_style_loading style
 * and the sa_loading layout, both looked up by name through ResourceUtils, and makes it impossible
 * to dismiss by the back key or by touching outside. LoadingDialogManager builds and shows it.
 */
package com.elnodex.ui;

import android.app.Activity;
import android.app.Dialog;

import com.elnodex.utils.ResourceUtils;

public class LoadingDialog extends Dialog {

    private static final boolean DEBUG = false;

    public LoadingDialog(Activity activity) {
        super(activity);
    }

    public LoadingDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    protected LoadingDialog(Activity activity, boolean cancelable, OnCancelListener cancelListener) {
        super(activity, cancelable, cancelListener);
    }

    @Override
    public void show() {
        super.show();
    }

    public static class Builder {

        private Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public LoadingDialog create() {
            // The style and layout names must exist as resources, because they are resolved at
            // runtime from the activity's resources.
            LoadingDialog dialog = new LoadingDialog(activity, ResourceUtils.getStyle(activity, "sa_style_loading"));
            dialog.setContentView(ResourceUtils.inflateLayout(activity, "sa_loading", null));
            dialog.setCanceledOnTouchOutside(false);
            // With both calls set to false, only code can close the dialog, as
            // LoadingDialogManager.hide does through dismiss.
            dialog.setCancelable(false);
            return dialog;
        }

        public LoadingDialog.Builder setMessage(String message) {
            return this;
        }

    }

}

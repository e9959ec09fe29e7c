/*
 * Tracks the loading dialog it last created, in a singleton that uses double-checked creation.
 * show first queues removal of the current dialog and then, for a live activity, queues creation
 * and display of a new one. hide queues dismissal. Both read and write the shared loadingDialog
 * field only inside runnables handed to SdkContext.runOnUiThread.
 */
package com.elnodex.ui;

import android.app.Activity;

import com.elnodex.action.SdkContext;

public class LoadingDialogManager {

    /**
     * It is volatile so that the double-checked creation in getInstance makes a fully built object
     * visible to other threads.
     */
    private static volatile LoadingDialogManager instance;

    private LoadingDialog loadingDialog;

    private LoadingDialogManager() {

    }

    public static LoadingDialogManager getInstance() {
        if (instance == null) {
            synchronized (LoadingDialogManager.class) {
                if (instance == null) {
                    instance = new LoadingDialogManager();
                }
            }
        }
        return instance;
    }

    public void show(final Activity activity) {
        // The previous dialog is removed first so that a repeated show does not leave an old
        // dialog on screen with no reference left to dismiss it.
        hide();
        // A finishing activity cannot host a new dialog window, so nothing is shown, although the
        // hide above has already been queued.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SdkContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog = new LoadingDialog.Builder(activity).setMessage(null).create();
                loadingDialog.show();
            }
        });
    }

    /**
     * The check runs on the UI thread, after a show posted from another thread has created its
     * dialog.
     */
    public void hide() {
        SdkContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    return;
                }
                try {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // The field is cleared even if the dialog was not showing, so the next hide
                    // returns at once.
                    loadingDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}

/*
 * Checks the SDK's own UI under Robolectric: SDKDialog's texts and button callbacks,
 * LoadingDialogManager's single loading dialog, including a show and hide made from another
 * thread, and BaseActivity's lookups of resources by name with its alert and loading helpers.
 * Views are found by resource name through the text helper, and the newest dialog is taken from
 * ShadowDialog, so each step reads what the call just before it opened.
 */
package com.elnodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnodex.ui.LoadingDialog;
import com.elnodex.ui.LoadingDialogManager;
import com.elnodex.ui.SDKDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The SDK's own screens: its dialog, the loading dialog and BaseActivity's helpers. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Minimal BaseActivity that asks for full screen and immersive mode; SdkHelpersTest also
     * builds it as an activity other than the saved main one.
     */
    public static class Screen extends BaseActivity {
        @Override
        protected boolean isFullScreen() {
            return true;
        }

        @Override
        public boolean isImmersive() {
            return true;
        }
    }

    /**
     * Resolves the id by name in the app's own package with getIdentifier, so tests need no R
     * class; a name with no resource gives 0 and findViewById then returns null.
     */
    private static TextView text(Dialog dialog, String name) {
        View root = dialog.getWindow().getDecorView();
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    @Test
    public void sdkDialogShowsItsTextsAndHandsEachButtonToItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(which);
            }
        };
        // The same listener goes to both buttons, so the clicks list records which button fired by
        // its which value.
        SDKDialog.showConfirm(activity, "消息", listener, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SDKDialog && dialog.isShowing());
        assertEquals("提示", text(dialog, "sa_title_tv").getText().toString());
        assertEquals("消息", text(dialog, "sa_content_tv").getText().toString());
        assertEquals("取消", text(dialog, "sa_left_btn").getText().toString());
        assertEquals("确定", text(dialog, "sa_right_btn").getText().toString());
        // Right then left yields -1 then -2, DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE,
        // so each button reports its own constant.
        text(dialog, "sa_right_btn").performClick();
        text(dialog, "sa_left_btn").performClick();
        assertEquals("[-1, -2]", clicks.toString());
        // the buttons leave dismissing to their listeners
        assertTrue(dialog.isShowing());

        // With a single button the left one is set to GONE, and a null listener is accepted.
        SDKDialog.showMessage(activity, "只有一个按钮", null);
        assertEquals(View.GONE, text(ShadowDialog.getLatestDialog(), "sa_left_btn").getVisibility());
    }

    @Test
    public void loadingDialogManagerKeepsOneDialog() throws InterruptedException {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialogManager.getInstance().show(activity);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof LoadingDialog && first.isShowing());
        assertTrue(hasProgressBar(first.getWindow().getDecorView()));
        // A second show dismisses the first dialog instead of stacking another on top of it.
        LoadingDialogManager.getInstance().show(activity);
        assertFalse(first.isShowing());
        // hide dismisses the dialog the manager holds now, which is the latest one shown.
        LoadingDialogManager.getInstance().hide();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // shown and hidden again from another thread before the UI thread runs the show
        Thread request = new Thread(new Runnable() {
            @Override
            public void run() {
                LoadingDialogManager.getInstance().show(activity);
                LoadingDialogManager.getInstance().hide();
            }
        });
        request.start();
        request.join();
        // Idling runs the show posted from the other thread; the dialog still ends up hidden, so
        // the hide that followed wins over the show that was still pending.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void baseActivityLooksUpByNameShowsDialogsAndLoading() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // isFullScreen returning true makes BaseActivity set FLAG_FULLSCREEN on the window.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // These helpers look resources up by name: a name that exists gives a nonzero id, and
        // getTextValue turns null into an empty string.
        assertEquals("取消", screen.getString("sa_cancel"));
        assertNotEquals(0, screen.getLayoutRes("sa_loading"));
        assertNotEquals(0, screen.getStyleRes("sa_style_dialog"));
        assertNotEquals(0, screen.getIdRes("sa_title_tv"));
        assertEquals("", screen.getTextValue(null));

        screen.showAlert("出错了");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("出错了", text(alert, "sa_content_tv").getText().toString());
        // Unlike the buttons of showConfirm, the alert's right button dismisses the dialog itself.
        text(alert, "sa_right_btn").performClick();
        assertFalse(alert.isShowing());

        screen.showLoading();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        // showLoading opens a LoadingDialog with a progress bar, and hideLoading dismisses that
        // same dialog.
        assertTrue(hasProgressBar(loading.getWindow().getDecorView()));
        screen.hideLoading();
        assertFalse(loading.isShowing());
    }

    /**
     * Depth-first search of the view tree that stops at the first ProgressBar; a view that is
     * neither a ProgressBar nor a group gives false.
     */
    private static boolean hasProgressBar(View view) {
        if (view instanceof ProgressBar) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasProgressBar(((android.view.ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}

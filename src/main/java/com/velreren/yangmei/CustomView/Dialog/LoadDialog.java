/*
 * Shows one shared loading dialog with a text message through the static showDialog. The first
 * request creates the dialog, later requests reuse it while the static field holds it, and each
 * request updates the message whether or not the dialog is already visible. Passing show as false
 * dismisses it and clears the field. The back key and any other dismissal clear it too, so the
 * next show request builds a fresh dialog for the context it is given.
 */
package com.velreren.yangmei.CustomView.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velreren.yangmei.R;

public class LoadDialog extends Dialog {

    /**
     * The one dialog in use. Null means the next show request creates a new instance.
     */
    private static LoadDialog loadDialog = null;
    TextView load_tv_tips;

    public LoadDialog(Context context) {
        super(context, R.style.dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_load);
        // setStatusBarColor only exists from API 21, so the translucent status bar is set up only
        // on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        load_tv_tips = (TextView) findViewById(R.id.load_tv_tips);
        // A touch outside does not close it. The back key or a show=false call does.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal by any path drops the shared reference if it still points here.
                if (loadDialog == LoadDialog.this) loadDialog = null;
            }
        });
    }

    private void showDialog(String msg) {
        if (isShowing()) {
            load_tv_tips.setText(msg);
        } else {
            // show() must come before setText because onCreate runs on the first show and is what
            // fills load_tv_tips. On a new dialog that field is still null before then.
            show();
            load_tv_tips.setText(msg);
        }
    }

    private void closeDialog() {
        if (isShowing()) {
            dismiss();
            loadDialog = null;
        }
    }

    public static void showDialog(Context context, boolean show, String msg) {
        if (show) {
            if (loadDialog == null) {
                // The context is used only when no dialog is held. A later call with another
                // context reuses the existing one.
                loadDialog = new LoadDialog(context);
            }
            loadDialog.showDialog(msg);
        } else {
            if (loadDialog != null) {
                loadDialog.closeDialog();
            }
            // The field is cleared even when closeDialog did nothing, so a dialog that was created
            // but never shown is dropped as well.
            loadDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeDialog();
    }
}

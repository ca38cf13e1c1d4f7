/*
 * Shows a centred dialog telling the user a permission is missing, with a button that opens this
 * app's system settings page. Callers create it and call showTips with the message. showTips shows
 * the dialog first, so its views exist before the text is set; dismissTips closes it only when it
 * is showing.
 */
package com.belmeria.extra.Permission;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.belmeria.extra.R;

public class DexterDialog extends Dialog {

    private TextView dexter_tv_content, dexter_tv_next;

    public DexterDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dexter);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Integer math multiplies before dividing, so a 1080-pixel-wide screen gives an 864-pixel
        // dialog; dividing 4/5 first would give zero.
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        onWindowAttributesChanged(layoutParams);

        dexter_tv_content = (TextView) findViewById(R.id.dexter_tv_content);

        dexter_tv_next = (TextView) findViewById(R.id.dexter_tv_next);
        // Opens this app's system settings page so the user can grant the permission
        dexter_tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                getContext().startActivity(intent);
            }
        });

    }

    public void showTips(String content) {
        // show() runs onCreate on first display, which assigns dexter_tv_content; setting the text
        // before this would hit a null field.
        if (!isShowing()) {
            show();
        }
        dexter_tv_content.setText(content);
    }

    public void dismissTips() {
        if (isShowing()) {
            dismiss();
        }
    }
}

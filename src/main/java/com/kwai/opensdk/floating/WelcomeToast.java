/*
 * Shows a short toast at the top of the screen with a black-text greeting, naming the user when a
 * name is given.
 */
package com.kwai.opensdk.floating;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.kwai.opensdk.common.util.ResourceUtil;
import com.kwai.opensdk.pay.util.PayUtils;

public class WelcomeToast {
    // 提示信息
    public static void showWelcomeToast(String userName, Context context) {
        Toast toast = new Toast(context);
        TextView textView = new TextView(context);
        // A null or empty name gives the greeting without a name.
        if (TextUtils.isEmpty(userName)) {
            textView.setText("欢迎进入游戏");
        } else {
            textView.setText(userName + ", 欢迎进入游戏");
        }
        textView.setGravity(Gravity.CENTER);
        // 36 dp horizontal and 11 dp vertical padding, converted to pixels.
        textView.setPadding(PayUtils.dipToPx(context, 36), PayUtils.dipToPx(context, 11), PayUtils.dipToPx(context, 36), PayUtils.dipToPx(context, 11));
        textView.setBackgroundResource(ResourceUtil.getDrawableId(context, "kwai_login_bg"));
        textView.setTextColor(Color.BLACK);
        toast.setView(textView);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}

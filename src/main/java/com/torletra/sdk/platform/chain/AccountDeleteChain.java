/*
 * Shows the account-deletion notice as a step in a Chain<Void>. It joins two resource strings with
 * a blank line, colors selected phrases of the first red and sets the second to a 10dp size. Only
 * the confirm button advances the chain, through ConfirmClickListener; the cancel button is given
 * no listener.
 */
package com.torletra.sdk.platform.chain;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.torletra.sdk.common.chain.Chain;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.R;

public final class AccountDeleteChain extends Chain<Void> {
    public final Context context;

    public AccountDeleteChain(Context context) {
        this.context = context;
    }

    @Override
    public void run(Void aVoid) {
        //构建规则说明
        String desc1 = context.getString(R.string.slp_account_delete_desc1);
        String desc2 = context.getString(R.string.slp_account_delete_desc2);
        // Example: with desc1 of 30 chars and desc2 of 20, desc has 52 chars and the small-size
        // span covers 32 to 52.
        String desc = desc1 + "\n\n" + desc2;
        SpannableString message = new SpannableString(desc);

        //警告文载高亮显示
        String[] words = new String[]{"注销游戏账号", "进入注销账号流程"};
        for (String word : words) {
            // Only desc1 is searched; desc begins with desc1, so the same index is valid in
            // message.
            int index = desc1.indexOf(word);
            if (index > 0) {
                message.setSpan(new ForegroundColorSpan(ResUtil.getColor("slp_text_color_red")), index, index + word.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        //副标题小号字体
        message.setSpan(new AbsoluteSizeSpan(10, true), message.length() - desc2.length(), message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        SLAlertDialog.newBuilder(context)
                .setMessage(message)
                .setCancelButton(null, null)
                .setConfirmButton(null, new ConfirmClickListener(this,aVoid))
                .build()
                .show();
    }
}

/*
 * An agree or disagree alert for the user agreement and privacy policy, built through the nested
 * Builder. The listeners and the cancelable flag must be set before the first create(), because
 * the dialog is built once on that call. Later calls return that same dialog unchanged.
 */
package com.rentetor.bridge.photo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 隐私协议弹窗
 */
public class PrivacyDialog extends AlertDialog
{
    private PrivacyDialog(Context context)
    {
        super(context);
    }

    /**
     * Holds the context, the cancel flag and both button listeners until create() applies them to
     * the dialog.
     */
    public static class Builder
    {
        private final Context context;
        private final boolean cancelable;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private PrivacyDialog dialog;

        public Builder(Context context, boolean cancelable)
        {
            this.context = context;
            this.cancelable = cancelable;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener)
        {
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener)
        {
            negativeListener = listener;
            return this;
        }

        /**
         * Returns the same dialog on every call.
         */
        public PrivacyDialog create()
        {
            // Because the dialog is built only here, a setPositiveButton or setNegativeButton call
            // made after the first create() never reaches it.
            if (dialog == null)
            {
                dialog = new PrivacyDialog(context);
                dialog.setTitle("用户协议与隐私政策");
                dialog.setMessage("请您阅读并同意《用户协议》与《隐私政策》，我们将据此为您提供游戏服务。");
                dialog.setButton(BUTTON_POSITIVE, "同意", positiveListener);
                dialog.setButton(BUTTON_NEGATIVE, "不同意", negativeListener);
                dialog.setCancelable(cancelable);
            }
            return dialog;
        }
    }
}

/*
 * A full-screen privacy consent popup that dims the activity window while shown. It fills its
 * message with the privacy_content string and turns two ranges into blue links that open the
 * privacy policy and permission list URLs in an external viewer. Each of the cancel and confirm
 * buttons dismisses first, which restores full window opacity, and then notifies the optional
 * OnBtnClickListener.
 */
package com.ue.box.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ue.box.R;
import com.ue.oa.config.Feature;

public class PrivacyHintPop extends PopupWindow {

    private Activity activity;
    private OnBtnClickListener onBtnClickListener;

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }


    public PrivacyHintPop(Activity activity) {

        super(activity);
        this.activity = activity;
        init();

    }

    private void init() {
        // Inflated with a null parent, so sizing comes from the MATCH_PARENT values set next.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_privacy_hint_pop, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(1.0f);
            }
        });
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());

        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);


        // Only privacy_content is displayed; the other four strings are used solely for their
        // lengths, which set where each link span starts and ends.
        String privacyContent = activity.getString(R.string.privacy_content);
        final String privacyContent1 = activity.getString(R.string.privacy_content1);
        String privacyContent2 = activity.getString(R.string.privacy_content2);
        final String privacyContent3 = activity.getString(R.string.privacy_content3);
        String privacyContent4 = activity.getString(R.string.privacy_content4);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(privacyContent);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebView(activity, Feature.PRIVACY_PRIVACY_URL, "隐私政策");
            }
        };
        // The link and its color share the same bounds so the clickable text is exactly the blue
        // text; setSpan throws if either bound falls outside privacy_content or if the end
        // precedes the start.
        spannableStringBuilder.setSpan(clickableSpan1, privacyContent1.length(), privacyContent2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0D75E1")), privacyContent1.length(), privacyContent2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebView(activity, Feature.PRIVACY_PERMISSION_URL, "隐私权限清单");
            }
        };
        spannableStringBuilder.setSpan(clickableSpan2, privacyContent3.length(), privacyContent4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0D75E1")), privacyContent3.length(), privacyContent4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvMessage.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback runs the dismiss listener first, so opacity is
                // already back to 1.0 when onCancel or onConfirm is called.
                dismiss();
                if (onBtnClickListener != null) {
                    onBtnClickListener.onCancel();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onBtnClickListener != null) {
                    onBtnClickListener.onConfirm();
                }
            }
        });
    }

    /**
     * Uses the implicit VIEW action on the URL, so the system picks the app that opens it;
     * startActivity throws ActivityNotFoundException if no app can.
     */
    private void openWebView(Context context, String url, String title) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);

    }

    public void show(View v) {
        // Dims the activity to half opacity before showing; the dismiss listener restores it to
        // 1.0.
        setAlpha(0.5f);
        showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Changes the alpha of the activity's own window, not of the popup, and this is what produces
     * the dimmed backdrop.
     */
    public void setAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public interface OnBtnClickListener {
        void onCancel();

        void onConfirm();
    }
}

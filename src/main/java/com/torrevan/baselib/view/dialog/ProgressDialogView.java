/*
 * A code-built progress box: a vertical, centred LinearLayout with a rounded translucent black
 * background, an indeterminate spinner and a white message line below it. All sizes go through
 * SdkTools.dip2px, so they are given in dp, and the constructor's message becomes the initial
 * text. Both child views are public final fields, so a caller can change the text or spinner after
 * construction.
 */
package com.torrevan.baselib.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrevan.baselib.R;
import com.torrevan.baselib.utils.SdkTools;

public class ProgressDialogView extends LinearLayout {
    public final ProgressBar progressBar;
    public final TextView messageView;

    public ProgressDialogView(Context context,String message) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        int cornerRadius = SdkTools.dip2px(context,8);
        int strokeColor = Color.parseColor("#2E3135");
        setPadding(SdkTools.dip2px(context,10), SdkTools.dip2px(context,10), SdkTools.dip2px(context,10), SdkTools.dip2px(context,10));
        GradientDrawable backgroundDrawable =
                new GradientDrawable();
        // An alpha byte of 0x6F (111 of 255, about 44%) gives a translucent black fill behind the
        // content.
        backgroundDrawable.setColor(0x6F000000);
        backgroundDrawable.setCornerRadius(cornerRadius);
        // A stroke width of 0 draws no border, so strokeColor has no visible effect.
        backgroundDrawable.setStroke(0, strokeColor);
        setBackground(backgroundDrawable);

        LayoutParams progressParams =
                new LayoutParams(SdkTools.dip2px(context,50), SdkTools.dip2px(context, 50));
        // Indeterminate mode makes the spinner turn without any progress value being set.
        progressBar = new ProgressBar(context, null, R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);
        progressBar.setBackgroundColor(Color.TRANSPARENT);

        addView(progressBar, progressParams);

        LayoutParams messageParams =
                new LayoutParams(SdkTools.dip2px(context,250), SdkTools.dip2px(context, 40));

        messageView = new TextView(context);
        messageView.setPadding(SdkTools.dip2px(context,10), 0, SdkTools.dip2px(context,10), SdkTools.dip2px(context,10));
        messageView.setTextColor(Color.WHITE);
        // With no unit given, setTextSize takes the value in sp, so the text follows the user's
        // font scale.
        messageView.setTextSize(18);
        messageView.setGravity(Gravity.CENTER);

        messageView.setText(message);
        addView(messageView, messageParams);
    }

}

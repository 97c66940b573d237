package com.pelvilin.network.toolbar;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.pelvilin.network.R;

/**
 * Title bar placed by BaseMVVMActivity above the screen's layout: a back arrow that finishes the
 * activity, a centred title and an optional right text or right icon.
 */
public class CustomToolbar extends RelativeLayout {

    public CustomToolbar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_custom_toolbar, this, true);
    }

    private void apply(final Builder builder) {
        findViewById(R.id.toolbar_leftButton).setOnClickListener(v -> builder.activity.finish());

        TextView title = findViewById(R.id.toolbar_title);
        title.setText(builder.title);

        TextView rightText = findViewById(R.id.toolbar_rightText);
        if (!TextUtils.isEmpty(builder.rightText)) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(builder.rightText);
            if (builder.rightTextColor != null) {
                rightText.setTextColor(builder.rightTextColor);
            }
            if (builder.rightTextSize > 0) {
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.rightTextSize);
            }
            rightText.setOnClickListener(builder.rightTextOnClickListener);
        }

        ImageView rightButton = findViewById(R.id.toolbar_rightButton);
        if (builder.rightIconRes != 0) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setImageResource(builder.rightIconRes);
            rightButton.setOnClickListener(builder.rightIconOnClickListener);
        }
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String rightText;
        private Integer rightTextColor;
        private int rightTextSize;
        private View.OnClickListener rightTextOnClickListener;
        private int rightIconRes;
        private View.OnClickListener rightIconOnClickListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder rightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder rightTextColor(int rightTextColor) {
            this.rightTextColor = rightTextColor;
            return this;
        }

        /**
         * In sp.
         */
        public Builder rightTextSize(int rightTextSize) {
            this.rightTextSize = rightTextSize;
            return this;
        }

        public Builder rightTextOnClickListener(View.OnClickListener listener) {
            this.rightTextOnClickListener = listener;
            return this;
        }

        public Builder rightIconRes(@DrawableRes int rightIconRes) {
            this.rightIconRes = rightIconRes;
            return this;
        }

        public Builder rightIconOnClickListener(View.OnClickListener listener) {
            this.rightIconOnClickListener = listener;
            return this;
        }

        public CustomToolbar build() {
            CustomToolbar toolbar = new CustomToolbar(activity);
            toolbar.apply(this);
            return toolbar;
        }
    }
}

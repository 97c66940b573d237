/*
 * Inflates a row of three texts (tv_all, tv_pic, tv_video) into this FrameLayout and acts as a
 * single-choice filter. Clicking a text gives it the highlight color and the other two the default
 * color, then reports that text's fixed index to the one registered listener.
 */
package com.pelvilin.discover.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvilin.lib_discover.R;

public class SearchFilterDropdownView extends FrameLayout {

    /**
     * This stays null until setOnSearchItemClickListener is called. Until then, clicks only change
     * colors.
     */
    private IOnSearchItemClickListener listener;

    public SearchFilterDropdownView(@NonNull Context context) {
        this(context, null);
    }

    public SearchFilterDropdownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so init runs once per instance whichever
     * constructor is used.
     */
    public SearchFilterDropdownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The children are attached directly under this view. This must run before initEvent,
        // whose findViewById lookups need them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_filter_search, this);
        initEvent();
    }

    private void initEvent() {
        final TextView tvAll = findViewById(R.id.tv_all);
        final TextView tvPic = findViewById(R.id.tv_pic);
        final TextView tvVideo = findViewById(R.id.tv_video);
        tvAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every handler sets all three colors instead of remembering the previous choice,
                // so exactly one text is highlighted. For example, tapping tvPic after tvAll
                // returns tvAll to the default color.
                tvAll.setTextColor(Color.parseColor("#FC4F4B"));
                tvPic.setTextColor(Color.parseColor("#323038"));
                tvVideo.setTextColor(Color.parseColor("#323038"));
                if (listener != null) listener.onClickItem(0);
            }
        });

        tvPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tvAll.setTextColor(Color.parseColor("#323038"));
                tvPic.setTextColor(Color.parseColor("#FC4F4B"));
                tvVideo.setTextColor(Color.parseColor("#323038"));
                if (listener != null) listener.onClickItem(1);
            }
        });

        tvVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tvAll.setTextColor(Color.parseColor("#323038"));
                tvPic.setTextColor(Color.parseColor("#323038"));
                tvVideo.setTextColor(Color.parseColor("#FC4F4B"));
                if (listener != null) listener.onClickItem(2);
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null stops callbacks.
     */
    public void setOnSearchItemClickListener(IOnSearchItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The position is 0 for tv_all, 1 for tv_pic and 2 for tv_video.
     */
    public interface IOnSearchItemClickListener {
        void onClickItem(int position);
    }
}

/*
 * Fills the bottom-sheet dialog layout from BottomDialogOptions: an optional header, a footer that
 * closes the dialog, and a vertical list of choices. init casts helper.options to
 * BottomDialogOptions, so it needs that type. Each row shows a String item directly or hands any
 * other item to the options' covert callback. Tapping a row dismisses the dialog before the
 * caller's item listener runs.
 */
package com.common.utils.ui.dialog.inner.holder;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.utils.R;
import com.common.utils.android.UIUtils;
import com.common.utils.ui.dialog.inner.DialogHelper;
import com.common.utils.ui.recycleview.decoration.MyDividerItemDecoration;

public class BottomDialogHolder extends ViewHolder {
    protected BottomDialogHolder(Context context) {
        super(context, R.layout.ui_dialog_bottom);
    }

    @Override
    public void init(final Dialog dialog, DialogHelper helper) {
        final DialogHelper.BottomDialogOptions options = (DialogHelper.BottomDialogOptions)helper.options;
        // The header is made visible only when head is non-empty.
        if (!TextUtils.isEmpty(options.head)) {
            setViewVisibility(R.id.ll_header, View.VISIBLE);
            setText(R.id.header_tv, options.head);
        }

        // An empty footer keeps the layout's own footer text, and the footer dismisses the dialog
        // either way.
        if (!TextUtils.isEmpty(options.footer)) {
            setText(R.id.footer_tv, options.footer);
        }

        setOnClickListener(R.id.footer_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RecyclerView rcvList = getView(R.id.rcv_list);
        rcvList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rcvList.addItemDecoration(new MyDividerItemDecoration(mContext));
        BottomDialogAdapter adapter = new BottomDialogAdapter(options);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dismisses first, then passes this adapter, the tapped view and its position to
                // the caller's listener, if one is set.
                dialog.dismiss();
                if (options.onItemClickListener != null)
                    options.onItemClickListener.onItemClick(adapter, view, position);
            }
        });
        rcvList.setAdapter(adapter);

        // More than five items caps the list at five 46dp rows (230dp) so the rest scroll; five or
        // fewer keep the layout's height.
        if (options.list.size() > 5) {
            rcvList.getLayoutParams().height = (int) (UIUtils.dp2px(46) * 5);
            rcvList.requestLayout();
        }
    }

    class BottomDialogAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
        private final DialogHelper.BottomDialogOptions option;
        public BottomDialogAdapter(@Nullable DialogHelper.BottomDialogOptions option) {
            // Rows are bound from options.list as passed here.
            super(R.layout.ui_item_dialog_bottom, option.list);
            this.option = option;
        }

        @Override
        protected void convert(BaseViewHolder bhv, Object item) {
            // String items are shown as plain text and skip the callback.
            if (item instanceof String) {
                bhv.setText(R.id.tv_title, (String)item);
                return;
            }

            // Other items are drawn only through covertListener, along with the row's adapter
            // position; without a listener the title view is left untouched.
            if (option.covertListener != null)
                option.covertListener.covert(bhv.getView(R.id.tv_title), item, bhv.getAdapterPosition());
        }
    }
}

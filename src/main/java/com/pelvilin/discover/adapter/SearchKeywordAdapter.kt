package com.pelvilin.discover.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvilin.lib_discover.R

/**
 * Hot keywords and search history on the search screen, one word a cell.
 */
class SearchKeywordAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_keyword) {
    override fun convert(helper: BaseViewHolder, item: String) {
        // The item is shown as is: a hot keyword or a history search key.
        helper.setText(R.id.tv_keyword, item)
    }
}

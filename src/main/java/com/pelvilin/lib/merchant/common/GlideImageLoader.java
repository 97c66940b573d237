/*
 * Lets the banner widget load each banner entry's picture through Glide, center-cropped, with a
 * placeholder drawable shown until the image arrives.
 */
package com.pelvilin.lib.merchant.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelvilin.lib.merchant.R;
import com.pelvilin.lib.merchant.bean.BannerInfoBean;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Any other path type is ignored, so the image view keeps whatever it already showed.
        if (path instanceof BannerInfoBean) {
            RequestOptions options =
                    new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.banner);
            Glide.with(context).load(((BannerInfoBean) path).getPicture())
                    .apply(options)
                    .into(imageView);
        }

    }
}

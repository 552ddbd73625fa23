/*
 * Binds MyAttention_Info entries to rows with an enterprise logo, a name, a summary and a focus
 * button. The base adapter's hooks inflate the row layout, cache its views in a CompViewHolder and
 * fill them for a position. Logos load through the shared ImageLoaderHelper instance, and button
 * taps go by position to an optional delegate.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.bean.MyAttention_Info;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;

public class UserFocusCompAdapter extends AppImgBaseAdapter<MyAttention_Info> {

    public static class CompViewHolder extends ViewHolder {
        ImageView logoImage;
        TextView nameText;
        TextView summaryText;
        private Button focusButton;
    }

    /**
     * Receives the position whose focus button was tapped; taps are ignored while no delegate is
     * set.
     */
    public interface UserFocusCompAdapterDelegate {

        void onFollowImgClick(int position);
    }

    private UserFocusCompAdapterDelegate delegate;


    public void setDelegate(UserFocusCompAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Holds the position it was built for. Each bind creates a fresh listener, so the position
     * matches the entry now shown in the row.
     */
    class CompFollowClickListener implements View.OnClickListener {

        private int position;

        public CompFollowClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (delegate != null) {
                delegate.onFollowImgClick(position);
            }
        }
    }

    public UserFocusCompAdapter(List<MyAttention_Info> dataList, Context context) {
        super(dataList, context);
    }

    @Override
    protected View getConvertView() {
        return inflater.inflate(R.layout.fragment_user_focus_comp_item, null);
    }

    @Override
    protected ViewHolder initViewHolder(View convertView) {
        CompViewHolder holder = new CompViewHolder();
        holder.logoImage = (ImageView) convertView
                .findViewById(R.id.my_enterprise_image);
        holder.nameText = (TextView) convertView
                .findViewById(R.id.enterprise_name_item);
        holder.summaryText = (TextView) convertView
                .findViewById(R.id.enterprise_name_subscript);
        holder.focusButton = (Button) convertView.findViewById(R.id.focus);
        return holder;
    }

    @Override
    protected void setContentView(int position, ViewHolder vh, View currentView) {
        final MyAttention_Info bean = dataList.get(position);
        CompViewHolder holder = (CompViewHolder) vh;
        // The logo view's tag is set to the raw logo string, before any URL building.
        holder.logoImage.setTag(bean.getEnterpriseLogo());
        holder.nameText.setText(bean.getEnterpriseName());
        holder.summaryText.setText(bean.getEnterpriseSummary());
        holder.focusButton.setOnClickListener(new CompFollowClickListener(
                position));
        String imgUrl = bean.getEnterpriseLogo();
        // A null logo skips URL building, and null is passed to the loader as it is.
        if (imgUrl != null) {
            imgUrl = ImageUrlBuilder.buildUrl(imgUrl);
        }
        // Uses the singleton loader rather than an injected one, together with the options from
        // the base adapter.
        ImageLoaderHelper.getInstance().displayImage(imgUrl,
                holder.logoImage, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {

                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1,
                                                FailReason arg2) {
                        // On failure, or on a completed load with no bitmap, the default
                        // enterprise image replaces whatever the recycled view last showed.
                        if (arg1 != null) {
                            ((ImageView) arg1)
                                    .setImageResource(R.drawable.default_enterprise);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1,
                                                  Bitmap arg2) {
                        if (arg2 == null) {
                            ((ImageView) arg1)
                                    .setImageResource(R.drawable.default_enterprise);
                        } else {
                            ((ImageView) arg1).setImageBitmap(arg2);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {

                    }
                });
    }

}

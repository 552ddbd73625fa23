/*
 * Lists HR contacts with an avatar, name, level, company, motto, a verification badge and an
 * optional follow button, on top of AppImgBaseAdapter. initViewHolder caches a row's views in an
 * HrViewHolder, and setContentView fills them from the item at the position. downLoadHrImage
 * requests the avatar through the injected ImageLoaderHelper using the base class's options.
 * isShow fixes the follow button's visibility for the whole adapter, and a tap passes the row
 * position to the delegate set with setDelegate.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.bean.HrListInfo;
import com.belmetix.android.widget.RoundImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;

public class HRListAdapter extends AppImgBaseAdapter<HrListInfo> {

    private HRListAdapterDelegate delegate;
    /**
     * Stays false unless the four-argument constructor is used. It decides for every row whether
     * the follow button is shown.
     */
    private boolean isShow = false;

    private ImageLoaderHelper imageLoader;

    public HRListAdapter(List<HrListInfo> dataList, Context context, ImageLoaderHelper imageLoader) {
        super(dataList, context);
        this.imageLoader = imageLoader;
    }

    public HRListAdapter(List<HrListInfo> dataList, Context context, boolean isShow, ImageLoaderHelper imageLoader) {
        super(dataList, context);
        this.isShow = isShow;
        this.imageLoader = imageLoader;
    }

    @Override
    protected View getConvertView() {
        return inflater.inflate(R.layout.hr_list_item, null);
    }

    public void setDelegate(HRListAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected ViewHolder initViewHolder(View v) {
        HrViewHolder holder = new HrViewHolder();
        holder.avatar = (ImageView) v.findViewById(R.id.iv_head);
        holder.name = (TextView) v.findViewById(R.id.tv_name);
        holder.job = (TextView) v.findViewById(R.id.tv_job);
        holder.jobImage = (ImageView) v.findViewById(R.id.iv_job_image);
        holder.company = (TextView) v.findViewById(R.id.tv_company);
        holder.motto = (TextView) v.findViewById(R.id.tv_motto);
        holder.focusButton = (Button) v.findViewById(R.id.focus);
        holder.verticalLine = v.findViewById(R.id.line_vertical);
        return holder;
    }

    @Override
    protected void setContentView(int position, ViewHolder holder, View v) {
        HrListInfo hr = dataList.get(position);
        HrViewHolder h = (HrViewHolder) holder;
        String headImg = hr.getHrImg();
        // An avatar is requested only for a non-empty URL. Otherwise the row's tag is cleared and
        // the default head is shown.
        if (headImg != null && headImg.length() > 0) {
            headImg = ImageUrlBuilder.buildUrl(headImg);
            h.avatar.setTag(headImg);
            downLoadHrImage(headImg, h);
        } else {
            h.avatar.setTag(null);
            h.avatar.setImageResource(R.drawable.hr_default_male);
        }

        h.name.setText(hr.getHrName());

        String hrJob = hr.getHrLevel();
        // The divider beside the level is shown only when there is level text, so an empty level
        // leaves no stray line.
        if (hrJob.length() > 0) {
            h.job.setText(hrJob);
            h.verticalLine.setVisibility(View.VISIBLE);
        } else {
            h.job.setText("");
            h.verticalLine.setVisibility(View.GONE);
        }

        h.company.setText(hr.getEnterpriseName());

        // A motto that is null or only whitespace shows the placeholder string resource instead.
        if ((hr.getMotto() == null) || (0 == hr.getMotto().trim().length())) {
            h.motto.setText(R.string.hr_no_motto);
        } else {
            h.motto.setText(hr.getMotto());
        }
        if (isShow == true) {
            h.focusButton.setVisibility(View.VISIBLE);
        } else {
            h.focusButton.setVisibility(View.GONE);
        }
        // The listener is set even when the button is hidden. Rebinding replaces it, so it always
        // carries the row's current position.
        h.focusButton.setOnClickListener(new FocusClickListener(position));

        // Only the flag value "1" shows the badge image. Any other value, including null, hides
        // it.
        if ("1".equals(hr.getAuditFlag())) {// hr认证
            h.jobImage.setVisibility(View.VISIBLE);
        } else {
            h.jobImage.setVisibility(View.GONE);
        }
    }

    /**
     * Both callbacks look the avatar up by the requested URI. findViewWithTag returns the view
     * itself only while its tag still equals that URI, so a row rebound to another URL, or to
     * none, ignores the stale result. setContentView sets the tag before calling here.
     */
    private void downLoadHrImage(final String headImg, final HrViewHolder h) {
        imageLoader.displayImage(headImg, h.avatar, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                if (view != null) {
                    RoundImageView avatar = (RoundImageView) view.findViewWithTag(imageUri);
                    if (avatar != null)
                        avatar.setImageResource(R.drawable.hr_default_male);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                // A matching view that got no bitmap falls back to the default head, the same as a
                // failed load.
                RoundImageView avatar = (RoundImageView) view.findViewWithTag(imageUri);
                if (avatar != null) {
                    if (loadedImage != null) {
                        avatar.setImageBitmap(loadedImage);
                    } else
                        avatar.setImageResource(R.drawable.hr_default_male);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * The fields are package-visible so setContentView can read them after casting the base
     * holder.
     */
    public static class HrViewHolder extends ViewHolder {

        ImageView avatar;
        TextView name;
        TextView job;
        ImageView jobImage;
        TextView company;
        TextView motto;
        Button focusButton;
        View verticalLine;
    }

    class FocusClickListener implements View.OnClickListener {
        private int position;

        public FocusClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped while no delegate is set.
            if (delegate != null)
                delegate.onFollowImgClick(position);
        }

    }

    public interface HRListAdapterDelegate {
        public void onFollowImgClick(int position);
    }

}

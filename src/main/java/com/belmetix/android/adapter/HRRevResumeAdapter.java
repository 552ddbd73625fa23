/*
 * Binds received resumes to rows showing the applicant's avatar, name, gender, location, major,
 * the job applied for, the update time and a read marker. The owner supplies the list with
 * setDatas. getView reuses each row's ResumeViewHolder through the view tag, and fillData writes
 * one item into it. Resources are fetched once in the constructor for the read-marker colors.
 * Avatars load through the injected ImageLoaderHelper with the given options and are keyed by the
 * URL stored in the avatar's tag.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.bean.RevResumeInfoData;
import com.belmetix.android.widget.RoundImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

import unnamed.DateFormatUtils;
import unnamed.ImageUrlBuilder;
import unnamed.DisplayImageOptions;
import unnamed.ImageLoaderHelper;

public class HRRevResumeAdapter extends BaseAdapter {

    /**
     * Stays null until setDatas is called. getCount then gives zero, and getItem assumes a list
     * has been set.
     */
    private List<RevResumeInfoData> datas;
    private Context context;
     private DisplayImageOptions options;
    private ImageLoaderHelper imageLoader;
    private Resources resources;

    public HRRevResumeAdapter(Context context, DisplayImageOptions options,ImageLoaderHelper imageLoader) {
        this.context = context;
         this.options = options;
        this.imageLoader = imageLoader;
        resources = context.getResources();
    }

    public void setDatas(List<RevResumeInfoData> datas) {
        this.datas = datas;
    }

    public List<RevResumeInfoData> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public RevResumeInfoData getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ResumeViewHolder holder;
        // Inflation and view lookup happen only for a new row. A recycled row returns its holder
        // from the tag set here.
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.activity_rev_resume_item, null);
            holder = new ResumeViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.user_head);
            holder.jobName = (TextView) convertView.findViewById(R.id.job_name);
            holder.addTime = (TextView) convertView
                    .findViewById(R.id.tv_add_time);
            holder.userName = (TextView) convertView
                    .findViewById(R.id.tv_user_name);
            holder.gender = (TextView) convertView.findViewById(R.id.tv_gender);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.major = (TextView) convertView.findViewById(R.id.tv_major);
            holder.readFlag = (TextView) convertView.findViewById(R.id.tv_readflag);
            convertView.setTag(holder);
        } else {
            holder = (ResumeViewHolder) convertView.getTag();
        }

        fillData(holder, position);
        return convertView;
    }

    private void fillData(ResumeViewHolder holder, int position) {
        RevResumeInfoData revResumeData = getItem(position);
        holder.jobName.setText("职位:" + revResumeData.getJobName());
        holder.addTime.setText(DateFormatUtils.format(revResumeData.getUpdTime()));
        holder.userName.setText(revResumeData.getUserName());
        // Gender is formatted for display, but the visibility test below uses the length of the
        // raw value.
        holder.gender.setText(ImageUrlBuilder.formatGender(revResumeData
                .getGender()));
        holder.major.setText(revResumeData.getMajor());
        holder.address.setText((revResumeData.getLocationName()));
        /* 性别，专业地址隐藏 */
        holder.gender.setVisibility(revResumeData.getGender().length() > 0 ? View.VISIBLE : View.GONE);
        // Each optional field is hidden when its raw value is empty. This keeps a recycled row
        // from showing a previous applicant's major or location.
        holder.major.setVisibility(revResumeData.getMajor().length() > 0 ? View.VISIBLE : View.GONE);
        holder.address.setVisibility(revResumeData.getLocationName().length() > 0 ? View.VISIBLE : View.GONE);
        // A flag of "0" shows the first label in the highlight color, and any other value shows
        // the second label in gray. Both the text and the color are set every time, because the
        // row may be recycled from the other state.
        holder.readFlag.setText(revResumeData.getHrReadFlag().equals("0") ? "未读" : "已读");
        holder.readFlag.setTextColor(revResumeData.getHrReadFlag().equals
                ("0") ? resources.getColor(R.color.highlight_text_color)
                : resources.getColor(R.color.common_text_gray));
        // Only a non-empty URL is built into a full URL and requested. The avatar's tag records
        // which request the row still wants.
        String imgUrl = revResumeData.getUserImg();
        // With no URL the avatar shows the default head and its tag is cleared.
        if (null != imgUrl && imgUrl.length() > 0) {
            // 用户头像

            imgUrl = ImageUrlBuilder.buildUrl(imgUrl);
            holder.avatar.setTag(imgUrl);
            imageLoader.displayImage(imgUrl, holder.avatar, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (view != null)
                        ((RoundImageView) view).setImageResource(R.drawable.default_circle_head);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    // A null bitmap shows the default head. A real bitmap is applied only if the
                    // view's tag still equals the requested URI. When a row moves from URL A to
                    // URL B, A's late bitmap is dropped because the tag now reads B.
                    if (loadedImage == null)
                        ((RoundImageView) view).setImageResource(R.drawable.default_circle_head);
                    else if (view.getTag() != null && view.getTag().equals(imageUri))
                        ((RoundImageView) view).setImageBitmap(loadedImage);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });

        } else {
            // Clearing the tag means any load still running for the row's old URL no longer
            // matches, so it is not shown.
            holder.avatar.setTag(null);
            holder.avatar.setImageResource(R.drawable.default_circle_head);
        }
    }

    static class ResumeViewHolder {
        private ImageView avatar;
        private TextView userName;
        private TextView gender;
        private TextView jobName;
        private TextView addTime;
        private TextView address;
        private TextView major;
        private TextView readFlag;
    }

}

/*
 * Binds JobDataInfo entries to job rows showing a company logo, job name, company name, salary,
 * location and required work years, plus an optional sent time, "more" icon and focus button. Two
 * flags fixed at construction decide which optional views appear, and the two-argument constructor
 * leaves both false. The base adapter's hooks inflate the row, cache its views in a JobViewHolder
 * and fill them per position. Logos load through the shared ImageLoaderHelper, and focus taps
 * reach an optional delegate by position.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.bean.JobDataInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

import unnamed.DateFormatUtils;
import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;

public class UserFocusJobAdapter extends AppImgBaseAdapter<JobDataInfo> {


	public static class JobViewHolder extends ViewHolder {
        ImageView companyIcon;//公司logo
        TextView positionText;//职位名字
        TextView companyNameText;//公司名字
        TextView salaryText;//职位薪资
        TextView locationText;//职位所在地
        TextView workYearsText;//职位需要的工作经验
        Button focusButton;//关注按钮
        ImageView moreImage;//更多按钮
        TextView sentTimeText;//发送时间
    }

    /**
     * Receives the position of a tapped focus button; nothing happens while no delegate is set.
     */
    public interface UserFocusJobAdapterDelegate {

        void onFollowImgClick(int position);
    }

    private UserFocusJobAdapterDelegate delegate;


    public void setDelegate(UserFocusJobAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Holds the position captured at bind time. A new listener is set on each bind, so recycled
     * rows report their current entry.
     */
    class JobFollowClickListener implements View.OnClickListener {

        private int position;

        public JobFollowClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (delegate != null) {
                delegate.onFollowImgClick(position);
            }
        }
    }
    /**
     * 是否显示时间
     */
    private boolean isShowTime = false;
    /**
     * When true the focus button is shown; when false it is GONE and takes no space. The
     * isShowTime flag above controls both the sent time and the "more" icon in the same way.
     */
    private boolean isShowFocus = false;

    public UserFocusJobAdapter(List<JobDataInfo> dataList, Context context) {
        super(dataList, context);
    }

    public UserFocusJobAdapter(List<JobDataInfo> dataList, Context context, boolean isShowTime,boolean isShowFocus) {
        super(dataList, context);
        this.isShowTime = isShowTime;
        this.isShowFocus = isShowFocus;
    }

    @Override
    protected View getConvertView() {
        return inflater.inflate(R.layout.fragment_user_focus_job_item, null);
    }

    @Override
    protected ViewHolder initViewHolder(View convertView) {
        JobViewHolder holder = new JobViewHolder();
        holder.companyIcon = (ImageView) convertView
                .findViewById(R.id.company_icon);
        holder.positionText = (TextView) convertView
                .findViewById(R.id.position_name);
        holder.companyNameText = (TextView) convertView
                .findViewById(R.id.company_name);
        holder.salaryText = (TextView) convertView.findViewById(R.id.salary);
        holder.locationText = (TextView) convertView.findViewById(R.id.loction);
        holder.workYearsText = (TextView) convertView
                .findViewById(R.id.work_years);
        holder.focusButton = (Button) convertView.findViewById(R.id.focus);
        holder.sentTimeText = (TextView) convertView.findViewById(R.id.sent_time);
        holder.moreImage = (ImageView) convertView.findViewById(R.id.more);
        return holder;
    }

    @Override
    protected void setContentView(int position, ViewHolder vh, View currentView) {
        JobDataInfo bean = dataList.get(position);
        JobViewHolder holder = (JobViewHolder) vh;

        // The built URL is used both as the view's tag and as the load key. The load callbacks
        // find the view by this tag, so the two must match.
        String imgUrl = ImageUrlBuilder.buildUrl(bean.getEnterpriseLogo());
        holder.companyIcon.setTag(imgUrl);
        holder.positionText.setText(bean.getJobName());
        holder.companyNameText.setText(bean.getEnterpriseName());
        // Visibility is set in both directions on every bind, so a recycled row never keeps the
        // previous entry's state.
        if(isShowTime){
            holder.sentTimeText.setVisibility(View.VISIBLE);
            holder.moreImage.setVisibility(View.VISIBLE);
        }else{
            holder.sentTimeText.setVisibility(View.GONE);
            holder.moreImage.setVisibility(View.GONE);
        }
        if(isShowFocus){
            holder.focusButton.setVisibility(View.VISIBLE);
        }else{
            holder.focusButton.setVisibility(View.GONE);
        }
        // "1".equals tolerates a null flag. Any other value shows the minimum and the maximum,
        // each passed through ImageUrlBuilder.formatSalary and joined by a hyphen.
        if ("1".equals(bean.getNegotiableFlag())) {
            holder.salaryText.setText("面议");
        } else {
            holder.salaryText.setText(ImageUrlBuilder.formatSalary(bean
                    .getSalaryMin())
                    + "-"
                    + ImageUrlBuilder.formatSalary(bean.getSalaryMax()));
        }
        holder.locationText.setText(bean.getLocationName());
        holder.workYearsText.setText(bean.getWorkYearsInfo());

        String addTime = bean.getAddTime();
        // The time text is filled even when the view is hidden. A null or empty add time clears
        // the text, so a recycled row does not show the previous entry's time.
        if (addTime != null && addTime.length() > 0) {
            String timeString = DateFormatUtils.format(addTime);
            holder.sentTimeText.setText(timeString);
        } else {
            holder.sentTimeText.setText("");
        }
        holder.moreImage.setImageResource(R.drawable.more);
        holder.focusButton.setOnClickListener(new JobFollowClickListener(
                position));
        ImageLoaderHelper.getInstance().displayImage(imgUrl, holder.companyIcon,
                options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {

                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1,
                                                FailReason arg2) {
                        if (arg1 != null) {
                            // findViewWithTag called on the view itself returns that view only if
                            // its tag still equals the loaded URL, and otherwise returns null. A
                            // row already rebound to another logo is therefore left alone.
                            ImageView view = (ImageView) arg1
                                    .findViewWithTag(arg0);
                            if (view != null) {
                                view.setImageResource(R.drawable.default_enterprise);
                            }

                        }
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1,
                                                  Bitmap arg2) {
                        ImageView view = (ImageView) arg1
                                .findViewWithTag(arg0);
                        // Uses the same tag check as the failure path: a null bitmap gives the
                        // default enterprise image, and otherwise the bitmap is shown.
                        if (view != null) {
                            if (arg2 == null) {
                                view.setImageResource(R.drawable.default_enterprise);
                            } else {
                                view.setImageBitmap(arg2);
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {

                    }
                });
    }


}

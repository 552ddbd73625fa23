/*
 * Binds WorkExpData entries to work-experience rows showing the add time, company, position info,
 * start and end month, and a collapsible description. The base adapter's hooks inflate the row
 * layout, cache its views in a WorkExpViewHolder and fill them per position.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.bean.WorkExpData;
import com.belmetix.android.widget.CollapsibleTextView;

import java.util.List;

/**
 * Description:工作经历Adapter <br>
 */
public class WorkExpAdapter extends AppBaseAdapter<WorkExpData> {

    public static class WorkExpViewHolder extends ViewHolder {
        TextView addTimeText;

        TextView companyText;

        TextView departmentText;

        TextView startTimeText;

        TextView endTimeText;

        /**
         * 工作描述
         */
        CollapsibleTextView descriptionText;
    }

    public WorkExpAdapter(List<WorkExpData> dataList, Context context) {
        super(dataList, context);
    }

    @Override
    protected View getConvertView() {
        return inflater.inflate(R.layout.activity_job_exp_list_item, null);
    }

    @Override
    protected ViewHolder initViewHolder(View convertView) {
        WorkExpViewHolder holder = new WorkExpViewHolder();
        holder.addTimeText = (TextView) convertView.findViewById(R.id.add_time);
        holder.companyText = (TextView) convertView
                .findViewById(R.id.work_exp_company);
        holder.departmentText = (TextView) convertView
                .findViewById(R.id.work_exp_department);
        holder.startTimeText = (TextView) convertView
                .findViewById(R.id.work_exp_start_time);
        holder.endTimeText = (TextView) convertView
                .findViewById(R.id.work_exp_end_time);
        holder.descriptionText = (CollapsibleTextView) convertView
                .findViewById(R.id.work_exp_description);
        return holder;
    }

    @Override
    protected void setContentView(int position, ViewHolder vh) {
        WorkExpData bean = dataList.get(position);
        WorkExpViewHolder holder = (WorkExpViewHolder) vh;

        // An add time of 8 or more characters has its first 8 characters split 4-2-2 with hyphens,
        // so "12345678" becomes "1234-56-78". Shorter values appear unchanged after the label.
        // getAddTime must not return null.
        if (bean.getAddTime().length() >= 8) {
            String time = bean.getAddTime().substring(0, 4) + "-"
                    + bean.getAddTime().substring(4, 6) + "-"
                    + bean.getAddTime().substring(6, 8);
            holder.addTimeText.setText("添加时间 " + time);
        } else {
            holder.addTimeText.setText("添加时间 " + bean.getAddTime());
        }
        holder.companyText.setText(bean.getEnterpriceName());
        holder.departmentText.setText(bean.getPositionInfo());
        // Start and end values need at least 6 characters, or substring throws
        // StringIndexOutOfBoundsException. For example, "123456" becomes "1234年56月". An end of
        // "至今" is not a date and is shown as it is.
        holder.startTimeText.setText(bean.getWorkDateStart().substring(0, 4)
                + "年" + bean.getWorkDateStart().substring(4, 6) + "月");
        // equals is called on the end value, so it must not be null.
        holder.endTimeText.setText(bean.getWorkDateEnd().equals("至今") ? bean.getWorkDateEnd()
                : bean.getWorkDateEnd().substring(0, 4) + "年" + bean.getWorkDateEnd().substring(4, 6) + "月");
        // The description goes to CollapsibleTextView.setDesc with BufferType.NORMAL, not to a
        // plain setText.
        holder.descriptionText.setDesc(bean.getWorkExpInfo(),
                TextView.BufferType.NORMAL);
    }

}

/*
 * Adapter for a list of followed persons, built directly on BaseAdapter with its own view
 * recycling. getView inflates a row only when there is no view to reuse, and it stores a
 * PersonViewHolder in the row's tag. fillData then writes the name, company, job position, story
 * title and summary, loads the avatar and wires the focus button. The list is replaced through
 * setDatas, and focus taps are handed, with the entry and its position, to an optional
 * PersonFocusClick.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.bean.PerListInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

import unnamed.DisplayImageOptions;
import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;

public class UserFocusPersonAdapter extends BaseAdapter {
    private Context context;
    private List<PerListInfo.PerListInfoData> datas;
    /**
     * The options and the loader come from the caller and are used for every avatar.
     */
    private DisplayImageOptions options;
    private ImageLoaderHelper imageLoader;
    private PersonFocusClick mPersonFocusClick;

    public UserFocusPersonAdapter(Context context, DisplayImageOptions options, ImageLoaderHelper imageLoader) {
        this.context = context;
        this.options = options;
        this.imageLoader = imageLoader;
    }

    /**
     * Only stores the reference. The list view picks up the change after notifyDataSetChanged is
     * called.
     */
    public void setDatas(List<PerListInfo.PerListInfoData> datas) {
        this.datas = datas;
    }

    public List<PerListInfo.PerListInfoData> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows before setDatas is called.
        return (datas != null ? datas.size() : 0);
    }

    @Override
    public PerListInfo.PerListInfoData getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the entry when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        PersonViewHolder viewHolder;
        // A null convertView means there is no row to reuse: a row is inflated and its child views
        // are cached in the tag. Otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_user_focus_person_item, null);
            viewHolder = new PersonViewHolder();

            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.companyText = (TextView) convertView.findViewById(R.id.tv_company);
            viewHolder.jobPositionText = (TextView) convertView.findViewById(R.id.tv_jobPosition);
            viewHolder.storyTitleText = (TextView) convertView.findViewById(R.id.tv_storyTitle);
            viewHolder.storySummaryText = (TextView) convertView.findViewById(R.id.tv_storySummary);
            viewHolder.focusButton = (Button) convertView.findViewById(R.id.focus);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PersonViewHolder) convertView.getTag();
        }
        fillData(viewHolder, position);
        return convertView;
    }

    private void fillData(PersonViewHolder viewHolder, final int position) {
        final PerListInfo.PerListInfoData data = datas.get(position);
        String newNickName = getItem(position).getPersonName();
        // A name longer than 12 characters keeps its first 12 characters and gains an ellipsis, so
        // a 15-character name becomes 13 characters. getPersonName must not return null.
        if (newNickName.length() > 12) {
            newNickName = newNickName.substring(0, 12) + "…";
        }
        viewHolder.nameText.setText(newNickName);
        viewHolder.companyText.setText(getItem(position).getCompany());
        viewHolder.jobPositionText.setText(getItem(position).getJobPosition());
        viewHolder.storyTitleText.setText(data.getStoryTitle());
        final TextView summaryText = viewHolder.storySummaryText;
        // The summary starts at two lines. The posted task runs later, when getLineCount reflects
        // how the text actually wrapped.
        summaryText.setLines(2);
        summaryText.setText(data.getStorySummary());
        summaryText.post(new Runnable() {
            @Override
            public void run() {
                // Text that wraps to one line shrinks the view to one line, which removes the
                // empty second line. Longer text stays at two lines and is cut with an ellipsis at
                // the end.
                if (summaryText.getLineCount() == 1) {
                    summaryText.setLines(1);
                } else {
                    summaryText.setLines(2);
                    summaryText.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });
        String personImgUrl = data.getPersonImgUrl();
        // A null URL clears the tag and still goes to the loader.
        if (personImgUrl != null) {
            personImgUrl = ImageUrlBuilder.buildUrl(personImgUrl);
            viewHolder.headImage.setTag(personImgUrl);
        } else {
            viewHolder.headImage.setTag(null);
        }
        imageLoader.displayImage(personImgUrl, viewHolder.headImage, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }
            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                if (arg1 != null) {
                    ((ImageView) arg1).setImageResource(R.drawable.default_head);
                }
            }
            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                if (arg2 == null) {
                    ((ImageView) arg1).setImageResource(R.drawable.default_head);
                } else {
                    // Shows the bitmap only when the tag still equals the loaded URL, so a row
                    // rebound to another person drops a late result.
                    if (!(arg1.getTag() == null || !arg1.getTag().equals(arg0))) {
                        ((ImageView) arg1).setImageBitmap(arg2);
                    }
                }
            }
            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }
        });
        // The listener holds this bind's entry and position, and each bind replaces it with a new
        // one.
        viewHolder.focusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPersonFocusClick != null) {
                    mPersonFocusClick.onClick(data, position);
                }
            }
        });
    }

    public interface PersonFocusClick {
        public void onClick(PerListInfo.PerListInfoData data, int position);
    }

    public PersonFocusClick getmPersonFocusClick() {
        return mPersonFocusClick;
    }

    public void setmPersonFocusClick(PersonFocusClick mPersonFocusClick) {
        this.mPersonFocusClick = mPersonFocusClick;
    }

    /**
     * Stored in the row view's tag. Its private fields are still reachable from the enclosing
     * adapter.
     */
    static class PersonViewHolder {
        private ImageView headImage;
        private TextView nameText;
        private TextView companyText;
        private TextView jobPositionText;
        private TextView storyTitleText;
        private TextView storySummaryText;
        private Button focusButton;
    }
}

/*
 * Renders a child's homework questions as list rows taken from the base class's _data list. Each
 * row shows the subject, question date, question text, first image, a record marker and the answer
 * count. It also shows the nickname and face of the child given to the constructor. The
 * constructor sets up two image loaders from the base class: one with a default-face placeholder
 * for the avatar and one with a loading placeholder for question images. getRealView reuses
 * recycled rows through a ViewHolder in the view tag. It writes each view on every call, choosing
 * visible or gone for each optional part, so nothing carries over from the row's previous
 * question.
 */
package com.fendalin.aixue.prps.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.melrevo.android.cache.Imageloader;
import co.melrevo.android.common.DateUtils;
import co.melrevo.android.custom.view.ITextView;

import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.ChildBean;
import com.fendalin.aixue.prps.app.entity.HomeWork;
import com.fendalin.aixue.prps.app.ui.base.ListBaseAdapter;
import com.fendalin.aixue.prps.app.utils.StrUtils;

public class TaskAdapter extends ListBaseAdapter {
    private Context mContext;
    /**
     * The child whose name and face appear on every homework row.
     */
    private ChildBean mCurrChild;

    public TaskAdapter(Context context, ChildBean child) {
        mContext = context;
        mFaceLoader = new Imageloader(mContext, R.drawable.image_default_face);
        mImageloader = new Imageloader(mContext, R.drawable.image_loading);
        mCurrChild = child;
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh = null;
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.item_listview_child_homework,
                    null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {

            vh = (ViewHolder) convertView.getTag();
        }

        // Entries in _data are cast to HomeWork, so only HomeWork items may be added to this
        // adapter.
        HomeWork item = (HomeWork) _data.get(position);

        vh.tv_subject.setText(item.getSname());
        vh.tv_date.setText(DateUtils.getTime(item.getQdate()));
        // getImages() is read without a null check; its size decides the image area and the text
        // line limit.
        int img_len = item.getImages().size();

        if(StrUtils.notBlank(item.getQcontent())){
            vh.itv_ques_content.setVisibility(View.VISIBLE);
            vh.itv_ques_content.setText(item.getQcontent());
        }else {
            vh.itv_ques_content.setVisibility(View.GONE);
        }

        // Only the first image is displayed. Text is capped at 3 lines when an image is present
        // and 5 otherwise, so a question with 2 images shows image 0 and up to 3 lines.
        if (img_len > 0) {
            vh.itv_ques_content.setMaxLines(3);

            vh.frameLayout_img.setVisibility(View.VISIBLE);
            mImageloader.DisplayImage(item.getImages().get(0).getFileUrl(), vh.iv_ques_image);
        } else {
            vh.frameLayout_img.setVisibility(View.GONE);
            vh.itv_ques_content.setMaxLines(5);
        }

        // Only a marker for an attached recording; this adapter binds no audio.
        if (StrUtils.notBlank(item.getRecord())){
            vh.relativeLayout_record.setVisibility(View.VISIBLE);
        } else {
            vh.relativeLayout_record.setVisibility(View.GONE);
        }

        // The answer count is followed by the "回答" label, so 3 answers show as "3回答".
        vh.tv_answer_num.setText(item.getAnum() + "回答");
        vh.tv_user_name.setText(mCurrChild.getNickname());
        mFaceLoader.DisplayImage(mCurrChild.getFaceurl(), vh.iv_user_face);
        return convertView;
    }

    /**
     * Holds the nine views found once per inflated homework row so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        public TextView tv_subject;
        public TextView tv_date;
        public TextView tv_user_name;
        public TextView tv_answer_num;
        public FrameLayout frameLayout_img;
        public ImageView iv_ques_image;
        public ITextView itv_ques_content;
        public ImageView iv_user_face;
        public RelativeLayout relativeLayout_record;

        public ViewHolder(View rootView) {

            tv_subject = (TextView) rootView.findViewById(R.id.textView_question_subject);
            tv_date = (TextView) rootView.findViewById(R.id.textView_question_publish_date);
            frameLayout_img = (FrameLayout) rootView.findViewById(R.id.frameLayout_question_content);
            iv_ques_image = (ImageView) rootView.findViewById(R.id.imageView_item_question_content);
            itv_ques_content = (ITextView) rootView.findViewById(R.id.itextview_ques_content);
            iv_user_face = (ImageView) rootView.findViewById(R.id.iv_user_face);
            tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
            tv_answer_num = (TextView) rootView.findViewById(R.id.textView_answer_num);
            relativeLayout_record = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_record);

        }
    }
}

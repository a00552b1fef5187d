/*
 * Binds comment rows in a ListView from a list of CommentBean.ItemsEntity: it loads round avatars
 * with Picasso, shows reply and praise counts, and colours an "@name:" reply prefix. Praise state
 * is kept in two places. One is a tag on each row's like layout, 0 or 1, which the click listener
 * reads. The other is the bean's custom praise status, which doPraise writes after a successful
 * request so that later getView calls draw the row as praised. In isMine mode each row also shows
 * the object that was commented on and opens it on tap. The click handlers cast the context to
 * Activity, so the adapter needs an Activity context.
 */
package com.caldanor.eea.main.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.utils.LoginUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.PicassoCircleTransform;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.base.view.ExpandableTextView;
import com.caldanor.eea.base.view.NoDoubleClickListener;
import com.caldanor.eea.base.view.TimeTextView;
import com.caldanor.eea.main.common.CommentActivity;
import com.caldanor.eea.main.common.NewsActivity;
import com.caldanor.eea.main.common.bean.CommentBean;
import com.caldanor.eea.main.government.ConsultDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.Call;

public class CommentAdapter extends BaseAdapter {

    public Context context;
    /**
     * When true, getView shows and wires the block for the commented object; it is set only
     * through the two-argument constructor.
     */
    private boolean isMine = false;
    /**
     * Collapsed state keyed by row position and handed to the expandable content view. Apart from
     * the beans, it is the only row state kept across getView calls.
     */
    private final SparseBooleanArray mCollapsedStatus;

    private ArrayList<CommentBean.ItemsEntity> commentList = new ArrayList<CommentBean.ItemsEntity>();
    private PDUtils pdUtils = PDUtils.getInstance();

    public CommentAdapter(Context context) {
        this.context = context;
        mCollapsedStatus = new SparseBooleanArray();
    }

    public CommentAdapter(Context context,boolean isMine){
        this.context = context;
        this.isMine = isMine;
        mCollapsedStatus = new SparseBooleanArray();
    }

    /**
     * Keeps the caller's list by reference and does not call notifyDataSetChanged, so the caller
     * must notify. doPraise later writes praise counts into this same list.
     */
    public void setData(ArrayList<CommentBean.ItemsEntity> commentList){
        this.commentList =commentList;

    }


    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int i) {
        return commentList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are not stable across setData calls.
        return i;
    }

    @Override
    public View getView(final int postion, View view, ViewGroup viewGroup) {
        final ViewHolder holder ;
        // A ViewHolder is inflated and cached only for a new row. Recycled rows reuse the holder
        // stored in the tag, so the views it holds are reassigned on each call rather than at
        // inflation.
        if (view == null ){
            view = View.inflate(context, R.layout.comment_item,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        final CommentBean.ItemsEntity commentBean = commentList.get(postion);

        // Appending "" turns a null image URL into the text "null" before StringUtils.isValidate
        // sees it.
        String url = commentBean.getImgUrl()+"";
        // When isValidate reports true, the default avatar is shown. Otherwise the URL is loaded
        // through Picasso with the same default as placeholder and error image, cropped by
        // PicassoCircleTransform.
        if(StringUtils.isValidate(url)){
            holder.comment_item_header.setImageResource(R.drawable.avatar_comment_default);
        }else{

            // A URL beginning with http is loaded as given; any other value goes to the branch
            // below.
            if(url.startsWith("http")||url.startsWith("https")) {
                Picasso.with(context).load(url).placeholder(R.drawable.avatar_comment_default).error(R.drawable.avatar_comment_default).transform(new PicassoCircleTransform()).
                        into(holder.comment_item_header);
            }else{
                // relative paths are resolved against the server prefix
                Picasso.with(context).load("https://www.portal.example/eea/s" + url).placeholder(R.drawable.avatar_comment_default).error(R.drawable.avatar_comment_default).transform(new PicassoCircleTransform()).
                        into(holder.comment_item_header);
            }
        }

        holder.comment_item_comment_tv.setText(commentBean.getCommentCount()+"");
        holder.comment_item_praise_tv.setText(commentBean.getPraiseCount()+"");

        // Captured for the like listener, which passes it to doPraise to build the praise URL.
        final int id = commentBean.getId();

        // A custom status of -1 means no local praise has been recorded, so the server's
        // praisedStatus decides; a custom 0 or 1 overrides it. The tag set on comment_item_like_ll
        // here is what the like click reads: 0 lets a praise go out and 1 blocks it.
        if (commentBean.getCustompraisedStatus() == -1) {
            if(commentBean.getPraisedStatus() == 0){
                holder.comment_item_like_ll.setTag(0);

                holder.comment_item_praise_tv.setTextColor(context.getResources().getColor(R.color.comment_tv));
                holder.comment_item_praise_iv.setImageResource(R.drawable.msg_praise);
            }else if (commentBean.getPraisedStatus() == 1){
                holder.comment_item_like_ll.setTag(1);

                holder.comment_item_praise_iv.setImageResource(R.drawable.msg_praise_on);
                holder.comment_item_praise_tv.setTextColor(context.getResources().getColor(R.color.hall_collected));
                holder.comment_item_praise_iv.setClickable(false);
            }

        }else if(commentBean.getCustompraisedStatus() == 0){
            holder.comment_item_like_ll.setTag(0);

            holder.comment_item_praise_tv.setTextColor(context.getResources().getColor(R.color.comment_tv));
            holder.comment_item_praise_iv.setImageResource(R.drawable.msg_praise);
        }else if(commentBean.getCustompraisedStatus() == 1){
            holder.comment_item_like_ll.setTag(1);

            holder.comment_item_praise_iv.setImageResource(R.drawable.msg_praise_on);
            holder.comment_item_praise_tv.setTextColor(context.getResources().getColor(R.color.hall_collected));
            holder.comment_item_praise_iv.setClickable(false);
        }

        holder.comment_item_time.setTime(commentBean.getCreateTime());

        holder.comment_item_title.setText(commentBean.getNickName());
        String content = commentBean.getComment();
        if( content != null && content.startsWith("@")){
            // highlight the "@name:" prefix of a reply
            SpannableString spannableString = new SpannableString(content);
             if(content != null && content.length() > 0 && content.substring(0, 1).equals("@")){
                 // Colours everything from index 0 through the first colon. For "@Li:hi",
                 // indexOf(":") is 3, so the span covers 0 to 4, which is "@Li:". Without a colon
                 // the text is shown uncoloured.
                 if (content.contains(":"))
                 spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#23669A")), 0, content.indexOf(":")+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
             }
            // The @-reply branch sets a plain SpannableString and skips the collapsed-state form
            // used below.
            holder.comment_item_content.setText(spannableString);
        }else{
            // Passing mCollapsedStatus with the position lets the expandable view look up this
            // row's collapsed state.
            holder.comment_item_content.setText(commentBean.getComment(), mCollapsedStatus, postion);

        }

        // The mine block is hidden again in the else branch because rows are recycled.
        if(isMine){
            holder.comment_item_mine.setVisibility(View.VISIBLE);
            holder.comment_item_mine_tv.setText(commentBean.getTitle());

            // The comment image is loaded with the server prefix only when isValidate reports
            // false; otherwise the image view is hidden.
            if(!StringUtils.isValidate(commentBean.getCommentImgUrl())){
                holder.comment_item_mine_iv.setVisibility(View.VISIBLE);
                Picasso.with(context).load("https://www.portal.example/eea/s"+commentBean.getCommentImgUrl()).placeholder(R.drawable.list_default).error(R.drawable.list_default).
                        into(holder.comment_item_mine_iv);
            }else{
                holder.comment_item_mine_iv.setVisibility(View.GONE);
            }
            holder.comment_item_mine.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    String type = commentBean.getObjectType();
                    // Consults and complaints open ConsultDetailActivity with consultId, and every
                    // other object type opens NewsActivity with id and gotoUrl. Both pass finsh as
                    // "mine" and use request code 104, so the hosting Activity gets the result in
                    // onActivityResult.
                    if ("consults".equals(type) || "complain".equals(type)) {
                        Intent intent = new Intent(context, ConsultDetailActivity.class);
                        intent.putExtra("consultId", commentBean.getObjectId()+"");
                        intent.putExtra("type", commentBean.getObjectType());
                        intent.putExtra("finsh", "mine");
                        ((Activity) context).startActivityForResult(intent, 104);
                    } else {
                        Intent intent = new Intent(context, NewsActivity.class);
                        intent.putExtra("id", commentBean.getObjectId() + "");
                        intent.putExtra("type", commentBean.getObjectType());
                        intent.putExtra("url", commentBean.getGotoUrl());
                        intent.putExtra("finsh","mine");
                    ((Activity)context).startActivityForResult(intent,104);
                }
                }
            });
        }else{
            holder.comment_item_mine.setVisibility(View.GONE);
        }



        // Logged-in users go to CommentActivity with request code 109, carrying the comment id,
        // the object id as commentId and the author's nickname. Users who are not logged in are
        // sent to login with this Activity's local class name.
        holder.comment_item_comment_ll.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                boolean isLogin = LoginUtils.isLogin(context);
                if (isLogin) {
                    Intent intent = new Intent(context, CommentActivity.class);
                    intent.putExtra("id", commentBean.getId() + "");
                    intent.putExtra("type", commentBean.getObjectType());

                    intent.putExtra("commentId", commentBean.getObjectId() + "");
                    intent.putExtra("commentType", "replyComment");
                    intent.putExtra("userName",commentBean.getNickName());
                    ((Activity) context).startActivityForResult(intent, 109);
                } else {
                    LoginUtils.jumptoLoginFromDetail((Activity) context, ((Activity) context).getLocalClassName());
                }

            }
        });

        final ViewHolder finalHolder = holder;
        holder.comment_item_like_ll.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Reads the tag set in getView or by doPraise. A row tagged 0 starts a praise,
                // while a row tagged 1 only has its icon made unclickable. A failed request leaves
                // the tag at 0, so the user can tap again.
                final int tag = (int) finalHolder.comment_item_like_ll.getTag();
                if (tag == 0) {
                    doPraise(postion, finalHolder.comment_item_praise_iv, finalHolder.comment_item_praise_tv, finalHolder.comment_item_like_ll, id);
                } else {
                    finalHolder.comment_item_praise_iv.setClickable(false);
                }
            }
        });
        return view;
    }

    /**
     * Sends the praise for comment id while a progress dialog is shown. The dialog closes on error
     * and on any response, but the row changes only for result code 90501. Then the icon and
     * colour turn to praised, the tag becomes 1, and the shown count is parsed from the TextView
     * and raised by one, e.g. "7" becomes "8". The same count and a custom status of 1 go into the
     * bean at position, so rebinding keeps the praised look; other codes leave the row as it was.
     */
    private void doPraise(final int position, final ImageView comment_item_praise_iv, final TextView comment_item_praise_tv, final LinearLayout comment_item_like_ll, int id) {
        pdUtils.showProgressDialog(context, "", context.getString(R.string.progressing));

        String url = "https://www.portal.example/eea/s/cust/comments/" + id + "/praise";
        new MyOkHttpUtils(true, context, url, null) {

            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(context, context.getString(R.string.praise_error));
                pdUtils.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                pdUtils.closeProgressDialog();
                switch (resultCode) {
                    case 90501:
                        comment_item_praise_iv.setImageResource(R.drawable.msg_praise_on);
                        comment_item_like_ll.setTag(1);
                        int count = Integer.parseInt(comment_item_praise_tv.getText().toString());
                        comment_item_praise_tv.setText((count + 1) + "");

                        commentList.get(position).setCustompraisedStatus(1);
                        commentList.get(position).setPraiseCount(count+1);

                        comment_item_praise_tv.setTextColor(context.getResources().getColor(R.color.hall_collected));

                        break;
                }
            }
        };
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row.
     */
    static class ViewHolder {
        ImageView comment_item_header;
        TextView comment_item_comment_tv;
        LinearLayout comment_item_comment_ll;
        TextView comment_item_praise_tv;
        ImageView comment_item_praise_iv;
        LinearLayout comment_item_like_ll;
        TextView comment_item_title;
        TimeTextView comment_item_time;
        ExpandableTextView comment_item_content;
        TextView comment_item_mine_tv;
        ImageView comment_item_mine_iv;
        LinearLayout comment_item_mine;

        public ViewHolder(View view) {
            comment_item_header = (ImageView) view.findViewById(R.id.comment_item_header);
            comment_item_comment_tv = (TextView) view.findViewById(R.id.comment_item_comment_tv);
            comment_item_comment_ll = (LinearLayout) view.findViewById(R.id.comment_item_comment_ll);
            // The praise fields are bound to the comment_item_like_* view ids.
            comment_item_praise_tv = (TextView) view.findViewById(R.id.comment_item_like_tv);
            comment_item_praise_iv = (ImageView) view.findViewById(R.id.comment_item_like_iv);
            comment_item_like_ll = (LinearLayout) view.findViewById(R.id.comment_item_like_ll);
            comment_item_title = (TextView) view.findViewById(R.id.comment_item_title);
            comment_item_time = (TimeTextView) view.findViewById(R.id.comment_item_time);
            // The content view is the expand_text_view child found inside the comment_item_content
            // container.
            comment_item_content = (ExpandableTextView) view.findViewById(R.id.comment_item_content).findViewById(R.id.expand_text_view);
            comment_item_mine_tv = (TextView)view.findViewById(R.id.comment_item_mine_tv);
            comment_item_mine_iv = (ImageView)view.findViewById(R.id.comment_item_mine_iv);
            comment_item_mine = (LinearLayout)view.findViewById(R.id.comment_item_mine);
        }
    }

}

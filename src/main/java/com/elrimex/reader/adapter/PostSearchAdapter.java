/*
 * Binds post search results: each row shows the title, a content snippet, the forum name and a
 * converted date. Tapping a row opens the thread detail screen. Title and content pass through
 * setText, which trims them and colours each occurrence of the search key.
 */
package com.elrimex.reader.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.ThreadDetailWebActivity;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.communication.data.SearchNovelResponseData;
import com.elrimex.reader.util.DateTool;
import com.elrimex.reader.view.OnSingleClickListener;

/**
 * 论坛主题搜索
 *
 */
public class PostSearchAdapter extends ArrayListAdapter<SearchNovelResponseData.SearchListResponseData> {


	public PostSearchAdapter(Activity context) {
		super(context);
	}
	
	private String key;
	/**
	 * Must be set before rows are bound, since setText passes the key to String.replace, which
	 * throws on a null target.
	 */
	public void setKey(String key){
		this.key = key;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	final SearchNovelResponseData.SearchListResponseData searchResponseData = (SearchNovelResponseData.SearchListResponseData) getItem(position);

        ViewHolder holder;

        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_post_itmes_view, null);

            holder = new ViewHolder();
            holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
            holder.tv_message = (TextView)convertView.findViewById(R.id.tv_message);
            holder.tv_descirpt = (TextView)convertView.findViewById(R.id.tv_descirpt);
            holder.tv_dt = (TextView)convertView.findViewById(R.id.tv_dt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // An empty subject hides the title view instead of showing blank text.
        setText(holder.tv_title , searchResponseData.getSubject());
        //日期
        String date =  DateTool.transDate(searchResponseData.getCreated_at());
        
        holder.tv_descirpt.setText(searchResponseData.getForum().getName());
        holder.tv_dt.setText(date);
        setText(holder.tv_message , searchResponseData.getContent());
        //设置响应事件
        convertView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {

                Intent intent = new Intent(PostSearchAdapter.this.mContext,ThreadDetailWebActivity.class);
                // The thread detail screen receives the thread id as "tid" and the forum id as
                // "fid".
                intent.putExtra("tid", searchResponseData.getTid());
                intent.putExtra("fid", searchResponseData.getForum().getFid());
                PostSearchAdapter.this.mContext.startActivity(intent);
            }
        });
        return convertView;
	}
    
    private void setText(TextView tv , String message){
    	Log.i("内容", "message==========="+message);
		if(CommonUtil.isEmpty(message)){
			tv.setVisibility(View.GONE);
		}else{
			tv.setVisibility(View.VISIBLE);
			// Cut to 80 chars before highlighting, so a key split by the cut is not coloured.
			message = message.length()>80?message.substring(0, 80):message;
			// Each key occurrence is wrapped in a font tag, then parsed as HTML: "a key b" with
			// key "key" becomes "a <font color=...>key</font> b".
			tv.setText(Html.fromHtml(message.replace(key, "<font color=\"#7abd11\">"+key+"</font>")));
		}
	}

    static class ViewHolder {
        public TextView tv_title;
        public TextView tv_descirpt;
        public TextView tv_dt;
        public TextView tv_message;
       
    }

}

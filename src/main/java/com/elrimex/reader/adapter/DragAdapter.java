/*
 * Adapter for a grid of selected channel tags that the user can reorder by dragging and remove
 * with a delete icon. Only entries marked selected are copied into channelList, while repData
 * keeps the full list given to the constructor; the first changeStartNumb entries are shown
 * disabled and get no delete icon. Reordering goes through exchange, and deleting through the icon
 * moves the entry into an OtherAdapter and clears its selected flag in that adapter's data.
 * Transient fields such as holdPosition, remove_position and isVisible make getView blank the text
 * of one cell during these operations.
 */
package com.elrimex.reader.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrimex.reader.R;
import com.elrimex.reader.communication.data.GetAllTagResponseData;
import com.elrimex.statisticssdk.core.LoadData;
import com.elrimex.statisticssdk.model.Statistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页和频道拖动适配类
 */
public class DragAdapter extends BaseAdapter {
    //是否显示拖动中的项
    @SuppressWarnings("unused")
    private boolean isItemShow = false;
    //是否更改
    @SuppressWarnings("unused")
    private boolean isChanged = false;
    //上下文
    private Context context;
    //频道列表
    private List<GetAllTagResponseData.LabelListResponseData> repData;
    //controll for drag and drop
    private int holdPosition;
    //TextView 频道内容
    private TextView item_text;
    //频道列表
    public List<GetAllTagResponseData.LabelListResponseData> channelList = new ArrayList<GetAllTagResponseData.LabelListResponseData>();
    //是否显示删除按钮
    private boolean isShowDelete;
    //ImageView 删除按钮
    private ImageView icon_delete;
    //要删除的position
    public int remove_position = -1;
    // 是否显示拖动
    boolean isVisible = true;
    //不可拖动项的数量，位置小于此值的项不可拖动和删除
    private int changeStartNumb;
    private final static String TAG = "DragAdapter";
    private Statistics statistics = new Statistics();
    /**
     * Receives entries deleted here; it is set only by the four-argument constructor, and the
     * delete icon calls into it.
     */
    private OtherAdapter  mOtherAdapter;
    public int getChangeStartNumb() {
        return changeStartNumb;
    }

    public void setChangeStartNumb(int changeStartNumb) {
        this.changeStartNumb = changeStartNumb;
    }

    /**
     * Leaves changeStartNumb at 0, so every entry counts as draggable and deletable.
     */
    public DragAdapter(Context context, List<GetAllTagResponseData.LabelListResponseData> channelList) {
    	setRepData(channelList);
        this.context = context;
        // Keeps only the selected entries in their original order, e.g. [A selected, B not, C
        // selected] gives [A, C].
        for(int i =0 ; i< channelList.size(); i++){
            if(channelList.get(i).isSelected()){
                this.channelList.add(channelList.get(i));
            }
        }
    }

    public DragAdapter(Context context, List<GetAllTagResponseData.LabelListResponseData> channelList,int po,OtherAdapter oAdp) {
    	setRepData(channelList);
        this.context = context;
        changeStartNumb = po;
        for(int i =0 ; i< channelList.size(); i++){
            if(channelList.get(i).isSelected()){
                this.channelList.add(channelList.get(i));
            }
        }
        mOtherAdapter = oAdp;
    }

    @Override
    public int getCount() {
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public GetAllTagResponseData.LabelListResponseData getItem(int position) {
        // Returns null for an empty list instead of indexing into it.
        if (channelList != null && channelList.size() != 0) {
            return channelList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取列表视图
     *
     * @param position    位置
     * @param convertView 试图
     * @param parent      组
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new cell on every call without reusing convertView, and item_text and
        // icon_delete end up pointing at the last cell built.
        View view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
        item_text = (TextView) view.findViewById(R.id.text_item);
        icon_delete = (ImageView) view.findViewById(R.id.icon_delete);
        GetAllTagResponseData.LabelListResponseData channel = getItem(position);
        item_text.setText(channel.getTag_name());
        // Entries before changeStartNumb are disabled and coloured as fixed: with changeStartNumb
        // 2, positions 0 and 1 show no delete icon and cannot be deleted.
        if (position < changeStartNumb) {
        	item_text.setEnabled(false);
        	item_text.setTextColor(context.getResources().getColor(R.color.undrag_text_color));
		}else {
			item_text.setTextColor(context.getResources().getColor(R.color.drag_text_color));
		}
        
        // After an exchange the dropped cell is shown blank and selected once, unless
        // setShowDropItem(true) was called; isChanged is reset so the next redraw shows its text
        // again.
        if (isChanged && (position == holdPosition) && !isItemShow) {
            item_text.setText("");
            item_text.setSelected(true);
            item_text.setEnabled(true);
            isChanged = false;
        }
        // While isVisible is false the last cell renders blank and selected.
        if (!isVisible && (position == -1 + channelList.size())) {
            item_text.setText("");
            item_text.setSelected(true);
            item_text.setEnabled(true);
        }
        if (remove_position == position) {
            item_text.setText("");
        }
        if (isShowDelete&&position >= changeStartNumb) {
            icon_delete.setVisibility(View.VISIBLE);
        }
        else{
        	icon_delete.setVisibility(View.GONE);
        }
        icon_delete.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
            	// The position check repeats the icon's visibility rule. A statistics event with a
            	// fixed content code is sent, then the item is fetched before removeForum shifts
            	// later entries down, handed to mOtherAdapter, and every entry in its repData with
            	// the same tag id has selected cleared.
            	if(position >= changeStartNumb){
            		statistics.content = "200108";
            		LoadData.getInstance().statisticsDate(statistics,false);
            		GetAllTagResponseData.LabelListResponseData channel = getItem(position);
            		mOtherAdapter.addItem(channel);
            		removeForum(position);
            		for(int i=0;i<mOtherAdapter.getRepData().size();i++){
            			if(channel.getTag_id().equals(mOtherAdapter.getRepData().get(i).getTag_id())){
            				mOtherAdapter.getRepData().get(i).setSelected(false);
            			}
            		}
            	}
            }
        });
        return view;
    }

    public void addItem(GetAllTagResponseData.LabelListResponseData channel) {
        channelList.add(channel);
        notifyDataSetChanged();
    }

    /**
     * 拖动变更频道排序
     *
     * @param dragPostion 开始位置
     * @param dropPostion 拖拽位置
     */
    public void exchange(int dragPostion, int dropPostion) {
    	// Insert first, then remove the original: moving 1 to 3 in [A,B,C,D] inserts B at 4 giving
    	// [A,B,C,D,B], then removes index 1 giving [A,C,D,B]; moving 3 to 1 inserts D at 1 giving
    	// [A,D,B,C,D], then removes index 4 giving [A,D,B,C].
    	holdPosition = dropPostion;
        GetAllTagResponseData.LabelListResponseData dragItem = getItem(dragPostion);
        Log.d(TAG, "startPostion=" + dragPostion + ";endPosition=" + dropPostion);
        if (dragPostion < dropPostion) {
            channelList.add(dropPostion + 1, dragItem);
            channelList.remove(dragPostion);
        } else {
            channelList.add(dropPostion, dragItem);
            channelList.remove(dragPostion + 1);
        }
        isChanged = true;
        notifyDataSetChanged();
    }

    /**
     * 获取频道列表
     *
     * @return 频道列表
     */
    public List<GetAllTagResponseData.LabelListResponseData> getChannnelLst() {
        // Returns the live list, so changes made by the caller affect the adapter directly.
        return channelList;
    }

    /**
     * 设置删除的position
     *
     * @param position 要删除的item的position
     */
    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    /**
     * 删除频道列表中的数据
     */
    public void remove() {
        // Requires a prior setRemove with a valid index; resetting remove_position to -1 stops
        // getView from blanking any cell.
        channelList.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }
    
    public void removeForum(int po) {
        channelList.remove(po);
        notifyDataSetChanged();
    }

    /**
     * 设置频道列表
     *
     * @param list 频道列表
     */
    public void setListDate(List<GetAllTagResponseData.LabelListResponseData> list) {
        // Replaces the list reference without notifyDataSetChanged, so the caller has to refresh
        // the view.
        channelList = list;
    }

    /**
     * 获取是否可见
     *
     * @return 是否可见
     */
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * 设置可见性
     *
     * @param visible 是否可见
     */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void setShowDropItem(boolean show) {
        isItemShow = show;
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
    }

	public List<GetAllTagResponseData.LabelListResponseData> getRepData() {
		return repData;
	}

	public void setRepData(List<GetAllTagResponseData.LabelListResponseData> repData) {
		this.repData = repData;
	}
	public List<GetAllTagResponseData.LabelListResponseData> getAdapterData() {
		// Same live list as getChannnelLst, not a copy.
		return channelList;
	}
}

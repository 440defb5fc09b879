/*
 * Shows pushed messages in a header-capable list: each bind looks up the date and content text
 * views of the row being bound, then fills them from a PushMsgModel.
 */
package com.tellavel.tutu.rentcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.PushMsgModel;

/**
 * 信息推送适配器
 */

public class MsgAdapter extends BaseHeaderRecyclerAdapter<Object> {
    /**
     * Holds the date view of the row most recently bound; findViews reassigns it on every bind, so
     * setViews must follow findViews for the same row.
     */
    private TextView createTime;
    private TextView content;

    @Override
    protected int getContentViewID() {
        return R.layout.item_rcc_msg;
    }

    @Override
    protected void onBindingViewHolder(View v, Object data, int position, int type) {

        findViews(v);
        setViews(data);
    }

    @Override
    public void onInitViewHolder(VirtualViewHolder vh, View v) {

    }

    private void findViews(View v) {
        createTime = (TextView) v.findViewById(R.id.date);
        content = (TextView) v.findViewById(R.id.content);
    }

    public void setViews(Object data) {
        // The cast throws ClassCastException for any item that is not a PushMsgModel.
        PushMsgModel pushMsg = (PushMsgModel) data;
        createTime.setText(pushMsg.create_date);
        content.setText(pushMsg.msg);
    }

}

/*
 * Shows a drop-down list of ActionItem rows in a popup window below an anchor view. Callers add or
 * clear items, which marks the list dirty, and the next show call attaches the adapter before
 * placing the popup at the anchor's bottom edge. The inline adapter draws each item as a centred
 * single-line TextView, or as a thin line when its title is empty, and colours the row chosen by
 * setSelector green. Tapping a row closes the popup first and then hands the item and its index to
 * the registered listener.
 */
package com.tellavel.tutu.rentcar.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.data.model.ActionItem;
import com.tellavel.tutu.rentcar.utils.UtilTool;

import java.util.ArrayList;

public class TitlePopMenu extends PopupWindow {

    private Context mContext;
    private ListView mListView;
    private OnItemOnClickListener mItemOnClickListener;
    protected final int LIST_PADDING = 10;
    private Rect mRect = new Rect();
    private final int[] mLocation = new int[2]; //把屏幕坐标赋值给数组
    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * Set by addAction and cleanAction when the item list changes and cleared once populateActions
     * attaches the adapter; show repopulates only while it is true.
     */
    private boolean mIsDirty;
    /**
     * Passed unchanged to every showAtLocation call and never reassigned, so the offsets computed
     * in show decide the placement.
     */
    private int popupGravity = 0;
    private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();

    public interface OnItemOnClickListener {
        public void onItemClick(ActionItem item, int position);
    }

    public TitlePopMenu() {
    }

    public TitlePopMenu(Context context) {
        this(context, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    private BaseAdapter myBaseAdapter=new BaseAdapter(){
        public View getView(int position, View convertView, ViewGroup parent)  {
            ActionItem actionItem = mActionItems.get(position);
            TextView textView;
            if(convertView == null || TextUtils.isEmpty(((TextView) convertView).getText())) {
                // 创建新的textView
                textView = new TextView(mContext);
            } else {
                // 复用convertView
                textView = (TextView) convertView;
            }
            // Rows with an empty title become a divider. They always get a new TextView 4 px high,
            // so a reused text row is never used for a divider, nor a reused divider for a text row.
            if(!TextUtils.isEmpty(actionItem.mTitle)){
                // current_position starts at -1, so no row is highlighted until setSelector is
                // given an index inside the list.
                if(position==current_position){
                    textView.setTextColor(mContext.getResources().getColor(R.color.themeGreen));
                }else {
                    textView.setTextColor(mContext.getResources().getColor(android.R.color.white));
                }
                textView.setTextSize(14);
                textView.setPadding(0, 20, 0, 20);
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine(true);
            }else {
                textView=new TextView(mContext);
                textView.setPadding(3, 0, 3, 0);
                textView.setHeight(4);
                textView.setBackgroundResource(R.drawable.forum_nation_bg_line);
            }
            textView.setText(actionItem.mTitle);
            // Clearing the drawables in the else branch matters because a reused TextView may
            // still carry the icon of the item it showed before.
            if(actionItem.mDrawable != null) {
                textView.setCompoundDrawablePadding(10);
                textView.setCompoundDrawablesWithIntrinsicBounds(actionItem.mDrawable, null, null, null);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            return textView;
        }

        public long getItemId(int position)  {
            return position;
        }

        public Object getItem(int position)  {
            return mActionItems.get(position);
        }

        public int getCount() {
            return mActionItems.size();
        }
    };

    public TitlePopMenu(Context context, int width, int height) {
        super(context);
        mContext = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        mScreenWidth = UtilTool.getScreenWidth();
        mScreenHeight = UtilTool.getScreenHeight();
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        initUI();
    }

    private void initUI() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.title_pop, null);
        setContentView(view);
        mListView =  (ListView) getContentView().findViewById(R.id.title_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The popup is dismissed before the listener runs. The index maps straight into
                // mActionItems because the list has no header rows, and divider rows are reported
                // just like text rows.
                dismiss();
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(mActionItems.get(index), index);
                }

            }
        });
    }

    public void show(View anchor) {
        anchor.getLocationOnScreen(mLocation);
        // mRect spans the anchor on screen, with its bottom pushed down by UtilTool.px2dip(10) so
        // the popup opens slightly below the anchor.
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(), mLocation[1]
                + anchor.getHeight() + UtilTool.px2dip(10));
        if (mIsDirty) {
            populateActions();
        }

        // The x offset keeps the popup near the right edge of the screen: with a screen width of
        // 1080 and a popup width of 400 it is 1080 - 10 - 200 = 870.
        showAtLocation(anchor, popupGravity, mScreenWidth - LIST_PADDING - (this.getWidth()/2), mRect.bottom);
    }
    public void show(View anchor,boolean isforumpost) {
        anchor.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(), mLocation[1]
                + anchor.getHeight() + UtilTool.px2dip(10));
        if (mIsDirty) {
            populateActions();
        }
        // For a forum post the popup instead lines up with the anchor's left edge, shifted right
        // by UtilTool.px2dip(35), rather than with the screen's right edge.
        if(isforumpost){
            showAtLocation(anchor, popupGravity, mRect.left+UtilTool.px2dip(35), mRect.bottom);
        }else {
            showAtLocation(anchor, popupGravity, mScreenWidth - LIST_PADDING - (this.getWidth()/2), mRect.bottom);
        }
    }


    /**
     * Setting the adapter again makes the ListView rebuild every row from mActionItems. It runs
     * only from show, so items added while the popup is visible appear on the next show.
     */
    private void populateActions() {
        mIsDirty = false;
        mListView.setAdapter(myBaseAdapter);
    }

    public void addAction(ActionItem action) {
        if (action != null) {
            mActionItems.add(action);
            mIsDirty = true;
        }
    }

    public void cleanAction() {
        // An already empty list is left alone, so the dirty flag is not raised when nothing
        // changed.
        if (!mActionItems.isEmpty()) {
            mActionItems.clear();
            mIsDirty = true;
        }
    }

    public ActionItem getAction(int position) {
        // Out-of-range positions, negative ones included, return null instead of throwing.
        if (position < 0 || position >= mActionItems.size())
            return null;
        return mActionItems.get(position);
    }

    private int current_position=-1;
    public void setSelector(int current_position){
        this.current_position = current_position;
        // This redraws rows only once a show call has attached the adapter to the ListView.
        myBaseAdapter.notifyDataSetChanged();
    }
}

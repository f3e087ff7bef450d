/*
 * Shows share targets in a GridView and turns taps into OnShareIconListener calls. Construction
 * reads two styled attributes, whether default icons appear and the label colour. It then fills an
 * item list and hands that same list to a ShareIconAdapter, so later changes to the list show
 * after refreshIcons. When ShareManager.isWeChatSupported() returns false, taps on the two default
 * icons show a toast instead. Other taps go to the listener, and any exception it throws is caught
 * and printed.
 */
package com.tencent.fifteen.publicLib.share.shareui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.tencent.fifteen.AppStyleables;
import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of share targets.
 */
public class ShareIconGrid extends GridView implements AdapterView.OnItemClickListener{
    private OnShareIconListener listener;
    
    // status
    private boolean defaultIconVisible;
    /**
     * Label colour passed to the adapter; defaults to opaque black.
     */
    private int iconTint;
    private List items;
    private Context context;
    
    private ShareIconAdapter adapter;
    
    public ShareIconGrid(Context context) {
        super(context);
        initView(context, null);
    }

    public ShareIconGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ShareIconGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void addDefaultIcons(){
        // When the flag is false the list stays empty, so the grid shows nothing.
        if(defaultIconVisible){
            items.add(new ShareIconItem(105,R.drawable.share_weixin_icon, context.getResources().getString(R.string.share_weixin_friend)));
            items.add(new ShareIconItem(104,R.drawable.share_friends_icon, context.getResources().getString(R.string.share_weixin_circel)));
        }
    }
    
    private void initView(Context context,AttributeSet attrs){
        this.context = context;
        if(attrs != null){
            // Indexes 0 and 4 of the styleable array carry the visibility flag and the colour.
            // Absent values fall back to true and 0xff000000, the same defaults as the branch
            // without attributes.
            TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.Styleable.ShareIconGrid);
            defaultIconVisible = a.getBoolean(0, true);
            iconTint = a.getInt(4, 0xff000000);
            a.recycle();
        }else{
            defaultIconVisible = true;
            iconTint = 0xff000000;
        }
        // Filled before the adapter is built, and kept as the adapter's backing list for the life
        // of the grid.
        items = new ArrayList();
        addDefaultIcons();
        adapter = new ShareIconAdapter(context, items, iconTint);
        setAdapter(adapter);
        setOnItemClickListener(this);
    }
    
    public void setDefaultIconVisible(boolean value) {
        defaultIconVisible = value;
        // Clearing first keeps the defaults from being appended twice when the setter is called
        // repeatedly.
        items.clear();
        addDefaultIcons();
        refreshIcons();
    }

    public void setOnShareIconListener(OnShareIconListener listener){
        this.listener = listener;
    }
    
    public void refreshIcons() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if(listener!=null){
            // A null item means the position fell outside the list.
            if(adapter.getItem(position)!=null){
                ShareIconItem item  = (ShareIconItem)adapter.getItem(position);
                // Ids 104 and 105 are the ones addDefaultIcons creates, so only those two entries
                // are gated by the support check.
                if (!ShareManager.getInstance().isWeChatSupported() && (item.getId()== 104 || item.getId() ==105)){
                    // Duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(getContext(), R.string.please_install_weixin, 1).show();
                }else {
                    try {
                        listener.onShareIconClick(item.getId(), item);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    public interface OnShareIconListener {
        void onShareIconClick(int itemId, ShareIconItem item);
    }
    
}

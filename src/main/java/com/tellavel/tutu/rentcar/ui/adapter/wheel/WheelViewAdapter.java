package com.tellavel.tutu.rentcar.ui.adapter.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the views a wheel shows, by index from 0 to getItemsCount() - 1. A non-null cachedView
 * is a view this adapter returned earlier and may be reused. getEmptyItem may return null.
 */
public interface WheelViewAdapter {

    /**  Returns total number of items in the adapter */
    int getItemsCount();

    /** 
     * Returns a view for item
     * @param index the item index
     * @param cachedView a view previously returned for this item or null
     * @param parent the parent view group
     * @return item view
    */
    View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * Returns a view for empty item
     * @param cachedView a view previously returned for this item or null
     * @param parent the parent view group
     * @return empty item view or null
     */
    View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * Registers an observer that is called when changes happen to the data used by this adapter
     * @param observer the observer to be registered
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregisters an observer that is called when changes happen to the data used by this adapter
     * @param observer the observer to be unregistered
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}

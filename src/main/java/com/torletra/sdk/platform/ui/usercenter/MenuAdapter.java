/*
 * RecyclerView adapter for the user-center menu. It keeps its own copy of the item list, inflates
 * one row layout per item, and fills each row's title, subtitle and arrow from its MenuItem. A row
 * click passes the bound item to the optional listener, which decides what happens.
 */
package com.torletra.sdk.platform.ui.usercenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.ui.common.ValueAction;

import java.util.ArrayList;
import java.util.List;

public final class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    /**
     * Filled from the constructor list, so later changes to the caller's list don't appear here.
     */
    public final List<MenuItem> items = new ArrayList<>();
    public final ValueAction<MenuItem> listener;

    public MenuAdapter(List<MenuItem> initialItems, ValueAction<MenuItem> listener) {
        this.items.addAll(initialItems);
        this.listener = listener;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.slp_item_user_center, parent, false);
        return new MenuViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        MenuItem item = items.get(position);
        holder.titleView.setText(item.title);
        holder.subtitleView.setText(item.subtitle);
        // INVISIBLE rather than GONE keeps the arrow's space, so rows line up whether or not they
        // show the arrow.
        holder.arrowView.setVisibility(item.showArrow ? View.VISIBLE : View.INVISIBLE);
        // The click listener is set again on every bind, so a recycled row always reports the item
        // it currently shows.
        holder.itemView.setOnClickListener(view -> onItemClick(item, view));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void onItemClick(MenuItem item, View view) {
        // With a null listener, rows do nothing when clicked.
        if (null != listener) {
            listener.accept(item);
        }
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final TextView subtitleView;
        public final ImageView arrowView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_sub_title);
            arrowView = itemView.findViewById(R.id.iv_forward);
        }

    }

}

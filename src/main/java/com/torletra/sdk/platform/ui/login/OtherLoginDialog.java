/*
 * Shows the given login options as a horizontal row of icons and passes the tapped option to a
 * ValueAction. The dialog registers with DialogManager when created and unregisters in dismiss, so
 * DialogManager can close it with the others. Tapping an icon dismisses the dialog before the
 * listener runs. The cancel button only dismisses.
 */
package com.torletra.sdk.platform.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.entity.ResourceIcon;
import com.torletra.sdk.platform.ui.DialogManager;
import com.torletra.sdk.platform.ui.base.ThemedDialog;
import com.torletra.sdk.platform.ui.common.ValueAction;

import java.util.ArrayList;
import java.util.List;

public class OtherLoginDialog extends ThemedDialog {
    public final List<ResourceIcon> items;
    public final ValueAction<ResourceIcon> listener;


    public OtherLoginDialog(Context context,List<ResourceIcon> items, ValueAction<ResourceIcon> listener) {
        super(context);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slp_dialog_other_login);

        RecyclerView recyclerView = findViewById(R.id.rv_list);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        // The adapter gets its own list, so later changes to the caller's list do not reach the
        // rows.
        recyclerView.setAdapter(new OtherLoginAdapter(items));
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setActivated(true);

        findViewById(R.id.btn_cancel).setOnClickListener(v -> onCancelClick(v));
        // Registration happens in onCreate, which Android runs only when the dialog is first
        // shown, so an unshown dialog is not tracked.
        DialogManager.getInstance().register(this);
    }

    @Override
    public void dismiss() {
        // Unregisters after the base dismiss. Closing from the cancel button and from an item
        // click both go through this override.
        super.dismiss();
        DialogManager.getInstance().unregister(this);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * An inner, non-static class, so item clicks can reach the dialog's dismiss and listener.
     */
    public class OtherLoginAdapter  extends RecyclerView.Adapter<OtherLoginViewHolder> {

        public final List<ResourceIcon> items = new ArrayList<>();

        public OtherLoginAdapter(List<ResourceIcon> items) {
            this.items.addAll(items);
        }

        @NonNull
        @Override
        public OtherLoginViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.slp_item_login, parent, false);
            return new OtherLoginViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull OtherLoginViewHolder holder, int position) {
            ResourceIcon item = items.get(position);
            // Each row shows only the option's icon, and the whole row view is the click target.
            holder.iconView.setImageResource(item.iconResId);
            holder.itemView.setOnClickListener(v -> onItemClick(item, v));
        }

        private void onItemClick(ResourceIcon item, View view) {
            // The dialog closes first and the listener runs afterwards. A null listener just
            // closes the dialog.
            dismiss();
            if (null != listener) {
                listener.accept(item);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Holds the icon view, looked up once per inflated row.
     */
    public static class OtherLoginViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;

        public OtherLoginViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
        }
    }
}

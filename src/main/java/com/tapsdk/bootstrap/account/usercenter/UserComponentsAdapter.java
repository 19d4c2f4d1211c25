/*
 * Renders user-center entries as rows with a name, an icon and an arrow that appears only for
 * clickable entries. Clicking a clickable row pushes that entry's action into a public
 * PublishSubject, where the subscriber reacts to it. setUserComponents swaps the backing list
 * without notifying, so callers must trigger the refresh themselves.
 */
package com.tapsdk.bootstrap.account.usercenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapsdk.bootstrap.R;
import com.tapsdk.bootstrap.account.model.TapComponentAction;
import com.tapsdk.bootstrap.account.usercenter.entities.ComponentDesc;
import com.tds.common.reactor.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import tds.androidx.recyclerview.widget.RecyclerView;

public class UserComponentsAdapter extends RecyclerView.Adapter<UserComponentsAdapter.UserComponentsHolder> {

    /**
     * Held by reference, not copied, so later changes to the caller's list appear at the next bind
     * or count.
     */
    private List<ComponentDesc> userComponents;

    /**
     * A PublishSubject delivers only actions emitted after a subscriber joins, so a click before
     * subscribing is not replayed.
     */
    public PublishSubject<TapComponentAction> componentActionPublishSubject = PublishSubject.create();

    public UserComponentsAdapter() {
        this.userComponents = new ArrayList<>();
    }

    /**
     * Stores the given list as is; a null list would make getItemCount fail.
     */
    public UserComponentsAdapter(List<ComponentDesc> userComponents) {
        this.userComponents = userComponents;
    }

    /**
     * Does not notify the RecyclerView; the caller must call a notify method afterwards for the
     * rows to change.
     */
    public void setUserComponents(List<ComponentDesc> userComponents) {
        this.userComponents = userComponents;
    }

    @Override
    public UserComponentsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new UserComponentsHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.bootstrap_itemview_usercomponent, parent, false));
    }

    @Override
    public void onBindViewHolder(UserComponentsHolder holder, int position) {
        final ComponentDesc desc = userComponents.get(position);

        holder.componentNameTextView.setText(desc.componentName);
        holder.componentIconImageView.setImageResource(desc.componentResId);
        holder.rightArrowImageView.setVisibility(desc.clickable ? View.VISIBLE : View.GONE);

        // Only clickable entries get a listener, and it emits that entry's own action; a recycled
        // row drops the listener of the entry it showed before.
        if (desc.clickable) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    componentActionPublishSubject.onNext(desc.componentAction);
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return userComponents.size();
    }

    /**
     * Caches the three row views, looked up once per inflated row and reused on every rebind.
     */
    static class UserComponentsHolder extends RecyclerView.ViewHolder {

        public TextView componentNameTextView;
        public ImageView componentIconImageView;
        public ImageView rightArrowImageView;

        public UserComponentsHolder(View itemView) {
            super(itemView);
            componentNameTextView = itemView.findViewById(R.id.componentNameTextView);
            componentIconImageView = itemView.findViewById(R.id.componentIconImageView);
            rightArrowImageView = itemView.findViewById(R.id.rightArrowImageView);
        }
    }
}

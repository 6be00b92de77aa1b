/*
 * Binds TimeLineModel entries to item_timeline rows in a RecyclerView. Each row shows the model's
 * message and date as given. A mark reads "Credited" in green for OrderStatus.CREDITED and
 * "Debited" in red for every other status.
 */
package com.brilarix.minnat.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilarix.minnat.R;
import com.brilarix.minnat.others.OrderStatus;
import com.brilarix.minnat.others.Orientation;
import com.brilarix.minnat.others.TimeLineModel;

import java.util.List;

/**
 * Wallet history rows: message, date and whether the amount was credited or debited.
 */
public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.ViewHolder> {
    private final List<TimeLineModel> feedList;

    /**
     * Only the list is kept, and items are read from it live, so callers change it and then notify
     * the adapter.
     */
    public TimeLineAdapter(List<TimeLineModel> feedList, Orientation orientation, boolean withLinePadding) {
        this.feedList = feedList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TimeLineModel model = feedList.get(position);
        holder.message.setText(model.getMessage());
        holder.date.setText(model.getDate());
        // Any status other than CREDITED, including null, falls to the Debited branch.
        if (model.getStatus() == OrderStatus.CREDITED) {
            holder.mark.setText("Credited");
            holder.mark.setTextColor(Color.parseColor("#43A047"));
        } else {
            holder.mark.setText("Debited");
            holder.mark.setTextColor(Color.parseColor("#E53935"));
        }
    }

    @Override
    public int getItemCount() {
        return feedList.size();
    }

    /**
     * Caches the three text views, found once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView message, date, mark;

        public ViewHolder(View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.text_message);
            date = itemView.findViewById(R.id.text_date);
            mark = itemView.findViewById(R.id.mark);
        }
    }
}

/*
 * Shows review pairs in a RecyclerView. onCreateViewHolder inflates item_review, and the
 * ViewHolder looks up its four views once. onBindViewHolder fills them from the pair's Review,
 * formatting its creation date with one shared day-month-year pattern.
 */
package com.brilarix.minnat.adapters;

import android.app.Activity;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brilarix.minnat.R;
import com.brilarix.minnat.pojo.Review;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Review rows (document id, review): username, rating, text and date.
 */
public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.ViewHolder> {
    private final Activity activity;
    private final ArrayList<Pair<String, Review>> reviews;
    /**
     * Two-digit day, short month name and four-digit year; Locale.US keeps month names in English
     * whatever the device language is.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.US);

    public ReviewsAdapter(Activity activity, ArrayList<Pair<String, Review>> reviews) {
        this.activity = activity;
        this.reviews = reviews;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.item_review, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the review is used; the document id in first stays in the list for callers.
        Review review = reviews.get(position).second;
        holder.username.setText(review.getUsername());
        holder.rating.setRating(review.getRating());
        holder.review.setText(review.getReview());
        holder.date.setText(format.format(review.getCreatedOn()));
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    /**
     * Holds the row's views so binding does not search the layout each time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView username, review, date;
        public RatingBar rating;

        public ViewHolder(View itemView) {
            super(itemView);
            username = itemView.findViewById(R.id.review_username);
            rating = itemView.findViewById(R.id.review_rating);
            review = itemView.findViewById(R.id.review_text);
            date = itemView.findViewById(R.id.review_date);
        }
    }
}

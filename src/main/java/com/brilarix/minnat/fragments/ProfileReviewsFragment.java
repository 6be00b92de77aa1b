/*
 * Lists the reviews of one profile, identified by the "id" and "type" arguments, and lets a
 * signed-in user who is not viewing their own profile post a review through a dialog. onCreateView
 * binds the adapter before fetching, because fetchReviews notifies that adapter. The reviews list
 * is owned here and shared with the adapter, so it is cleared and refilled in place. Each dialog
 * stores its rating bar and text field in fields that postReview and checkFields later read.
 */
package com.brilarix.minnat.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.ServiceProviderPage;
import com.brilarix.minnat.adapters.ReviewsAdapter;
import com.brilarix.minnat.pojo.Review;
import com.brilarix.minnat.pojo.UserObject;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressWarnings("ConstantConditions")
public class ProfileReviewsFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView empty_layout;
    private RecyclerView listView;
    private String id,type;
    private ReviewsAdapter reviewsAdapter;
    private RatingBar ratingBar;
    private EditText review;
    private View view;
    /**
     * Handed to ReviewsAdapter in setupListView; every change must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Pair<String,Review>> reviews = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile_reviews, container, false);
        listView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        empty_layout = view.findViewById(R.id.empty_layout);
        Button addReviewButton = view.findViewById(R.id.leave_a_review_btn);
        id = getArguments().getString("id",null);
        type = getArguments().getString("type",null);
        // Must precede fetchReviews, which uses reviewsAdapter.
        setupListView();
        fetchReviews();
        if(FirebaseInteract.userObject != null ) {
            fetchMyReview();
        }
        // The review form is hidden for signed-out users and when the profile id matches the
        // user's own number, compared without regard to case.
        if(FirebaseInteract.userObject == null
                || id.equalsIgnoreCase(FirebaseInteract.userObject.getNumber())) {
            view.findViewById(R.id.leave_a_review_layout).setVisibility(View.GONE);
        }
        addReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        return view;
    }

    /**
     * Every call builds a fresh dialog and points ratingBar and review at its views, replacing the
     * earlier ones. The views are looked up after show(), once the dialog's content exists.
     */
    private void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(R.layout.add_review_dialog);
        builder.setPositiveButton("Post Review", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                postReview();
            }
        });
        builder.setNegativeButton("Discard Review",null);
        AlertDialog dialog = builder.create();
        dialog.show();
        View v = dialog.getWindow().getDecorView();
        ratingBar = v.findViewById(R.id.ratingBar);
        review = v.findViewById(R.id.review);
    }

    /**
     * The Review is assembled before validation. The rating is cast to an int, so 3.5 stars is
     * stored as 3. The author comes from FirebaseInteract.userObject, which the form requires to
     * be non-null.
     */
    private void postReview() {
        float numStars = ratingBar.getRating();
        String stringReview = review.getText().toString().trim();
        Review r = new Review();
        r.setRating((int)numStars);
        r.setReview(stringReview);
        r.setCreatedOn(Calendar.getInstance().getTime());
        final UserObject userObject = FirebaseInteract.userObject;
        r.setUserId(userObject.getNumber());
        r.setUsername(userObject.getName());
        r.setType(type);
        // On a failed check, checkFields has already reopened the dialog, so nothing is posted and
        // the user tries again.
        if(checkFields()) {
            final ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setTitle("Adding Review");
            dialog.setMessage("Please wait");
            dialog.show();
            // The review is posted against ServiceProviderPage.userObject.second, not this
            // fragment's id. On success the list is reloaded so the new review appears.
            new FirebaseInteract(getActivity()).postReview(r, ServiceProviderPage.userObject.second, new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    dialog.dismiss();
                    Toast.makeText(getContext(), "Successfully posted review", Toast.LENGTH_SHORT).show();
                    fetchReviews();
                }
            });
        }
    }

    /**
     * Validates the dialog that was just closed, and reopens a new one when the input is rejected.
     * A zero rating reopens an empty dialog. Text shorter than 6 characters, counted before
     * trimming, reopens the dialog with the old values copied in.
     */
    private boolean checkFields(){
        float numStars = ratingBar.getRating();
        if(numStars == 0.0f) {
            showDialog();
            Toast.makeText(getContext(), "Rating not given", Toast.LENGTH_SHORT).show();
            return false;
        }
        Editable text = review.getText();
        if(text.length() < 6) {
            showDialog();
            // showDialog has just replaced ratingBar and review with the new dialog's views, so
            // these lines carry the old rating and text across.
            ratingBar.setRating(numStars);
            review.setText(text);
            review.setError("too short");
            return false;
        }
        return true;
    }

    private void fetchMyReview() {
        new FirebaseInteract(getActivity()).fetchMyReviewFor(id, type, new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

            }
        });
    }

    /**
     * Clears the shared list before the request and tells the adapter. Until the results arrive,
     * the list is empty and the empty-state view stays hidden.
     */
    private void fetchReviews() {
        progressBar.setVisibility(View.VISIBLE);
        reviews.clear();
        reviewsAdapter.notifyDataSetChanged();
        empty_layout.setVisibility(View.GONE);
        new FirebaseInteract(getActivity()).fetchReviews(id, type, new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                progressBar.setVisibility(View.GONE);
                // A document that fails to convert is skipped with a stack trace, and the
                // remaining reviews are still shown.
                for (DocumentSnapshot documentSnapshot : queryDocumentSnapshots.getDocuments()) {
                    try {
                        reviews.add(new Pair<>(documentSnapshot.getId(), documentSnapshot.toObject(Review.class)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                reviewsAdapter.notifyDataSetChanged();
                // The empty state is decided only once results arrive, so it does not flash while
                // loading.
                if(reviews.size() == 0){
                    empty_layout.setVisibility(View.VISIBLE);
                }else {
                    empty_layout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Binds the list to the shared reviews list. The spinner is hidden here and shown again by
     * fetchReviews.
     */
    private void setupListView() {
        listView.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager myLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(myLayoutManager);
        reviewsAdapter = new ReviewsAdapter(getActivity(),reviews);
        listView.setAdapter(reviewsAdapter);
        progressBar.setVisibility(View.GONE);
        reviewsAdapter.notifyDataSetChanged();
    }
}

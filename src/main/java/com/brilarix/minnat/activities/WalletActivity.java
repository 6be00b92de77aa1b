/*
 * Shows the signed-in user's wallet: the balance, a timeline of past credits loaded from
 * Firestore, and either a claim button or a live countdown to the next bonus. All of this reads
 * the shared FirebaseInteract.userObject, which onCreate requires before any view is set up. A
 * one-time Rs.100 signup bonus is offered first. After that, a Rs.1 daily bonus becomes claimable
 * once 24 whole hours have passed since the last claim. A claim first updates the shared user
 * object in memory, then starts two separate asynchronous writes (user and history), and each
 * write's success callback refreshes its own part of the screen.
 */
package com.brilarix.minnat.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.adapters.TimeLineAdapter;
import com.brilarix.minnat.others.AppController;
import com.brilarix.minnat.others.OrderStatus;
import com.brilarix.minnat.others.Orientation;
import com.brilarix.minnat.others.TimeLineModel;
import com.brilarix.minnat.pojo.UserObject;
import com.github.jinatonic.confetti.CommonConfetti;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WalletActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private TimeLineAdapter recyclerAdapter;
    private Toolbar mtoolbar;
    /**
     * Backing list shared with the adapter. The history fetch appends entries in query order,
     * while a fresh claim inserts at index 0.
     */
    private List<TimeLineModel> mDataList = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * Formats timeline timestamps with a day-month-year date and a 12-hour clock with an AM/PM
     * marker. The instance is static, so every instance of this screen shares it.
     */
    static SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
    private TextView balance;
    private Button claim;
    /**
     * Set only when the countdown is shown. It stays null if the sign-in guard finished the screen
     * early or a bonus is claimable right away, which is why onDestroy checks it.
     */
    private Timer timer;
    private TextView ticker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        // Both checks are needed because every later step dereferences
        // FirebaseInteract.userObject. On failure nothing else is set up.
        if (FirebaseAuth.getInstance().getCurrentUser() == null || FirebaseInteract.userObject == null) {
            Toast.makeText(this, "Sign in required", Toast.LENGTH_SHORT).show();
            finish();
        } else {

            // Must run first, since every following step uses the views it looks up.
            findViews();
            setupActionBar();
            setupListView();
            refreshTicker();
            setupClaimButton();

        }

    }

    private void fetchHistory() {

        // Only the progress bar shows while loading. The callback then reveals either the empty
        // layout or the list.
        findViewById(R.id.empty_layout).setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        new FirebaseInteract(this).fetchWalletHistory(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {

                progressBar.setVisibility(View.GONE);
                // On failure the progress bar is hidden and both the list and the empty layout
                // stay hidden.
                if (!task.isSuccessful()) return;

                // Appends without clearing, so it relies on being called only while the list is
                // empty, as setupListView ensures.
                for (DocumentSnapshot documentSnapshot : task.getResult().getDocuments()) {
                    mDataList.add(documentSnapshot.toObject(TimeLineModel.class));
                }

                recyclerAdapter.notifyDataSetChanged();

                if (mDataList.size() == 0) {
                    findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    private void setupClaimButton() {

        claim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String date = format.format(Calendar.getInstance().getTime());

                // The signup flag picks the amount: Rs.1 if the signup bonus was already taken,
                // otherwise the one-time Rs.100.
                if (FirebaseInteract.userObject.getSignUpBonusClaimed()) {

                    TimeLineModel t = new TimeLineModel("Rs.1 awarded as a Daily Bonus", date, OrderStatus.CREDITED);

                    addToWallet(1, t);

                } else {

                    // The flag is set before addToWallet so that saveUser persists it together
                    // with the new balance.
                    FirebaseInteract.userObject.setSignUpBonusClaimed(true);

                    TimeLineModel t = new TimeLineModel("Rs.100 awarded as a Signup Bonus", date, OrderStatus.CREDITED);

                    addToWallet(100, t);

                }

            }
        });

    }

    private void refreshTicker() {

        // If user have not claimed his signup bonus then claim button will replace the ticker

        if (!FirebaseInteract.userObject.getSignUpBonusClaimed()) {
            // The signup bonus takes priority over the daily check, so a new user never sees a
            // countdown.
            showClaimButton(100);
        } else if (isEligibleForBonus()) {
            showClaimButton(1);
        } else {
            showTimer();
        }

    }

    private void showTimer() {

        claim.setVisibility(View.GONE);
        ticker.setVisibility(View.VISIBLE);
        ticker.setText("Next Bonus in 00:00 hrs");

        // The label set above is only shown until the first tick, which runs immediately.
        startTimer();


    }

    private void startTimer() {

        // A new Timer is created on every call. Ticks fire once per second starting immediately,
        // and the UI work is posted to the main thread.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Date currentDate = Calendar.getInstance().getTime();
                        Date lastBonusClaimDate = FirebaseInteract.userObject.getLastBonusClaimedAt();

                        long timeInMilliSeconds = currentDate.getTime() - lastBonusClaimDate.getTime();
                        // Time left until 24 hours after the last claim. Example: a claim 20 h 30
                        // m ago gives 86,400,000 − 73,800,000 = 12,600,000 ms, which is 12,600 s,
                        // 210 min and 3 h, shown as "3:30:00".
                        long diff = DateUtils.DAY_IN_MILLIS - timeInMilliSeconds;

                        long seconds = diff / 1000;
                        long minutes = seconds / 60;
                        long hours = minutes / 60;
                        long days = hours / 24;

                        String time = (hours % 24) + ":" + (minutes % 60)
                                + ":" + (seconds % 60 <= 9 ? "0" + (seconds % 60) : seconds % 60) + "";
                        ticker.setText("Next Bonus in " + time);


                        // Once the day has elapsed the timer stops, and refreshTicker now finds
                        // the user eligible and swaps in the claim button.
                        if (diff <= 0) {
                            timer.cancel();
                            refreshTicker();
                        }

                    }
                });
            }
        };

        timer.schedule(timerTask, 0, 1000);


    }

    private void showClaimButton(int amount) {

        ticker.setVisibility(View.GONE);
        claim.setVisibility(View.VISIBLE);

        claim.setText("Claim ₹" + amount + " bonus");
        claim.setEnabled(true);
        // Restores the rounded background that addToWallet replaced with a flat grey while
        // claiming.
        claim.setBackground(getResources().getDrawable(R.drawable.round_btn));

    }

    private void addToWallet(final int amount, final TimeLineModel model) {

        // The button is disabled so it cannot be tapped again until the saveUser success callback
        // runs refreshTicker.
        claim.setText("Claiming");
        claim.setEnabled(false);
        claim.setBackgroundColor(Color.LTGRAY);

        final UserObject userObject = FirebaseInteract.userObject;
        // The shared object is changed before the write, so other screens reading
        // FirebaseInteract.userObject see the new balance and claim time at once.
        userObject.setWalletBalance(userObject.getWalletBalance() + amount);
        userObject.setLastBonusClaimedAt(Calendar.getInstance().getTime());

        FirebaseInteract firebaseInteract = new FirebaseInteract(this);

        firebaseInteract.saveUser(userObject, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Toast.makeText(WalletActivity.this, "Rs." + amount + " added to your Minnat Wallet", Toast.LENGTH_SHORT).show();
                balance.setText("₹" + userObject.getWalletBalance());
                // With the new claim time the user is no longer eligible, so this usually switches
                // to the countdown, which starts near 24:00.
                refreshTicker();

                CommonConfetti.rainingConfetti((ViewGroup) findViewById(R.id.layout), new int[]{Color.WHITE, Color.LTGRAY, getResources().getColor(R.color.colorAccent)}).oneShot();

                Vibrator vibrator = (Vibrator) WalletActivity.this.getSystemService
                        (Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);

            }

        });

        // This runs in parallel with saveUser, with no ordering between the two callbacks.
        firebaseInteract.addWalletHistory(model, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Newest entry goes first, matching the scroll to the top.
                mDataList.add(0, model);
                mRecyclerView.scrollToPosition(0);
                recyclerAdapter.notifyDataSetChanged();
                findViewById(R.id.empty_layout).setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * Sends a GET for a timezone JSON lookup at fixed coordinates through the app-wide Volley
     * queue. It shows the raw response in a toast and hides the progress dialog on either success
     * or error.
     */
    private void fetchRealTime() {

        String tag_json_obj = "json_obj_req";

        String url = "http://api.geonames.org/timezoneJSON?lat=20.593684&lng=78.962880&username=YOUR_GEONAMES_USERNAME";

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {


                        Toast.makeText(WalletActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                        Log.d("TAG", response.toString());
                        pDialog.hide();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                pDialog.hide();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);


    }

    private void setupListView() {
        setDataListItems();
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds this same list, so later additions appear after notifyDataSetChanged.
        recyclerAdapter = new TimeLineAdapter(mDataList, Orientation.VERTICAL, true);
        mRecyclerView.setAdapter(recyclerAdapter);
        mRecyclerView.setHasFixedSize(true);

        // History is fetched only when nothing is already in the list.
        if (mDataList.size() == 0) {
            fetchHistory();
        }

    }

    private void setDataListItems() {

    }

    private void findViews() {

        claim = findViewById(R.id.claim);
        mtoolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progressBar);
        balance = findViewById(R.id.balance);
        ticker = findViewById(R.id.ticker);
        // Shows the initial balance from the in-memory user. It is updated again only after a
        // successful save.
        balance.setText("₹" + FirebaseInteract.userObject.getWalletBalance());

    }

    private void setupActionBar() {
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Minnat Wallet");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The help item is consumed here.
        if (id == R.id.wallet_help) {

            showHelpDialog();

            return true;

        }

        if (id == android.R.id.home) {
            // Up navigation closes the screen, but the call still falls through to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showHelpDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The dialog content comes entirely from a layout. The Ok button only dismisses it.
        builder.setView(R.layout.wallet_help);

        builder.setPositiveButton("Ok", null);

        AlertDialog dialog = builder.create();
        dialog.show();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_wallet, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown reads the signed-in user, who may be gone once this screen is left.
        if (timer != null) timer.cancel();
    }

    public boolean isEligibleForBonus() {

        Date currentDate = Calendar.getInstance().getTime();
        Date lastBonusClaimDate = FirebaseInteract.userObject.getLastBonusClaimedAt();

        // Elapsed milliseconds since the last claim, truncated to whole hours.
        long diff = currentDate.getTime() - lastBonusClaimDate.getTime();
        long seconds = diff / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;

        // True from 24 whole hours onward. For example, 23 h 59 m gives hours = 23, which is
        // false, while 24 h 0 m gives 24, which is true. This matches the countdown reaching zero.
        return hours > 23;

    }

}

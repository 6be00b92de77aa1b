/*
 * Builds the "more" tab: a list of MoreListItem entries that depends on whether a Firebase user is
 * signed in, plus a floating button that opens chat. For a signed-in user, onCreateView first
 * makes sure FirebaseInteract.userObject is loaded and only then calls setup, because the seller
 * and service-provider entries read flags from it when clicked. Each entry carries either an
 * Intent or a click listener. The panel listeners open a splash activity for an existing seller or
 * provider, and otherwise show a dialog offering to become one.
 */
package com.brilarix.minnat.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ListView;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.BrowserActivity;
import com.brilarix.minnat.activities.ChatActivity;
import com.brilarix.minnat.activities.EditAccountDetailsActivity;
import com.brilarix.minnat.activities.EditSellerStoreDetailsActivity;
import com.brilarix.minnat.activities.EditServiceProviderStoreDetailsActivity;
import com.brilarix.minnat.activities.EnterNumberActivity;
import com.brilarix.minnat.activities.OrderHistoryActivty;
import com.brilarix.minnat.activities.SellerSplashActivity;
import com.brilarix.minnat.activities.ServiceProviderSplashActivity;
import com.brilarix.minnat.activities.WalletActivity;
import com.brilarix.minnat.activities.WishListActivity;
import com.brilarix.minnat.adapters.MoreListAdapter;
import com.brilarix.minnat.others.MoreListItem;
import com.brilarix.minnat.pojo.UserObject;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.ArrayList;

public class FragmentMore extends Fragment {
    /**
     * Static so the static animateFAB can reach it; it holds the button of the latest created view
     * and is null until onCreateView has run.
     */
    public static FloatingActionButton fab;

    private ViewGroup rootView;

    public static void animateFAB() {
        // Scales both axes from 0 to full size about the view's top-left corner, the default
        // pivot.
        ScaleAnimation anim = new ScaleAnimation(0,1,0,1);
        // With filling enabled, the zero scale applies before the start and the full size stays
        // after the end, so the button neither flashes nor snaps back.
        anim.setFillBefore(true);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        anim.setDuration(300);
        // Overshoots past full size briefly and then settles, giving a pop-in effect.
        anim.setInterpolator(new OvershootInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The button is made visible only once the animation starts, so it first appears
                // at zero scale.
                fab.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fab.startAnimation(anim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_more, container, false);
        fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ChatActivity.class));
            }
        });
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // The user's details are fetched only when someone is signed in and no copy is cached;
        // otherwise setup runs at once. The signed-out list has no entry that reads userObject.
        if(firebaseUser!=null&& FirebaseInteract.userObject==null){
            // The account's email field is the key passed to fetchUserDetails.
            String number = firebaseUser.getEmail();
            new FirebaseInteract(getActivity()).fetchUserDetails(number, new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    // Cached in the static field so later views, and the panel click handlers, use
                    // it without another fetch.
                    FirebaseInteract.userObject=documentSnapshot.toObject(UserObject.class);
                    // The answer can come after the user has left the tab; then no list is built.
                    if (getActivity() != null)
                        setup();
                }
            });
        }
        else
            setup();
        return rootView;
    }

            /**
             * Builds every list entry and attaches the adapter. It needs rootView inflated and the
             * fragment attached, since it reads the package name through getActivity().
             */
            public void setup(){



                View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read when the entry is clicked, not when the list is built, so it
                // reflects the cached user at that moment.
                if(FirebaseInteract.userObject.getSeller()){
                    Intent shopkeeperIntent = new Intent(getActivity(), SellerSplashActivity.class);
                    startActivity(shopkeeperIntent);
                }
                else
                    showNewSellerDialog();
            }
        };
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FirebaseInteract.userObject.getServiceProvider()){
                    Intent shopkeeperIntent = new Intent(getActivity(), ServiceProviderSplashActivity.class);
                    startActivity(shopkeeperIntent);
                }
                else
                    showNewServiceProviderDialog();
            }
        };
        ArrayList<MoreListItem> items = new ArrayList<>();
        // Signed out: three entries, all leading to EnterNumberActivity, so becoming a seller or
        // service provider starts with signing in.
        if(FirebaseAuth.getInstance().getCurrentUser()==null){
            items.add(new MoreListItem("Register/Login", "Sign in to your account", R.drawable.manage_account, new Intent(getActivity(), EnterNumberActivity.class)));
            items.add(new MoreListItem("Become a Minnat Seller", "Sell products to customers", R.drawable.seller_panel, new Intent(getActivity(), EnterNumberActivity.class)));
            items.add(new MoreListItem("Become a Minnat Service Provider", "Upload/Sell products on Minnat", R.drawable.shopkeeper_panel, new Intent(getActivity(), EnterNumberActivity.class)));
        }
        else
        {
            // Signed in: account, orders, wishlist, wallet, both panels and logout, followed by
            // the entries shared with signed-out users.
            items.add(new MoreListItem("My Account", "Manage your account", R.drawable.manage_account, new Intent(getActivity(), EditAccountDetailsActivity.class)));
            items.add(new MoreListItem("My Orders", "Manage All your orders", R.drawable.manage_account, new Intent(getActivity(), OrderHistoryActivty.class)));
            items.add(new MoreListItem("My Wishlist", "List of your saved items", R.drawable.manage_account, new Intent(getActivity(), WishListActivity.class)));
            items.add(new  MoreListItem("My Wallet", "Your Minnat wallet", R.drawable.feedback_icon, new Intent(getActivity(), WalletActivity.class)));
            items.add(new MoreListItem("Service Provider Panel", "Sell products to customers", R.drawable.shopkeeper_panel, clickListener));
            items.add(new MoreListItem("Seller Panel", "Upload/Sell products on Minnat", R.drawable.seller_panel, onClickListener));
            items.add(new MoreListItem("Logout", "logout from your account", R.drawable.share_icon, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logout runs only after the user confirms; the Cancel button has a null
                    // listener, so it simply closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Logout?");
                    builder.setMessage("Are you sure you want to logout?");
                    builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialogInterface, int i) {
                           new FirebaseInteract(getActivity()).logout();
                       }
                   });
                   builder.setNegativeButton("Cancel", null);
                   builder.show();
                }
            }));
        }
        // One mailto Intent serves both the Contact Us and Feedback entries, so both open the same
        // recipient with the same subject; ACTION_SENDTO with a mailto URI is handled by email
        // apps.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","admin@store.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Customer Help");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        items.add(new MoreListItem("Help", "Need any help? Chat with our 24x7 support", R.drawable.help_icon, new Intent(getContext(), ChatActivity.class)));

        items.add(new MoreListItem("Contact Us", "Feel free to contact us", R.drawable.contact_us_icon, emailIntent));
        items.add(new MoreListItem("Feedback", "We would love to hear from you", R.drawable.feedback_icon, emailIntent));

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The link is built from the app's own package name, so the shared text points to this
        // app's store listing.
        String shareBody = "Download the app: "+ Uri.parse("https://play.google.com/store/apps/details?id="+getActivity().getPackageName());
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Download Minnat App");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        items.add(new MoreListItem("Share", "Share Minnat App", R.drawable.share_icon, sharingIntent));

        // The market: scheme opens the store app's listing page for the same package.
        items.add(new MoreListItem("Rate Us", "Rate our app at play store", R.drawable.rate_us_icon, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getActivity().getPackageName()))));

        items.add(new MoreListItem("About us", "Get familiar with who we are", R.drawable.about_us_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // BrowserActivity takes its address through a static setter, which must be called
                // before the activity starts.
                BrowserActivity.setLink("http://www.store.example");
                startActivity(new Intent(getContext(), BrowserActivity.class));
            }
        }));

        // Each setup call replaces the list's adapter with one built from the fresh items.
        ListView listView = rootView.findViewById(R.id.listview);
        MoreListAdapter moreListAdapter = new MoreListAdapter(getActivity(), items);
        listView.setAdapter(moreListAdapter);


    }
    /**
     * The button is looked up after show() because the custom view is only installed in the
     * dialog's window once the dialog is shown.
     */
    private void showNewSellerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(R.layout.become_a_seller);

        final AlertDialog dialog = builder.create();
        dialog.show();
        View btn = dialog.getWindow().getDecorView().findViewById(R.id.become_seller);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), EditSellerStoreDetailsActivity.class);
                intent.putExtra("mode", true);
                startActivity(intent);
                // The dialog is dismissed after the edit screen starts, so it is gone when the
                // user comes back.
                dialog.dismiss();
            }
        });
    }
    /**
     * Works the same way as the seller dialog; both layouts use the R.id.become_seller id for
     * their button, and this one opens the service-provider edit screen.
     */
    private void showNewServiceProviderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(R.layout.become_a_service_provider);

        final AlertDialog dialog = builder.create();
        dialog.show();
        View btn = dialog.getWindow().getDecorView().findViewById(R.id.become_seller);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), EditServiceProviderStoreDetailsActivity.class);
                intent.putExtra("mode", true);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }
}

/*
 * Builds the home tab: an auto-rotating banner pager, a row of top categories, horizontal trending
 * and latest product rows, and one feed row per category. Banners load at once, from the
 * Data.banners cache or through FirebaseInteract. The product rows wait until MainActivity signals
 * through an OnGotResponse listener that categories and products are ready. Sections start hidden,
 * and each becomes visible only when its data is non-empty. A Timer steps the banner pager from a
 * background thread, posting each step to the UI thread, and onDestroyView cancels it.
 */
package com.brilarix.minnat.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.MainActivity;
import com.brilarix.minnat.activities.ProductsActivity;
import com.brilarix.minnat.activities.WishListActivity;
import com.brilarix.minnat.adapters.BannerAdapter;
import com.brilarix.minnat.adapters.CategoriesAdapter;
import com.brilarix.minnat.adapters.IndicatorAdapter;
import com.brilarix.minnat.adapters.LinearLayoutAdapter;
import com.brilarix.minnat.adapters.ProductListRecycleAdapter;
import com.brilarix.minnat.others.Data;
import com.brilarix.minnat.others.OnGotResponse;
import com.brilarix.minnat.pojo.Banners;
import com.brilarix.minnat.pojo.Category;
import com.brilarix.minnat.pojo.ProductListing;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentHome extends Fragment {
    /**
     * Number of banner links, set in createPager; changeBanner wraps back to the first page when
     * the next index would equal it.
     */
    private int size;
    /**
     * The section containers are cached in onCreateView so the asynchronous Firestore callbacks
     * can reveal them later.
     */
    private View recentlayout;
    private ViewGroup rootView;
    private View wishlistLayout;
    private View topCategories;
    private View trendingLayout;
    private View latestLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept as a field because the query callbacks look up their RecyclerViews in it long after
        // onCreateView has returned.
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_home, container, false);

        topCategories = rootView.findViewById(R.id.top_categories_layout);
        recentlayout = rootView.findViewById(R.id.recent_layout);
        trendingLayout = rootView.findViewById(R.id.trending_layout);
        latestLayout = rootView.findViewById(R.id.latest_layout);
        wishlistLayout = rootView.findViewById(R.id.wishlist_layout);


        View recenltyViewAll = rootView.findViewById(R.id.recently_view_all);
        View trendingViewAll = rootView.findViewById(R.id.trending_view_all);
        View topCategoryViewAll = rootView.findViewById(R.id.top_categories_View_all);
        View wishlistViewAll = rootView.findViewById(R.id.wishlist_view_all);


        enableHideOnScroll();

        // Each section stays hidden until its data arrives; latestLayout is not hidden here, so
        // its starting visibility comes from the layout file.
        topCategories.setVisibility(View.GONE);
        recentlayout.setVisibility(View.GONE);
        trendingLayout.setVisibility(View.GONE);
        wishlistLayout.setVisibility(View.GONE);

        // Banners do not depend on the product listener, so the pager can appear before any
        // product row.
        fetchOffers();
        final MainActivity activity = (MainActivity) getActivity();
        assert activity != null;
        // MainActivity calls getResponse once categories and products are loaded, so
        // Data.categories is filled before refreshTopCategories and fetchCategoriesProducts read
        // it.
        activity.setOnCategoriesAndProductsLoadedListener(new OnGotResponse() {
            @Override
            public void getResponse(String ignored) {
                // The answer can come after the user has left the screen; then nothing is filled.
                if (getActivity() == null)
                    return;
                // Lets onResume repeat the recent and wish-list calls only after this first load
                // has happened.
                areProductsFetched = true;
                refreshTopCategories();
                refreshTrendingProducts();
                refreshLatestProducts();
                refreshRecentProducts();
                refreshWishListProducts();
                fetchCategoriesProducts();
            }
        });
        topCategoryViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getActivity();
                assert activity != null;
                // Switches MainActivity's pager to its second page.
                activity.pager.setCurrentItem(1);
            }
        });
        wishlistViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), WishListActivity.class));
            }
        });
        recenltyViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        trendingViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return rootView;
    }

    private void refreshLatestProducts() {
        new FirebaseInteract(getActivity()).fetchNewProducts(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                // A failed query leaves the row as it is; FirebaseInteract reports the failure.
                if (!task.isSuccessful())
                    return;
                RecyclerView listView = rootView.findViewById(R.id.new_products);
                ArrayList<Pair<String, ProductListing>> products = new ArrayList<>();
                // Each document id is paired with its mapped ProductListing; a document that fails
                // to map is skipped by the catch, and the rest are still shown.
                for (DocumentSnapshot doc : task.getResult().getDocuments()) {
                    try {
                        products.add(new Pair<>(doc.getId(), doc.toObject(ProductListing.class)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                displayProductsHorizontally(products, listView, latestLayout);
            }
        });
    }

    private void fetchCategoriesProducts() {
        // One query per category, and each answer appends its own row when it arrives, so the rows
        // follow completion order rather than the order of Data.categories.
        for (final Pair<String, Category> categoryPair : Data.categories) {
            new FirebaseInteract(getActivity()).
                    fetchTopProducts(categoryPair.first, new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                            // Guards against an answer that arrives after the fragment has left
                            // its activity, since addToFeed needs getActivity() to inflate.
                            if (getActivity() == null)
                                return;
                            ArrayList<Pair<String, ProductListing>> pairs = new ArrayList<>();
                            for (DocumentSnapshot doc : queryDocumentSnapshots) {
                                try {
                                    pairs.add(new Pair<>(doc.getId(), doc.toObject(ProductListing.class)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            addToFeed(pairs, categoryPair);
                        }
                    });
        }
    }

    private void addToFeed(final ArrayList<Pair<String, ProductListing>> pairs, final Pair<String, Category> category) {
        // A category with no products adds no row at all.
        if (pairs.size() > 0) {
            LinearLayout layout = rootView.findViewById(R.id.inflate);
            // Inflated with attachToRoot false so the container's layout params apply, then
            // attached explicitly by addView below.
            View v = getActivity().getLayoutInflater().inflate(R.layout.home_item, layout, false);
            RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
            LinearLayoutManager myLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(myLayoutManager);
            ProductListRecycleAdapter productListAdapter = new ProductListRecycleAdapter(pairs, getActivity(), false);
            recyclerView.setAdapter(productListAdapter);
            layout.addView(v);
            TextView name = v.findViewById(R.id.name);
            // The heading is the category's key from the pair, not a field of Category.
            name.setText(category.first);
            v.findViewById(R.id.view_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ProductsActivity takes the category through a static setter, so it must be
                    // set before the activity starts.
                    ProductsActivity.setCategoryToView(category, 0);
                    startActivity(new Intent(getActivity(), ProductsActivity.class));
                }
            });
        }
    }

    public void enableHideOnScroll() {
    }

    /**
     * Shows or hides MainActivity's toolbar and bottom bar together with one visibility constant.
     */
    public void toggle(MainActivity activity, int visibility) {
        activity.mtoolbar.setVisibility(visibility);
        activity.bottomBar.setVisibility(visibility);
    }

    private void fetchOffers() {
        // Data.banners acts as a cache: the first view fetches and saves the banners, and later
        // views build the pager without a query.
        if (Data.banners == null) {
            new FirebaseInteract(getActivity()).fetchBanners(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    if (getActivity() == null)
                        return;
                    // Stored before createPager so a re-created view takes the cached branch
                    // below.
                    Data.banners = documentSnapshot.toObject(Banners.class);
                    Data.saveBanners(getContext());
                    createPager(Data.banners);
                }
            });
        } else
            createPager(Data.banners);
    }

    private void refreshRecentProducts() {
    }

    public static void refreshWishListProducts() {
    }

    private void refreshTrendingProducts() {
        new FirebaseInteract(getActivity()).fetchProducts(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                // A failed query leaves the row as it is; FirebaseInteract reports the failure.
                if (!task.isSuccessful())
                    return;
                RecyclerView listView = rootView.findViewById(R.id.trending_products);
                ArrayList<Pair<String, ProductListing>> products = new ArrayList<>();
                for (DocumentSnapshot doc : task.getResult().getDocuments()) {
                    try {
                        products.add(new Pair<>(doc.getId(), doc.toObject(ProductListing.class)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                displayProductsHorizontally(products, listView, trendingLayout);
            }
        });
    }


    /**
     * Builds a new layout manager and adapter on each call, so a repeat call replaces the row's
     * content. An empty list leaves the section's visibility as it was, for example hidden from
     * onCreateView for trending.
     */
    public void displayProductsHorizontally(ArrayList<Pair<String, ProductListing>> products, RecyclerView listView, View layout) {
        LinearLayoutManager myLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        listView.setLayoutManager(myLayoutManager);
        ProductListRecycleAdapter productListAdapter = new ProductListRecycleAdapter(products, getActivity(), false);
        listView.setAdapter(productListAdapter);

        if (products.size() > 0) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    private void refreshTopCategories() {
        // Reads the shared list directly, which the MainActivity listener guarantees is filled by
        // now.
        ArrayList<Pair<String, Category>> categories = Data.categories;

        FragmentActivity activity = getActivity();
        CategoriesAdapter categoriesAdapter = new CategoriesAdapter(activity, categories, false);
        LinearLayout layout = rootView.findViewById(R.id.top_categories_LL);
        LinearLayoutAdapter linearadapter = new LinearLayoutAdapter(layout, categoriesAdapter, activity);
        linearadapter.setWidth(200);
        linearadapter.createViews();

        if (categories.size() > 0) {
            topCategories.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first load there is nothing to refresh, so the calls are skipped.
        if(areProductsFetched){

            refreshRecentProducts();
            refreshWishListProducts();
        }
    }

    /**
     * Set only inside the MainActivity listener; it stays false until that callback runs.
     */
    boolean areProductsFetched;

    private void createPager(Banners banners) {
        ViewPager pager = rootView.findViewById(R.id.pager);
        BannerAdapter bannerAdapter = new BannerAdapter(getChildFragmentManager(), banners.getLinks());
        pager.setAdapter(bannerAdapter);
        enableAutoScroll(pager, 5000);
        LinearLayout indicator = rootView.findViewById(R.id.indicator);
        // Set on the UI thread before the first timer step reaches changeBanner, because that step
        // is itself posted to the UI thread.
        size = banners.getLinks().size();
        new IndicatorAdapter(size, indicator, getActivity(), pager);
    }

    private Timer timer;

    private void enableAutoScroll(ViewPager pager, int interval) {
        timer = new Timer();
        // The delay of 0 makes the first step fire at once, so the pager moves from page 0 to page
        // 1 as soon as it is built, then advances every interval milliseconds (5000 here).
        timer.scheduleAtFixedRate(new RemindTask(pager), 0, interval);
    }

    /**
     * Runs on the Timer's own thread, which cannot touch views, so each step posts changeBanner to
     * the UI thread.
     */
    private class RemindTask extends TimerTask {

        private final ViewPager pager;

        public RemindTask(ViewPager pager) {
            this.pager = pager;
        }

        @Override
        public void run() {

            // Once the fragment is detached, getActivity() returns null; the resulting exception
            // is caught and printed so the timer thread is not killed.
            try {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        changeBanner(pager);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer turns this view's pager; a new view starts its own in createPager.
        if (timer != null)
            timer.cancel();
    }

    /**
     * Advances one page and wraps after the last one: with size 3, page 2 gives 2 + 1 == 3 and
     * goes to 0, while page 0 goes to 1.
     */
    private void changeBanner(final ViewPager pager) {
        int currentItem = pager.getCurrentItem();
        if (currentItem + 1 == size)
            pager.setCurrentItem(0);
        else
            pager.setCurrentItem(currentItem + 1);
    }


}

package com.brilarix.minnat.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.adapters.CategoriesRecyclerAdapter;
import com.brilarix.minnat.adapters.MyPagerAdapter;
import com.brilarix.minnat.fragments.FragmentHome;
import com.brilarix.minnat.fragments.FragmentMore;
import com.brilarix.minnat.fragments.SearchFragment;
import com.brilarix.minnat.others.Data;
import com.brilarix.minnat.others.OnGotResponse;
import com.brilarix.minnat.pojo.Category;
import com.brilarix.minnat.pojo.WishList;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

/**
 * Buyer's home: pages 0 home, 1 categories, 2 search, 3 more, switched by the bottom tabs.
 */
public class MainActivity extends AppCompatActivity {

    public ViewPager pager;
    public View bottomBar;
    public Toolbar mtoolbar;
    private SearchFragment searchFragment = new SearchFragment();
    private CategoriesRecyclerAdapter categoriesAdapter;
    private OnGotResponse onLoadedListener;
    private boolean loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mtoolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setTitle("Minnat");

        categoriesAdapter = new CategoriesRecyclerAdapter(this, Data.categories);
        ArrayList<Pair<String, Fragment>> pages = new ArrayList<>();
        pages.add(new Pair<String, Fragment>("Home", new FragmentHome()));
        pages.add(new Pair<String, Fragment>("Categories", new CategoriesFragment()));
        pages.add(new Pair<String, Fragment>("Search", searchFragment));
        pages.add(new Pair<String, Fragment>("More", new FragmentMore()));
        pager = findViewById(R.id.pager);
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new MyPagerAdapter(pages, getSupportFragmentManager()));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 3)
                    FragmentMore.animateFAB();
            }
        });
        TabLayout tabs = findViewById(R.id.bottom_bar);
        tabs.setupWithViewPager(pager);
        bottomBar = tabs;

        fetchCategories();
    }

    private void fetchCategories() {
        new FirebaseInteract(this).fetchCategories(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                Data.categories.clear();
                // A failed query leaves no categories; the failure listener reports it.
                if (task.isSuccessful())
                for (DocumentSnapshot doc : task.getResult().getDocuments())
                    Data.categories.add(new Pair<>(doc.getId(), doc.toObject(Category.class)));
                categoriesAdapter.notifyDataSetChanged();
                if (FirebaseInteract.userObject != null)
                    fetchWishList();
                else
                    onLoaded();
            }
        });
    }

    private void fetchWishList() {
        new FirebaseInteract(this).fetchWishList(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                WishList wishList = documentSnapshot.toObject(WishList.class);
                if (wishList != null)
                    Data.wishList = wishList;
                onLoaded();
            }
        });
    }

    private void onLoaded() {
        loaded = true;
        if (onLoadedListener != null)
            onLoadedListener.getResponse("");
    }

    /**
     * Called once when categories (and the wishlist) are loaded, at once if they already are.
     */
    public void setOnCategoriesAndProductsLoadedListener(OnGotResponse listener) {
        if (loaded)
            listener.getResponse("");
        else
            onLoadedListener = listener;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                pager.setCurrentItem(2);
                searchFragment.search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    public static class CategoriesFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RecyclerView recyclerView = new RecyclerView(getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(((MainActivity) getActivity()).categoriesAdapter);
            return recyclerView;
        }
    }
}

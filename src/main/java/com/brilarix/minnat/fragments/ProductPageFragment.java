/*
 * Shows one product chosen from a static list by the integer "count" argument, filling an image
 * pager with page indicator, the name, prices and discount, the category path, an expandable
 * description and a key-spec list. setProductArrayList must be called before onCreateView runs,
 * because onCreateView indexes that list directly with the argument.
 */
package com.brilarix.minnat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.blogc.android.views.ExpandableTextView;

import com.brilarix.minnat.R;
import com.brilarix.minnat.adapters.ImagePagerAdapter;
import com.brilarix.minnat.adapters.IndicatorAdapter;
import com.brilarix.minnat.adapters.KeySpecsRecyclerAdapter;
import com.brilarix.minnat.pojo.KeySpec;
import com.brilarix.minnat.pojo.ProductListing;

import java.util.ArrayList;

public class ProductPageFragment extends Fragment {

    /**
     * Shared by every instance. Each fragment reads only the entry at its own "count" position, so
     * the list must not shrink or reorder while pages are being built.
     */
    private static ArrayList<Pair<String,ProductListing>> productArrayList;
    private Pair<String,ProductListing> productToView;

    public static void setProductArrayList(ArrayList<Pair<String, ProductListing>> productArrayList) {
        ProductPageFragment.productArrayList = productArrayList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_product_page, container, false);

        // Falls back to 0 when "count" is absent, but the fragment must have been given an
        // arguments bundle at all.
        int position = getArguments().getInt("count",0);
        productToView = productArrayList.get(position);

        ViewPager pager = rootView.findViewById(R.id.pager);
        ImagePagerAdapter adapter = new ImagePagerAdapter(getChildFragmentManager(),productToView.second.getLinks());
        pager.setAdapter(adapter);
        // Keeps up to five image pages on each side of the current one alive, so swiping through a
        // typical gallery does not rebuild them.
        pager.setOffscreenPageLimit(5);

        TextView name = rootView.findViewById(R.id.pr_name);
        TextView price = rootView.findViewById(R.id.price);
        TextView offer_price = rootView.findViewById(R.id.offer_price);
        TextView discount = rootView.findViewById(R.id.discount);
        TextView category = rootView.findViewById(R.id.category);
        final ExpandableTextView desc = rootView.findViewById(R.id.desc);
        final TextView toggle = rootView.findViewById(R.id.button_toggle);
        View desc_layout = rootView.findViewById(R.id.desc_layout);
        LinearLayout indicator = rootView.findViewById(R.id.indicator);
        ProductListing productListing = productToView.second;
        name.setText(productListing.getName());
        price.setText("₹" + productListing.getPrice());
        offer_price.setText("₹" + productListing.getOfferPrice());

        int productPrice = productListing.getPrice();
        int offerPrice = productListing.getOfferPrice();

        // Discount is the part of the list price not charged: price 500 and offer 400 give 80.0
        // percent, shown as "20% off". The int cast truncates, so 1000 and 667 give 66.7 and "33%
        // off".
        double percentage = ((double)offerPrice/productPrice) * 100.0;
        discount.setText((int)(100.0 - percentage) + "% off");

        // With no reduction there is nothing to strike through, so the list price and the "0% off"
        // label are hidden.
        if(offerPrice == productPrice) {
            price.setVisibility(View.GONE);
            discount.setVisibility(View.GONE);
        }

        // An offer price of 0 is treated as no offer: the offer field shows the list price instead
        // of "₹0".
        if(offerPrice == 0){
            price.setVisibility(View.GONE);
            discount.setVisibility(View.GONE);
            offer_price.setText("₹" + productListing.getPrice());
        }

        desc.setText(productListing.getDesc());

        category.setText(productListing.getCategory() + " > " + productListing.getSubCategory());

        int pictureCount = productListing.getLinks().size();
        // Dots are only worth showing when there is more than one picture to page through.
        if (pictureCount > 1) {
            new IndicatorAdapter(pictureCount, indicator, getActivity(), pager);
        } else {
            indicator.setVisibility(View.GONE);
        }

        // Runs after the text was set above, so an empty description is replaced by the
        // placeholder.
        if(productListing.getDesc().isEmpty()) {
            desc.setText("No Description Available for this product");
        }
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is chosen before toggling: an expanded text is about to collapse, so
                // the label becomes "More".
                toggle.setText(desc.isExpanded() ? "More" : "Less");
                desc.toggle();
            }
        });

        RecyclerView recyclerView = rootView.findViewById(R.id.listView);

        // The list appears only when there are optional key specs. Mandatory specs are listed
        // first, then the optional ones, but mandatory specs alone do not make the list visible.
        if (productListing.getKeySpecs() != null && productListing.getKeySpecs().size()>0) {

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            ArrayList<KeySpec> list = new ArrayList<>();
            list.addAll(productListing.getMandatoryKeySpecs());
            list.addAll(productListing.getKeySpecs());
            KeySpecsRecyclerAdapter recyclerAdapter = new KeySpecsRecyclerAdapter(getActivity(), list);
            recyclerView.setAdapter(recyclerAdapter);
            recyclerView.setVisibility(View.VISIBLE);
        }else {
            recyclerView.setVisibility(View.GONE);
        }

        return rootView;
    }
}

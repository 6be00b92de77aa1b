/*
 * Builds an editable row for each key spec, with a text field for its value and a checkbox that
 * marks it highlighted, allowing at most three highlights. In edit mode, taken from
 * NewSellerListingActivity's static editMode flag, each row is seeded from the spec with the same
 * key in NewSellerListingActivity.productListing. That spec is then swapped for this adapter's
 * spec so later edits land in the listing. Typing and checking write straight into the KeySpec
 * objects of this adapter's list.
 */
package com.brilarix.minnat.adapters;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.NewSellerListingActivity;
import com.brilarix.minnat.pojo.KeySpec;

import java.util.ArrayList;
import java.util.Collections;

public class KeySpecsAdapter extends BaseAdapter {

    private final ArrayList<KeySpec> keySpecs;
    private final Activity activity;
    /**
     * Counts the highlighted specs: in edit mode it starts from the listing's stored highlights.
     */
    int highlighted = 0;
    private ArrayList<EditText> inputs = new ArrayList<>();

    public KeySpecsAdapter(ArrayList<KeySpec> keySpecs, Activity activity){
        this.keySpecs=keySpecs;
        this.activity=activity;
        if(NewSellerListingActivity.editMode)
            for(KeySpec k:keySpecs){
                // Looks each spec up in the listing by key, ignoring case. Specs without a match
                // add nothing to the count.
                KeySpec stored=getKeySpec(k.getKey());
                if(stored!=null && stored.getIsHighlighted()) highlighted++;
            }
    }

    @Override
    public int getCount() {
        return keySpecs.size();
    }

    @Override
    public Object getItem(int i) {
        return keySpecs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a fresh row and attaches new listeners, and the recycled view
        // argument is not reused.
        View v=activity.getLayoutInflater().inflate(R.layout.key_spec_item,viewGroup,false);
        EditText input= v.findViewById(R.id.input);
        CheckBox checkBox= v.findViewById(R.id.checkbox);
        final KeySpec keySpec=keySpecs.get(i);
        // In edit mode, a row shows and takes over the listing's spec whose key matches ignoring
        // case; the listing then holds this adapter's spec, so a rebuilt row shows the edits. A key
        // with no match shows only its hint.
        if(NewSellerListingActivity.editMode){
            KeySpec temp=null;
            if((temp=getKeySpec(keySpec.getKey()))!=null){
                keySpec.setValue(temp.getValue());
                keySpec.setHighlighted(temp.getIsHighlighted());
                // Collections.replaceAll swaps every element equal to the listing's spec for this
                // adapter's spec.
                Collections.replaceAll(NewSellerListingActivity.productListing.getKeySpecs(), temp, keySpec);
                input.setHint(temp.getKey());
                input.setText(temp.getValue());
                checkBox.setChecked(temp.getIsHighlighted());
            }
            else
                input.setHint(keySpec.getKey());
        }
        else{
            input.setHint(keySpec.getKey());
            input.setText(keySpec.getValue());
            checkBox.setChecked(keySpec.getIsHighlighted());
        }
        // Every keystroke writes to the spec in this adapter's list.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                keySpec.setValue(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        inputs.add(input);

        final CheckBox finalCheckBox = checkBox;
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // A new highlight is accepted only while fewer than 3 specs are counted as
                    // highlighted. Otherwise the box is unchecked again and a toast explains the
                    // limit.
                    if (highlighted < 3) {
                        keySpec.setHighlighted(true); highlighted++;
                    } else {
                        finalCheckBox.setChecked(false);
                        Toast.makeText(activity, "Only 3 specifications can be highlighted", Toast.LENGTH_SHORT).show();
                    }
                } else { keySpec.setHighlighted(false); highlighted--; }
            }
        });
        return v;
    }

    private KeySpec getKeySpec(String key) {
        KeySpec temp=null;
        // Linear search over the listing's specs, comparing keys without regard to case. The first
        // match wins, and null means no spec has that key.
        for(KeySpec t:NewSellerListingActivity.productListing.getKeySpecs())
            if(t.getKey().equalsIgnoreCase(key)) {
                temp=t;
                break;
            }
        return temp;
    }
}

/*
 * Shows the form for a listing's additional details, such as SKU, brand, size, weight, stock and
 * price. In edit mode it is prefilled from NewSellerListingActivity.productListing. The price
 * field is enabled only while weight has text, and the help icon opens a dialog that breaks a
 * valid price into marketplace fee, shipping and final price. The input fields are public, so code
 * outside this class can read them.
 */
package com.brilarix.minnat.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.NewSellerListingActivity;
import com.brilarix.minnat.pojo.ProductListing;

@SuppressWarnings("ConstantConditions")
public class SellerAdditionalDetailsFrag extends Fragment {

    private ImageView help;
    /**
     * Assigned in findViews, so they are null until onCreateView has run.
     */
    public EditText inputSKU, inputGroupId, inputBrand, inputMaterial, inputSize, inputColor, inputWeight, inputUnit, inputPack, inputPrice;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_seller_additional_details, container, false);

        findViews();
        // fillValues needs the fields that findViews just assigned.
        if(NewSellerListingActivity.editMode){
            fillValues();

        }

        return view;
    }

    private void fillValues() {
        ProductListing productListing = NewSellerListingActivity.productListing;
        // Appending "" turns any value into text; a null value appears as "null".
        inputSKU.setText(productListing.getSKU() + "");
        inputGroupId.setText(productListing.getGroupId() + "");
        inputBrand.setText(productListing.getBrand() + "");
        inputMaterial.setText(productListing.getMaterial() + "");
        inputSize.setText(productListing.getSize() + "");
        inputColor.setText(productListing.getColour() + "");
        inputWeight.setText(productListing.getWeight() + "");
        inputUnit.setText(productListing.getUnitsInStock() + "");
        inputPack.setText(productListing.getPackOfUnits() + "");
        inputPrice.setText(productListing.getPrice() + "");
    }

    private void findViews() {
        inputSKU= view.findViewById(R.id.input_sku);
        inputGroupId= view.findViewById(R.id.input_group_id);
        inputBrand= view.findViewById(R.id.input_brand);
        inputMaterial= view.findViewById(R.id.input_material);
        inputSize= view.findViewById(R.id.input_size);
        inputColor= view.findViewById(R.id.input_colour);
        inputWeight= view.findViewById(R.id.input_weight);
        inputUnit = view.findViewById(R.id.input_unit);
        inputPack = view.findViewById(R.id.input_pack);
        inputPrice = view.findViewById(R.id.input_price);
        help = view.findViewById(R.id.help);

        // Starts disabled and is enabled by the weight watcher once a weight is typed.
        inputPrice.setEnabled(false);

        inputPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // While weight is empty, each price edit shows a reminder toast instead.
                if (!inputWeight.getText().toString().isEmpty()) {
                    if (!charSequence.toString().isEmpty()) {
                        //input price change
                        calcFinalPrice(Integer.parseInt(charSequence.toString()));
                    }
                } else {
                    Toast.makeText(getContext(), "Please enter weight first", Toast.LENGTH_SHORT).show();

                }


            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        inputWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // price can only be entered once a weight is given
                if (charSequence.toString().isEmpty()) {
                    // Clearing the weight disables the price field but leaves any price already
                    // entered.
                    inputPrice.setEnabled(false);

                } else {
                    inputPrice.setEnabled(true);

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });
        // The breakdown opens only when the price parses as a number greater than 0.
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String priceText = inputPrice.getText().toString().trim();
                if (!priceText.isEmpty() && Double.parseDouble(priceText) > 0) {
                    showDialog();
                }
            }
        });
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(R.layout.dialog_view);
        Dialog dialog = builder.create();
        dialog.show();
        View v = dialog.getWindow().getDecorView();
        TextView sellingPrice = v.findViewById(R.id.selling_price);
        TextView marketPlace = v.findViewById(R.id.mp_fees);
        TextView shippingCharges = v.findViewById(R.id.shipping_charges);
        TextView finalPrice = v.findViewById(R.id.final_price);

        // 5% marketplace fee and Rs.32 per 500 units of weight for shipping, both taxed at 18%
        double p = Double.parseDouble(inputPrice.getText().toString());
        double marketPlaceCharges = p * 0.05;
        double marketTax = marketPlaceCharges * 0.18;
        double w = Double.parseDouble(inputWeight.getText().toString());
        w = w / 500;
        double shippingWithoutTax = 32 * w;
        double shippingTax = shippingWithoutTax * 0.18;
        // Example: price 1000 and weight 1000 give a fee of 50 plus 9 tax. Shipping is 32 × 2 =
        // 64, plus 11.52 tax. The final price is 1134.52.
        double finalPriceNow = p + marketPlaceCharges + marketTax + shippingWithoutTax + shippingTax;

        sellingPrice.setText("Rs." + String.format("%.2f", p));
        marketPlace.setText("Rs." + String.format("%.2f", marketPlaceCharges + marketTax));
        shippingCharges.setText("Rs." + String.format("%.2f", shippingWithoutTax + shippingTax));
        finalPrice.setText("Rs." + String.format("%.2f", finalPriceNow));
    }

    /**
     * Applies the same fee and shipping formula as the dialog to an integer price. For example,
     * price 500 and weight 250 give 500 + 25 + 4.5 + 16 + 2.88 = 548.38.
     */
    private double calcFinalPrice(int inputPrice) {
        double marketPlaceCharges = inputPrice * 0.05;
        double marketTax = marketPlaceCharges * 0.18;
        double weight = Double.parseDouble(inputWeight.getText().toString());
        weight = weight / 500;
        double shippingWithoutTax = 32 * weight;
        double shippingTax = shippingWithoutTax * 0.18;
        return inputPrice + marketPlaceCharges + marketTax + shippingWithoutTax + shippingTax;
    }


}

/*
 * Shows a list of SkuDetails in a RecyclerView and starts a purchase when a row is tapped. Each
 * row's view holder sends its tap, with the row's adapter position, back to the adapter, which
 * acts as its own OnItemClickListener. The adapter then builds BillingFlowParams for the
 * SkuDetails at that position and launches the billing flow. The same context is used to inflate
 * rows and as the Activity the flow starts from, so the adapter must be built with an Activity.
 */
package com.eltanor.app.nevadabridgetv.inappbilling.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.eltanor.app.nevadabridgetv.R;
import com.eltanor.app.nevadabridgetv.inappbilling.listeners.OnItemClickListener;

import java.util.List;

/**
 * Lists the subscription products, one row each; a tap on a row launches the BillingFlow for it.
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder>
        implements OnItemClickListener {
    private final Context context;
    /**
     * Read by position on bind and on tap; the adapter keeps no copy, so changes to the list show
     * only after the usual RecyclerView notify calls.
     */
    private final List<SkuDetails> skuDetailsList;
    private final BillingClient billingClient;

    public ProductListAdapter(Context context, List<SkuDetails> skuDetailsList, BillingClient billingClient) {
        this.context = context;
        this.skuDetailsList = skuDetailsList;
        this.billingClient = billingClient;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
        // Passing this adapter as the listener is what routes every row's tap to onItemClick
        // below.
        return new ProductViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        SkuDetails skuDetails = skuDetailsList.get(position);
        // The row shows the raw SKU id and its type string (for example inapp or subs), not a
        // price or a readable title.
        holder.title.setText(skuDetails.getSku());
        holder.type.setText(skuDetails.getType());
    }

    @Override
    public int getItemCount() {
        return skuDetailsList.size();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Params hold only the tapped product's SkuDetails; launchBillingFlow needs an Activity,
        // which is why context is cast, and the cast throws ClassCastException for any other
        // Context.
        BillingFlowParams billingParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetailsList.get(position))
                .build();
        billingClient.launchBillingFlow((Activity) context, billingParams);
    }

    /**
     * Finds the two text views of item_product once per inflated row, so binding only sets text.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView type;

        ProductViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_product_title);
            type = itemView.findViewById(R.id.txt_product_type);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than bind time, so it still matches
                    // the row after items move.
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}

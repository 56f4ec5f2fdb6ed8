/*
 * Feeds a list of Article items to a RecyclerView. Each row is inflated from the article list
 * layout and bound by a MessageInfoViewHolder that shares the adapter's click listener. The list
 * is replaced as a whole through three methods, and each one redraws every row with
 * notifyDataSetChanged. Two of them also switch on a flag that is passed to the holder for the
 * first or the last row.
 */
package com.zoho.livechat.android.ui.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.LayoutRes;
import com.zoho.livechat.android.models.Article;
import com.zoho.livechat.android.ui.chat.attachment.MessageInfoViewHolder;
import com.zoho.livechat.android.ui.listeners.ItemClickListener;

import java.util.ArrayList;

public class ItemListAdapter extends RecyclerView.Adapter<MessageInfoViewHolder> {

	private ArrayList<Article> items;

	private ItemClickListener listener;

	private boolean topItemFlag = false;
	private boolean bottomItemFlag = false;

	public ItemListAdapter(ArrayList<Article> items, ItemClickListener listener) {
		this.listener = listener;
		this.items = items;
	}

	@Override
	public void onBindViewHolder(MessageInfoViewHolder holder, int position) {
		// The top flag marks the first row and the bottom flag the last. Every other position is
		// bound with both set to false.
		holder.bindDetails(items.get(position), topItemFlag && position == 0, bottomItemFlag && position == getItemCount() - 1);
	}

	@Override
	public MessageInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.article_list_item, parent, false);
		return new MessageInfoViewHolder(view, listener);
	}

	public void replaceItems(ArrayList<Article> items) {
		this.items = items;
		// Clears the top flag, so the first row of the new list is bound without it.
		topItemFlag = false;
		notifyDataSetChanged();
	}

	public void showItemsWithTopFlag(ArrayList<Article> items) {
		this.items = items;
		topItemFlag = true;
		notifyDataSetChanged();
	}

	public void showItemsWithBottomFlag(ArrayList<Article> items) {
		this.items = items;
		bottomItemFlag = true;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so passing null to any replace method shows no rows instead
		// of failing.
		return items != null ? items.size() : 0;
	}
}

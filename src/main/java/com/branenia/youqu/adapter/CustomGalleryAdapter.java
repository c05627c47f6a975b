/*
 * Displays gallery items as image tiles with two tap behaviours: outside selection mode a tap
 * passes the item's image path to the ResultListener, and in selection mode a tap toggles the
 * item's check mark. Each item's selector flag holds the selection, mirrored in selectedItems and
 * selectedCount, which the click handler updates together. getView re-reads the flag on every
 * bind, so a check mark follows its item rather than a recycled tile. Turning selection mode off
 * resets all three and refreshes the view.
 */
package com.branenia.youqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.branenia.youqu.CustomGallery.CustomGalleryItem;
import com.branenia.youqu.R;
import com.branenia.youqu.callback.ResultListener;
import com.branenia.youqu.main.YouquApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CustomGalleryAdapter extends BaseAdapter {
	private Context context;
	private List<CustomGalleryItem> items;
	private LayoutInflater inflater;
	/**
	 * Holds the selected items in the order they were tapped, kept in step with selectedCount and
	 * each item's selector flag.
	 */
	private List<CustomGalleryItem> selectedItems = new ArrayList<CustomGalleryItem>();
	private int selectedCount = 0;
	private boolean selectionMode = false;
	private ResultListener callback;
	private String headerText;
	private boolean autoSelect;

	public CustomGalleryAdapter(List<CustomGalleryItem> items, Context context,
			ResultListener callback) {
		super();
		this.items = items;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		if (null != items) {
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int location) {
		return items.get(location);
	}

	@Override
	public long getItemId(int location) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("getView" + position);
		GalleryViewHolder galleryViewHolder;
		if (convertView == null) {
			galleryViewHolder = new GalleryViewHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater
					.inflate(R.layout.cutom_gallery_item, null);
			galleryViewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			galleryViewHolder.selectedIcon = (ImageView) convertView
					.findViewById(R.id.isselected);
			convertView.setTag(galleryViewHolder);
		} else {
			galleryViewHolder = (GalleryViewHolder) convertView.getTag();
		}
		// Final so the click listener below acts on this position's item; the listener is replaced
		// on each bind, so a recycled tile never toggles the item it showed before.
		final CustomGalleryItem item = items.get(position);

		ImageLoader.getInstance().displayImage(item.getImageloaderPath(),
				galleryViewHolder.imageView, YouquApplication.displayOptions);
		// Outside selection mode the check icon is never set, even for items whose flag is still
		// true.
		if (selectionMode) {
			if (item.isSelector()) {
				galleryViewHolder.selectedIcon
						.setImageResource(R.drawable.check_status_icon);
			} else {
				galleryViewHolder.selectedIcon.setImageResource(-1);
			}
		} else {
			galleryViewHolder.selectedIcon.setImageResource(-1);
		}

		final GalleryViewHolder viewHolder = galleryViewHolder;
		galleryViewHolder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// selectionMode is read when the tap happens, not when the row was bound, so a
				// mode change takes effect for tiles already on screen.
				if (selectionMode) {
					// Flipping the flag and then branching on its new value keeps the icon, the
					// count and the list matched; a second tap on a selected item lowers the count
					// by one and removes the item.
					item.setSelector(!item.isSelector());
					if (item.isSelector()) {
						viewHolder.selectedIcon
								.setImageResource(R.drawable.check_status_icon);
						selectedCount++;
						selectedItems.add(item);
					} else {
						viewHolder.selectedIcon.setImageResource(-1);
						selectedCount--;
						selectedItems.remove(item);
					}
				} else {
					callback.onResult(item.getImageloaderPath());
				}
			}
		});
		return convertView;
	}

	class GalleryViewHolder {
		private ImageView imageView;
		private ImageView selectedIcon;
	}

	/**
	 * Returns the adapter's own list, so its contents are emptied when selection mode is turned
	 * off.
	 */
	public List<CustomGalleryItem> getSelectedItems() {
		return selectedItems;
	}

	public boolean isSelectionMode() {
		return selectionMode;
	}

	public int getSelectedCount() {
		return selectedCount;
	}

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	public boolean isAutoSelect() {
		return autoSelect;
	}

	public void setAutoSelect(boolean autoSelect) {
		this.autoSelect = autoSelect;
	}

	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
		// Leaving selection mode clears the count, the list and each selected item's flag.
		if (selectionMode == false) {
			for (CustomGalleryItem item : selectedItems) {
				item.setSelector(false);
			}
			selectedCount = 0;
			selectedItems.clear();
		}
		this.notifyDataSetChanged();
	}
}

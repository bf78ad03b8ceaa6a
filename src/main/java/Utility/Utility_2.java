package Utility;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Helper for lists placed inside a scrolling layout.
 */
public class Utility_2 {

	/**
	 * Sets the list's height to the sum of its rows' measured heights and the dividers between
	 * them, so that every row shows. Does nothing when the list has no adapter.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int larghezza = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		int altezza = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View riga = listAdapter.getView(i, null, listView);
			riga.measure(larghezza, View.MeasureSpec.UNSPECIFIED);
			altezza += riga.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = altezza + listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}

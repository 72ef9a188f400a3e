package play.pic.hot.view1;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import im.playing.reader.android.ImagesIds;

/**
 * The gallery's adapter: an ImageView for each drawable of ImagesIds.mImageIds, in that order,
 * since onItemSelected indexes that array by gallery position.
 */
public class ImageAdapter extends BaseAdapter {
	private Context mContext;

	public ImageAdapter(Context c) {
		mContext = c;
	}

	public int getCount() {
		return ImagesIds.mImageIds.length;
	}

	public Object getItem(int position) {
		return ImagesIds.mImageIds[position];
	}

	/**
	 * Ids are positions, stable only while mImageIds keeps its order.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a new view on every call and ignores convertView.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i = new ImageView(mContext);
		i.setImageResource(ImagesIds.mImageIds[position]);
		return i;
	}
}

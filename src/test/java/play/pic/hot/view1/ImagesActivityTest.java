package play.pic.hot.view1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.playing.reader.android.ImagesIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImagesActivityTest {

	/** Launches the activity and waits, a bounded while, for its ad-config thread to load the banner. */
	private ImagesActivity launch() throws InterruptedException {
		ImagesActivity activity = Robolectric.buildActivity(ImagesActivity.class).setup().get();
		LinearLayout banner = activity.findViewById(R.id.banner_adview);
		for (int i = 0; i < 200 && banner.getChildCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	private static int shownImage(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launchShowsTheGalleryFirstImageAndLocaleAdText() throws Exception {
		ImagesActivity activity = launch();
		Gallery gallery = activity.findViewById(R.id.gallery);
		assertEquals(ImagesIds.mImageIds.length, gallery.getAdapter().getCount());
		for (int p = 0; p < ImagesIds.mImageIds.length; p++)
			assertEquals(ImagesIds.mImageIds[p], shownImage((ImageView) gallery.getAdapter().getView(p, null, gallery)));
		ImageSwitcher switcher = activity.findViewById(R.id.switcher);
		assertEquals(ImagesIds.mImageIds[0], shownImage((ImageView) switcher.getCurrentView()));
		assertEquals(View.GONE, activity.findViewById(R.id.info_content).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.debug_hint).getVisibility());
		assertEquals(ImagesActivity.AD_EN, ((TextView) activity.findViewById(R.id.btn_more)).getText().toString());
	}
}

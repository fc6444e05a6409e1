// Stand-in for afinal's FinalBitmap (afinal is served by no registry): fetches and decodes an
// image off the main thread and sets it on the view.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

	private final Handler main = new Handler(Looper.getMainLooper());

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	/**
	 * No memory or disk cache, unlike afinal's FinalBitmap: every call downloads and decodes the
	 * image again.
	 */
	public void display(final ImageView imageView, final String uri) {
		// the row may be recycled for another image before this one arrives
		imageView.setTag(imageView.getId(), uri);
		imageView.setImageDrawable(null);
		if (uri == null || uri.isEmpty()) {
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(uri).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					main.post(new Runnable() {
						@Override
						public void run() {
							if (bitmap != null && uri.equals(imageView.getTag(imageView.getId()))) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
}

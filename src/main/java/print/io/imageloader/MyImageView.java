package print.io.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that hides its loading view once an image drawable or bitmap is set
 * (setImageResource, used for placeholders, leaves it shown).
 */
public class MyImageView extends ImageView {

	private View loadingView;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}
}

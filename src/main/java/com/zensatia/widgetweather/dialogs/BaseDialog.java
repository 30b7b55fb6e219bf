/*
 * Base for full-screen dialogs: a subclass sets its layout, then calls setupBlur. setupBlur loads
 * a blurred backdrop into the optional blur_dialog_bg view and then calls onViewsReady to wire the
 * content. dismiss frees the backdrop bitmap before closing.
 */
package com.zensatia.widgetweather.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.zensatia.lib.views.BlurLoader;
import com.zensatia.lib.views.BlurTargetImageView;
import com.zensatia.widgetweather.R;

public abstract class BaseDialog extends Dialog {
	public BlurTargetImageView blurBackground;
	public BaseDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public abstract void onViewsReady();
	public void onRefresh() {}

	public void setupBlur() {

		blurBackground = (BlurTargetImageView) findViewById(R.id.blur_dialog_bg);

		// Layouts without the blur view skip loading.
		if(findViewById(R.id.blur_dialog_bg) != null && blurBackground != null)
			BlurLoader.getInstance().load(blurBackground);

		onViewsReady();
	}

	/**
	 * Reloads the backdrop without calling onViewsReady again, for use from onRefresh.
	 */
	public void refreshBlur() {
		blurBackground = (BlurTargetImageView) findViewById(R.id.blur_dialog_bg);

		if(findViewById(R.id.blur_dialog_bg) != null && blurBackground != null)
			BlurLoader.getInstance().load(blurBackground);
	}

	@Override public void dismiss() {

		// Frees the blurred bitmap held by the backdrop view when the dialog closes.
		if(blurBackground != null) blurBackground.recycleBitmap();
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Window window = getWindow();

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (Build.VERSION.SDK_INT >= 21) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getContext().getResources().getColor(R.color.black));
		}

		window.getAttributes().windowAnimations = R.style.DialogAnimationFadeIn;
	}
}

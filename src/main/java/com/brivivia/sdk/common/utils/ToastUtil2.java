/*
 * Shows one styled toast at a time, pinned to the left or right edge, with sizes worked out from
 * the app context and from whether the screen counts as large. A lazily built singleton captures
 * the context and the two size pairs in its constructor, and show2 picks the side from SdkCore and
 * uses the large pair when not portrait. Each show cancels the previous toast and builds a new
 * one. When its view is the default single-TextView layout, the toast is restyled, its text width
 * is fitted to the allowed width, and it is placed with gravity and offsets.
 */
package com.brivivia.sdk.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.common.helper.AuditHelper;

public class ToastUtil2
{
	public static ToastUtil2 instance;

	public Context context;

	public boolean landscape;
	/**
	 * Each pair is {width, height} in pixels. The default pair is the hToast width and the full
	 * screen height; the large pair is both dp values converted.
	 */
	public float[] sizeDefault;
	public float[] sizeLarge;

	public Toast toast;

	public ToastUtil2()
	{
		// Widths and heights in dp, larger on large screens.
		int hToast;
		int vToast;
		if (AuditHelper.isLargeScreen())
		{
			hToast = 350;
			vToast = 640;
		}
		else
		{
			hToast = 290;
			vToast = 440;
		}
		Context appContext = SdkCore.getAppContext();
		if (appContext != null)
		{
			// Without an app context the context field stays null, so every later show returns
			// early.
			init(appContext,
					new float[] {dpToPx(appContext, hToast),
							getScreenSize(appContext).y},
					new float[] {dpToPx(appContext, hToast),
							dpToPx(appContext, vToast)});
		}
	}

	public static ToastUtil2 getInstance()
	{
		if (instance == null)
		{
			synchronized (ToastUtil2.class)
			{
				if (instance == null)
				{
					instance = new ToastUtil2();
				}
			}
		}
		return instance;
	}

	public final void init(Context context, float[] sizeDefault, float[] sizeLarge)
	{
		if (context != null)
		{
			this.context = context.getApplicationContext();
		}

		this.sizeDefault = sizeDefault;
		this.sizeLarge = sizeLarge;

		this.landscape = SdkCore.getOrientation() == 1;
	}

	public static void show2(String msg)
	{
		if (SdkCore.isLeftGravity())
		{
			// Not portrait selects the large size and vertical centring.
			getInstance().showLeft(msg, !SdkCore.isPortrait());
		} else
		{
			getInstance().showRight(msg, !SdkCore.isPortrait());
		}
	}

	public void showLeft(String msg, boolean toLarge)
	{
		showLeftAt(msg, Toast.LENGTH_SHORT, toLarge);
	}

	/**
	 * The Sized variants pass only a width, so the toast is never vertically centred and stays
	 * anchored to the bottom.
	 */
	public void showLeftSized(String msg, boolean toLarge)
	{
		showLeftSizedAt(msg, Toast.LENGTH_SHORT, toLarge);
	}

	public void showLeftAt(String msg, int len, boolean toLarge)
	{
		float[] size = getSize(toLarge);
		showWithSize(msg, len, size, ToastSide.LEFT);
	}

	public void showLeftSizedAt(String msg, int len, boolean toLarge)
	{
		float[] size = getSize(toLarge);
		showWithWidth(msg, len, size[0], ToastSide.LEFT);
	}

	public void showRight(String msg, boolean toLarge)
	{
		showRightAt(msg, Toast.LENGTH_SHORT, toLarge);
	}

	public void showRightSized(String msg, boolean toLarge)
	{
		showRightSizedAt(msg, Toast.LENGTH_SHORT, toLarge);
	}

	public void showRightAt(String msg, int len, boolean toLarge)
	{
		float[] size = getSize(toLarge);
		showWithSize(msg, len, size, ToastSide.RIGHT);
	}

	public void showRightSizedAt(String msg, int len, boolean toLarge)
	{
		float[] size = getSize(toLarge);
		showWithWidth(msg, len, size[0], ToastSide.RIGHT);
	}

	public final void showWithSize(String msg, int len, float[] size, ToastSide side)
	{
		if (context == null || TextUtils.isEmpty(msg))
		{
			return;
		}

		if (toast != null)
		{
			toast.cancel();
		}

		// Passing true here lets styleToast centre vertically when the height is positive.
		toast = makeToast(this.context, msg, len, size[0], size[1], true, side);
		toast.show();
	}

	public final void showWithWidth(String msg, int len, float width, ToastSide side)
	{
		if (context == null || TextUtils.isEmpty(msg))
		{
			return;
		}

		if (toast != null)
		{
			toast.cancel();
		}

		toast = makeToast(context, msg, len, width, 0.0f, false, side);
		toast.show();
	}

	public enum ToastSide
	{
		LEFT, RIGHT
	}

	public final Toast makeToast(Context context, String msg, int len, float width, float height, boolean toLarge, ToastSide side)
	{
		Toast toast = Toast.makeText(context, msg, len);
		return styleToast(toast, width, height, toLarge, side);
	}

	public final Toast styleToast(Toast toast, float width, float height, boolean toLarge, ToastSide side)
	{
		final View toastView = toast.getView();

		// only default toast view needs styling
		if (isSingleTextLayout(toastView))
		{
			GradientDrawable gradient = new GradientDrawable();
			gradient.setCornerRadius(dpToPx(4));
			gradient.setColor(Color.parseColor("#626262"));
			toastView.setBackground(gradient);

			int padding = dpToPx(11);
			toastView.setPadding(padding, padding, padding, padding);

			LinearLayout layout = (LinearLayout) toastView;
			TextView view = (TextView) layout.getChildAt(0);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			view.setTextColor(Color.parseColor("#ffffff"));

			// A width of 0, as from getSize's fallback, skips fitting and placement, so the
			// default position is kept.
			if (side != null && width > 0.0f)
			{
				final float margin = 0.06f;
				TextPaint paint = view.getPaint();
				String maxLine = longestLine(view.getText().toString());
				// Get the maximum line width
				float maxLineWidth = paint.measureText(maxLine)
						+ view.getPaddingLeft() + view.getPaddingRight()
						+ toastView.getPaddingLeft() + toastView.getPaddingRight();
				int gap = 0;
				// With width 600 and maxLineWidth 400 the text fits: gap becomes 100, and the text
				// view is 400 minus the container padding wide.
				if (maxLineWidth > width)
				{
					// text is wider than allowed: wrap it inside the horizontal margins
					toast.setMargin(margin, 0);
					// Twice the horizontal margin fraction of the screen width, for example 1080 *
					// 0.06 * 2 = 129 px, is taken off the text view's width.
					int marginWidth = (int) (DeviceInfo.getScreenSize()[0] * margin * 2.0f);
					view.setLayoutParams(new LinearLayout.LayoutParams(
							((int) width) - (toastView.getPaddingLeft() + toastView
									.getPaddingRight()) - marginWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

				} else
				{
					toast.setMargin(0, 0);
					view.setLayoutParams(new LinearLayout.LayoutParams(
							((int) maxLineWidth) - (toastView.getPaddingLeft() + toastView
									.getPaddingRight()), ViewGroup.LayoutParams.WRAP_CONTENT));
					// center the toast within the allowed width
					gap = (int) ((width - maxLineWidth) / 2);
				}
				if (toLarge && height > 0.0f)
				{
					Point screenSize = getScreenSize();
					int screenHeight;
					if (screenSize != null)
					{
						// Screen height 1920 and toast height 1200 give (1920 - 1200) / 2 = 360.
						screenHeight = (int) (screenSize.y - height) / 2;
					} else
					{
						// Without a window manager the toast keeps its current y offset.
						screenHeight = toast.getYOffset();
					}
					toast.setGravity((side == ToastSide.LEFT ? Gravity.START : Gravity.END)
							| Gravity.CENTER_VERTICAL, gap, screenHeight);
				} else
				{
					toast.setGravity((side == ToastSide.LEFT ? Gravity.START : Gravity.END)
							| Gravity.BOTTOM, gap, toast.getYOffset());
				}
			}
		}
		return toast;
	}

	/**
	 * Ties keep the earliest line, because only a strictly longer line replaces it.
	 */
	public final String longestLine(String text)
	{
		String[] lines = text.split("\n");
		// Get the maximum line width
		int maxi = 0;
		int length = lines[0].length();
		for (int i = 1, size = lines.length; i < size; i++)
		{
			if (lines[i].length() > length)
			{
				length = lines[i].length();
				maxi = i;
			}
		}
		return lines[maxi];
	}

	/**
	 * Uses the stored context; the overload below takes the context explicitly because the
	 * constructor needs the screen size before init stores it.
	 */
	public final Point getScreenSize()
	{
		if (context != null)
		{
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null)
			{
				Display display = wm.getDefaultDisplay();
				Point point = new Point();
				display.getSize(point);
				return point;
			}
		}
		return null;
	}

	public final Point getScreenSize(Context context)
	{
		if (context != null)
		{
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null)
			{
				Display display = wm.getDefaultDisplay();
				Point point = new Point();
				display.getSize(point);
				return point;
			}
		}
		return null;
	}

	/**
	 * Guards the casts in styleToast: a custom view, or a null one (instanceof is false for null),
	 * is returned without styling.
	 */
	public final boolean isSingleTextLayout(View view)
	{
		if (view instanceof LinearLayout)
		{
			LinearLayout layout = (LinearLayout) view;
			return layout.getChildCount() == 1
					&& layout.getChildAt(0) instanceof TextView;
		}
		return false;
	}

	/**
	 * Rounds to the nearest pixel: density 2.75 and 11 dp give 30.25 + 0.5, truncated to 30.
	 * Without a context the dp value is returned truncated.
	 */
	public final int dpToPx(float dp)
	{
		return context == null ? (int) dp
				: (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	public final int dpToPx(Context context, float dp)
	{
		return context == null ? (int) dp
				: (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	public final float[] getSize(boolean toLarge)
	{
		float[] size = toLarge ? sizeLarge : sizeDefault;
		// The {0, 0} fallback for an uninitialised singleton makes styleToast skip sizing.
		return size == null ? new float[] {0.0f, 0.0f} : size;
	}
}

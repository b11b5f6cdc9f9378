package com.dravizo.androidutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravizo.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.dravizo.utils.CallbackNN;
import com.dravizo.utils.Utils;
import com.dravizo.utils.app.controller.service.analytics.IAnalyticsAppAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Static Android helpers: units, colours, text, shared preferences, toasts and dialogs. Dialogs and
 * toasts may be asked for from any thread: they are shown on the UI thread.
 */
public final class AndroidUtils {

	private AndroidUtils() {
	}

	public static float dipToPixels(Context context, float dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	public static int getColor(Context context, int colorResId) {
		return context.getResources().getColor(colorResId);
	}

	/**
	 * @return the colour with its alpha replaced by the given one (0 transparent to 1 opaque)
	 */
	public static int colorToAlpha(int color, float alpha) {
		return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
	}

	/**
	 * @return the colour of "#RRGGBB" or "#AARRGGBB" (the '#' may be left out), or defaultColor
	 */
	public static int parseColor(@Nullable String color, int defaultColor) {
		try {
			return Color.parseColor(color.startsWith("#") ? color : "#" + color);
		}
		catch (RuntimeException e) {
			// null or not a colour
			return defaultColor;
		}
	}

	public static LayoutInflater getLayoutInflaterFromContext(Context context) {
		return LayoutInflater.from(context);
	}

	/**
	 * Shows the number in a counter text view, or hides the view when the number is 0 or less.
	 */
	public static void updateTextViewWithNumber(Context context, TextView textView, int number) {
		textView.setText(String.valueOf(number));
		textView.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * @return the text with every occurrence of each highlighted string in bold and in the colour
	 */
	@NonNull
	public static CharSequence getHtmlHighlightedString(@NonNull String text, int color, String... highlighted) {
		SpannableString result = new SpannableString(text);
		for (String h : highlighted) {
			if (Utils.isStringNullOrEmpty(h)) {
				continue;
			}
			for (int i = text.indexOf(h); i >= 0; i = text.indexOf(h, i + h.length())) {
				result.setSpan(new ForegroundColorSpan(color), i, i + h.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				result.setSpan(new StyleSpan(Typeface.BOLD), i, i + h.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return result;
	}

	/**
	 * @return the stored string, or def when the key is not stored
	 */
	public static String getSharedPreferenceString(Context context, String prefFile, String key, String def) {
		return context.getSharedPreferences(prefFile, Context.MODE_PRIVATE).getString(key, def);
	}

	/**
	 * Stores the string; a null value removes the key.
	 */
	public static void writeStringSharedPreference(Context context, String prefFile, String key, @Nullable String value) {
		// putString with null removes the key
		context.getSharedPreferences(prefFile, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static void showShortToastMessage(final Context context, final int stringResId) {
		runOnUiThread(context, new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, stringResId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Asks for a whole number; the callback gets it when the user confirms a valid number.
	 */
	public static void showNumberInputDialog(final Context context, final String title, @NonNull final CallbackNN<Integer> callback) {
		runOnUiThread(context, new Runnable() {

			@Override
			public void run() {
				final EditText editText = new EditText(context);
				editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
				new AlertDialog.Builder(context).setTitle(title).setView(editText).setNegativeButton(android.R.string.cancel, null)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									callback.result(Integer.valueOf(editText.getText().toString().trim()));
								}
								catch (NumberFormatException e) {
									// empty or not a number: nothing to apply
								}
							}
						}).show();
			}
		});
	}

	/**
	 * Shows a message dialog: a yes (or OK) button, and a no button when a no text or action is set.
	 */
	public static void showOLLDialog(@NonNull final OLLDialogParams params) {
		runOnUiThread(params.context, new Runnable() {

			@Override
			public void run() {
				Context context = params.context;
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(params.title).setMessage(params.message);
				builder.setPositiveButton(params.yesText != null ? params.yesText : context.getString(android.R.string.ok),
						createReportingListener(context, AnalyticsHandler.getActionForDialogOkYes(), params.yesRunnable));
				if (params.noText != null) {
					builder.setNegativeButton(params.noText,
							createReportingListener(context, AnalyticsHandler.getActionForDialogNo(), null));
				}
				builder.setOnCancelListener(createCancelListener(context));
				builder.show();
			}
		});
	}

	/**
	 * Shows the choices as a list; picking one runs its runnable and records its action.
	 */
	public static void showMultiChoiceDialog(@NonNull final OLLMultiChoiceDialogParams params) {
		runOnUiThread(params.context, new Runnable() {

			@Override
			public void run() {
				final List<OLLMultiChoiceDialogParams.Choice> choices = params.choices;
				CharSequence[] names = new CharSequence[choices.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = choices.get(i).name;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(params.context, params.theme);
				builder.setItems(names, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						OLLMultiChoiceDialogParams.Choice choice = choices.get(which);
						recordDialogAction(params.context, choice.action);
						if (choice.runnable != null) {
							choice.runnable.run();
						}
					}
				});
				builder.setOnCancelListener(createCancelListener(params.context));
				builder.show();
			}
		});
	}

	private static void runOnUiThread(Context context, Runnable runnable) {
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(runnable);
		}
		else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	private static void recordDialogAction(Context context, @Nullable IAnalyticsAppAction action) {
		AnalyticsHandler.recordNewAppEvent(context, AnalyticsHandler.getCurrentAnalyticsContext(context), action, null, null);
	}

	private static DialogInterface.OnClickListener createReportingListener(final Context context, @Nullable final IAnalyticsAppAction action,
			@Nullable final Runnable runnable) {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				recordDialogAction(context, action);
				if (runnable != null) {
					runnable.run();
				}
			}
		};
	}

	private static DialogInterface.OnCancelListener createCancelListener(final Context context) {
		return new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				recordDialogAction(context, AnalyticsHandler.getActionForDialogCancel());
			}
		};
	}

	/**
	 * The texts and actions of a dialog shown by showOLLDialog. The context is the activity showing it.
	 */
	public static class OLLDialogParams {

		private final Context context;
		private String title;
		private String message;
		private String yesText;
		private String noText;
		private Runnable yesRunnable;

		public OLLDialogParams(@NonNull Context context) {
			this.context = context;
		}

		public OLLDialogParams setTitle(int stringResId) {
			this.title = this.context.getString(stringResId);
			return this;
		}

		public OLLDialogParams setMessage(String message) {
			this.message = message;
			return this;
		}

		public OLLDialogParams setMessage(int stringResId) {
			return this.setMessage(this.context.getString(stringResId));
		}

		public OLLDialogParams setYesOptionText(int stringResId) {
			this.yesText = this.context.getString(stringResId);
			return this;
		}

		public OLLDialogParams setNoOptionText(int stringResId) {
			this.noText = this.context.getString(stringResId);
			return this;
		}

		public OLLDialogParams setYesActionRunnable(@Nullable Runnable runnable) {
			this.yesRunnable = runnable;
			return this;
		}
	}

	/**
	 * The choices of a list dialog shown by showMultiChoiceDialog, in the order they are added.
	 */
	public static class OLLMultiChoiceDialogParams {

		private final Context context;
		private final int theme;
		private final List<Choice> choices = new ArrayList<Choice>();

		/**
		 * @param context the activity showing the dialog
		 * @param theme the dialog theme, as taken by {@link AlertDialog.Builder#Builder(Context, int)}: 0 for the
		 *            context's default alert dialog theme, or one of AlertDialog's THEME_* values (2 =
		 *            THEME_HOLO_DARK) or a style resource id
		 */
		public OLLMultiChoiceDialogParams(@NonNull Context context, int theme) {
			this.context = context;
			this.theme = theme;
		}

		/**
		 * @param action recorded when the choice is picked
		 */
		public Choice addChoice(@NonNull IAnalyticsAppAction action) {
			Choice choice = new Choice(action);
			this.choices.add(choice);
			return choice;
		}

		public class Choice {

			private final IAnalyticsAppAction action;
			private String name;
			private Runnable runnable;

			Choice(@NonNull IAnalyticsAppAction action) {
				this.action = action;
			}

			public Choice setName(String name) {
				this.name = name;
				return this;
			}

			public Choice setName(int stringResId) {
				return this.setName(OLLMultiChoiceDialogParams.this.context.getString(stringResId));
			}

			public Choice setRunnable(@Nullable Runnable runnable) {
				this.runnable = runnable;
				return this;
			}
		}
	}
}

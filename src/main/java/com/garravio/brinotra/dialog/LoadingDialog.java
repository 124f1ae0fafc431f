package com.garravio.brinotra.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.MyEditText;

/**
 * The app's dialogs: a message with one or two buttons, a one-field input, and a "loading"
 * progress. Button 1 is the first (confirm) button, 2 the second.
 */
public class LoadingDialog {

	/**
	 * Each field keeps only the latest dialog of its kind. The progress methods close the old one
	 * before replacing it, but the alert and edit methods just overwrite the field. Once
	 * overwritten, the earlier dialog cannot be closed through this class.
	 */
	private Dialog alertDialog;
	private Dialog editDialog;
	private Dialog progressDialog;

	public interface CallbackListener {
		void callback(int type);
	}

	public interface EditCallbackListener {
		void EditCallback(int type, MyEditText editText);
	}

	/**
	 * The empty cancel text leaves out the second button.
	 */
	public void alertDialogCallback(Context context, String title, String msg, String ok, CallbackListener listener) {
		alertDialogCallback(context, title, msg, ok, "", listener);
	}

	/** A message with the ok button and, when cancel is not empty, a second button. */
	public void alertDialogCallback(Context context, String title, CharSequence msg, String ok, String cancel, final CallbackListener listener) {
		// Not cancelable, so the back key does not close it. It closes only through a button (the
		// listener hears 1 or 2) or through dialogDismiss.
		AlertDialog.Builder b = new AlertDialog.Builder(context).setMessage(msg).setCancelable(false);
		if (!TextUtils.isEmpty(title)) {
			b.setTitle(title);
		}
		b.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.callback(1);
				}
			}
		});
		if (!TextUtils.isEmpty(cancel)) {
			b.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.callback(2);
					}
				}
			});
		}
		// Kept so that dialogDismiss can close it later.
		alertDialog = b.show();
	}

	public void dialogDismiss() {
		dismiss(alertDialog);
	}

	/**
	 * One input field under a label, with a tip below it. The buttons do not close the dialog:
	 * the listener decides (editDialogDismiss).
	 */
	public void alertEditDialogCallback(Context context, String title, String label, String hint, String tip, String ok,
			String cancel, boolean isNumber, boolean isPassword, final EditCallbackListener listener) {
		int pad = Common.dip2px(context, 16);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad / 2, pad, 0);
		if (!TextUtils.isEmpty(label)) {
			TextView labelView = new TextView(context);
			labelView.setText(label);
			layout.addView(labelView);
		}
		final MyEditText editText = new MyEditText(context);
		editText.setHint(hint);
		// The password variation has to match the input class: the number class takes the number
		// password variation, the text class the text one. Mixing them gives a meaningless type.
		int type = isNumber ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
		if (isPassword) {
			type |= isNumber ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}
		editText.setInputType(type);
		layout.addView(editText);
		if (!TextUtils.isEmpty(tip)) {
			TextView tipView = new TextView(context);
			tipView.setText(tip);
			layout.addView(tipView);
		}
		// The buttons get null listeners here and real ones after show. A builder listener closes
		// the dialog on click, while a click listener set on the button view leaves it open.
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(layout).setCancelable(false)
				.setPositiveButton(ok, null).setNegativeButton(cancel, null).show();
		editDialog = dialog;
		button(dialog, DialogInterface.BUTTON_POSITIVE, 1, editText, listener);
		button(dialog, DialogInterface.BUTTON_NEGATIVE, 2, editText, listener);
	}

	/**
	 * getButton only returns buttons after show, which is why this runs after the dialog is shown.
	 */
	private void button(AlertDialog dialog, int which, final int type, final MyEditText editText, final EditCallbackListener listener) {
		Button button = dialog.getButton(which);
		if (button != null) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is called without a null check, so this dialog always needs
					// one. The dialog stays open until it calls editDialogDismiss.
					listener.EditCallback(type, editText);
				}
			});
		}
	}

	public void editDialogDismiss() {
		dismiss(editDialog);
	}

	public void progressDialogShow(Context context, String msg) {
		progressDialogShow(context, msg, null);
	}

	/** The progress; the back key closes it and tells the cancel listener. */
	public void progressDialogShow(Context context, String msg, DialogInterface.OnCancelListener cancelListener) {
		// Any progress dialog already showing is closed first, so only one is on screen and the
		// field never loses track of one.
		dismiss(progressDialog);
		// Cancelable: the back key closes it and calls cancelListener, which may be null.
		progressDialog = new AlertDialog.Builder(context).setView(progressView(context, msg)).setCancelable(true)
				.setOnCancelListener(cancelListener).show();
	}

	/**
	 * Does the same as progressDialogDismiss.
	 */
	public void progressDialogClose() {
		dismiss(progressDialog);
	}

	public void progressDialogShowIsCancelable(Context context) {
		progressDialogShowIsCancelable(context, context.getString(R.string.loading_dialog_loading), null);
	}

	public void progressDialogShowIsCancelable(Context context, View.OnClickListener cancelListener) {
		progressDialogShowIsCancelable(context, context.getString(R.string.loading_dialog_loading), cancelListener);
	}

	/** The progress; only its cancel button (when a listener is given) lets the user give up. */
	public void progressDialogShowIsCancelable(Context context, String msg, final View.OnClickListener cancelListener) {
		dismiss(progressDialog);
		// Not cancelable: the back key does nothing, so the user can leave only through the cancel
		// button.
		AlertDialog.Builder b = new AlertDialog.Builder(context).setView(progressView(context, msg)).setCancelable(false);
		if (cancelListener != null) {
			// The button gets a null listener here and the caller's after show, so a tap does not
			// close the dialog. cancelListener has to close it itself.
			b.setNegativeButton(R.string.loading_dialog_cancel, null);
		}
		AlertDialog dialog = b.show();
		progressDialog = dialog;
		if (cancelListener != null) {
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(cancelListener);
		}
	}

	public void progressDialogDismiss() {
		dismiss(progressDialog);
	}

	private View progressView(Context context, String msg) {
		// 16dp of padding around the spinner and message, and the same gap between them.
		int pad = Common.dip2px(context, 16);
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);
		return layout;
	}

	/**
	 * Accepts null and already-closed dialogs, so every close method can be called any number of
	 * times.
	 */
	private void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// the screen is already gone
			}
		}
	}
}

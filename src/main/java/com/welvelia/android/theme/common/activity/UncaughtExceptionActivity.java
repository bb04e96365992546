/*
 * Shows a non-cancelable crash dialog with a message from the launching intent or a default text,
 * and closes the activity when its button is pressed or after 30 seconds. If the intent sets a
 * boolean flag and carries a serialized throwable, repeated touches on the message view swap in a
 * second dialog showing the scrollable stack trace.
 */
package com.welvelia.android.theme.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import c.e.a.k.dialogs.ThemedProgressDialog;
import com.welvelia.android.vvm.R;
import app.report.model.ErrorUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An activity to display messages when the app has crashed.
 *
 * @see ThemedProgressDialog
 */
public class UncaughtExceptionActivity extends Activity
{
	public static final Logger log = LoggerFactory.getLogger(UncaughtExceptionActivity.class);

	/**
	 * Display the exception in a {@link android.app.Dialog}.
	 */
	public static void showException(UncaughtExceptionActivity parent, Throwable throwable)
	{
		parent.showErrorDialog(throwable);
	}

	/**
	 * Builds the stack trace dialog; its close button finishes the activity just as the first
	 * dialog's does.
	 */
	public final void showErrorDialog(Throwable throwable)
	{
		final ThemedProgressDialog dialog = new ThemedProgressDialog(this);
		dialog.setCancelable(false);

		dialog.setTitle(R.string.theme_uncaught_exception_title);
		// The stack trace follows the default message after a blank line, and the scrolling
		// movement method lets a long trace scroll inside the message view.
		dialog.setMessage(getString(R.string.theme_uncaught_exception_message) + "\n\n" + ErrorUtils.stackTraceToString(throwable));

		TextView messageView = (TextView) dialog.findViewById(R.id.theme_popup_dialog_message);
		messageView.setMovementMethod(new ScrollingMovementMethod());

		dialog.setPositiveButton(R.string.theme_btn_close, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				finish();
			}
		});

		dialog.show();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_uncaught_exception_activity);

		final ThemedProgressDialog dialog = new ThemedProgressDialog(this);
		dialog.setCancelable(false);

		dialog.setTitle(R.string.theme_uncaught_exception_title);
		Intent intent = getIntent();
		String defaultMessage = getString(R.string.theme_uncaught_exception_message);

		// A null intent or an empty message extra falls back to the default crash text.
		if (intent == null || TextUtils.isEmpty(intent.getStringExtra("extraKeyMessage")))
		{
			dialog.setMessage(defaultMessage);
		} else
		{
			dialog.setMessage(intent.getStringExtra("extraKeyMessage"));
		}

		dialog.setPositiveButton(R.string.theme_btn_close, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				finish();
			}
		});

		dialog.show();

		boolean isCheatCode = false;
		final Throwable throwable;
		if (intent != null)
		{
			// The stack trace touch listener is set up only when this boolean extra is true.
			isCheatCode = intent.getBooleanExtra("uea_bkb_st", false);
		}
		if (isCheatCode && intent != null)
		{
			try
			{
				// A missing extra gives a null throwable, which the listener checks later; a
				// failing cast is caught below and leaves the view without a listener.
				throwable = (Throwable) intent.getSerializableExtra("extraKeyThrowable");
				Object[] validation = {throwable, throwable};

				View backButton = dialog.findViewById(R.id.theme_popup_dialog_message);
				if (null != backButton)
				{
					backButton.setOnTouchListener(new View.OnTouchListener()
					{
						int count = 0;

						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							if (event.getAction() == MotionEvent.ACTION_DOWN)
							{
								// count starts at 0, and touches one to five raise it to 5, so the
								// sixth touch opens the trace. It then resets to 0 and increments
								// to 1, so each later trigger needs five more touches.
								if (count == 5)
								{
									if (validation[0] != null)
									{
										dialog.dismiss();
										showException(UncaughtExceptionActivity.this, throwable);
									}
									count = 0;
								}
								count++;
							}
							// Returning false leaves the touch unconsumed, so the view's normal
							// touch handling, such as scrolling, still runs.
							return false;
						}
					});
				}
			} catch (Exception e)
			{
				// Catch exception while getting serializableExtra
			}

		}

		// time-out message
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Fires 30,000 ms after onCreate, closing the first dialog and finishing the
				// activity even if the stack trace dialog was opened in the meantime.
				dialog.dismiss();
				finish();
			}

		}, 30000);
	}
}

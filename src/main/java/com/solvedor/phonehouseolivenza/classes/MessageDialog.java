/*
 * Shows one message in the dialog_message layout over a transparent window background, and hides
 * the platform title divider when that view exists.
 */
package com.solvedor.phonehouseolivenza.classes;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvedor.phonehouseolivenza.R;

public class MessageDialog extends Dialog {

	TextView messageText;
	private final Button button;

	public MessageDialog(Context context, String message) {
		super(context);
		setContentView(R.layout.dialog_message);

		messageText = (TextView) findViewById(R.id.dialog_message_text);
		button = (Button) findViewById(R.id.dialog_message_button);

		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

		// The divider id is looked up by name at runtime; getIdentifier returns 0 when no such
		// resource exists.
		int idOfLine = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		View viewOfLine = findViewById(idOfLine);
		// The title divider does not exist on every platform version
		if (viewOfLine != null) {
			viewOfLine.setVisibility(View.GONE);
		}
		
		messageText.setText(message);

	}

	/**
	 * Takes a View so that it has the signature of a click handler; it only closes the dialog.
	 */
	public void onDismissClick(View view) {
		dismiss();
	}
}

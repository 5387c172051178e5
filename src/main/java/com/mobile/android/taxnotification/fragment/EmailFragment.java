/*
 * Shows a fixed receiver line and sends the typed title and message through the host activity.
 * onAttach stores the host as the listener, and onActivityCreated looks up the views, colours the
 * "To:" line and wires the send button. A tap calls onSendEmail only when both fields hold text;
 * otherwise it shows a toast.
 */
package com.mobile.android.taxnotification.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.ui.callback.ActivityCallbacks;
import com.mobile.android.taxnotification.managers.user.UserMobActivity;

public class EmailFragment extends Fragment
{
	// listeners
	private ActivityCallbacks listener = null;
	/**
	 * Set in onActivityCreated; isFilled reads both fields, so it must not run before then.
	 */
	private EditText titleField = null;
	private EditText messageField = null;

	public static Fragment newInstance()
	{
		return new EmailFragment();
	} // newInstance

	/**
	 * Checks length only, so a field holding just a space counts as filled; " " passes, "" fails.
	 */
	private boolean isFilled()
	{
		return !(this.titleField.getText().toString().isEmpty() || this.messageField.getText().toString().isEmpty());
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		try
		{
			// The cast target is UserMobActivity, so any other host throws here, and the catch
			// rethrows with the context's text in the message.
			listener = (UserMobActivity)context;
		}
		catch (final ClassCastException e)
		{
			throw new ClassCastException(context.toString() + " must implement ActivityCallbacks");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_email, container, false);
	} // onCreateView

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		assert getView() != null;

		EditText toField = (EditText)getView().findViewById(R.id.editTextFrom);
		Button sendButton = (Button)getView().findViewById(R.id.action_send_message);
		this.titleField = (EditText)getView().findViewById(R.id.editTextTitle);
		this.messageField = (EditText)getView().findViewById(R.id.editTextMessage);

		// The prefix is set first and the receiver appended after it, so the line reads prefix
		// then receiver, each with its own colour span covering its whole length.
		Spannable toPrefix = new SpannableString("To:   ");
		Spannable receiverText = new SpannableString(getActivity().getResources().getString(R.string.action_message_receiver));

		toPrefix.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.Gray)), 0, toPrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		receiverText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.Blue)), 0, receiverText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		toField.setText(toPrefix);
		toField.append(receiverText);

		sendButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isFilled())
				{
					listener.onSendEmail(titleField.getText().toString(), messageField.getText().toString());
				}
				else
				{
					Toast.makeText(getActivity(), "Field cannot be empty", Toast.LENGTH_SHORT).show();
				}
			}
		});
	} // onActivityCreated
} // EmailFragment

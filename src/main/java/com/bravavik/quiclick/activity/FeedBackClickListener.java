package com.bravavik.quiclick.activity;

import android.view.View;
import android.widget.Toast;

import com.bravavik.quiclick.AppConstants;
import com.bravavik.quiclick.R;
import com.bravavik.quiclick.net.FeedBackSender;

/**
 * Validates the feedback text, then picks a send path by device registration and user id.
 */
class FeedBackClickListener implements View.OnClickListener {
  final FeedBackActivity feedBackActivity;

  FeedBackClickListener(FeedBackActivity activity) {
    this.feedBackActivity = activity;
  }

  @Override
  public void onClick(View v) {
    FeedBackSender feedBackSender = new FeedBackSender(feedBackActivity);
	  // The content text must be 4 to 400 characters long. Empty text shows the
	  // "null" toast; any other length outside the range shows the limit toast.
	  if (!feedBackActivity.content.isEmpty() && feedBackActivity.content.length()>3 && feedBackActivity.content.length()<401) {
		  // An unregistered device registers first. With a non-empty userId, the contact and content
		  // are sent. A null or empty userId logs in first.
		  if (!feedBackActivity.localStore.isDeviceRegistered()) {
			  feedBackSender.registerDevice(feedBackActivity.requestExecutor);
		  } else if (AppConstants.userId != null ){
			  if (!AppConstants.userId.isEmpty()) {
				  feedBackSender.submitFeedback(feedBackActivity.requestExecutor,feedBackActivity.contact,feedBackActivity.content);
			  } else {
				  feedBackSender.login(feedBackActivity.requestExecutor);
			  }
		  } else {
			  feedBackSender.login(feedBackActivity.requestExecutor);
		  }
	  } else {
		  if (feedBackActivity.content.isEmpty()) {
			  Toast.makeText(feedBackActivity, feedBackActivity.getString(R.string.feedBack_contact_null), Toast.LENGTH_SHORT).show();
		  }  else {
			  Toast.makeText(feedBackActivity, feedBackActivity.getString(R.string.feedBack_contact_limit), Toast.LENGTH_SHORT).show();
		  }
	  }
  }
}

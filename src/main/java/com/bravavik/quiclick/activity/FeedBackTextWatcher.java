/*
 * Edit listener that does its work only after a change; the other two callbacks are empty.
 */
package com.bravavik.quiclick.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the activity's content and contact fields in step with the two edit boxes.
 */
class FeedBackTextWatcher implements TextWatcher {
  final FeedBackActivity feedBackActivity;
  
  FeedBackTextWatcher(FeedBackActivity activity) {
    this.feedBackActivity = activity;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }
 
  @Override
  public void afterTextChanged(Editable s) {
	  
	  // Both boxes are re-read whichever one fired, so one instance can serve either box and the
	  // strings always match the current text after any observed edit.
	  feedBackActivity.content=feedBackActivity.contentEdit.getText().toString();
	  feedBackActivity.contact=feedBackActivity.contactEdit.getText().toString();
  }
}

/*
 * Receives which of showChoiceDialog's two choices was tapped.
 */
package com.alvatro.business.util;

public interface DialogCallback {
	
   public void onConfirm();
   
   public void onCancel();
	
}

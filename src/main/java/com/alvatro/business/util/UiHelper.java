/*
 * Static helpers that build the app's dialogs, toasts and a spinning animation. Each dialog method
 * creates and shows its dialog, then fills the views and attaches one of the package-private click
 * listeners, which performs the action and dismisses the dialog itself. Every method touches
 * views, so callers must be on the UI thread.
 */
package com.alvatro.business.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatro.business.R;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.fragment.ConfirmDialog;

public class UiHelper {
	
	
	
	/**
	 * 提示完善信息
	 * @param activity
	 */
	public static void showPerfectInfoTip(Activity activity) {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.show();
		dialog.contentView.setText(activity.getString(R.string.merchant_info_no_perfect));
		// The yes button leads to AccountInfoActivity; the dialog's other buttons keep whatever
		// ConfirmDialog sets up itself.
		dialog.yesView.setOnClickListener(new AccountInfoClickListener(activity,dialog));
	}

	
	
	/**
	 * 显示更新dialog
	 * @param cxt
	 */
	public static void showUpdateDialog(Context cxt) {
		if (null == cxt) {
			return ;
		}
		// Any failure, such as a null update description making split throw, is swallowed and no
		// dialog is shown.
		try {
			String desc = UhuiApplication.getInstance().getConfig().getUpdateDesc();
			// The regex character class matches a literal pipe, so "a|b" becomes two lines joined
			// as "a\nb"; a bare "|" would be an empty alternation.
			String[] lines = desc.split("[|]");
			StringBuffer buff = new StringBuffer();
			for(int i=0;i<lines.length;i++){
				if(i != 0){
					buff.append("\n");	
				}
				buff.append(lines[i]);
			}
			ConfirmDialog dialog = new ConfirmDialog(cxt);
			dialog.show();

			dialog.titleView.setText(R.string.update_title);
			dialog.contentView.setText(buff.toString());
			dialog.contentView.setGravity(Gravity.LEFT
					| Gravity.CENTER_VERTICAL);
			dialog.yesView.setText(R.string.update);
			dialog.cancelView.setText(R.string.update_no);
			dialog.yesView.setOnClickListener(new UpdateClickListener(dialog,cxt));
			
		} catch (Exception e) {

		}
	}

	
	public static void showToastRes(Context context, int stringId) {
		String s = context.getResources().getString(stringId);
		Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 
	 * 显示相册和拍照选择方式
	 */
	public static void showChoiceDialog(Context context,DialogCallback callback){
		// The dialog is shown before its window is styled, and the custom photo picker layout is
		// then set as the window content, with each choice wired to the callback.
		AlertDialog ad= new AlertDialog.Builder(context).create();
		ad.show();
		ad.setCanceledOnTouchOutside(true);
		Window window = ad.getWindow();
		window.getWindowManager();
		window.setBackgroundDrawableResource(R.drawable.transparent);
		window.setContentView(R.layout.photo_picker_dialog_layout);
		TextView tvFirst = (TextView)window.findViewById(R.id.tvfirst);
		tvFirst.setOnClickListener(new ConfirmClickListener(callback,ad));
		TextView tvSecond = (TextView)window.findViewById(R.id.tvsecond);
		tvSecond.setOnClickListener(new CancelClickListener(callback,ad));
	}

	
	/**
	 * Silently skips a null context or empty text, unlike showToastRes, which has no checks and
	 * uses the short duration.
	 */
	public static void showToast(Context context, String text) {
		if (!TextUtils.isEmpty(text) && context != null) {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Spins the view a full turn around its centre every 1000 ms, at constant speed and forever,
	 * until its animation is cleared.
	 */
	public static void startRotation(View view) {
		RotateAnimation rotate = new RotateAnimation(0f, 359f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(lin);
		rotate.setDuration(1000);
		rotate.setFillAfter(true);
		view.startAnimation(rotate);
	}
	
	/**
     * @Description 展示消息dialog 
     */
    public static void showMessageDialog(Context context,String msg){
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The title is a fixed literal, while the button text comes from resources.
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setPositiveButton(R.string.affirm, new DismissClickListener() );
        builder.create().show();
    }
}

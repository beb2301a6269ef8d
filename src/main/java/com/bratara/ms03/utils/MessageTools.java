/*
 * Static helpers that show a short or long Toast, or a plain AlertDialog, with text given directly
 * or taken from string resources. The save, add, delete and error helpers all go through
 * showToastTextShort(String, Context).
 */
package com.bratara.ms03.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.bratara.ms03.R;

public class MessageTools {
	public static void showToastTextShort(int resouceId,Context context)
	{
		Toast.makeText(context, context.getResources().getString(resouceId), Toast.LENGTH_SHORT).show();
	}
	public static void showToastTextShort(String text,Context context)
	{
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	public static void showToastTextLong(String text,Context context)
	{
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
	public static void showSaveSucceedToast(Context context)
	{
		showToastTextShort(context.getResources().getString(R.string.system_tips_save_succeed), context);
	}
	public static void showSaveFailedToast(Context context)
	{
		showToastTextShort(context.getResources().getString(R.string.system_tips_save_failed), context);
	}
	/**
	 * No permission, network trouble and showErrorToast all show the same response_failed text, so
	 * the user cannot tell these cases apart.
	 */
	public static void showNoPermission(Context context)
	{
	    showToastTextShort(context.getResources().getString(R.string.response_failed), context);
	}
	public static void showConnectionNetworkWrong(Context context)
	{
		showToastTextShort(context.getResources().getString(R.string.response_failed), context);
	}
	/**
	 * Adding and deleting reuse the save success and failure strings, so all three actions show
	 * the same text.
	 */
	public static void showAddSucceedToast(Context context)
	{
		showToastTextShort(context.getResources().getString(R.string.system_tips_save_succeed), context);
	}
	public static void showAddFailedToast(Context context)
	{
		showToastTextShort(context.getResources().getString(R.string.system_tips_save_failed), context);
	}
	public static void showDeleteSucceedToast(Context context)
	{
		showToastTextShort(context.getResources().getString(R.string.system_tips_save_succeed), context);
	}
	public static void showDeleteFailedToast(Context context)
	{
		showToastTextShort(context.getResources().getString(R.string.system_tips_save_failed), context);
	}
	public static void showErrorToast(Context context)
	{
		showToastTextShort(context.getResources().getString(R.string.response_failed), context);
	}
	/**
	 * No buttons or title are set, so the dialog shows only the message.
	 */
	public static void showAlert(String message, Context context)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.create().show();
	}
}

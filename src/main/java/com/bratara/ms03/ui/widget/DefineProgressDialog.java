/*
 * A spinner progress dialog that uses its own layout and puts its message into a TextView in that
 * layout. The message is taken from a string resource or from the constructor, and is copied into
 * the view once, when the dialog is created.
 */
package com.bratara.ms03.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.bratara.ms03.R;

public class DefineProgressDialog extends ProgressDialog{

    private String mMessage;
    private TextView define_progress_msg;

    public DefineProgressDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // With no message given, the text is the system_loading string resource.
        mMessage = context.getResources().getString(R.string.system_loading);
    }

    public DefineProgressDialog(Context context,String msg){
        super(context);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        mMessage = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_define_progress);
        define_progress_msg = (TextView) findViewById(R.id.define_progress_msg);
        // The message is copied here only once, so it must be set before the dialog is first
        // created.
        define_progress_msg.setText(mMessage);
    }

    /**
     * Only stores the text, so a call after the dialog has been created does not change what is
     * shown. A null argument throws NullPointerException.
     */
    @Override
    public void setMessage(CharSequence m) {
        mMessage = m.toString();
    }
}

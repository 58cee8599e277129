/*
 * A click-to-edit label. A TextView and a hidden EditText from custom_mytextview sit in this
 * FrameLayout. Clicking the text swaps in the editor, and losing focus swaps back, copying the
 * trimmed input to the label when it is not empty.
 */
package com.obsanix.shopnc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obsanix.shopnc.R;

public class MyTextView extends FrameLayout {
	
	private TextView textview;
	
	private EditText edittext;

	public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Init(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}

	public MyTextView(Context context) {
		super(context);
		Init(context);
	}
	
	
	public void Init(Context context){
		View mytextview=LayoutInflater.from(context).inflate(R.layout.custom_mytextview, null);
		textview=(TextView) mytextview.findViewById(R.id.mytextview_tv);
		edittext=(EditText) mytextview.findViewById(R.id.mytextview_et);
		edittext.setVisibility(View.GONE);
		addView(mytextview);
		
		textview.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				textview.setVisibility(View.GONE);
				edittext.setVisibility(View.VISIBLE);
				edittext.requestFocus();	
			}
		});
		
		edittext.setOnFocusChangeListener(new OnFocusChangeListener() {	
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					String edit=edittext.getText().toString().trim();
					// Blank input keeps the previous label text, even though the EditText still
					// holds what was typed.
					if (edit != null && !edit.equals("")){
						textview.setText(edit);
					}
					textview.setVisibility(View.VISIBLE);
					edittext.setVisibility(View.GONE);
					edittext.clearFocus();
				}
			}
		});
		
	}
	
	/**
	 * Sets both views so the editor opens with the text that is shown.
	 */
	public void setText(String text){
		textview.setText(text);
		edittext.setText(text);
	}
	
	/**
	 * Reads the editor, untrimmed, so after a blank edit this can differ from the label.
	 */
	public String getText(){
		return edittext.getText().toString();
	}

}

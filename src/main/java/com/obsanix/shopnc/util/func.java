/*
 * Overlays a loading screen on the current Activity's content view and later hides it, keeping the
 * overlay's views in static fields shared by every caller. waitting inflates a new overlay on each
 * call, hides any previous one, and wires the back icon to finish the activity with a slide
 * animation. complete hides the progress bar and the background layer. The setProgressBack methods
 * restyle the latest overlay, so waitting must run first or they throw NullPointerException.
 */
package com.obsanix.shopnc.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obsanix.shopnc.R;

public class func {
    private static ImageView title_back_click ;
    private static RelativeLayout linearLayout;
    private static ProgressBar mProgressBar;

    public static void waitting(final Context context){
        // Earlier overlays are only hidden, not removed, so each call adds one more view to the
        // content frame.
        if(mProgressBar!=null&&mProgressBar.isShown()){
            mProgressBar.setVisibility(View.GONE);
        }
        if (linearLayout!=null&&linearLayout.getVisibility()==View.VISIBLE){
            linearLayout.setVisibility(View.GONE);
        }
        // The context must be an Activity; any other context throws ClassCastException here.
        FrameLayout rootFrameLayout = (FrameLayout) ((Activity)context).findViewById(android.R.id.content);
        View view = LayoutInflater.from(context).inflate(R.layout.funcprogress,null);
        mProgressBar = (ProgressBar) view.findViewById(R.id.fun_progress);
        title_back_click = (ImageView) view.findViewById(R.id.title_back_click);
        title_back_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              ((Activity)context).finish();
                ((Activity) context).overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);

            }
        });
        linearLayout =  (RelativeLayout) view.findViewById(R.id.func_relativelayout);
        linearLayout.setBackgroundColor(Color.WHITE);
        rootFrameLayout.addView(view);
    }
    public static  void setProgressBackResource(int res){
        linearLayout.setBackgroundResource(res);
    }
    public static void setProgressBackColor(int color){
        linearLayout.setBackgroundColor(color);
    }

    public static void complete(){
        // mProgressBar is not null-checked here, so complete also needs an earlier call to
        // waitting.
        if(mProgressBar.isShown()){
            mProgressBar.setVisibility(View.GONE);
        }
        if (linearLayout!=null&&linearLayout.getVisibility()==View.VISIBLE){
            linearLayout.setVisibility(View.GONE);
        }
    }
}

/*
 * Draws split markers on the timeline by inflating a divider layout and placing it horizontally in
 * this layer. addDivider adds a marker centred on a given x position and stores its image in
 * imageView, so getImageView returns the most recently added one. generateDivider inflates the
 * same layout but only returns its image, adding nothing to the layer.
 */
package com.valtara.timeline.widget.layers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtara.timeline.R;

public class VideoDividerEditLayer extends TimeLineEditLayer {

    public  VideoDividerEditLayer(Context context){
        super(context);
    }

    public  VideoDividerEditLayer(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public  VideoDividerEditLayer(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    private ImageView imageView;
    /**
     * 在添加分割点的时候调用
     * @param leftBorder 当前分割点单位
     */

    public void addDivider(int leftBorder){
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.custom_thumbnail_sequence_divide_view, null);
        imageView = (ImageView) parent.findViewById(R.id.img);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        RelativeLayout.LayoutParams parma = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centres the image on leftBorder using the width set for it in the layout: leftBorder 500
        // with a 20 px image gives leftMargin 490. The margin is applied to the whole inflated
        // view.
        parma.leftMargin = leftBorder - ((RelativeLayout.LayoutParams)layoutParams).width / 2;
        addView(parent,parma);
    }

    public View generateDivider(){
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.custom_thumbnail_sequence_divide_view, null);
        ImageView imageView = (ImageView) parent.findViewById(R.id.img);
        return imageView;
    }

    public ImageView getImageView(){
        return imageView;
    }
}

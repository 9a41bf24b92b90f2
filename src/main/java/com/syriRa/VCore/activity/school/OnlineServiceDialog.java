/*
 * Dialog that downloads an image from a URL as a bitmap and sizes its root layout to the screen
 * width while keeping the image's proportions. It lets the caller save the loaded bitmap through
 * SaveCallback. Glide delivers the bitmap into savedBitmap, and the save button forwards it only
 * after that point. A separate close view dismisses the dialog.
 */
package com.syriRa.VCore.activity.school;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.bigkoo.convenientbanner.utils.ScreenUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syriRa.VCore.R;

public class OnlineServiceDialog extends AppCompatDialog {

   String imageUrl;
   SaveCallback saveCallback;
   /**
    * Null until the image finishes loading; the save button ignores taps while it is null.
    */
   Bitmap savedBitmap;

   public OnlineServiceDialog(Context context, String imageUrl, SaveCallback callback) {
      super(context, R.style.dialog);
      this.imageUrl = imageUrl;
      this.saveCallback = callback;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.dialog_school_online_service);

      RelativeLayout rootLy = findViewById(R.id.rl_online_service);
      AppCompatImageView ivContent = findViewById(R.id.iv_online_service_bg);
      AppCompatImageView ivSave = findViewById(R.id.iv_online_service_save);
      View ivClick = findViewById(R.id.iv_close_click);
      ivClick.setOnClickListener(this::onCloseClicked);
      ivSave.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if(savedBitmap != null){
               saveCallback.onSave(savedBitmap);
            }
         }
      });
      // With a null URL nothing is loaded, so the image stays empty and saving never fires.
      if (imageUrl != null) {
         RequestBuilder<Bitmap> rqBuilder = Glide.with(getContext()).asBitmap();
         rqBuilder.load(imageUrl);
         rqBuilder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
               savedBitmap = resource;
               ivContent.setImageBitmap(resource);
               // Scale the dialog to the screen width, keeping the image's aspect ratio
               float scale = (float) ScreenUtil.getScreenWidth(getContext()) / resource.getWidth();
               // Example: a screen 1080 wide and an image of 540x960 give a scale of 2.0 and a
               // 1080x1920 layout.
               int newWidth = (int) (resource.getWidth() * scale);
               int newHeight = (int) (resource.getHeight() * scale);
               ViewGroup.LayoutParams layoutParams = rootLy.getLayoutParams();
               layoutParams.width = newWidth;
               layoutParams.height = newHeight;
               rootLy.setLayoutParams(layoutParams);
            }
         });
      }
   }

   private void onCloseClicked(View view) {
      dismiss();
   }


   /**
    * Receives the loaded bitmap when the user taps save; the dialog itself does not write it
    * anywhere.
    */
   public interface SaveCallback{
      void onSave(Bitmap bitmap);
   }
}

/*
 * Screen that lets the user pick two local videos with the system picker and plays them side by
 * side in MultiMovieEditPlayer, forwarding pause, resume and destroy to the player.
 */
package com.syriRa.VCore.activity.edit.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.syriRa.VCore.R;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class MultiTextureActivity extends AppCompatActivity {
  private Button playButton;
  private MultiMovieEditPlayer player;
  List<String> videoPaths = new ArrayList<>();

  /**
   * 从系统中浏览本地视频
   */
  private void openVideoPicker() {
    // Request code 0 is the one onActivityResult handles.
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("video/*");
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    startActivityForResult(intent, 0);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelling any pick closes the screen, even after the first video was chosen.
    switch (requestCode) {
      case 0: {
        if (resultCode == RESULT_OK) {
          // Each picked video is kept; the picker opens again until the two clips are there.
          videoPaths.add(FileUtils2.getPath(this, data.getData()));
          if (videoPaths.size() < 2) {
            openVideoPicker();
          }
        } else {
          finish();
        }
        break;
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_multi_texture);
    player = (MultiMovieEditPlayer) this.findViewById(R.id.player);
    openVideoPicker();
    playButton = (Button) this.findViewById(R.id.play_video);
    playButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Playback needs exactly two picked paths and uses layout mode 1; otherwise a toast is
        // shown.
        if (videoPaths.size() == 2) {
          player.setVideoPath(videoPaths.get(0), videoPaths.get(1), 1);
          player.startPlayback();
        } else {
          ToastUtils2.showShort("视频格式不支持！");
        }
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Frees both players when the screen goes away.
    player.release();
  }

  @Override
  protected void onPause() {
    super.onPause();
    player.pause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    player.resume();
  }
}

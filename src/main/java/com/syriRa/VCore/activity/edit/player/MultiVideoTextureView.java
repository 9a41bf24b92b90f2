/*
 * GL view with two producer textures that redraws continuously, painting each texture into the
 * rectangle that SideBySideCommand gives for its index. The rectangles are in the command's output
 * size and are scaled by the view width, so they follow the aspect ratio MultiMovieEditPlayer
 * measures. Nothing is drawn until setVideoEditMaterials supplies the command.
 */
package com.syriRa.VCore.activity.edit.player;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.chillingvan.canvasgl.glcanvas.RawTexture;
import com.chillingvan.canvasgl.glview.texture.GLMultiTexProducerView;
import com.chillingvan.canvasgl.glview.texture.GLTexture;
import com.syriRa.VCore.activity.edit.videoedit.SideBySideCommand;

import java.util.List;

public class MultiVideoTextureView extends GLMultiTexProducerView {
    private SideBySideCommand editMaterials ;
    public MultiVideoTextureView(Context context) {
        super(context);
    }

    public MultiVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getInitialTexCount() {
        // Two textures, one per player Surface built in MultiMovieEditPlayer.
        return 2;
    }

    @Override
    protected int getRenderMode() {
        return GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureAvailable(surface, width, height);
        // When no shared EGL context was assigned, EGL_NO_CONTEXT_WRAPPER is set after the
        // superclass has handled the new surface.
        if (mSharedEglContext == null){
            setSharedEglContext(com.chillingvan.canvasgl.glview.texture.gles.EglContextWrapper.EGL_NO_CONTEXT_WRAPPER);
        }
    }

    @Override
    protected void onGLDraw(com.chillingvan.canvasgl.ICanvasGL canvas, List<GLTexture> textures, List<GLTexture> externalTex) {
        if(editMaterials == null){
            return;
        }
        for (int i = 0; i < textures.size(); i++) {
            GLTexture curTexture = textures.get(i);
            Rect rect = editMaterials.getOutputRect(i);
            // One width-based factor scales both axes: view width 540 with getWidth2 1080 gives
            // 0.5, so a rect (0,0,540,960) is drawn at (0,0,270,480).
            float scale = getWidth() * 1f / editMaterials.getWidth2();
            Rect rDes = new Rect((int) (rect.left * scale),
                    (int) (rect.top * scale),
                    (int) (rect.right * scale),
                    (int) (rect.bottom * scale));
            RawTexture texFilter = curTexture.getRawTexture();
            // Each raw texture is flipped vertically before it is drawn.
            texFilter.setIsFlippedVertically(true);
            canvas.drawSurfaceTexture(texFilter, curTexture.getSurfaceTexture(), rDes.left, rDes.top, rDes.right, rDes.bottom);
        }
    }

    public void setVideoEditMaterials(SideBySideCommand side) {
        this.editMaterials = side;
    }
}

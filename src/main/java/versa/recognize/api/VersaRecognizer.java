package versa.recognize.api;

import android.content.Context;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutionException;

import versa.recognize.EngineManager;
import versa.recognize.JniMethods;
import versa.recognize.result.RecognizeResult;
import versa.recognize.utils.IllegalRecognizeStateException;
import versa.recognize.utils.RecognizeConfig;

/**
 * Person segmentation: init creates the engine for a model, recognize turns an RGBA frame into an
 * RGBA mask of the same size whose alpha is the person.
 */
public class VersaRecognizer {
    private static final VersaRecognizer INSTANCE = new VersaRecognizer();

    private final Object model = new Object();
    private volatile RecognizeConfig config;
    private volatile boolean flipX;
    private volatile boolean flipY;

    private VersaRecognizer() {
    }

    public static VersaRecognizer getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the engine and waits for it; returns whether it was made.
     */
    public boolean init(Context context, RecognizerBuilder builder) throws ExecutionException, InterruptedException {
        boolean openCL = false;
        try {
            System.loadLibrary("VersaRecognize");
            openCL = JniMethods.isSupportOpenCL();
        } catch (UnsatisfiedLinkError e) {
            Log.e("VersaRecognizer", "native library missing: " + e.getMessage());
        }
        HierarchyEnum hierarchy = builder.hierarchyProvider != null ? builder.hierarchyProvider.getHierarchy() : null;
        if (hierarchy == null) {
            hierarchy = HierarchyEnum.HIGH;
        }
        ProcessorUnit unit = builder.processorProvider != null ? builder.processorProvider.getProcessorUnit() : null;
        if (unit == null) {
            unit = openCL ? ProcessorUnit.GPU : ProcessorUnit.CPU;
        }
        String path = builder.modelSource != null ? builder.modelSource.getPath() : null;
        RecognizeConfig c = new RecognizeConfig(path, hierarchy.getInputSize(), hierarchy.name(), unit.name());
        config = c;
        return EngineManager.getInstance().createEngine(context, c, model).get();
    }

    public void setFlip(boolean flipX, boolean flipY) {
        this.flipX = flipX;
        this.flipY = flipY;
    }

    /**
     * @param rgba width*height RGBA pixels
     * @return width*height RGBA pixels, white, with the person's mask as alpha
     */
    public ByteBuffer recognize(ByteBuffer rgba, int width, int height) throws IllegalRecognizeStateException {
        RecognizeConfig c = config;
        if (c == null) {
            throw new IllegalRecognizeStateException("have u loaded the corresponding model？");
        }
        int inW = c.getInputWidth();
        int inH = c.getInputHeight();
        float[] data = new float[inW * inH * 3];
        for (int y = 0; y < inH; y++) {
            int sy = y * height / inH;
            for (int x = 0; x < inW; x++) {
                int s = (sy * width + x * width / inW) * 4;
                int d = (y * inW + x) * 3;
                data[d] = (rgba.get(s) & 0xff) / 255f;
                data[d + 1] = (rgba.get(s + 1) & 0xff) / 255f;
                data[d + 2] = (rgba.get(s + 2) & 0xff) / 255f;
            }
        }
        RecognizeResult result;
        try {
            result = EngineManager.getInstance().recognize(data, model).get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof IllegalRecognizeStateException) {
                throw (IllegalRecognizeStateException) e.getCause();
            }
            throw new IllegalRecognizeStateException(String.valueOf(e.getCause()));
        } catch (InterruptedException e) {
            throw new IllegalRecognizeStateException("interrupted");
        }
        int[] mask = result.getMask();
        int maskW = result.getInfo()[0] > 0 ? result.getInfo()[0] : inW;
        int maskH = result.getInfo()[1] > 0 ? result.getInfo()[1] : inH;
        byte[] out = new byte[width * height * 4];
        for (int y = 0; y < height; y++) {
            int my = (flipY ? height - 1 - y : y) * maskH / height;
            for (int x = 0; x < width; x++) {
                int mx = (flipX ? width - 1 - x : x) * maskW / width;
                int i = (y * width + x) * 4;
                out[i] = out[i + 1] = out[i + 2] = (byte) 0xff;
                out[i + 3] = (byte) mask[my * maskW + mx];
            }
        }
        return ByteBuffer.wrap(out);
    }
}

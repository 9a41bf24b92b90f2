package versa.recognize.result;

/**
 * One answer of the engine: the mask (one value 0..255 per input pixel, row by row) and the four
 * info values the engine fills (mask width and height first).
 */
public class RecognizeResult {
    private final int[] mask;
    private final int[] info;

    public RecognizeResult(int[] mask, int[] info) {
        this.mask = mask;
        this.info = info;
    }

    public int[] getMask() {
        return mask;
    }

    public int[] getInfo() {
        return info;
    }
}

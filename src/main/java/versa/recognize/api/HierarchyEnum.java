package versa.recognize.api;

/**
 * Quality level of the model; it fixes the square input size of the engine.
 */
public enum HierarchyEnum {
    HIGH(256);

    private final int inputSize;

    HierarchyEnum(int inputSize) {
        this.inputSize = inputSize;
    }

    public int getInputSize() {
        return inputSize;
    }
}

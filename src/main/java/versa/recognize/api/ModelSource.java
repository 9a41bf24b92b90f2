package versa.recognize.api;

/**
 * A model file on the device.
 */
public class ModelSource {
    private final String path;

    public ModelSource(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

package versa.recognize.utils;

/**
 * Thrown when a recognition is asked for while no engine is loaded for the model.
 */
public class IllegalRecognizeStateException extends Exception {
    public IllegalRecognizeStateException(String message) {
        super(message);
    }
}

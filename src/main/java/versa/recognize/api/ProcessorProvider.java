package versa.recognize.api;

/**
 * Tells the recognizer where to run; null leaves the choice to the recognizer.
 */
public interface ProcessorProvider {
    ProcessorUnit getProcessorUnit();
}

package versa.recognize.api;

/**
 * Where the engine runs. CPU is asked for by name; GPU is taken when none is asked for and the
 * device has OpenCL.
 */
public enum ProcessorUnit {
    CPU, GPU
}

package versa.recognize.utils;

import java.io.File;

import versa.recognize.CpuInfo;

/**
 * What the engine is created with: the model file, the input size and the processor.
 */
public class RecognizeConfig {
    private final String modelFile;
    private final int inputSize;
    private final String model;
    private String device;
    private final String cpuName;

    public RecognizeConfig(String modelFile, int inputSize, String model, String device) {
        this.modelFile = modelFile;
        this.inputSize = inputSize;
        this.model = model;
        this.device = device;
        this.cpuName = CpuInfo.readCpuHardware();
    }

    /** The .versa file holds the network and its weights, so it is both files. */
    public String getVaFile() {
        return modelFile;
    }

    public String getDataFile() {
        return modelFile;
    }

    public int getImageWidth() {
        return inputSize;
    }

    public int getImageHeight() {
        return inputSize;
    }

    public int getInputWidth() {
        return inputSize;
    }

    public int getInputHeight() {
        return inputSize;
    }

    public int getThreadNum() {
        return Math.min(4, Runtime.getRuntime().availableProcessors());
    }

    public int getPbSize() {
        return modelFile == null ? 0 : (int) new File(modelFile).length();
    }

    public String getDevice() {
        return device;
    }

    public String getModel() {
        return model;
    }

    public String getCpuName() {
        return cpuName;
    }

    /** After a failed first try on the GPU the engine is made again on the CPU. */
    public void switchToFallback() {
        device = "CPU";
    }
}

package versa.recognize.api;

/**
 * Collects the choices that VersaRecognizer.init turns into a RecognizeConfig.
 */
public class RecognizerBuilder {
    HierarchyProvider hierarchyProvider;
    ProcessorProvider processorProvider;
    ModelSource modelSource;

    public RecognizerBuilder setHierarchyProvider(HierarchyProvider provider) {
        this.hierarchyProvider = provider;
        return this;
    }

    public RecognizerBuilder setProcessorProvider(ProcessorProvider provider) {
        this.processorProvider = provider;
        return this;
    }

    public RecognizerBuilder setModelSource(ModelSource source) {
        this.modelSource = source;
        return this;
    }
}

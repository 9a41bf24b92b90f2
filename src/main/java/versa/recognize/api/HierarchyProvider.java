package versa.recognize.api;

/**
 * Tells the recognizer which model level to use.
 */
public interface HierarchyProvider {
    HierarchyEnum getHierarchy();
}

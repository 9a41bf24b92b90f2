package ae.composition.model;

/** Stand-in for the AE template model library (ae.*) that the LanSong SDK reads templates with: told on the main thread when compositions are read (null where one failed). */
public interface AeCompositionCallback {
    void onLoaded(AeComposition[] compositions);
}

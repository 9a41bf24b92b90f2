package f.d.b;

/** Stand-in for the LanSong video SDK (com.lansosdk; its AE classes under f.d.b), which renders nothing: one layer of an AE (Lottie) composition: its frames and the picture it shows. */
public class d_2 {
    public String name;
    /** Id of the picture asset it shows ("image_0", ...), or null. */
    public String refId;
    public float inFrame;
    /** The frame it ends at. */
    public float g;
}

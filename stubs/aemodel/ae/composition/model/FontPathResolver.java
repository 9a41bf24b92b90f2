package ae.composition.model;

/** Stand-in for the AE template model library (ae.*) that the LanSong SDK reads templates with: gives the font file for a font name used in a composition ("" for none). */
public interface FontPathResolver {
    String resolve(String fontName);
}

/*
 * Groups a template id with image, text, particle and atlas layer objects, each replaced whole
 * through its setter. Getters return the stored references without copying, so changes to a
 * returned layer alter this bean. toString embeds each layer's own toString, printing null for
 * unset layers.
 */
package com.valtara.avee.bean;

import java.io.Serializable;

/**
 * Java serialization writes each non-null layer too, so every layer class must be Serializable or
 * writing throws NotSerializableException.
 */
public class VisualAudioBean implements Serializable {

    private String              templateId;

    private ImageLayerBean      imageLayer;

    private TextLayerBean       textLayer;

    private ParticleLayerBean   particleLayer;

    private AtlasLayerBean      atlasLayer;

    public AtlasLayerBean getAtlasLayer() {
        return atlasLayer;
    }

    public ImageLayerBean getImageLayer() {
        return imageLayer;
    }

    public ParticleLayerBean getParticleLayer() {
        return particleLayer;
    }

    public String getTemplateId() {
        return templateId;
    }

    public TextLayerBean getTextLayer() {
        return textLayer;
    }

    public void setAtlasLayer(AtlasLayerBean atlasLayer) {
        this.atlasLayer = atlasLayer;
    }

    public void setImageLayer(ImageLayerBean imageLayer) {
        this.imageLayer = imageLayer;
    }

    public void setParticleLayer(ParticleLayerBean particleLayer) {
        this.particleLayer = particleLayer;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTextLayer(TextLayerBean textLayer) {
        this.textLayer = textLayer;
    }

    @Override
    public String toString() {
        return
                "VisualAudioBean{" +
                        "templateId='" + templateId + '\'' +
                        ", imageLayer=" + imageLayer +
                        ", textLayer=" + textLayer +
                        ", particleLayer=" + particleLayer +
                        ", atlasLayer=" + atlasLayer +
                        '}';
    }
}

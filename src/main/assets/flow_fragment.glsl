// The flowing picture: around each flow point (start, end and radius, in pixels) the picture is
// moved along the flow, in two phases (alpha1, alpha2) that advance each frame and are blended.
precision highp float;
uniform sampler2D vTexture;
uniform int enableMove;
uniform int moveCount;
uniform vec2 cartesianPoints[200];
uniform float radius[100];
uniform float textureWidth;
uniform float textureHeight;
uniform float alpha1;
uniform float alpha2;
varying vec2 aCoordinate;
void main() {
    if (enableMove == 0) {
        gl_FragColor = texture2D(vTexture, aCoordinate);
        return;
    }
    vec2 size = vec2(textureWidth, textureHeight);
    vec2 px = aCoordinate * size;
    vec2 flow = vec2(0.0);
    float total = 0.0;
    for (int i = 0; i < 100; i++) {
        if (2 * i + 1 >= moveCount) {
            break;
        }
        vec2 start = cartesianPoints[2 * i];
        vec2 end = cartesianPoints[2 * i + 1];
        float d = distance(px, start);
        if (d < radius[i]) {
            float w = 1.0 - d / radius[i];
            flow += (end - start) * w;
            total += w;
        }
    }
    if (total > 0.0) {
        flow /= total;
    }
    vec2 shift = flow / size;
    vec4 c1 = texture2D(vTexture, aCoordinate - shift * alpha1);
    vec4 c2 = texture2D(vTexture, aCoordinate - shift * alpha2);
    gl_FragColor = mix(c1, c2, abs(alpha1 - alpha2) > 0.5 ? 0.5 : alpha1);
}

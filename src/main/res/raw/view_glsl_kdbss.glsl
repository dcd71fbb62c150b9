// 2D image with a tone curve (StreamGlProgram): 2D texture on unit 0, and a 256x1 RGBA lookup
// texture on unit 1 indexed by each channel's level.
precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform sampler2D toneCurveTexture;

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    float r = texture2D(toneCurveTexture, vec2(color.r, 0.0)).r;
    float g = texture2D(toneCurveTexture, vec2(color.g, 0.0)).g;
    float b = texture2D(toneCurveTexture, vec2(color.b, 0.0)).b;
    gl_FragColor = vec4(r, g, b, color.a);
}

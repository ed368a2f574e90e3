#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

// Draws the texture and a white rim where a transparent texel borders an opaque one.
void main() {
    vec2 d = vec2(0.004);
    vec4 c = texture2D(u_texture, v_texCoords);
    float a = texture2D(u_texture, v_texCoords + vec2(d.x, 0.0)).a + texture2D(u_texture, v_texCoords - vec2(d.x, 0.0)).a
            + texture2D(u_texture, v_texCoords + vec2(0.0, d.y)).a + texture2D(u_texture, v_texCoords - vec2(0.0, d.y)).a;
    float rim = clamp(a, 0.0, 1.0) * (1.0 - c.a);
    gl_FragColor = v_color * vec4(mix(c.rgb, vec3(1.0), rim), max(c.a, rim));
}

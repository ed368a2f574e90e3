/*
 * Loads the outline vertex and fragment shaders from internal files and compiles them into one
 * ShaderProgram, throwing GdxRuntimeException with the compile log on failure. getInstance builds
 * one shared instance lazily, but the constructor is public, so each new OutlineShader() compiles
 * another program.
 */
package com.fenvabex.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class OutlineShader {
    private static OutlineShader instance;
    private ShaderProgram shader;
    public static OutlineShader getInstance() {
        if (instance == null) {
            instance = new OutlineShader();
        }
        return instance;
    }

    public OutlineShader(){
        loadShader();
    }
    public void loadShader(){
        String vertexShader = Gdx.files.internal("shaders/outline.vsh").readString();
        String fragmentShader = Gdx.files.internal("shaders/outline.fsh").readString();
        shader = new ShaderProgram(vertexShader, fragmentShader);

        if (!shader.isCompiled()) {
            throw new GdxRuntimeException("Couldn't compile shader: " + shader.getLog());
        }
    }

    public ShaderProgram getShader() {
        return shader;
    }

}

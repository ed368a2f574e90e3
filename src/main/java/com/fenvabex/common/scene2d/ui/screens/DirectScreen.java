/*
 * A loading step between screens: it shows and renders currentScreen while each path listed in
 * config goes to the loader, and every frame polls the asset manager. Once update() reports
 * completion it calls setLoaded2 on every configured path, runs config's startup class if it has
 * not yet succeeded, and switches the global Game to nextScreen. The Game comes from
 * GlobalHolder.getValue(), which must hold a Game.
 */
package com.fenvabex.common.scene2d.ui.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.ResourceLoader;

import java.util.Collection;
import java.util.Map;

public class DirectScreen implements Screen {

    private ResourceLoader loader;
    /** 需要跳转的下一个Screen */
    private Screen nextScreen;
    /** 当前的过渡页面,即正在执行此行代码时,loader.getAssetManager().update()还为false,
     *  直到 loader.getAssetManager().update()为true时,才会去切换到下一个Screen */
    private Screen currentScreen;
    private ResourceSpec config;

    @Override
    public void show() {
        currentScreen.show();
        loadResources();
    }

    private void loadResources() {
        if(config != null){
            // The map is keyed by type, so each type contributes at most one path; with config
            // null nothing is handed to the loader here.
            Map<ResourceType, String> map = config.resources;
            for(ResourceType type : map.keySet()){
                String path = map.get(type);
                if(type == ResourceType.Texture){
                    loader.loadTextures2(path);
                }else if(type == ResourceType.Sound){
                    loader.loadSounds2(path);
                }else if(type == ResourceType.Music){
                    loader.loadMusics2(path);
                }else if(type == ResourceType.BitmapFont){
                    loader.loadFonts2(path);
                }else if(type == ResourceType.ParticleEffect){
                    loader.loadParticleEffects(path);
                }else if(type == ResourceType.Spine){
                    loader.loadSpineDatas(path);
                }
            }
        }
    }

    @Override
    public void render(float delta) {
        currentScreen.render(delta);
        // update() is polled once per frame and the switch happens on the first frame it returns
        // true.
        if (loader.getAssetManager().update()) {
            final Game game = (Game) GlobalHolder.getValue();
            unloadResources();
            // 运行启动类
            if(config != null && config.runnableClass != null){
                // executed is set only after a successful run, so a class that threw is tried
                // again the next time this screen finishes.
                if(config.executed == false)
                    runStartupClass(config.runnableClass);
            }
            game.setScreen(nextScreen);
        }
    }

    private void runStartupClass(String startupClassName) {
        try {
            // The class must implement Runnable and have an accessible no-argument constructor;
            // any failure, including a ClassCastException, is printed and swallowed.
            Class<?> clazz = Class.forName(startupClassName);
            Runnable runnable = (Runnable) clazz.newInstance();
            runnable.run();
            config.executed = true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 卸载当前DirectScreen所加载的资源
     */
    private void unloadResources() {
        if(config != null){
            Collection<String> paths = config.resources.values();
            for(String path : paths){
                loader.setLoaded2(path);
            }
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

    }

    /**
     * Selects which loader method receives the path: textures, sounds, musics, fonts, particle
     * effects or spine data.
     */
    public enum ResourceType {
        /** 表示纹理图片resource */
        Texture,
        Sound,
        Music,
        /** 表示字体文件 */
        BitmapFont,
        /** 表示粒子效果文件 */
        ParticleEffect,
        /** 表示 spine_data */
        Spine
    }

    /**
     * 配置打包期资源。
     * 会根据 resources条目 中的信息，自动使用全局的loader加载指定的资源。
     * 当 loader.update() 返回 true 时，会自动执行 runnableClass 方法，并将本条目标注为已执行。之后
     * 才会切换到下一个screen。
     * 当 DirectScreen 切换到下一个Screen，会自动卸载 所有当前的资源。
     */
    public static class ResourceSpec {
        /** 存放打包期资源的映射关系 */
        public Map<ResourceType, String> resources;
        /** 资源加载完成后要运行的某个类 */
        public String runnableClass;
        /** 是否已经执行过了，执行成功后此字段会被置为true, 由内部使用*/
        public boolean executed;
    }
}

/*
 * Keeps one libGDX Pool of MagicTile per ElementType behind a lazily created singleton. obtain
 * creates a type's pool on first use, and free returns a tile to the pool of its own element kind.
 * dispose drops every pool and the instance, so the next call starts from empty pools.
 */
package com.fenvabex.match3.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.obstacle.MagicTile;

/**
 * 方块对象池管理
 */
public class ElementPools {
    private static ElementPools instance;

    private ObjectMap<ElementType, Pool<MagicTile>> pools = new ObjectMap<ElementType, Pool<MagicTile>>();

    private ElementPools() {
    }

    /**
     * Only instance creation is synchronized; pool lookups and frees are not.
     */
    private static synchronized ElementPools getInstance() {
        if (instance == null) {
            instance = new ElementPools();
        }
        return instance;
    }

    private MagicTile obtainFromPool(ElementType elementType) {
        Pool<MagicTile> pool = pools.get(elementType);
        if (pool == null) {
            // Starts with capacity 10 and keeps at most 40 free tiles; Pool discards tiles freed
            // beyond 40.
            pool = new Pool<MagicTile>(10, 40) {
                @Override
                protected MagicTile newObject() {
                    return new MagicTile(elementType);
                }

            };
            registerPool(elementType, pool);
        }
        return pool.obtain();
    }

    private void freeToPool(MagicTile object) {
        if (object == null) throw new IllegalArgumentException("object cannot be null.");
        ElementType elementKind = object.getElementKind();
        Pool<MagicTile> pool = pools.get(elementKind);
        // A tile whose kind has no pool is not kept.
        if (pool == null) {
            return;
        }
        pool.free(object);
    }

    private void putPool(ElementType elementType, Pool<MagicTile> elementPool) {
        pools.put(elementType, elementPool);
    }

    /*public interface-----*/
    public static MagicTile obtain(ElementType elementType) {
        return getInstance().obtainFromPool(elementType);
    }

    public static void free(MagicTile object) {
        getInstance().freeToPool(object);
    }

    /**
     * Replaces any pool already registered for the type.
     */
    public static void registerPool(ElementType elementType,
                                    Pool<MagicTile> elementPool) {
        getInstance().putPool(elementType, elementPool);
    }

    private void clearPools() {
        pools.clear();
        pools = null;
    }

    public static void dispose() {
        Gdx.app.log("fenvabex-common", "BasicElementPools.dispose()");
        if (instance != null) {
            instance.clearPools();
            instance = null;
        }
    }

}

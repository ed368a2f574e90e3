/*
 * Hands out Spine Skeleton instances from one pool per name-and-scale key, held by a lazily
 * created singleton. The first obtain for a key creates that key's pool. Each new skeleton shares
 * a SkeletonData that is built once per key and cached. Pools and data stay until dispose clears
 * both maps and drops the singleton.
 */
package com.fenvabex.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.loader.loaderTypes.SpineAsset;
import com.fenvabex.common.loader.loaderTypes.SpineAssetAlt;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class SkeletonPools {
	
	public static class SkeletonType{
		String name;
		float scale;
		
		public SkeletonType(String name, float scale){
			this.name = name;
			this.scale = scale;
		}
		
		public SkeletonType(String name){
			this(name, 1f);
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			// Scale is hashed and compared by its bit pattern, so 0f and -0f are different keys
			// while NaN matches itself.
			result = prime * result + Float.floatToIntBits(scale);
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			SkeletonType other = (SkeletonType) obj;
			if (name == null) {
				if (other.name != null)
					return false;
			} else if (!name.equals(other.name))
				return false;
			if (Float.floatToIntBits(scale) != Float.floatToIntBits(other.scale))
				return false;
			return true;
		}
		
	}
	
	private ObjectMap<SkeletonType, Pool<Skeleton>> poolMap = new ObjectMap<>();
	private ObjectMap<SkeletonType, SkeletonData> skeletonDataMap = new ObjectMap<>();
	private SkeletonPools(){
		
	}
	private static SkeletonPools instance;
	public static synchronized SkeletonPools getInstance(){
		if(instance==null){
			instance = new SkeletonPools();
		}
		return instance;
	}
	
	public Skeleton obtain(final SkeletonType skeletonType) {
		// Keys match by equals, so a pool stored earlier with put for an equal type is reused
		// instead of a new one being created.
		Pool<Skeleton> pool = poolMap.get(skeletonType);
		if(pool==null){
			// Starts with room for 10 free skeletons and keeps at most 40 freed ones.
			pool = new Pool<Skeleton>(10, 40){
				@Override
				protected Skeleton newObject() {
					return createSkeleton();
				}

				protected Skeleton createSkeleton() {
					SkeletonData skeletonData = skeletonDataMap.get(skeletonType);
					if(skeletonData==null){
						SpineAsset spineData = null;
						// GameConstants.vibrationOn picks which asset class to look up; a missing
						// asset throws out of pool.obtain.
						if(GameConstants.vibrationOn){
							spineData = GoodLogic.resourceLoader.getResource(skeletonType.name, SpineAssetAlt.class);
						}else{
							spineData = GoodLogic.resourceLoader.getResource(skeletonType.name, SpineAsset.class);
						}
						if(spineData==null){
							throw new RuntimeException("spineData is null - type.name="+skeletonType.name+",skeletonJsonScale="+skeletonType.scale);
						}
						// At scale 1 the asset's own data is shared; any other scale rereads the
						// skeleton JSON with that scale, so 0.5 halves bone positions and
						// attachment sizes.
						if(skeletonType.scale==1f){
							skeletonData = spineData.getSkeletonData();
						}else{
							SkeletonJson skeletonJson = new SkeletonJson(spineData.getAtlas());
							skeletonJson.setScale(skeletonType.scale);
							skeletonData = skeletonJson.readSkeletonData(spineData.getSkeletonFile());
						}
						skeletonDataMap.put(skeletonType, skeletonData);
					}
					
					return new Skeleton(skeletonData);
				}
			};
			put(skeletonType, pool);
		}
		return pool.obtain();
	}
	
	public void put(SkeletonType type, Pool<Skeleton> pool){
		poolMap.put(type, pool);
	}
	
	public void dispose(){
		Gdx.app.log("fenvabex-common", "SkeletonPools.dispose()");
		if(instance==null) return;
		
		poolMap.clear();
		skeletonDataMap.clear();
		// The next getInstance builds a fresh, empty instance.
		instance = null;
	}

}

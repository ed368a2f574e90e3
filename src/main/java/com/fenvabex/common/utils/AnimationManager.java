/*
 * Loads animation definitions from XML files and turns them on demand into libGDX Animations or
 * FrameAnimation objects, held by one shared manager. loadFile reads and parses each file once. It
 * stores one AnimationDefine per top-level element, keyed by name, and records which names came
 * from which file. getAnimation and createAnimator look a definition up by name, build its
 * TextureRegion array through buildRegions on first use and reuse that array afterwards;
 * getAnimation also caches the Animation it makes. disposeAll clears the definitions, the cache
 * and the loaded-file set, and drops the singleton so the next getInstance returns a fresh, empty
 * manager.
 */
package com.fenvabex.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.fenvabex.common.scene2d.ui.animation.FrameAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnimationManager {
   /**
    * Created eagerly; getInstance replaces it only after disposeAll has set it to null.
    */
   private static AnimationManager instance = new AnimationManager();
   /**
    * Paths passed to loadFile are resolved as internal (packaged) files.
    */
   private FileHandleResolver fileResolver =  new InternalFileHandleResolver();
   /**
    * Keyed by animation name; a later definition with the same name, from the same file or another
    * one, replaces the earlier one.
    */
   private Map<String, AnimationDefine> animationDefines;
   /**
    * Filled lazily by getAnimation, one Animation per name.
    */
   private Map<String, Animation> animationCache;
   /**
    * Paths already passed to loadFile, so each file is parsed at most once until disposeAll clears
    * this set.
    */
   private Set<String> loadedFiles;
   /**
    * Maps each loaded file path to the animation names it defined, in document order.
    */
   private Map<String, List<String>> fileAnimations;

   public static synchronized AnimationManager getInstance() {
      if (instance == null) {
        instance = new AnimationManager();
      }

      return instance;
   }

   private AnimationManager() {
      this.animationDefines = new HashMap();
      this.animationCache = new HashMap();
      this.loadedFiles = new HashSet(2);
      this.fileAnimations = new HashMap();
   }

   public void loadFile(String filepath) {
      // The path is recorded before the read, so if reading or parsing throws, later calls with
      // the same path are skipped and not retried.
      if (!this.loadedFiles.contains(filepath)) {
         this.loadedFiles.add(filepath);
         FileHandle fileHandle = this.fileResolver.resolve(filepath);
         String content = fileHandle.readString();
         XmlReader xmlReader = new XmlReader();
         Element xmlRoot = xmlReader.parse(content);
         this.parseFile(xmlRoot, filepath);
      }
   }

   /**
    * The name list is registered for the file before parsing, and every child of the root is
    * treated as one animation element.
    */
   private void parseFile(Element root, String filepath) {
      int childCount = root.getChildCount();
      List<String> names = new ArrayList();
      this.fileAnimations.put(filepath, names);

      for(int i = 0; i < childCount; ++i) {
         Element child = root.getChild(i);
         AnimationDefine animationDefine = this.parseAnimation(child);
         this.animationDefines.put(animationDefine.name, animationDefine);
         names.add(animationDefine.name);
      }

   }

   /**
    * name and frameDuration are read without a fallback, and a non-numeric frameDuration makes
    * Float.parseFloat throw NumberFormatException; the other attributes are optional and stay null
    * when absent.
    */
   private AnimationDefine parseAnimation(Element element) {
      AnimationDefine animationDefine = new AnimationDefine();
      String name = element.getAttribute("name");
      String frameDuration = element.getAttribute("frameDuration");
      String img = element.getAttribute("img", null);
      String playMode = element.getAttribute("playMode", null);
      String pic_width = element.getAttribute("sizeX", null);
      String pic_height = element.getAttribute("sizeY", null);
      String frameNum = element.getAttribute("frameNum", null);
      animationDefine.name = name;
      animationDefine.frameDuration = Float.parseFloat(frameDuration);
      animationDefine.img = img;
      animationDefine.playMode = this.parsePlayMode(playMode);
      // Sizes are set only when both sizeX and sizeY are present. With just one of them,
      // buildRegions does not split a sheet and takes the per-frame image branch.
      if (NumberFormatUtils.isNotBlank(pic_width) && NumberFormatUtils.isNotBlank(pic_height)) {
         animationDefine.sizeX = Integer.parseInt(pic_width);
         animationDefine.sizeY = Integer.parseInt(pic_height);
      }

      if (NumberFormatUtils.isNotBlank(frameNum)) {
         animationDefine.frameNum = Integer.parseInt(frameNum);
      }

      // Each child is a frame with a required numeric index, plus either a sheet cell number in
      // value or its own image name in img. For example, children with indices 0, 3 and 5 give an
      // array of three FrameDefines, not six; buildRegions fills the gaps later.
      int childCount = element.getChildCount();
      if (childCount > 0) {
         animationDefine.frames = new FrameDefine[childCount];

         for(int i = 0; i < childCount; ++i) {
            Element frameElement = element.getChild(i);
            FrameDefine frameDefine = new FrameDefine();
            String index = frameElement.getAttribute("index");
            String regionIndex = frameElement.getAttribute("value", null);
            String regionImg = frameElement.getAttribute("img", null);
            frameDefine.index = Integer.parseInt(index);
            frameDefine.value = regionIndex;
            frameDefine.img = regionImg;
            animationDefine.frames[i] = frameDefine;
         }
      }

      return animationDefine;
   }

   /**
    * Matching ignores case; null or any unrecognised string gives NORMAL, so parsed definitions
    * always carry a play mode.
    */
   public PlayMode parsePlayMode(String playModeStr) {
      PlayMode playMode = PlayMode.NORMAL;
      if ("REVERSED".equalsIgnoreCase(playModeStr)) {
         playMode = PlayMode.REVERSED;
      } else if ("LOOP".equalsIgnoreCase(playModeStr)) {
         playMode = PlayMode.LOOP;
      } else if ("LOOP_REVERSED".equalsIgnoreCase(playModeStr)) {
         playMode = PlayMode.LOOP_REVERSED;
      } else if ("LOOP_PINGPONG".equalsIgnoreCase(playModeStr)) {
         playMode = PlayMode.LOOP_PINGPONG;
      } else if ("LOOP_RANDOM".equalsIgnoreCase(playModeStr)) {
         playMode = PlayMode.LOOP_RANDOM;
      }

      return playMode;
   }

   /**
    * Repeated calls with the same name return the same Animation instance, so a change made to it,
    * such as setPlayMode, is seen by every caller.
    */
   public Animation getAnimation(String name) {
      Animation animation = this.animationCache.get(name);
      if (animation == null) {
         animation = this.createAnimation(name);
         this.animationCache.put(name, animation);
      }

      return animation;
   }

   /**
    * Makes a new Animation on each call without caching it, and throws RuntimeException for an
    * unknown name. The region array is built once per definition and shared by every Animation
    * made from it.
    */
   public Animation createAnimation(String name) {
      AnimationDefine animationDefine = this.animationDefines.get(name);
      if (animationDefine == null) {
         throw new RuntimeException("Animation is not define,name=" + name);
      } else {
         if (animationDefine.regions == null) {
            animationDefine.regions = this.buildRegions(animationDefine);
         }

         Animation animation = new Animation(animationDefine.frameDuration, animationDefine.regions);
         if (animationDefine.playMode != null) {
            animation.setPlayMode(animationDefine.playMode);
         }

         return animation;
      }
   }

   /**
    * Does the same lookup and lazy region build as createAnimation, but wraps the regions in a
    * FrameAnimation with the given forever flag; nothing is cached.
    */
   public FrameAnimation createAnimator(String name, boolean forever) {
      AnimationDefine animationDefine = this.animationDefines.get(name);
      if (animationDefine == null) {
         throw new RuntimeException("Animation is not define,name=" + name);
      } else {
         if (animationDefine.regions == null) {
            animationDefine.regions = this.buildRegions(animationDefine);
         }

         return new FrameAnimation(animationDefine.regions, animationDefine.frameDuration, forever);
      }
   }

   public void disposeAll() {
      Gdx.app.log("gamelib-common", "AnimationManager.innerDispose()");
      // Once instance is null, a second call on the same object only logs and clears nothing.
      if(instance != null) {
         if(this.animationDefines != null) {
            this.animationDefines.clear();
         }

         if(this.animationCache != null) {
            this.animationCache.clear();
         }

         if(this.loadedFiles != null) {
            this.loadedFiles.clear();
         }

         instance = null;
      }
   }

   // Frames between two defined indices repeat the region of the earlier frame.
   private TextureRegion[] buildRegions(AnimationDefine animationDefine) {
      TextureRegion[] regions = null;
      FrameDefine[] frameDefines;
      TextureRegion[] aRegions;
      TextureRegion sourceRegion;
      int arrIndex;
      int defineIndex;
      int frameIndex;
      int i;
      // Sheet branch: taken only when img and both sizes are set, so the image can be split into
      // equal cells through UiUtils.splitRegionFlat.
      if(NumberFormatUtils.isNotBlank(animationDefine.img) && animationDefine.sizeX != null && animationDefine.sizeY != null) {
         TextureRegion[] textureRegions = UiUtils.splitRegionFlat(animationDefine.img, animationDefine.sizeX.intValue(), animationDefine.sizeY.intValue());
         frameDefines = animationDefine.frames;
         if(frameDefines != null) {
            // The length is the last frame's index plus one, so frames are expected in ascending
            // index order. With indices 0, 2 and 5 the length is 6: frame 0 fills slot 0 and is
            // repeated in slot 1, frame 2 fills slot 2 and is repeated in slots 3 and 4, and frame
            // 5 fills slot 5.
            aRegions = new TextureRegion[frameDefines[frameDefines.length - 1].index + 1];
            arrIndex = 0;

            for(defineIndex = 0; defineIndex < frameDefines.length; ++defineIndex) {
               FrameDefine frameDefine1 = frameDefines[defineIndex];
               // A frame with its own img uses that named region; otherwise value is parsed as an
               // index into the split sheet cells.
               TextureRegion frameDefineRegion = frameDefine1.img != null?UiUtils.getTextureRegion(frameDefine1.img):textureRegions[Integer.parseInt(frameDefine1.value)];
               sourceRegion = frameDefineRegion;
               // Every slot, the repeated ones included, gets its own TextureRegion copy rather
               // than a shared object.
               aRegions[arrIndex++] = new TextureRegion(frameDefineRegion);
               if(defineIndex < frameDefines.length - 1) {
                  for(frameIndex = frameDefine1.index + 1; frameIndex < frameDefines[defineIndex + 1].index; ++frameIndex) {
                     aRegions[arrIndex++] = new TextureRegion(sourceRegion);
                  }
               }
            }

            return aRegions;
         }

         // Without frame elements, frameNum keeps only the first frameNum sheet cells in order;
         // without frameNum, the whole split array is returned.
         if(animationDefine.frameNum != null) {
            regions = new TextureRegion[animationDefine.frameNum.intValue()];

            for(i = 0; i < animationDefine.frameNum.intValue(); ++i) {
               regions[i] = textureRegions[i];
            }
         } else {
            regions = textureRegions;
         }
      } else {
         // Per-image branch: used when img or either size is missing. It expects frame elements
         // that each name their own image, and it fills gaps the same way as the sheet branch.
         frameDefines = animationDefine.frames;
         aRegions = new TextureRegion[frameDefines[frameDefines.length - 1].index + 1];
         arrIndex = 0;

         for(defineIndex = 0; defineIndex < frameDefines.length; ++defineIndex) {
            FrameDefine frameDefine = frameDefines[defineIndex];
            sourceRegion = UiUtils.getTextureRegion(frameDefine.img);
            aRegions[arrIndex++] = new TextureRegion(sourceRegion);
            if(defineIndex < frameDefines.length - 1) {
               for(frameIndex = frameDefine.index + 1; frameIndex < frameDefines[defineIndex + 1].index; ++frameIndex) {
                  aRegions[arrIndex++] = new TextureRegion(sourceRegion);
               }
            }
         }

         regions = aRegions;
      }

      return regions;
   }

   /**
    * Parsed form of one animation element; regions stays null until it is first built and is
    * reused after that.
    */
   class AnimationDefine {
      String name;
      Float frameDuration;
      PlayMode playMode;
      String img;
      Integer sizeX;
      Integer sizeY;
      Integer frameNum;
      FrameDefine[] frames;
      TextureRegion[] regions;
   }

   /**
    * One frame element: its position in the timeline and where its image comes from, either a
    * sheet cell number or an image name.
    */
   class FrameDefine {
      int index;
      String value;
      String img;
   }
}

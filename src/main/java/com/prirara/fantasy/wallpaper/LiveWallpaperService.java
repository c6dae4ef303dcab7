/*
 * Runs an animated live wallpaper with AndEngine: a chosen background image, an optional touch
 * glow, optional firefly particles and a spinning settings icon on a HUD. onCreateResources reads
 * the preferences and loads textures through AtlasesLoad, then onCreateScene builds the scene
 * through LoadResources. Later preference changes reach onSharedPreferenceChanged, which swaps the
 * background texture at once and sets touchChanged or firefliesChanged. An update handler then
 * rebuilds those entities on the engine's update thread. Horizontal drags move the smooth camera
 * in quarter-screen steps, and a change in surface size rebuilds every scene entity at the new
 * size.
 */
package com.prirara.fantasy.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.extension.ui.livewallpaper.BaseLiveWallpaperService;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.ui.IGameInterface;

public class LiveWallpaperService extends BaseLiveWallpaperService implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * Name of the preferences file, opened in private mode in onCreateResources; the settings
	 * activity must write to the same file for its changes to reach the listener.
	 */
	public final String SHARED_PREFS_NAME = "com.prirara.fantasy.wallpaper";
	
	/**
	 * These two values only set the aspect ratio passed to RatioResolutionPolicy (480:720, which
	 * is 2:3); the camera itself is sized to the real screen pixels.
	 */
	private static int CAMERA_WIDTH  = 480;
	private static int CAMERA_HEIGHT = 720;

	/**
	 * Sized in real screen pixels and moved by setCenter, so it glides toward a target instead of
	 * jumping.
	 */
	private SmoothCamera mCamera; 
	/**
	 * Holds the settings icon so it stays fixed on screen while the camera pans the scene beneath
	 * it.
	 */
	HUD mhud = new HUD();
	private Scene mScene;

	Sprite spriteSky, spriteBkg_back,sprite_sett;
	
	/**
	 * Static, so both switches are shared by every instance of this class in the process;
	 * onSharedPreferenceChanged compares against them to decide whether the touch effect or the
	 * fireflies must be rebuilt.
	 */
	public static boolean touchOnOff = true;
	public static boolean firefliesOnOff = true;

	/**
	 * Last pointer position, updated on ACTION_DOWN and ACTION_MOVE so each move event yields only
	 * the horizontal step since the previous event.
	 */
	float mTouchX = 0, mTouchY = 0;
	int i = 1;
	int screenHeight, screenWidth;
	
	
	ITextureRegion regionBkg_back,regionTouchFlow,region_sett,regionWater,regionTouchShine,
			regionTree,regionMoon,regionStar, regionSunRay,regionSplash,region_fire;
	ITextureRegion[] regionClouds = new ITextureRegion[3];
	Touch touchEffect;
	ParticleFireflies fireflies;
	
	/**
	 * Each atlas is a GPU texture holding one image at offset 0,0, so its size must be at least
	 * the image it holds.
	 */
	private BitmapTextureAtlas atlas1,atlas2,atlas6,atlas7,atlas9,
			atlas10,atlas11,atlas14,atlas15,atlas16,atlas17,atlas_sett,atlas_fire;
	
	Sprite spriteMoon;
	
    /**
     * Static, and kept so onDestroy can unregister the listener that onCreateResources registered.
     */
    private static SharedPreferences mPrefs = null;
    
    /**
     * Preference indices read as strings and parsed to ints: background image, touch particle
     * image, touch colour, firefly colour and firefly count.
     */
    int mfore = 0;
    int mtouch = 0;
    int touchcolor = 0;
    int pref_fireflies_color = 0;
    int fireflies_quantity = 0;
    
    /**
     * Set by the preference listener and cleared by the update handler in onCreateScene once it
     * has rebuilt the touch effect or the fireflies.
     */
    boolean touchChanged = false;
    boolean firefliesChanged = false;
    
    boolean res = false;

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Screen size must be known before the camera is built, since the camera covers exactly
		// the screen in pixels.
		getScreenWidthHeight();
		// Max velocity 70 on both axes and a zoom factor change of 5; the velocity limits how fast
		// setCenter calls in smoothMoveSprites and onSurfaceChanged move the view.
		mCamera = new SmoothCamera(0, 0, screenWidth, screenHeight, 70, 70,
				5);
		// setCenterDirect places the camera at once, with no smooth travel, so the first frame
		// shows the middle of the screen.
		mCamera.setCenterDirect(screenWidth / 2, screenHeight / 2);
		mCamera.setResizeOnSurfaceSizeChanged(true);
		mCamera.setHUD(mhud);
		mhud.setPosition(0, 0);
		// The true flag asks for full screen; orientation is fixed to portrait.
		return new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED,
				new RatioResolutionPolicy(CAMERA_WIDTH,CAMERA_HEIGHT), mCamera);
	}

	@Override
	public void onCreateResources(
			IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
            
			// Must come first, because every later step depends on the parsed preference values.
			mPrefs = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
	        
			// The defaults here match those in onSharedPreferenceChanged; a stored value that is
			// not a number makes parseInt throw, and the exception leaves this method through its
			// throws clause.
			mfore = Integer.parseInt(mPrefs.getString("forePref", "1"));
			mtouch = Integer.parseInt(mPrefs.getString("touchPref", "0"));
			touchcolor = Integer.parseInt(mPrefs.getString("touchcolor", "1"));
			fireflies_quantity = Integer.parseInt(mPrefs.getString("firequantity", "1"));
			touchOnOff = mPrefs.getBoolean("touchonoff", true);
			firefliesOnOff = mPrefs.getBoolean("firepref", true);
			pref_fireflies_color = Integer.parseInt(mPrefs.getString("firecolor", "0"));
			
			// The fields were just read from the same preferences with the same defaults, so every
			// comparison in the listener matches and no flag or texture change happens here.
			onSharedPreferenceChanged(mPrefs,"");
			// Loads textures only; the sprites that use them are made later in LoadResources once
			// onCreateScene has created mScene.
			AtlasesLoad(false);
			// Tells the engine resources are ready, which lets it move on to onCreateScene.
			pOnCreateResourcesCallback.onCreateResourcesFinished();
	}
	
	@Override
	public void _onTouch(MotionEvent me) {
		if (me != null) {
			
			// Left edge of the camera view in scene coordinates. Adding it to the raw touch x
			// turns a screen x into a scene x; for example, a camera centred at 700 on a 1080-wide
			// screen gives 700 - 540 = 160.
			float xcamera = mCamera.getCenterX()-(screenWidth/2);
    		
    		// Copied into a local so a rebuild on the update thread that nulls the field cannot
    		// clear it between the null check and the call.
    		final Touch effect = touchEffect;
    		if(effect!=null) {
    		effect.touch(xcamera+me.getX(), me.getY());
    		}
    		
    		final ParticleFireflies swarm = fireflies;
    		if(swarm!=null) {
    		// The fireflies get y flipped as screenHeight - y, while the touch effect gets the raw
    		// screen y, so the two use opposite vertical origins.
    		swarm.touch(xcamera+me.getX(), screenHeight-me.getY());
    		}
			
			if (me.getAction() == MotionEvent.ACTION_DOWN) {
				mTouchX = me.getX();
				mTouchY = me.getY();
			}
			
			if (me.getAction() == MotionEvent.ACTION_MOVE) {
				float curX = me.getX();
				float curY = me.getY();
				// Only the horizontal step matters; vertical motion never moves the camera.
				float dirX = curX - mTouchX;

				mTouchX = curX;
				mTouchY = curY;
				
				// Dragging left gives a negative step and pans the camera right; dragging right
				// pans it left. Speed is the step as a share of screen width times 5.
				if (dirX < 0.0f) {
					smoothMoveSprites(true,-1 * (dirX / screenWidth) * 5);
				} else {
					smoothMoveSprites(false,(dirX / screenWidth) * 5);
				}
				
			}
			
			// Passed on to the base class after local handling, for any events of its own.
			super._onTouch(me);
		}
	}
	
	/**
	 * Speed serves only as a threshold; once it is passed, the shift is always a quarter of the
	 * screen width however fast the drag was.
	 */
	void smoothMoveSprites(boolean direction, float speed) {

		// A speed of 0.1 means a step of 2% of the screen width. On a 1080-wide screen a move of
		// under 21.6 pixels does nothing.
		if (speed < 0.1f)
			return;

		float cameraX = mCamera.getCenterX();
		float cameraY = mCamera.getCenterY();
		float cameraDirX = 0;

		// shift the camera by a quarter of the screen width
		if (direction)
			cameraDirX = cameraX + (screenWidth/4);
		else 
			cameraDirX = cameraX - (screenWidth/4);

		// SmoothCamera moves toward this target at its limited velocity, and with bounds on,
		// LoadResources clamps it to the background's width.
		mCamera.setCenter(cameraDirX, cameraY);
	}
	
	
	/**
	 * Reads the full display size in pixels into screenWidth and screenHeight, which size the
	 * camera, background and effects.
	 */
	void getScreenWidthHeight() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
	
	}
	
	/**
	 * With release true, this detaches the sprites and unloads and nulls the listed atlases without
	 * loading anything. With false, it loads only.
	 */
	void AtlasesLoad(boolean release) {
		// Set before any createFromAsset call so that asset names resolve inside the gfx folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		
		if(release) {
			
			if (spriteBkg_back != null){ spriteBkg_back.detachSelf();spriteBkg_back = null;}
			if (spriteSky != null) {spriteSky.detachSelf(); spriteSky = null;}
			if (spriteMoon != null) {spriteMoon.detachSelf(); spriteMoon = null;}
			if (touchEffect != null) { touchEffect.detachSelf(); touchEffect = null;}
			
			if (atlas9 != null) {atlas9.unload();atlas9.clearTextureAtlasSources();atlas9 = null;}
			if (atlas10 != null) {atlas10.unload();atlas10.clearTextureAtlasSources();atlas10 = null;}
			if (atlas6 != null) {atlas6.unload();atlas6.clearTextureAtlasSources();atlas6 = null;}
			if (atlas7 != null) {atlas7.unload();atlas7.clearTextureAtlasSources();	atlas7 = null;}
			if (atlas11 != null) {atlas11.unload();atlas11.clearTextureAtlasSources();atlas11 = null;}
			if (atlas2 != null) {atlas2.unload();atlas2.clearTextureAtlasSources();atlas2 = null;}
			if (atlas1 != null) {atlas1.unload();atlas1.clearTextureAtlasSources();atlas1 = null;}
			if (atlas15 != null) {atlas15.unload();atlas15.clearTextureAtlasSources();atlas15 = null;}
			if (atlas16 != null) {atlas16.unload();atlas16.clearTextureAtlasSources();atlas16 = null;}
			if (atlas17 != null) {atlas17.unload();atlas17.clearTextureAtlasSources();atlas17 = null;}
			if (atlas14 != null) {atlas14.unload();atlas14.clearTextureAtlasSources();atlas14 = null;}
			
		}
		else {
		// 540 by 900 holds whichever background image is chosen; every choice shares this one
		// atlas.
		atlas9 = new BitmapTextureAtlas(this.getTextureManager(),540,900,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		// mfore 0 to 12 each pick one image, and any other value, including a negative one, falls
		// to the final else.
		if(mfore==0)
		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,this, "magic_fantasy_wallpaper1.jpg",0,0);
		else if(mfore==1)
		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,this, "magic_fantasy_wallpaper2.jpg",0,0);
		else if(mfore==2)
		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,this, "magic_fantasy_wallpaper3.jpg",0,0);
		else if(mfore==3)
		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,this, "magic_fantasy_wallpaper4.jpg",0,0);
		else if(mfore==4)
		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,this, "magic_fantasy_wallpaper5.jpg",0,0);
		else if(mfore==5)
		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,this, "magic_fantasy_wallpaper6.jpg",0,0);
		else if(mfore==6)
		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,this, "magic_fantasy_wallpaper7.jpg",0,0);
		else if(mfore==7)
		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,this, "magic_fantasy_wallpaper8.jpg",0,0);
		else if(mfore==8)
		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,this, "magic_fantasy_wallpaper9.jpg",0,0);
		else if(mfore==9)
		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,this, "magic_fantasy_wallpaper10.jpg",0,0);
		else if(mfore==10)
		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,this, "magic_fantasy_wallpaper11.jpg",0,0);
		else if(mfore==11)
		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,this, "magic_fantasy_wallpaper13.jpg",0,0);
		else if(mfore==12)
		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,this, "magic_fantasy_wallpaper14.jpg",0,0);
		else regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,this, "magic_fantasy_wallpaper16.jpg",0,0);
		
		// Each atlas is loaded right after its region is added, so the texture is uploaded with
		// its source in place.
		atlas9.load();
		
		atlas1 = new BitmapTextureAtlas(this.getTextureManager(), 32, 32,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		// mtouch 0 and 1 pick their own image; every other value picks the third.
		if(mtouch==0) regionTouchShine = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas1,this, "particle.png",0,0);
		else if(mtouch==1) regionTouchShine = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas1,this, "particle1.png",0,0);
		else regionTouchShine = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas1,this, "particle2.png",0,0);
		
		atlas1.load();
		
		 atlas_sett= new BitmapTextureAtlas(this.getTextureManager(), 64, 64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		 region_sett = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas_sett,this, "wiodget_icon_settings.png",0,0);
		 atlas_sett.load();
		 
			atlas_fire = new BitmapTextureAtlas(this.getTextureManager(), 256,256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			region_fire = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas_fire,this, "glowworms_1.png",0,0);
			atlas_fire.load();
		}
	}
	
	/**
	 * With release true it detaches every scene and HUD entity this class creates and nulls the
	 * fields; with false it builds them all from the loaded regions. Textures are left alone in
	 * both cases, so AtlasesLoad must have run first.
	 */
	void LoadResources(boolean release) {
		

		if (release) {
			if (spriteBkg_back != null){ spriteBkg_back.detachSelf();spriteBkg_back = null;}
			if (spriteSky != null) {spriteSky.detachSelf(); spriteSky = null;}
			if (spriteMoon != null) {spriteMoon.detachSelf(); spriteMoon = null;}
			if (touchEffect != null) { touchEffect.detachSelf(); touchEffect = null;}
			// Unregistered before detaching, so the HUD stops routing touches to an icon that is
			// no longer shown.
			if (sprite_sett != null) {mhud.unregisterTouchArea(sprite_sett); sprite_sett.detachSelf(); sprite_sett = null;}
			if (fireflies != null) {fireflies.detachSelf(); fireflies = null;}
		}
		else {	
			
			// Stretched to the full screen whatever the image size; z index 50 puts it below the
			// touch effect at 55 and the fireflies at 70.
			spriteBkg_back = new Sprite(0,0,screenWidth,screenHeight,regionBkg_back, this.getVertexBufferObjectManager());
			spriteBkg_back.setZIndex(50);
			
    		mCamera.setBoundsEnabled(true);
    		// Horizontal limits follow the background's width, and both vertical limits are half
    		// the screen height.
    		mCamera.setBounds(0, screenHeight/2, spriteBkg_back.getWidth(), screenHeight/2);
    		
    		mScene.attachChild(spriteBkg_back);
			
    		 	if(touchOnOff) {
    	    	// touchcolor 0 to 6 pass their own value to TouchShine, and any other value passes
    	    	// 7.
    	    	if(touchcolor==0) {
    	    		touchEffect = new TouchShine(screenWidth,regionTouchShine, this.getVertexBufferObjectManager(),0);
    	    		touchEffect.setZIndex(55);
    	    		mScene.attachChild(touchEffect);
    	    	}else if(touchcolor==1) {
    	    		touchEffect = new TouchShine(screenWidth,regionTouchShine, this.getVertexBufferObjectManager(),1);
    	    		touchEffect.setZIndex(55);
    	    		mScene.attachChild(touchEffect);
    	    	}else if(touchcolor==2) {
    	    		touchEffect = new TouchShine(screenWidth,regionTouchShine, this.getVertexBufferObjectManager(),2);
    	    		touchEffect.setZIndex(55);
    	    		mScene.attachChild(touchEffect);
    	    	}else if(touchcolor==3) {
    	    		touchEffect = new TouchShine(screenWidth,regionTouchShine, this.getVertexBufferObjectManager(),3);
    	    		touchEffect.setZIndex(55);
    	    		mScene.attachChild(touchEffect);
    	    	}else if(touchcolor==4) {
    	    		touchEffect = new TouchShine(screenWidth,regionTouchShine, this.getVertexBufferObjectManager(),4);
    	    		touchEffect.setZIndex(55);
    	    		mScene.attachChild(touchEffect);
    	    	}else if(touchcolor==5) {
    	    		touchEffect = new TouchShine(screenWidth,regionTouchShine, this.getVertexBufferObjectManager(),5);
    	    		touchEffect.setZIndex(55);
    	    		mScene.attachChild(touchEffect);
    	    	}else if(touchcolor==6) {
    	    		touchEffect = new TouchShine(screenWidth,regionTouchShine, this.getVertexBufferObjectManager(),6);
    	    		touchEffect.setZIndex(55);
    	    		mScene.attachChild(touchEffect);
    	    	}else {
    	    	touchEffect = new TouchShine(screenWidth,regionTouchShine, this.getVertexBufferObjectManager(),7);
    	    	touchEffect.setZIndex(55);
    	    	mScene.attachChild(touchEffect);
    	    	}
    	    	}
    		 
	    		// Integer division happens before the float conversion. At height 1920 this gives
	    		// settingsX 24 and settingsY 76, not 76.8. Both offsets scale with height.
	    		float settingsX = screenHeight/80;
	    		float settingsY = screenHeight/25;
	    		
    		 	// rotating settings icon that opens the preferences screen
    		 	sprite_sett = new Sprite(settingsX,settingsY,region_sett.getWidth(),region_sett.getHeight(),region_sett, this.getVertexBufferObjectManager())
    		 	{
    				@Override
    				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
    						final float pTouchAreaLocalX,
    						final float pTouchAreaLocalY) {
    					
    					// Only ACTION_DOWN opens settings, so one tap starts one activity even
    					// though move and up events reach this area too.
    					if (pSceneTouchEvent.isActionDown()) {
    						Intent settings = new Intent(Intent.ACTION_MAIN);
	    		    		settings.setClass(getApplicationContext(), WallpaperPreference.class);
	    		    		// Starting an activity from a service context needs
	    		    		// FLAG_ACTIVITY_NEW_TASK, since there is no current task to join.
	    		    		settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		    		getApplicationContext().startActivity(settings);
    					}
    					
						// Returning true for every action consumes the event, so the HUD passes it
						// no further.
						return true;
    				}
    				@Override
    				protected void onManagedUpdate(final float pSecondsElapsed) {
    					super.onManagedUpdate(pSecondsElapsed);
    					// Turns one degree per frame whatever the elapsed time; at 60 frames a
    					// second a full turn takes 6 seconds.
    					this.setRotation((this.getRotation() + 1) % 360);
    				}
    		 	};
    		 	
    		 	mhud.attachChild(sprite_sett);
    		 	mhud.registerTouchArea(sprite_sett);
    		 	// Sets the HUD on the camera again with the icon now attached.
    		 	mCamera.setHUD(mhud);

    		 	 if(firefliesOnOff){
			    		fireflies = new ParticleFireflies(pref_fireflies_color,fireflies_quantity, 0,
			    				spriteBkg_back.getWidth(),screenHeight,region_fire, this.getVertexBufferObjectManager());
			    		
			    		fireflies.setZIndex(70);
			    		mScene.attachChild(fireflies);
    		 	 	}
    		 	
    		// Attach order does not decide drawing order; sorting applies the z indices 50, 55 and
    		// 70.
    		mScene.sortChildren();
		}
	
	}

	@Override
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {
		
		// applies preference changes on the update thread
		this.mEngine.registerUpdateHandler(new FPSLogger() {
	
		    // Overrides onUpdate without calling super, so the FPSLogger's own counting and
		    // logging do not run; the handler only applies pending preference flags once per
		    // frame.
		    public void onUpdate(final float pSecondsElapsed) {
		        if (touchChanged) {
		        	// The old effect is always removed; when touch is switched off nothing
		        	// replaces it.
		        	if (touchEffect != null) { touchEffect.detachSelf(); touchEffect = null;}
		        	if (touchOnOff) {
		        	// Clearing the sources and adding the new particle image at 0,0 reuses the
		        	// same 32 by 32 atlas instead of creating a new one.
		        	if (atlas1!=null) atlas1.clearTextureAtlasSources();
		        			if(mtouch==0) regionTouchShine = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas1,LiveWallpaperService.this, "particle.png",0,0);
		    				else if(mtouch==1) regionTouchShine = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas1,LiveWallpaperService.this, "particle1.png",0,0);
		    				else regionTouchShine = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas1,LiveWallpaperService.this, "particle2.png",0,0);
		    				atlas1.load();
		    				
		    				 if(touchcolor==0) {
		    	    	    		touchEffect = new TouchShine(screenWidth,regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(),0);
		    	    	    		touchEffect.setZIndex(55);
		    	    	    		mScene.attachChild(touchEffect);
		    	    	    	}else if(touchcolor==1) {
		    	    	    		touchEffect = new TouchShine(screenWidth,regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(),1);
		    	    	    		touchEffect.setZIndex(55);
		    	    	    		mScene.attachChild(touchEffect);
		    	    	    	}else if(touchcolor==2) {
		    	    	    		touchEffect = new TouchShine(screenWidth,regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(),2);
		    	    	    		touchEffect.setZIndex(55);
		    	    	    		mScene.attachChild(touchEffect);
		    	    	    	}else if(touchcolor==3) {
		    	    	    		touchEffect = new TouchShine(screenWidth,regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(),3);
		    	    	    		touchEffect.setZIndex(55);
		    	    	    		mScene.attachChild(touchEffect);
		    	    	    	}else if(touchcolor==4) {
		    	    	    		touchEffect = new TouchShine(screenWidth,regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(),4);
		    	    	    		touchEffect.setZIndex(55);
		    	    	    		mScene.attachChild(touchEffect);
		    	    	    	}else if(touchcolor==5) {
		    	    	    		touchEffect = new TouchShine(screenWidth,regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(),5);
		    	    	    		touchEffect.setZIndex(55);
		    	    	    		mScene.attachChild(touchEffect);
		    	    	    	}else if(touchcolor==6) {
		    	    	    		touchEffect = new TouchShine(screenWidth,regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(),6);
		    	    	    		touchEffect.setZIndex(55);
		    	    	    		mScene.attachChild(touchEffect);
		    	    	    	}else {
		    	    	    	touchEffect = new TouchShine(screenWidth,regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(),7);
		    	    	    	touchEffect.setZIndex(55);
		    	    	    	mScene.attachChild(touchEffect);
		    	    	    	}
		    	    	
		        	}
		        // Cleared only after the rebuild, so a change seen while the flag is set is
		        // handled on this pass.
		        touchChanged = false;
		        }
		        
		        if (firefliesChanged) {
		        	
		        if (fireflies!=null) { fireflies.detachSelf(); fireflies = null;}
		        	
		        	if (firefliesOnOff) {
		        		// Built with the current colour, count and background width; the whole
		        		// system is replaced, not altered.
		        		fireflies = new ParticleFireflies(pref_fireflies_color,fireflies_quantity, 0,
			    				spriteBkg_back.getWidth(),screenHeight,region_fire, LiveWallpaperService.this.getVertexBufferObjectManager());
			    		
			    		fireflies.setZIndex(70);
			    		mScene.attachChild(fireflies);
	    		 	 }
		        
        			firefliesChanged = false;
		        
		        }
		        
		    }
	
		    public void reset() {
	
		    }
		});
		
		// The update handler above is registered first but reads mScene only in later frames, by
		// which time the scene exists.
		mScene = new Scene();
		LoadResources(false);
		pOnCreateSceneCallback.onCreateSceneFinished(mScene);
	}
	
	@Override
    public void onSurfaceChanged(final GLState pGLState, final int pWidth, final int pHeight) {
		
		// Entities are rebuilt only when the size really changes, for example from 1080x1920 to
		// 1920x1080 on rotation; release runs first so the new entities do not pile on top of the
		// old ones.
		if(this.screenWidth!=pWidth || this.screenHeight!=pHeight) {
    		screenWidth=pWidth;
    		screenHeight=pHeight;
    		LoadResources(true);
			LoadResources(false);
		}
    	mCamera.setSurfaceSize(0, 0, pWidth, pHeight);
    	
    	// Recentres on the middle of the new surface, undoing any pan made by dragging.
    	mCamera.setCenter(screenWidth/2, screenHeight/2);
    	
    	mhud.setPosition(0, 0);
        super.onSurfaceChanged(pGLState, pWidth, pHeight);
    }

	@Override
	public void onPopulateScene(Scene pScene,
			IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		// Nothing is added here, because LoadResources has already filled the scene in
		// onCreateScene.
		pOnPopulateSceneCallback.onPopulateSceneFinished();

	}

	@Override
	public void onDestroy() {
		// Unregisters before the service is torn down, so no preference change calls back into a
		// destroyed service.
		if (mPrefs != null) mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		
		// The key argument is ignored; each call re-reads every preference and compares it with
		// the current field, so it works whatever key changed.
		final int new_mfore = Integer.parseInt(sharedPreferences.getString("forePref", "1"));
		final int new_touchcolor = Integer.parseInt(sharedPreferences.getString("touchcolor", "1"));
		final int new_mtouch = Integer.parseInt(sharedPreferences.getString("touchPref", "0"));
		final boolean new_firePref = sharedPreferences.getBoolean("firepref", true);
		final boolean new_touchOnOff = sharedPreferences.getBoolean("touchonoff", true);
		final int new_firequantity = Integer.parseInt(sharedPreferences.getString("firequantity", "1"));
		final int new_firecolor = Integer.parseInt(sharedPreferences.getString("firecolor", "0"));
		
		
		// Only the flag is set here; the update handler does the rebuild on the update thread.
		if(touchOnOff!=new_touchOnOff) {
		touchOnOff = new_touchOnOff;
		touchChanged = true;
		}
		
		// The background is the one change applied right here, not deferred: atlas9 is cleared,
		// refilled with the new image and reloaded.
		if(mfore!=new_mfore) {
			mfore = new_mfore;
			
        	if (atlas9!=null) atlas9.clearTextureAtlasSources();
        	
        	if(mfore==0)
    			regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,LiveWallpaperService.this, "magic_fantasy_wallpaper1.jpg",0,0);
    		else if(mfore==1)
    		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,LiveWallpaperService.this, "magic_fantasy_wallpaper2.jpg",0,0);
    		else if(mfore==2)
    		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,LiveWallpaperService.this, "magic_fantasy_wallpaper3.jpg",0,0);
    		else if(mfore==3)
    		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,LiveWallpaperService.this, "magic_fantasy_wallpaper4.jpg",0,0);
    		else if(mfore==4)
    		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,LiveWallpaperService.this, "magic_fantasy_wallpaper5.jpg",0,0);
    		else if(mfore==5)
    		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,LiveWallpaperService.this, "magic_fantasy_wallpaper6.jpg",0,0);
    		else if(mfore==6)
    		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,LiveWallpaperService.this, "magic_fantasy_wallpaper7.jpg",0,0);
    		else if(mfore==7)
    		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,LiveWallpaperService.this, "magic_fantasy_wallpaper8.jpg",0,0);
    		else if(mfore==8)
    		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,LiveWallpaperService.this, "magic_fantasy_wallpaper9.jpg",0,0);
    		else if(mfore==9)
    		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,LiveWallpaperService.this, "magic_fantasy_wallpaper10.jpg",0,0);
    		else if(mfore==10)
    		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,LiveWallpaperService.this, "magic_fantasy_wallpaper11.jpg",0,0);
    		else if(mfore==11)
    		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,LiveWallpaperService.this, "magic_fantasy_wallpaper13.jpg",0,0);
    		else if(mfore==12)
    		regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,LiveWallpaperService.this, "magic_fantasy_wallpaper14.jpg",0,0);
    		else regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9,LiveWallpaperService.this, "magic_fantasy_wallpaper16.jpg",0,0);
    		// The background sprite still draws from atlas9, so reloading the texture changes what
    		// it shows without rebuilding the sprite.
    		atlas9.load();
							
		}
		// A new particle image or colour both need a new TouchShine, so they share touchChanged
		// with the on and off switch.
		if(mtouch!=new_mtouch) { mtouch = new_mtouch; touchChanged = true;  }
		if(touchcolor!=new_touchcolor) { touchcolor = new_touchcolor; touchChanged = true; }
				
		// Switching, count and colour all set firefliesChanged, because the update handler
		// rebuilds the whole firefly system for any of them.
		if(firefliesOnOff!=new_firePref) {
			firefliesOnOff = new_firePref;
			firefliesChanged = true;
		}
		
		if(fireflies_quantity!=new_firequantity) {
			fireflies_quantity = new_firequantity;
			firefliesChanged = true;
		}
		
		if(pref_fireflies_color!=new_firecolor) {
			pref_fireflies_color = new_firecolor;
			firefliesChanged = true;
		}
		
	}

}

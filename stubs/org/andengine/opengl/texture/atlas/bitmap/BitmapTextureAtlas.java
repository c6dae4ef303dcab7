// Stand-in for AndEngine's BitmapTextureAtlas: no GL; it records which asset stands at which place,
// and whether the atlas is loaded.
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.HashMap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas {
	private final HashMap<String, String> mTextureAtlasSources = new HashMap<>();
	private boolean mLoadedToHardware;

	/**
	 * Width, height and options are ignored, while AndEngine's atlas keeps them as its size and GL
	 * settings.
	 */
	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight,
			final TextureOptions pTextureOptions) {
	}

	void addTextureAtlasSource(final String pAssetPath, final int pTextureX, final int pTextureY) {
		this.mTextureAtlasSources.put(pTextureX + "," + pTextureY, pAssetPath);
	}

	/** The asset that stands at that place, or null. */
	public String getTextureAtlasSource(final int pTextureX, final int pTextureY) {
		return this.mTextureAtlasSources.get(pTextureX + "," + pTextureY);
	}

	public void clearTextureAtlasSources() {
		this.mTextureAtlasSources.clear();
	}

	public boolean isLoadedToHardware() {
		return this.mLoadedToHardware;
	}

	public void load() {
		this.mLoadedToHardware = true;
	}

	public void unload() {
		this.mLoadedToHardware = false;
	}
}

// Stand-in for AndEngine's ITextureRegion: a place in a texture atlas.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public interface ITextureRegion {
	/**
	 * This returns the atlas type itself, whereas AndEngine's interface returns ITexture.
	 */
	BitmapTextureAtlas getTexture();

	float getWidth();

	float getHeight();
}

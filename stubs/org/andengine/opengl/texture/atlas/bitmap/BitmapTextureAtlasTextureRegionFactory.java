// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: reads an asset's pixel size and records
// the asset in the atlas.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.TextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/** Fails when the asset under the base path is missing. */
	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
			final String pAssetPath, final int pTextureX, final int pTextureY) {
		final String assetPath = sAssetBasePath + pAssetPath;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(assetPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading asset: " + assetPath, e);
		}
		pBitmapTextureAtlas.addTextureAtlasSource(assetPath, pTextureX, pTextureY);
		// The region keeps only the atlas and pixel size, not the x and y place AndEngine records.
		return new TextureRegion(pBitmapTextureAtlas, options.outWidth, options.outHeight);
	}
}

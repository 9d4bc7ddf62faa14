/*
 * Contract for creating a Glide data fetcher that reads one named asset.
 */
package app.loader;

import android.content.res.AssetManager;

import com.bumptech.glide.load.data.DataFetcher;

public interface AssetFetcherFactory {
    DataFetcher buildAssetFetcher(AssetManager assets, String assetPath);
}

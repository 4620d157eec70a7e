/*
 * Wraps AviaryIntent.Builder so callers choose editor tools through the app's own
 * MyToolLoaderFactory.Tools enum. Each setter forwards to the wrapped builder and returns this for
 * chaining, and build returns the wrapped builder's intent.
 */
package com.cyleno.smartguyde.aviary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.aviary.android.feather.sdk.AviaryIntent;
import com.aviary.android.feather.sdk.internal.filters.ToolLoaderFactory;
import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;

/**
 * Builds the editor intent like AviaryIntent.Builder, taking the tool list as
 * MyToolLoaderFactory.Tools.
 */
public class MyAviaryIntent {

	public static class Builder {
		/**
		 * The editor's builder, which receives every setting.
		 */
		private final AviaryIntent.Builder builder;

		public Builder(Context context) {
			builder = new AviaryIntent.Builder(context);
		}

		public Builder setData(Uri uri) {
			builder.setData(uri);
			return this;
		}

		public Builder withOutput(Uri uri) {
			builder.withOutput(uri);
			return this;
		}

		public Builder withOutputFormat(Bitmap.CompressFormat format) {
			builder.withOutputFormat(format);
			return this;
		}

		public Builder withOutputSize(MegaPixels size) {
			builder.withOutputSize(size);
			return this;
		}

		public Builder withOutputQuality(int quality) {
			builder.withOutputQuality(quality);
			return this;
		}

		/**
		 * Converts each app tool to the editor's enum by name and keeps the order. valueOf throws
		 * IllegalArgumentException for a name the editor's enum does not have.
		 */
		public Builder withToolList(MyToolLoaderFactory.Tools[] tools) {
			ToolLoaderFactory.Tools[] editorTools = new ToolLoaderFactory.Tools[tools.length];
			for (int i = 0; i < tools.length; i++) {
				editorTools[i] = ToolLoaderFactory.Tools.valueOf(tools[i].name());
			}
			builder.withToolList(editorTools);
			return this;
		}

		public Intent build() {
			return builder.build();
		}
	}
}

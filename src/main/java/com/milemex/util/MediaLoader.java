/*
 * Image loader for the Album picker library that draws images into an ImageView with Glide. The
 * AlbumFile overload just forwards the file's path to the URL overload.
 */
package com.milemex.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

public class MediaLoader implements AlbumLoader {
  @Override
  public void load(ImageView imageView, AlbumFile albumFile) {
    load(imageView, albumFile.getPath());
  }

  @Override
  public void load(ImageView imageView, String url) {
    // The Glide request is tied to the view's context, so it follows that context's lifecycle.
    Glide.with(imageView.getContext())
      .load(url)
      .into(imageView);
  }
}

/*
 * Reuses PhotoFragment unchanged and only points its query at the external video collection.
 */
package com.zennebex.sendit.fragment;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * The Video tab: PhotoFragment's list over the videos in the media store.
 */
public class VideoFragment extends PhotoFragment
{
    @Override
    protected Uri getMediaUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }
}

/*
 * Lets Picasso load a thumbnail for a local video: requests whose URI scheme equals SCHEME_VIDEO
 * exactly are accepted, and load passes the URI's path to ThumbnailUtils.createVideoThumbnail at
 * MINI_KIND size.
 */
package lannorio.video.downloaderforinstagram.Adapter;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

public class VideoRequestHandler extends RequestHandler {
    public static String SCHEME_VIDEO =  "VideoActivity";
        @Override
        public boolean canHandleRequest(Request data) {
            String scheme = data.uri.getScheme();
            return SCHEME_VIDEO.equals(scheme);
        }

        @Override
        public Result load(Request request, int networkPolicy) throws IOException {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(request.uri.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
         // The frame is reported as read from disk.
         return    new Result(bitmap, Picasso.LoadedFrom.DISK);

        }
    }

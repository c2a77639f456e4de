/*
 * Shows downloaded post files in an auto image slider, each slide with a description, a photo or
 * video preview and, for videos, a tap that opens VideoActivity. Each item's stored name is
 * resolved to a local path through MainActivity's get_path_file_by_name, and the path's extension
 * picks the loader: the default Picasso for ".jpg" files and a shared Picasso instance with
 * VideoRequestHandler for ".mp4" files. renewItems, addItem and deleteItem change the list and
 * call notifyDataSetChanged.
 */
package lannorio.video.downloaderforinstagram.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import lannorio.video.downloaderforinstagram.MainActivity;
import lannorio.video.downloaderforinstagram.Model.SliderItem;
import lannorio.video.downloaderforinstagram.R;
import lannorio.video.downloaderforinstagram.ui.videoView.VideoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SliderAdapterExample extends SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {

    private Context context;
    private List<SliderItem> mSliderItems = new ArrayList<>();

    /**
     * Static fields outlive any single adapter and are null until a view is first created.
     */
    static VideoRequestHandler videoRequestHandler  ;
    static Picasso picassoInstance;


    public SliderAdapterExample(Context context) {
        this.context = context;
    }

    /**
     * The caller's list is kept, not copied, so addItem and deleteItem change it as well.
     */
    public void renewItems( List<SliderItem> sliderItems) {
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException when position is negative or not below the current size.
     */
    public void deleteItem(int position) {
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(SliderItem sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterExample.SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        // The first view creation builds the handler and Picasso instance that all sliders share.
        // Only this instance understands the video scheme, so ".mp4" slides must load through it.
        if (picassoInstance == null) {
        videoRequestHandler = new VideoRequestHandler();
         // Built from the application context, so the shared instance does not hold on to the
         // adapter's own context.
         picassoInstance = new Picasso.Builder(context.getApplicationContext())
                .addRequestHandler(videoRequestHandler)
                .build();
        }

        return new SliderAdapterExample.SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterExample.SliderAdapterVH viewHolder, final int position) {

        SliderItem sliderItem = mSliderItems.get(position);



         // Text size 16 is in scaled pixels, the unit setTextSize(float) uses.
         viewHolder.textViewDescription.setText(sliderItem.getDescription());
        viewHolder.textViewDescription.setTextSize(16);
        viewHolder.textViewDescription.setTextColor(Color.WHITE);
        String file_name=MainActivity.getInstance().get_path_file_by_name(sliderItem.getImageUrl());




        if(file_name.endsWith(".jpg")) {


            // The video icon is hidden for photos and shown for videos, since recycled slide views
            // may carry either state.
            viewHolder.iv_video_icon_slider.setVisibility(View.GONE);
            // Skipping the memory cache means each bind decodes the file again at 700 by 700,
            // centre-cropped.
            Picasso.get()
                    .load(new File(file_name))
                    .resize(700, 700)
                    .centerCrop()
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(viewHolder.imageViewBackground);

        }
        else if(file_name.endsWith(".mp4")){

            viewHolder.iv_video_icon_slider.setVisibility(View.VISIBLE);
            // For a path such as /storage/a.mp4 the request string is
            // "VideoActivity:/storage/a.mp4", whose scheme makes VideoRequestHandler take the
            // request and whose path is the file to read.
            picassoInstance.load(VideoRequestHandler.SCHEME_VIDEO+ ":"+MainActivity.getInstance().get_path_file_by_name( sliderItem.getImageUrl()))
                    .resize(700, 700)
                    .centerCrop()
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(viewHolder.imageViewBackground);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Photos get no tap action. The listener keeps the path from this bind.
                if(file_name.endsWith(".mp4"))
                {
                    // The full resolved path goes in the "fileName" extra.
                    Intent intent = new Intent(context, VideoActivity.class);

                    intent.putExtra("fileName", file_name);

                    context.startActivity(intent);
                }

            }
        });

    }



    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mSliderItems.size();
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageViewBackground;
        ImageView imageGifContainer;
        TextView textViewDescription;
        ImageButton iv_video_icon_slider ;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            imageGifContainer = itemView.findViewById(R.id.iv_gif_container);
            textViewDescription = itemView.findViewById(R.id.tv_auto_image_slider);


           iv_video_icon_slider = itemView.findViewById(R.id.iv_video_icon_slider);

            this.itemView = itemView;
        }
    }
}
